/*
 * Writes the shared toast's visibility (1 shown, 0 hidden) into the GoldAwardTextWatcher. On
 * Android 11 and later the runnable uses it to avoid showing the toast again while it is up.
 */
package com.jalvidor.base.view;

import android.widget.Toast;

class GoldAwardToastCallback extends Toast.Callback {
    final GoldAwardToastRunnable runnable;

    GoldAwardToastCallback(GoldAwardToastRunnable goldAwardToastRunnable) {
        this.runnable = goldAwardToastRunnable;
    }

    @Override
    public void onToastHidden() {
        super.onToastHidden();
        runnable.watcher.toastState = 0;
    }

    @Override
    public void onToastShown() {
        super.onToastShown();
        runnable.watcher.toastState = 1;
    }
}
