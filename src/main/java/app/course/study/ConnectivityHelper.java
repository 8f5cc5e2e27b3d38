/*
 * A process-wide throttle: one static timestamp is shared by every caller and is checked and
 * updated under the class lock.
 */
package app.course.study;

import android.os.SystemClock;

/**
 * Guards a submit button against repeated taps: ready at most once a second, so a second tap
 * while a request is on its way is dropped.
 */
public class ConnectivityHelper {

    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastReadyTime;

    public static synchronized boolean isReady() {
        long now = SystemClock.elapsedRealtime();
        // Zero means the helper has not been ready yet. Example: ready at 5000 ms, a call at 5600
        // is refused and one at 6000 succeeds; a refused call does not move the timestamp.
        if (lastReadyTime != 0 && now - lastReadyTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastReadyTime = now;
        return true;
    }
}
