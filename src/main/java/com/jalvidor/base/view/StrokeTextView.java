/*
 * Draws its text twice per frame: first stroked in white at 3dp, then filled on top in the current
 * text color, so the outline shows around each glyph.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with a white outline, readable over pictures.
 */
public class StrokeTextView extends TextView {
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawingStroke) {
            super.onDraw(canvas);
            return;
        }
        // The current color is read first so the fill pass can put it back after the white stroke.
        int color = getCurrentTextColor();
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        drawingStroke = true;
        setTextColor(Color.WHITE);
        super.onDraw(canvas);
        // The shared text paint is reset to FILL before the second pass; otherwise the fill pass
        // and every later draw would stay outlined.
        paint.setStyle(Paint.Style.FILL);
        setTextColor(color);
        drawingStroke = false;
        super.onDraw(canvas);
    }
}
