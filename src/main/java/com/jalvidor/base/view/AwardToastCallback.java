/*
 * Writes the shared toast's visibility back into the AwardTextWatcher through the runnable that
 * registered it. On Android 11 and later the runnable uses this to skip showing a toast that is
 * already on screen.
 */
package com.jalvidor.base.view;

import android.widget.Toast;

class AwardToastCallback extends Toast.Callback {
    final AwardToastRunnable runnable;

    AwardToastCallback(AwardToastRunnable awardToastRunnable) {
        this.runnable = awardToastRunnable;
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
