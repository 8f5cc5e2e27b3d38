/*
 * Checks the award field after every edit. A two-character entry starting with 0 is cut back to
 * "0". A number above the rule's per-time limit disables the confirm button and posts
 * AwardToastRunnable on the input 800 ms later; that runnable warns, clears the field and enables
 * the button again. The toast and its state are kept here so the runnable and its callback reuse
 * one toast.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import app.helper.MessageDialog;

import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

class AwardTextWatcher implements TextWatcher {
    final EditText input;
    final GoldLimitRule rule;
    final MessageDialog dialog;
    final Context context;
    Toast toast;
    /**
     * 0 while the toast is hidden and 1 while it is shown; AwardToastCallback writes it, and it
     * starts at 0.
     */
    int toastState;

    AwardTextWatcher(AwardDialog dialog, EditText input, GoldLimitRule rule, MessageDialog messageDialog, Context context) {
        this.input = input;
        this.rule = rule;
        this.dialog = messageDialog;
        this.context = context;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        String str = input.getText().toString();
        // Typing "05" becomes "0" with the cursor after it. setText runs this method again with
        // "0", which passes unless the limit is negative.
        if (str.startsWith("0") && str.length() == 2) {
            input
                    .setText("0");
            input.setSelection(1);
        } else {
            // With eachTimeLimit 50, "51" triggers the warning and "50" does not.
            if (!StringUtils.isEmpty(str) && Long.parseLong(str) > rule.eachTimeLimit) {
                dialog.findViewById(R.id.dialog_positive).setEnabled(false);
                input.postDelayed(new AwardToastRunnable(this), 800);
            }
        }
    }
}
