/*
 * Shows how a course's training is passed and what completing it rewards, using data from the host
 * activity, which must implement CourseTrainDelegate. onAttach stores the activity as the
 * delegate, and onCreateView inflates the layout. initViews then binds both text views before
 * calling updateViews, which fills the reward line and then the mode line. When the course was
 * already completed in another plan, the mode line becomes a tappable link to that plan's course
 * detail; otherwise it is built from the pass way's learning type, pass type and progress counts.
 * updateViews can be called again to redraw and does nothing after onDetach.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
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
import android.widget.TextView;

import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.ms.R;

public class CourseTrainFragment extends BaseFragment<CourseTrainFragment.CourseTrainDelegate> {

    private TextView trainModeText = null;
    private TextView trainRewardText = null;

    private void initViews(View root) {
        trainModeText = (TextView) root.findViewById(R.id.tv_train_mode);
        trainRewardText = (TextView) root.findViewById(R.id.tv_train_reward);
        // Called only after both TextViews are found, since updateViews writes to them.
        updateViews();
    }

    private void showTrainMode() {
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        // All three conditions must hold for the link: a null course info, a pending
        // completion-status update or a null completed plan falls through to the pass-way text.
        if (courseInfo != null && !courseInfo.need_update_complete_status && courseInfo.completed_in_plan != null) {
            String tips = mActivity.getString(R.string.already_done_in_another_plan);
            String text = tips + mActivity.getString(R.string.click_view);
            // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
            trainModeText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString ss = new SpannableString(text);
            ForegroundColorSpan ds = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f));
            // Only the appended click text, from tips.length() to the end, is colored; the tip
            // keeps the default color.
            ss.setSpan(ds, tips.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Course info is read again at tap time rather than captured, so the launch
                    // uses the current plan and course ids and is skipped if either object is
                    // null.
                    CourseInfoEn courseInfo1 = mDelegate.getCourseInfo();
                    if (courseInfo1 != null) {
                        Plan completePlan = courseInfo1.completed_in_plan;
                        if (completePlan != null) {
                            CourseDetailActivity.launch(mActivity, completePlan.getId(), courseInfo1.getCourse_id());
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Does not apply the default link styling, so there is no underline or link
                    // color and the ForegroundColorSpan color set above shows.
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };

            ss.setSpan(span, tips.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            trainModeText.setText(ss);
        } else {
            // This branch needs getCourseResourceData() and its pass_way to be non-null; neither
            // is checked here.
            int learning_type = mDelegate.getCourseResourceData().pass_way.getLearning_type();
            int pass_type = mDelegate.getCourseResourceData().pass_way.getPass_type();
            int finish_learn_num = mDelegate.getCourseResourceData().getPass_way().getFinish_learn_num();
            int total_learn_num = mDelegate.getCourseResourceData().getPass_way().getTotal_learn_num();
            // Progress reads as finished over total, for example "2/5", and the whole fraction is
            // orange.
            SpannableString ss_finish = new SpannableString(finish_learn_num + "/" + total_learn_num);
            ss_finish.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss_finish.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Orange "1" used only by the continuous-learning sentences as the per-day count.
            SpannableString ss_1 = new SpannableString(1 + "");
            ss_1.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For the memory pass type, and for any learning or pass type not matched below, the
            // mode text is not set and keeps whatever it showed before.
            if (pass_type == CourseChallengeEn.PASS_TYPE_MEMORY) {//此通过方式不显示
            } else {
                // Repeat mode is a leading word, the progress fraction, then a plural whose form
                // is picked by finish_learn_num; for example, 2 finished of 5 selects the
                // quantity-2 form.
                if (learning_type == CourseChallengeEn.LEARN_TYPE_REPEART) {//完成模式
                    if (pass_type == CourseChallengeEn.PASS_TYPE_REVIEW) {
                        trainModeText.setText(R.string.review);
                        trainModeText.append(ss_finish);
                        trainModeText.append(getResources().getQuantityString(R.plurals.time_course_power_knowledge, finish_learn_num));
                    } else if (pass_type == CourseChallengeEn.PASS_TYPE_SCENE) {
                        trainModeText.setText(R.string.complete);
                        trainModeText.append(ss_finish);
                        trainModeText.append(getResources().getQuantityString(R.plurals.time_scene_train_power_knowledge, finish_learn_num));
                    } else if (pass_type == CourseChallengeEn.PASS_TYPE_PRACTICE) {
                        trainModeText.setText(R.string.complete);
                        trainModeText.append(ss_finish);
                        trainModeText.append(getResources().getQuantityString(R.plurals.time_exercise_practice_power_knowledge, finish_learn_num));
                    }
                } else if (learning_type == CourseChallengeEn.LEARN_TYPE_CONTINUTE) {//持续学习
                    if (pass_type == CourseChallengeEn.PASS_TYPE_REVIEW) {
                        trainModeText.setText(R.string.continous);
                        trainModeText.append(ss_finish);
                        trainModeText.append(getResources().getQuantityString(R.plurals.day_everyday_review, finish_learn_num));
                        trainModeText.append(ss_1);
                        trainModeText.append(getResources().getQuantityString(R.plurals.ci_course, 1));
                    } else if (pass_type == CourseChallengeEn.PASS_TYPE_SCENE) {
                        trainModeText.setText(R.string.continous);
                        trainModeText.append(ss_finish);
                        trainModeText.append(getResources().getQuantityString(R.plurals.day_everyday_go, finish_learn_num));
                        trainModeText.append(ss_1);
                        trainModeText.append(getResources().getQuantityString(R.plurals.ci_scene_practice, 1));
                    } else if (pass_type == CourseChallengeEn.PASS_TYPE_PRACTICE) {
                        trainModeText.setText(R.string.continous);
                        trainModeText.append(ss_finish);
                        trainModeText.append(getResources().getQuantityString(R.plurals.day_everyday_go, finish_learn_num));
                        trainModeText.append(ss_1);
                        trainModeText.append(getResources().getQuantityString(R.plurals.ci_exercise_practice, 1));
                    }
                }
            }
        }
    }

    private void showTrainReward() {

        // Starts empty and appends only non-zero rewards, so with no coins and no experience the
        // line stays blank.
        trainRewardText.setText("");
        if (mDelegate.getCourseResourceData().getPass_way().getReward_coin() != 0) {
            String gold = mDelegate.getCourseResourceData().getPass_way().getReward_coin() + "";
            SpannableString ss_gold = new SpannableString(gold);
            ss_gold.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss_gold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            trainRewardText.append(ss_gold);
            trainRewardText.append(getString(R.string.text_gold));
            // Three spaces separate the coin part from the experience part.
            trainRewardText.append("   ");
        }
        if (mDelegate.getCourseResourceData().getPass_way().getReward_exp() != 0) {
            String experience = mDelegate.getCourseResourceData().getPass_way().getReward_exp() + "";
            SpannableString ss_experience = new SpannableString(experience);
            ss_experience.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss_experience.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            trainRewardText.append(ss_experience);
            trainRewardText.append(getString(R.string.experience));
        }
    }

    public void updateViews() {
        if (mDelegate == null) {
            return;
        }
        showTrainReward();
        showTrainMode();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // This cast is the only place in this class where the delegate is set. An activity
            // that does not implement CourseTrainDelegate makes attach fail with a
            // ClassCastException carrying the activity's description.
            mDelegate = (CourseTrainDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_course_train, container, false);
        initViews(root);


        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so updateViews becomes a no-op once the fragment has left its activity.
        mDelegate = null;
    }

    /**
     * Both methods are read on every updateViews, and getCourseInfo again when the link is tapped.
     */
    public interface CourseTrainDelegate {
        CourseTrainAndChapterEn getCourseResourceData();

        CourseInfoEn getCourseInfo();
    }
}
