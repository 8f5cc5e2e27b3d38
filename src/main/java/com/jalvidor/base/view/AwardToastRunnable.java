/*
 * Runs 800 ms after an over-limit entry. It shows the per-time-limit warning on the watcher's
 * single toast, then empties the field and enables the confirm button again.
 */
package com.jalvidor.base.view;

import android.os.Build;
import android.widget.Toast;

import com.jalvidor.ms.R;

class AwardToastRunnable implements Runnable {
    final AwardTextWatcher watcher;

    AwardToastRunnable(AwardTextWatcher awardTextWatcher) {
        this.watcher = awardTextWatcher;
    }

    public void run() {
        // The toast is created once, and afterwards only its text is refreshed, so repeated
        // over-limit entries reuse it.
        if (watcher.toast == null) {
            watcher.toast = Toast.makeText(watcher.context, R.string.toast_exceed_each_limit, Toast.LENGTH_SHORT);
        } else {
            watcher.toast.setText(watcher.context.getString(R.string.toast_exceed_each_limit));
        }
        // From Android 11 on, visibility is tracked through Toast.Callback, because getView()
        // returns null for text toasts in apps targeting that level. Earlier versions ask the
        // toast's view directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            watcher.toast.addCallback(new AwardToastCallback(this));
            // 0: toast hidden, 1: toast shown
            if (watcher.toastState == 0) {
                watcher.toast.show();
            }
        } else {
            if (!watcher.toast.getView().isShown()) {
                watcher.toast.show();
            }
        }
        // Clearing the field runs the watcher with an empty string, which it ignores.
        watcher.input.setText("");
        watcher.dialog.findViewById(R.id.dialog_positive).setEnabled(true);
    }
}
