// Stand-in for the Gensee SDK's XListView: a ListView that asks for a refresh when pulled down at its
// top and for more rows when pulled up at its end.
package com.gensee.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private boolean pullRefresh = true;
    private boolean pullLoad;
    private boolean busy;
    private float downY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void stopRefresh() {
        busy = false;
    }

    public void stopLoadMore() {
        busy = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !busy) {
            float pulled = ev.getY() - downY;
            float threshold = 48 * getResources().getDisplayMetrics().density;
            boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
            boolean atEnd = getLastVisiblePosition() >= getCount() - 1;
            if (pullRefresh && atTop && pulled > threshold) {
                busy = true;
                listener.onRefresh();
            } else if (pullLoad && atEnd && -pulled > threshold) {
                busy = true;
                listener.onLoadMore();
            }
        }
        return super.onTouchEvent(ev);
    }
}
