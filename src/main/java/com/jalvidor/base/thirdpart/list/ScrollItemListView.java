/*
 * Tracks one touch sequence inside the list's own onTouchEvent. DOWN finds the row's tagged views;
 * MOVE decides, once per gesture, that the touch is a horizontal swipe and then moves the
 * content's left margin; UP or CANCEL snaps the row open or shut. While a swipe is on, the base
 * list, and with it XListView's pull and scrolling, is sent a CANCEL and sees no more of the
 * gesture. Only one row stays open: openContent remembers it, and a touch anywhere else closes it
 * first.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * An {@link XListView} whose rows slide left to show a delete button. In a row the sliding view
 * is tagged "nor_delete" and the button "delete"; the slide is the left margin of the content.
 */
public class ScrollItemListView extends XListView {
    /**
     * Distance in pixels a finger must move before the movement can count as a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private View content;
    /**
     * Width of the row's delete view, measured at DOWN; the slide runs from 0 down to minus this
     * value.
     */
    private int deleteWidth;
    private boolean swiping;
    /**
     * Content view of the row left open, or null when every row is closed.
     */
    private View openContent;

    public ScrollItemListView(Context context) {
        this(context, null);
    }

    public ScrollItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Closes the row that is slid open, if any. */
    public void resetScrollState() {
        if (openContent != null) {
            setLeftMargin(openContent, 0);
            openContent = null;
        }
        swiping = false;
    }

    private static void setLeftMargin(View v, int margin) {
        // The cast relies on DOWN having accepted only content views whose params are
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        lp.leftMargin = margin;
        v.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                content = null;
                int pos = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position; subtracting the first visible
                // position turns it into a child index.
                View row = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
                if (row != null) {
                    View c = row.findViewWithTag("nor_delete");
                    View d = row.findViewWithTag("delete");
                    if (c != null && d != null && c.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        content = c;
                        deleteWidth = d.getWidth();
                    }
                }
                // Touching another row, or no row, closes the open one; touching the open row
                // itself keeps it open so it can be slid shut.
                if (openContent != null && openContent != content) {
                    resetScrollState();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe starts only when the horizontal move passes the slop and exceeds the
                // vertical one, so vertical scrolls stay with the list.
                if (content != null && !swiping && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // The base list gets a CANCEL so it drops any press or scroll it had begun for
                    // this touch.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // An open row starts from -deleteWidth: with width 200, dragging an open row
                    // 50 pixels right gives -150, and the margin is clamped to [-200, 0].
                    int base = content == openContent ? -deleteWidth : 0;
                    setLeftMargin(content, (int) Math.max(-deleteWidth, Math.min(0, base + dx)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    int margin = ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).leftMargin;
                    // More than half the button showing opens the row: with width 200, a margin of
                    // -120 opens and -80 closes.
                    boolean open = margin < -deleteWidth / 2;
                    setLeftMargin(content, open ? -deleteWidth : 0);
                    openContent = open ? content : null;
                    return true;
                }
                break;
            default:
                break;
        }
        // Unclaimed events, DOWN included, go on to XListView's pull and scroll handling.
        return super.onTouchEvent(ev);
    }
}
