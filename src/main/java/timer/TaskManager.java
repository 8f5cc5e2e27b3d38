/*
 * A singleton posts a tick on a main-looper Handler that, every second, calls timeMinus(1000) on
 * each registered listener. startTimer schedules a first tick only when none is pending. The tick
 * reschedules itself until the listener map is empty, then clears running so the next startTimer
 * starts it again.
 */
package timer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One shared one-second ticker for the home task countdowns. Listeners are kept by key, so a task
 * registered twice under the same key is told once per tick.
 */
public class TaskManager {
    private static final long TICK_MILLIS = 1000L;
    private static TaskManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Listeners are told in the order their keys were first added; putting an existing key
     * replaces its listener without moving it.
     */
    private final Map<String, TimeListener> listeners = new LinkedHashMap<>();
    private boolean running;

    public interface TimeListener {
        void timeMinus(long millis);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The ticker stops by itself once nobody listens.
            if (listeners.isEmpty()) {
                running = false;
                return;
            }
            // The loop runs over a copy, so a listener may add or remove listeners from inside
            // timeMinus without breaking it.
            for (TimeListener listener : new ArrayList<>(listeners.values())) {
                listener.timeMinus(TICK_MILLIS);
            }
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    private TaskManager() {
    }

    public static synchronized TaskManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void startTimer() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    public void addTimeListener(String key, TimeListener listener) {
        listeners.put(key, listener);
    }

    public void removeTimeListener(String key) {
        listeners.remove(key);
    }
}
