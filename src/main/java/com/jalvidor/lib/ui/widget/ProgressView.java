/*
 * Draws a 40dp circular progress indicator: a green pie wedge sweeping clockwise from the top,
 * covered by a light grey inner disc so only a ring shows, with a centred label or, at a full
 * turn, a tick bitmap. Callers set fMax, then setProgress or setfArcNum, and setText; onLayout
 * supplies density for all coordinates.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvidor.lib.R;
import com.jalvidor.lib.util.EnvironmentUtils;

/**
 * Class: 状态指示View
 */
public class ProgressView extends View {

    /**
     * Sweep of the progress arc in degrees; 360 or more swaps the centre label for the tick.
     */
    private float fArcNum;
    private float fMax;
    private float density;
    private String text;

    public ProgressView(Context context) {
        super(context);
    }

    public float getfArcNum() {
        return fArcNum;
    }

    public float getfMax() {
        return fMax;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // The grey backing disc is drawn only once some progress exists.
        if (fArcNum > 0) {
            paint.setColor(Color.GRAY);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(40 * density / 2, 40 * density / 2, 40 * density / 2, paint);
        }

        paint.setColor(getResources().getColor(R.color.green));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2f);
        canvas.drawArc(new RectF(0f, 0f, 40 * density, 40 * density), -90f, fArcNum, true, paint);

        paint.setColor(0xffdfdfdf);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Radius is 10 px smaller than the wedge, leaving a 10 px visible ring.
        canvas.drawCircle(40 * density / 2, 40 * density / 2, 40 * density / 2 - 10, paint);

        float xPos = 40 * density / 2;
        float yPos = 40 * density / 2;

        if (fArcNum < 360) {
            int txtSize = EnvironmentUtils.dip2px(16f);
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            p.setColor(getResources().getColor(R.color.green));
            p.setTextSize(txtSize);
            p.setAntiAlias(true);// 设置画笔的锯齿效果
            // The horizontal offset assumes each character is about half the text size wide, using
            // integer arithmetic: "50%" at 48 px shifts left 36 px. text must be set before
            // drawing.
            canvas.drawText(text, xPos - text.length() * txtSize / 4, yPos + txtSize / 2 - 5, p);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tick);
            canvas.drawBitmap(bitmap, xPos - bitmap.getWidth() / 2, yPos - bitmap.getHeight() / 2, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Context context = getContext();
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setProgress(float progress) {
        // fMax must be set and nonzero first; progress 25 of max 100 gives a 90 degree sweep, from
        // twelve to three o'clock.
        fArcNum = (progress / fMax) * 360;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setfArcNum(float fArcNum) {
        this.fArcNum = fArcNum;
    }

    public void setfMax(float ftMax) {
        this.fMax = ftMax;
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
