/*
 * Binds a course item's validity and learning status onto one text label and two icons. The time
 * label and time icon show or hide together, and setStatusVisibility shows the study icon exactly
 * when those two are hidden. bindValidStatus sets label text, icon and colour from valid_status,
 * picks the study icon through setStudyStatusIcon, then applies visibility in a fixed order where
 * later steps override earlier ones. showToReadIcon and showExpiredStatus adjust a row that is
 * already bound.
 */
package app.course.study;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.ValidEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

public class StudyStatusHolder extends BaseViewHolder {

    //学习状态
    private TextView timeStatusText;
    private ImageView timeStatusIcon, studyStatusIcon;

    public StudyStatusHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews() {
        timeStatusText = (TextView) findView(R.id.tv_time_status);
        timeStatusIcon = (ImageView) findView(R.id.iv_time_status);
        studyStatusIcon = (ImageView) findView(R.id.iv_study_status);
    }


    /**
     * One flag drives all three views: true shows the time text and icon and hides the study icon,
     * and false does the reverse.
     */
    private void setStatusVisibility(TextView textView, ImageView timeIcon, ImageView studyIcon, boolean visibility) {
        textView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        timeIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
        studyIcon.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

    /**
     * Passing false leaves the row unchanged; true swaps the time views for the to-read icon.
     */
    public void showToReadIcon(boolean showToReadIcon) {
        if (showToReadIcon) {
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(R.drawable.icon_to_read_circle);
            timeStatusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
        }
    }

    public void showExpiredStatus() {
        // Acts only when the visible label holds exactly this literal text; any other label, or a
        // hidden one, is left alone.
        if (timeStatusText.getVisibility() == View.VISIBLE && timeStatusText.getText().toString().equals("已过期")) {
            timeStatusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(R.drawable.icon_expire);
        }
    }

    //是否显示学习状态
    public void bindValidStatus(Context context, ValidEn entity, boolean isShowOverdue) {
        // Without a status nothing is touched, so the views keep whatever a previous bind left.
        if (StringUtils.isEmpty(entity.valid_status)) {
            return;
        }

        String status = "";
        switch (entity.valid_status) {
            case "notStarted":
                status = context.getString(R.string.not_start);
                timeStatusIcon.setImageResource(R.drawable.icon_wait);
                timeStatusText.setTextColor(context.getResources().getColor(R.color.color_f));
                break;
            case "valid":
                status = entity.valid_time;
                timeStatusIcon.setImageResource(R.drawable.icon_expire_after);
                timeStatusText.setTextColor(context.getResources().getColor(R.color.red_expire));
                break;
            case "invalid":
                // With isShowOverdue false the label text stays empty, and the icon and colour
                // keep their previous values.
                if (isShowOverdue) {
                    status = context.getString(R.string.expired);
                    timeStatusIcon.setImageResource(R.drawable.icon_expired);
                    timeStatusText.setTextColor(context.getResources().getColor(R.color.red_expire));
                }
                break;
            default:
                status = context.getString(R.string.not_start);
                timeStatusIcon.setImageResource(R.drawable.icon_wait);
                timeStatusText.setTextColor(context.getResources().getColor(R.color.color_f));
                break;
        }
        timeStatusText.setText(status);

        // Chooses the study icon before visibility is settled. Its to-read branch hides the time
        // views, but the steps below can show them again.
        setStudyStatusIcon(entity, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle);

        if (entity.is_finished) { //已完成，不显示学习状态
            setStatusVisibility(timeStatusText, timeStatusIcon, studyStatusIcon, false);
        } else {
            // A valid status with an empty valid_time would leave a blank label, so all three
            // views are hidden instead.
            if (entity.valid_status.equals("valid") && StringUtils.isEmpty(status)){
                timeStatusText.setVisibility(View.GONE);
                timeStatusIcon.setVisibility(View.GONE);
                studyStatusIcon.setVisibility(View.GONE);
            }else {
                setStatusVisibility(timeStatusText, timeStatusIcon, studyStatusIcon, true);
            }
        }


        // Overrides the visibility chosen above for unfinished expired items. The time views show
        // only if isShowOverdue is true and valid_click is false; for example, isShowOverdue true
        // with valid_click true hides them and shows the study icon.
        if (entity.valid_status.equals("invalid") && !entity.is_finished) { //已过期
            boolean isShow = !isShowOverdue || entity.valid_click ? false : true;//课程支持过期
            setStatusVisibility(timeStatusText, timeStatusIcon, studyStatusIcon, isShow);
        }
        timeStatusText.setText(status);

        //待阅
        if (entity.exam_unchecked) {
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(R.drawable.icon_to_read_circle);
        }
    }

    /**
     * An item that is unfinished but passed matches no branch, so the icon keeps its previous
     * image.
     */
    public void setStudyStatusIcon(ValidEn entity, int learnedPassedIconId, int learnedUnPassedIconId, int unLearnedUnPassedIconId, int toReadRes) {
        //学习状态是否结束未结束
        if (entity.is_finished && entity.is_pass) {
            studyStatusIcon.setImageResource(learnedPassedIconId);
        } else if (entity.is_finished && !entity.is_pass) {
            studyStatusIcon.setImageResource(learnedUnPassedIconId);
        } else if (!entity.is_finished && !entity.is_pass) {
            studyStatusIcon.setImageResource(unLearnedUnPassedIconId);
        }
        // 待阅icon
        if (entity.exam_unchecked) {
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(toReadRes);
            timeStatusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
        }
    }
}
