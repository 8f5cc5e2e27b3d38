/*
 * Vertical layout that builds one child per Adapter item, creating all of them at once without
 * recycling. setAdapter registers a DataSetObserver and rebuilds every child; on each data change
 * the observer adds or removes children at the end to match the new count and then rebinds every
 * child. The observer is unregistered on detach and registered again on attach, where a refresh
 * picks up changes missed in between.
 */
package com.jalvidor.base.thirdpart;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.jalvidor.lib.log.FLog;

public class LinearLayoutForListView extends LinearLayout {

    /**
     * Maps item position to its child view; its size is taken as the current item count, so
     * positions must stay 0 to size-1 with no gaps.
     */
    private SparseArray<View> viewCache;
    private Adapter adapter;
    private AdapterDataSetObserver observer;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void addViews(int start, int end) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for(int i = start; i < end; i++) {
            // Each item view is created fresh, with no convertView, and stretched to the layout's
            // width.
            View view = adapter.getView(i, null, this);
            viewCache.put(i, view);
            addView(view, params);
        }
    }

    /**
     * Walks downward from start to end inclusive, so the last children go first; a start below end
     * removes nothing.
     */
    private void removeCachedViews(int start, int end) {
        for(int i = start; i >= end; i--) {
            View view = viewCache.get(i);
            removeView(view);
            viewCache.remove(i);
        }
    }

    private void rebuildViews() {
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);

        int count = adapter.getCount();
        viewCache = new SparseArray<View>();
        addViews(0, count);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null && observer != null) {
            try {
                adapter.registerDataSetObserver(observer);
                // Picks up any data changes made while detached.
                observer.onChanged();
            } catch (IllegalStateException e) {
                // Already registered by setAdapter.
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FLog.d("AdapterDataSetObserver.java", "onDetachedFromWindow");
        // Unregisters on detach; a later re-attach registers again.
        if (adapter != null && observer != null) {
            FLog.d("AdapterDataSetObserver.java", "unregisterDataSetObserver");
            try {
                adapter.unregisterDataSetObserver(observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer reach this layout.
        if (null != this.adapter && null != observer) {
            try {
                this.adapter.unregisterDataSetObserver(observer);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            observer = null;
            this.adapter = null;
        }
        this.adapter = adapter;
        observer = new AdapterDataSetObserver();
        // The new adapter must not be null, since it is registered directly.
        this.adapter.registerDataSetObserver(observer);
        rebuildViews();
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            int newCount = adapter.getCount();
            int oldCount = viewCache.size();
            // Example: with 5 cached views and 7 items, positions 5 and 6 are added; with 7 cached
            // and 4 items, positions 6, 5 and 4 are removed; equal counts change no children.
            if (newCount > oldCount) {
                addViews(oldCount, newCount);
            } else {
                removeCachedViews(oldCount - 1, newCount);
            }
            for (int i = 0; i < newCount; i++) {
                // Rebinds each cached view in place; the view returned by getView is not added, so
                // the adapter must update the passed view for changes to show.
                adapter.getView(i, viewCache.get(i, null), LinearLayoutForListView.this);
            }
            requestLayout();
            FLog.d("AdapterDataSetObserver.java", "onChanged");
        }
    }
}
