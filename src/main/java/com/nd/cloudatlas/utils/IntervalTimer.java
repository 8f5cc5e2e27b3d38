/*
 * All state changes are synchronized on the timer, and ticks run on the main thread through one
 * Handler. Each tick schedules the next before calling onTick, and nextTickAt records when it is
 * due so pause and cancel can work out the time left.
 */
package com.nd.cloudatlas.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Repeating timer on the main looper that ticks every interval; limitStart starts it once, pause
 * keeps the time left to the next tick and resume goes on from there.
 */
public abstract class IntervalTimer {

    private final long intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean paused;
    private long nextTickAt;
    private long remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (IntervalTimer.this) {
                schedule(intervalMillis);
            }
            onTick(intervalMillis);
        }
    };

    public IntervalTimer(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public abstract void onStart(long millisLimit);

    public abstract void onPause(long remaining);

    public abstract void onResume(long remaining);

    public abstract void onCancel(long remaining);

    public abstract void onTick(long millisTick);

    public synchronized void limitStart() {
        if (started) {
            return;
        }
        started = true;
        paused = false;
        schedule(intervalMillis);
        // onStart receives the interval itself; no total time limit is kept.
        onStart(intervalMillis);
    }

    public synchronized void pause() {
        if (!started || paused) {
            return;
        }
        paused = true;
        handler.removeCallbacks(tick);
        // Example: next tick due at uptime 5000 and pause at 4300 give remaining 700; resume at
        // 9000 then fires at 9700. An overdue tick gives 0.
        remaining = Math.max(0, nextTickAt - SystemClock.uptimeMillis());
        onPause(remaining);
    }

    public synchronized void resume() {
        if (!started || !paused) {
            return;
        }
        paused = false;
        // Only the first tick after resume uses the saved remainder; later ones use the full
        // interval again.
        schedule(remaining);
        onResume(remaining);
    }

    public synchronized void cancel() {
        if (!started) {
            return;
        }
        handler.removeCallbacks(tick);
        // While paused the saved remainder is reported, otherwise the live time to the next tick.
        long left = paused ? remaining : Math.max(0, nextTickAt - SystemClock.uptimeMillis());
        started = false;
        paused = false;
        onCancel(left);
    }

    private void schedule(long delay) {
        nextTickAt = SystemClock.uptimeMillis() + delay;
        handler.postDelayed(tick, delay);
    }
}
