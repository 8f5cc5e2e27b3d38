/*
 * A custom view that draws a state-dependent bitmap centred over a white ring that expands and
 * fades, and turns touches into ButtonTouchListener callbacks. The callbacks are press down, click
 * (released within 300 ms), long press (held 300 ms without dragging), press up, cancel and
 * slide-out. setState swaps the bitmap and drives timers: Normal starts a countdown to
 * Translucent, Unable stops it, and Press restarts the ring. One Handler runs both the translucent
 * and long-press runnables. onDraw animates the ring by invalidating itself until the ring's alpha
 * reaches zero.
 */
package com.nd.pptshell.ai.aitalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.ai.R;

import util.DensityUtil;

import java.util.HashMap;

public class AISpeechButton extends View {

    public enum ButtonState {
        Normal,
        Press,
        Translucent,
        Unable,
    }

    /**
     * Touch-down position, used as the origin for the drag distance in ACTION_MOVE.
     */
    private float downX, downY;
    /**
     * Set once the finger moves more than 50 px from the down point; this blocks the long press.
     */
    private boolean dragged;
    /**
     * Set on release, so a long-press runnable that is still pending does nothing.
     */
    private boolean released;
    private long pressTime;
    private ButtonTouchListener listener;

    private Handler handler;

    private Paint paint;
    private Context context;

    private ButtonState state = ButtonState.Normal;

    private int circleRadius;
    private int minRadius;
    private int maxRadius;
    private int radiusStep = 0;
    private int alpha;
    private int maxAlpha;
    private int alphaStep = 0;

    private Bitmap bitmap;

    /**
     * Set past 20 px of movement; it makes the up or cancel path also report onSlideOut.
     */
    private boolean movedSlightly;

    private long translucentDelayMs;

    /**
     * Translucent and Unable reuse the Normal drawable, so only Press shows a different image.
     */
    private static HashMap<ButtonState, Integer> stateBitmaps = new HashMap<ButtonState, Integer>();

    static {
        stateBitmaps.put(ButtonState.Normal,  R.drawable.btn_ai_normal_new);
        stateBitmaps.put(ButtonState.Press,  R.drawable.btn_ai_pressed_new);
        stateBitmaps.put(ButtonState.Translucent,  R.drawable.btn_ai_normal_new);
        stateBitmaps.put(ButtonState.Unable,  R.drawable.btn_ai_normal_new);
    }

