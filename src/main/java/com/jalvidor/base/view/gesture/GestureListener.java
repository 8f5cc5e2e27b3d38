/*
 * GestureLockViewGroup always passes true as isVerify, and passes retryTimes as it stands before
 * resetView counts the try.
 */
package com.jalvidor.base.view.gesture;

/**
 * Told by GestureLockViewGroup, outside password setting, of each finished gesture: the tries
 * left and the gesture as its node numbers 1 to 9 in drawing order.
 */
public interface GestureListener {
    void onGestureEvent(boolean isVerify, int retryTimes, String password);
}
