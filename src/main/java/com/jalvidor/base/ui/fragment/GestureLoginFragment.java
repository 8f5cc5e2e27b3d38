/*
 * Gesture-pattern login screen, hosted by LoginActivity. initViews shows a greeting based on the
 * hour and shows the account name, taken from the fragment arguments or from the stored user info.
 * It also wires the gesture, retry-limit and forget listeners and creates the handler. Drawing a
 * pattern shows progress and calls LoginManager.login, with a mode chosen from the "login_mode"
 * preference and the arguments. onVerifyResult takes the outcome. On success it asks the activity
 * for a force-login dialog. On failure it shows the error and, for one error code, schedules
 * lockRunnable, which locks gesture login and returns to password login. onResume reapplies the
 * path visibility and the tip text from the stored GestureSwitchEn.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.GestureForgetActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.view.gesture.GestureLockViewGroup;
import com.jalvidor.ms.R;

import java.util.Date;

import app.runtime.ApiResponse;
import com.jalvidor.base.view.gesture.GestureListener;
import com.jalvidor.base.view.gesture.GestureTimeoutListener;
import app.remote.LoginManager;
import app.helper.Md5Util;
import app.helper.PrefStore;

public class GestureLoginFragment extends BaseFragment{
    private TextView nameView, timeView, tipView, forgetView;
    GestureLockViewGroup gestureLockView;
    Handler handler;
    GestureSwitchEn loginState;
    /**
     * This is the fallback tenant, used only by onVerifyResult when no "tenantCode" preference is
     * stored. The local variable of the same name in the gesture listener shadows it.
     */
    private String tenantCode = "CF365";
    /**
     * Filled from the arguments in initViews. When they are empty, the stored user info and the
     * stored login mode are used instead.
     */
    String tenant = "";
    String account = "";

    private void bindGestureListener() {
        // The mode rule is the same one initViews uses for the name. With no tenant argument, any
        // stored mode other than 0 or 4 counts as phone login and is rewritten as 5. Any other
        // case uses mode 4. The chosen mode is saved before the request is sent.
        gestureLockView.setGestureEventListener(new GestureListener() {
            @Override
            public void onGestureEvent(boolean isVerify, int errorCode, String password) {
                ((LoginActivity) mActivity).showProgress(true);
                UserInfo2 userInfo = UserInfo2.getInstance(getContext());
                LoginManager manager = (LoginManager) appRuntime.getManager(0);
                int loginMode = PrefStore.getInstance().getInt("login_mode", 0);
                String tenantCode = PrefStore.getInstance().getString("tenantCode");
                if(TextUtils.isEmpty(tenant)) {
                    if(loginMode != 0 && loginMode != 4) {
                        PrefStore.getInstance().putInt("login_mode", 5).commit();
                        manager.login(5,tenantCode.trim(), userInfo.getInsecure_phone() ,password, true, "");
                    } else {
                        PrefStore.getInstance().putInt("login_mode", 4).commit();
                        manager.login(4,tenantCode.trim(), userInfo.account_code ,password, true, "");
                    }
                } else {
                    // A tenant passed in the arguments always means mode 4, using the account and
                    // tenant from the arguments.
                    PrefStore.getInstance().putInt("login_mode", 4).commit();
                    manager.login(4,tenant, account ,password, true, "");
                }
            }
        });
    }

    private void setTimeoutListener() {
        // Five tries are allowed. The timeout callback only changes the tip text, and lockRunnable
        // is not scheduled from here.
        gestureLockView.setMaxTryTimes(5, new GestureTimeoutListener() {
            @Override
            public void onTimeout() {
                tipView.setText(getString(R.string.gesture_timeout));
            }
        });
    }

    private void initViews(View view) {
        nameView = (TextView) view.findViewById(R.id.tv_name);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        gestureLockView = (GestureLockViewGroup) view.findViewById(R.id.gesturelock);
        forgetView = (TextView) view.findViewById(R.id.tv_forget);
        int loginMode  = PrefStore.getInstance().getInt("login_mode");
        Date date = new Date();
        // The greeting goes by local hour: 0–11 morning, 12 noon, 13–17 afternoon, 18–23 evening.
        // For example, 12:40 gives noon and 17:59 gives afternoon.
        if(date.getHours() < 12) {
            timeView.setText(getString(R.string.good_morning));
        } else if(date.getHours() < 13) {
            timeView.setText(getString(R.string.good_noon));
        } else if(date.getHours() < 18) {
            timeView.setText(getString(R.string.good_afternoon));
        } else if(date.getHours() < 24) {
            timeView.setText(getString(R.string.good_evening));
        }
        UserInfo2 userInfo = UserInfo2.getInstance(getActivity());
        if(getArguments() != null) {
            account = getArguments().getString("account");
            tenant = getArguments().getString("tenant");
        }
        // getString yields null when the key is absent, and TextUtils.isEmpty treats null as
        // empty, so in that case the name falls back to the stored user info.
        if(TextUtils.isEmpty(account)) {
            if(loginMode != 0 && loginMode != 4) {
                nameView.setText(userInfo.phone);
            } else {
                nameView.setText(userInfo.account_code);
            }
        } else {
            nameView.setText(account);
        }
        // The pattern view is put in verify mode, not in the mode for setting a new pattern.
        gestureLockView.setInPasswordSettingMode(false);
        bindGestureListener();
        setTimeoutListener();
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the pending lock stops it from switching this screen to password
                // login after the user has moved to the forget screen.
                if (handler != null) {
                    handler.removeCallbacks(lockRunnable);
                }
                if (TextUtils.isEmpty(account)) {
                    GestureForgetActivity.launch(mActivity, "1");
                } else {
                    GestureForgetActivity.launch(mActivity, "1", account, tenant);
                }
            }
        });
        // onVerifyResult uses the handler on the failure path, so that path depends on initViews
        // having run.
        handler = new Handler();
    }

    /**
     * Marks the stored gesture switch as login-locked and saves it, then switches to password
     * login. onResume reads login_lock to show the timeout tip.
     */
    Runnable lockRunnable = new Runnable() {
        @Override
        public void run() {
            GestureSwitchEn gestureSwitchEn = GestureSwitchEn.getInstance(getActivity());
            gestureSwitchEn.setLogin_lock(true);
            GestureSwitchEn.getInstance(getActivity()).updateSwitchStatus(gestureSwitchEn);
            ((LoginActivity) mActivity).switchFragment(LoginActivity.LoginType.LOGIN);
        }
    };
    /**
     * On success, the drawn pattern is hashed with MD5. The dialog type follows the same rule as
     * the gesture listener: a tenant argument gives type 4 with the argument account, a stored
     * mode other than 0 or 4 gives type 1 with the phone, and anything else gives type 4 with the
     * account code.
     */
    public void onVerifyResult(boolean isVerify,String errorText, int errorCode){
        if(isVerify) {
            // The stored tenant code, which the first attempt used, comes first; the preset field
            // tenantCode is used only when none is stored.
            String storedTenant = PrefStore.getInstance().getString("tenantCode");
            String tenant = !TextUtils.isEmpty(storedTenant) ? storedTenant : tenantCode;
            String password = Md5Util.md5String(gestureLockView.getPassword());
            UserInfo2 userInfo = UserInfo2.getInstance(getContext());
            int loginMode  = PrefStore.getInstance().getInt("login_mode", 0);
            if(!TextUtils.isEmpty(this.tenant)) {
                ((LoginActivity)mActivity).showForceLoginDialog(4, account, password,
                        this.tenant, "");
            } else if(loginMode != 0 && loginMode != 4) {
                ((LoginActivity)mActivity).showForceLoginDialog(1,userInfo.getInsecure_phone(),
                        password,tenant, "");
            } else {
                ((LoginActivity)mActivity).showForceLoginDialog(4, userInfo.account_code, password,
                        tenant, "");
            }
        } else {
            // on this error code, lock gesture login and return to the login page after a delay
            if(errorCode == 10008) {
                // After a 3000 ms delay the lock runs, unless the forget button has removed it
                // first.
                handler.postDelayed(lockRunnable, 3000);
            }
            tipView.setTextColor(getActivity().getResources().getColor(R.color.red_expire));
            tipView.setText(errorText);
            // The drawn pattern is cleared so the user can try again while the error text stays
            // visible.
            gestureLockView.resetView();
        }
    }

    /**
     * A null result is ignored. Otherwise loginState is replaced with the result's data, and
     * verify mode is applied again when gesture login is switched on.
     */
    public void onLoginStateLoaded(ApiResponse<GestureSwitchEn> result) {
        if(result != null) {
            loginState = result.data;
            if(loginState != null && loginState.gesture_switch) {
                gestureLockView.setInPasswordSettingMode(false);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        ((LoginActivity) mActivity).switchFragment(LoginActivity.LoginType.LOGIN);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_gesture, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is reloaded on every resume, so a lock set by lockRunnable or a changed
        // trajectory setting appears when the screen returns.
        loginState = GestureSwitchEn.getInstance(getActivity());
        if(!loginState.gesture_trajectory) {
            gestureLockView.setShowPath(false);
        } else {
            gestureLockView.setShowPath(true);
        }
        if(loginState.login_lock) {
            tipView.setTextColor(getActivity().getResources().getColor(R.color.red_expire));
            tipView.setText(getString(R.string.gesture_timeout));
        } else {
            tipView.setTextColor(getActivity().getResources().getColor(R.color.z2));
            tipView.setText(getString(R.string.gesture_login));
        }
    }
}
