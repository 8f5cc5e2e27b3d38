/*
 * Makes an activity window translucent so the screen behind can show while a swipe-back slides it
 * away.
 */
package com.jalvidor.lib.ui.widget.SwipeBack;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Window helpers of swipe-back screens.
 */
public class SwipeUtils {
    /** Lets the screen below show through while this one slides away. */
    public static void convertActivityToTranslucent(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Activity.setTranslucent is only public from API 30 (R), so older systems get only the
        // clear background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
