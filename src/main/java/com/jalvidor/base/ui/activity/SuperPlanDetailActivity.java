/*
 * Shows the detail screen of one learning plan. The static launch helpers put the plan, quiz and
 * solution ids into the intent, onCreate reads them, and requestDetail asks the remote data
 * manager to load the plan. detailListener receives the loaded LearningPlanInfo, stores it in
 * superPlanDetail and calls updateViews, which fills the header and has populateSteps build one
 * collapsible row per phase with one child row per task. Tapping an unlocked task opens the screen
 * for its type and sets refreshOnResume, so onResume reloads the plan and reopens that phase.
 * EventBus messages either close the screen or carry an exam result that is parsed and given this
 * screen's ids.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.Message2;
import app.runtime.ApiResponse;
import app.remote.ApiResponseRouter;
import app.remote.DownloadManager;
import app.remote.EventObserver;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.ExamResultEn;
import com.jalvidor.base.ui.entity.LearningPlanInfo;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;

public class SuperPlanDetailActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Puts the extras into the intent and starts the screen without expecting a result.
     * solution_id is normalised so the extra is never null or empty: null or "" becomes "0", while
     * "17" stays "17".
     */
    public static void launch(Context context, String quizId, String name,
                              String solution_id, long plan_id, String plan_name) {
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", name);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("solution_id", (solution_id == null || solution_id.length() == 0) ? "0" : solution_id);
        intent.putExtra("plan_name", plan_name);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with request code FROM_MY_EXAM. Because finish always sets RESULT_OK with
     * an empty intent, the caller's onActivityResult receives RESULT_OK whenever this screen
     * closes.
     */
    public static void launchForResult(Activity activity, String quizId, String name,
                                       String solution_id, long plan_id, String plan_name) {
        Intent intent = new Intent(activity, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", name);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("solution_id", (solution_id == null || solution_id.length() == 0) ? "0" : solution_id);
        intent.putExtra("plan_name", plan_name);
        activity.startActivityForResult(intent, FROM_MY_EXAM);
    }

    /**
     * Sends the same extras as launch, plus an int exam_type.
     */
    public static void launch_ms(Context context, String quizId, String name,
                                 String solution_id, long plan_id, String plan_name, int examType) {
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", name);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("solution_id", (solution_id == null || solution_id.length() == 0) ? "0" : solution_id);
        intent.putExtra("plan_name", plan_name);
        intent.putExtra("exam_type", examType);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as the other launch_ms, plus origin_plan_id as a long.
     */
    public static void launch_ms(Context context, String quizId, String name,
                                 String solution_id, long plan_id, String plan_name, long originPlanId, int examType) {
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", name);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("solution_id", (solution_id == null || solution_id.length() == 0) ? "0" : solution_id);
        intent.putExtra("plan_name", plan_name);
        intent.putExtra("origin_plan_id", originPlanId);
        intent.putExtra("exam_type", examType);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as the first launch, plus origin_plan_id.
     */
    public static void launch(Context context, String quizId, String name,
                              String solutionId, long planId, String planName,
                              long originPlanId) {
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", name);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", (solutionId == null || solutionId.length() == 0) ? "0" : solutionId);
        intent.putExtra("plan_name", planName);
        intent.putExtra("origin_plan_id", originPlanId);
        context.startActivity(intent);

    }

    /**
     * Sends no exam_name, so onCreate leaves the title view with its layout text. A null or empty
     * solution id still becomes "0".
     */
    public static void launch(Context context, String examid, String solutionId, long planId) {
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", examid);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", (solutionId == null || solutionId.length() == 0) ? "0" : solutionId);
        context.startActivity(intent);

    }

    /**
     * Sends only plan_id, so quizId is null in this screen. Exam results parsed later are then
     * stamped with a null examID.
     */
    public static void launch(Context context, long planId) {
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("plan_id", planId);
        context.startActivity(intent);
    }


    /**
     * Request code that onActivityResult checks; it parses returned data only when this code
     * arrives together with RESULT_OK.
     */
    public static final int REQUEST_DO_EXAM = 1000;

    private String quizId;
    private String examName;
    private long planId;

    /**
     * Request code passed to startActivityForResult by launchForResult; the caller uses it to
     * recognise this screen's result.
     */
    public static final int FROM_MY_EXAM = 1;

    private SimpleDraweeView examImage;

    private TextView titleText10;
    private TextView rewardText;
    private LinearLayout rewardLayout;
    private TextView topicGroupText;
    private LinearLayout stepsLayout;

    public static final int TYPE_REQUIRED_COURSE = 0;
    public static final int TYPE_SELECTIVE_COURSE = 1;


    private TextView taskTypeText;
    private TextView taskTitleText;
    private RelativeLayout topPicInfoLayout;

    private LearningPlanInfo superPlanDetail;
    private TextView validTimeStartText;
    private TextView validTimeEndText;

    private LinearLayout studyTimeLayout;

    /**
     * Holds the task container of every phase, in phase order, including locked ones. An arrow
     * click walks this list to collapse all the other phases, so it is cleared before each rebuild
     * to avoid holding views that were already removed.
     */
    private List<LinearLayout> sonLayouts = new ArrayList<>();
    /**
     * Holds only the arrows of unlocked phases, so resetting arrows to the down icon never
     * overwrites a lock icon.
     */
    private List<ImageView> arrowImages = new ArrayList<>();
    /**
     * Set when a task screen is opened from this one; onResume then reloads the plan, and
     * updateViews clears it again after rebuilding.
     */
    boolean refreshOnResume = false;
    /**
     * itemIndex counts phases while populateSteps runs, and each task row is tagged with it.
     * selectedIndex is the phase index of the last task tapped, and populateSteps expands the
     * phase whose index matches it.
     */
    int itemIndex = 0, selectedIndex = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_plan_detail_layout);
        setTitle(R.string.task_detail);
        // This registration must stay paired with the unregister in onDestroy, or EventBus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        // Registers detailListener here as well as in onResume; onPause and onDestroy both
        // unregister it.
        appRuntime.registerObserver(detailListener);
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);

        quizId = getIntent().getStringExtra("quiz_id");
        examName = getIntent().getStringExtra("exam_name");
        // A missing plan_id reads as 0, and a plan id of 0 closes the screen.
        planId = getIntent().getLongExtra("plan_id", 0);
        if (planId == 0) {
            finish();
        }

        examImage = (SimpleDraweeView) findViewById(R.id.exam_image);
        titleText10 = (TextView) findViewById(R.id.title_text);
        rewardText = (TextView) findViewById(R.id.tv_reward);
        rewardLayout = (LinearLayout) findViewById(R.id.ll_reward);
        topicGroupText = (TextView) findViewById(R.id.tv_topic_group);
        stepsLayout = (LinearLayout) findViewById(R.id.layout_steps_items);

        taskTypeText = (TextView) findViewById(R.id.task_type);
        taskTitleText = (TextView) findViewById(R.id.task_title);
        topPicInfoLayout = (RelativeLayout) findViewById(R.id.layout_top_pic_info);

        validTimeStartText = (TextView) findViewById(R.id.tv_valid_time_start);
        validTimeEndText = (TextView) findViewById(R.id.tv_valid_time_end);

        // The title comes from exam_name only when it is non-empty; otherwise the layout's text
        // stays.
        if (examName != null && examName.length() > 0) {
            titleText10.setText(examName);
        }

        SimpleDraweeView certImage = (SimpleDraweeView) findViewById(R.id.iv_cert);
        studyTimeLayout = (LinearLayout) findViewById(R.id.ll_study_time);
        // Shows the progress dialog; respGetSuperPlanDetail dismisses it on both success and
        // failure.
        requestDetail(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appRuntime.unregisterObserver(detailListener);
    }

    /**
     * Redraws the whole screen from superPlanDetail and does nothing until a load has succeeded.
     * It runs again after every reload, so every view it touches is set or hidden on both branches
     * rather than only filled.
     */
    private void updateViews() {
        if (superPlanDetail == null) {
            return;
        }

        topPicInfoLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(superPlanDetail.getCategory_code())) {
            taskTypeText.setText(superPlanDetail.getCategory_code());
            taskTypeText.setVisibility(View.VISIBLE);
        } else {
            taskTypeText.setVisibility(View.GONE);
        }
        taskTitleText.setText(superPlanDetail.getTitle());

        // The plan's end date is placed in validTimeStartText.
        validTimeStartText.setText(superPlanDetail.getEnd_date());
        // valid_days is a string that must parse as an integer when it is non-empty, because
        // Integer.parseInt throws otherwise. A value below 7 shows a suffix in parentheses: "0"
        // shows the ends-today text, "-1" the expired text, and "3" the remaining-days text
        // formatted with 3. An empty value, or 7 and above, hides the suffix.
        if (!TextUtils.isEmpty(superPlanDetail.getValid_days()) && Integer.parseInt(superPlanDetail.getValid_days()) < 7) {
            validTimeEndText.setVisibility(View.VISIBLE);
            if ("0".equals(superPlanDetail.getValid_days())) {
                validTimeEndText.setText("(" + getString(R.string.super_plan_end_tody) + ")");
            } else if ("-1".equals(superPlanDetail.getValid_days())) {
                validTimeEndText.setText("(" + getString(R.string.expired) + ")");
            } else {
                validTimeEndText.setText("(" + getString(R.string.super_plan_last_days, Integer.parseInt(superPlanDetail.getValid_days())) + ")");
            }
        } else {
            validTimeEndText.setVisibility(View.GONE);
        }

        // The study-time row is hidden only when both valid_days and end_date are empty; one of
        // them is enough to show it.
        if (TextUtils.isEmpty(superPlanDetail.getValid_days())
                && TextUtils.isEmpty(superPlanDetail.getEnd_date())) {
            studyTimeLayout.setVisibility(View.GONE);
        } else {
            studyTimeLayout.setVisibility(View.VISIBLE);
        }
        examImage.setController(ImageControllerUtil.
                buildDraweeController(examImage.getController(), superPlanDetail.getPicture_url()));

        // Cleared first because the text is built with append, and a reload would otherwise add
        // the reward twice. For example, gold 20 and experience 5 produce a coloured "20", the
        // gold label, two spaces, a coloured "5" and the experience label.
        rewardText.setText("");
        if (superPlanDetail.getGold() != 0) {
            SpannableString ss = new SpannableString(String.valueOf(superPlanDetail.getGold()));
            ss.setSpan(new ForegroundColorSpan(currentActivity.getResources().getColor(R.color.color_m))
                    , 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(ss);
            rewardText.append(currentActivity.getString(R.string.text_gold));
            rewardText.append("  ");
        }
        if (superPlanDetail.getExperience() != 0) {
            SpannableString ss = new SpannableString(String.valueOf(superPlanDetail.getExperience()));
            ss.setSpan(new ForegroundColorSpan(currentActivity.getResources().getColor(R.color.color_m))
                    , 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(ss);
            rewardText.append(currentActivity.getString(R.string.experience));
        }
        // Both the text and its row hide when nothing was appended, which happens only when gold
        // and experience are both 0.
        rewardText.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);
        rewardLayout.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);

        // The topic link appears only for a non-zero topic id, and its click handler reads
        // superPlanDetail at click time.
        if (superPlanDetail.getTopic_id() != 0) {
            topicGroupText.setVisibility(View.VISIBLE);
            topicGroupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicGroupDetailActivity.launch(currentActivity, superPlanDetail.getTopic_id());
                }
            });
        } else {
            topicGroupText.setVisibility(View.GONE);
        }

        // Both lists are emptied before populateSteps, because populateSteps only appends to them
        // and they must match the freshly inflated views.
        sonLayouts.clear();
        arrowImages.clear();
        populateSteps();

        if (!TextUtils.isEmpty(superPlanDetail.getValid_days()) && Integer.parseInt(superPlanDetail.getValid_days()) < 7) {
            // -1 表示已过期：存在未通过的阶段时弹窗提示
            if ("-1".equals(superPlanDetail.getValid_days()) && superPlanDetail.getItems() != null) {
                // Starts true and becomes false at the first phase whose state is not "passed". An
                // empty item list therefore leaves it true, and no dialog is shown.
                boolean has_inread = true;
                for (LearningPlanInfo.LearningPhase item : superPlanDetail.getItems()) {
                    if (!"passed".equals(item.getState())) {
                        has_inread = false;
                        break;
                    }
                }

                if (!has_inread) {
                    MessageDialog.showWithButtons(currentActivity,
                            getResources().getString(R.string.dlg_title),
                            getResources().getString(R.string.super_plan_not_done),
                            getResources().getString(R.string.sure),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View button) {
                                    dialog.dismiss();
                                }
                            }, null, null
                    ).show();
                }
            }
        }

        // Resets the counters after the rebuild. The next populateSteps then counts phases from 0
        // again and opens the first phase by default, unless a task tap has set selectedIndex in
        // the meantime.
        refreshOnResume = false;
        itemIndex = 0;
        selectedIndex = 0;
    }

    /**
     * Rebuilds the phase list from scratch, removing the old rows first so repeated loads do not
     * stack them. A null or empty item list leaves the list empty. Each phase gets a header with a
     * state badge, its order number, its name and an arrow or lock icon, plus a container of task
     * rows.
     */
    private void populateSteps() {
        stepsLayout.removeAllViews();
        if (superPlanDetail == null || superPlanDetail.getItems() == null || superPlanDetail.getItems().size() <= 0) {
            return;
        }
        for (final LearningPlanInfo.LearningPhase phase : superPlanDetail.getItems()) {
            final View sonView = LayoutInflater.from(currentActivity)
                    .inflate(R.layout.super_plan_detail_son_layout, null);

            final TextView iv_plan_status = (TextView) sonView.findViewById(R.id.iv_plan_status);
            final TextView tv_plan_name_son = (TextView) sonView.findViewById(R.id.tv_plan_name_son);
            final ImageView iv_show_status = (ImageView) sonView.findViewById(R.id.iv_show_status);
            final LinearLayout layout_son_items = (LinearLayout) sonView.findViewById(R.id.layout_son_items);

            // Each known phase state picks a badge drawable; any other state keeps the layout's
            // default background.
            if ("unread".equals(phase.getState())) {
                iv_plan_status.setBackgroundResource(R.drawable.super_plan_son_status_not_start);
            } else if ("passed".equals(phase.getState())) {
                iv_plan_status.setBackgroundResource(R.drawable.super_plan_son_status_pass);
            } else if ("inread".equals(phase.getState())) {
                iv_plan_status.setBackgroundResource(R.drawable.super_plan_son_status_doing);
            } else if ("failed".equals(phase.getState())) {
                iv_plan_status.setBackgroundResource(R.drawable.super_plan_son_status_fail);
            }
            iv_plan_status.setText("" + phase.getPhase_order());
            tv_plan_name_son.setText(phase.getName());

            //判断是否解锁
            if (phase.isHas_lock()) {
                iv_show_status.setImageResource(R.drawable.lock);
            } else {
                iv_show_status.setImageResource(R.drawable.my_exam_arrow_down);
            }

            // Makes the phases behave as an accordion. A locked phase ignores the tap. Otherwise
            // every other phase's container is hidden and every other unlocked arrow is reset, and
            // then this phase is toggled between shown with the up arrow and hidden with the down
            // arrow.
            iv_show_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是否解锁
                    if (phase.isHas_lock()) {
                        return;
                    }
                    for (LinearLayout item : sonLayouts) {
                        if (item == layout_son_items) {
                            continue;
                        }
                        item.setVisibility(View.GONE);
                    }
                    for (ImageView arrow : arrowImages) {
                        if (arrow == iv_show_status) {
                            continue;
                        }
                        arrow.setImageResource(R.drawable.my_exam_arrow_down);
                    }
                    if (layout_son_items.getVisibility() == View.VISIBLE) {
                        layout_son_items.setVisibility(View.GONE);
                        iv_show_status.setImageResource(R.drawable.my_exam_arrow_down);
                    } else {
                        layout_son_items.setVisibility(View.VISIBLE);
                        iv_show_status.setImageResource(R.drawable.my_exam_arrow_up);
                    }
                }
            });
            // Builds one child row per task in the phase; a phase with no tasks gets a header
            // only.
            if (phase.getItems() != null && phase.getItems().size() > 0) {
                for (final LearningPlanInfo.LearningPhase.LearningTask task : phase.getItems()) {
                    final View sonItemView = LayoutInflater.from(currentActivity)
                            .inflate(R.layout.super_plan_detail_son_item_layout, null);

                    SimpleDraweeView iv_pic = (SimpleDraweeView) sonItemView.findViewById(R.id.iv_pic);
                    TextView tv_name = (TextView) sonItemView.findViewById(R.id.tv_name);
                    final TextView tv_class_type = (TextView) sonItemView.findViewById(R.id.tv_class_type);
                    final TextView tv_finish_status = (TextView) sonItemView.findViewById(R.id.tv_finish_status);
                    final ImageView iv_show_lock = (ImageView) sonItemView.findViewById(R.id.iv_show_lock);

                    // Each image gets a new hierarchy with 4dp rounded corners and the course
                    // picture as both placeholder and failure image. It is built per row because a
                    // Drawee hierarchy is tied to a single view.
                    final RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setCornersRadius(GenseeUtils.dp2px(currentActivity, 4.0F));
                    final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                            .build();
                    hierarchy.setRoundingParams(roundingParams);
                    hierarchy.setFailureImage(R.drawable.courses_pictures, ScalingUtils.ScaleType.CENTER_CROP);
                    hierarchy.setPlaceholderImage(R.drawable.courses_pictures, ScalingUtils.ScaleType.CENTER_CROP);
                    //设置图片
                    iv_pic.setHierarchy(hierarchy);
                    iv_pic.setController(ImageControllerUtil.buildDraweeController(iv_pic.getController(), task.getImg_url()));
                    tv_name.setText(task.getTask_name());

                    //设置类型
                    if ("course".equals(task.getTask_type())) {
                        tv_class_type.setBackgroundResource(R.drawable.super_plan_type_course);
                        tv_class_type.setText(getString(R.string.super_plan_course));
                    } else if ("assess".equals(task.getTask_type())) {
                        tv_class_type.setBackgroundResource(R.drawable.super_plan_type_assess);
                        tv_class_type.setText(getString(R.string.super_plan_assess));

                        // With no image URL, assess rows replace the default course picture with
                        // their own default image; offlineClass and homework rows below do the
                        // same.
                        if (TextUtils.isEmpty(task.getImg_url())) {
                            final RoundingParams roundingParams1 = new RoundingParams();
                            roundingParams1.setCornersRadius(GenseeUtils.dp2px(currentActivity, 4.0F));
                            final GenericDraweeHierarchy hierarchy1 = new GenericDraweeHierarchyBuilder(getResources())
                                    .build();
                            hierarchy1.setRoundingParams(roundingParams1);
                            hierarchy1.setFailureImage(R.drawable.plan_check_default, ScalingUtils.ScaleType.CENTER_CROP);
                            hierarchy1.setPlaceholderImage(R.drawable.plan_check_default, ScalingUtils.ScaleType.CENTER_CROP);
                            iv_pic.setHierarchy(hierarchy1);
                        }

                    } else if ("offlineClass".equals(task.getTask_type())) {
                        tv_class_type.setBackgroundResource(R.drawable.super_plan_type_offlineclass);
                        tv_class_type.setText(getString(R.string.super_plan_offlineclass));

                        if (TextUtils.isEmpty(task.getImg_url())) {
                            final RoundingParams roundingParams1 = new RoundingParams();
                            roundingParams1.setCornersRadius(GenseeUtils.dp2px(currentActivity, 4.0F));
                            final GenericDraweeHierarchy hierarchy1 = new GenericDraweeHierarchyBuilder(getResources())
                                    .build();
                            hierarchy1.setRoundingParams(roundingParams1);
                            hierarchy1.setFailureImage(R.drawable.trainplan_class, ScalingUtils.ScaleType.CENTER_CROP);
                            hierarchy1.setPlaceholderImage(R.drawable.trainplan_class, ScalingUtils.ScaleType.CENTER_CROP);
                            iv_pic.setHierarchy(hierarchy1);
                        }

                    } else if ("homework".equals(task.getTask_type())) {
                        tv_class_type.setBackgroundResource(R.drawable.super_plan_type_task);
                        tv_class_type.setText(getString(R.string.super_plan_task));

                        if (TextUtils.isEmpty(task.getImg_url())) {
                            final RoundingParams roundingParams1 = new RoundingParams();
                            roundingParams1.setCornersRadius(GenseeUtils.dp2px(currentActivity, 4.0F));
                            final GenericDraweeHierarchy hierarchy1 = new GenericDraweeHierarchyBuilder(getResources())
                                    .build();
                            hierarchy1.setRoundingParams(roundingParams1);
                            hierarchy1.setFailureImage(R.drawable.plan_homework_default, ScalingUtils.ScaleType.CENTER_CROP);
                            hierarchy1.setPlaceholderImage(R.drawable.plan_homework_default, ScalingUtils.ScaleType.CENTER_CROP);
                            iv_pic.setHierarchy(hierarchy1);
                        }

                    } else if ("quiz".equals(task.getTask_type())) {
                        tv_class_type.setBackgroundResource(R.drawable.super_plan_type_quiz);
                        tv_class_type.setText(getString(R.string.super_plan_quiz));
                    }


                    //设置完成状态
                    if ("survey".equals(task.getTask_type())) {
                        if ("passed".equals(task.getPass_status())) {
                            tv_finish_status.setText(getString(R.string.completed));
                            tv_finish_status.setTextColor(getResources().getColor(R.color.color_k));
                        } else {
                            tv_finish_status.setText(getString(R.string.not_filled_in));
                            tv_finish_status.setTextColor(getResources().getColor(R.color.color_b));
                        }
                    } else {
                        if ("unread".equals(task.getPass_status())) {
                            tv_finish_status.setText(getString(R.string.super_plan_status_not_start));
                            tv_finish_status.setTextColor(getResources().getColor(R.color.color_b));
                        } else if ("passed".equals(task.getPass_status())) {
                            tv_finish_status.setText(getString(R.string.super_plan_status_pass));
                            tv_finish_status.setTextColor(getResources().getColor(R.color.color_k));
                        } else if ("inread".equals(task.getPass_status())) {
                            tv_finish_status.setText(getString(R.string.super_plan_status_unopened));
                            tv_finish_status.setTextColor(getResources().getColor(R.color.color_m));
                        } else if ("failed".equals(task.getPass_status())) {
                            tv_finish_status.setText(getString(R.string.super_plan_status_fail));
                            tv_finish_status.setTextColor(getResources().getColor(R.color.color_n));
                        } else if ("invalid".equals(task.getPass_status())) {
                            tv_finish_status.setText(getString(R.string.expired));
                            tv_finish_status.setTextColor(getResources().getColor(R.color.red));
                        }
                    }

                    //判断是否解锁
                    if (task.isHas_lock()) {
                        iv_show_lock.setVisibility(View.VISIBLE);
                        tv_finish_status.setVisibility(View.GONE);
                    } else {
                        iv_show_lock.setVisibility(View.GONE);
                        tv_finish_status.setVisibility(View.VISIBLE);
                    }

                    // The tag holds the phase index rather than a per-task index, so every task in
                    // one phase shares it. A tap uses it to tell the next rebuild which phase to
                    // reopen.
                    sonItemView.setTag(itemIndex);
                    //点击事件
                    sonItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isFastDoubleClick()) {
                                return;
                            }

                            //判断是否解锁
                            if (task.isHas_lock()) {
                                return;
                            }

                            if ("course".equals(task.getTask_type())) {
                                // Course tasks pass the phase id together with the task id.
                                CourseDetailActivity.launch(currentActivity, phase.getId(), task.getTask_id());
                                refreshOnResume = true;
                                selectedIndex = (int) sonItemView.getTag();
                            } else if ("assess".equals(task.getTask_type())) {
                                TutorAccessmentActivity.launch(SuperPlanDetailActivity.this.currentActivity,
                                        false, String.valueOf(task.getTask_id()), "" + phase.getId(), "");
                                refreshOnResume = true;
                                selectedIndex = (int) sonItemView.getTag();
                            } else if ("offlineClass".equals(task.getTask_type())) {
                                TrainingCourseOffLineActivity.launcher(SuperPlanDetailActivity.this.currentActivity, task.getTask_id() + "", phase.getId() + "");
                                refreshOnResume = true;
                                selectedIndex = (int) sonItemView.getTag();
                            } else if ("homework".equals(task.getTask_type())) {
                                HomeWorkDetailActivity.launcher(SuperPlanDetailActivity.this.currentActivity, task.getTask_id() + "");
                                refreshOnResume = true;
                                selectedIndex = (int) sonItemView.getTag();
                            } else if ("quiz".equals(task.getTask_type())) {
                                // Quiz tasks pass a fixed solution id of "0" along with the phase
                                // id.
                                ExamDetailActivity.launch(
                                        SuperPlanDetailActivity.this.currentActivity,
                                        task.getTask_id() + "",
                                        "0",
                                        phase.getId());
                                refreshOnResume = true;
                                selectedIndex = (int) sonItemView.getTag();
                            } else if ("survey".equals(task.getTask_type())) {
                                // The survey title joins the plan name and the phase name with a
                                // hyphen, for example "Onboarding-Week 1".
                                Survey2WebActivity.launch(SuperPlanDetailActivity.this.currentActivity,
                                        String.valueOf(task.getTask_id()),
                                        "superPlan",
                                        superPlanDetail.getSuper_plan_name() + "-" + phase.getName(),
                                        String.valueOf(phase.getId()),
                                        String.valueOf(planId));
                                refreshOnResume = true;
                                selectedIndex = (int) sonItemView.getTag();
                            }

                        }
                    });


                    layout_son_items.addView(sonItemView);
                }
            }

            /**
             * 1.如果有多个phase，那么默认打开第一个
             * 2.如果有指定打开的phase，那么就打开指定的phase
             * 3.如果phase加锁，不打开
             */
            if ((phase.getPhase_order() == 1 && !phase.isHas_lock() && selectedIndex == 0) ||
                    (itemIndex == selectedIndex && !phase.isHas_lock())) {
                layout_son_items.setVisibility(View.VISIBLE);
                iv_show_status.setImageResource(R.drawable.my_exam_arrow_up);
            }

            // Every container is added so that an arrow tap can collapse all of them. Only
            // unlocked arrows are added, so locked phases keep their lock icon.
            sonLayouts.add(layout_son_items);
            if (!phase.isHas_lock()) {
                arrowImages.add(iv_show_status);
            }
            stepsLayout.addView(sonView);
            // Advances once per phase, not per task, which keeps row tags and selectedIndex in
            // phase units.
            itemIndex++;
        }
    }


    /**
     * Starts loading the plan for planId. The result arrives asynchronously in
     * detailListener.respGetSuperPlanDetail. Passing false skips the progress dialog, which is how
     * the exam callbacks refresh quietly.
     */
    private void requestDetail(boolean dlg) {
        if (dlg) {
            showProgress(getString(R.string.loading_data));
        }
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime
                .getManager(3);
        remoteDataManager.loadSuperPlanDetail(planId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused the listener is unregistered, so a load response that arrives in the
        // background does not redraw this screen.
        appRuntime.unregisterObserver(detailListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered again before any reload, so the response to the reload below
        // is caught. The plan reloads only when a task screen was opened from here.
        appRuntime.registerObserver(detailListener);
        if (refreshOnResume) {
            requestDetail(true);
        }
    }

    @Override
    public void finish() {
        // Every close, including a failed load and an EventBus close message, returns RESULT_OK
        // with an empty intent.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only REQUEST_DO_EXAM with RESULT_OK. The "data" extra is JSON parsed into
        // ExamResultEn, and the result is then stamped with this screen's quiz and plan ids; a
        // null intent or a null parse result stops the handling.
        if (requestCode == REQUEST_DO_EXAM && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            String str = data.getStringExtra("data");
            ExamResultEn result = GsonUtil.fromJson(str, ExamResultEn.class);
            if (result != null) {
                result.examID = quizId;
                result.planID = planId;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Only clicks on challenge_btn are handled, and a fast double click is dropped.
        if (view.getId() == R.id.challenge_btn) {
            if (isFastDoubleClick()) {
                return;
            }

            RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        }
    }

    /**
     * Receives the plan load. On success it stores the data, redraws the screen and dismisses the
     * progress dialog. On failure it dismisses the dialog and closes the screen, which still
     * returns RESULT_OK through finish.
     */
    private ApiResponseRouter detailListener = new ApiResponseRouter() {

        @Override
        public void respGetSuperPlanDetail(boolean success, LearningPlanInfo data) {
            if (success) {
                superPlanDetail = data;
                LearningPlanInfo temp = superPlanDetail;
                updateViews();
                dismissProgress();
            } else {
                dismissProgress();
                finish();
            }
        }
    };


    // 考试相关回调：两种情况都静默刷新详情
    private EventObserver examEvent = new EventObserver() {
        @Override
        public void onExamFinish(ApiResponse resp) {
            // Passing false means no progress dialog; the redraw still depends on detailListener
            // being registered when the response arrives.
            requestDetail(false);
        }

        @Override
        public void onExamSubmit(ApiResponse resp) {
            requestDetail(false);
        }
    };

    // 接收考试结果通知及关闭页面的事件
    @Subscribe
    public void onEventMainThread(final Message2 msg) {
        // A null message is ignored. Code 6 expects msg.data to be a JSON string, and the cast
        // throws otherwise. Code 23 closes the screen, and all other codes are ignored.
        if (msg == null) {
            return;
        }

        switch (msg.code) {
            case 6:
                final String json = (String) msg.data;
                // Posts the parsing and stamping to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExamResultEn result = GsonUtil.fromJson(json, ExamResultEn.class);
                        if (result != null) {
                            result.examID = quizId;
                            result.planID = planId;
                            // Both conditions must hold: no chances remain and the pass status is
                            // anything but "unchecked". exam_pass_status must be non-null here,
                            // because equals is called on it.
                            if (result.rest_chance == 0 && !result.exam_pass_status.equals("unchecked")) {
                                DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(6);
                            }
                        }
                    }
                });
                break;
            case 23:
                finish();
                break;
            default:
                break;
        }
    }
}
