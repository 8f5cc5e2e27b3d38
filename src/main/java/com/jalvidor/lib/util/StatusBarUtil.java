/*
 * Makes an activity's status bar transparent and lets its layout extend beneath it. The drawer
 * variant also stops a DrawerLayout and its direct children from padding themselves below the bar.
 */
package com.jalvidor.lib.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Transparent status bar with the content drawn beneath it.
 */
public class StatusBarUtil {

    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // Clears the translucent flag and enables bar-background drawing, both of which
        // setStatusBarColor needs for the colour to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // ORed onto the current flags so other system UI settings stay; the layout flags let
        // content lay out under the status bar.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** As setTranslucent, and lets the drawer and its content reach under the status bar too. */
    public static void setTranslucentForDrawerLayout(Activity activity, DrawerLayout drawerLayout) {
        setTranslucent(activity);
        drawerLayout.setFitsSystemWindows(false);
        drawerLayout.setClipToPadding(false);
        // Only direct children are changed; deeper views keep their own settings.
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            child.setFitsSystemWindows(false);
            if (child instanceof ViewGroup) {
                ((ViewGroup) child).setClipToPadding(false);
            }
        }
    }
}
