/*
 * Base for the app's screens: it ties each activity to shared app state and sets up the window.
 * onCreate applies the app-wide night flag before super, registers the instance in a static weak
 * map keyed by toString() and in ActivityStack, and fetches the AppRuntime2. It then passes either
 * the launch intent to onResolveIntent or the saved bundle to onRestoreData. setContentView(View)
 * records rootView, makes the status bar transparent, and calls the subclass hook and then the
 * text colour fix. onResume and onPause keep the resumed flag, point the runtime at this activity
 * and report to analytics; onDestroy undoes the registrations.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.BaseContextWrappingDelegate;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import app.permission.PermissionUtils;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.ms.R;
import com.nd.cloudatlas.CloudAtlas;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.runtime.AppRuntime2;

import app.helper.AppUsageTracker;
import app.helper.LocaleUtils;
import app.helper.MessageDialog;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Extra set to true on the intent that change2night uses to relaunch an activity.
     */
    public static String CHANGE_THEME = "changeTheme";

    /**
     * Each key is the instance's toString(), so every live instance has its own entry. The weak
     * references keep the map from holding finished activities in memory. Entries are removed in
     * onDestroy and cleared by finishAll.
     */
    private static Map<String, WeakReference<BaseActivity>> activityStack = new HashMap<String, WeakReference<BaseActivity>>();

    //当前Activity状态
    protected boolean resumed = false;
    /**
     * Set in onDestroy just before super; the isDestroyed override returns this flag instead of
     * the framework state.
     */
    protected boolean destroyed = false;

    //根View
    protected View rootView;

    //全局AppRuntime
    protected AppRuntime2 appRuntime;
    //Activity的Manager，用于提交Fragment
    protected FragmentManager fragmentManager;

    /**
     * Always this once onCreate has run; it serves as the context for the camera permission
     * request, toast and dialog.
     */
    protected BaseActivity currentActivity;

    //状态栏背景，用于沉浸式状态栏
    protected View statusBarBackgroundView;

    /**
     * Static, so one value is shared by every activity. onCreate reads it before super to choose
     * the AppCompat night mode, so a change only affects activities created afterwards; that is
     * why change2night relaunches.
     */
    private static boolean nightMode;

    public static boolean isNight() {
        return nightMode;
    }

    /**
     * 获取沉浸式状态栏背景，透明色
     *
     * @param context
     * @return
     */
    public static View addTransparentStatusBarBgView(BaseActivity context, View rootView) {
        // A null activity returns null and rootView is left untouched.
        if (context == null) {
            return null;
        }
        View statusBarBackgroundView = null;
        // Only a vertical LinearLayout or a RelativeLayout gets a spacer; any other root gets
        // none, and null is passed to the colour fix.
        if (rootView instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) rootView;
            //只在垂直方向的布局中添加
            if (layout.getOrientation() == LinearLayout.VERTICAL) {
                // The spacer is newly inflated on every call, so calling twice adds two views.
                statusBarBackgroundView = context.getTransparentStatusBarView();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) context.getResources().getDimension(R.dimen.status_bar_height));
                // Index 0 puts the spacer first, which pushes the rest of the content down by
                // status_bar_height.
                layout.addView(statusBarBackgroundView, 0, params);
            }
        } else if (rootView instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) rootView;
            statusBarBackgroundView = context.getTransparentStatusBarView();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.status_bar_height));
            // In a RelativeLayout the spacer is pinned to the top and overlays the content instead
            // of pushing it down.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layout.addView(statusBarBackgroundView, params);
        }
        // Runs even when no spacer was added, because the device-specific branches of the fix do
        // not need a view.
        context.fixTransparentStatusBarWhiteTextColor(rootView, statusBarBackgroundView);
        return statusBarBackgroundView;
    }

    private BaseContextWrappingDelegate wrappedDelegate;

    /**
     * 软键盘收缩
     *
     * @param activity
     */
    public static void closeInputMethod(BaseActivity activity) {
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 关闭所有activity
     */
    public static void finishAll() {
        try {
            if (activityStack != null) {
                for (Map.Entry<String, WeakReference<BaseActivity>> activityEntry : activityStack.entrySet()) {
                    WeakReference<BaseActivity> refActivity = activityEntry.getValue();
                    if (refActivity != null && refActivity.get() != null) {
                        BaseActivity ma = refActivity.get();
                        // Activities already finishing, or flagged destroyed by the override, are
                        // not finished again; their references are still cleared.
                        if (!ma.isFinishing() && !ma.isDestroyed()) {
                            ma.finish();
                        }
                        refActivity.clear();
                    }
                }
                // The map is emptied after the loop, so the later onDestroy removals find no key
                // and do nothing.
                activityStack.clear();
            }
        } catch (Exception e) {
            FLog.e("finishAll", e, null);
        }
    }

    /**
     * 软键盘弹出
     *
     * @param activity
     */
    public static void showSoftInput(BaseActivity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is toggled only when the manager reports it is not active; when it is
            // already active the call does nothing.
            if (!imm.isActive()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Called both from onCreate when a bundle exists and from onRestoreInstanceState, so an
     * override must tolerate running twice for one restore.
     */
    protected void onRestoreData(Bundle arg0) {
    }

    /**
     * Receives the bundle after the framework has written its own state; see onSaveInstanceState.
     */
    protected void onSaveData(Bundle outState) {
    }

    /**
     * Returning true makes onCreate add FLAG_SECURE to the window.
     */
    protected boolean isBanScreenshot() {
        return false;
    }

    /**
     * Returning false makes setContentView hide both status bar background views instead of making
     * the bar transparent.
     */
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    /**
     * Runs in onCreate after the runtime and fragment manager are set and before onResolveIntent.
     * An override that skips super also skips the font scale reset.
     */
    protected void onRequestWindowFeature() {
        resetFontScale();
    }

    /**
     * 沉浸式状态栏适配（仅对4.4以上有效）
     */
    protected void fixTransparentStatusBar(View rootView) {
    }

    /**
     * 判断状态栏颜色是否需要修改为白色
     */
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View statusBarBackgroundView) {
        // Night mode wants light status bar text, day mode wants dark text.
        boolean isTextColorBlack = !isNight();
        // Devices flagged by DeviceUtil here get their text colour through
        // StatusbarColorUtils.fix, with the mode constant given, on every SDK level. The method
        // then returns true without looking at the spacer.
        if (DeviceUtil.isMeizu()) {
            StatusbarColorUtils.fix(3000, this, isTextColorBlack);
            return true;
        }
        if (DeviceUtil.isMIUI()) {
            StatusbarColorUtils.fix(2000, this, isTextColorBlack);
            return true;
        } else if (Build.VERSION.SDK_INT >= 23) {
            // 6.0及以上无需处理
        } else if (statusBarBackgroundView != null && statusBarBackgroundView.getVisibility() == View.VISIBLE) {
            // Below API 23, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR does not exist, so a visible spacer
            // gets a background resource instead. Devices matched by isOppoOrVivo get the colour;
            // all others get the drawable.
            if (DeviceUtil.isOppoOrVivo()){
                statusBarBackgroundView.setBackgroundResource(R.color.b_1_b);
            }else {
                statusBarBackgroundView.setBackgroundResource(R.drawable.status_bar_background);
            }
            return true;
        }
        // False means nothing was changed: API 23 and above, or an older device with no visible
        // spacer.
        return false;
    }

    /**
     * 恢复字体大小
     */
    private void resetFontScale() {
        //修改字体大小
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // A user font scale such as 1.3 is forced back to 1, so text size in the app ignores the
        // system setting.
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * False until onDestroy sets the flag, and true from then on; finishAll relies on this value.
     */
    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 切换到night模式UI
     */
    public void change2night(boolean needNight) {
        // The static flag is set before the relaunch, so the new instance's onCreate picks up the
        // new mode.
        nightMode = needNight;
        // For the two manufacturer strings checked, the new instance starts in a fresh task that
        // clears the old one, so the whole back stack goes. Everywhere else the activity finishes
        // first and is restarted on top of the existing stack.
        if (Build.MANUFACTURER.equals("Xiaomi") || Build.MANUFACTURER.equals("OPPO")) {
            Intent intent = new Intent(this, this.getClass());
            intent.putExtra(CHANGE_THEME, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Intent intent = new Intent(this, getClass());
            intent.putExtra(CHANGE_THEME, true);
            startActivity(intent);
        }

    }

    /**
     * Holds a single callback; each call to addCheckPermissionCallback replaces the previous one.
     */
    private CameraGrantListener cameraPermissionCallback;

    protected void addCheckPermissionCallback(CameraGrantListener callback) {
        this.cameraPermissionCallback = callback;
    }

    protected void checkCamera() {
        RxPermissions rxPermissions = new RxPermissions(currentActivity);
        // If the permission is already held, the callback runs at once. Otherwise RxPermissions
        // asks the user and the answer arrives later in onCameraPermissionResult.
        if (!PermissionUtils.hasCameraPermission()) {
            rxPermissions.request(Manifest.permission.CAMERA).subscribe(isGranted -> onCameraPermissionResult(isGranted));
        } else {
            if (cameraPermissionCallback != null) {
                cameraPermissionCallback.afterCameraGranted();
            }
        }
    }

    /**
     * Declared to throw Throwable so it fits the RxJava 3 Consumer used in the subscribe lambda.
     */
    private void onCameraPermissionResult(Boolean isGranted) throws Throwable {
        if (isGranted) {
            if (cameraPermissionCallback != null) {
                cameraPermissionCallback.afterCameraGranted();
            }
        } else {
            //拒绝就显示拒绝后提示
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.CAMERA)) {
                // A rationale flag that is true after a denial means the user can still be asked
                // again, so a short toast is enough.
                ToastUtil.showToast(currentActivity, R.string.toast_permission_camera);
            } else {
                // A rationale flag that is false after a denial means the system will not ask
                // again, so a dialog explains how to grant the permission.
                MessageDialog.showMessage(currentActivity, currentActivity.getString(R.string.dlg_title), currentActivity.getString(R.string.permission_camera_tips), currentActivity.getString(R.string.okay));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is resolved in the chosen night mode.
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        activityStack.put(this.toString(), new WeakReference<BaseActivity>(this));
        FLog.d("BaseActivity", this.toString() + " onCreate()");
        if (isBanScreenshot()) {
            // Set before any content is shown, so screenshots and recents previews are blocked
            // from the first frame.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The cast requires the application to be a BaseApplication whose runtime is an
        // AppRuntime2; subclasses may use appRuntime from this point.
        appRuntime = (AppRuntime2) ((BaseApplication) getApplication()).getAppRuntime();
        fragmentManager = getSupportFragmentManager();
        onRequestWindowFeature();

        currentActivity = this;
        // A fresh launch gets its intent; a recreated instance gets its saved bundle instead of
        // the intent.
        if (savedInstanceState == null) {
            //通知处理意图
            onResolveIntent(getIntent());
        } else {
            //恢复数据
            onRestoreData(savedInstanceState);
        }
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Every call builds a new wrapper around the superclass delegate; the field only holds the
        // most recent one.
        wrappedDelegate = new BaseContextWrappingDelegate(
                super.getDelegate());
        return wrappedDelegate;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Routes layout ids through the View overload so the status bar setup always runs.
        // Inflating with a null parent drops the layout params of the XML root.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The app's language is applied before super, so resources resolve in the chosen locale
        // from the start.
        Context context = LocaleUtils.applyLanguage(newBase);
        super.attachBaseContext(context);
    }

    /**
     * 沉浸式状态栏设置在这里实现。
     *
     * @param newRoot
     */
    @Override
    public void setContentView(View newRoot) {
        // rootView is set before the fix hooks run, so they can read it.
        rootView = newRoot;
        super.setContentView(newRoot);

        if (isFixTransparentStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                int flags;
                // From API 23 in day mode the status bar icons are dark; night mode or API 21 and
                // 22 keep them light.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isNight()) {
                    //设置页面元素为深色主题
                    flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                } else {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }
                // LAYOUT_FULLSCREEN lets the content draw under the status bar, which is why a
                // spacer or an inset is needed.
                window.getDecorView().setSystemUiVisibility(flags);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                fixTransparentStatusBar(newRoot);
                // statusBarBackgroundView is still null here unless a subclass set it, typically
                // in fixTransparentStatusBar using addTransparentStatusBarBgView.
                fixTransparentStatusBarWhiteTextColor(newRoot, statusBarBackgroundView);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window w = getWindow();
                // On API 19 and 20 a translucent status bar is the only option; the same hooks
                // then run.
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                fixTransparentStatusBar(newRoot);
                fixTransparentStatusBarWhiteTextColor(newRoot, statusBarBackgroundView);
            } else {
                setStatusbarBackgroundGone();
            }
        } else {
            setStatusbarBackgroundGone();
        }

    }

    protected void setStatusbarBackgroundGone() {
        if (statusBarBackgroundView != null && statusBarBackgroundView.getVisibility() != View.GONE) {
            statusBarBackgroundView.setVisibility(View.GONE);
        }
        // The layout may hold its own background view with this id, so it is hidden as well as the
        // field's view.
        View bgView = findViewById(R.id.status_bar_background);
        if (bgView != null && bgView.getVisibility() != View.GONE) {
            bgView.setVisibility(View.GONE);
        }
    }

    @Override
    public String toString() {
        // Same format as Object.toString(). It is the key in activityStack, the log label, and the
        // request id BaseWebViewActivity matches on.
        return this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FLog.d("BaseActivity", BaseActivity.this.toString() + " onNewIntent()");
    }

    @Override
    protected void onStart() {
        FLog.d("BaseActivity", BaseActivity.this.toString() + " onStart()");
        super.onStart();
    }

    @Override
    protected void onResume() {
        FLog.d("BaseActivity", BaseActivity.this.toString() + " onResume()");
        super.onResume();
        resumed = true;
        // Makes this the runtime's current activity every time it comes to the foreground.
        appRuntime.setActivity(this);
        MobclickAgent.onResume(this);
        // Paired with requestCheckNotInUse in onStop.
        AppUsageTracker.requestInUse();
        CloudAtlas.onResume(this);
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveData(outState);
        FLog.d("BaseActivity", BaseActivity.this.toString() + " onSaveInstanceState()");
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FLog.d("BaseActivity", BaseActivity.this.toString() + " onRestoreInstanceState()");
        onRestoreData(savedInstanceState);
    }

    @Override
    protected void onPause() {
        FLog.d("BaseActivity", BaseActivity.this.toString() + " onPause()");
        // Cleared before super, so isResume() is already false while the pause is in progress.
        resumed = false;
        super.onPause();
        MobclickAgent.onPause(this);
        CloudAtlas.onPause(this);
    }

    @Override
    protected void onStop() {
        FLog.d("BaseActivity", BaseActivity.this.toString() + " onStop()");
        super.onStop();
        AppUsageTracker.requestCheckNotInUse();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FLog.d("BaseActivity", BaseActivity.this.toString() + " onActivityResult()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLog.d("BaseActivity", BaseActivity.this.toString() + " onRestart()");
    }

    @Override
    protected void onDestroy() {
        FLog.d("BaseActivity", BaseActivity.this.toString() + " onDestroy()");
        // Both registries are cleaned before super, so finishAll never reaches an activity that is
        // being destroyed.
        activityStack.remove(this.toString());
        ActivityStack.getInstance().removeActivity(this);
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FLog.d("BaseActivity", this + " onBackPressed()");
        // Read before super, because super may run and change the registered callbacks. When no
        // callback was enabled, finish() is also called after the keyboard is closed.
        boolean handledByCallback = getOnBackPressedDispatcher().hasEnabledCallbacks();
        try {
            // An IllegalStateException from the superclass is logged and swallowed, so the
            // keyboard still closes.
            super.onBackPressed();
        } catch (IllegalStateException e) {
            FLog.e("BaseActivity", e, null);
        }
        // 点击返回收起软键盘
        closeInputMethod(BaseActivity.this);
        if (!handledByCallback) {
            finish();
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 获取状态栏背景，无色透明
     *
     * @return
     */
    public View getTransparentStatusBarView() {
        // Inflated without a parent, so the caller must supply layout params when adding it.
        return LayoutInflater.from(this).inflate(R.layout.transparent_status_bar_bg_view, null, false);
    }

    public boolean isResume() {
        return resumed;
    }

    /**
     * 通知处理意图
     */
    protected void onResolveIntent(Intent intent) {
    }

    /**
     * 将view添加到根布局中
     *
     * @param view
     */
    public void addToRootView(View view) {
        // A RelativeLayout or FrameLayout root receives the view at full size; any other root, or
        // none, falls back to the window's decor view.
        boolean isAdded = true;
        if (rootView != null) {
            if (rootView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((RelativeLayout) rootView).addView(view, layoutParams);
            } else if (rootView instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((FrameLayout) rootView).addView(view, layoutParams);
            } else {
                isAdded = false;
            }
        } else {
            isAdded = false;
        }
        if (!isAdded) {
            // The cast relies on the decor view being a FrameLayout.
            FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();
            frameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 从根布局中移除view
     *
     * @param view
     */
    public void removeFromRootView(View view) {
        // Removes the view from both the root and the decor view, because addToRootView may have
        // used either one. Removing a view that is not a child does nothing.
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(view);
        }
        FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.removeView(view);
    }
}
