/*
 * Draws the name count times, centred across the width at evenly spaced heights. Each copy is
 * rotated 30 degrees counter-clockwise about its own centre, in black at alpha 40 and 18sp.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The reader's name written slanting across a document, a number of times down the page, as a
 * watermark.
 */
public class LeanTextView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String name = "";
    private int count = 3;

    public LeanTextView(Context context) {
        this(context, null);
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(40, 0, 0, 0));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
        invalidate();
    }

    /** How many times the name is written down the page. */
    public void setCount(int count) {
        // Clamped to at least 1 so onDraw never divides by zero.
        this.count = Math.max(1, count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height is split into count equal bands with the text at each band's middle; e.g.
        // height 600 and count 3 give centres at 100, 300 and 500.
        float step = getHeight() / (float) count;
        for (int i = 0; i < count; i++) {
            float cy = step * i + step / 2;
            // save and restore keep each rotation from adding onto the previous one.
            canvas.save();
            canvas.rotate(-30, getWidth() / 2f, cy);
            canvas.drawText(name, getWidth() / 2f, cy, paint);
            canvas.restore();
        }
    }
}
