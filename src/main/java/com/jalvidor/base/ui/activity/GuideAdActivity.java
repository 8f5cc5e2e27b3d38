/*
 * Decides at startup whether the user must accept the privacy terms, then shows a guide or advert
 * fragment and moves on to the home or login screen. onCreate registers a config observer, checks
 * consent through handleUserInfo, and starts a config fetch whose result is cached in preferences.
 * Once consent is settled, enterMain registers appStartListener, requests a version check and
 * shows a fragment. exitAct moves on only after versionChecked is set, either by a no-update
 * answer or by dismissal of the update dialog. Online users reload their login info before the
 * home screen; offline users go to LoginActivity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.remote.BigDataManager;
import app.remote.BigDataObserver;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.HomeListEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.entity.TenantSendInfo;
import com.jalvidor.base.ui.fragment.GuideAdFragment;
import com.jalvidor.base.ui.fragment.GuideFragment;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialogFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.Arrays;
import java.util.List;

import app.runtime.AppRuntime2;
import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.PrefStore;
import app.helper.PushHelper;
import app.helper.StatisticsReporter;

/**
 * 引导页与广告页
 */
public class GuideAdActivity extends TitlebarActivity implements VersionUpdateDialogFragment.OnVersionUpdateListener {
    private static final String TAG = "GuideAdActivity";

    private Context context = null;
    private GuideAdFragment adFragment = null;
    private GuideFragment guideFragment = null;

    private MessageDialog policyDialog;

    private MessageDialog permissionDialog;

    /**
     * Overwritten in initData with the first five characters of the running version, so this
     * initial value only lasts until enterMain runs.
     */
    private String targetVersion = "2.9.7";

    private View loginStatusView;

    /**
     * Gates exitAct: set when the server reports no newer version, when the update dialog is
     * dismissed, or when a cancelled exit enables the advert buttons.
     */
    private boolean versionChecked = false;

