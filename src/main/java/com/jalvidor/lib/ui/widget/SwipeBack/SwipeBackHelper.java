/*
 * Sets up swipe-back for an activity in two steps: onActivityCreate clears the window background
 * and creates the layout, and onPostCreate moves the content into it.
 */
package com.jalvidor.lib.ui.widget.SwipeBack;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Gives a screen its swipe-back layout: call onActivityCreate from onCreate and onPostCreate
 * from onPostCreate.
 */
public class SwipeBackHelper {
    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        // A clear window background lets whatever lies beneath show through as the content slides
        // away.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        // Needs onActivityCreate first; before it the layout field is null.
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        // Returns null until onActivityCreate has created the layout.
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
