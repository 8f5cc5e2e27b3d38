/*
 * ListView that carries two extra values for its owner, an integer index and a header View. Both
 * are plain stored fields: setHeaderView only keeps the reference without adding the view to the
 * list, and neither value affects how the list draws.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ClassifyListView extends ListView {

    private int index;
    private View headerView;

    public View getHeaderView() {
        return headerView;
    }

    public int getIndex() {
        return index;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ClassifyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassifyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
