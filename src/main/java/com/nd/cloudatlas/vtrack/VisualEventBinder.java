/*
 * Keeps event bindings attached to the foreground activity. visitorMap maps activity canonical
 * class names to ViewVisitor lists, and editBindingSet holds the live ViewTreeVisitor wrappers on
 * the first resumed activity's root view. Resume records the activity and binds. Pause removes it,
 * cleans every binding and rebinds whatever is still resumed, and updateBindings swaps the whole
 * map in the same way. Binding runs on the main looper and is skipped while visual tracking is
 * disabled.
 */
package com.nd.cloudatlas.vtrack;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nd.cloudatlas.CloudAtlasImpl;

import tracking.ActivityTracker;
import app.tracking.LevelLogger;
import visitor.ViewVisitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class VisualEventBinder extends ActivityTracker<Activity> {
  private static final String TAG = "b";

  private final Handler handler;
  private final Set<ViewTreeVisitor> editBindingSet;
  private final Map<String, List<ViewVisitor>> visitorMap;

  VisualEventBinder() {
    // Handler on the main looper, shared with every ViewTreeVisitor so their cleanup also runs on
    // the UI thread.
    this.handler = new Handler(Looper.getMainLooper());
    this.visitorMap = new HashMap<>();
    this.editBindingSet = new HashSet<>();
  }

  private void bindEvents(View rootView, List<ViewVisitor> visitors) {
    // Each call adds new ViewTreeVisitors, which stay in the set until onPaused or updateBindings
    // cleans them up.
    synchronized (editBindingSet) {
      for (final ViewVisitor visitor : visitors) {
        final ViewTreeVisitor viewTreeVisitor = new ViewTreeVisitor(rootView, visitor, handler);
        editBindingSet.add(viewTreeVisitor);
      }
    }
  }

  private void scheduleBinding() {
    if (!CloudAtlasImpl.vTrackIsEnabled()) {
      LevelLogger.warn(TAG, "可视化埋点功能关闭，不生效可视化埋点事件");
      return;
    }

    // On the main thread the binding runs inline; from any other thread it is posted, so the view
    // tree is touched only on the UI thread.
    if (Thread.currentThread() == handler.getLooper().getThread()) {
      bindResumedActivity();
    } else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          bindResumedActivity();
        }
      });
    }
  }

  private void bindResumedActivity() {
    final List<Activity> resumedActivityList = getResumedActivities();
    LevelLogger.debug(TAG, "在获得焦点的activity上应用事件绑定,resumedActivitySet:" + resumedActivityList);
    if (null != resumedActivityList && !resumedActivityList.isEmpty()) {
      // Only the first activity in the resumed list is bound, and an activity with no entry in
      // visitorMap gets no bindings.
      final Activity activity = resumedActivityList.get(0);
      final String activityName = activity.getClass().getCanonicalName();
      final View decorView = activity.getWindow()
          .getDecorView();
      final View rootView = decorView.getRootView();

      List<ViewVisitor> newEditVisitors;
      synchronized (visitorMap) {
        newEditVisitors = visitorMap.get(activityName);
      }
      if (null != newEditVisitors && !newEditVisitors.isEmpty()) {
        LevelLogger.debug(TAG,
            "activity:" + activityName + "绑定事件个数为" + newEditVisitors.size());
        bindEvents(rootView, newEditVisitors);
      } else {
        LevelLogger.debug(TAG, "activity:" + activityName + "绑定事件个数为" + 0);
      }
    }
  }

  public void onResumed(Activity activity) {
    super.addResumedActivity(activity);
    scheduleBinding();
  }

  public void onPaused(Activity activity) {
    // Pausing cleans up the bound visitors; any activity still resumed is bound again.
    super.removeResumedActivity(activity);
    cleanUpBindings();
    scheduleBinding();
  }

  void updateBindings(Map<String, List<ViewVisitor>> newEdits) {
    LevelLogger.debug(TAG, "设置绑定事件数据,newEdits:" + newEdits.size() + ",mEditBindingSet:"
        + editBindingSet.size() + ",mVisitorMap:" + visitorMap.size());
    // Existing wrappers are cleaned before the map is replaced, so none from the previous
    // configuration stays attached.
    cleanUpBindings();

    synchronized (visitorMap) {
      visitorMap.clear();
      visitorMap.putAll(newEdits);
    }
    scheduleBinding();
  }

  private void cleanUpBindings() {
    synchronized (editBindingSet) {
      final Iterator<ViewTreeVisitor> iterator = editBindingSet.iterator();
      while (iterator.hasNext()) {
        final ViewTreeVisitor listener = iterator.next();
        // Each wrapper leaves the set before its cleanup is run or posted, so the set holds only
        // wrappers that have not been cleaned.
        iterator.remove();
        listener.cleanUpSafely();
      }
    }
  }
}
