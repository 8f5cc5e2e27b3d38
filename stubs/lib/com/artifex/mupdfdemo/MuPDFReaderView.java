// Stand-in for MuPDF's MuPDFReaderView: the page reader that reports taps and document motion.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.MotionEvent;

public class MuPDFReaderView extends ReaderView {
    public MuPDFReaderView(Context context) {
        super(context);
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }

    /**
     * Every tap goes to onTapMainDocArea in this stub; MuPDF's reader first checks links and turns
     * the page on edge taps.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onTapMainDocArea();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        onDocMotion();
        return false;
    }
}
