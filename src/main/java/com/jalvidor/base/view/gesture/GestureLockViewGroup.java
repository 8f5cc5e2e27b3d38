/*
 * Draws a 3x3 grid of nodes and turns touches into a gesture string. Touches update path and the
 * last touch point, onGestureDrawn decides on lift what the gesture means, and onDraw paints the
 * nodes and the lines joining them. The caller checks the reported password and calls resetView
 * after a wrong one, and only that spends tries. A timeout, when set, clears a gesture that is
 * started but not lifted in time.
 */
package com.jalvidor.base.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine-node gesture lock. A gesture is the node numbers 1 to 9 in the order they were joined.
 * In setting mode a gesture is drawn twice to set it; otherwise each gesture goes to the
 * GestureListener, limited to a number of tries when a try limit is set.
 */
public class GestureLockViewGroup extends View {
    /**
     * Node numbers in joining order with no repeats; shared by touch handling and drawing.
     */
    private final List<Integer> path = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX, touchY;

    private boolean settingMode;
    /**
     * The first drawing while setting, or null while waiting for it.
     */
    private String firstPassword;
    private String password = "";
    private boolean showPath = true;

    private int retryTimes;
    private boolean retryTimeLimit;
    private GestureTimeoutListener maxTryListener;

    private int timeoutSeconds;
    private GestureTimeoutListener timeoutListener;
    /**
     * Posted on touch-down only when a timeout listener is set, and removed on lift.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            clearGesture();
            timeoutListener.onTimeout();
        }
    };

    private GestureListener gestureListener;
    private GesturePasswordSettingListener settingListener;

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    /** Starts setting a new password: the next two gestures must be the same. */
    public void startPasswordSetting() {
        settingMode = true;
        firstPassword = null;
    }

    public void setInPasswordSettingMode(boolean settingMode) {
        this.settingMode = settingMode;
        firstPassword = null;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setRetryTimeLimit(boolean retryTimeLimit) {
        this.retryTimeLimit = retryTimeLimit;
    }

    /** Allows this many failed tries (each counted by resetView); then the listener is told. */
    public void setMaxTryTimes(int maxTryTimes, GestureTimeoutListener listener) {
        // Also turns the limit on, unlike setRetryTimes, which only sets the count.
        retryTimes = maxTryTimes;
        retryTimeLimit = true;
        maxTryListener = listener;
    }

    /** A gesture not finished within this many seconds is cleared and the listener is told. */
    public void setTimeoutListener(int seconds, GestureTimeoutListener listener) {
        timeoutSeconds = seconds;
        timeoutListener = listener;
    }

    public void setGestureEventListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setGesturePasswordSettingListener(GesturePasswordSettingListener listener) {
        settingListener = listener;
    }

    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
        invalidate();
    }

    /** The last gesture drawn. */
    public String getPassword() {
        return password;
    }

    public void clearGesture() {
        path.clear();
        invalidate();
    }

    /** After a failed try: clears the gesture and counts the try against the limit. */
    public void resetView() {
        clearGesture();
        if (retryTimeLimit) {
            // e.g. with 3 tries, the third resetView takes retryTimes to 0 and the listener fires;
            // it fires again on each later reset while the count stays at or below 0.
            retryTimes--;
            if (retryTimes <= 0 && maxTryListener != null) {
                maxTryListener.onTimeout();
            }
        }
    }

    private float cell() {
        // A third of the shorter side, so the grid is a square in the top-left corner.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /** The node (1 to 9) under the point, or 0. */
    private int nodeAt(float x, float y) {
        float cell = cell();
        int col = (int) (x / cell), row = (int) (y / cell);
        if (col < 0 || col > 2 || row < 0 || row > 2) return 0;
        float dx = x - (col + 0.5f) * cell, dy = y - (row + 0.5f) * cell;
        // A point joins a node only within a third of a cell from its centre; e.g. with cell 90
        // that is within 30 px. Nodes number row by row, so row 1, column 2 (from 0) is 6.
        return dx * dx + dy * dy <= cell * cell / 9f ? row * 3 + col + 1 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.clear();
                if (timeoutListener != null) {
                    removeCallbacks(timeout);
                    postDelayed(timeout, timeoutSeconds * 1000L);
                }
                // fall through: the touched node joins the gesture
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(touchX, touchY);
                // Only nodes the touch point actually lands on are added, and a node already
                // joined is skipped.
                if (node != 0 && !path.contains(node)) path.add(node);
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(timeout);
                if (!path.isEmpty()) onGestureDrawn();
                break;
        }
        // Redraws on every event so the line follows the finger; returning true keeps the rest of
        // the touch coming here.
        invalidate();
        return true;
    }

    private void onGestureDrawn() {
        StringBuilder drawn = new StringBuilder();
        for (int node : path) drawn.append(node);
        password = drawn.toString();
        if (settingMode) {
            if (firstPassword == null) {
                // If onGestureRetry returns false for the node count, the drawing is dropped and
                // the next one is again treated as the first.
                if (settingListener == null || settingListener.onGestureRetry(path.size())) {
                    firstPassword = password;
                }
            } else if (firstPassword.equals(password)) {
                // Either way the second drawing ends the round: a match reports onGestureSet, a
                // mismatch reports onFail, and both go back to waiting for a first drawing.
                firstPassword = null;
                if (settingListener != null) settingListener.onGestureSet(password);
            } else {
                firstPassword = null;
                if (settingListener != null) settingListener.onFail();
            }
            clearGesture();
        } else if (retryTimeLimit && retryTimes <= 0) {
            clearGesture();
            if (maxTryListener != null) maxTryListener.onTimeout();
        } else if (gestureListener != null) {
            gestureListener.onGestureEvent(true, retryTimes, password);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        for (int i = 1; i <= 9; i++) {
            boolean on = showPath && path.contains(i);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? Color.rgb(30, 136, 229) : Color.GRAY);
            // Node i sits at column (i-1)%3 and row (i-1)/3; e.g. node 5 is centred 1.5 cells in
            // each way, with a radius of a third of a cell.
            canvas.drawCircle(((i - 1) % 3 + 0.5f) * cell, ((i - 1) / 3 + 0.5f) * cell, cell / 3f, paint);
        }
        if (!showPath || path.isEmpty()) return;
        paint.setColor(Color.rgb(30, 136, 229));
        for (int i = 0; i < path.size(); i++) {
            int from = path.get(i) - 1;
            float x = (from % 3 + 0.5f) * cell, y = (from / 3 + 0.5f) * cell;
            // The last node's line runs to the last touch point, so after lift it points to where
            // the finger left until the path is cleared.
            float toX = touchX, toY = touchY;
            if (i + 1 < path.size()) {
                int to = path.get(i + 1) - 1;
                toX = (to % 3 + 0.5f) * cell;
                toY = (to / 3 + 0.5f) * cell;
            }
            canvas.drawLine(x, y, toX, toY, paint);
        }
    }
}
