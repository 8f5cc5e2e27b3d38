/*
 * Decides whether the app has gone to the background by counting activity lifecycle callbacks. It
 * keeps two flags in PrefStore, HomeActivity_isOpen and isBackground. When an activity stops while
 * none remain resumed or started and the home screen is open, isBackground is set. The next resume
 * with both flags set posts CODE_GETINfO_AGAIN on the default EventBus and clears isBackground.
 * Destroying HomeActivity clears both flags.
 */
package app.runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.event.Message2;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.lib.log.FLog;

import org.greenrobot.eventbus.EventBus;

import app.helper.PrefStore;

/**
 * Activity生命周期监听器
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Running totals that only grow. Comparing resumed with paused, and started with stopped,
     * tells whether any activity is still resumed or started.
     */
    private int resumed;
    private int paused;
    private int started;
    private int stopped;

    //app是否在前台
    private boolean foreground = false;
    //app是否显示在屏幕前
    private boolean visible = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
        FLog.d("AppLifecycleHandler", "started: " + started);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
        FLog.d("AppLifecycleHandler", "resumed: " + resumed);
        // Marked before the check below, so returning into HomeActivity itself counts as the home
        // screen being open.
        if (activity instanceof HomeActivity) {
            PrefStore.getInstance().putTenantBoolean("HomeActivity_isOpen", true).commit();
        }
        if (PrefStore.getInstance().getTenantBoolean("HomeActivity_isOpen")
                && PrefStore.getInstance().getTenantBoolean("isBackground")) {
            EventBus.getDefault().post(new Message2<>(Message2.CODE_GETINfO_AGAIN, Boolean.TRUE));
            PrefStore.getInstance().putTenantBoolean("isBackground", false).commit();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
        // When switching from A to B, A pauses first (resumed 1, paused 1), so foreground reads
        // false even inside the app; the background decision therefore also needs visible.
        foreground = resumed > paused;
        FLog.d("AppLifecycleHandler", "paused: " + paused);
        FLog.d("AppLifecycleHandler", "application is in foreground: " + foreground);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        FLog.d("AppLifecycleHandler", "stopped: " + stopped);
        // B starts before A stops (started 2, stopped 1), so visible stays true and an in-app
        // switch is not taken as leaving. Pressing Home with one activity gives started 1, stopped
        // 1 and visible false.
        visible = started > stopped;
        FLog.d("AppLifecycleHandler", "application is visible: " + visible + "\n -----------------------------------------");

        //判断应用是否在后台
        if (!foreground && !visible && PrefStore.getInstance().getTenantBoolean("HomeActivity_isOpen", false)) {
            // onActivityResumed reads this flag on the next return to post the info refresh.
            PrefStore.getInstance().putTenantBoolean("isBackground", true).commit();
            FLog.d("AppLifecycleHandler", "用户进入后台");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Resetting both flags keeps a later resume from posting the refresh once the home screen
        // is gone.
        if (activity instanceof HomeActivity) {
            PrefStore.getInstance().putTenantBoolean("HomeActivity_isOpen", false).commit();
            PrefStore.getInstance().putTenantBoolean("isBackground", false).commit();
        }
    }


}
