/*
 * Runs 800 ms after a rejected gold entry. It picks the warning for the rejected text and shows it
 * on the watcher's single toast. It then resets the field to the last confirmed amount or empties
 * it, and enables the confirm button again.
 */
package com.jalvidor.base.view;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.jalvidor.ms.R;

class GoldAwardToastRunnable implements Runnable {
    /**
     * The text as it was when rejected, not the field's content when this runs.
     */
    final String value;
    final GoldAwardTextWatcher watcher;

    GoldAwardToastRunnable(GoldAwardTextWatcher goldAwardTextWatcher, String str) {
        this.watcher = goldAwardTextWatcher;
        this.value = str;
    }

    public void run() {
        int msg;
        if (watcher.toast == null) {
            // Text above the current gold gets the coin-over message; any other rejected value,
            // whether above the per-time limit or below 1, gets the per-time message. With
            // currentGold 30, "40" gives coin-over and "0" gives the per-time message.
            if (Long.parseLong(value) > watcher.rule.currentGold) {
                watcher.toast = Toast.makeText(watcher.context, R.string.reward_coin_over, Toast.LENGTH_SHORT);
            } else {
                watcher.toast = Toast.makeText(watcher.context, R.string.toast_exceed_each_limit, Toast.LENGTH_SHORT);
            }

        } else {
            if (Long.parseLong(value) > watcher.rule.currentGold) {
                String gold_over = watcher.context.getString(R.string.reward_coin_over);
                watcher.toast.setText(gold_over);
            } else {
                msg = R.string.toast_exceed_each_limit;
                String limit = watcher.context.getString(msg);
                watcher.toast.setText(limit);
            }
        }
        // From Android 11 on, visibility is tracked through Toast.Callback; earlier versions check
        // the toast's own view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            watcher.toast.addCallback(new GoldAwardToastCallback(this));
            // 0: toast hidden, 1: toast shown
            if (watcher.toastState == 0) {
                watcher.toast.show();
            }
        } else {
            if (!watcher.toast.getView().isShown()) {
                watcher.toast.show();
            }

        }

        // A tag such as 20 puts "20" back in the field. A missing tag or a tag of 0 empties the
        // field, hides the award view and sets its tag to 0.
        if (watcher.awardView.getTag() != null) {
            if (!watcher.awardView.getTag().toString().equals("0")) {
                // setText runs the watcher again with the restored amount.
                watcher.input.setText(watcher.awardView.getTag().toString());
            } else {
                watcher.input.setText("");
                watcher.awardView.setVisibility(View.GONE);
                watcher.awardView.setTag(0);
            }
        }else {
            watcher.input.setText("");
            watcher.awardView.setVisibility(View.GONE);
            watcher.awardView.setTag(0);
        }

        // Re-enabled last, after the field has been reset.
        watcher.dialog.findViewById(R.id.dialog_positive).setEnabled(true);
    }
}
