/*
 * Callback fired once a countdown reaches zero.
 */
package com.jalvidor.lib.ui.widget.countdownview;

/**
 * Told when a CountDownView reaches zero.
 */
public interface CountDownListener {
    void onFinishCountDown();
}
