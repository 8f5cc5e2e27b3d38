// Stand-in for MuPDF's ReaderView: shows one page view of its adapter at a time; a horizontal fling
// moves to the next or previous page.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Unlike MuPDF's ReaderView, which keeps neighbouring pages laid out and pinch-zooms them, this
 * stub holds a single child view and turns pages only on a horizontal fling.
 */
public class ReaderView extends FrameLayout implements GestureDetector.OnGestureListener {
    public interface ViewMapper {
        void applyToView(View view);
    }

    private final GestureDetector gestures;
    private Adapter adapter;
    private int current;
    private View page;
    private float scale = 1.0f;

    public ReaderView(Context context) {
        super(context);
        gestures = new GestureDetector(context, this);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        current = 0;
        show();
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public void setDisplayedViewIndex(int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount()) return;
        current = index;
        show();
        onMoveToChild(index);
    }

    public void setmScale(float scale) {
        this.scale = scale;
        if (page != null) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < getChildCount(); i++) mapper.applyToView(getChildAt(i));
    }

    protected void onMoveToChild(int index) {
    }

    private void show() {
        if (adapter == null || adapter.getCount() == 0) return;
        View next = adapter.getView(current, page, this);
        if (next != page) {
            removeAllViews();
            addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            page = next;
        }
        setmScale(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * MuPDF's ReaderView pans the page on a drag; this stub ignores scrolls.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
        setDisplayedViewIndex(current + (velocityX < 0 ? 1 : -1));
        return true;
    }
}
