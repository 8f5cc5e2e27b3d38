/*
 * Shows the login screen as one of four fragments (account, phone code, phone password or gesture)
 * inside the login_content container. On first creation the fragment is chosen from the gesture
 * switch state and the stored login_mode. switchFragment records the chosen fragment in
 * currentFragment, so result callbacks reach only the visible page. Observers registered with
 * appRuntime receive login results, version and user info, and tenant form data. A successful
 * login fetches user info, and onLoginInfo then opens the bind-phone screen or the home screen and
 * finishes this one.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.remote.ApiResponseRouter;
import app.remote.AuthObserver;
import app.remote.LoginManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.base.common.entity.LoginResponse;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.AdminEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.CustomFieldForm;
import com.jalvidor.base.ui.entity.PageCountInfo;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.LoginByAccountFragment;
import com.jalvidor.base.ui.fragment.BindPhoneFragment2;
import com.jalvidor.base.ui.fragment.PasswordLoginFragment;
import com.jalvidor.base.ui.fragment.GestureLoginFragment;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialogFragment;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;
import app.helper.PrefStore;
import app.helper.PushHelper;
import app.helper.StatisticsReporter;

public class LoginActivity extends TitlebarActivity implements VersionUpdateDialogFragment.OnVersionUpdateListener {
    /**
     * Intent extra key; when true, onCreate requests a version update check.
     */
    public static final String CHECK_FLAG = "CHECK_FLAG";
    /**
     * When true, a successful login goes to QuizAuthorizeActivity, and back finishes every
     * activity instead of switching pages.
     */
    public static final String FROM_AUTHORIZE = "FROM_AUTHORIZE";

    public enum LoginType {
        LOGIN,
        LoginByPhoneCode,
        LoginByPhonePwd,
        LoginByGesture
    }

    private Context context = null;
    private boolean checkFlag = false;
    private boolean fromAuthorize = false;
    private View loginStatusView;

    /**
     * Set by switchFragment and kept across recreation by onSaveData and onRestoreData; it is null
     * until the first switch.
     */
    private LoginType loginType = null;

    /**
     * The fragment placed most recently; callbacks compare against it so a result meant for a page
     * no longer shown is dropped.
     */
    private BaseFragment currentFragment = null;
    /**
     * The four fragment fields are created on first switch and reused afterwards.
     */
    private LoginByAccountFragment loginFragment = null;
    private BindPhoneFragment2 phoneCodeFragment = null;
    private PasswordLoginFragment phonePwdFragment = null;
    private GestureLoginFragment gestureFragment = null;


    /**
     * 登录结果的回调监听
     */
    private AuthObserver loginListener = new AuthObserver() {

        @Override
        public void onDynamicCodeResult(boolean isSuccess) {
            // Only the phone-code page sends codes, so the result is ignored while another page is
            // showing; on failure the countdown is reset so the user can ask again.
            if (currentFragment != null && currentFragment == phoneCodeFragment) {
                if (isSuccess) {
                    ToastUtil.showToast(LoginActivity.this, R.string.dynamic_send);
                } else {
                    phoneCodeFragment.resetCountdown();
                }
            }
        }

        /** 登录失败回调 */
        @Override
        public void onLoginFailed(ApiResponse<PageCountInfo> resp) {
            // Null data means there is no usable reply; a retry toast is shown and the progress
            // view is left as it was.
            if (resp.data == null) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.net_gardanex_retry));
                return;
            }
            // The tag carries the login type: 0 goes to the account page, 1 to phone password, 2
            // to phone code, 4 or 5 to gesture, as the branches below route it.
            int loginType = resp.tag;//登录类型
            int errorCode = resp.data.errorCode;
            int errorStatus = resp.data.data;
            //存一下登录类型
            PrefStore.getInstance().putInt("login_mode", loginType).commit();
            showProgress(false);

            // ok is true only for error code 10000 while the activity is not finishing; each
            // fragment receives it as a flag.
            final boolean ok = errorCode == 10000 && !isFinishing();
            if (loginType == 0 && currentFragment != null && currentFragment == loginFragment) {//登录页
                loginFragment.onLoginFailed(ok, errorStatus);
            } else if (loginType == 2 && currentFragment != null && currentFragment == phoneCodeFragment) {//手机验证码登录页
                phoneCodeFragment.showLoginDialog(ok);
            } else if (loginType == 1 && currentFragment != null && currentFragment == phonePwdFragment) {//手机密码登录页
                phonePwdFragment.showLoginDialog(ok);
            } else if ((loginType == 4 || loginType == 5) && currentFragment != null && currentFragment == gestureFragment) {//手势登录页
                gestureFragment.onVerifyResult(ok, resp.data.message, errorCode);
            } else {//未知
                MobclickAgent.onEvent(LoginActivity.this, "10003");
            }
            StatisticsReporter.sendMaidianLog(5, "失败", 2, "", "");
        }

        /** 登录成功回调 */
        @Override
        public void onLoginSucceeded(ApiResponse<LoginResponse> resp) {
            if(fromAuthorize) {
                QuizAuthorizeActivity.launch(context);
                LoginActivity.this.finish();
            } else {
                // Tag 1 sends the user to the password change screen first and closes this screen.
                if (null != resp && resp.tag == 1) {
                    //需强制修改密码
                    PasswordChangeActivity.launch(context);
                    LoginActivity.this.finish();
                } else {
                    showLoginStatus(getString(R.string.xlistview_header_hint_loading));
                    // With a network, user info and an administrator check are requested; their
                    // replies arrive in versionListener's onLoginInfo and onAdministratorCheck.
                    // Without one, the runtime enters offline mode and the status view is hidden.
                    if (NetworkUtil.isNetworkConnected(context)) {
                        //获取用户信息
                        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
                        manager.fetchLoginInfo();
                        manager.checkSpeakAdministrator();
                    } else {
                        appRuntime.enterOfflineMode(LoginActivity.this);
                        showProgress(false);
                    }
                    StatisticsReporter.sendMaidianLog(5, "成功", 1, "", "");
                }
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so replies are handled for as long as the
     * activity exists, paused or not. Besides version checks, it handles the user info that
     * decides where a successful login leads.
     */
    private ResponseDispatcher versionListener = new ResponseDispatcher() {
        @Override
        public void onNewestVersion(boolean ok, VersionEn en) {
            // 检查是否需要更新
            if(isFinishing() ||isDestroyed())return;
            if (ok) {
                if (en != null && en.has_new_version) {
                    if (!isFinishing() && !isDestroyed()) {
                        // commitAllowingStateLoss lets the update dialog be added even after
                        // instance state has been saved.
                        getSupportFragmentManager().beginTransaction().add(VersionUpdateDialogFragment.newInstance(en), null).commitAllowingStateLoss();
                    }
                }
            }
        }


        @Override
        public void onAdministratorCheck(boolean hasData, AdminEn en) {
            if (en != null) {
                // Stored per tenant; a null reply leaves the earlier value in place.
                PrefStore.getInstance().putTenantBoolean("is_administrator", en.isAdministrator).commit();
            }
        }

        // 登录后获取个人信息
        @Override
        public void onLoginInfo(boolean ok, UserInfo2 info) {
            showProgress(false);
            // On failure the activity stays open with a long toast so the user can try again.
            if (!ok) {
                ToastUtil.showLongToast(LoginActivity.this, R.string.get_user_info_fail);
            } else {
                // When the bind-phone switch is on and the current user has no bound mobile
                // number, binding is forced before the home screen.
                if (((UserRequestManager) appRuntime.getManager(1)).bindMobilePhoneSwitch && StringUtils.isEmpty(UserInfo2.getInstance(LoginActivity.this).getBinded_mobile_phone())) {//强制手机验证
                    BindPhoneNumberActivity.launch(LoginActivity.this, "", true);
                } else {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    // CLEAR_TASK removes the screens beneath from the task; finish() follows in
                    // either branch.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
            }
        }
    };

    /**
     * Registered in onResume and removed in onPause, so certification results that arrive while
     * the screen is not in the foreground are not applied.
     */
    private ResponseDispatcher userInfoListener = new ResponseDispatcher() {
        @Override
        public void onCertificationSwitchStatus(boolean success, ApiResponse<GestureSwitchEn> data) {
            if (success) {
                if (loginFragment != null) {
                    // The shared switch state is updated even for a null payload, which clears an
                    // older gesture setting; the account page then shows its login type dialog
                    // with the same value.
                    if (data.data != null) {
                        GestureSwitchEn.getInstance(LoginActivity.this).updateSwitchStatus(data.data);
                        loginFragment.showLoginTypeDialog(data.data);
                    } else {
                        GestureSwitchEn.getInstance(LoginActivity.this).updateSwitchStatus(null);
                        loginFragment.showLoginTypeDialog(null);
                    }
                }
                if (gestureFragment != null) {
                    if (data.data != null) {
                        GestureSwitchEn.getInstance(LoginActivity.this).updateSwitchStatus(data.data);
                        // The gesture page receives the response only when it carries data.
                        gestureFragment.onLoginStateLoaded(data);
                    } else {
                        GestureSwitchEn.getInstance(LoginActivity.this).updateSwitchStatus(null);
                    }
                }
            }
        }
    };

    /**
     * Forwards registration field and tenant config replies to the account page, and only when
     * that page exists and the request succeeded.
     */
    private ApiResponseRouter tenantInfoListener = new ApiResponseRouter() {
        @Override
        public void respFieldInfo(boolean ok, ApiResponse<CustomFieldForm> resp) {
            if (ok) {
                if (loginFragment != null) {
                    loginFragment.onRegisterInfoLoaded(resp);
                }
            }
        }

        @Override
        public void respTenantInfo(boolean ok, ApiResponse<PostConfigEn> resp) {
            if (ok) {
                if (loginFragment != null) {
                    loginFragment.onLoginConfigLoaded(resp);
                }

            }
        }
    };


    public static void launch(Context context, boolean checkFlag, boolean toAuthorize) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK, so both flags together make this
        // screen the only activity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); //清除之前的Activity堆栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //将LoginActivity置于新的堆栈
        intent.putExtra(CHECK_FLAG, checkFlag);
        intent.putExtra(FROM_AUTHORIZE, toAuthorize);
        context.startActivity(intent);
    }

    private void setTitleAndShowBar(String title) {
        setTitle(title);
        setTitlebarVisibility(0, View.VISIBLE);
        closeInputMethod(this);
    }

    /**
     * loginStatusView is assigned in onCreate, so this method and showProgress must not run before
     * then.
     */
    private void showLoginStatus(String status) {
        TextView message = (TextView) loginStatusView.findViewById(R.id.login_status_message);
        message.setText(status);
        loginStatusView.setVisibility(View.VISIBLE);
    }

    public void showProgress(boolean isShow) {
        TextView message = (TextView) loginStatusView.findViewById(R.id.login_status_message);
        // Resets the text to the default logging-in message, replacing any status set by
        // showLoginStatus.
        message.setText(R.string.is_login);
        loginStatusView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Coming from the authorize flow, back closes every activity instead of returning to
        // another login page.
        if(fromAuthorize) {
            finishAll();
            return;
        }
        if(currentFragment != null && currentFragment.onBackPressed()){
            return;
        }
        // On the account page, back tears down the runtime and leaves. On any other page, or while
        // loginType is null, it returns to the account page.
        if (loginType == LoginType.LOGIN) {
            appRuntime.onDestroy();
            super.onBackPressed();
        } else {
            switchFragment(LoginType.LOGIN);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Both flags default to false when the extras are missing.
        checkFlag = intent.getBooleanExtra(CHECK_FLAG, false);
        fromAuthorize = intent.getBooleanExtra(FROM_AUTHORIZE, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);
        setTitlebarVisibility(View.VISIBLE, View.GONE);

        initData();

        // Runs only on first creation; with saved state, initData switches to loginType when it is
        // already set.
        if (savedInstanceState == null) {
            int mode = PrefStore.getInstance().getInt("login_mode");
            GestureSwitchEn gse = GestureSwitchEn.getInstance(this);
            // Gesture login wins when its switch is on and login is not locked, whatever mode was
            // stored; an unknown mode falls back to the account page.
            if (gse != null && !gse.login_lock && gse.gesture_switch) {
                switchFragment(LoginType.LoginByGesture);
            } else if (mode == 0) {
                switchFragment(LoginType.LOGIN);
            } else if (mode == 1) {
                switchFragment(LoginType.LoginByPhonePwd);
            } else if (mode == 2) {
                switchFragment(LoginType.LoginByPhoneCode);
            } else {
                switchFragment(LoginType.LOGIN);
            }
        }

        loginStatusView = findViewById(R.id.login_status);

        // Observers are registered before startAccountSync runs, so versionListener is already
        // listening when that request is made.
        appRuntime.registerObserver(loginListener);
        appRuntime.registerObserver(versionListener);
        appRuntime.registerObserver(tenantInfoListener);

        if (checkFlag) {
            startAccountSync();
        }
        // Push is stopped and the alias-bound flag cleared while no one is logged in.
        PushHelper.stopPush();
        PrefStore.getInstance().putBoolean("is_alias_bind", false).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        appRuntime.unregisterObserver(loginListener);
        appRuntime.unregisterObserver(versionListener);
        appRuntime.unregisterObserver(tenantInfoListener);
    }

    @Override
    protected void onRestoreData(Bundle data) {
        // The keys must match the ones written in onSaveData.
        loginType = (LoginType) data.getSerializable("LoginType");
        fromAuthorize = data.getBoolean(FROM_AUTHORIZE);
    }

    @Override
    protected void onSaveData(Bundle data) {
        data.putSerializable("LoginType", loginType);
        data.putBoolean(FROM_AUTHORIZE, fromAuthorize);
    }

    protected void initData() {
        context = this;
        PrefStore.getInstance().getInt("login_mode");
        if (loginType != null) {
            switchFragment(loginType);
        }
    }

    @Override
    protected void fixTransparentStatusBar(View layout) {
        if (statusBarBackgroundView != null) {
            statusBarBackgroundView.setVisibility(View.GONE);
        }
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            titlebarLayout.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        }
        // Pads the title bar down by the status bar height so its contents sit below the status
        // bar.
        titlebarLayout.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
    }

    @Override
    public void onDismiss() {
    }

    private void startAccountSync() {
        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
        manager.requestVersionUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(userInfoListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(userInfoListener);
    }

    /**
     * Asks whether to continue a login that conflicts. Confirming repeats the login through
     * manager 0 with the consent flag set to true; cancelling only closes the dialog.
     */
    public void showForceLoginDialog(final int loginType, final String account, final String tenantUser, String tenantCode, final String os_version) {
        MessageDialog.showWithButtons(context,
                getString(R.string.dlg_title),
                getString(R.string.login_conflict_message),
                getString(R.string.go_on),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        LoginManager manager = (LoginManager) appRuntime.getManager(0);
                        // tenantCode is trimmed before sending; account and tenantUser are passed
                        // as given.
                        manager.loginWithConsent(loginType, tenantCode.trim(), account, tenantUser, true, os_version);
                    }
                },
                getString(R.string.cancel),
                null);
    }

    public void switchFragment(LoginType loginType) {

        GestureSwitchEn.getInstance(this);

        // The type is stored before the transaction, so back handling and saved state follow the
        // new page.
        this.loginType = loginType;
        FragmentTransaction fragmentTranscation = fragmentManager.beginTransaction();
        switch (loginType) {
            case LOGIN:
                // 登录页面
                setTitlebarVisibility(View.VISIBLE, View.GONE);
                if (loginFragment == null) {
                    loginFragment = new LoginByAccountFragment();
                }
                // replace removes the previous page from the container; commitAllowingStateLoss
                // allows the switch even after state has been saved.
                fragmentTranscation.replace(R.id.login_content, loginFragment).commitAllowingStateLoss();
                currentFragment = loginFragment;
                break;
            case LoginByPhoneCode:
                // 手机验证码登录页面
                setTitlebarVisibility(1, View.VISIBLE);
                setTitlebarVisibility(2, View.INVISIBLE);
                setTitleAndShowBar(getString(R.string.phone_code_login));
                setTitlebarText(2, "");
                if (phoneCodeFragment == null) {
                    phoneCodeFragment = new BindPhoneFragment2();
                }
                fragmentTranscation.replace(R.id.login_content, phoneCodeFragment).commitAllowingStateLoss();
                currentFragment = phoneCodeFragment;
                break;
            case LoginByPhonePwd:
                // 手机密码登录页面
                setTitlebarVisibility(1, View.VISIBLE);
                setTitlebarVisibility(2, View.INVISIBLE);
                setTitlebarText(2, "");
                setTitleAndShowBar(getString(R.string.phone_login));
                if (phonePwdFragment == null) {
                    phonePwdFragment = new PasswordLoginFragment();
                }
                fragmentTranscation.replace(R.id.login_content, phonePwdFragment).commitAllowingStateLoss();
                currentFragment = phonePwdFragment;
                break;
            case LoginByGesture:
                // 手势登录界面
                setTitlebarVisibility(1, View.INVISIBLE);
                setTitlebarVisibility(2, View.VISIBLE);
                setTitlebarShowTextOrDrawable(2, 1);
                setTitlebarText(2, R.string.switch_user);
                setTitlebarTextColorStateList(2, R.color.z1);

                setTitleAndShowBar(getString(R.string.login));
                // On the gesture page, the right title button switches back to the account page.
                setTitlebarClickListener(2, new OnFeedbackClickListener() {
                    @Override
                    public boolean onFeedbackClick(View v) {
                        switchFragment(LoginType.LOGIN);
                        return true;
                    }
                });
                if (gestureFragment == null) {
                    gestureFragment = new GestureLoginFragment();
                }
                fragmentTranscation.replace(R.id.login_content, gestureFragment).commitAllowingStateLoss();
                currentFragment = gestureFragment;
                break;
        }
    }

    /**
     * Always shows the gesture page, whatever type is passed, with the account and tenant given as
     * arguments under "account" and "tenant". It leaves loginType unchanged, so back handling
     * follows the type that was set before.
     */
    public void switchFragment(LoginType loginType, String account, String orgCode) {
        FragmentTransaction fragmentTranscation = fragmentManager.beginTransaction();
        // 手势登录界面
        setTitlebarVisibility(1, View.INVISIBLE);
        setTitlebarVisibility(2, View.VISIBLE);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.switch_user);
        setTitlebarTextColorStateList(2, R.color.z1);
        setTitleAndShowBar(getString(R.string.login));
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                switchFragment(LoginType.LOGIN);
                return true;
            }
        });
        if (gestureFragment == null) {
            gestureFragment = new GestureLoginFragment();
        }
        Bundle data = new Bundle();
        data.putString("account", account);
        data.putString("tenant", orgCode);
        // Arguments are set on the reused instance before it is placed, so the fragment reads the
        // latest account and tenant.
        gestureFragment.setArguments(data);
        fragmentTranscation.replace(R.id.login_content, gestureFragment).commitAllowingStateLoss();
        currentFragment = gestureFragment;
    }
}
