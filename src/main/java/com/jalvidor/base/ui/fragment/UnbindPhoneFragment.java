/*
 * Shows the bound phone number and, after a yes/no confirmation dialog, asks the host to unbind it
 * through UnbindPhoneDelegate. The delegate, held by BaseFragment as mDelegate, must be set before
 * onCreateView, since initViews reads the number from it. The confirm button passes
 * getInsecurePhoneNumber to onConfirmUnBind.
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

import com.jalvidor.ms.R;

public class UnbindPhoneFragment extends BaseFragment<UnbindPhoneFragment.UnbindPhoneDelegate> implements View.OnClickListener {
    private TextView bindInfoText = null;
    private Button unbindButton = null;

    public UnbindPhoneFragment() {
    }

    private void initViews(View rootView) {
        bindInfoText = (TextView) rootView.findViewById(R.id.bind_info_text_3);
        unbindButton = (Button) rootView.findViewById(R.id.unbind_phone_btn);

        // The number is shown exactly as getBindNumber returns it; no masking is applied here.
        bindInfoText.setText(mDelegate.getBindNumber());
        unbindButton.setOnClickListener(this);
    }

    /**
     * Host callbacks: getBindNumber supplies the label, getInsecurePhoneNumber supplies the value
     * sent on confirm, and onConfirmUnBind carries out the unbind.
     */
    public interface UnbindPhoneDelegate {
        String getBindNumber();

        void onConfirmUnBind(String phoneNum);

        String getInsecurePhoneNumber();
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
                        // Acts only while the dialog is showing, so a repeated tap after dismissal
                        // can't call onConfirmUnBind twice.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            mDelegate.onConfirmUnBind(mDelegate.getInsecurePhoneNumber());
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
                // With setCancelable(false) the dialog would ignore back on its own. This listener
                // closes it on the first back press, ignores key repeats, and doesn't unbind.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Outside touches can't close the dialog, leaving the two buttons and back as the only
        // ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Opens the dialog for any click; the unbind button is the only view given this listener
        // here.
        showUnbindDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unbind_phone_number, container, false);
        initViews(rootView);
        return rootView;
    }
}
