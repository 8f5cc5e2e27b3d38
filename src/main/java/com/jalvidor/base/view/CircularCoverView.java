/*
 * Paints coverColor over each corner outside a quarter-circle, so content behind the view appears
 * with rounded corners whose radii are set per corner from XML. onDraw composites two full-size
 * bitmaps in an offscreen layer: pie wedges for the quarter-circles first, then corner squares
 * drawn with SRC_OUT, which keeps only the parts of each square that the wedge does not cover.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvidor.base.R;

public class CircularCoverView extends View {
    /**
     * Default radii in pixels, kept when the matching attribute is absent.
     */
    private int cornerTopLeft = 30;
    private int cornerBottomLeft = 30;
    private int cornerTopRight = 30;
    private int cornerBottomRight = 30;
    private int coverColor = 0xFFEAEAEA;

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index into the styleable array, so the index order follows the
        // styleable declaration and reordering it changes which value each field receives.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);
        cornerTopLeft = array.getDimensionPixelSize(2, cornerTopLeft);
        cornerBottomLeft = array.getDimensionPixelSize(1, cornerBottomLeft);
        cornerTopRight = array.getDimensionPixelSize(4, cornerTopRight);
        cornerBottomRight = array.getDimensionPixelSize(3, cornerBottomRight);
        coverColor = array.getColor(0, coverColor);
    }

    /**
     * 绘制四个角的矩形
     */
    private Bitmap drawSquareCorners(int mWidth,int mHeight) {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(coverColor);
        // Each square's side equals its corner radius; with radius 30 the top-left square spans 0
        // to 30 on both axes.
        canvas.drawRect(new RectF(0,0, cornerTopLeft, cornerTopLeft), paint);
        canvas.drawRect(new RectF(0, getHeight() - cornerBottomLeft, cornerBottomLeft, getHeight()), paint);
        canvas.drawRect(new RectF(getWidth() - cornerTopRight, 0, getWidth(), cornerTopRight), paint);
        canvas.drawRect(new RectF(getWidth() - cornerBottomRight, getHeight() - cornerBottomRight, getWidth(), getHeight()), paint);
        return bitmap;
    }
    /**
     * 绘制四个角的扇形
     */
    private Bitmap drawRoundCorners(int mWidth,int mHeight) {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The wedge color never shows; the wedges only mark coverage for the SRC_OUT pass.
        paint.setColor(0xffffcc44);
        // The oval is twice the radius, and start 180 with sweep 90 gives the top-left quarter
        // centred at (30,30) for radius 30, meeting the square's inner corner.
        canvas.drawArc(new RectF(0, 0, cornerTopLeft * 2, cornerTopLeft * 2), 180, 90, true, paint);
        canvas.drawArc(new RectF(0, getHeight() - cornerBottomLeft * 2, cornerBottomLeft * 2, getHeight()), 90, 90, true, paint);
        canvas.drawArc(new RectF(getWidth() - cornerTopRight * 2, 0, getWidth(), cornerTopRight * 2), 270, 90, true, paint);
        canvas.drawArc(new RectF(getWidth() - cornerBottomRight * 2, getHeight() - cornerBottomRight * 2, getWidth(), getHeight()), 0, 90, true, paint);

        return bitmap;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
        // The offscreen layer makes SRC_OUT act against the wedges alone, not whatever is already
        // on the canvas; restoreToCount then blends the result down.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(drawRoundCorners(getWidth(),getHeight()), 0, 0, paint);
        // SRC_OUT keeps the source only where the destination is empty: with radius 30, point
        // (2,2) lies outside the circle and keeps coverColor, while (25,25) lies inside the wedge
        // and ends up transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(drawSquareCorners(getWidth(),getHeight()), 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    /**
     * Does not invalidate; the new color appears at the next redraw.
     */
    public void setCoverColor(int color) {
        coverColor = color;
    }
}
