/*
 * Drives the gesture lock screen in three modes read from the int_data extra. The mode picks the
 * title and decides whether the lock view starts in setting mode or first checks the old gesture.
 * In modify mode a drawn gesture is hashed and sent for checking, and a verified reply switches
 * the view into setting mode. A finished setting is hashed and sent through UserRequestManager; a
 * saved password then triggers a certification status query, whose reply updates the shared
 * GestureSwitchEn, shows a toast and finishes the screen. Server replies reach accountObserver
 * only between onResume and onPause.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.event.Message2;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.ExceptionEntity;
import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.view.gesture.GestureLockViewGroup;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import com.jalvidor.base.view.gesture.GestureListener;
import com.jalvidor.base.view.gesture.GesturePasswordSettingListener;
import com.jalvidor.base.view.gesture.GestureTimeoutListener;

import app.runtime.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import app.helper.Md5Util;
import app.helper.PrefStore;

public class GestureActivity extends TitlebarActivity implements View.OnClickListener {
    private GestureLockViewGroup gestureLockView;
    private TextView tipView;
    private TextView resetView;

    private int mode;    // 1 修改  2 设置  0:重置
    private String type;
    GestureSwitchEn accountInfo;
    /**
     * account and tenant are replaced in onCreate by intent extras, which are null when a shorter
     * launch overload was used; every test on them goes through TextUtils.isEmpty, which treats
     * null as empty.
     */
    private String account = "";
    private String tenant = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesture);
        accountInfo = GestureSwitchEn.getInstance(this.currentActivity);
        // A missing int_data defaults to 0, so a launch without it lands in reset mode with the
        // forget title.
        mode = getIntent().getIntExtra("int_data", 0);
        type = getIntent().getStringExtra("type");
        account = getIntent().getStringExtra("account");
        // Read under the key "tenand", the same key the five-argument launch writes, so the two
        // must stay in step.
        tenant = getIntent().getStringExtra("tenand");
        initView();
        if (mode == 0) {
            setTitle(R.string.gesture_forget);
        } else if (mode == 1) {
            setTitle(R.string.modify_gesture_password);
        } else {
            setTitle(R.string.set_gesture_password);
        }
    }

    private void initView() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        gestureLockView = (GestureLockViewGroup) findViewById(R.id.gesturelock);
        resetView = (TextView) findViewById(R.id.tv_reset);
        resetView.setOnClickListener(this);
        // Modes 0 and 2 go straight to drawing a new gesture; only mode 1 leaves the view out of
        // setting mode, so the first drawing goes to the GestureListener and is checked against
        // the old gesture.
        if (mode != 1) {
            gestureLockView.startPasswordSetting();
        } else {
            tipView.setText(getString(R.string.gestureTextOldGestureCheck));
            gestureLockView.setInPasswordSettingMode(false);
        }
        // When the shared switch state has login_lock set, the view gets these retry settings, and
        // onTimeout later skips its timeout tip for the same flag.
        if (accountInfo.login_lock) {
            gestureLockView.setRetryTimes(-1);
            gestureLockView.setRetryTimeLimit(true);
        }
        initSettingListener();
        initGestureListener();
        initTimeoutListener();

    }

    public static void launch(Context context, int mode) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("int_data", mode);
        context.startActivity(intent);
    }

    public static void launch(Context context, int mode, String type) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("int_data", mode);
        context.startActivity(intent);
    }

    /**
     * The extra keys here must match those read in onCreate; GestureForgetActivity picks the
     * overload that matches which of type, account and tenant it holds.
     */
    public static void launch(Context context, int mode, String type, String account, String tenant) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("int_data", mode);
        intent.putExtra("account", account);
        intent.putExtra("tenand", tenant);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Restarts setting from the first draw after onFail has shown this reset link, clearing
        // whatever is left on the grid.
        if (v.getId() == R.id.tv_reset) {
            gestureLockView.startPasswordSetting();
            gestureLockView.clearGesture();
            tipView.setText(getString(R.string.gesture_text_before_set));
            tipView.setTextColor(getResources().getColor(R.color.z2));
        }
    }

    /**
     * 手势绘制监听器
     */
    private void initGestureListener() {
        GestureListener mGestureEventListener = new GestureListener() {
            @Override
            public void onGestureEvent(boolean success, int times, String message) {
                // The server gets a hash of the hash joined with the current millisecond time,
                // plus that time as a string; for a time of 1234 the second hash is taken over
                // md5B followed by "1234". The success and times arguments are not read, so every
                // finished drawing is sent.
                String md5B = Md5Util.md5String(message);
                long time = System.currentTimeMillis();
                String md5B1 = Md5Util.md5String(md5B + time);
                UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
                manager.checkChangeGesturePassword(md5B1, String.valueOf(time));
                // Cleared at once; the result arrives later in onGestureChangeVerified or
                // onGestureChangeFailed.
                gestureLockView.clearGesture();
            }
        };
        gestureLockView.setGestureEventListener(mGestureEventListener);
    }

    private void initSettingListener() {
        GesturePasswordSettingListener mGesturePasswordSettingListener = new GesturePasswordSettingListener() {
            @Override
            public void onGestureSet(String password) {
                tipView.setTextColor(getResources().getColor(R.color.z2));
                // Mode 1 sets no tip here; its completion is shown by the toast in
                // onCertificationSwitchStatus.
                if (mode == 2) {
                    tipView.setText(getString(R.string.gestureTextSetSuccess));
                } else if (mode == 0) {
                    tipView.setText(getString(R.string.gestureTextReSetSuccess));
                }
                String md5B = Md5Util.md5String(password);
                UserInfo2 userInfo = UserInfo2.getInstance(currentActivity);
                int loginMode = PrefStore.getInstance().getInt("login_mode", 0);
                String tenantCode = PrefStore.getInstance().getString("tenantCode");
                UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
                // With no type extra the gesture is stored with setGesturePassword; with a type it
                // goes through setPassword, whose success onPasswordSet follows up.
                if (TextUtils.isEmpty(type)) {
                    manager.setGesturePassword(md5B);
                } else {
                    // Without an explicit account the identifier comes from the stored login mode:
                    // modes 0 and 4 pair account_code with "4", any other mode pairs the insecure
                    // phone with "5". An account from the intent always goes with the intent
                    // tenant and "4".
                    if (TextUtils.isEmpty(account)) {
                        if (loginMode != 0 && loginMode != 4) {
                            manager.setPassword(md5B, tenantCode, "5", userInfo.getInsecure_phone());
                        } else {
                            manager.setPassword(md5B, tenantCode, "4", userInfo.account_code);
                        }
                    } else {
                        manager.setPassword(md5B, tenant, "4", account);
                    }
                }
            }

            @Override
            public boolean onGestureRetry(final int i) {
                // A count of 4 or more is accepted and asks for the confirming draw; 3 or fewer
                // returns false and shows the red too-few tip.
                if (i > 3) {
                    tipView.setTextColor(getResources().getColor(R.color.z2));
                    tipView.setText(getString(R.string.gesture_text_draw_again));
                    return true;
                }
                tipView.setTextColor(Color.RED);
                tipView.setText(getString(R.string.gesture_text_less));
                return false;
            }

            @Override
            public void onFail() {
                // Shown when the confirming draw does not match; the grid is cleared and the reset
                // link made visible so onClick can restart setting.
                tipView.setTextColor(Color.RED);
                tipView.setText(getString(R.string.gestureTextDrawAgainError));
                gestureLockView.clearGesture();
                resetView.setVisibility(View.VISIBLE);
            }
        };
        gestureLockView.setGesturePasswordSettingListener(mGesturePasswordSettingListener);
    }

    /**
     * 手势绘制超时
     */
    private void initTimeoutListener() {
        GestureTimeoutListener mGestureTimeoutListener = new GestureTimeoutListener() {
            @Override
            public void onTimeout() {
                // Suppressed under login_lock, matching the retry settings made in initView.
                if (!accountInfo.login_lock) {
                    tipView.setText(getString(R.string.gesture_check_timeout));
                }
            }
        };
        gestureLockView.setTimeoutListener(5, mGestureTimeoutListener);
    }

    public ResponseDispatcher accountObserver = new ResponseDispatcher() {
        @Override
        public void onPasswordSet(boolean success, Object object) {
            // Only a successful save continues; the status query picks its identifier as
            // onGestureSet does, except that an explicit account is always queried with login mode
            // 0 and the intent tenant.
            if (success) {
                String tenantCode = PrefStore.getInstance().getString("tenantCode");
                int loginMode = PrefStore.getInstance().getInt("login_mode", 0);
                UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
                UserInfo2 userInfo = UserInfo2.getInstance(currentActivity);
                if (TextUtils.isEmpty(account)) {
                    manager.switchCertificationStatus(loginMode, loginMode == 0 || loginMode == 4 ? userInfo.account_code : userInfo.getInsecure_phone(), tenantCode);
                } else {
                    manager.switchCertificationStatus(0, account, tenant);
                }
            }
        }

        @Override
        public void onCertificationSwitchStatus(boolean success, ApiResponse<GestureSwitchEn> response) {
            if (success) {
                // The shared GestureSwitchEn is updated before finishing, so screens opened later
                // read the new state.
                accountInfo.updateSwitchStatus(response.data);
                // Modes 0 and 1 post CODE_GESTURE_FINISH, which GestureForgetActivity subscribes
                // to and finishes on, so a forget screen left underneath closes too; mode 2 posts
                // nothing.
                if (mode == 2) {
                    ToastUtil.showLongToast(currentActivity, R.string.gestureTextSetSuccess);
                    finish();
                } else if (mode == 0) {
                    EventBus.getDefault().post(new Message2<>(Message2.CODE_GESTURE_FINISH, Boolean.FALSE));
                    ToastUtil.showLongToast(currentActivity, R.string.gestureTextReSetSuccess);
                    finish();
                } else {
                    EventBus.getDefault().post(new Message2<>(Message2.CODE_GESTURE_FINISH, Boolean.FALSE));
                    ToastUtil.showLongToast(currentActivity, R.string.gestureTextReSetSuccess);
                    finish();
                }
            }
        }

        @Override
        public void onGestureChangeFailed(ApiResponse<ExceptionEntity> response) {
            ExceptionEntity info = response.data;
            // Shows the server's message in red and leaves the lock view as it is.
            tipView.setTextColor(Color.RED);
            tipView.setText(info.message);
        }

        @Override
        public void onGestureChangeVerified(boolean success, ApiResponse<GestureSwitchEn> response) {
            if (success) {
                // Once the old gesture is accepted the view enters setting mode with the same
                // steps as the reset link.
                gestureLockView.startPasswordSetting();
                gestureLockView.clearGesture();
                tipView.setText(getString(R.string.gesture_text_before_set));
                tipView.setTextColor(getResources().getColor(R.color.z2));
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
        // Paired with onResume, so replies that arrive while paused are not handled by this
        // screen.
        this.appRuntime.unregisterObserver(accountObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.appRuntime.registerObserver(accountObserver);
    }
}
