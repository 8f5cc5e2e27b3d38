/*
 * A ViewPager that never handles touch, so swiping never changes the page.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that does not turn pages by swiping; pages change only through setCurrentItem.
 */
public class SwipeDisableViewPager extends ViewPager {
    public SwipeDisableViewPager(Context context) {
        super(context);
    }

    public SwipeDisableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets touches reach the page content as normal.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so parent views can handle it instead.
        return false;
    }
}
