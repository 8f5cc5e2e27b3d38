/*
 * One shared instance with no state. setDisplayInNotch lets the window lay out into cut-outs on
 * the short edges, and getNotchInfo posts to the decor view and reports the cut-out rectangles
 * through INotchScreen.NotchScreenCallback. Both act only on Android 9 (API 28) and later; on
 * older versions the window is left alone and the callback gets an info with no notch.
 */
package com.jalvidor.lib.util.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Lets a full-screen activity draw into the screen cut-out and tells where the cut-out is.
 */
public class NotchScreenManager {
    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /** Calls back once the window knows its insets (at once when it already does). */
    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        // Posting defers the read to the UI thread after the pending view work, by which time the
        // root window insets are usually attached; getRootWindowInsets gives null before
        // attachment.
        decor.post(new Runnable() {
            @Override
            public void run() {
                INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        // hasNotch needs at least one bounding rectangle; without a cut-out,
                        // notchRects stays null.
                        info.hasNotch = !cutout.getBoundingRects().isEmpty();
                        info.notchRects = cutout.getBoundingRects();
                    }
                }
                callback.onResult(info);
            }
        });
    }
}
