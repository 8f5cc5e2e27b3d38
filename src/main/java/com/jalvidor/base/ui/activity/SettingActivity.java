/*
 * Builds the settings screen. It links rows to other screens, saves the course auto-download
 * switch, checks for app updates, clears the cache and logs out. Each action sends a request to a
 * manager fetched from appRuntime by index. Results come back through three observers, which are
 * registered in onCreate and unregistered in onDestroy. Two flags are shared between the click
 * handler and those observers: click2checkUpdate marks an update check as started by the user so
 * its answer shows dialogs, and cacheClearing blocks repeat cache-clear requests until the answer
 * arrives.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import app.download.DownloadController;
import app.download.DownloadTask;
import app.helper.MessageDialog;
import app.helper.PrefStore;
import app.runtime.ApiResponse;
import app.remote.AuthObserver;
import app.remote.DownloadManager;
import app.remote.EventObserver;
import app.remote.LoginManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialogFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.nd.cloudatlas.CloudAtlas;

import java.util.List;

public class SettingActivity extends TitlebarActivity implements VersionUpdateDialogFragment.OnVersionUpdateListener {
    private CheckBox courseCheckBox;
    private TextView updateTextView;
    /**
     * True only between a tap on the check-update row and the next version answer. onNewestVersion
     * reads it and resets it, so the silent check from onCreate leaves it false and shows no
     * dialog or toast.
     */
    public boolean click2checkUpdate = false;
    private String brandCode = "CF365";

    /**
     * Set when a cache clear is sent and reset only by onCacheClear. While it is true, further
     * taps on the clear row do nothing, so if no answer ever comes the row stays inert for this
     * activity instance.
     */
    private boolean cacheClearing = false;

    /**
     * 登出监听
     */
    public AuthObserver loginObserver = new AuthObserver() {
        @Override
        public void onLogoutResult(boolean isSuccess) {
            findViewById(R.id.tv_logout).setEnabled(true);
            dismissProgress();
            FaceEnConfig.clearfaceEv();
            CloudAtlas.onProfileSignOff();
        }
    };

    /**
     * 账户相关监听 判断更新
     */
    public ResponseDispatcher accountObserver = new ResponseDispatcher() {
        @Override
        public void onNewestVersion(boolean success, VersionEn en) {
            // 记录本次结果是否由手动点击检查更新触发
            boolean manualCheck = click2checkUpdate;
            // The flag is copied before it is cleared, so the rest of this method still knows the
            // answer came from a tap. Only a manual check hides the progress that the tap showed.
            if (manualCheck) {
                dismissProgress();
                click2checkUpdate = false;

            }
            // The label is updated for every successful answer, manual or not. A failure or a null
            // version leaves the label as it was and only tells the user if they asked. E.g. a
            // manual check that returns has_new_version with new_version 2.3 sets the label to the
            // latest-version text plus " v2.3" and opens the update dialog.
            if (success && en != null) {
                if (en.has_new_version) {
                    updateTextView.setText(getString(R.string.app_latest_version) + " v" + en.new_version);
                    // The update dialog fragment is shown only when the activity can still host
                    // it; it is added allowing state loss, as the answer can come after the state
                    // is saved.
                    if (manualCheck
                            && !isFinishing() && !isDestroyed()
                            ) {
                        VersionUpdateDialogFragment dialogFragment = VersionUpdateDialogFragment.newInstance(en);
                        getSupportFragmentManager().beginTransaction().add(dialogFragment, null).commitAllowingStateLoss();
                    }
                } else {
                    updateTextView.setText(getString(R.string.app_is_latest));
                    // When no newer version exists, only a manual check gets the up-to-date
                    // message dialog; the startup check just sets the label.
                    if (manualCheck) {
                        MessageDialog.showMessage(currentActivity,
                                currentActivity.getString(R.string.honey_hint),
                                currentActivity.getString(R.string.current_newst),
                                currentActivity.getString(R.string.confirm));
                    }
                }
            } else {
                if (manualCheck) {
                    Toast.makeText(currentActivity, currentActivity.getString(R.string.net_gardanex_retry), Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /**
     * 清楚缓存监听
     */
    EventObserver cacheObserver = new EventObserver() {
        @Override
        public void onCacheClear(ApiResponse response) {
            // Clears the guard first so the row accepts a new tap, then tells the user the clear
            // finished. The response content is not inspected.
            cacheClearing = false;
            ToastUtil.showToast(currentActivity, R.string.cache_cleared);
        }
    };

    /**
     * 课件自动下载监听
     */
    private CheckBox.OnCheckedChangeListener courseCheckListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the course switch is handled; other buttons pass through the switch with no
            // effect.
            switch (buttonView.getId()) {
                case R.id.setting_course_CB:
                    //进行偏好存储
                    PrefStore.getInstance().putTenantBoolean("isAutoDownload", isChecked).commit();
                    // Unchecking only stores false and does not pause running downloads. Checking
                    // may resume pending downloads at once.
                    resumeDownloadsOnWifi(isChecked);
                    break;

            }
        }
    };

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.rl_language:
                    LanguageActivity.launch(SettingActivity.this);
                    break;
                case R.id.setting_share:
                    InviteRegisterActivity.launch(SettingActivity.this);
                    break;
                case R.id.rl_product_intro:
                    ProductIntroActivity.launch(SettingActivity.this);
                    break;
                case R.id.check_update:
                    // The flag is set before the request so the answer is treated as started by
                    // the user. The progress shown here is dismissed in onNewestVersion.
                    click2checkUpdate = true;
                    showProgress(getString(R.string.connecting_server));
                    requestVersionInfo();
                    break;
                case R.id.tv_logout:
                    showLogoutDialog();
                    break;
                case R.id.tv_cache_clear:
                    // Guards against double taps. The manager at index 6 is asked only once per
                    // pending clear, and completion arrives in cacheObserver.
                    if (!cacheClearing) {
                        cacheClearing = true;
                        DownloadManager manager = (DownloadManager) appRuntime.getManager(6);
                        manager.fireCacheClear();
                        ToastUtil.showToast(currentActivity, R.string.cache_clearing);
                    }
                    break;
                case R.id.rl_change_password:
                    SafeActivity.launch(SettingActivity.this);
                    break;
                case R.id.tv_yszy:
                    PrivacyPolicyHeadActivity.launch(SettingActivity.this);
                    break;
                case R.id.tv_info_shouji:
                    //隐私政策我们如何收集和使用您的个人信息
                    PrivacyPolicyInfoCollectActivity.launch(SettingActivity.this);
                    break;
                case R.id.tv_info_share:
                    //隐私政策我们如何共享、转让、公开披露您的个人信息
                    PrivacyPolicyInfoShareActivity.launch(SettingActivity.this);
                    break;
            }
        }
    };



    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * request App's current version from provider
     */
    private void requestVersionInfo() {
        // Fetches the request manager at index 1 and asks for version info. The reply arrives
        // later in accountObserver.onNewestVersion, not as a return value.
        UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
        userRequestManager.requestVersionUpdate();
    }

    private void showLogoutDialog() {
        // Confirmation dialog with two buttons. The exit button starts logout; the cancel button
        // has no listener, so it just closes the dialog.
        MessageDialog.showWithButtons(this,
                getString(R.string.honey_hint),
                getString(R.string.logout) + "?",
                getString(R.string.exit),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        // The row stays disabled until loginObserver re-enables it, so a second
                        // logout cannot start while one is pending.
                        findViewById(R.id.tv_logout).setEnabled(false);
                        showProgress(getString(R.string.logouting));
                        // With no network, the login manager's logout is called directly with
                        // false. After that, register is called whether or not a network is
                        // present.
                        if (!NetworkUtil.isNetworkConnected(SettingActivity.this)) {
                            LoginManager loginManager = (LoginManager) appRuntime.getManager(0);
                            loginManager.logout(appRuntime, false);
                        }

                        LoginManager loginManager = (LoginManager) appRuntime.getManager(0);
                        loginManager.register();
                    }
                }, getString(R.string.cancel), null);
    }

    /**
     * 自动下载课件
     */
    private void resumeDownloadsOnWifi(boolean isCheckWifi) {
        // Records whether any task was started, so the controller is notified once at the end
        // rather than once per task.
        boolean isBeginDownLoad = false;
        DownloadController downloadController = DownloadController.getInstance();
        // 当前是wifi情况下，并且勾选了自动下载时
        if (isCheckWifi && NetworkUtil.isWifiConnected(this)) {
            List<DownloadTask> downloadTasks = downloadController.getAllTasks();
            if (downloadTasks != null && downloadTasks.size() > 0) {
                for (DownloadTask downloadTask : downloadTasks) {
                    // Only paused, stopped or not-yet-started tasks are resumed; tasks in any
                    // other state are left alone. E.g. tasks in states PAUSED, TOSTART and some
                    // other state start two tasks and send one notifyStart.
                    if (downloadTask.getInfo().downloadState == DownloadState.PAUSED
                            || downloadTask.getInfo().downloadState == DownloadState.STOPPED
                            || downloadTask.getInfo().downloadState == DownloadState.TOSTART) {
                        isBeginDownLoad = true;
                        downloadTask.start();
                    }
                }

                if (isBeginDownLoad) {
                    DownloadController.getInstance().notifyStart();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        setTitle(R.string.setting);
        UserInfo2 entity = UserInfo2.getInstance(this);
        String uid = entity.user_id;
        // The saved tenant-scoped value is applied before the listener is attached, so restoring
        // the switch does not fire the listener or rerun the download resume.
        boolean isCheck = PrefStore.getInstance().getTenantBoolean("isAutoDownload", false);
        courseCheckBox = (CheckBox) findViewById(R.id.setting_course_CB);
        courseCheckBox.setChecked(isCheck);
        courseCheckBox.setOnCheckedChangeListener(courseCheckListener);
        findViewById(R.id.rl_language).setOnClickListener(clickListener);
        findViewById(R.id.rl_product_intro).setOnClickListener(clickListener);
        findViewById(R.id.setting_share).setOnClickListener(clickListener);
        findViewById(R.id.check_update).setOnClickListener(clickListener);
        findViewById(R.id.rl_change_password).setOnClickListener(clickListener);
        findViewById(R.id.tv_cache_clear).setOnClickListener(clickListener);
        findViewById(R.id.tv_yszy).setOnClickListener(clickListener);
        findViewById(R.id.tv_info_shouji).setOnClickListener(clickListener);
        findViewById(R.id.tv_info_share).setOnClickListener(clickListener);
        if (brandCode.equals("hm")) {
            findViewById(R.id.rl_change_password).setVisibility(View.GONE);
        }

        findViewById(R.id.tv_logout).setOnClickListener(clickListener);
        String versionName = "";
        // GET_CONFIGURATIONS is requested, but only versionName is used. If the package lookup
        // fails, the version label keeps its layout text and the error is logged.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
            ((TextView) findViewById(R.id.about_software_version_tv)).setText("V " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            FLog.e("SettingAct", "get version name encounter a error");
        }

        ((TextView) findViewById(R.id.about_software_name_tv)).setText(getString(R.string.app_name));
        // updateTextView must be assigned before any version answer can arrive, since
        // onNewestVersion writes to it.
        updateTextView = (TextView) findViewById(R.id.tv_app_update);
        //查询更新
        requestVersionInfo();
        // Each of the three observers registered here is removed by unregisterObserver in
        // onDestroy, so callbacks stop reaching this activity once it is destroyed.
        appRuntime.registerObserver(this.loginObserver);
        appRuntime.registerObserver(this.accountObserver);
        appRuntime.registerObserver(this.cacheObserver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(this.loginObserver);
        appRuntime.unregisterObserver(this.accountObserver);
        appRuntime.unregisterObserver(cacheObserver);
    }

    /**
     * No action is taken when the update dialog closes.
     */
    @Override
    public void onDismiss() {

    }

}
