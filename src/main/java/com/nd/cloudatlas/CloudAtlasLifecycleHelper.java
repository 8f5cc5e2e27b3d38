/*
 * Drives periodic uploads from activity lifecycle callbacks. A lazily built static IntervalTimer
 * calls CloudAtlas.flush on each tick; activity creation starts the timer and activity start
 * resumes it. Resumed and paused events are forwarded to CloudAtlas. A per-instance count of
 * started activities detects when the app goes to the background, which triggers an upload and
 * pauses the timer.
 */
package com.nd.cloudatlas;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nd.cloudatlas.utils.IntervalTimer;

/**
 * 手动启动定时同步计时器，需要调用 limitStart() 方法。
 */
@TargetApi(14)
public final class CloudAtlasLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private final static String TAG = CloudAtlasLifecycleHelper.class.getSimpleName();

    private static IntervalTimer countTimer;

    /**
     * The default tick interval is 120 * 1000 = 120,000 ms, which is two minutes. Only
     * setIntervalMillis changes it.
     */
    private static long INTERVAL_MILLIS = 120 * 1000;

    /**
     * Counts activities between onActivityStarted and onActivityStopped; zero means none are
     * visible.
     */
    private int mFinalCount;

    /**
     * 上传策略计时器
     */
    public static IntervalTimer getCountTimer() {
        if (countTimer == null) {
            countTimer = new IntervalTimer(INTERVAL_MILLIS) {
                @Override
                public void onStart(long millisLimit) {
                }

                @Override
                public void onPause(long remaining) {
                }

                @Override
                public void onResume(long remaining) {
                }

                @Override
                public void onCancel(long remaining) {
                }

                @Override
                public void onTick(long millisTick) {
                    CloudAtlas.flush();
                }
            };
        }

        return countTimer;
    }

    /**
     * 设置时间间隔 ， 调用setUploadInterval方法无效了
     *
     * @param milliSecond
     */
    public static void setIntervalMillis(long milliSecond) {
        // Zero is ignored. Any other value replaces the timer, because the interval is passed only
        // to the timer's constructor, so the old timer is cancelled and dropped and a new one is
        // started.
        if (milliSecond != 0) {
            INTERVAL_MILLIS = milliSecond;
            getCountTimer().cancel();
            countTimer = null;
            getCountTimer().limitStart();
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // limitStart Timer
        getCountTimer().limitStart();

    }

    @Override
    public void onActivityStarted(Activity activity) {

        ++mFinalCount;

        // resume Timer
        getCountTimer().resume();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CloudAtlas.onResume(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        CloudAtlas.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

        --mFinalCount;

        // app 切换到后台
        if (0 == mFinalCount) {
            CloudAtlas.uploadData(activity);
            // pause Timer
            getCountTimer().pause();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
