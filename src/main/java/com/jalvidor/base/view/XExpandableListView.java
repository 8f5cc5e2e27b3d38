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

    private static final float DRAG_RATE = 1.8f;
    private final XListViewHeader header;
    private final int refreshHeight;
    private XListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private float lastY = -1;

    public XExpandableListView(Context context) {
        this(context, null);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new XListViewHeader(context);
        addHeaderView(header, null, false);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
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
        header.setState(XListViewHeader.STATE_NORMAL);
        header.setVisibleHeight(0);
        if (noMore) {
            pullLoadEnable = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - (lastY == -1 ? ev.getRawY() : lastY);
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    header.setVisibleHeight((int) (header.getVisibleHeight() + deltaY / DRAG_RATE));
                    header.setState(header.getVisibleHeight() > refreshHeight
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && header.getVisibleHeight() > refreshHeight) {
                    refreshing = true;
                    header.setState(XListViewHeader.STATE_REFRESHING);
                    header.setVisibleHeight(refreshHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    header.setVisibleHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pullLoadEnable && !refreshing && listener != null && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount()) {
            listener.onLoadMore();
        }
    }
}
