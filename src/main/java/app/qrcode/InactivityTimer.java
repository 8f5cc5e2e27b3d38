/*
 * Counts down five minutes (300000 ms) on the main looper and then finishes the activity. The
 * constructor starts the count, onActivity restarts it, and onPause or shutdown cancel it.
 * onResume restarts the count only if it was stopped, so resuming never extends a countdown that
 * is already running.
 */
package app.qrcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes a scanning screen that has been left alone for five minutes, so the camera is not kept on.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };
    private boolean running;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** Something happened on the screen: the countdown starts again. */
    public synchronized void onActivity() {
        // Removing first keeps at most one finish pending.
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, INACTIVITY_DELAY_MS);
        running = true;
    }

    public synchronized void onPause() {
        handler.removeCallbacks(finish);
        running = false;
    }

    public synchronized void onResume() {
        if (!running) {
            onActivity();
        }
    }

    public synchronized void shutdown() {
        onPause();
    }
}
