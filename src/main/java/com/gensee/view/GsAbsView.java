/*
 * loadView inflates the subclass's layout with this view as its parent, then gives the result to
 * initView so the subclass can look up its child views.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the live-room panels: inflates the panel's layout into itself and lets the subclass find
 * its views; the panel handles its own clicks.
 */
public abstract class GsAbsView extends RelativeLayout implements View.OnClickListener {

    public GsAbsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The panel's layout. */
    protected abstract int getLayoutId();

    protected abstract void initView(View v);

    protected void loadView(Context context) {
        // Passing this as the root attaches the layout's views to this RelativeLayout, and inflate
        // then returns this view itself, so initView gets the whole panel.
        View v = LayoutInflater.from(context).inflate(getLayoutId(), this);
        initView(v);
    }
}
