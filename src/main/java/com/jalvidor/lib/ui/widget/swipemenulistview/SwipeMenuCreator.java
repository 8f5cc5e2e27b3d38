/*
 * Called once for each row SwipeMenuListView builds, with an empty menu to fill; it gets no row
 * position, so every row receives the same buttons.
 */
package com.jalvidor.lib.ui.widget.swipemenulistview;

/**
 * Fills in the swipe menu of a row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
