/*
 * Shows one new-staff training task on the home screen and opens its detail page when tapped.
 * requestTask asks studyManager for the task, and the owner passes the response to onTaskLoaded.
 * That method stores it in task, shows or hides the section and fills the card through bindTask.
 * onClick routes taps: the more link opens the full new-staff list, and the card opens the task's
 * page, after a confirmation dialog when the task has expired and is unfinished. task is null
 * until a successful load, and openTaskDetail reads it unchecked.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.NewStaffTrainActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.ValidEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.MessageDialog;
import app.course.study.StudyStatusHolder;
import app.runtime.ApiResponse;

public class NewStaffHolder extends HomeModule implements View.OnClickListener {

    private LinearLayout llNewStaff;
    private View viewNewStaff;
    private View dividerNewStaff;
    private SimpleDraweeView ivPic;
    private LinearLayout llReward;
    private TextView tvName;
    private TextView tvReward;
    private TextView tvProgress;
    private ProgressBar pbProgress;
    private TextView tvMore;

    /**
     * Last task from a successful load; a failed load hides the section but leaves this value as
     * it was.
     */
    private TaskEn task;


    public NewStaffHolder(Activity activity, View rootView) {
        super(activity, rootView);
    }

    /**
     * The defaults are written back into task, so an empty gold or experience becomes "0" on the
     * stored object. Each non-zero amount is appended in color_m with its label. For example, gold
     * "20" and experience "0" give "20" plus the gold label and three spaces. The reward row is
     * hidden only when both amounts are "0".
     */
    private void bindTask(TaskEn task) {
        if (task != null) {
            if (!TextUtils.isEmpty(task.img_url)) {
                ivPic.setImageURI(Uri.parse(task.img_url));
            }
            tvName.setText(task.plan_name);

            task.gold = TextUtils.isEmpty(task.gold) ? "0" : task.gold;
            task.experience = TextUtils.isEmpty(task.experience) ? "0" : task.experience;

            tvReward.setText("");
            if (task.gold != null && !"0".equals(task.gold)) {
                SpannableString ss = new SpannableString(task.gold);
                ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m));
                ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvReward.append(ss);
                tvReward.append(activity.getString(R.string.text_gold));
                tvReward.append("   ");
            }
            if (task.experience != null && !"0".equals(task.experience)) {
                SpannableString ss = new SpannableString(task.experience);
                ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m));
                ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvReward.append(ss);
                tvReward.append(activity.getString(R.string.experience));
            }
            llReward.setVisibility(StringUtils.isEmpty(tvReward.getText().toString()) ? View.GONE : View.VISIBLE);

            // finish_rate serves both as the label and as the bar's progress; a rate of 45 shows
            // "45%".
            tvProgress.setText(task.finish_rate + "%");
            pbProgress.setProgress(task.finish_rate);

            // A fresh StudyStatusHolder on rootView is built on every bind to show the task's
            // valid status.
            StudyStatusHolder statusHolder = new StudyStatusHolder(rootView);
            statusHolder.bindValidStatus(activity, task, true);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        llNewStaff = rootView.findViewById(R.id.ll_new_staff);
        viewNewStaff = rootView.findViewById(R.id.view_new_staff);
        dividerNewStaff = rootView.findViewById(R.id.divider_new_staff);
        ivPic = viewNewStaff.findViewById(R.id.iv_pic);
        llReward = viewNewStaff.findViewById(R.id.ll_reward);
        tvName = viewNewStaff.findViewById(R.id.tv_name);
        tvReward = viewNewStaff.findViewById(R.id.tv_reward);
        tvProgress = viewNewStaff.findViewById(R.id.tv_progress);
        pbProgress = viewNewStaff.findViewById(R.id.pb_study_progress);
        tvMore = rootView.findViewById(R.id.tv_new_staff_more);

        tvMore.setOnClickListener(this);
        viewNewStaff.setOnClickListener(this);
    }

    public void requestTask() {
        // Only starts the request; the card updates when onTaskLoaded receives the response.
        studyManager.getNewStaffIndex();
    }

    public void openTaskDetail() {
        // Only trainingClass and microCourse open a page, with plan_id passed as a string. Any
        // other category does nothing. task must be non-null here.
        if ("trainingClass".equals(task.plan_category)) {
            TrainingCourseDetailActivity.launcher(activity, task.plan_id + "");
        } else if ("microCourse".equals(task.plan_category)) {
            TaskDetailActivity.launcher(activity, task.plan_id + "");
        }
    }

    public void onTaskLoaded(boolean isSuccess, ApiResponse<TaskEn> response) {
        // The header, divider and card are shown or hidden together, so the section never appears
        // half-filled.
        if (isSuccess && response != null && response.data != null) {
            task = response.data;
            llNewStaff.setVisibility(View.VISIBLE);
            dividerNewStaff.setVisibility(View.VISIBLE);
            viewNewStaff.setVisibility(View.VISIBLE);
            bindTask(task);
        } else {
            llNewStaff.setVisibility(View.GONE);
            dividerNewStaff.setVisibility(View.GONE);
            viewNewStaff.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_staff_more:
                NewStaffTrainActivity.launchForBackRefresh(activity);
                break;
            case R.id.view_new_staff:
                if (task != null) {
                    // The task is read through its ValidEn fields for the expiry check below.
                    final ValidEn validEn = task;
                    // An expired, unfinished task is only opened after the user confirms the expiry hint
                    if (validEn.valid_status.equals("invalid") && !validEn.valid_click && !validEn.is_finished) {
                        MessageDialog.showMessageWithListener(activity, activity.getString(R.string.honey_hint),
                                activity.getString(R.string.task_expire) + "！", activity.getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View v) {
                                        // The detail page opens first, then confirmPlanInvalid is
                                        // sent for this plan_id; both happen only from the
                                        // dialog's button.
                                        openTaskDetail();
                                        studyManager.confirmPlanInvalid(task.plan_id);
                                    }
                                });
                    } else {
                        openTaskDetail();
                    }
                }
                break;
        }
    }

}