    public AISpeechButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Default countdown before the button goes translucent: 5 seconds.
        translucentDelayMs = 5 * 1000;
        initView();
    }

    public AISpeechButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        translucentDelayMs = 5 * 1000;
        initView();
    }

    private void initView() {
        // The handler must exist before setState below, because the Normal state schedules the
        // translucent runnable on it.
        handler = new Handler();

        this.setBackgroundColor(Color.TRANSPARENT);

        setState(ButtonState.Normal);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        minRadius = DensityUtil.dip2px(context, 37);
        maxRadius = DensityUtil.dip2px(context, 42);
        circleRadius = minRadius;
        // The 5 dp growth is spread over ten frames. With a 15 px difference the step is 1, and
        // below 10 px integer division gives 0, hence the clamp to 1.
        radiusStep = (maxRadius - circleRadius) / 10;
        if(radiusStep < 1) {
            radiusStep = 1;
        }

        // maxAlpha is 51 and alphaStep is 5, so the ring fades over about ten frames (51, 46, … 1,
        // then it is clamped to 0).
        maxAlpha = (int)(0.2f * 255);
        alpha = 0;
        alphaStep = maxAlpha / 10;
    }

    /**
     * Removing first makes a repeated call restart the countdown instead of queueing a second
     * switch.
     */
    public void scheduleTranslucent() {
        handler.removeCallbacks(translucentRunnable);
        handler.postDelayed(translucentRunnable, translucentDelayMs);
    }

    private Runnable translucentRunnable = new Runnable() {

        @Override
        public void run() {
            setState(ButtonState.Translucent);
        }
    };

    /**
     * Restarts the ring at full alpha and minimum radius; onDraw then grows and fades it frame by
     * frame.
     */
    public void resetPressRing() {
        alpha = maxAlpha;
        circleRadius = minRadius;
        invalidate();
    }

    public void cancelTranslucent() {
        handler.removeCallbacks(translucentRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is drawn first so the bitmap lies on top. The shared paint's alpha is then set
        // to 255 for the bitmap.
        paint.setAlpha(alpha);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, paint);

        if (null != bitmap) {
            if(state == ButtonState.Translucent) {
                paint.setAlpha(255);
            } else {
                paint.setAlpha(255);
            }
            canvas.drawBitmap(bitmap, getWidth() / 2 - bitmap.getWidth() / 2,
                    getHeight() / 2 - bitmap.getHeight() / 2, paint);
        }

        // Each frame with a visible ring grows it by radiusStep and fades it by alphaStep, then
        // requests the next frame. The animation stops once alpha is clamped to 0.
        if(alpha > 0) {
            circleRadius += radiusStep;
            alpha -= alphaStep;
            if(alpha < 0) {
                alpha = 0;
            }
            invalidate();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        new StringBuilder().append("action:").append(event.getAction());
        boolean retValue = true;

        switch (event.getAction()) {
            //ACTION_HOVER_ENTER=9, ACTION_HOVER_EXIT=10, ACTION_SCROLL=8, ACTION_HOVER_MOVE=7

            case MotionEvent.ACTION_DOWN:
                // Per-gesture flags are reset, and a fresh long-press check is armed 300 ms after
                // the touch.
                released = false;
                dragged = false;
                movedSlightly = false;
                downX = event.getX();
                downY = event.getY();
                pressTime = SystemClock.elapsedRealtime();
                handler.removeCallbacks(longPressRunnable);

                handler.postDelayed(this.longPressRunnable, 300);

                if (null != listener) {
                    listener.onPressDown();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Past 50 px the gesture counts as a drag. The button returns to Normal and the
                // long press is cancelled.
                if(Math.sqrt(Math.pow(x-downX, 2.0d) + Math.pow(y-downY, 2.0d)) > 50) {
                    dragged = true;
                    setState(ButtonState.Normal);
                    handler.removeCallbacks(this.longPressRunnable);
                }
                if(Math.sqrt(Math.pow(x-downX, 2.0d) + Math.pow(y-downY, 2.0d)) > 20) {
                    movedSlightly = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                setState(ButtonState.Normal);
                if (null != listener) {
                    handler.removeCallbacks(this.longPressRunnable);
                    listener.onCancel();
                }
                if(movedSlightly && null != listener) {
                    listener.onSlideOut();
                }
                movedSlightly = false;
                dragged = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_HOVER_MOVE:
                // Marking the release makes a long-press runnable that is still queued return at
                // once.
                released = true;

                long pressDown = SystemClock.elapsedRealtime() - pressTime;

                // For example, a release at 250 ms gives Press and onClick. A release at 800 ms
                // gives Normal and onPressUp, after onLongPress has already fired at 300 ms if the
                // finger stayed within 50 px.
                if(pressDown < 300) {
                    setState(ButtonState.Press);
                    if (null != listener) {
                        listener.onClick();
                    }
                } else {
                    setState(ButtonState.Normal);
                    if (null != listener) {
                        listener.onPressUp();
                        handler.removeCallbacks(this.longPressRunnable);
                    }
                }

                if(movedSlightly && null != listener) {
                    listener.onSlideOut();
                    movedSlightly = false;
                }
                movedSlightly = false;
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return retValue;
    }

    public void setOnButtonTouch(ButtonTouchListener listener) {
        this.listener = listener;
    }

    public interface ButtonTouchListener {
        void onPressDown();
        void onPressUp();
        public void onSlideOut();
        public void onCancel();
        public void onLongPress();
        public void onClick();
    }

    /**
     * The bitmap is decoded again on every call, and each state also adjusts the translucent timer
     * or the ring.
     */
    public void setState(ButtonState state) {
        this.state = state;
        bitmap = BitmapFactory.decodeResource(getResources(), stateBitmaps.get(state));
        if(this.state == ButtonState.Normal) {
            scheduleTranslucent();
        } else if(this.state == ButtonState.Unable) {
            cancelTranslucent();
        } else if(this.state == ButtonState.Press) {
            resetPressRing();
        }
        invalidate();
    }

    /**
     * Runs 300 ms after a touch down. It fires only if the finger has not been lifted, has not
     * dragged, and a listener is set.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (released) {
                return;
            }

            if (listener != null && !dragged) {
                cancelTranslucent();
                setState(ButtonState.Press);
                listener.onLongPress();
            }
        }
    };

    /**
     * The delay is converted to milliseconds and only takes effect the next time
     * scheduleTranslucent runs.
     */
    public void setTranslucentAfterStaticSec(int second) {
        this.translucentDelayMs = second * 1000L;
    }
}
