// Stand-in for MPAndroidChart's Entry: one value of a data set, with an optional icon.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private final float y;
    private Drawable icon;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
