/*
 * Shows the sign-up limit and the registration and approval counts for a training course from the
 * delegate's queryData, and opens the participant list when the approval count is tapped.
 * initViews and refreshStats both re-read the data and pass it to showPlanStats.
 */
package com.jalvidor.base.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.TrainingCourseParticipantActivity;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.ms.R;

public class StaffRegisterFragment extends LayoutFragment<LayoutFragment.ContentListener> {

    private TextView limitSignupLabel;
    private TextView registerNumLabel;
    private TextView approvedNumLabel;
    private TrainingCourseEn trainingCourse;

    private void showPlanStats(TrainingCourseEn course) {
        // Skips when there is no activity, no data, or the fragment is not added, since
        // getResources needs an attached fragment.
        if (mActivity == null || course == null || !StaffRegisterFragment.this.isAdded()) {
            return;
        }
        // Counts are shown only for plan_type 1; other types leave the labels as the layout
        // defines them. Each count both picks the plural form and fills its placeholder.
        if (course.plan_type == 1) {
            limitSignupLabel.setText(getResources().getQuantityString(R.plurals.limit_signup, course.limit_num, course.limit_num));
            registerNumLabel.setText(getResources().getQuantityString(R.plurals.register_num, course.apply_num, course.apply_num));
            approvedNumLabel.setText(getResources().getQuantityString(R.plurals.approved_num, course.audit_num, course.audit_num));
        }
    }

    @Override
    protected void initViews(View root) {
        limitSignupLabel = (TextView) root.findViewById(R.id.limit_signup_num_label);
        registerNumLabel = (TextView) root.findViewById(R.id.register_num_label);
        approvedNumLabel = (TextView) root.findViewById(R.id.approved_num_label);
        approvedNumLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries the data at tap time, so the current plan_id is used, and a null result
                // does nothing.
                if (mDelegate.queryData() != null) {
                    TrainingCourseParticipantActivity.launch(getActivity(), mDelegate.queryData().plan_id);
                }
            }
        });

        trainingCourse = mDelegate.queryData();
        showPlanStats(trainingCourse);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_training_course_staff;
    }

    public void refreshStats() {
        this.trainingCourse = mDelegate.queryData();
        showPlanStats(this.trainingCourse);
    }

}
