/*
 * Screen shown while an account-deletion request is pending, offering to cancel it. The cancel
 * view calls cancelLogout on the remote manager, and the answer arrives in logoutCancelListener,
 * which must stay registered as an observer from onCreate until onDestroy to receive it.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

public class DestroyAccountActivity extends TitlebarActivity {

    /**
     * Request code passed to startActivityForResult by launch, so the caller can match the result
     * in its onActivityResult.
     */
    public static final int CANCEL_APPLY = 8;
    private TextView cancelApplyView;

    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DestroyAccountActivity.class);
        activity.startActivityForResult(intent, CANCEL_APPLY);
    }

    private ApiResponseRouter logoutCancelListener = new ApiResponseRouter() {
        @Override
        public void respPutUserLogoutCancel(boolean success) {
            // A failed cancel leaves the screen open with no message; success shows a toast and
            // closes it.
            if (success) {
                ToastUtil.showToast(DestroyAccountActivity.this, R.string.tips_destroy_account_cancel);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitleBar(R.layout.title_layout_destory_account);
        setContentView(R.layout.activity_account_destroy);
        appRuntime.registerObserver(logoutCancelListener);
        // Fetched once and captured by the click listener below.
        RemoteDataManager remoteManager = (RemoteDataManager) appRuntime.getManager(3);
        cancelApplyView = findViewById(R.id.tv_cancel_apply);
        cancelApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteManager.cancelLogout();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(logoutCancelListener);
    }
}
