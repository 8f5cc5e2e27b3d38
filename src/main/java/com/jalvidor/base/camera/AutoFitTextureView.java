/*
 * A TextureView clipped to a rounded rectangle whose corner size is radius. The default radius of
 * 0 gives square corners.
 */
package com.jalvidor.base.camera;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

public class AutoFitTextureView extends TextureView {
    private int radius = 0;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only the two-argument constructor installs the outline provider and enables clipping.
        // The outline is rebuilt from the measured size, and setRadius only stores the value, so a
        // new radius takes effect the next time the outline is recomputed.
        setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    outline.setRoundRect(rect, radius);
                }
            });
        setClipToOutline(true);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

}
