/*
 * Puts header views above a GridView's cells by wrapping the given adapter in HeaderAdapter, which
 * reserves one full row of cells per header before the real items. setAdapter keeps the inner
 * adapter, so addHeaderView can wrap it again; headers added before any adapter are picked up when
 * one is set. Positions below headers.size() times columns belong to headers, and the rest are
 * shifted down to the inner adapter.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with header views above its cells; each header takes a whole row.
 */
public class HeaderGridView extends GridView {
    private final List<View> headers = new ArrayList<View>();
    private ListAdapter inner;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        if (inner != null) {
            super.setAdapter(new HeaderAdapter(inner));
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        inner = adapter;
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    private int columns() {
        // Clamped to at least 1, so the division and modulo in getView and the count in
        // headerCells never work with zero or negative columns.
        return Math.max(1, getNumColumns());
    }

    /** Lays out its header at the grid's full width, across the empty cells of its row. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures to the grid's width minus this frame's own padding, so the header spans
            // from its single cell across the blank cells beside it.
            int width = HeaderGridView.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Changes in the inner adapter are forwarded so the grid refreshes; each new wrap
            // registers one more observer on the same inner adapter.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item, have id -1 and cannot be clicked; e.g. with 2 headers and
            // 3 columns, positions 0-5 are header cells and position 6 is inner item 0.
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // One extra type is declared, though header cells report IGNORE_ITEM_VIEW_TYPE, so
            // their views are never recycled.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            View header = headers.get(position / columns());
            // Only the first cell of a header row holds the header; the other cells get a blank
            // view as tall as the header's last layout, so the row keeps its height.
            if (position % columns() != 0) {
                View blank = new View(parent.getContext());
                blank.setMinimumHeight(header.getHeight());
                return blank;
            }
            // A view can have only one parent, so the header is taken out of its previous row
            // frame before going into a new one.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            FullWidthLayout row = new FullWidthLayout(parent.getContext());
            row.addView(header);
            return row;
        }
    }
}
