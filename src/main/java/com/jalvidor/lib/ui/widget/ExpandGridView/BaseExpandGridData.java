/*
 * Contract for an item shown in the expandable grid: it builds its own cell view and supplies an
 * id and a selection label.
 */
package com.jalvidor.lib.ui.widget.ExpandGridView;

import android.view.View;
import android.view.ViewGroup;

/**
 * 待显示到grid上,继承此接口使Bean可直接显示数据
 */

public interface BaseExpandGridData {
    View bindView(int position, View convertView, ViewGroup parent, ExpandGridView expandGridView);

    long getId();

    String getSelectShowContent();
}
