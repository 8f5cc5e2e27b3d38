/*
 * Image view that darkens while pressed and fires its click on release. Every constructor installs
 * the same touch listener, which applies a color-matrix filter on ACTION_DOWN, clears it on
 * ACTION_UP or ACTION_CANCEL, and calls performClick only on ACTION_UP.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

public class ClickableImageView extends SimpleDraweeView {

    private Paint paint;

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Subtracts 50 from each of red, green and blue and leaves alpha unchanged; e.g. pixel
        // (200,120,60) becomes (150,70,10), and channels that would go below 0 clamp to 0.
        final float[] colorMatrix = new float[]{
                1, 0, 0, 0, -50,
                0, 1, 0, 0, -50,
                0, 0, 1, 0, -50,
                0, 0, 0, 1, 0};
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ((ImageView) v).clearColorFilter();
                onReleaseClick();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                ((ImageView) v).clearColorFilter();
            }
            // Returning true consumes every event, so the view's own touch handling never runs;
            // clicks come only from performClick on ACTION_UP, even if the finger is lifted
            // outside the view.
            return true;
        }
    };

    public ClickableImageView(Context context) {
        super(context);
        setOnTouchListener(touchListener);
        paint = new Paint();
        paint.setAntiAlias(true);
        new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(touchListener);
        paint = new Paint();
        paint.setAntiAlias(true);
        new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public ClickableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(touchListener);
        paint = new Paint();
        paint.setAntiAlias(true);
        new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    private void onReleaseClick() {
        performClick();
    }
}
