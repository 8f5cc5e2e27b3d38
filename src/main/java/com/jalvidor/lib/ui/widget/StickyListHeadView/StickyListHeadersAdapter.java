/*
 * Extends a list adapter with a header view and a header id for each row position, so a list can
 * group rows into sections by the id.
 */
package com.jalvidor.lib.ui.widget.StickyListHeadView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into sections, each with a header view; rows with the same
 * header id share a section.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Rows are in the same section when their ids are equal.
     */
    long getHeaderId(int position);
}
