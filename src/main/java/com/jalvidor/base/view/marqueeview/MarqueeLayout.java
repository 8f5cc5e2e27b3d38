/*
 * Rotates item views in a ViewFlipper: setItems turns each item into a view through createItemView
 * and ties its tap to the item listener with its index, and every change of the shown child, the
 * first included, reaches the animation callback through notifyPosition. Set the callback before
 * setItems or it misses the report of child 0; the item listener is read at tap time, so it may be
 * set later.
 */
package com.jalvidor.base.view.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

import marquee.MarqueeAnimationCallback;

/**
 * Items that take turns in one line, each sliding up after the last; the callback hears which is
 * shown and a tap reports the shown item.
 */
public abstract class MarqueeLayout<T> extends ViewFlipper {
    public static final int INTERVAL_MS = 3000;

    public interface OnItemClickListener {
        void onItemClick(int pos, View layout);
    }

    private OnItemClickListener itemClickListener;
    private MarqueeAnimationCallback animationCallback;

    public MarqueeLayout(Context context) {
        this(context, null);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Slides by the view's own height: in from 1 (one height below) to 0, out from 0 to -1, so
     * each new line pushes the old one up.
     */
    private static Animation slide(float from, float to) {
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        // 500 ms of sliding inside each 3000 ms turn.
        a.setDuration(500);
        return a;
    }

    /** The view of one item. */
    protected abstract View createItemView(T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setAnimationCallback(MarqueeAnimationCallback callback) {
        animationCallback = callback;
    }

    public void setItems(List<T> items) {
        // Stopped and cleared first so no timer flips an old set; null or empty items leave the
        // view blank and still.
        stopFlipping();
        removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final int pos = i;
            final View view = createItemView(items.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(pos, view);
                    }
                }
            });
            addView(view);
        }
        notifyPosition();
        // A single item is shown still, with no timer.
        if (items.size() > 1) {
            startFlipping();
        }
    }

    @Override
    public void showNext() {
        // ViewFlipper's timer advances through showNext, wrapping after the last child, so each
        // automatic flip is reported here too.
        super.showNext();
        notifyPosition();
    }

    private void notifyPosition() {
        if (animationCallback != null) {
            animationCallback.onPositionChanged(getDisplayedChild());
        }
    }
}
