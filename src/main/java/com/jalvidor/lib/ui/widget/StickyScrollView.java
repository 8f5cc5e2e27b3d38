/*
 * Pins a descendant tagged "sticky" to the top of the visible area once the scroll passes its top.
 * notifyStickyAttributeChanged walks the content tree and records the tagged views in tree order;
 * every scroll change picks the one to pin, and dispatchDraw paints it again over the normal
 * content at the current scroll offset.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll view whose children tagged "sticky" stay pinned at the top once scrolled up to it.
 * Call notifyStickyAttributeChanged after changing the tags.
 */
public class StickyScrollView extends ScrollView {
    private static final String STICKY = "sticky";
    private final List<View> stickyViews = new ArrayList<View>();
    private View current;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the list from scratch, so views whose tag was removed stop being pinned; with no
     * child the list stays empty.
     */
    public void notifyStickyAttributeChanged() {
        stickyViews.clear();
        if (getChildCount() > 0) {
            collect(getChildAt(0));
        }
        invalidate();
    }

    private void collect(View v) {
        // Does not descend into a sticky view, so sticky views nested inside one are never
        // recorded.
        if (STICKY.equals(v.getTag())) {
            stickyViews.add(v);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i));
            }
        }
    }

    private int topInScroll(View v) {
        int top = 0;
        // Adds up each ancestor's top until this scroll view is reached, which gives the view's
        // top inside the scrolled content.
        for (View p = v; p != null && p != this; p = (View) p.getParent()) {
            top += p.getTop();
        }
        return top;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        current = null;
        for (View v : stickyViews) {
            // Scanning the whole list keeps the last visible view whose top has been passed; at
            // scroll 450, views at 100 and 400 both qualify and the one at 400 wins if it comes
            // later in tree order.
            if (v.getVisibility() == VISIBLE && topInScroll(v) <= t) {
                current = v;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (current != null) {
            canvas.save();
            // Adding getScrollY keeps the pinned copy at the top of the visible area instead of at
            // its place in the content.
            canvas.translate(current.getLeft(), getScrollY());
            current.draw(canvas);
            canvas.restore();
        }
    }
}
