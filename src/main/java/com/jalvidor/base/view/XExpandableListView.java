/*
 * Adds pull-to-refresh and load-more to an ExpandableListView. An XListViewHeader, added as a
 * non-selectable header, reads every touch and reports whether it is being pulled or has triggered
 * a refresh. Scrolling to the last row triggers onLoadMore. One refreshing flag covers both
 * actions, so neither starts while the other runs, and stopRefresh clears it for either.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.jalvidor.base.thirdpart.list.XListViewHeader;

/**
 * An expandable list with pull-down refresh; the screen ends a refresh with
 * {@link #stopRefresh(boolean)}.
 */
public class XExpandableListView extends ExpandableListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final XListViewHeader header;
    private XListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;

    public XExpandableListView(Context context) {
        this(context, null);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new XListViewHeader(context);
        addHeaderView(header, null, false);
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** Ends a refresh; noMore says there is nothing further to load. */
    public void stopRefresh(boolean noMore) {
        refreshing = false;
        header.reset();
        if (noMore) {
            pullLoadEnable = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pulling is allowed only when refresh is on, nothing is loading and the list is at its
        // first row, the header.
        int touch = header.onTouch(ev, pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0);
        if (touch == XListViewHeader.TOUCH_PULL) {
            // A pull consumes the event, so the list does not scroll while the header is being
            // stretched.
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
        if (pullLoadEnable && !refreshing && listener != null && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount()) {
            refreshing = true;
            listener.onLoadMore();
        }
    }
}
