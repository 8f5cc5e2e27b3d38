/*
 * Checks the gold award field after every edit against three bounds: the per-time limit, the
 * user's current gold and a minimum of 1. A two-character entry starting with 0 is cut back to
 * "0". An entry out of bounds disables the confirm button and posts GoldAwardToastRunnable with
 * the rejected text 800 ms later. The toast and its state kept here are shared with that runnable
 * and its callback.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.helper.MessageDialog;

import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

class GoldAwardTextWatcher implements TextWatcher {
    final EditText input;
    final GoldLimitRule rule;
    final MessageDialog dialog;
    final Context context;
    /**
     * The caller's award view, whose tag holds the last confirmed amount; the runnable restores
     * the field from it.
     */
    final TextView awardView;
    Toast toast;
    int toastState;

    GoldAwardTextWatcher(GoldAwardDialog dialog, EditText input, GoldLimitRule rule, MessageDialog messageDialog, Context context,TextView  awardView) {
        this.input = input;
        this.rule = rule;
        this.dialog = messageDialog;
        this.context = context;
        this.awardView = awardView;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        String str = input.getText().toString();
        // "07" becomes "0", and the rerun with "0" then fails the minimum of 1 and is rejected in
        // turn.
        if (str.startsWith("0") && str.length() == 2) {
            input
                    .setText("0");
            input.setSelection(1);
        } else {
            // With eachTimeLimit 100 and currentGold 30, "40" is rejected by the gold bound, "150"
            // by both, and "0" by the minimum; "25" passes.
            if (!StringUtils.isEmpty(str) && (Long.parseLong(str) > rule.eachTimeLimit || Long.parseLong(str) > rule.currentGold || Long.parseLong(str) < 1)) {
                dialog.findViewById(R.id.dialog_positive).setEnabled(false);
                input.postDelayed(new GoldAwardToastRunnable(this, str), 800);
            }
        }
    }
}
