/*
 * Callable that captures the first resumed activity's window root view as a ViewEntry carrying the
 * activity class name, title, scale and a down-scaled bitmap. setActivityProvider must be called
 * before call, which reads the resumed list from that provider. The bitmap comes from
 * View.createSnapshot through reflection, or from the view's drawing cache if that fails. It is
 * then passed to a single BitmapBuilder at the default density.
 */
package com.nd.cloudatlas.vtrack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.nd.cloudatlas.utils.ActivityUtils;

import tracking.ActivityTracker;
import app.tracking.LevelLogger;
import analytics.track.ViewEntry;
import snapshot.BitmapBuilder;
import com.nd.cloudatlas.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ViewSnapshotTask
    implements Callable<List<ViewEntry>> {
  private static final String TAG = "d";

  private final int targetDensity;
  private final BitmapBuilder builder;

  private ActivityTracker<Activity> activityProvider;

  ViewSnapshotTask() {
    // DENSITY_DEFAULT is 160 dpi, the density every snapshot is scaled toward.
    this.targetDensity = DisplayMetrics.DENSITY_DEFAULT;
    this.builder = new BitmapBuilder();
  }

  // 填充快照图和缩放比例
  private void fillSnapshot(ViewEntry viewEntry) {
    final View view = viewEntry.view;
    Boolean originDrawCache = null;
    Bitmap bitmap = null;
    try {
      Method snapshotMethod = View.class.getDeclaredMethod(
          "createSnapshot",
          Bitmap.Config.class,
          Integer.TYPE,
          Boolean.TYPE);
      // setAccessible lets the non-public method be invoked. Each failure caught below is logged
      // and leaves bitmap null, which triggers the drawing-cache fallback.
      snapshotMethod.setAccessible(true);
      bitmap = (Bitmap) snapshotMethod.invoke(view,
          Bitmap.Config.RGB_565,
          Color.WHITE,
          false);
    } catch (final NoSuchMethodException e) {
      LevelLogger.errorWithCause(TAG, "Can't call createSnapshot, will use drawCache", e);
    } catch (final IllegalArgumentException e) {
      LevelLogger.errorWithCause(TAG, "Can't call createSnapshot with arguments", e);
    } catch (final InvocationTargetException e) {
      LevelLogger.errorWithCause(TAG, "Exception when calling createSnapshot", e);
    } catch (final IllegalAccessException e) {
      LevelLogger.errorWithCause(TAG, "Can't access createSnapshot, using drawCache", e);
    } catch (final ClassCastException e) {
      LevelLogger.errorWithCause(TAG, "createSnapshot didn't return a bitmap?", e);
    }

    if (null == bitmap) {
      try { // 创建Cache快照图
        // The previous cache setting is recorded so it can be switched back afterwards. It stays
        // null when createSnapshot succeeded, which skips the restore.
        originDrawCache = view.isDrawingCacheEnabled();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        bitmap = view.getDrawingCache();
      } catch (final RuntimeException e) {
        LevelLogger.errorWithCause(TAG, "Can't take a bitmap snapshot of view " + view +
            ", skipping for now.", e);
      }
    }

    float scale = 1.0f;

    if (null != bitmap) { // 计算缩放比例，生成更小版本的快照
      final int bitmapDensity = bitmap.getDensity();
      if (Bitmap.DENSITY_NONE != bitmapDensity) {
        // Example: a 1080x1920 bitmap at 480 dpi gives scale 160/480 ≈ 0.333 and a 360x640 target
        // after adding 0.5 and truncating. DENSITY_NONE keeps the scale at 1 and the original
        // size.
        scale = (float) targetDensity / (float) bitmapDensity;
      }

      final int originalWidth = bitmap.getWidth();
      final int originalHeight = bitmap.getHeight();
      final int scaledWidth = (int) (bitmap.getWidth() * scale + 0.5);
      final int scaledHeight = (int) (bitmap.getHeight() * scale + 0.5);
      // A zero-sized bitmap, or a scale that rounds a side down to 0, skips building, though scale
      // and builder are still stored on the entry.
      if (originalWidth > 0 && originalHeight > 0 && scaledWidth > 0 && scaledHeight > 0) {
        builder.build(scaledWidth, scaledHeight, targetDensity, bitmap);
      }
    }

    // 恢复DrawingCache原来的关闭状态
    if (null != originDrawCache && !originDrawCache) {
      view.setDrawingCacheEnabled(false);
    }

    viewEntry.scale = scale;
    // Each entry refers to this task's one BitmapBuilder instance, not a per-entry builder.
    viewEntry.tracker = builder;
  }

  @Override
  public List<ViewEntry> call() throws Exception {
    List<ViewEntry> rootViews = new ArrayList<>();
    // 获得获取焦点的activity
    List<Activity> resumedActivityList = activityProvider.getResumedActivities();
    Logger.info("获取快照时获得焦点的activity:" + resumedActivityList);
    // With no resumed activity the list is returned empty; otherwise it holds exactly one entry,
    // for the first resumed activity.
    if (null != resumedActivityList && !resumedActivityList.isEmpty()) {
      final Activity activity = resumedActivityList.get(0);
      final String activityName = activity.getClass().getCanonicalName();
      final View decorView = activity.getWindow()
          .getDecorView();
      final View rootView = decorView.getRootView();
      final ViewEntry viewEntry = new ViewEntry(activityName, rootView);
      viewEntry.label = ActivityUtils.getActivityTitle(activity);
      fillSnapshot(viewEntry);
      rootViews.add(viewEntry);
    }
    return rootViews;
  }

  void setActivityProvider(ActivityTracker<Activity> value) {
    activityProvider = value;
  }
}
