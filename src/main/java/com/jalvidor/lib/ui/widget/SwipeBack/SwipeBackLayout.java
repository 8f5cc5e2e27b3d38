/*
 * Wraps an activity's content so a ViewDragHelper can drag it sideways. A drag may only start
 * within edgeSize pixels of an enabled edge; on release the content settles back to 0 or fully off
 * screen depending on how far it went. computeScroll drives the settle animation and, once the
 * content has left the screen, finishes the activity with no exit animation.
 */
package com.jalvidor.lib.ui.widget.SwipeBack;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Holds a screen's content so it can be dragged sideways from an edge; let go past a third of
 * the width, it slides off and the screen closes.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    /**
     * Left by default; fromEdge and the clamping rules read this field, and setEdgeTrackingEnabled
     * also passes it to the helper.
     */
    private int edgeFlags = EDGE_LEFT;
    /**
     * 20 dp in pixels by default; at density 3.0 that is 60 px.
     */
    private int edgeSize;
    private boolean enabled = true;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /** How far from the edge a drag may start, in pixels. */
    public void setEdgeSize(int px) {
        edgeSize = px;
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Moves the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child is moved under this layout, and this layout is then added
        // to the decor, so the content stays on screen and can now be dragged.
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        if (content == null) {
            return;
        }
        // Slides left when the right edge is enabled and right otherwise; computeScroll then
        // finishes the activity once the content has left the screen.
        int left = (edgeFlags & EDGE_RIGHT) != 0 ? -getWidth() : getWidth();
        dragHelper.smoothSlideViewTo(content, left, 0);
        invalidate();
    }

    private boolean fromEdge(MotionEvent ev) {
        float x = ev.getX();
        return ((edgeFlags & EDGE_LEFT) != 0 && x <= edgeSize)
                || ((edgeFlags & EDGE_RIGHT) != 0 && x >= getWidth() - edgeSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked against the edge; once a drag has begun, later events go to
        // the helper wherever they fall.
        if (!enabled || (ev.getAction() == MotionEvent.ACTION_DOWN && !fromEdge(ev))) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (content != null && activity != null && Math.abs(content.getLeft()) >= getWidth() && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Right edge alone allows left from -width to 0, left edge alone allows 0 to width,
            // and both edges allow the full range either way.
            if ((edgeFlags & EDGE_RIGHT) != 0 && (edgeFlags & EDGE_LEFT) == 0) {
                return Math.min(0, Math.max(left, -getWidth()));
            }
            if ((edgeFlags & EDGE_LEFT) != 0 && (edgeFlags & EDGE_RIGHT) == 0) {
                return Math.max(0, Math.min(left, getWidth()));
            }
            return Math.max(-getWidth(), Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int left = child.getLeft();
            // Past a third of the width the view goes fully off toward the side it was dragged to,
            // otherwise back to 0; at width 900, left 301 settles to 900 and left 300 settles to
            // 0.
            int target = Math.abs(left) > getWidth() / 3 ? (left > 0 ? getWidth() : -getWidth()) : 0;
            dragHelper.settleCapturedViewAt(target, 0);
            invalidate();
        }
    }
}
