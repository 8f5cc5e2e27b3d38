/*
 * Shows a one-time gesture hint in which a hand image repeatedly slides left while fading out,
 * then snaps back and fades in. The animation loops because the AnimatorSet's end listener posts
 * the activity itself, a Runnable, to the UI handler, and run() starts the set again until
 * onDestroy cancels it. The activity is opened for a result with REQ_CODE and always returns
 * RESULT_OK, whether closed by the back key, the swipe-back layout or the first-open check against
 * ExamWebActivity.
 */
package com.jalvidor.base.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.SwipeBack.ISwipeBack;
import com.jalvidor.lib.ui.widget.SwipeBack.SwipeBackHelper;
import com.jalvidor.lib.ui.widget.SwipeBack.SwipeBackLayout;
import com.jalvidor.lib.ui.widget.SwipeBack.SwipeUtils;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

public class ExamGestureTipActivity extends BaseActivity implements ISwipeBack, Runnable {

    /**
     * Callers match this in onActivityResult; the result is always RESULT_OK through the finish
     * override.
     */
    public static final int REQ_CODE = 1000;

    public static void launch(Activity act) {
        Intent it = new Intent(act, ExamGestureTipActivity.class);
        act.startActivityForResult(it, REQ_CODE);
    }

    private AnimatorSet animatorSet;

    private View gestureView;

    private void startGestureAnimation() {
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setStartDelay(500);

        // The target is the view's pivot minus 50dp: with pivotX 60 px and 50dp equal to 100 px,
        // the view slides to translationX -40.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(gestureView, "translationX", gestureView.getPivotX() - EnvironmentUtils.dip2px(50f));
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(0);

        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(gestureView, "alpha", 0f);
        objectAnimatorAlpha.setDuration(1000);
        objectAnimatorAlpha.setRepeatCount(0);

        ObjectAnimator objectAnimatorAlpha2 = ObjectAnimator.ofFloat(gestureView, "alpha", 1f);
        objectAnimatorAlpha2.setDuration(500);
        objectAnimatorAlpha2.setRepeatCount(0);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(gestureView, "translationX", gestureView.getPivotX());
        objectAnimator2.setDuration(100);
        objectAnimator2.setRepeatCount(0);

        // Each before() applies to the play() animation, so the slide and fade-out run together
        // for 1000 ms, then the 100 ms snap back and the 500 ms fade-in start together; with the
        // 500 ms start delay one cycle takes about 2000 ms.
        animatorSet.play(objectAnimator).with(objectAnimatorAlpha).before(objectAnimator2).before(objectAnimatorAlpha2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Posting instead of restarting inside the callback lets the set finish ending
                // before run() starts it again.
                ThreadPool.getUIHandler().post(ExamGestureTipActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.start();
    }

    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is created before setContentView so the findViewById override can fall back
        // to it.
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate();

        setContentView(R.layout.activity_exam_gesture_tip);

        gestureView = findViewById(R.id.iv_gesture);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(2);
        // An edge zone as wide as the screen lets the swipe-back drag begin anywhere.
        swipeBackLayout.setEdgeSize(EnvironmentUtils.getScreenWidth());

        // finish() only schedules closing, so the rest of onCreate still runs and the first-open
        // flag is cleared either way.
        if (!ExamWebActivity.isFirstOpen()) {
            finish();
        }
        ExamWebActivity.setIsFirstOpenFalse();
        startGestureAnimation();
        // Portrait is requested only on API levels below 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id){
        // Falls back to the helper only when the normal lookup returns null and the helper already
        // exists.
        View v = super.findViewById(id);
        if (null == v && null != swipeBackHelper) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    @Override
    protected void onDestroy() {
        if (null != animatorSet) {
            // Cancelling also triggers onAnimationEnd, which posts this Runnable, so
            // removeCallbacks must come after cancel to drop that post.
            animatorSet.cancel();
        }
        ThreadPool.getUIHandler().removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Setting the result here covers every path that closes the screen.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first so the activity underneath shows while the layout
        // slides away.
        SwipeUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void run() {
        // Restarts the whole set, including its 500 ms start delay.
        animatorSet.start();
    }
}
