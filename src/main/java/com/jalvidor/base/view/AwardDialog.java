/*
 * Builds and shows a modal dialog where the user types a number of gold to award, with the current
 * gold total and the per-time and daily limits from a GoldLimitRule on display. AwardTextWatcher
 * checks each edit and clears entries above the per-time limit. The confirm button sends the
 * amount to RemoteDataManager.addRewardLog along with the courseware, course, remark and the award
 * type set through setAwardType, while the cancel button sends nothing. Both buttons hide the soft
 * keyboard and dismiss the dialog.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.helper.MessageDialog;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.runtime.AppRuntime2;

public class AwardDialog {
    /**
     * Sent unchanged with every reward log. It stays -1 unless setAwardType runs before the
     * confirm button is pressed, because the click reads the field at that moment.
     */
    private int              awardType = -1;

    public AwardDialog() {

    }

    /**
     * Returns null and shows nothing when rule is null; otherwise returns the dialog, already
     * showing.
     */
    public MessageDialog createAwardDialog(final Context context, final GoldLimitRule rule, final String remark, final long coursewareId, final long courseId) {
        if (rule == null) {
            return null;
        }
        View dialogView = View.inflate(context, R.layout.dialog_award, null);
        final MessageDialog dialog = MessageDialog.createWithCustomView(context, dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView gold_num = (TextView) dialog.findViewById(R.id.tv_gold_num);

        final EditText input = (EditText) dialog.findViewById(R.id.et_award);
        TextView award_limit = (TextView) dialog.findViewById(R.id.tv_award_limit);
        gold_num.setText(String.format(context.getString(R.string.total_gold_num), rule.currentGold));

        input.addTextChangedListener(new AwardTextWatcher(this, input, rule, dialog, context));
        StringBuilder stringBuilder = new StringBuilder();
        String singleLimit = String.format(context.getString(R.string.single_limit), rule.eachTimeLimit);
        stringBuilder.append(singleLimit);
        // A daily limit of 0 means no daily cap: with eachTimeLimit 50 and dailyLimit 0 the label
        // is the single-limit text for 50 followed by the unlimited text.
        if (rule.dailyLimit == 0) {
            String unlimited = context.getString(R.string.daily_unlimited);
            stringBuilder.append(unlimited);
        } else {
            String dailyLimit = String.format(context.getString(R.string.daily_limit), rule.dailyLimit);
            stringBuilder.append(dailyLimit);
        }
        award_limit.setText(stringBuilder.toString());

        dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String giveCount = input.getText().toString();
                // While the field is empty nothing is sent and the dialog stays open.
                if (StringUtils.isEmpty(giveCount)) {
                    ToastUtil.showToast(context, R.string.toast_input_award_number);
                    return;
                }
                int count = Integer.valueOf(giveCount);
                RemoteDataManager dataManager = (RemoteDataManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(3);
                // The user id is read from UserInfo2 and parsed to a long at click time.
                dataManager.addRewardLog(coursewareId, Long.valueOf(UserInfo2.getInstance(context).user_id), courseId, count, remark, awardType);
                // The keyboard is hidden through the input's window token before dismissing, so it
                // does not stay up over the screen beneath.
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

    /**
     * Returns this so the call can be chained before createAwardDialog.
     */
    public AwardDialog setAwardType(int type) {
        awardType = type;
        return this;
    }
}
