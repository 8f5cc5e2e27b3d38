/*
 * Subclasses put their click code in onOneClick. onClick measures the gap to the previous click on
 * the uptime clock and passes the click on only when that gap exceeds 300 ms.
 */
package com.jalvidor.lib.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops clicks coming within 300 ms of the one before.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 300L;
    private long lastClickTime;

    public abstract void onOneClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        long delta = now - lastClickTime;
        // Stored even for dropped clicks, so taps at 1000, 1200 and 1400 ms pass only the first.
        // The timer belongs to the listener instance, so views sharing one instance share it.
        lastClickTime = now;
        if (delta > MIN_CLICK_INTERVAL) {
            onOneClick(v);
        }
    }
}
