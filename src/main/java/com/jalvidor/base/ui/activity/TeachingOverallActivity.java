/*
 * Shows one overall teaching evaluation: a rating bar in a list header above a list of questions,
 * for the tutor or the learner depending on the launch extras. onCreate sets up the title bar and
 * its submit button, reads the extras and registers auditCallback, builds the header, then sends
 * the detail request. The reply arrives in respGetTutorAudit, which picks one answer series,
 * decides whether the page can be edited and fills the adapter. Submitting first checks that every
 * question has a chosen option and asks for confirmation, then posts the answers and grade;
 * respPostAddTutorAudit closes the screen on success.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.adapter.TeachingQuestionAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.AssessAnswer;
import com.jalvidor.base.ui.teacher.AssessQuestionDetail;
import com.jalvidor.base.ui.teacher.EvaluateAuditInfo;
import com.jalvidor.base.ui.teacher.EvaluateSeriesItem;
import com.jalvidor.base.ui.teacher.TaskAssessResult;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class TeachingOverallActivity extends TitlebarActivity {
    public static final String IS_TUTOR = "is_tutor";
    public static final String PLAN_IS_FINISHED = "plan_is_finished";
    public static final String PLANTEACHINGSTAFFSCOPEID = "planteachingstaffscopeid";
    public static final String TEMP_ID = "temp_id";
    public static final String COMMENTATOR = "commentator";
    public static final String VALID_TIME_END = "valid_time_end";
    public static final String PLAN_ID = "plan_id";

    /**
     * These values are read from the launch extras in initData. isTutor also sets is_teaching to 0
     * (tutor) or 1 in both requests.
     */
    private boolean isTutor;
    private long planId;
    private int tempId;
    private long commentatorId;
    private String validTimeEnd;
    private long planTeachingStaffScopeId;
    /**
     * Holds the last value reported by ratingBar's listener, and this is the grade sent on submit.
     */
    private float grade;

    private ListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private List<AssessQuestionDetail> questionList = new ArrayList<>();
    private TeachingQuestionAdapter questionAdapter;
    private RatingBar ratingBar;
    /**
     * Counts the questions with a nonzero option_id. Every buildAnswerList call recomputes it, and
     * the submit check reads it right after such a call.
     */
    private int answeredCount;

    /**
     * Receives the router replies for this screen: the evaluation detail loaded by requestData and
     * the result of the post made by submitAnswers.
     */
    private ApiResponseRouter auditCallback = new ApiResponseRouter() {
        @Override
        public void respGetTutorAudit(boolean success, ApiResponse<EvaluateAuditInfo> t) {
            EvaluateAuditInfo evaluateAuditInfo = t.data;
            // A failed or empty reply leaves the list without an adapter and the empty container
            // in its normal style.
            if (success && evaluateAuditInfo != null) {
                if (evaluateAuditInfo.evaluate_answer_series_list != null && evaluateAuditInfo.evaluate_answer_series_list.size()>0) {
                    // A null result means pickAnswerSeries lacked one of the two series or found
                    // nothing to show for this role.
                    EvaluateSeriesItem answerSerials = pickAnswerSeries(evaluateAuditInfo.evaluate_answer_series_list, isTutor);
                    if (answerSerials != null) {
                        // Overdue becomes 1 or 0 so that is_overdue ^ 1 gives the title-bar mode:
                        // 0 ^ 1 = 1 (SHOW_TEXT, submit shown) and 1 ^ 1 = 0 (SHOW_NONE). This runs
                        // after pickAnswerSeries, so it can show a button that pickAnswerSeries
                        // had just hidden.
                        int is_overdue = evaluateAuditInfo.is_overdue ? 1 : 0;
                        if (isTutor) {
                            setTitlebarShowTextOrDrawable(LOC_RIGHT, is_overdue ^ 1);
                        } else {
                            setTitlebarShowTextOrDrawable(LOC_RIGHT, is_overdue ^ 1);
                        }
                        // A series that is not the caller's own (is_teaching nonzero for a tutor,
                        // zero for a learner) is shown read-only. The rating is frozen, submit is
                        // hidden, and the listener returns true so the base class does not finish
                        // the activity. Both "already evaluated" cases in pickAnswerSeries land
                        // here, which hides the button again.
                        if (isTutor && answerSerials.is_teaching != 0) {
                            ratingBar.setEnabled(false);
                            setTitlebarShowTextOrDrawable(LOC_RIGHT, 0);
                            setTitlebarClickListener(LOC_RIGHT, new OnFeedbackClickListener() {
                                @Override
                                public boolean onFeedbackClick(View v) {
                                    return true;
                                }
                            });
                        } else if (!isTutor && answerSerials.is_teaching == 0) {
                            ratingBar.setEnabled(false);
                            setTitlebarShowTextOrDrawable(LOC_RIGHT, 0);
                            setTitlebarClickListener(LOC_RIGHT, new OnFeedbackClickListener() {
                                @Override
                                public boolean onFeedbackClick(View v) {
                                    return true;
                                }
                            });
                        }
                        // On an overdue page the mode set above is already 1 ^ 1 = 0 (hidden).
                        // This step also freezes the rating and swallows the click.
                        if (is_overdue != 0) {
                            ratingBar.setEnabled(false);
                            setTitlebarClickListener(LOC_RIGHT, new OnFeedbackClickListener() {
                                @Override
                                public boolean onFeedbackClick(View v) {
                                    return true;
                                }
                            });
                        }

                        // setRating also fires the listener from initView, which ignores fromUser,
                        // so grade takes the loaded value.
                        ratingBar.setRating(answerSerials.grade);
                        questionList.addAll(answerSerials.question_list);
                        questionAdapter = new TeachingQuestionAdapter(currentActivity, questionList, isTutor, answerSerials.is_teaching == 0, is_overdue != 0);
                        listView.setAdapter(questionAdapter);
                    } else {
                        // The series list was not empty but nothing is shown for this role, so the
                        // message names the side that still has to assess.
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        emptyContainer.setNoDataDefault(isTutor ? getString(R.string.wait_for_learner_assess) : getString(R.string.wait_for_tutor_assess));
                    }
                }
            }
        }

        @Override
        public void respPostAddTutorAudit(boolean success, ApiResponse<Void> t) {
            // Hides the overlay that submitAnswers opened.
            dismissProgress();
            if (success) {
                ToastUtil.showToast(currentActivity, R.string.commit_success);
                finish();
            } else {
                ToastUtil.showToast(currentActivity, R.string.feedback_submit_failure);
            }
        }
    };

    /**
     * Puts each argument into the intent under the keys above. initData reads them back with
     * defaults of false, 0 or null.
     */
    public static void launch(Context act, boolean isTutor, boolean teachingPlanIsFinished, long planTeachingStaffScopeId, int tempId, long commentatorId, String validTimeEnd, long planId) {
        Intent intent = new Intent(act, TeachingOverallActivity.class);
        intent.putExtra(IS_TUTOR, isTutor);
        intent.putExtra(PLAN_IS_FINISHED, teachingPlanIsFinished);
        intent.putExtra(PLANTEACHINGSTAFFSCOPEID, planTeachingStaffScopeId);
        intent.putExtra(TEMP_ID, tempId);
        intent.putExtra(COMMENTATOR, commentatorId);
        intent.putExtra(VALID_TIME_END, validTimeEnd);
        intent.putExtra(PLAN_ID, planId);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setTitle and the title-bar setters, because TitlebarActivity finds
        // the title views here and setTitle throws if they are missing.
        setContentView(R.layout.activity_teaching_overall);
        setTitle(R.string.overall_merit);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.submit);
        setTitlebarClickListener(LOC_RIGHT, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // An empty list, or any question with option_id 0, blocks submission. For example,
                // 5 questions with 4 answered gives 5 > 4, so the toast is shown.
                List<AssessAnswer> answerList = buildAnswerList();
                if(answerList.isEmpty() || answerList.size()>answeredCount){
                    ToastUtil.showToast(currentActivity,currentActivity.getString(R.string.dialog_sure_all_question_answered));
                }else{
                    // Nothing is posted unless the user presses okay, and cancel has no listener.
                    // Returning true keeps the base class from finishing the activity.
                    MessageDialog.showWithButtons(currentActivity,currentActivity.getResources().getString(R.string.dlg_title),currentActivity.getString(R.string.dialog_sure_commit_once_chance),
                            currentActivity.getResources().getString(R.string.okay),new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View v) {
                                    submitAnswers();
                                }
                            },currentActivity.getResources().getString(R.string.cancel),null).show();
                }
                return true;
            }
        });
        // The order matters. The extras and observer must be set, and ratingBar and listView
        // created, before the request whose reply uses them.
        initData();
        initView();
        startLoading();
    }

    private void startLoading() {
        requestData();
    }

    private void submitAnswers() {
        // The overlay text stays until respPostAddTutorAudit calls dismissProgress.
        showProgress(getString(R.string.committing_wait));
        RemoteDataManager dataManager = (RemoteDataManager)appRuntime.getManager(3);
        // buildSubmitRequest rebuilds the answers from questionList at this moment and uses the
        // grade from the latest rating change.
        dataManager.addTeachingEvaluate(buildSubmitRequest());
    }

    private void initData() {
        isTutor = getIntent().getBooleanExtra(IS_TUTOR, false);
        getIntent().getBooleanExtra(PLAN_ID, false);
        planId = getIntent().getLongExtra(PLAN_ID, 0);
        tempId = getIntent().getIntExtra(TEMP_ID, 0);
        commentatorId = getIntent().getLongExtra(COMMENTATOR, 0);
        validTimeEnd = getIntent().getStringExtra(VALID_TIME_END);
        planTeachingStaffScopeId = getIntent().getLongExtra(PLANTEACHINGSTAFFSCOPEID, 0);
        // Registered before requestData and unregistered in onDestroy.
        appRuntime.registerObserver(auditCallback);
    }

    private void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        listView = (ListView) findViewById(R.id.lv_teaching_overall);
        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the questions. It is added before the callback sets the adapter.
        View header = LayoutInflater.from(this).inflate(R.layout.header_teaching_overall, null);
        ((TextView) header.findViewById(R.id.tv_overall)).setText(getString(R.string.overall_merit) + "：");
        ((TextView) header.findViewById(R.id.tv_overall)).setTextColor(getResources().getColor(R.color.overall_label_text));
        listView.addHeaderView(header);
        ratingBar = (RatingBar) header.findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Every change is kept, whether it came from the user or from setRating.
                grade = rating;
            }
        });
    }

    /**
     * 请求相关数据
     */
    private void requestData() {
        RemoteDataManager dataManager = (RemoteDataManager)appRuntime.getManager(3);
        TaskAssessResult searchParams = new TaskAssessResult();
        // is_teaching is 0 for a tutor and 1 otherwise, the same coding pickAnswerSeries uses to
        // tell the series apart.
        searchParams.is_teaching = isTutor ? 0 : 1;
        searchParams.is_finished = true;
        searchParams.plan_teaching_id = planTeachingStaffScopeId;
        searchParams.temp_id = tempId;
        searchParams.temp_type = "evaluate";
        searchParams.valid_time_end = validTimeEnd;
        searchParams.plan_id = planId;
        // Nothing is returned here. The activity reads the reply only in auditCallback.
        dataManager.loadTeachingEvaluateDetail(searchParams);
    }

    /**
     * Splits the list into a series with is_teaching 0 and one with any other value, then chooses
     * by role and by which sides have is_evaluate set. For a tutor: both set shows the learner
     * series; neither set or only the learner's set shows the tutor series; only the tutor's set
     * gives null. For a learner: both set shows the tutor series; neither set or only the tutor's
     * set shows the learner series; only the learner's set gives null. The cases that return null
     * or another side's series also hide the submit button.
     */
    private EvaluateSeriesItem pickAnswerSeries(List<EvaluateSeriesItem> answerSerials, boolean isTutor) {
        EvaluateSeriesItem tutorSeries = null;
        EvaluateSeriesItem learnerSeries = null;
        // When several series share a kind, the last one in the list wins.
        for (EvaluateSeriesItem series : answerSerials) {
            if (series.is_teaching == 0) {
                tutorSeries = series;
            } else {
                learnerSeries = series;
            }
        }

        // Both kinds must be present. If either is missing the method returns null without
        // touching the title bar.
        if(tutorSeries!=null && learnerSeries!=null){
            if(isTutor){
                if(tutorSeries.is_evaluate && learnerSeries.is_evaluate){
                    setTitlebarShowTextOrDrawable(LOC_RIGHT,SHOW_NONE);
                    return learnerSeries;
                }else if(!tutorSeries.is_evaluate && !learnerSeries.is_evaluate){
                    return tutorSeries;
                }else if(tutorSeries.is_evaluate && !learnerSeries.is_evaluate){
                    setTitlebarShowTextOrDrawable(LOC_RIGHT,SHOW_NONE);
                    return null;
                }else{
                    return tutorSeries;
                }
            }else{
                if(tutorSeries.is_evaluate && learnerSeries.is_evaluate){
                    setTitlebarShowTextOrDrawable(LOC_RIGHT,SHOW_NONE);
                    return tutorSeries;
                }else if(!tutorSeries.is_evaluate && !learnerSeries.is_evaluate){
                    return learnerSeries;
                }else if(tutorSeries.is_evaluate && !learnerSeries.is_evaluate){
                    return learnerSeries;
                }else{
                    setTitlebarShowTextOrDrawable(LOC_RIGHT,SHOW_NONE);
                    return null;
                }
            }
        }
        return null;
    }

    private List<AssessAnswer> buildAnswerList() {
        // One answer is made per question, including unanswered ones, with option_id 0 meaning no
        // choice. For example, options {5, 0, 7} give 3 answers and answeredCount 2.
        List<AssessAnswer> allAnswers = new ArrayList<>();
        answeredCount = 0;
        for (int i = 0; i < questionList.size(); i++) {
            AssessQuestionDetail question = questionList.get(i);
            AssessAnswer answer = new AssessAnswer();
            answer.option_id = question.option_id;
            answer.question_id = question.id;
            allAnswers.add(answer);
            answeredCount += answer.option_id != 0? 1 : 0;
        }
        return allAnswers;
    }

    private TaskAssessResult buildSubmitRequest() {
        // Carries the same plan fields as requestData, plus grade, commentator and the rebuilt
        // answer list.
        TaskAssessResult result = new TaskAssessResult();
        result.is_teaching = isTutor ? 0 : 1;
        result.is_finished = true;
        result.plan_teaching_id = planTeachingStaffScopeId;
        result.grade = grade;
        result.temp_id = tempId;
        result.temp_type = "evaluate";
        result.commentator = commentatorId;
        result.answer_list = buildAnswerList();
        result.valid_time_end = validTimeEnd;
        result.plan_id = planId;
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerObserver in initData, so no reply reaches this activity after it is
        // destroyed.
        appRuntime.unregisterObserver(auditCallback);
    }
}
