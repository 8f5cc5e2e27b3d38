/*
 * Holds the result type and the callback that NotchScreenManager.getNotchInfo uses to report
 * whether the window has cut-outs and where they are.
 */
package com.jalvidor.lib.util.notchlib;

import android.graphics.Rect;

import java.util.List;

/**
 * A screen cut-out (notch) and how to learn where it is.
 */
public interface INotchScreen {

    class NotchScreenInfo {
        /** Whether the screen has a cut-out. */
        public boolean hasNotch;
        /** Where the cut-outs are, in window pixels. */
        public List<Rect> notchRects;
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }
}
