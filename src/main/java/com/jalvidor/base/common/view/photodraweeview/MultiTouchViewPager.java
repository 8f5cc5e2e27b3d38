/*
 * Lets two-finger touches pass through to the current page's own view instead of starting a page
 * swipe. Any IllegalArgumentException thrown by the base pager's touch handling is swallowed, and
 * the event is reported as not taken.
 */
package com.jalvidor.base.common.view.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that leaves multi-finger gestures (pinch zoom) to its pages instead of turning them.
 */
public class MultiTouchViewPager extends ViewPager {
    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With two or more pointers the pager never intercepts, so a zoomable child such as
        // PhotoDraweeView receives the whole pinch.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
