/*
 * A view that draws one rounded bar, barWidth wide, at its left edge, centred vertically on
 * maxHeight / 2. Its height follows the level given to setHeight. Each setHeight call records an
 * idle extent, padded by gap, and an active extent without that padding. toggleActive then flips
 * the bar between the two. setMaxHeight has to be called first, because every extent is centred on
 * maxHeight / 2.
 */
package com.nd.pptshell.ai.aitalk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtil;

public class AIVoiceLineView extends View {

    private Paint paint;
    private int barWidth = 0;
    private int cornerRadius = 0;
    private int barBottom = 0;
    private int maxHeight = 0;
    private int stepSize = 0;
    private int barTop = 0;
    /**
     * True while the active (unpadded) extent is the one shown; toggleActive flips it.
     */
    private boolean animStartWith = false;
    private int gap = 0;

    private int idleBottom = 0;
    private int idleTop = 0;

    private int activeBottom = 0;
    private int activeTop = 0;

    public AIVoiceLineView(Context context) {
        super(context);
        initView(context);
    }

    public AIVoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AIVoiceLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);

        // The bar width and the initial bottom both come from 6 dp, and half the width rounds the
        // ends into semicircles.
        barWidth = barBottom = DensityUtil.dip2px(context, 6);
        cornerRadius = barWidth / 2;
        gap = DensityUtil.dip2px(context, 4);
        stepSize = DensityUtil.dip2px(context, 7);
    }

    /**
     * Sets a height of 2 * cornerRadius, so the bar shrinks to a circle about barWidth across at
     * mid-height.
     */
    public synchronized void showFullHeight() {
        barBottom = maxHeight / 2 + cornerRadius ;
        barTop = maxHeight / 2 - cornerRadius ;
        invalidate();
    }

    public synchronized void toggleActive() {
        animStartWith = !animStartWith;
        if(animStartWith) {
            barBottom = activeBottom;
            barTop = activeTop;
        } else {
            barBottom = idleBottom;
            barTop = idleTop;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The left edge is fixed at 0, so only the vertical extent changes between frames.
        RectF oval = new RectF(0, barTop, barWidth, barBottom);
        canvas.drawRoundRect(oval, cornerRadius, cornerRadius, paint);
    }

    public void setAnimStartWith(boolean animStartWith) {
        this.animStartWith = animStartWith;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * With maxHeight 100, stepSize 21, gap 12 and step 2, the half height is 21. The idle extent
     * is 23..77 and the active extent is 29..71. A step below 1 gives a circle that, with the gap,
     * is 44..56 idle and 47..53 active.
     */
    public synchronized void setHeight(int step) {
        if(step < 1) {
            barBottom = maxHeight / 2 + cornerRadius + gap / 2;
            barTop = maxHeight / 2 - cornerRadius - gap / 2;

            idleBottom = barBottom;
            idleTop = barTop;

            activeTop = maxHeight / 2 - cornerRadius;
            activeBottom = maxHeight / 2 + cornerRadius;
        } else {
            barBottom = maxHeight / 2 + stepSize * step / 2  + gap / 2;
            barTop = maxHeight / 2 - stepSize * step / 2 - gap / 2;

            idleBottom = barBottom;
            idleTop = barTop;

            activeBottom = maxHeight / 2 + stepSize * step / 2;
            activeTop = maxHeight / 2 - stepSize * step / 2;
        }

        invalidate();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
