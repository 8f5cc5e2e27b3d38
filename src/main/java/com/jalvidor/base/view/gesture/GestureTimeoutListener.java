/*
 * One no-argument callback; what a timeout or running out of tries then leads to is left to the
 * implementer.
 */
package com.jalvidor.base.view.gesture;

/**
 * Told by GestureLockViewGroup when a gesture took too long to draw, or when no tries are left.
 */
public interface GestureTimeoutListener {
    void onTimeout();
}
