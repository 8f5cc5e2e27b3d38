/*
 * Passes a click on to onSingleClick only when at least 300 ms have passed since this listener's
 * last click and no listener of this class has handled one in the last 300 ms. The static flag is
 * shared by every instance and is cleared by a delayed Handler post.
 */
package com.jalvidor.lib.util;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public abstract class OnOneOffItemClickListener implements AdapterView.OnItemClickListener {
    private long mLastClickTime;

    private static final long MIN_CLICK_INTERVAL = 300L;

    public static boolean isViewClicked = false;

    public abstract void onSingleClick(View v, int position);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long mCurrentClickTime = SystemClock.uptimeMillis();

        long mTimeD = mCurrentClickTime - mLastClickTime;

        // The time is stored even for dropped clicks, so steady tapping faster than 300 ms keeps
        // being ignored.
        mLastClickTime = mCurrentClickTime;

        if (mTimeD <= MIN_CLICK_INTERVAL) {
            return;
        }
        if (!isViewClicked) {
            isViewClicked = true;
            startTimer();
            onSingleClick(view, position);
        }
    }

    private void startTimer() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewClicked = false;
            }
        }, MIN_CLICK_INTERVAL);
    }

}
