/*
 * Plain holder of one button's look; RowLayout reads these values once when it builds the button
 * and does not watch for later changes.
 */
package com.jalvidor.lib.ui.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its text, text size and colour, background and width.
 */
public class SwipeMenuItem {
    private final Context context;
    private String title;
    /**
     * Size in sp, applied with COMPLEX_UNIT_SP. The colour below defaults to 0, which is fully
     * transparent, so the text stays invisible until setTitleColor is called.
     */
    private int titleSize = 15;
    private int titleColor;
    private Drawable background;
    /**
     * Button width in pixels, used as the button's layout width; if left at 0 the button gets no
     * width.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int sp) {
        titleSize = sp;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int px) {
        width = px;
    }
}
