/*
 * Shows a network error screen with retry, network-settings and back controls, passing retry and
 * the title lookup to its Delegate. onCreateView inflates the layout, binds the views and then
 * wires listeners and sets the title, so binding must come first. On resume it retries by itself
 * when the network is connected, which also covers returning from the system settings screen.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;

public class NetErrorFragment extends BaseFragment<NetErrorFragment.Delegate> implements
        View.OnClickListener {
    private View rootView;
    private TextView retryButton;
    private TextView setNetButton;
    private TextView titleView;
    private RelativeLayout leftButton;

    /**
     * Looks up the views by id from rootView, so it needs onCreateView to have inflated the layout
     * first.
     */
    private void bindViews() {
        retryButton = (TextView) rootView.findViewById(R.id.tv_error_retry);
        setNetButton = (TextView) rootView.findViewById(R.id.tv_error_set_net);
        titleView = (TextView) rootView.findViewById(R.id.title);
        leftButton = (RelativeLayout) rootView.findViewById(R.id.left_btn);
    }

    /**
     * Static so any context can show it; the positive button opens the system wireless settings
     * and the negative one only dismisses the dialog.
     */
    public static void showNetworkSettingDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.net_setting_info))
                .setMessage(context.getString(R.string.net_unuse_try_set))
                                // 设置内容
                .setPositiveButton(context.getString(R.string.setting),// 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到设置界面
                                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        }).setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).show();
    }

    private void setListeners() {
        retryButton.setOnClickListener(this);
        setNetButton.setOnClickListener(this);
        // Needs mDelegate to be attached, since the title comes from queryTitle.
        titleView.setText(mDelegate.queryTitle());
        leftButton.setOnClickListener(this);
    }

    public void refreshTitle() {

        // Guards against being called before onCreateView has bound the title view.
        if (titleView != null) {
            titleView.setText(mDelegate.queryTitle());
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.tv_error_retry:
                mDelegate.onRetry();
                break;
            case R.id.tv_error_set_net:
                showNetworkSettingDialog(mActivity);
                break;
            case R.id.left_btn:
                // Leaves through the activity's own back handling rather than closing the fragment
                // directly.
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_net_gardanex_layout, container, false);
        bindViews();
        setListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries with no tap when connectivity is back by the time the fragment resumes.
        if (NetworkUtil.isNetworkConnected(mActivity)) {
            mDelegate.onRetry();
        }
    }

    /**
     * Implemented by the host: onRetry reloads content and queryTitle supplies the header text.
     */
    public interface Delegate {
        void onRetry();

        String queryTitle();
    }
}
