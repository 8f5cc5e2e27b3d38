/*
 * Runs one ViewVisitor over a root view right away and again after every global layout pass, until
 * it is cleaned up. The view is held weakly, so once it is collected, later runs do nothing.
 * Cleanup finishes the visitor, removes the layout listener and marks the instance dead.
 * cleanUpSafely ensures cleanup happens on the handler's thread.
 */
package com.nd.cloudatlas.vtrack;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import app.tracking.LevelLogger;
import visitor.ViewVisitor;

import java.lang.ref.WeakReference;

// 绑定的核心
class ViewTreeVisitor implements ViewTreeObserver.OnGlobalLayoutListener,
    Runnable {
  private static final String TAG = ViewTreeVisitor.class.getSimpleName();

  private final ViewVisitor mVisitor;
  private final WeakReference<View> mViewRef;
  private final Handler mHandler;
  private boolean mAlive;

  ViewTreeVisitor(View rootView, ViewVisitor visitor, Handler handler) {
    mVisitor = visitor;
    mViewRef = new WeakReference<>(rootView);
    mHandler = handler;
    mAlive = true;

    // The listener is added only while the observer is alive, and the first visit runs inside the
    // constructor on the caller's thread.
    final ViewTreeObserver observer = rootView.getViewTreeObserver();
    if (observer.isAlive()) {
      observer.addOnGlobalLayoutListener(this);
    }
    run();
  }

  /**
   * 注意，该方法可能会多次调用
   */
  private void cleanUp() {// 在UI线程调用
    LevelLogger.debug(TAG, mVisitor.getName() + " cleanUp,mAlive:" + mAlive);
    if (!mAlive) {// 已清理过则直接返回
      return;
    }

    // finish runs before the view lookup, so the visitor is finished even when the root view has
    // already been collected.
    mVisitor.finish();

    final View view = mViewRef.get();
    if (null == view) {
      return;
    }

    final ViewTreeObserver observer = view.getViewTreeObserver();
    if (observer.isAlive()) {
      // removeOnGlobalLayoutListener exists only from API 16; older releases use the earlier
      // spelling.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        observer.removeOnGlobalLayoutListener(this);
      } else {
        observer.removeGlobalOnLayoutListener(this);
      }
    }
    mAlive = false;
  }

  // 清理操作也放到UI线程中进行
  void cleanUpSafely() {
    if (Thread.currentThread() == mHandler.getLooper().getThread()) {
      cleanUp();
    } else {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          cleanUp();
        }
      });
    }
  }

  // UI线程调用此方法
  @Override
  public void onGlobalLayout() {
    LevelLogger.debug(TAG, mVisitor.getName() + " onGlobalLayout");
    run();
  }

  @Override
  public void run() {
    LevelLogger.debug(TAG, mVisitor.getName() + " run,mAlive:" + mAlive);
    if (!mAlive) {
      return;
    }

    final View view = mViewRef.get();
    if (null == view) {
      return;
    }

    long startVisitor = System.currentTimeMillis();
    // Exceptions from the visitor are logged and not rethrown, so a failing visit does not
    // propagate into the layout pass that called onGlobalLayout.
    try {
      mVisitor.visit(view);
    } catch (Exception e) {
      LevelLogger.errorWithCause(TAG, "visit occurs exception:" + e.getMessage(), e);
    } finally {
      long endVisitor = System.currentTimeMillis();
      LevelLogger.debug(TAG, mVisitor.getName() + " visit cost " + (endVisitor - startVisitor) + " ms");
    }
  }
}
