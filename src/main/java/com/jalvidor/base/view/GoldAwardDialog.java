/*
 * Shows a dialog for choosing a gold award amount but sends it nowhere; the confirmed amount is
 * written into the caller's TextView as its text, visibility and tag. The tag holds the last
 * confirmed amount, with 0 meaning none. It prefills the field when the dialog is reopened, and
 * GoldAwardTextWatcher's runnable restores the field to it after rejecting an entry. Both buttons
 * hide the soft keyboard before dismissing.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.helper.MessageDialog;

import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

public class GoldAwardDialog {

    public GoldAwardDialog() {

    }

    /**
     * Returns null without showing anything when rule is null.
     */
    public MessageDialog createGoldAwardDialog(final Context context, final GoldLimitRule rule, final String remark, final long coursewareId ,final TextView mIvGiveGoldCount) {
        if (rule == null) {
            return null;
        }
        View dialogView = View.inflate(context, R.layout.dialog_gold_award, null);
        final MessageDialog dialog = MessageDialog.createWithCustomView(context, dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView gold_num = (TextView) dialog.findViewById(R.id.tv_gold_num);

        final EditText input = (EditText) dialog.findViewById(R.id.et_award);
        TextView award_limit = (TextView) dialog.findViewById(R.id.tv_award_limit);
        gold_num.setText(String.format(context.getString(R.string.total_gold_num), rule.currentGold));

        // This class stores a tag of 0 as Integer 0, which prints as "0" and so counts as no
        // amount; in that case the field is left empty.
        if (mIvGiveGoldCount.getTag() != null) {
            if (!mIvGiveGoldCount.getTag().toString().equals("0")) {
                input.setText(mIvGiveGoldCount.getTag().toString());
            }
        }

        input.addTextChangedListener(new GoldAwardTextWatcher(this, input, rule, dialog, context, mIvGiveGoldCount));
        // Only the per-time limit is shown; the watcher alone enforces the current-gold cap.
        award_limit.setText(String.format(context.getString(R.string.gold_award_max), rule.eachTimeLimit));

        dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String giveCount = input.getText().toString();
                // Empty field and no earlier amount: warn, hide the award view and reset its tag
                // to 0, keeping the dialog open.
                if (StringUtils.isEmpty(giveCount) && (mIvGiveGoldCount.getTag() == null || mIvGiveGoldCount.getTag().toString().equals("0"))) {
                    ToastUtil.showToast(context, R.string.toast_input_award_number);
                    mIvGiveGoldCount.setVisibility(View.GONE);
                    mIvGiveGoldCount.setTag(0);
                    return;
                }
                // Empty field but an earlier amount exists: warn and leave the earlier amount as
                // it is.
                if (TextUtils.isEmpty(giveCount)) {
                    ToastUtil.showToast(context, R.string.toast_input_award_number);
                    return;
                }
                int count = Integer.valueOf(giveCount);
                // A count of 0 leaves the award view and tag unchanged but still closes the
                // dialog.
                if (count > 0) {
                    mIvGiveGoldCount.setText(context.getString(R.string.gold_award, count));
                    mIvGiveGoldCount.setVisibility(View.VISIBLE);
                    // Stored as an Integer; its toString is what the prefill and restore checks
                    // compare against "0".
                    mIvGiveGoldCount.setTag(count);
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
