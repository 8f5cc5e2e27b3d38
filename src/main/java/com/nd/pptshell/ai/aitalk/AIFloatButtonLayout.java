/*
 * Hosts a draggable speech button as its first child and keeps the talk view and the hint bubble
 * placed next to it. On each layout, layoutButton takes that child and places it. It uses the
 * saved width and height fractions, or, the first time with no fractions, a spot near the lower
 * right corner, then slides the button there with ViewDragHelper. During a drag the helper
 * callback keeps the button inside the layout, hides the hint and records the position as
 * fractions and in the shared static buttonLeft and buttonTop. Talk view and hint changes are
 * posted to UiHandler as messages 1, 2 and 3, and it applies them to the views supplied by the
 * OperationCallback.
 */
package com.nd.pptshell.ai.aitalk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import util.DensityUtil;

import java.lang.ref.WeakReference;

import androidx.customview.widget.ViewDragHelper;

/**
 * 可浮动的麦克风按钮
 */
public class AIFloatButtonLayout extends RelativeLayout {

    /**
     * Button position in pixels. It is static, so every instance shares it, and the static
     * layoutHintView reads it.
     */
    private static int buttonTop;
    private static int buttonLeft;

    // 麦克风按钮大小
    private static int buttonSize;
    // 对话视图的偏移高度
    private int talkHeight;
    // 麦克风和气泡的间距
    private static int hintGap;
    // 尺寸附加的边距
    private int margin;
    // 麦克风按钮宽度
    private static int buttonWidth;
    // 对话视图的顶部位置
    private int talkTop;
    // 麦克风距离底部的最小间距
    private int bottomMargin;
    // 麦克风按钮所在的上下百分比
    private float lastTopPer = -1.0F;
    // 麦克风按钮所在的左右百分比
    private float lastLeftPer = -1.0F;
    // 是否第一次初始化麦克风按钮
    private boolean firstInit = true;
    // 麦克风拖动辅助类
    private ViewDragHelper viewDragHelper;
    // 操作回调
    private OperationCallback operationCallback;
    // 麦克风按钮实例
    private AISpeechButton speechButton;
    // 气泡提示视图
    private AIHintView hintView;
    // 在主线程更新视图的Handler
    private UiHandler uiHandler;
    // 是否正在拖动
    private boolean dragging;
    // 是否截断触摸事件
    private boolean dragIntercepted;
    // 是否横屏
    public boolean landscape = false;
    //是否发生了触摸移动
    private boolean touchMoved;
    private long lastMoveTime;

    private Context context;

