/*
 * Tracks app use as static state. Screens call requestInUse and requestCheckNotInUse, and both end
 * in the synchronized setInUse. On the switch to true it opens a session; on the switch to false
 * it logs the session's length and hands it to upload. The not-in-use check runs a second later on
 * the UI handler, so moving from one screen to the next does not end the session. upload writes a
 * usage record and sends the user's records from the thread pool.
 */
package app.helper;

import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

import app.db.dao.UsageStore;
import app.remote.UserRequestManager;
import app.runtime.AppRuntime2;

/**
 * Whether the app is in use (a screen of it in front). Screens report when they come to the front
 * and when they stop; the app counts as left once, shortly after a stop, no screen is in front.
 * Screen-off, sign-in changes and a crash restart set the state directly.
 */
public class AppUsageTracker {
    /** How long after a screen stops before the app counts as left, in milliseconds. */
    private static final long CHECK_DELAY_MS = 1000;
    private static volatile boolean inUse;
    /**
     * Written when a screen starts and read by the delayed check on the UI thread, hence volatile.
     */
    private static volatile long lastInUseRequest;
    /**
     * Zero until the first switch to in use, so an end before any start uploads nothing.
     */
    private static long sessionStart;

    public static boolean isForeground() {
        return inUse;
    }

    /** A screen of the app came to the front. */
    public static void requestInUse() {
        lastInUseRequest = System.currentTimeMillis();
        setInUse(true);
    }

    /** A screen stopped: unless another one comes to the front soon, the app is left. */
    public static void requestCheckNotInUse() {
        final long stoppedAt = System.currentTimeMillis();
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next screen may have come to the front before this one stopped: a screen
                // still in front keeps the app in use.
                BaseActivity front = AppRuntime2.isInitialized() ? ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getActivity() : null;
                // Example: a screen stops at 1000 and the next one starts at 1300, so
                // lastInUseRequest 1300 is past stoppedAt and the app stays in use.
                if (lastInUseRequest <= stoppedAt && (front == null || !front.isResume())) {
                    setInUse(false);
                }
            }
        }, CHECK_DELAY_MS);
    }

    /** Sets the state directly: the user's session began (true) or ended (false). */
    public static void onLoginChanged(boolean nowInUse) {
        setInUse(nowInUse);
    }

    private static synchronized void setInUse(boolean nowInUse) {
        // Repeated calls with the same state change nothing, so a session is opened and closed
        // once.
        if (inUse == nowInUse) {
            return;
        }
        inUse = nowInUse;
        long now = System.currentTimeMillis();
        if (nowInUse) {
            sessionStart = now;
        } else if (sessionStart > 0) {
            FLog.d("AppUsageTracker", "in use for " + (now - sessionStart) + " ms");
            upload(sessionStart, now - sessionStart);
        }
    }

    /** Adds the session to the signed-in user's usage of the day and uploads the user's records. */
    private static void upload(final long start, final long stayTime) {
        final String userId = AppRuntime2.getUserId();
        // The user id is read on the calling thread before the post, so the record goes to the
        // user signed in when the session ended; id "0" is skipped.
        if (!AppRuntime2.isInitialized() || "0".equals(userId)) {
            return;
        }
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                UsageStore store = new UsageStore();
                // stayTime is turned into whole seconds, e.g. 95500 ms becomes 95.
                UpdateUploadData data = new UpdateUploadData(userId, true, false, start, stayTime / 1000);
                data.sessionLengthEn = store.buildRecord(data);
                store.saveUsageRecord(data);
                UserRequestManager requests = (UserRequestManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(1);
                requests.appUsageStatisticsUp(store.queryByUser(userId), data);
            }
        });
    }
}
