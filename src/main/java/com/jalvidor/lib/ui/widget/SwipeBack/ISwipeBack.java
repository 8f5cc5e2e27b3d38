/*
 * Operations a screen offers so its content can be dragged off sideways to close it.
 */
package com.jalvidor.lib.ui.widget.SwipeBack;

/**
 * A screen that can be closed by swiping it away.
 */
public interface ISwipeBack {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /** Slides the screen away and closes it. */
    void scrollToFinishActivity();
}
