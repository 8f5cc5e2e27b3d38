/*
 * Binds an online training class's intro page from the TrainingCourseEn the delegate returns:
 * cover, name, tags, date range, description, status icon, rating and evaluate button. initViews
 * binds the data once the layout is inflated, and refreshData binds it again on request; a null
 * TrainingCourseEn leaves the views as they are. updateEvaluateButton stores an Integer tag on the
 * button, and onClick later reads it to choose between viewing the evaluations and writing one, so
 * the button's action follows the most recently bound data.
 */
package com.jalvidor.base.ui.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.TrainingCourseEvaluateActivity;
import com.jalvidor.base.ui.activity.TrainingCourseNodeEvaluateActivity;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 在线培训班详情简介界面
 */
public class TrainingCourseIntroFragment extends LayoutFragment<LayoutFragment.ContentListener> implements View.OnClickListener {

    private SimpleDraweeView courseImage;
    private TextView nameLabel;  //在线培训班名称标题
    private ImageView statusIcon;  //在线培训班状态标志
    private TagGroup tagGroup;  //在线培训班标签
    private TextView timeLabel;  //在线培训班学习时间
    private TextView introText;  //在线培训班介绍
    private RatingBar ratingBar;

    private Button evaluateButton = null;


    @Override
    protected int getLayoutId() {
        return R.layout.item_training_course_detail_introduce;
    }
    @Override
    protected void initViews(View rootView) {
        courseImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_course_image);
        nameLabel = (TextView) rootView.findViewById(R.id.trainingclass_name_label);
        statusIcon = (ImageView) rootView.findViewById(R.id.iv_status);
        tagGroup = (TagGroup) rootView.findViewById(R.id.tg_label);
        timeLabel = (TextView) rootView.findViewById(R.id.trainingclass_time_label);
        introText = (TextView) rootView.findViewById(R.id.trainingclass_briefintroduction_text);

        ratingBar = (RatingBar) rootView.findViewById(R.id.rb_course_intro_rating);
        evaluateButton = (Button) rootView.findViewById(R.id.btn_evaluate);
        evaluateButton.setOnClickListener(this);

