/*
 * Binds a study item's validity period and completion state to a time label, a time icon and a
 * study-status icon. bindValidStatus picks the label text, icon and colour from valid_status, then
 * asks setStudyIcon for the study icon, then sets which views show. The later visibility steps
 * override the earlier ones, so their order decides the outcome. The views are looked up once in
 * initViews, which BaseViewHolder calls from its constructor.
 */
package app.course.study;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.ValidEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

public class ValidStatusViewHolder extends BaseViewHolder {

    /**
     * These fields have no initializers, because initViews assigns them during the super
     * constructor; an explicit initializer would overwrite those values afterwards.
     */
    private TextView timeStatusText;//时间状态
    private ImageView timeStatusIcon;
    private ImageView studyStatusIcon;//学习状态，完成或通过

    public ValidStatusViewHolder(View mView) {
        super(mView);
    }

    /**
     * b true shows the time text and time icon and hides the study icon; false does the reverse.
     */
    private void setVisibilities(TextView textView, ImageView iconView, ImageView iconView02, boolean b) {
        textView.setVisibility(b ? View.VISIBLE : View.GONE);
        iconView.setVisibility(b ? View.VISIBLE : View.GONE);
        iconView02.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initViews() {
        timeStatusText = (TextView) findView(R.id.tv_time_status);
        timeStatusIcon = (ImageView) findView(R.id.iv_time_status);
        studyStatusIcon = (ImageView) findView(R.id.iv_study_status);
    }

    /**
     * 设置模块完成或者通过的提示图标
     *
     * @param model
     */
    public void setStudyIcon(ValidEn model, int passedId, int unPassedId, int learnedId,int excellentuncheckedId,
                             int excellentLearndId, int type, boolean isExcellent) {
        // Finished and passed, or finished with type 0, shows excellentLearndId when isExcellent
        // and passedId otherwise. Finished but not passed with another type shows unPassedId.
        // Unfinished and not passed shows learnedId. Unfinished yet passed leaves the icon
        // unchanged.
        if (model.is_finished && model.is_pass) {
            if (type == 0) {
                if (isExcellent) {
                    //精品
                    studyStatusIcon.setImageResource(excellentLearndId);
                } else {
                    studyStatusIcon.setImageResource(passedId);
                }
            } else {
                studyStatusIcon.setImageResource(passedId);
            }

        } else if (model.is_finished) {
            if (type == 0) {
                if (isExcellent) {
                    //精品
                    studyStatusIcon.setImageResource(excellentLearndId);
                } else {
                    studyStatusIcon.setImageResource(passedId);
                }
            } else {
                studyStatusIcon.setImageResource(unPassedId);
            }
        } else if (!model.is_pass) {
            studyStatusIcon.setImageResource(learnedId);//未完成及未通过
        }

        // Checked last, so it overrides any icon chosen above.
        if (model.exam_unchecked){
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(excellentuncheckedId);//精品未批改
            timeStatusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
        }
    }

    public void bindValidStatus(Context mContext, ValidEn validStatus, boolean joinExamEnabled, int type, boolean isExcellent) {
        // An empty status returns before any view is touched, so the views keep whatever an
        // earlier bind set.
        if (StringUtils.isEmpty(validStatus.valid_status)) {
            return;
        }
        String showText = "";
        switch (validStatus.valid_status) {
            case "invalid":
                // Without joinExamEnabled, showText stays empty and the icon and colour are not
                // set.
                if (joinExamEnabled) {
                    showText = mContext.getString(R.string.expired);
                    timeStatusIcon.setImageResource(R.drawable.icon_expired);
                    timeStatusText.setTextColor(mContext.getResources().getColor(R.color.red_expire));//过期
                }
                break;
            case "notStarted":
                showText = mContext.getString(R.string.not_start);
                timeStatusIcon.setImageResource(R.drawable.icon_wait);
                timeStatusText.setTextColor(mContext.getResources().getColor(R.color.color_f));//等待中
                break;
            case "valid":
                // valid_time may be empty; the visibility step below then hides all three views.
                showText = validStatus.valid_time;
                timeStatusIcon.setImageResource(R.drawable.icon_expire_after);
                timeStatusText.setTextColor(mContext.getResources().getColor(R.color.red_expire));//有效期
                break;
            default:
                showText = mContext.getString(R.string.not_start);
                timeStatusIcon.setImageResource(R.drawable.icon_wait);
                timeStatusText.setTextColor(mContext.getResources().getColor(R.color.color_f));//默认
                break;
        }
        timeStatusText.setText(showText);

        // icon_to_read_circle fills excellentuncheckedId and icon_learend fills excellentLearndId.
        setStudyIcon(validStatus, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed,
                R.drawable.icon_to_read_circle,
                R.drawable.icon_learend, type, isExcellent);

        // Runs after setStudyIcon, so the GONE settings it made for exam_unchecked are replaced
        // here. For example, a finished item shows only the study icon, while an unfinished valid
        // item with a time shows only the time text and time icon.
        if (validStatus.is_finished) {
            setVisibilities(timeStatusText, timeStatusIcon, studyStatusIcon, false);
        } else if (validStatus.valid_status.equals("valid") && StringUtils.isEmpty(showText)) {
            timeStatusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
            studyStatusIcon.setVisibility(View.GONE);
        } else {
            setVisibilities(timeStatusText, timeStatusIcon, studyStatusIcon, true);
        }

        // For an expired, unfinished item, the time views show only when joinExamEnabled is true
        // and valid_click is false; otherwise the study icon shows instead.
        if (validStatus.valid_status.equals("invalid") && !validStatus.is_finished) {
            setVisibilities(timeStatusText, timeStatusIcon, studyStatusIcon, joinExamEnabled && !validStatus.valid_click);
        }

        timeStatusText.setText(showText);
        // Applied after every visibility step, so the to-read icon always shows for unchecked
        // exams, alongside whatever time views are visible.
        if (validStatus.exam_unchecked) {
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(R.drawable.icon_to_read_circle);//未批改
        }

    }
}
