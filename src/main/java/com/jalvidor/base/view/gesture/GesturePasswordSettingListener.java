/*
 * Callbacks that a gesture lock view calls while a new gesture password is drawn and then
 * confirmed by a second drawing.
 */
package com.jalvidor.base.view.gesture;

/**
 * Steps of setting a gesture password on GestureLockViewGroup: the first gesture is offered to
 * onGestureRetry with its number of nodes (true accepts it), the second must repeat it.
 */
public interface GesturePasswordSettingListener {
    boolean onGestureRetry(int nodeCount);

    void onGestureSet(String password);

    void onFail();
}
