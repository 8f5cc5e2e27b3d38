/*
 * Adds a pinned section header to the pull-to-refresh list. When the adapter is a
 * StickyListHeadersAdapter, every frame after the rows are drawn the header of the first visible
 * row's section is fetched, measured to the list's inner width and painted at the top. The header
 * view is cached along with its id and only rebuilt when the section changes.
 */
package com.jalvidor.lib.ui.widget.StickyListHeadView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * The pull-to-refresh list whose adapter may give section headers: the header of the section at
 * the top stays pinned while the rows scroll under it.
 */
public class XListView extends com.jalvidor.base.thirdpart.list.XListView {
    private StickyListHeadersAdapter stickyAdapter;
    private View header;
    /**
     * Long.MIN_VALUE means no header is cached yet.
     */
    private long headerId = Long.MIN_VALUE;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adapters without section headers store null here, which turns the pinned header off in
        // dispatchDraw.
        stickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        // The cache is cleared on every adapter change so a header from the old data is never
        // drawn.
        header = null;
        headerId = Long.MIN_VALUE;
        super.setAdapter(adapter);
    }

    /** Ends the refresh and the load of a page; noMore says the last page has come. */
    public void onLoadComplete(boolean noMore) {
        stopLoadMore(noMore);
    }

    /** Shows in the pull header when the list was last refreshed. */
    public void calculateTime() {
        startPullDown();
    }

    public void setPullEnable(boolean enable) {
        setPullRefreshEnable(enable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyAdapter == null || stickyAdapter.getCount() == 0) {
            return;
        }
        // Takes the list's own header views off the first visible position and clamps the result
        // into the adapter's range: first visible 3 with one header view gives row 2, and first
        // visible 0 gives -1, clamped to 0.
        int position = Math.max(0, Math.min(getFirstVisiblePosition() - getHeaderViewsCount(),
                stickyAdapter.getCount() - 1));
        long id = stickyAdapter.getHeaderId(position);
        // The old header is passed back as the convertView so the adapter can reuse it when the
        // section changes.
        if (header == null || id != headerId) {
            header = stickyAdapter.getHeaderView(position, header, this);
            headerId = id;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Width is exact and height unbounded, so the header takes whatever height it needs at the
        // full inner width.
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());
        canvas.save();
        // Shifting by the padding draws the header inside the list's padded area, aligned with the
        // rows.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        header.draw(canvas);
        canvas.restore();
    }
}
