/*
 * Drives password login for a tenant: it collects tenant, account and password, validates them,
 * and asks LoginManager to log in while the host LoginActivity shows progress. A fixed tenant
 * code, when non-empty, replaces the tenant field in every request, hides the field's row, and is
 * used at view creation to load tenant and field info from RemoteDataManager. The activity reports
 * results back through the public methods. onLoginFailed records the failure count that decides
 * when the captcha row shows, the two load callbacks store what registration needs, and
 * showLoginTypeDialog offers a switch to another login fragment.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.CustomFieldForm;
import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.ForgetPwdActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.RegisterActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.FrescoUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import app.helper.PrefStore;
import app.remote.LoginManager;
import app.remote.RemoteDataManager;
import app.remote.UserRequestManager;
import app.runtime.ApiResponse;
import com.jalvidor.base.view.ActionSheetDialog;
import config.ApiConfig;

import java.util.Timer;
import java.util.TimerTask;

public class LoginByAccountFragment extends BaseFragment {

    private InputMethodManager inputMethodManager;

    // 登录
    private EditText tenantEditText = null;
    private EditText accountEditText = null;
    private EditText passwordEditText = null;
    private Button signButton = null;
    private LinearLayout codeLayout = null;
    private View dividerView = null;
    private EditText identifyCodeEditText = null;
    private SimpleDraweeView identifyImage = null;
    private CheckBox privacyCheckBox = null;
    private TextView agreementText = null;
    private TextView registerText = null;
    // 忘记密码
    private TextView forgetPwdText = null;

    //  动态密码
    private TextView dynamicCodeText = null;

    // 本地缓存的登录账号
    private UserInfo2 cachedAccount;

    private ActionSheetDialog.ActionSheetDialogBuilder loginTypeDialog = null;

    // 当前登录的租户码
    private String tenantCodeValue = "";
    // 失败次数
    private int failCount;

    /**
     * When non-empty, this code is used in place of the tenant field's text in login, captcha,
     * dynamic-code and gesture requests, and initView hides the tenant row.
     */
    private String tenantCode = "CF365";
    // 当前的注册配置
    private PostConfigEn registerConfig;
    // 当前的注册表单内容
    private CustomFieldForm registerInfo;

    /**
     * Set by showLoginTypeDialog and read again inside its listener, so button indexes are mapped
     * against the same config that chose the titles.
     */
    private GestureSwitchEn loginConfig;

    /**
     * Validates in display order and stops at the first problem with a single toast. The privacy
     * checkbox is checked last, so a form with every field filled still fails until the box is
     * ticked.
     */
    private boolean checkInput(String tenant, String account, String password) {
        if (TextUtils.isEmpty(tenant)) {
            ToastUtil.showToast(BaseApplication.getContext(), R.string.please_input_tenant_id);
            return false;
        }

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(BaseApplication.getContext(), R.string.please_input_account);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(BaseApplication.getContext(), R.string.please_input_password);
            return false;
        }

        if (!privacyCheckBox.isChecked()) {
            ToastUtil.showToast(BaseApplication.getContext(), R.string.read_agree_policy);
            return false;
        }

        return true;
    }

    /**
     * Resets tenantCodeValue first, so with an empty tenantCode it stays empty and no tenant or
     * field info is requested. The register link later passes this value to RegisterActivity.
     */
    private void loadTenantCode() {
        tenantCodeValue = "";
        if (!TextUtils.isEmpty(tenantCode)) {
            tenantCodeValue = tenantCode;
            RemoteDataManager remoteDataManager = ((RemoteDataManager) appRuntime.getManager(3));
            remoteDataManager.loadTenantInfo(tenantCodeValue);
            remoteDataManager.loadFieldInfo(tenantCodeValue);
        }
    }

    /**
     * Binds every view and listener. The sign button, captcha image and register link share
     * loginClickListener, which tells them apart by view id.
     */
    private void initView(View rootView) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        accountEditText = (EditText) rootView.findViewById(R.id.account_edittext);
        passwordEditText = (EditText) rootView.findViewById(R.id.password_edittext);
        tenantEditText = (EditText) rootView.findViewById(R.id.tenant_edittext);

        signButton = (Button) rootView.findViewById(R.id.sign_btn);
        signButton.setOnClickListener(loginClickListener);

        codeLayout = (LinearLayout) rootView.findViewById(R.id.ll_login_code);
        dividerView = rootView.findViewById(R.id.view_divider);
        identifyCodeEditText = (EditText) rootView.findViewById(R.id.identify_code_edittext);
        identifyImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_identify);
        identifyImage.setOnClickListener(loginClickListener);

        privacyCheckBox = (CheckBox) rootView.findViewById(R.id.cb_privacy);
        agreementText = (TextView) rootView.findViewById(R.id.tv_agreement);
        agreementText.setTextColor(getResources().getColor(R.color.z_1_g));
        registerText = (TextView) rootView.findViewById(R.id.tv_register);
        registerText.setOnClickListener(loginClickListener);

        forgetPwdText = (TextView) rootView.findViewById(R.id.forget_pwd_text);
        dynamicCodeText = (TextView) rootView.findViewById(R.id.dynamic_code_text);

        forgetPwdText.setOnClickListener(forgetPwdClickListener);
        dynamicCodeText.setOnClickListener(dynamicCodeClickListener);

        // A configured tenant hides the tenant input row; for the "hm" tenant the
        // forgotten-password link is hidden as well.
        if (!TextUtils.isEmpty(tenantCode)) {
            rootView.findViewById(R.id.ll_tenant).setVisibility(View.GONE);
            if (tenantCode.equals("hm")){
                forgetPwdText.setVisibility(View.GONE);
            }
        }

        // 如果本地缓存有账号
        cachedAccount = UserInfo2.getInstance(getActivity());
        // Prefills the account from the cached user. If a tenant was stored under SHARE_Tenant, it
        // also fills the tenant field and puts the cursor at its end.
        if (cachedAccount != null) {
            String account = cachedAccount.account_code;
            accountEditText.setText(account);

            String tenan = PrefStore.getInstance().getString("SHARE_Tenant");
            if (!TextUtils.isEmpty(tenan)) {
                tenantEditText.setText(tenan);
                tenantEditText.setSelection(tenan.length());
            }
        }

        // Runs after all views are bound; what it loads arrives later through the callback methods
        // below.
        loadTenantCode();
    }

    private View.OnClickListener forgetPwdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ForgetPwdActivity.launch(getActivity());
        }
    };

    private View.OnClickListener dynamicCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PrefStore.getInstance().getInt("login_mode", 0);

            // Resolves the tenant the same way login does, configured code first and then the
            // field. It passes the tenant, with the account text (empty when the field is empty),
            // to switchCertificationStatus with a first argument of 0.
            String tenantId = "";
            if (!TextUtils.isEmpty(tenantCode)) {
                tenantId = tenantCode;
            } else {
                tenantId = tenantEditText.getText().toString();
            }

            String accountCode = "";
            if (!TextUtils.isEmpty(accountEditText.getText().toString())) {
                accountCode = accountEditText.getText().toString();
            }
            ((UserRequestManager) appRuntime.getManager(1)).switchCertificationStatus(0, accountCode, tenantId);


        }
    };

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sign_btn:
                    MobclickAgent.onEvent(getActivity(), "10001");
                    inputMethodManager.hideSoftInputFromWindow(accountEditText.getWindowToken(), 0);
                    // Only the account is trimmed here; the password is sent as typed, and the
                    // tenant is trimmed at the login call.
                    String account = accountEditText.getText().toString().trim();
                    String password = passwordEditText.getText().toString();

                    String tenant = "";

                    if (!TextUtils.isEmpty(tenantCode)) {
                        tenant = tenantCode;
                    } else {
                        tenant = tenantEditText.getText().toString();
                    }

                    if (checkInput(tenant, account, password)) {
                        // The button stays disabled until onLoginFailed enables it again, which
                        // blocks repeated submits while a request is pending.
                        signButton.setEnabled(false);
                        // Captcha text is sent only from the fifth failure on, the same threshold
                        // at which updateCodeVisibility shows the row. With failCount 4, an empty
                        // code is sent even if the field holds text.
                        String checkCode = failCount >= 5 ? identifyCodeEditText.getText().toString().trim() : "";

                        // Login mode 0 is committed to preferences before the request starts.
                        PrefStore.getInstance()
                                .putInt("login_mode", 0)
                                .commit();

                        ((LoginActivity) mActivity).showProgress(true);
                        ((LoginManager) appRuntime.getManager(0)).loginWithConsent(0, tenant.trim(), account, password, false, checkCode);
                    }
                    break;
                case R.id.iv_identify:
                    refreshCaptcha();
                    break;
                case R.id.tv_register:
                    // Registration gets the tenant code loaded at view creation, plus whatever
                    // config and form the load callbacks have delivered so far; either may still
                    // be null.
                    RegisterActivity.launch(getActivity(), tenantCodeValue, registerConfig, registerInfo);
                    break;
            }
        }
    };


    /**
     * Requests focus at once but shows the keyboard 300 ms later on a Timer thread, so the view
     * has time to take focus. Each call creates its own Timer.
     */
    private void focusAndShowKeyboard(final Context context, final View view) {
        // 获取焦点后延迟弹出软键盘
        view.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
            }

        }, 300);
    }


    @Override
    public boolean onBackPressed() {
        // Finishes the whole activity instead of stepping back within it, and returns true to mark
        // the press as handled.
        getActivity().finish();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_by_account, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focuses the tenant field and raises the keyboard each time the fragment resumes.
        focusAndShowKeyboard(getActivity(), tenantEditText);
    }

    /**
     * 刷新验证码
     */
    public void refreshCaptcha() {
        // Builds the captcha URL from the resolved tenant and the trimmed account, both
        // URL-encoded. For example, tenant CF365 and account "a b" give
        // ...checkCode?tenant_code=CF365&user_code=a%20b.
        String tenan = "";

        if (!TextUtils.isEmpty(tenantCode)) {
            tenan = tenantCode;
        } else {
            tenan = tenantEditText.getText().toString();
        }

        String account = accountEditText.getText().toString().trim();
        String url = ApiConfig.baseUrl
                + "certification/center/checkCode?tenant_code=" + Uri.encode(tenan) + "&user_code=" + Uri.encode(account);

        // 清除缓存
        FrescoUtil.evict(url);
        // The URL is the same on every refresh for a given tenant and account, so the eviction
        // above is what makes Fresco fetch a new image rather than reuse the cached one.
        identifyImage.setImageURI(Uri.parse(url));
    }

    /**
     * 登录失败的回调。
     */
    public void onLoginFailed(boolean isDirectlyError, int failCount) {

        // The count comes from the caller and overwrites the local value; this fragment never
        // counts failures itself.
        this.failCount = failCount;

        // A direct error opens the force-login dialog with the current credentials. It includes
        // the captcha text only when the captcha row is visible.
        if (isDirectlyError) {
            String tenantId = "";

            if (!TextUtils.isEmpty(tenantCode)) {
                tenantId = tenantCode;
            } else {
                tenantId = tenantEditText.getText().toString();
            }
            String account = accountEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            String checkCode = "";

            if (codeLayout.getVisibility() == View.VISIBLE) {
                checkCode = identifyCodeEditText.getText().toString().trim();
            }
            ((LoginActivity) mActivity).showForceLoginDialog(
                    0, account, password,
                    tenantId, checkCode);
        }


        // Runs for every failure, direct or not, so the sign button becomes usable again.
        signButton.setEnabled(true);
        updateCodeVisibility(failCount, isDirectlyError);
    }


    /**
     * 加载注册的表单
     */
    public void onRegisterInfoLoaded(ApiResponse<CustomFieldForm> registerInfoResp) {
        // A null response keeps the previous form, while a response whose data is null clears it.
        if (registerInfoResp != null) {
            registerInfo = registerInfoResp.data;
        }
    }

    /**
     * 更新"验证码"的显示。
     */
    public void updateCodeVisibility(int failCount, boolean isDirectlyError) {
        // At five or more failures the captcha row and divider appear, and the image is refreshed
        // unless the error was direct. Below five, only the row is hidden; the divider keeps its
        // current visibility.
        if (failCount >= 5) {
            codeLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            // 刷新验证码图片
            if (!isDirectlyError) {
                refreshCaptcha();
            }
        } else {
            codeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 加载注册配置
     */
    public void onLoginConfigLoaded(ApiResponse<PostConfigEn> registerConfigResp) {
        if (registerConfigResp != null) {
            // The register link shows only when self-registration is open. A null response leaves
            // the link's visibility unchanged.
            registerConfig = registerConfigResp.data;

            // 注册按钮是否显示，和开关有关系。
            registerText.setVisibility(
                    registerConfig.hasOpenSelfRegister
                            ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the action sheet on every call with titles for the current config. With gesture on,
     * indexes 0, 1 and 2 mean gesture, phone password and phone code. Without gesture, 0 means
     * phone password and any other index means phone code.
     */
    public void showLoginTypeDialog(GestureSwitchEn userInfo) {


        this.loginConfig = userInfo;

        loginTypeDialog = null;

        loginTypeDialog = new ActionSheetDialog.ActionSheetDialogBuilder(
                getActivity(),
                getActivity().getSupportFragmentManager()
        );

        loginTypeDialog.setCancelButtonTitle(R.string.close);

        // 只能密码登陆
        if (tenantCode.equals("hm")) {
            loginTypeDialog.setOtherButtonTitles(getString(R.string.login_by_phone_pwd));
        } else {
            // 开启了手势登录
            if (loginConfig != null && loginConfig.gesture_switch) {
                loginTypeDialog.setOtherButtonTitles(getString(R.string.login_by_gesture), getString(R.string.login_by_phone_pwd), getString(R.string.login_by_phone_code));
            } else {
                loginTypeDialog.setOtherButtonTitles(getString(R.string.login_by_phone_pwd), getString(R.string.login_by_phone_code));
            }
        }

        loginTypeDialog.setCancelableOnTouchOutside(false);

        loginTypeDialog.setListener(new ActionSheetDialog.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheetDialog actionSheet,
                                           int which) {

                if (loginConfig != null && loginConfig.gesture_switch) {
                    // The gesture fragment receives the typed account and the resolved tenant; the
                    // other login types switch with no arguments.
                    if (which == 0) {
                        ((LoginActivity) mActivity).switchFragment(LoginActivity.LoginType.LoginByGesture, accountEditText.getText().toString(), !TextUtils.isEmpty(tenantCode) ? tenantCode : tenantEditText.getText().toString());
                    } else if (which == 1) {
                        ((LoginActivity) mActivity).switchFragment(LoginActivity.LoginType.LoginByPhonePwd);
                    } else {
                        ((LoginActivity) mActivity).switchFragment(LoginActivity.LoginType.LoginByPhoneCode);
                    }
                } else {
                    LoginActivity.LoginType type;
                    if (which == 0) {
                        type = LoginActivity.LoginType.LoginByPhonePwd;
                    } else {
                        type = LoginActivity.LoginType.LoginByPhoneCode;
                    }
                    ((LoginActivity) mActivity).switchFragment(type);
                }

            }

            @Override
            public void onDismiss(ActionSheetDialog actionSheet,
                                  boolean isCancel) {

            }
        });
        loginTypeDialog.build().show(getActivity().getSupportFragmentManager());
    }
}
