/*
 * Shows the first period plan from the requested list on the home screen and opens it when tapped.
 * requestPlans starts the request, and the owner passes the result to onPlansLoaded. That method
 * keeps only the first entry as task and fills the card through bindTask. bindTask renders the
 * picture, name, rewards, progress and valid status the same way as the new-staff card. The layout
 * reuses the view ids view_new_staff, divider_new_staff and tv_new_staff_more inside this holder's
 * own rootView. A tap on the card opens the plan directly, with no expiry confirmation.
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

import com.jalvidor.base.ui.activity.PeriodPlanActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.course.study.StudyStatusHolder;
import app.runtime.ApiResponse;

import java.util.List;

public class PeriodPlanHolder extends HomeModule implements View.OnClickListener {

    private LinearLayout llPeriodPlan;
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
     * First entry of the last non-empty result; a failed or empty load leaves it unchanged.
     */
    private TaskEn task;


    public PeriodPlanHolder(Activity activity, View rootView) {
        super(activity, rootView);
    }

    /**
     * Empty gold or experience is replaced with "0" on the task object itself. Each non-zero
     * amount is appended in color_m with its label. For example, gold "0" and experience "15" show
     * only "15" plus the experience label. The reward row is hidden when both amounts are "0".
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

            // finish_rate feeds both the percent label and the progress bar; 80 shows "80%".
            tvProgress.setText(task.finish_rate + "%");
            pbProgress.setProgress(task.finish_rate);

            // A new StudyStatusHolder on rootView is built on every bind to show the plan's valid
            // status.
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
        llPeriodPlan = rootView.findViewById(R.id.ll_period_plan);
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

    public void requestPlans() {
        // The two arguments are passed as given; onPlansLoaded uses only the first entry of what
        // comes back.
        studyManager.getPeriodPlanList(1, 10);
    }

    public void openPlan() {
        // Only trainingClass and microCourse open a page, with plan_id as a string; other
        // categories do nothing. It reads task without a null check, so callers must check first,
        // as onClick does.
        if ("trainingClass".equals(task.plan_category)) {
            TrainingCourseDetailActivity.launcher(activity, task.plan_id + "");
        } else if ("microCourse".equals(task.plan_category)) {
            TaskDetailActivity.launcher(activity, task.plan_id + "");
        }
    }

    public void onPlansLoaded(boolean isSuccess, ApiResponse<List<TaskEn>> response) {
        // Only data.get(0) is displayed. Failure, null data or an empty list hides the header,
        // divider and card together.
        if (isSuccess && response != null && response.data != null && response.data.size() > 0) {
            task = response.data.get(0);
            llPeriodPlan.setVisibility(View.VISIBLE);
            dividerNewStaff.setVisibility(View.VISIBLE);
            viewNewStaff.setVisibility(View.VISIBLE);
            bindTask(task);
        } else {
            llPeriodPlan.setVisibility(View.GONE);
            dividerNewStaff.setVisibility(View.GONE);
            viewNewStaff.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_staff_more:
                // The more link passes the current text of titleView to the period plan list page.
                PeriodPlanActivity.launchForBackRefresh(activity, titleView.getText().toString());
                break;
            case R.id.view_new_staff:
                if (task != null) {
                    openPlan();
                }
                break;
        }
    }

}
