/*
 * Lifecycle callback that forwards only activity resume and pause to the owner's
 * visualEventBinder, logging how long each forwarded call took, and ignores every other lifecycle
 * event. The owner must already hold a non-null visualEventBinder when the first resume or pause
 * arrives, because the field is read on each of these callbacks.
 */
package com.nd.cloudatlas.vtrack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.tracking.LevelLogger;

// 监听Activity生命周期函数
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
  private static final String TAG = ActivityLifecycleTracker.class.getSimpleName();

  private ImageLoader owner;

  ActivityLifecycleTracker(ImageLoader owner) {
    this.owner = owner;
  }

  @Override
  public void onActivityPaused(Activity activity) {
    String activityName = activity.getClass().getCanonicalName();
    // The timing wraps only the binder call, so the logged cost covers removing the activity,
    // cleaning its bindings and rebinding.
    long startTime = System.currentTimeMillis();
    LevelLogger.debug(TAG, "onActivityPaused start,activity:" + activityName);
    owner.visualEventBinder.onPaused(activity);
    long endTime = System.currentTimeMillis();
    LevelLogger.info(TAG, "onActivityPaused end,activity:" + activityName + ",cost " +
        (endTime - startTime) + "ms");
  }

  @Override
  public void onActivityResumed(Activity activity) {
    String activityName = activity.getClass().getCanonicalName();
    // The canonical class name appears only in the log here; the binder keys its visitor lists by
    // the same name.
    long startTime = System.currentTimeMillis();
    LevelLogger.debug(TAG, "onActivityResumed start,activity:" + activityName);
    owner.visualEventBinder.onResumed(activity);
    long endTime = System.currentTimeMillis();
    LevelLogger.info(TAG, "onActivityResumed end,activity:" + activityName + ",cost " +
        (endTime - startTime) + "ms");
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // do nothing
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // do nothing
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // do nothing
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    // do nothing
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // do nothing
  }
}
