/*
 * Shows an item's validity window in one row made of a start time, a connector label, an end time
 * and a deadline label. bindValidTime makes the row visible, then picks views by which of the two
 * times is non-empty. Both times give start, connector and end; start only gives start with the
 * till-after connector; end only gives end with the deadline label; neither hides the whole row.
 */
package app.course.study;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.ValidEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

public class ValidTimeHolder extends BaseViewHolder {

    private LinearLayout studyTimeLayout;
    private TextView validTimeStart, validTimeEnd, tillOrAfterText, deadlineText;

    public ValidTimeHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews() {
        studyTimeLayout = (LinearLayout) findView(R.id.ll_study_time);
        validTimeStart = (TextView) findView(R.id.tv_valid_time_start);
        tillOrAfterText = (TextView) findView(R.id.tv_till_or_after);
        validTimeEnd = (TextView) findView(R.id.tv_valid_time_end);
        deadlineText = (TextView) findView(R.id.tv_deadline);
    }

    public void bindValidTime(ValidEn entity) {
        // Shown up front so that a row hidden by an earlier bind with no times reappears; only the
        // last branch hides it again.
        studyTimeLayout.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(entity.valid_time_start) && !StringUtils.isEmpty(entity.valid_time_end)) {//同时设置开始结束时间
            validTimeStart.setVisibility(View.VISIBLE);
            validTimeStart.setText(entity.valid_time_start);
            // Only this branch and the next one set tillOrAfterText's text. Both set it back to
            // VISIBLE, since the end-only branch hides it.
            tillOrAfterText.setVisibility(View.VISIBLE);
            tillOrAfterText.setText(tillOrAfterText.getContext().getString(R.string.to));
            validTimeEnd.setVisibility(View.VISIBLE);
            validTimeEnd.setText(entity.valid_time_end);
            deadlineText.setVisibility(View.GONE);
        } else if (!StringUtils.isEmpty(entity.valid_time_start) && StringUtils.isEmpty(entity.valid_time_end)) {//仅设置了开始时间
            validTimeStart.setVisibility(View.VISIBLE);
            validTimeStart.setText(entity.valid_time_start);
            tillOrAfterText.setVisibility(View.VISIBLE);
            tillOrAfterText.setText(tillOrAfterText.getContext().getString(R.string.till_after));
            validTimeEnd.setVisibility(View.GONE);
            deadlineText.setVisibility(View.GONE);
        } else if (StringUtils.isEmpty(entity.valid_time_start) && !StringUtils.isEmpty(entity.valid_time_end)) {//截至时间
            validTimeStart.setVisibility(View.GONE);
            tillOrAfterText.setVisibility(View.GONE);
            validTimeEnd.setVisibility(View.VISIBLE);
            validTimeEnd.setText(entity.valid_time_end);
            deadlineText.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEmpty(entity.valid_time_start) && StringUtils.isEmpty(entity.valid_time_end)) {//不设置开始和结束时间
            studyTimeLayout.setVisibility(View.GONE);
        }
    }

}