        bindData(mDelegate.queryData());
    }

    public void refreshData(){
        bindData(mDelegate.queryData());
    }

    @Override
    public void onClick(View v) {
        if (v == evaluateButton) {
            // The tag is set only by updateEvaluateButton, whose visible branch always sets it, so
            // a tap on the visible button carries 0 or 1.
            Integer tag = (Integer) v.getTag();
            handleEvaluateClick(tag);
        }
    }

    /**
     * Tag 0 opens the plan's evaluation screen, passing whether status is 1; tag 1 goes through
     * openNodeEvaluate. Any other value does nothing.
     */
    private void handleEvaluateClick(int type) {

        switch (type) {
            case 0: {
                TrainingCourseEn info = mDelegate.queryData();
                if (info == null) {
                    return;
                }
                TrainingCourseEvaluateActivity.launch(getActivity(), info.plan_id, info.status == 1, null);
            }
            break;

            case 1://去评论
                openNodeEvaluate();

                break;
        }
    }

    /**
     * Node evaluation is allowed only when every sub-course has status 4, and a null or empty list
     * counts as all passed. Otherwise a tip dialog is shown and nothing is launched. The launch
     * passes the plan id and name, with "" and "plan" as the last two arguments.
     */
    private void openNodeEvaluate() {
        TrainingCourseEn info = mDelegate.queryData();
        if (info == null) {
            return;
        }
        boolean allPassed = true;
        if (info.training_courses != null && !info.training_courses.isEmpty()) {
            for (TrainingCourseEn.TrainingCourseItem node : (List<TrainingCourseEn.TrainingCourseItem>) info.training_courses) {
                if (node.status != 4) {
                    allPassed = false;
                    break;
                }
            }
        }
        if (!allPassed) {
            MessageDialog.createDefault(getActivity(), mActivity.getString(R.string.dlg_title),
                    mActivity.getString(R.string.tip_training_course_evaluation),
                    mActivity.getString(R.string.okay), null).show();
            return;
        }

        TrainingCourseNodeEvaluateActivity.launcher(mActivity, info.plan_id, info.name, "", "plan");
    }

    /**
     * Fills each view from targetData. The learning period is the start and end month-day joined
     * by the zhi string, and the status icon and evaluate button are worked out again on every
     * bind.
     */
    private void bindData(TrainingCourseEn targetData){
        if(targetData == null){
            return;
        }
        //在线培训班封面
        courseImage.setController(ImageControllerUtil.buildDraweeController(courseImage.getController(), targetData.img_url));
        //在线培训班名称
        nameLabel.setText(targetData.name);

        //在线培训班标签
        tagGroup.setTags(targetData.tags);
        //在线培训班学习时间
        timeLabel.setText(DateFormatUtils.formatMonthDay(targetData.training_start_time) + mActivity.getString(R.string.zhi) + DateFormatUtils.formatMonthDay(targetData.training_end_time));
        //在线培训班简介
        introText.setText(targetData.description);
        // Captured for the listener so that it ellipsizes the description bound in this call.
        final TrainingCourseEn finalTargetData = targetData;
        // Ellipsizing waits for the first pre-draw, when introText has been measured. The listener
        // removes itself first so it runs only once per bind, and returning true lets that frame
        // draw.
        introText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                introText.getViewTreeObserver().removeOnPreDrawListener(this);
                NDTextUtil.setEllipsize(getActivity(), introText, finalTargetData.description, 4);

                return true;
            }
        });

        updateStatusIcon(targetData);
        updateEvaluateButton(targetData);
    }

    /**
     * Evaluable when plan_type is 0, or when plan_type is 1 and apply_status is 3; any other plan
     * type returns false.
     */
    private boolean isEvaluable(TrainingCourseEn info){
        boolean evaluable = false;
        if (info.plan_type == 1 && info.apply_status == 3) {
            evaluable = true;
        }
        if(info.plan_type == 0){
            evaluable = true;
        }
        return evaluable;
    }


    /**
     * The icon shows only when training_status is 2, the course is evaluable and valid_status is
     * not "notStarted". Finished and passed then picks the passed icon, finished but not passed
     * the unpassed one, and neither finished nor passed the unlearned one. Not finished but passed
     * sets no image, leaving whatever the view already holds.
     */
    private void updateStatusIcon(TrainingCourseEn info) {
        if (info.training_status != 2 || !isEvaluable(info)) {
            statusIcon.setVisibility(View.GONE);
        } else {
            if ("notStarted".equals(info.valid_status)) {
                statusIcon.setVisibility(View.GONE);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                boolean isFinished = info.is_finished;
                boolean isPassed = info.is_pass;

                if (isFinished && isPassed) {
                    statusIcon.setImageResource(R.drawable.icon_learned_passed);
                } else if (isFinished && !isPassed) {
                    statusIcon.setImageResource(R.drawable.icon_learned_unpassed);
                } else if (!isFinished && !isPassed) {
                    statusIcon.setImageResource(R.drawable.icon_unlearned_unpassed);
                }
            }


        }
    }

    /**
     * The button and the rating appear only when the user's study-evaluation setting is on and
     * training_status is 2. Status 1 with evaluation_status 0 gives the "want to evaluate" label
     * with tag 1; every other case gives the "show comment" label with tag 0.
     */
    private void updateEvaluateButton(TrainingCourseEn item) {
        boolean isOpenEvaluate = UserInfo2.getInstance(mActivity).is_open_study_evaluate();

        if (isOpenEvaluate && item.training_status == 2) {
            evaluateButton.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(item.evaluation_score);
            if (item.training_status == 2 && item.status == 1 && item.evaluation_status == 0) {
                evaluateButton.setText(getString(R.string.want_to_evaluate));
                evaluateButton.setTag(1);
            } else {
                evaluateButton.setText(getString(R.string.show_comment));
                evaluateButton.setTag(0);
            }
        } else {
            evaluateButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        }

    }



}
