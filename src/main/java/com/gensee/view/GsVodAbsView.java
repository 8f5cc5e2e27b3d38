/*
 * Base list panel for playback history. Each constructor inflates vod_chat_view, lets the subclass
 * build its data in initView, then wires the XListView with pull-to-refresh on and load-more off.
 * Subclasses fetch pages from the listener callbacks and end the pull indicators with
 * stopRefreshAndLoad.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.jalvidor.lib.thread.ThreadPool;
import com.gensee.R;
import com.gensee.view.xlistview.XListView;

public abstract class GsVodAbsView extends FrameLayout implements AbsListView.OnScrollListener,
        XListView.IXListViewListener {
    protected XListView mListView;
    private long mUserId = 0;

    public abstract void initView();

    public abstract BaseAdapter getAdapter();

    public GsVodAbsView(Context context) {
        super(context);
        addView();
    }

    private void addView() {
        View view = inflate(getContext(), R.layout.vod_chat_view, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // initView runs inside the superclass constructor and before getAdapter, so a subclass
        // must create its adapter here. Fields it sets here must have no initializer, since
        // initializers run afterwards and would overwrite them.
        initView();

        this.mListView = (XListView) findViewById(R.id.listview);
        this.mListView.setOnScrollListener(this);
        this.mListView.setXListViewListener(this);
        this.mListView.setPullLoadEnable(false);
        this.mListView.setPullRefreshEnable(true);
        this.mListView.setHeaderDividersEnabled(false);
        this.mListView.setFooterDividersEnabled(false);
        this.mListView.setAdapter(getAdapter());
    }

    /**
     * mUserId stays 0 until setUserId is called, so until then only id 0 counts as the current
     * user.
     */
    protected boolean isMe(long id) {
        return mUserId == id;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * 监听ListView滚动位置 以便确定transcriptMode的值
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // At the bottom of the list (for example 10 + 5 visible = 15 total), mode 2 always scrolls
        // to new rows. Elsewhere, mode 1 follows new rows only while the last row is visible.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            mListView.setTranscriptMode(2);
        } else {
            mListView.setTranscriptMode(1);
        }
    }

    public void setUserId(long userId) {
        this.mUserId = userId;
    }

    protected void stopRefreshAndLoad() {
        ThreadPool.getUIHandler().post(new Runnable() {
            public void run() {
                mListView.stopLoadMore();
                mListView.stopRefresh();
            }
        });
    }

    public GsVodAbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView();
    }

    public GsVodAbsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView();
    }
}
