/*
 * Caps its measured height by handing ListView an AT_MOST maxHeight spec.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list no taller than a given height; it grows with its rows up to that height.
 */
public class LimitedHeightListView extends ListView {
    private int maxHeight = Integer.MAX_VALUE;

    public LimitedHeightListView(Context context) {
        super(context);
    }

    public LimitedHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int px) {
        maxHeight = px;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced entirely, so the list measures to at most maxHeight
        // pixels even when the parent offered more or an exact size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
