/*
 * Renders a centred text button whose background fills from the left in proportion to a 0 to 100
 * progress, with the percent written as its text. Setting the progress clamps it, updates the text
 * and asks for a redraw.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.jalvidor.ms.R;

/**
 * A button that fills with colour as a download goes on, showing the percent.
 */
public class ProgressButton extends TextView {
    private final Paint fill = new Paint();
    private int progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        fill.setColor(getResources().getColor(R.color.color_f));
    }

    /** 0-100. */
    public void setProgress(int progress) {
        // Out-of-range input is clamped: 150 is stored and shown as 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        setText(this.progress + "%");
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn before super.onDraw so the percent text lands on top of it; on a 200 px
        // wide button at 30, it covers 0 to 60 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
        super.onDraw(canvas);
    }
}
