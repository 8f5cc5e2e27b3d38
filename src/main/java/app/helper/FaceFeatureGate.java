/*
 * Keeps one static time, the last tap let through, and compares the monotonic clock against it.
 * isAllowed and isEnabled run the same check and use up the slot as well.
 */
package app.helper;

import android.os.SystemClock;

/**
 * Lets one tap through to the face-check screens and holds back the ones that follow within
 * {@link #INTERVAL_MS}, so a double tap does not start the flow twice.
 */
public class FaceFeatureGate {
    public static final long INTERVAL_MS = 800;
    /**
     * Starts at minus the interval so the first call passes even right after boot.
     */
    private static long lastAllowed = -INTERVAL_MS;

    public static synchronized boolean allow() {
        long now = SystemClock.elapsedRealtime();
        // With taps at 1000 and 1500 ms, the second is refused; a refused tap leaves lastAllowed
        // unchanged, so a tap at 1900 passes.
        if (now - lastAllowed < INTERVAL_MS) {
            return false;
        }
        lastAllowed = now;
        return true;
    }

    public static boolean isAllowed() {
        return allow();
    }

    public static boolean isEnabled() {
        return allow();
    }
}
