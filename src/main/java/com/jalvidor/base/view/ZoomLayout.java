/*
 * Feeds every touch to a GestureDetector before normal dispatch, so single taps reach the
 * ImageWebViewInterface listener while the child still gets the same events for its zoom gestures.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jalvidor.lib.ui.widget.ImageWebView;

/**
 * The frame around a zoomable picture; it reports single taps on it (while the picture keeps its
 * own zoom gestures).
 */
public class ZoomLayout extends FrameLayout {
    private ImageWebView.ImageWebViewInterface listener;
    private final GestureDetector detector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }
        });
    }

    public void setImageViewInterface(ImageWebView.ImageWebViewInterface listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
