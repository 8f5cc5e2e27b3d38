/*
 * Turns the raw touch stream from XListView into a visible header height, stored as the height in
 * the inflated container's layout params. It also keeps a state of normal, ready or refreshing
 * that drives the hint text and the progress bar. onTouch returns a code telling the list whether
 * it took the move and whether a refresh must start; lastY carries the previous finger position
 * between calls. Once refreshing, the header holds at refreshHeight and ignores moves until reset
 * is called.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.ms.R;

/**
 * The pull-down header of {@link XListView}: its visible height follows the finger, its hint says
 * whether letting go refreshes, and it shows when the list was last refreshed.
 */
public class XListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    /** What {@link #onTouch} made of a touch: the header took the move, or letting go starts a refresh. */
    public static final int TOUCH_PULL = 1;
    public static final int TOUCH_REFRESH = 2;
    /**
     * Finger travel is divided by this, so the header grows more slowly than the finger: a
     * 90-pixel move adds 50 pixels.
     */
    private static final float DRAG_RATE = 1.8f;

    private final View container;
    private final TextView hintView;
    private final TextView timeView;
    private final ProgressBar progressBar;
    private final int refreshHeight;
    private int state = STATE_NORMAL;
    /**
     * Previous raw Y of the finger, -1 when no touch is being tracked.
     */
    private float lastY = -1;

    public XListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        container = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        // Height 0 hides the header until a pull opens it.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        hintView = container.findViewById(R.id.xlistview_header_hint);
        timeView = container.findViewById(R.id.xlistview_header_time);
        progressBar = container.findViewById(R.id.xlistview_header_progress);
        // Height past which letting go refreshes: 60 dp, for example 180 pixels at density 3.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /**
     * Follows a touch of the owning view; canPull says its content is at the top and refreshing is
     * allowed. Returns TOUCH_PULL, TOUCH_REFRESH or 0 (the owner handles the touch itself).
     */
    public int onTouch(MotionEvent ev, boolean canPull) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the header's own growth would otherwise shift
                // the view-relative Y during the pull.
                lastY = ev.getRawY();
                return 0;
            case MotionEvent.ACTION_MOVE:
                // With no DOWN seen (lastY -1), the first move counts as zero.
                float deltaY = ev.getRawY() - (lastY == -1 ? ev.getRawY() : lastY);
                lastY = ev.getRawY();
                // A downward move opens the header; once it is open, upward moves shrink it too,
                // and the list scrolls again only when the height is back at 0.
                if (canPull && state != STATE_REFRESHING && (getVisibleHeight() > 0 || deltaY > 0)) {
                    setVisibleHeight((int) (getVisibleHeight() + deltaY / DRAG_RATE));
                    setState(getVisibleHeight() > refreshHeight ? STATE_READY : STATE_NORMAL);
                    return TOUCH_PULL;
                }
                return 0;
            default:
                lastY = -1;
                // UP, CANCEL and every other action end the pull; a header that is refreshing or
                // already closed is left alone.
                if (state == STATE_REFRESHING || getVisibleHeight() == 0) {
                    return 0;
                }
                // Let go past refreshHeight, the header locks at exactly refreshHeight and the
                // caller starts the refresh; short of it, the header closes.
                if (getVisibleHeight() > refreshHeight) {
                    setState(STATE_REFRESHING);
                    setVisibleHeight(refreshHeight);
                    return TOUCH_REFRESH;
                }
                setVisibleHeight(0);
                return 0;
        }
    }

    /** Closes the header once a refresh has ended. */
    public void reset() {
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            hintView.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_REFRESHING) {
            hintView.setText(R.string.xlistview_header_hint_loading);
        } else {
            hintView.setText(R.string.xlistview_header_hint_normal);
        }
    }

    public void setTime(CharSequence time) {
        timeView.setText(time);
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Negative heights become 0, so a long upward drag leaves the header closed.
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }
}
