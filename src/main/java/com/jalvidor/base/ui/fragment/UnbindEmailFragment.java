/*
 * Shows the bound email masked by StringUtils.emailHide and, after a yes/no confirmation dialog,
 * hands the unbinding to the host through UnbindEmailDelegate. The delegate, held by BaseFragment
 * as mDelegate, supplies both the email shown and the one passed to onUnbindEmail. It must be in
 * place before onCreateView, because initViews reads it.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.helper.MessageDialog;

import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

public class UnbindEmailFragment extends BaseFragment<UnbindEmailFragment.UnbindEmailDelegate> implements View.OnClickListener {

    private TextView bandInfoText = null;
    private Button unbindButton = null;

    public UnbindEmailFragment() {
    }

    private void initViews(View rootView) {
        bandInfoText = (TextView) rootView.findViewById(R.id.band_info_text);
        unbindButton = (Button) rootView.findViewById(R.id.unbind_email_btn);
        unbindButton.setOnClickListener(this);

        // The label shows the masked getBindEmail, while the confirm button later sends
        // getInsecureEmail; the two come from separate delegate calls.
        bandInfoText.setText(StringUtils.emailHide(mDelegate.getBindEmail()));
    }

    /**
     * Implemented by the host: getBindEmail feeds the label, getInsecureEmail is the value passed
     * back on confirm, and onUnbindEmail carries out the unbind.
     */
    public interface UnbindEmailDelegate {
        String getBindEmail();

        String getInsecureEmail();

        void onUnbindEmail(String email);
    }

    private void showUnbindDialog() {
        Dialog dialog = MessageDialog.createWithMessage(
                getActivity(),
                null,
                getString(R.string.if_unbind),
                getString(R.string.yes),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View rootView) {
                        // The isShowing check makes a tap after dismissal do nothing, so
                        // onUnbindEmail runs at most once per dialog.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            mDelegate.onUnbindEmail(mDelegate.getInsecureEmail());
                        }
                    }
                },
                getString(R.string.no),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View rootView) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Because setCancelable(false) below stops back from closing the dialog by itself,
                // this listener dismisses it on the first back press without calling the delegate.
                // Repeat events from a held key are ignored.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Outside touches can't close it either, so the only ways out are the two buttons and
        // back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the unbind button opens the dialog, even though this fragment is the click
        // listener.
        if (v == unbindButton) {
            showUnbindDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unbind_email, container, false);
        initViews(rootView);
        return rootView;
    }
}