    /**
     * Both constructors store the context and convert the dp sizes to pixels before any measure or
     * layout runs.
     */
    public AIFloatButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimens();
    }

    public AIFloatButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDimens();
    }

    public static int getButtonLeft() {
        return buttonLeft;
    }

    public static int getButtonTop() {
        return buttonTop;
    }

    /**
     * Places the bubble for a button on the left half (isLeft true, bubble to its right) or the
     * right half (bubble to its left). To the right it wraps its content and starts at buttonLeft
     * + buttonWidth - hintGap, overlapping the button by hintGap. To the left it is capped at
     * buttonLeft - hintGap wide and its margin is buttonLeft - width + 2 * hintGap. Example with
     * hintGap 10, buttonLeft 300 and measured width 350: width becomes 290 and margin 300 - 290 +
     * 20 = 30. Only this layout call for a right-half button with first set makes the bubble
     * visible.
     */
    private static void layoutHintView(boolean isLeft, AIHintView hintView, boolean first) {
        int marginLeft = 0;
        hintView.setLeftOrRight(isLeft);
        if (isLeft) {
            marginLeft = buttonLeft + buttonWidth - hintGap;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hintView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            hintView.setLayoutParams(layoutParams);
        } else {
            // UNSPECIFIED specs give the text's natural single-measure width before the cap is
            // applied.
            int w = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            hintView.measure(w, h);

            new StringBuilder().append("buttonLeft:").append(buttonLeft);
            int maxWidth = buttonLeft - hintGap;
            int curWidth = hintView.getMeasuredWidth();

            new StringBuilder().append("curWidth:").append(curWidth);
            if (curWidth > maxWidth) {
                new StringBuilder().append("isMax:").append(maxWidth);
                curWidth = maxWidth;
            }

            hintView.setWidth(curWidth);
            int left = buttonLeft - curWidth;
            marginLeft = left + hintGap * 2;
            new StringBuilder().append("marginLeft:").append(marginLeft);
        }
        hintView.setLeftMargin(marginLeft);
        if (first && !isLeft) {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The hint's top sits 13dp below the button's top.
     */
    private int adjustHintPosition(int buttonTop) {
        int hintTop = buttonTop + DensityUtil.dip2px(context, 13);
        return hintTop;
    }

    private void initDimens() {
        firstInit = true;
        margin = DensityUtil.dip2px(context, 15);
        // buttonSize is the 84dp button plus the 15dp margin. It serves as the inset from the
        // right edge on first placement and as the gap below the button for the talk view.
        buttonSize = DensityUtil.dip2px(context, 84) + margin;
        talkHeight = DensityUtil.dip2px(context, 160) + margin;
        hintGap = DensityUtil.dip2px(context, 10);
        buttonWidth = DensityUtil.dip2px(context, 73);
        // A Handler made with no arguments is bound to the looper of the thread that builds this
        // view, so messages sent from the worker threads are handled there.
        uiHandler = new UiHandler(context);
        bottomMargin = DensityUtil.dip2px(context, 15);
        initViewDragHelper();

    }

    /**
     * Recomputes the button position for the current size. It uses the saved fractions when both
     * exist, so the button follows a size change such as rotation; otherwise it keeps the child's
     * current left and top. The result is clamped inside the layout and above bottomMargin.
     * Example: width 800 with lastLeftPer 0.95 gives 760, and a 99px button clamps it to 701.
     */
    private void relocateButton() {
        if (speechButton == null) {
            // With no button yet, the next layoutButton does the full first-time placement.
            firstInit = true;
            return;
        }

        // -1 is the marker for "no saved fraction".
        if (lastTopPer != -1 && lastLeftPer != -1) {
            buttonLeft = (int) (lastLeftPer * getWidth());
            buttonTop = (int) (lastTopPer * getHeight());
        } else {
            buttonLeft = speechButton.getLeft();
            buttonTop = speechButton.getTop();
        }

        new StringBuilder().append("relocate buttonLeft:").append(buttonLeft).append(
                ";buttonTop:").append(buttonTop).append(";lastLeftPer:").append(lastLeftPer).append(
                ",lastTopPer:").append(lastTopPer);

        if (buttonLeft < 0) {
            buttonLeft = 0;
        }

        if (buttonLeft > getWidth() - speechButton.getWidth()) {
            buttonLeft = getWidth() - speechButton.getWidth();
        }

        if (buttonTop < 0) {
            buttonTop = 0;
        }

        // The lowest allowed top leaves bottomMargin free under the button.
        if (buttonTop > getHeight() - bottomMargin - speechButton.getHeight()) {
            buttonTop = getHeight() - bottomMargin - speechButton.getHeight();
        }

    }

    /**
     * Each frame, continueSettling advances the smoothSlideViewTo animation by one step.
     * invalidate then asks for another draw, which calls computeScroll again.
     */
    @Override
    public void computeScroll() {
        viewDragHelper.continueSettling(true);
        invalidate();
    }

    public ViewDragHelper getViewDragHelper() {
        return this.viewDragHelper;
    }


    /**
     * Records that a move happened and lets the drag helper decide whether a drag starts. The
     * answer is kept so onTouchEvent consumes events only while a drag is captured.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            touchMoved = true;
        }
        dragIntercepted = viewDragHelper.shouldInterceptTouchEvent(ev);
        return dragIntercepted;
    }

    /**
     * RelativeLayout positions the children first, then layoutButton moves the button to its
     * tracked position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //初始化
        layoutButton();
    }

    private void setButtonLeft(int buttonLeft) {
    }

    /**
     * Writes the shared static top, so it affects every instance and the static hint layout.
     */
    public void setButtonTop(int buttonTop) {
        AIFloatButtonLayout.buttonTop = buttonTop;
    }


    /**
     * All events feed the drag helper. Returning dragIntercepted leaves events unconsumed when no
     * drag was intercepted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            touchMoved = true;
        }

        viewDragHelper.processTouchEvent(event);
        return dragIntercepted;
    }


    public void setHintView(AIHintView hintView) {
        this.hintView = hintView;
    }

    /**
     * Computes the hint top off the main thread and posts it as message 2, carrying an Integer,
     * for UiHandler to apply as the hint's top margin.
     */
    public void setHintViewPosition(final int buttonTop) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                int marginTop = adjustHintPosition(buttonTop);

                msg.obj = (marginTop);
                uiHandler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Fractions in 0..1 of the layout size, or -1 for none. Setting both before the first layout
     * restores that position instead of the default corner.
     */
    public void setLastLeftPer(float lastLeftPer) {
        this.lastLeftPer = lastLeftPer;
    }

    public void setLastTopPer(float lastTopPer) {
        this.lastTopPer = lastTopPer;
    }

    /**
     * The handler gets the same callback so it can reach the talk and hint views.
     */
    public void setOperationCallback(OperationCallback operationCallback) {
        this.operationCallback = operationCallback;
        uiHandler.setCallback(operationCallback);
    }

    /**
     * Puts the talk view above the button when there is room (buttonTop > talkHeight), otherwise
     * buttonSize below it, and never lower than height - talkHeight. Example at 3x density:
     * talkHeight 525 and buttonSize 297. A buttonTop of 400 gives 697, and with height 1080 this
     * is capped to 555. The result, the layout height and the landscape flag go out as message 1.
     */
    public void setTalkViewPosition(final int buttonTop) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (buttonTop > talkHeight) {
                    talkTop = buttonTop - talkHeight;
                } else {
                    talkTop = buttonTop + buttonSize;
                }

                if (talkTop > getHeight() - talkHeight) {
                    talkTop = getHeight() - talkHeight;
                }

                new StringBuilder().append("dialogTop").append(talkTop);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = talkTop;
                msg.arg2 = getHeight();
                msg.obj = landscape;
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Applies position updates on its looper thread: 1 sets the talk view top, 2 sets the hint
     * top, 3 lays out the hint side. Context and callback are held weakly, and a message is
     * dropped once either has been collected.
     */
    public static class UiHandler extends Handler {

        private WeakReference<OperationCallback> callbackRef;
        private WeakReference<Context> contextRef;

        public UiHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public void setCallback(OperationCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }


        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() == null || callbackRef.get() == null) {
                return;
            }

            if (msg.what == 1) {
                if (callbackRef.get().getTalkView() != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) callbackRef.get()
                            .getTalkView().getLayoutParams();

                    // In landscape the talk view is centered vertically. Example: height 1080 and
                    // params height 500 give a top margin of 290.
                    if ((Boolean) msg.obj) {
                        layoutParams.topMargin = msg.arg2 / 2 - layoutParams.height / 2;
                    } else {
                        layoutParams.topMargin = msg.arg1;
                    }

                    callbackRef.get().getTalkView().setLayoutParams(layoutParams);
                }
            } else if (msg.what == 2) {
                AIHintView hintView = (AIHintView) callbackRef.get().getHintView();

                if (hintView != null) {
                    hintView.setTopMargin((Integer) msg.obj);
                }
            } else if (msg.what == 3) {
                AIHintView hintView = (AIHintView) callbackRef.get().getHintView();

                if (hintView != null) {
                    // arg1 1 carries the first flag set by updateHintSide.
                    if (msg.arg1 == 1) {
                        layoutHintView((Boolean) msg.obj, hintView, true);
                    } else {
                        layoutHintView((Boolean) msg.obj, hintView, false);
                    }
                }

            }
        }
    }

    /**
     * Only the speech button can be captured. Nonzero drag ranges let the helper treat it as
     * draggable in both directions.
     */
    public void initViewDragHelper() {
        viewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == speechButton;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the button fully inside the layout horizontally.
                if (left < 0) {
                    left = 0;
                } else if (left > getMeasuredWidth() - child.getMeasuredWidth()) {
                    left = getMeasuredWidth() - child.getMeasuredWidth();
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Any vertical clamp call counts as dragging: the hint is hidden and the shared
                // buttonTop takes the raw top before it is clamped below.
                dragging = true;
                hintView.setVisibility(View.GONE);
                buttonTop = top;

                if (top < 0) {
                    top = 0;
                } else if (top > getMeasuredHeight() - bottomMargin - child.getMeasuredHeight()) {
                    top = getMeasuredHeight() - bottomMargin - child.getMeasuredHeight();
                }

                return top;
            }

            // Reports the final position with release true and saves it as fractions so later
            // layouts and relocations keep it.
            @Override
            public void onViewReleased(View child, float xVel, float yVel) {
                if (touchCallback != null) {
                    touchCallback.onDragPosition(child.getLeft(), child.getTop(), true);
                }

                new StringBuilder().append("onViewReleased width:").append(getWidth()).append(
                        ",height:").append(getHeight());

                AIFloatButtonLayout.this.lastLeftPer = child.getLeft() * 1.0f /
                        getWidth();
                lastTopPer = child.getTop() * 1.0f / getHeight();
                dragging = false;
            }

            // Records a moved position only when it lies inside the layout and a touch move has
            // been seen since the last record. touchMoved is then cleared, so position changes
            // from the settle animation after layoutButton neither overwrite the fractions nor
            // reach touchCallback.
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                new StringBuilder().append("onViewPositionChanged width:").append(getWidth())
                        .append(",height:").append(getHeight()).append(",left:").append(left)
                        .append(",top:").append(top)
                        .append(",dx:").append(dx).append("dy:").append(dy)
                .append(";aiSpeechButton ").append(speechButton.getLeft())
                        .append(",").append(speechButton.getTop());
                lastMoveTime = System.currentTimeMillis();

                if (left < 0 || top < 0 || left > getWidth()
                        || top > getHeight()) {
                    return;
                }

                if (!touchMoved) {
                    return;
                }
                lastLeftPer = left * 1.0f
                        / getWidth();
                lastTopPer = top * 1.0f / getHeight();

                if(touchCallback!=null){
                    touchCallback.onDragPosition(left,top,false);
                }

                touchMoved = false;

            }
        });
    }

    /**
     * Child 0 must be an AISpeechButton, and setOperationCallback must have been called before,
     * because its touch listener is installed here. The first layout with a nonzero width places
     * the button from the clamped fractions or the default corner. Later layouts go through
     * updateTalkLayout, which also repositions the talk view and the hint.
     */
    public void layoutButton() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        AISpeechButton aiSpeechButton = (AISpeechButton) getChildAt(0);
        speechButton = aiSpeechButton;

        if (speechButton == null) {
            return;
        }

        speechButton.setOnButtonTouch(operationCallback.getTouchListener());

        new StringBuilder().append("isFirstInit:").append(firstInit).append("; width:").append(
                getWidth()).append(",height:").append(getHeight()).append(",isLand:").append(landscape);

        // 如果还没有完成onMeasure或onLayout，宽高都为0
        if (getWidth() == 0) {
            return;
        }

        if (firstInit) {

            if (lastTopPer != -1 && lastLeftPer != -1) {
                buttonLeft = (int) (lastLeftPer * getWidth());
                buttonTop = (int) (lastTopPer * getHeight());

                if (buttonLeft < 0) {
                    buttonLeft = 0;
                }

                if (buttonLeft > getWidth() - speechButton.getWidth()) {
                    buttonLeft = getWidth() - speechButton.getWidth();
                }

                if (buttonTop < 0) {
                    buttonTop = 0;
                }

                if (buttonTop > getHeight() - bottomMargin - speechButton.getHeight()) {
                    buttonTop = getHeight() - bottomMargin - speechButton.getHeight();
                }

                // The fractions are derived again from the clamped position, so later relocations
                // start from a reachable spot.
                lastLeftPer = buttonLeft * 1.0f / getWidth();
                lastTopPer = buttonTop * 1.0f / getHeight();
            } else {
                // Default corner: buttonSize in from the right edge, and top = height - 135dp -
                // buttonSize + 11dp. At 3x density with a 1080x1920 layout this gives left 783 and
                // top 1920 - 405 - 297 + 33 = 1251.
                buttonLeft = getWidth() - buttonSize;
                buttonTop = getHeight() - DensityUtil.dip2px(context, 135) - buttonSize +
                        DensityUtil.dip2px(context, 11);
                lastLeftPer = buttonLeft * 1.0f / getWidth();
                lastTopPer = buttonTop * 1.0f / getHeight();
            }

            firstInit = false;
        } else {
            updateTalkLayout();
        }

        // offsetLeftAndRight and offsetTopAndBottom add to the position RelativeLayout just gave
        // the child. smoothSlideViewTo then animates toward the absolute buttonLeft and buttonTop.
        speechButton.offsetLeftAndRight(buttonLeft);
        speechButton.offsetTopAndBottom(buttonTop);
        // Cleared so the slide's position callbacks are not recorded as a user drag.
        touchMoved = false;
        viewDragHelper.smoothSlideViewTo(speechButton, buttonLeft, buttonTop);

        new StringBuilder().append("buttonLef:").append(buttonLeft);
        new StringBuilder().append("buttonTop:").append(buttonTop);
    }

    /**
     * Posts message 3 with the side in obj and the first flag as arg1 (1 or 0).
     */
    public void updateHintSide(final boolean isLeft, final boolean first) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = isLeft;
                if (first) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                uiHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * The hint side follows which half holds the button's centre. Example: width 1080 gives 540,
     * and buttonLeft 100 with a 99px button gives centre 149, so the button counts as left and the
     * bubble goes to its right.
     */
    public void updateTalkLayout() {
        if (speechButton == null) {
            firstInit = true;
            return;
        }
        relocateButton();
        setTalkViewPosition(buttonTop);
        setHintViewPosition(buttonTop);

        int width = getWidth()/2;

        if (buttonLeft + speechButton.getWidth() / 2 < width) {
            updateHintSide(true, false);
        } else {
            updateHintSide(false, false);
        }
    }

    private TouchCallback touchCallback;

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * getHintView must return an AIHintView, because UiHandler casts it.
     */
    public interface OperationCallback {

        View getTalkView();

        View getHintView();

        AISpeechButton.ButtonTouchListener getTouchListener();
    }

    /**
     * release is false for positions reported during a drag and true once the button is let go.
     */
    public interface TouchCallback{
        void onDragPosition(float left,float top,boolean release);

    }


}
