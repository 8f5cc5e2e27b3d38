/*
 * Counts down from a set number of milliseconds with an Android CountDownTimer ticking every
 * second, writing the time left as text. Setting the duration shows it straight away; start()
 * begins a new run, and at the end the text shows zero and the listener is told.
 */
package com.jalvidor.lib.ui.widget.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a time counting down to zero as mm:ss (H:mm:ss from an hour), and tells its listener when
 * it gets there.
 */
public class CountDownView extends TextView {
    private long startDuration;
    private CountDownTimer timer;
    private CountDownListener listener;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** The time to count down from, in milliseconds. */
    public void setStartDuration(long millis) {
        startDuration = millis;
        show(millis);
    }

    public void start() {
        // Cancels any run in progress first, so two timers never write to the text together.
        stop();
        timer = new CountDownTimer(startDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The last tick can come before zero, so the finished time is written here.
                show(0);
                timer = null;
                if (listener != null) {
                    listener.onFinishCountDown();
                }
            }
        }.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long millis) {
        // Rounds up to whole seconds: 1500 ms shows "00:02", 59999 ms "01:00", 3600000 ms
        // "1:00:00" and 0 "00:00".
        long s = (millis + 999) / 1000;
        setText(s >= 3600 ? String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60));
    }
}
