/*
 * Turns a ScrollView into a pull-to-refresh and load-more container. At inflation the single
 * layout child is moved into a vertical wrapper below an XListViewHeader, so the header scrolls
 * with the content. Touches go to the header first; it reports whether a pull is in progress or a
 * refresh was released, and a release sets the refreshing flag and calls the listener. Scrolling
 * to the bottom of the wrapper sets the loading flag and asks for more. Both flags block further
 * requests until stopRefresh clears them and resets the header.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view with pull-down refresh: its content (the one child given in the layout) gets the
 * pull header above it; the screen ends a refresh with {@link #stopRefresh()}. Reaching the
 * bottom asks for more when auto load is on.
 */
public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final XListViewHeader header;
    private IXScrollViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoLoadEnable = true;
    /**
     * refreshing and loading are set in the touch and scroll handlers and cleared only by
     * stopRefresh; while either is set, no second onRefresh or onLoadMore is sent.
     */
    private boolean refreshing;
    private boolean loading;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new XListViewHeader(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (content != null) {
            // The content must leave the ScrollView before it joins the wrapper. A view can have
            // only one parent, and ScrollView takes only one child, which becomes the wrapper.
            removeView(content);
            wrapper.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIXScrollViewListener(IXScrollViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** Whether reaching the bottom asks for more by itself. */
    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    /** Whether the view shows the over-scroll glow past either end of its content. */
    public void setEnableFullScroll(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void stopRefresh() {
        refreshing = false;
        loading = false;
        header.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The header may start a pull only when pulling is enabled, no refresh is running and the
        // view is scrolled to the very top.
        int touch = header.onTouch(ev, pullRefreshEnable && !refreshing && getScrollY() == 0);
        if (touch == XListViewHeader.TOUCH_PULL) {
            // The event is consumed during a pull so that ScrollView does not also scroll the
            // content.
            return true;
        }
        if (touch == XListViewHeader.TOUCH_REFRESH) {
            refreshing = true;
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Child 0 is the wrapper, so its height includes the header. Example: with a 2000 px
        // wrapper and an 800 px view, at t = 1200 the bottom edge reaches 2000 and one load is
        // requested.
        View content = getChildAt(0);
        if (content != null && autoLoadEnable && pullLoadEnable && !loading && !refreshing
                && t + getHeight() >= content.getHeight() && listener != null) {
            loading = true;
            listener.onLoadMore();
        }
    }
}
