/*
 * Lets list tests count and read only the rows the server supplied.
 */
package com.jalvidor.base.ui.home;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** The adapter a list view shows, without the header and footer rows a pull-to-refresh list adds. */
final class HomeLists {
    private HomeLists() {
    }

    static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwraps a HeaderViewListAdapter: two items plus a header and a footer count 4 wrapped
        // and 2 unwrapped. Any other adapter, or null, is returned as is.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
