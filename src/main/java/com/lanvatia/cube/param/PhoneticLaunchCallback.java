/*
 * Receives phonetic text from the core service and turns it into a CoreLaunchParam for the waiting
 * LaunchParamCallback. It carries the online flag, core type and vad flag captured at creation.
 */
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.core.PhoneticCallback;

final class PhoneticLaunchCallback implements PhoneticCallback {
    final LaunchParamCallback callback;
    final CoreType coreType;
    final boolean online;
    final boolean vadEnabled;

    PhoneticLaunchCallback(LaunchParamCallback callback, boolean online, CoreType coreType, boolean vadEnabled) {
        this.callback = callback;
        this.online = online;
        this.coreType = coreType;
        this.vadEnabled = vadEnabled;
    }

    @Override
    public void callback(String refText, String phonics) {
        // Passing useVad true keeps the phonetic text from being converted again. The refText
        // argument is not used, and a null callback drops the result.
        if (this.callback != null) {
            this.callback.callback(new CoreLaunchParam(this.online, this.coreType, true, phonics, this.vadEnabled));
        }
    }
}
