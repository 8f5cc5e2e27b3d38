/*
 * Security settings screen whose rows open the password, gesture, permission and privacy screens,
 * or start account removal. On creation it registers two observers with appRuntime and calls the
 * remote manager's logout(), and a later respGetUserLogout reply sets canDestroyAccount. Tapping
 * the logout row then either opens DestroyAccountActivity directly or shows a confirm dialog whose
 * destroy button sends applyLogout; a successful reply to that opens the same screen. Both
 * observers are unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.remote.AuthObserver;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.ui.entity.LogoutStatus;
import com.jalvidor.base.ui.permission.PermissionListActivity;
import com.jalvidor.ms.R;
import com.nd.cloudatlas.CloudAtlas;
import com.umeng.analytics.MobclickAgent;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;

public class SafeActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Stays false until a successful respGetUserLogout reply carries logout_status 0; a failed or
     * empty reply leaves the earlier value.
     */
    private boolean canDestroyAccount = false;

    public static void launch(Context context) {
        Intent i = new Intent(context, SafeActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_layout);
        setTitle(R.string.safe_setting);
        findViewById(R.id.tv_change_pwd).setOnClickListener(this);
        findViewById(R.id.tv_gesture).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_permission).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        appRuntime.registerObserver(logoutCallback);
        appRuntime.registerObserver(accountCallback);
        requestLogoutStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(logoutCallback);
        appRuntime.unregisterObserver(accountCallback);
    }

    /**
     * Called on creation and again when a result for request code 8 comes back, so
     * canDestroyAccount is refreshed after returning.
     */
    private void requestLogoutStatus() {
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.logout();
    }

    /**
     * The dialog is built on every call but shown only when canDestroyAccount is false; when it is
     * true, the destroy screen opens with no confirmation. Cancel only dismisses the dialog.
     */
    public void logout() {
        Dialog dialog = MessageDialog.createWithMessage(currentActivity, currentActivity.getString(R.string.important_tips), currentActivity.getString(R.string.destroy_account_tips), currentActivity.getString(R.string.cancel), new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog, View v) {
                dialog.dismiss();
            }
        }, currentActivity.getString(R.string.destroy), new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog, View v) {
                //destroy
                RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
                remoteDataManager.applyLogout();
            }
        });
        if (canDestroyAccount) {
            DestroyAccountActivity.launch(currentActivity);
        } else {
            dialog.show();
            // Recolors both buttons after show(), looking them up by the ids the dialog layout
            // uses.
            TextView tvCancel = (TextView) dialog.findViewById(R.id.dialog_negative);
            tvCancel.setTextColor(currentActivity.getResources().getColor(R.color.red));//cancel
            TextView tvDestroy = (TextView) dialog.findViewById(R.id.dialog_positive);
            tvDestroy.setTextColor(currentActivity.getResources().getColor(R.color.z_2_b));//destroy
        }
    }

    private final AuthObserver logoutCallback = new AuthObserver() {

        // Runs on every logout result, success or not: it re-enables the logout row, hides any
        // progress, clears the stored face config and signs the profile off.
        @Override
        public void onLogoutResult(boolean success) {
            SafeActivity.this.findViewById(R.id.tv_logout).setEnabled(true);
            dismissProgress();
            FaceEnConfig.clearfaceEv();
            CloudAtlas.onProfileSignOff();
        }
    };

    private final ApiResponseRouter accountCallback = new ApiResponseRouter() {

        @Override
        public void respGetUserLogout(boolean isSuccess, ApiResponse<LogoutStatus> response) {
            if (isSuccess) {
                LogoutStatus logoutStatus = response.data;
                if (logoutStatus != null) {
                    canDestroyAccount = logoutStatus.logout_status == 0;
                }
            }
        }

        @Override
        public void respPutUserLogoutApply(boolean isSuccess) {
            if (isSuccess) {
                DestroyAccountActivity.launch(currentActivity);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            requestLogoutStatus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gesture:
                GestureSetActivity.launch(this);
                break;
            case R.id.tv_change_pwd: {
                // Sends the analytics event for the password row before the screen opens.
                MobclickAgent.onEvent(this, "30001");
                PasswordActivity.launch(this);
                break;
            }
            case R.id.tv_permission: {
                PermissionListActivity.launch(currentActivity);
                break;
            }
            case R.id.tv_privacy: {
                PrivacyPolicyActivity.launch(currentActivity);
                break;
            }
            // This is the last case, so the missing break has no effect.
            case R.id.tv_logout: {
                logout();
            }
        }
    }
}
