/*
 * Draws a diagonal light gradient over the frame's children and moves it across with a repeating
 * ValueAnimator. startShimmerAnimation builds the animator. Each update stores a progress value
 * and invalidates, and dispatchDraw paints the children first and then the gradient for that
 * progress. A progress of -1 means idle, and any value outside 0 to 1 draws nothing, which is how
 * the repeat delay becomes a pause. Detaching stops the animation and remembers whether it was
 * running, so attaching again restarts it.
 */
package com.jalvidor.lib.ui.widget.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose content a band of light crosses again and again, to draw the eye to it.
 */
public class ShimmerFrameLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Duration and repeat delay are read only by startShimmerAnimation, so changes to them apply
     * at the next start; tilt and intensity are read on every draw.
     */
    private int duration = 1000;
    private int repeatDelay;
    private float tilt = 20;
    private float intensity;
    private float progress = -1;
    private boolean resumeOnAttach;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the no-draw flag a ViewGroup carries by default, so the frame is treated as
        // drawing content of its own.
        setWillNotDraw(false);
    }

    public void setDuration(int ms) {
        duration = ms;
    }

    public void setRepeatDelay(int ms) {
        repeatDelay = ms;
    }

    /** The slant of the band, in degrees. */
    public void setTilt(float degrees) {
        tilt = degrees;
    }

    /** How wide the brightest part of the band is, 0 to 1. */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void startShimmerAnimation() {
        // Cancels any running animator first, so two animators never drive progress at once.
        stopShimmerAnimation();
        // The range runs past 1 by delay/duration, and that extra span is the pause. With duration
        // 1000 and delay 500 it animates 0 to 1.5 over 1500 ms: the band crosses during the first
        // 1000 ms and is hidden for the rest. Math.max keeps a zero duration from dividing by
        // zero.
        animator = ValueAnimator.ofFloat(0f, 1f + (float) repeatDelay / Math.max(1, duration));
        animator.setDuration(duration + repeatDelay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        resumeOnAttach = false;
        progress = -1;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            startShimmerAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopShimmerAnimation, because that call clears both the animator and
        // resumeOnAttach.
        boolean running = animator != null;
        stopShimmerAnimation();
        resumeOnAttach = running;
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (progress < 0 || progress > 1 || getWidth() == 0) {
            return;
        }
        // With width 1000 and intensity 0 the band is 300 wide and x runs from -300 to 1300, so
        // the band starts and ends fully outside the frame.
        float band = getWidth() * (0.3f + intensity);
        float x = -band + (getWidth() + 2 * band) * progress;
        // Horizontal offset at the bottom edge for the tilt angle; the gradient's end point is
        // pushed right by it so the band leans.
        float slant = (float) Math.tan(Math.toRadians(tilt)) * getHeight();
        paint.setShader(new LinearGradient(x, 0, x + band + slant, getHeight(),
                new int[]{Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
