/*
 * Callback receiving a tapped grid item and its position in the shown list.
 */
package com.jalvidor.lib.ui.widget.ExpandGridView;

/**
 * ExpandGridView中GridItem点击回调
 */

public interface IGridItemClick {
    void onItemClick(int position, BaseExpandGridData selGridData);
}
