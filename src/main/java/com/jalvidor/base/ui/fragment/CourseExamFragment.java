/*
 * Shows the exam attached to a course, using data that the host hands over through
 * CourseExamDelegate. refreshView runs once from onCreateView and may be called again later. It
 * reads the course resource and puts the quiz name in title brackets. When the course info reports
 * the course as completed in another plan, it adds a tappable suffix that opens ExamDetailActivity
 * for that plan. Last, it has StudyStatusHolder draw the status icons on the root view. Each
 * refresh returns early, leaving the views untouched, if the delegate or the resource is missing.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.ms.R;

import app.course.study.StudyStatusHolder;

public class CourseExamFragment extends BaseFragment<CourseExamFragment.CourseExamDelegate> {

    /**
     * The host supplies both queries, and either may return null. refreshView stops or skips the
     * matching part when that happens.
     */
    public interface CourseExamDelegate {
        CourseTrainAndChapterEn queryCourseResource();

        CourseInfoEn queryInfoData();
    }

    /**
     * These are kept as fields because refreshView rewrites them on every call, so it may only run
     * after initViews has set them.
     */
    private TextView examNameView = null;
    private TextView sameCourseView = null;

    private void initViews(View view) {
        examNameView = (TextView) view.findViewById(R.id.tv_exam_name);
        ImageView examState = (ImageView) view.findViewById(R.id.iv_exam_state);
        sameCourseView = (TextView) view.findViewById(R.id.tv_same_course);
    }

    public static CourseExamFragment newInstance() {
        return new CourseExamFragment();
    }

    /**
     * Kept so that refreshView can build a StudyStatusHolder over the whole inflated layout.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_exam, container, false);
        initViews(rootView);
        // The first bind happens while the view is created, using whatever the delegate returns at
        // that moment.
        refreshView();
        return rootView;
    }

    public void refreshView() {
        if (mDelegate == null) {
            return;
        }
        CourseTrainAndChapterEn courseTrainAndChapterEn = mDelegate.queryCourseResource();
        if (courseTrainAndChapterEn == null) {
            return;
        }
        // The link is hidden again on every refresh, so a link from an earlier refresh disappears
        // once its condition no longer holds.
        sameCourseView.setVisibility(View.GONE);
        final CourseChallengeEn examConfig = courseTrainAndChapterEn.pass_way;
        // The quiz must be non-null here because both the title and the click handler read its
        // name and id.
        if (examConfig != null && examConfig.hasExamConfig() && examConfig.getQuiz() != null) {
            examNameView.setText("《" + examConfig.getQuiz().name + "》");
            final CourseInfoEn infoEn = mDelegate.queryInfoData();
            // The link appears only when the info needs no status update and names the plan the
            // course was completed in.
            if (infoEn != null && !infoEn.need_update_complete_status && infoEn.completed_in_plan != null) {
                sameCourseView.setVisibility(View.VISIBLE);
                final String leadText = mActivity.getString(R.string.already_exam_in_another_plan);
                // Only the suffix gets the spans. For example, a lead of 10 characters plus a
                // 4-character suffix gives spans over 10 to 14.
                final String src = leadText + mActivity.getString(R.string.click_view);
                // Without LinkMovementMethod, the TextView would not send taps to the
                // ClickableSpan.
                sameCourseView.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString ss = new SpannableString(src);
                ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color
                        .color_f)), leadText.length(), src.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The numeric quiz and solution ids are turned into strings by
                        // concatenating them with an empty string.
                        ExamDetailActivity.launch(mActivity, examConfig.getQuiz().id + "",
                                examConfig.getQuiz().name,
                                infoEn.getSolution_id() + "", infoEn.completed_in_plan.getId(),
                                infoEn.completed_in_plan.getName());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                };
                ss.setSpan(clickableSpan, leadText.length(), src.length(), Spannable
                        .SPAN_INCLUSIVE_INCLUSIVE);
                sameCourseView.setText(ss);
            }
        }
        // Without a config there is no status to bind, and the status views stay as they are.
        if (examConfig == null) {
            return;
        }
        // A new holder is built on each refresh. It finds its views inside rootView.
        StudyStatusHolder resourceHolder = new StudyStatusHolder(rootView);
        resourceHolder.bindValidStatus(getContext(), examConfig, true);
        // The holder chooses among these four drawables according to the state held in examConfig.
        resourceHolder.setStudyStatusIcon(examConfig, R.drawable.icon_learned_passed,R.drawable.icon_learned_unpassed,
                R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle);
        // read state 10 means the exam is still to be read
        resourceHolder.showToReadIcon(examConfig.getRead_state() == CourseChallengeEn.READ_STATE_EXAM_UNCHECKED);
    }
}
