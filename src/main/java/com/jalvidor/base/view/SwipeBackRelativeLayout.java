/*
 * Watches every touch passing through this layout without consuming it. It calls
 * moveToPreviousClass when a touch lifts far enough to the right of where it went down. Children
 * still get all events, because the check runs before super.dispatchTouchEvent.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout that goes back a step when swiped to the right.
 */
public class SwipeBackRelativeLayout extends RelativeLayout {

    public interface PullBackListener {
        void moveToPreviousClass();
    }

    private PullBackListener listener;
    private final int minDistance;
    private float downX;
    private float downY;

    public SwipeBackRelativeLayout(Context context) {
        this(context, null);
    }

    public SwipeBackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six times the system touch slop, so taps and small drags never count.
        minDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
    }

    public void setPullBack(PullBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // Needs a rightward move beyond minDistance that is more than twice the vertical
                // movement; e.g. dx 200 with dy 90 counts, and dx 200 with dy 110 does not.
                if (listener != null && dx > minDistance && dx > 2 * Math.abs(ev.getY() - downY)) {
                    listener.moveToPreviousClass();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
