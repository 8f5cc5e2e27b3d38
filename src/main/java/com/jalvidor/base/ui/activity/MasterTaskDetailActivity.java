/*
 * Shows one teaching plan's task detail to either a tutor or a learner, depending on the launch
 * type. Each time the screen resumes, requestData asks the remote manager for the detail. The
 * registered response router then fills the header (name, avatar, description, score), the grouped
 * task list and the overall-evaluation button. After that it asks whether the evaluation is
 * already finished. Fields copied from the response (plan teaching id, header URL, user name,
 * plan-finished and evaluated flags) are shared state read later by the click handlers. Those
 * handlers route a tapped task through openStudyArrange.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.GroupTaskInfoEn;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.StudyArrangeEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TaskAssessResult;
import com.jalvidor.base.view.CollapsibleTextView;
import com.jalvidor.base.view.XExpandableListView;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.StudyArrangeAdapter;
import app.adapter.GroupTaskAdapter;

import java.util.ArrayList;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.ImageControllerUtil;

/**
 * Pull-to-refresh and the empty-state retry both end in requestData via onRefresh; the other list
 * listener callbacks do nothing.
 */
public class MasterTaskDetailActivity extends TitlebarActivity implements XListView.IXListViewListener, XExpandableListView.XListViewListener {
    private static final String TAG = MasterTaskDetailActivity.class.getCanonicalName();

    private XExpandableListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * The flat item click listener returns at once while this list is empty.
     */
    private ArrayList<StudyArrangeEn> studyArrangeList = new ArrayList<>();
    /**
     * Backs GroupTaskAdapter; it is refilled in place with clear and addAll, so the adapter keeps
     * the same list reference.
     */
    private ArrayList<GroupTaskInfoEn> groupTaskList = new ArrayList<>();
    private String userId = "";
    private String planId = "";
    /**
     * "tutor" selects the tutor view; any other value is treated as the learner side when building
     * the evaluation request and routing taps.
     */
    private String type = "";
    /**
     * Stays 0 when the extra is absent, and is then sent to the server as the string "0".
     */
    private long tutorId;
    private GroupTaskAdapter adapter;

    private TextView nameView;
    private SimpleDraweeView avatarView;
    private CollapsibleTextView descView;
    private TextView scoreView, overallMeritView;

    /**
     * Holds the last non-null detail response and stays null until one arrives;
     * buildTeachingComment dereferences it.
     */
    private TeachTaskDetailEn teachTaskDetail;

    private String headerUrl, userName, levelName;
    private long planTeachingId;
    private float score;
    /**
     * Both start false and are passed unchanged to TutorAuditActivity, so taps made before the
     * responses arrive carry false.
     */
    boolean planFinished, evaluated;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; a null tutorId makes
     * getLongExtra in onCreate fall back to 0.
     */
    static public void launch(Context context, Long tutorId, String userId, String planId, String type) {
        Intent intent = new Intent(context, MasterTaskDetailActivity.class);
        intent.putExtra("tutor_id", tutorId == null ? null : tutorId);
        intent.putExtra("user_id", userId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_task_detail);
        setTitle(getString(R.string.tutor_detail));

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, replacing the empty-string defaults.
        if (intent != null) {
            type = intent.getStringExtra("type");
            tutorId = intent.getLongExtra("tutor_id", 0);
            userId = intent.getStringExtra("user_id");
            planId = intent.getStringExtra("plan_id");
        }

        // Registered before onResume calls requestData, so the first response reaches the
        // callback; onDestroy unregisters the same instance.
        appRuntime.registerObserver(callback);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(callback);
    }

