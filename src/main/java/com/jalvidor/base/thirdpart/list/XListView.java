/*
 * Puts an XListViewHeader above the rows and a footer below them. onTouchEvent passes every touch
 * to the header first, and the header's answer decides whether the list scrolls, the header grows,
 * or a refresh starts. Load-more starts from a footer click or from scrolling stopping with the
 * last row in view. The refreshing, loading and noMoreData flags keep only one request running at
 * a time, and updateFooter rebuilds the footer text from them after each change. The list is its
 * own scroll listener and forwards events to the one set through setOnScrollListener.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.ms.R;

/**
 * A list with pull-down refresh and load-more at its end. The listener hears when a pull starts,
 * when a refresh is asked for and when the next page is wanted; the screen ends both with
 * {@link #stopLoadMore(boolean)}, saying whether more pages remain.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onStartPullDown();
    }

    private IXListViewListener listener;
    /**
     * setOnScrollListener stores the outside listener here instead of replacing the list's own.
     */
    private OnScrollListener scrollListener;
    private final XListViewHeader header;
    private final View footer;
    private final TextView footerHint;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private boolean pulling;
    /**
     * Item count from the last onScroll, header and footer included, used to tell when the end has
     * been reached.
     */
    private int totalItemCount;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new XListViewHeader(context);
        header.setState(XListViewHeader.STATE_NORMAL);
        // Added before any adapter and not selectable, so the header is position 0 and cannot be
        // clicked as an item.
        addHeaderView(header, null, false);
        footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        footerHint = footer.findViewById(R.id.xlistview_footer_hint);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Calls the base method directly because this class's override only stores the outside
        // listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only on the first adapter, so calling setAdapter again does not
        // stack footers.
        if (getFooterViewsCount() == 0) {
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Collapses a header that was open when pulling is turned off; its state is left as it
            // was.
            header.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    public boolean getPullLoadEnable() {
        return pullLoadEnable;
    }

    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        updateFooter();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public XListViewHeader getHeaderView() {
        return header;
    }

    /** A pull has begun: the header shows when the list was last refreshed. */
    public void startPullDown() {
        header.setTime(getContext().getString(R.string.xlistview_header_last_time,
                DateFormat.format("MM-dd HH:mm", System.currentTimeMillis())));
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        refreshing = false;
        header.reset();
    }

    /** Ends a load of the next page. */
    public void stopLoadMore() {
        loading = false;
        updateFooter();
    }

    /** Ends the refresh and the load of a page; noMore says the last page has come. */
    public void stopLoadMore(boolean noMore) {
        // noMoreData is set before stopLoadMore runs updateFooter, so the footer text reflects it
        // at once.
        noMoreData = noMore;
        stopRefresh();
        stopLoadMore();
    }

    private void updateFooter() {
        // With load-more off or no adapter, both the footer and its hint are hidden.
        boolean show = pullLoadEnable && getAdapter() != null;
        footer.setVisibility(show ? View.VISIBLE : View.GONE);
        footerHint.setVisibility(show ? View.VISIBLE : View.GONE);
        if (loading) {
            footerHint.setText(R.string.xlistview_footer_hint_loading);
        } else if (noMoreData) {
            footerHint.setText(R.string.xlistview_footer_hint_no_more);
        } else {
            footerHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void startRefresh() {
        refreshing = true;
        // A refresh reloads from the first page, so more pages are assumed until the screen says
        // otherwise.
        noMoreData = false;
        updateFooter();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored while a load or refresh is running or after the last page has come, so a scroll
        // and a click cannot ask twice.
        if (!pullLoadEnable || loading || refreshing || noMoreData) {
            return;
        }
        loading = true;
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The header may take the touch only when pull refresh is on, no refresh is running and
        // the first row, the header, is at the top.
        int touch = header.onTouch(ev, pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0);
        if (touch == XListViewHeader.TOUCH_PULL) {
            // onStartPullDown is sent once per gesture: pulling stays true across MOVE events and
            // clears on any other action.
            if (!pulling) {
                pulling = true;
                if (listener != null) {
                    listener.onStartPullDown();
                }
            }
            // Keeps the list pinned to the top while the header grows; the base list never sees
            // this move.
            setSelection(0);
            return true;
        }
        if (ev.getAction() != MotionEvent.ACTION_MOVE) {
            pulling = false;
        }
        // A release past the refresh height starts the refresh; the base list still receives the
        // UP.
        if (touch == XListViewHeader.TOUCH_REFRESH) {
            startRefresh();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling stopped with the last item, the footer included, in view, so the next page is
        // asked for.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= totalItemCount - 1) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
