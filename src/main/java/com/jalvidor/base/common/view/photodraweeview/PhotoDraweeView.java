/*
 * Applies a zoom Matrix to the canvas in onDraw, so the Fresco drawee draws its picture scaled and
 * shifted without its hierarchy knowing. onTouchEvent passes each event first to a
 * ScaleGestureDetector, which scales the matrix around the fingers' focus point. It then goes to a
 * GestureDetector, which drags the matrix while zoomed and reports confirmed single taps. Both
 * paths call keepInBounds after changing the matrix. The scale field must stay equal to the
 * matrix's own scaling for that clamp to be right, which is why update resets both together.
 */
package com.jalvidor.base.common.view.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco drawee that can be zoomed with two fingers and dragged once zoomed; a single tap is
 * reported to the OnViewTapListener. update(w, h) resets the zoom for a newly loaded image.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    /**
     * Upper limit of scale; the lower limit is 1, the unzoomed size.
     */
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    /**
     * Total zoom held in the matrix, kept between 1 and MAX_SCALE by onScale.
     */
    private float scale = 1f;
    private boolean canDrag = true;
    private boolean canScale = true;
    private OnViewTapListener tapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!canScale) {
                    return false;
                }
                // Clamps this step so the product stays in [1, MAX_SCALE]: at scale 2.5 a pinch
                // factor of 1.5 is cut to 3/2.5 = 1.2, and at scale 1 a factor of 0.8 becomes 1,
                // leaving the picture unchanged.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Unzoomed, the picture exactly fills the view and there is nothing to drag, so
                // the scroll is left to the parent pager.
                if (!canDrag || scale <= 1f) {
                    return false;
                }
                // The detector gives the distance from the last position to the new one as old
                // minus new, so it is negated to move the picture with the finger.
                matrix.postTranslate(-dx, -dy);
                keepInBounds();
                invalidate();
                return true;
            }
        });
    }

    /** Keeps the zoomed picture covering the view: no empty border can be dragged in. */
    private void keepInBounds() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Lowest allowed offset: at scale 2 in a 500-pixel-wide view the picture is 1000 wide, so
        // X may range from -500 (right edges aligned) to 0 (left edges aligned).
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        values[Matrix.MTRANS_X] = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y]));
        matrix.setValues(values);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    /** A new image of the given size is shown: the zoom starts again at the fitted size. */
    public void update(int imageWidth, int imageHeight) {
        scale = 1f;
        matrix.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        // Claims the event when either detector used it, the base view did, or a tap listener is
        // set; the last keeps the DOWN event so the gesture detector can later confirm a tap.
        return handled || super.onTouchEvent(event) || tapListener != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the matrix limited to this view's own drawing.
        int count = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
