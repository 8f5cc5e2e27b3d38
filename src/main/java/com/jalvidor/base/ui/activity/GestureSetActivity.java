/*
 * Settings screen for the gesture lock: one checkbox turns the gesture on or off, a second sets
 * the path option, and two links open the modify screen and the forget flow. Every resume queries
 * the server's certification status, and the reply sets the checkboxes and the shared
 * GestureSwitchEn. Switching on never keeps the box checked locally; it opens GestureActivity in
 * set mode and waits for the refresh on return. Switching off or changing the path option is sent
 * with switchGesture, and a successful reply runs the same status query.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.ms.R;

import gesturelock.LoadingDialog;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.PrefStore;

public class GestureSetActivity extends TitlebarActivity implements View.OnClickListener {
    private CheckBox gestureSwitch;
    private CheckBox pathSwitch;
    private LinearLayout switchLayout;
    /**
     * Null until the first status reply, or when a reply carried no data; either way a tap on the
     * gesture box goes to the set screen.
     */
    private GestureSwitchEn accountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_set_layout);
        setTitle(R.string.gesture_psd);
        initView();
    }

    private void initView() {
        gestureSwitch = (CheckBox) findViewById(R.id.gesture_CB);
        pathSwitch = (CheckBox) findViewById(R.id.show_path_CB);
        findViewById(R.id.tv_change_pwd).setOnClickListener(this);
        findViewById(R.id.tv_gesture).setOnClickListener(this);
        switchLayout = (LinearLayout) findViewById(R.id.ll_switch);
        gestureSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accountInfo == null) {
                    GestureActivity.launch(currentActivity, 2);
                    gestureSwitch.setChecked(false);
                } else {
                    // The CheckBox has already toggled when this runs, so unchecked means the user
                    // tried to turn it off; the box is put back and stays checked until the server
                    // reply after confirm. Cancel passes a null listener and sends nothing.
                    if (!gestureSwitch.isChecked()) {
                        gestureSwitch.setChecked(true);
                        MessageDialog.showWithButtons(currentActivity, getString(R.string.dlg_title),
                                getString(R.string.gesture_close),
                                getString(R.string.confirm),
                                new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View view) {
                                        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
                                        manager.switchGesture(1, false);
                                    }
                                },getString(R.string.cancel),null);
                    } else {
                        // Turning on only launches mode 2 and unchecks the box; the next onResume
                        // query sets it from the server.
                        GestureActivity.launch(currentActivity, 2);
                        gestureSwitch.setChecked(false);

                    }
                }
            }
        });
        pathSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
                // Sends the new checked state at once; the box is corrected from the server on the
                // next status reply.
                manager.switchGesture(2, pathSwitch.isChecked());
            }
        });
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, GestureSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_pwd:
                GestureActivity.launch(currentActivity, 1);
                break;
            case R.id.tv_gesture:
                GestureForgetActivity.launch(currentActivity);
                break;
        }
    }

    public ResponseDispatcher accountObserver = new ResponseDispatcher() {
        @Override
        public void onCertificationSwitchStatus(boolean success, ApiResponse<GestureSwitchEn> response) {
            if (success) {
                accountInfo = response.data;
                // A successful reply with no data clears the shared state, unchecks both boxes and
                // hides the path row, as when the gesture is off.
                if (response.data != null) {
                    gestureSwitch.setChecked(response.data.gesture_switch);
                    if (gestureSwitch.isChecked()) {
                        switchLayout.setVisibility(View.VISIBLE);
                        pathSwitch.setChecked(response.data.gesture_trajectory);
                    } else {
                        switchLayout.setVisibility(View.GONE);
                    }
                    GestureSwitchEn.getInstance(currentActivity).updateSwitchStatus(response.data);
                } else {
                    GestureSwitchEn.getInstance(currentActivity).updateSwitchStatus(null);
                    gestureSwitch.setChecked(false);
                    pathSwitch.setChecked(false);
                    switchLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGestureSwitch(boolean success, Object object) {
            if(success){
                new LoadingDialog(currentActivity,-1).save("null");
                // Re-queries the status so the checkboxes show what the server now holds.
                int loginMode = PrefStore.getInstance().getInt("login_mode",0);
                String tenantCode = PrefStore.getInstance().getString("tenantCode");
                UserRequestManager manager = (UserRequestManager) GestureSetActivity.this.appRuntime.getManager(1);
                manager.switchCertificationStatus(loginMode,loginMode==0|| loginMode==4? UserInfo2.getInstance(GestureSetActivity.this).account_code: UserInfo2.getInstance(GestureSetActivity.this).getInsecure_phone(), tenantCode);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.appRuntime.unregisterObserver(accountObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.appRuntime.registerObserver(accountObserver);
        String tenantCode = PrefStore.getInstance().getString("tenantCode");
        UserRequestManager manager = (UserRequestManager) this.appRuntime.getManager(1);
        int loginMode = PrefStore.getInstance().getInt("login_mode", 0);
        // Modes 0 and 4 always query by account_code, since the inner condition repeats the outer
        // one; other modes query by the insecure phone, falling back to mode 0 and account_code
        // when no phone is stored.
        if (loginMode == 0 || loginMode == 4) {
            manager.switchCertificationStatus(loginMode, loginMode == 0 || loginMode == 4 ? UserInfo2.getInstance(this).account_code : UserInfo2.getInstance(this).getInsecure_phone(), tenantCode);
        } else {
            if (TextUtils.isEmpty(UserInfo2.getInstance(this).getInsecure_phone())) {
                manager.switchCertificationStatus(0, UserInfo2.getInstance(this).account_code, tenantCode);
            } else {
                manager.switchCertificationStatus(loginMode, UserInfo2.getInstance(this).getInsecure_phone(), tenantCode);
            }
        }
    }
}