    /**
     * Receives responses for requests made through the app runtime: the task detail from
     * requestData and the evaluation status from checkEvaluateFinished.
     */
    private ApiResponseRouter callback = new ApiResponseRouter() {
        @Override
        public void respPostTeachingTaskDetail(boolean is_success, TeachTaskDetailEn response, int error_code) {
            if (is_success) {
                if (response != null) {
                    // Resets the empty view first, so a previous retry or no-data state is cleared
                    // before new data is shown.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    teachTaskDetail = response;
                    headerUrl = response.getHeader_url();
                    userName = response.getUser_name();
                    planTeachingId = response.getPlan_teaching_staff_scope_id();
                    score = response.getScore();
                    levelName = response.getLevel_name();


                    // The header, description and score are refreshed only when group info is
                    // present; otherwise the earlier header stays.
                    if (response.getGroup_task_info() != null) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        // Clearing before adding avoids duplicate groups on repeated refreshes.
                        groupTaskList.clear();
                        groupTaskList.addAll(response.getGroup_task_info());
                        adapter.notifyDataSetChanged();

                        nameView.setText(userName);
                        avatarView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(headerUrl)));
                        if (!TextUtils.isEmpty(response.descrip)) {
                            // Posting defers the line count check until after layout; the collapse
                            // or expand label is set only when the text needs more than three
                            // lines.
                            descView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (descView.getLineCount() > 3) {
                                        if (descView.isExpanded()) {
                                            descView.setExpandedText(getString(R.string.desc_shrinkup));
                                        } else {
                                            descView.setCollapsedText(getString(R.string.more_new));
                                        }
                                    }
                                }
                            });
                            descView.setVisibility(View.VISIBLE);
                            descView.setFullString(response.descrip);
                        }
                        if (!StringUtils.isEmpty(levelName)) {
                            // For example, score 4.5 and level "A" display as "4.5  A", with two
                            // spaces; without a level name the score row is hidden entirely.
                            scoreView.setText(score + "  " + levelName);
                            scoreView.setVisibility(View.VISIBLE);
                        } else {
                            scoreView.setVisibility(View.GONE);
                        }

                        // Looks up the civ_user view inside the list again and gives it the same
                        // resized avatar URL as avatarView.
                        SimpleDraweeView headerAvatar = (SimpleDraweeView) listView.findViewById(R.id.civ_user);
                        headerAvatar.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(headerUrl)));
                        // Opens the first group on every successful load, then ends the
                        // pull-refresh animation.
                        listView.expandGroup(0);
                        listView.stopRefresh(true);

                        // A successful response with an empty group list shows the no-data state
                        // rather than an empty list.
                        if (groupTaskList.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                    } else {
                        // Retry is offered only when nothing is displayed yet; previously loaded
                        // groups stay visible.
                        if (groupTaskList.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                            listView.stopRefresh(true);
                        }
                    }

                    // The button is enabled only for a finished plan, and the click handler
                    // repeats that check on the same response.
                    planFinished = response.plan_is_finished;
                    overallMeritView.setEnabled(planFinished);
                    overallMeritView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The counterpart id is the learner id when the viewer is a tutor and
                            // the tutor id otherwise, the same mapping buildTeachingComment uses.
                            if (response.plan_is_finished)
                            TeachingOverallActivity.launch(currentActivity, "tutor".equals(type),
                                    response.plan_is_finished, planTeachingId,
                                    response.getEvaluation_id(),
                                    "tutor".equals(type) ? response.getLearner_id() : response.getTutor_id(),
                                    response.valid_time_end,
                                    response.getPlan_id());
                        }
                    });
                }

                // This runs after any successful response once a non-null one has been received.
                // buildTeachingComment then reads teachTaskDetail, which is set only by a non-null
                // response.
                if (teachTaskDetail != null) {
                    // Manager index 3 is the same RemoteDataManager requestData uses; its answer
                    // arrives in respPostTutorAuditIsFinish.
                    RemoteDataManager api = (RemoteDataManager)BaseApplication.getInstance().getAppRuntime().getManager(3);
                    api.checkEvaluateFinished(buildTeachingComment());
                }
            } else {
                // Error code -1 closes the screen; any other error shows retry when no groups are
                // loaded and stops the refresh animation.
                if (error_code == -1) {
                    finish();
                } else {
                    if (groupTaskList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                    listView.stopRefresh(true);
                }
            }
        }

        @Override
        public void respPostTutorAuditIsFinish(boolean is_success, ApiResponse<IsEvaluate> response) {
            if (is_success) {
                IsEvaluate isEvaluate = response.data;
                evaluated = isEvaluate.is_evaluate;
                if (overallMeritView.isEnabled()) {
                    overallMeritView.setTextColor(getResources().getColor(R.color.color_a));
                }
            }
        }
    };

    /**
     * Builds the evaluation-status query from teachTaskDetail, so it must only be called after a
     * non-null detail response.
     */
    private TaskAssessResult buildTeachingComment() {
        TaskAssessResult result = new TaskAssessResult();

                     // 0 marks the tutor side and 1 the learner side.
                     result.is_teaching = "tutor".equals(type) ? 0 : 1;

        // is_finished is always sent as true, with temp_type fixed to "evaluate".
        result.is_finished = true;
        result.plan_teaching_id = planTeachingId;
        result.temp_id = teachTaskDetail.getEvaluation_id();
        result.temp_type = "evaluate";
        result.commentator = "tutor".equals(type) ? teachTaskDetail.getLearner_id() : teachTaskDetail.getTutor_id();
        result.valid_time_end = teachTaskDetail.valid_time_end;
        result.plan_id = teachTaskDetail.getPlan_id();
        return result;
    }

    /**
     * Uses the four launch values unchanged; the result comes back through
     * respPostTeachingTaskDetail.
     */
    private void requestData() {
        RemoteDataManager api = (RemoteDataManager) appRuntime.getManager(3);

        api.getTeachTaskDetail(type, userId, planId, String.valueOf(tutorId));
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * The adapter is set before the header is added, and the header child views are found through
     * listView only after addHeaderView has attached the header.
     */
    protected void initView() {
        currentActivity = this;
        TextView addTrainView = (TextView) findViewById(R.id.tv_add_train);
        overallMeritView = (TextView) findViewById(R.id.tv_overall_merit);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

            @Override
            public void doRetry() {
                onRefresh();
            }
        });

        listView = (XExpandableListView) findViewById(R.id.lv_list_task);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // A null indicator removes the default expand arrow from group rows.
        listView.setGroupIndicator(null);
        new StudyArrangeAdapter(currentActivity, studyArrangeList);
        adapter = new GroupTaskAdapter(currentActivity, groupTaskList);
        listView.setAdapter(adapter);

        // Inflated without a parent, so the list view supplies the layout parameters when it adds
        // the header.
        View header = getLayoutInflater().inflate(R.layout.header_master_task_detail, null);
        listView.addHeaderView(header);

        nameView = (TextView) listView.findViewById(R.id.tv_name);
        scoreView = (TextView) listView.findViewById(R.id.tv_overall_score);
        avatarView = (SimpleDraweeView) listView.findViewById(R.id.civ_user);
        descView = (CollapsibleTextView) listView.findViewById(R.id.tv_desc);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(studyArrangeList == null || studyArrangeList.size() == 0) {
                    return;
                }
                // Subtracts one for the header row; tapping position 1 reads index 0.
                final StudyArrangeEn arrangeEn = studyArrangeList.get(position - 1);
                // An expired, never-clicked, unfinished, non-tutorial item seen by a learner shows
                // a warning whose OK button opens the item. The expiry is also confirmed to the
                // server at the same time; every other case opens the item directly.
                if (arrangeEn.valid_status.equals("invalid") && !arrangeEn.valid_click && !arrangeEn.is_finished && !"tutorial".equals(arrangeEn.getItem_type()) && "learner".equals(type)) {
                    MessageDialog.showMessageWithListener(currentActivity, currentActivity.getString(R.string.honey_hint),
                            currentActivity.getString(R.string.task_expire) + "！",
                            currentActivity.getString(R.string.okay),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View view) {
                                    openStudyArrange(arrangeEn);
                                }
                            });
                    RemoteDataManager api = (RemoteDataManager)BaseApplication.getInstance().getAppRuntime().getManager(3);
                    String study_type = "";
                    // Maps "course" to "course" and "exam" to "quiz"; any other item type sends an
                    // empty study type.
                    if (arrangeEn.getItem_type().equals("course")) {
                        study_type = "course";
                    } else if (arrangeEn.getItem_type().equals("exam")) {
                        study_type = "quiz";
                    }
                    // planId must be a decimal long here, or parseLong throws
                    // NumberFormatException.
                    api.confirmInvalidSolution(Long.parseLong(planId), 0L, study_type, arrangeEn.getItem_id());
                } else {
                    openStudyArrange(arrangeEn);
                }
            }
        });
        // A locked group shows a toast, and returning true consumes the click so the group neither
        // expands nor collapses.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                GroupTaskInfoEn infoEn = groupTaskList.get(i);
                if (infoEn.isGroup_has_lock()) {
                    ToastUtil.showToast(currentActivity, R.string.teaching_lock);
                    return true;
                }
                return false;
            }
        });
        // Applies the same expiry rule as the flat item listener; returning false leaves default
        // child click handling in place.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                GroupTaskInfoEn infoEn = groupTaskList.get(i);
                final StudyArrangeEn arrangeEn = infoEn.getTask_info().get(i1);
                if (arrangeEn.valid_status.equals("invalid") && !arrangeEn.valid_click && !arrangeEn.is_finished && !"tutorial".equals(arrangeEn.getItem_type()) && "learner".equals(type)) {
                    MessageDialog.showMessageWithListener(currentActivity, currentActivity.getString(R.string.honey_hint),
                            currentActivity.getString(R.string.task_expire) + "！",
                            currentActivity.getString(R.string.okay),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View view) {
                                    openStudyArrange(arrangeEn);
                                }
                            });
                    RemoteDataManager api = (RemoteDataManager)BaseApplication.getInstance().getAppRuntime().getManager(3);
                    String study_type = "";
                    if (arrangeEn.getItem_type().equals("course")) {
                        study_type = "course";
                    } else if (arrangeEn.getItem_type().equals("exam")) {
                        study_type = "quiz";
                    }
                    api.confirmInvalidSolution(Long.parseLong(planId), 0L, study_type, arrangeEn.getItem_id());
                } else {
                    openStudyArrange(arrangeEn);
                }
                return false;
            }
        });
    }

    /**
     * Tutors cannot open exam or course items and only get a toast. Their other items open
     * TutorAuditActivity in tutor mode. Learners open exams and courses in their detail screens
     * and every other item in TutorAuditActivity with the flag false.
     */
    private void openStudyArrange(StudyArrangeEn studyArrangeEn) {
        String type2 = studyArrangeEn.getItem_type();

        if ("tutor".equals(type)) {
            if (type2.equals("exam") || type2.equals("course")) {
                ToastUtil.showToast(currentActivity, R.string.toast_learner_without_assess);
                return;
            }
            // The expired toast is informational only; the item still opens afterwards.
            if ("invalid".equals(studyArrangeEn.valid_status))
                              ToastUtil.showToast(currentActivity, R.string.expired);

            // The double-click guard is applied only on the tutor path.
            if (isFastDoubleClick()) return;

            TutorAuditActivity.launch(currentActivity, true, planTeachingId, studyArrangeEn.staff_task_id,
                    Long.parseLong(userId), studyArrangeEn.is_finished(),
                    headerUrl, userName, studyArrangeEn.getValid_time_end(), Long.parseLong(planId),
                    planFinished, evaluated);
            return;
        }
        if (type2.equals("exam") || type2.equals("course")) {
            long itemId = studyArrangeEn.getItem_id();
            long planIdValue = Long.parseLong(planId);
            if ("exam".equals(type2)) {
                // The exam screen receives the item id as a string with a fixed "0" second
                // argument.
                ExamDetailActivity.launch(currentActivity, "" + itemId, "0", planIdValue);
            } else if ("course".equals(type2)) {
                CourseDetailActivity.launch(currentActivity, planIdValue, itemId);
            }
            return;
        }

        // As on the tutor path, an expired item still opens after the toast.
        if ("invalid".equals(studyArrangeEn.valid_status))
                      ToastUtil.showToast(currentActivity, R.string.expired);

        TutorAuditActivity.launch(currentActivity, false, planTeachingId, studyArrangeEn.staff_task_id,
                Long.parseLong(userId), studyArrangeEn.is_finished(),
                headerUrl, userName, studyArrangeEn.getValid_time_end(), Long.parseLong(planId),
                planFinished, evaluated);
    }
}