    private ResponseDispatcher appStartListener = new ResponseDispatcher() {
        @Override
        public void onNewestVersion(boolean success, VersionEn publicVersion) {
            // An update dialog is only added while the activity is alive; any other outcome,
            // including a failed request, counts as checked so the user is not held on this
            // screen.
            if (success && publicVersion != null && publicVersion.has_new_version) {
                if (!isFinishing() && !isDestroyed()) {
                    getSupportFragmentManager().beginTransaction().add(VersionUpdateDialogFragment.newInstance(publicVersion), null).commitAllowingStateLoss();
                }
            } else {
                versionChecked = true;
            }
        }

        @Override
        public void onHomePageAdvert(boolean success, HomeListEn data) {
            // Advert results are forwarded only when the advert fragment exists; on the guide path
            // the data is dropped.
            if (adFragment != null) {
                adFragment.onAdsLoaded(success, data);
            }
        }

        @Override
        public void onLoginInfo(boolean success, UserInfo2 data) {
            showProgress(false);
            // On success the home screen is started with CLEAR_TASK and this activity finishes; on
            // failure the advert buttons are re-enabled so the user can try again.
            if (success) {
                Intent intent = new Intent(GuideAdActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                StatisticsReporter.sendMaidianLog(5,"成功", 1,"","");
                finish();
            } else {
                if (adFragment != null) {
                    adFragment.enableButtons();
                }
                ToastUtil.showLongToast(GuideAdActivity.this, getString(R.string.get_user_info_fail));
            }
        }
    };

    private BigDataObserver configListener = new BigDataObserver() {
        @Override
        public void onBigDataLoaded(boolean success, ApiResponse<TenantSendInfo> response) {
            // Only a successful response with data is cached: the payload is serialized to JSON
            // under a fixed preference key, and any exception during this is printed and ignored.
            if (success && response != null && response.data != null) {
                // 缓存数据发送的配置信息
                try {
                    TenantSendInfo en = response.data;
                    if (en != null) {
                        String data = GsonUtil.fromObject2Json(en);
                        PrefStore.getInstance().putString("maidianhelper_configinfo", data).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 proceeds through exitAct(true) regardless of resultCode; request code 2
        // moves on only when all five listed permissions are granted, otherwise the user stays on
        // this screen.
        switch (requestCode) {
            case 1:
                exitAct(true);
                break;
            case 2://修改系统设置回来
                RxPermissions rxPermissions = new RxPermissions(this);
                if (rxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")
                        && rxPermissions.isGranted("android.permission.CAMERA")
                        && rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE")
                        && rxPermissions.isGranted("android.permission.RECORD_AUDIO")
                        && rxPermissions.isGranted("android.permission.ACCESS_FINE_LOCATION")) {//有申请的权限
                    permissionDialog.dismiss();
                    enterMain();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.guideadact);
        context = this;

        // 注册监听
        appRuntime.registerObserver(configListener);

        // 读取用户信息，决定是否弹出隐私对话框
        UserInfo2 userInfo = UserInfo2.getInstance(context);
        // Either continues straight to enterMain or shows the consent dialog, which calls
        // enterMain only after agreement.
        handleUserInfo(userInfo);

        // 拉取数据发送的配置信息
        BigDataManager dataManager = (BigDataManager) appRuntime.getManager(8);
        // configListener was registered above, before this fetch, so it can receive the response.
        dataManager.fetchBigData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(appStartListener);
        // 注销监听
        appRuntime.unregisterObserver(configListener);
    }

    @Override
    public void onDismiss() {
        // Called when the update dialog is dismissed; this lets the next exitAct call proceed.
        versionChecked = true;
    }

    public static final int FgGuide = 1;
    public static final int FgAd = 2;
    /**
     * Static, so the value is shared across instances; enterMain always sets it through
     * checkVersion before showFragment reads it.
     */
    public static int fgType;

    /**
     * 按 fgType 显示引导页或广告页
     */
    protected void showFragment() {
        // Each fragment is created once and reused; commitAllowingStateLoss lets the replace go
        // through even after state has been saved. A fgType other than the two constants leaves
        // the container unchanged.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (fgType) {
            case FgGuide:
                if (guideFragment == null) {
                    guideFragment = new GuideFragment();
                }
                transaction.replace(R.id.content, guideFragment).commitAllowingStateLoss();
                break;
            case FgAd:
                if (adFragment == null) {
                    adFragment = GuideAdFragment.newInstance(true);
                }
                transaction.replace(R.id.content, adFragment).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * 根据版本决定显示引导页还是广告页，并记录本次版本
     */
    private void checkVersion() {
        final String lastVersion = PrefStore.getInstance()
                .getString("last_version");
        final String thisVersion = DeviceUtil.VERSION;
        FLog.d(TAG, "lastVersion:" + lastVersion + " thisVersion:" + thisVersion);
        if (thisVersion.startsWith(targetVersion) && !thisVersion.equals(lastVersion)) {
            // 显示引导页
            GuideAdActivity.fgType = GuideAdActivity.FgGuide;
        } else {
            // 显示广告页
            GuideAdActivity.fgType = GuideAdActivity.FgAd;
        }
        // The current version is stored in both cases, so the guide appears once per version.
        PrefStore.getInstance()
                .putString("last_version", DeviceUtil.VERSION).commit();
    }

    /**
     * 加载引导页和广告页
     */
    protected void initData() {
        // 启动时，根据版本决定显示引导或广告
        targetVersion = DeviceUtil.VERSION.substring(0, 5);
        // targetVersion must be set before checkVersion compares against it; DeviceUtil.VERSION
        // needs at least five characters or substring throws.
        checkVersion();
    }

    public void exitAct(boolean isCancel) {
        // Until the version check is settled, the call does nothing unless it is a cancel with an
        // advert fragment present; then the buttons are re-enabled and the check is treated as
        // done, so the next call proceeds.
        if (versionChecked){
            // Online users get the loading overlay and a login-info request whose answer arrives
            // in onLoginInfo; offline users go straight to LoginActivity.
            if (AppRuntime2.isOnline()) {
                showLoginStatus(getString(R.string.xlistview_header_hint_loading));
                if (NetworkUtil.isNetworkConnected(context)) {
                    UserRequestManager userRequestManager = (UserRequestManager) appRuntime
                            .getManager(1);
                    userRequestManager.fetchLoginInfo();
                } else {
                    // With no network the app goes on in offline mode and the overlay is hidden.
                    appRuntime.enterOfflineMode(this);
                    showProgress(false);
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
            return;
        } else if (isCancel){
            if (adFragment != null){
                adFragment.enableButtons();
                versionChecked = true;
            }
        }
    }

    private void showProgress(boolean show) {
        // loginStatusView is assigned in enterMain, so this must not run before enterMain.
        loginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showLoginStatus(String text) {
        TextView tv = (TextView) loginStatusView
                .findViewById(R.id.login_status_message);
        tv.setText(text);
        loginStatusView.setVisibility(View.VISIBLE);
    }

    private void checkTicket() {
        String ticket = PrefStore.getInstance().getString("ticket");
        // A missing or empty ticket stops push delivery.
        if (TextUtils.isEmpty(ticket)) {
            PushHelper.stopPush();
        }
    }

    private void refreshUserConfig() {
        UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
        // The answer arrives in appStartListener.onNewestVersion, which is why enterMain registers
        // that listener before calling this.
        userRequestManager.requestVersionUpdate();
    }

    private void handleUserInfo(UserInfo2 userInfo) {
        // Online users with a privacy map follow the server's value; everyone else relies on the
        // local agreement flag written by onAgreeClicked.
        if (AppRuntime2.isOnline() && userInfo != null && userInfo.getRead_privacy() != null) {
            try {
                // A missing "duoxue" value fails on unboxing. It is caught, and then the consent
                // dialog is shown.
                Object value = userInfo.getRead_privacy().get("duoxue");
                Integer duoxue = value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : null;
                // Values 1 and 3 require the dialog; 1 selects the first-time text and 3 the
                // changed-terms text in showPolicyDialog. Example: a value of 2 goes straight to
                // enterMain.
                if (duoxue != 1 && duoxue != 3) {
                    enterMain();
                } else {
                    // 隐私对话框
                    showPolicyDialog(duoxue);
                }
            } catch (Exception e){
                e.printStackTrace();
                showPolicyDialog(1);
            }
        } else {
            boolean agree = PrefStore.getInstance().getBoolean("key_no_login_read_policy", false);
            if (agree) {
                enterMain();
            } else {
                // 隐私对话框
                showPolicyDialog(1);
            }
        }
    }

    private void enterMain() {
        // Order matters: the status view is looked up before any callback can use showProgress,
        // the listener is registered before the version request, and initData sets fgType before
        // showFragment reads it.
        checkTicket();

        loginStatusView = findViewById(R.id.login_status);
        appRuntime.registerObserver(appStartListener);
        refreshUserConfig();
        initData();
        showFragment();
    }

    private void showPolicyDialog(int duoxue){
        // Creates the dialog once; later calls while the field is set are ignored.
        if (policyDialog != null) return;
        policyDialog = MessageDialog.createWithMessage(context, context.getString(R.string.sweet_tips), "",
                context.getString(R.string.agree), (dialog, which) -> onAgreeClicked(dialog, which),
                context.getString(R.string.disagree), (dialog, which) -> onDisagreeClicked(dialog, which));
        // Outside taps and the back key are blocked and setDismissBlocked(true) is set, leaving
        // the two buttons as the exits.
        policyDialog.setCanceledOnTouchOutside(false);
        policyDialog.setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
        String agreement = getString(R.string.user_agreement);
        SpannableString agreementSpan = new SpannableString(agreement);
        agreementSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), 0, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each link span is colored and clickable, opening the agreement or policy screen, with
        // underline drawing turned off.
        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserAgreementActivity.launch(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String policy = getString(R.string.privacy_policy);
        SpannableString policySpan = new SpannableString(policy);
        policySpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), 0, policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policySpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyActivity.launch(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyDialog.setDismissBlocked(true);
        policyDialog.show();
        // The body is built in order: intro text chosen by duoxue, agreement link, middle text,
        // policy link, closing text. A zero highlight color hides the tap highlight, and
        // LinkMovementMethod is needed for the ClickableSpans to receive clicks.
        TextView content = policyDialog.findViewById(R.id.dialog_content);
        content.setText(duoxue == 1 ? R.string.policy_content_pre : R.string.policy_content_change);
        content.setHighlightColor(0);
        content.append(agreementSpan);
        content.append(getString(R.string.policy_content_middle));
        content.append(policySpan);
        content.append(getString(R.string.policy_content_after));
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onAgreeClicked(MessageDialog dialog, View verify){
        // 同意隐私协议
        policyDialog.dismiss();
        // Consent is recorded on the server for these four keys only when online, but locally in
        // every case, so an offline user skips the dialog on the next launch.
        List<String> readPrivacy = Arrays.asList("duoxue", "e", "teacher", "mall");
        if (AppRuntime2.isOnline()) {
            UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
            userRequestManager.markPrivacyRead(readPrivacy);
        }
        PrefStore.getInstance().putBoolean("key_no_login_read_policy", true).commit();
        enterMain();
    }

    private static void onDisagreeClicked(MessageDialog dialog, View verify){
        // 不同意则结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event){
        // Returning true consumes the back key, on both press and release, so the dialog stays up.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
