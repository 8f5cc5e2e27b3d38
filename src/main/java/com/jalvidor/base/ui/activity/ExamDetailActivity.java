/*
 * Shows one exam of a learning plan, identified by the plan, solution and quiz ids in the
 * launching Intent, and puts anti-cheat check-in, face-collection consent and camera or face
 * checks in front of starting an attempt. Requests go through RemoteDataManager, and their replies
 * arrive in the examCallback observer. That observer matches each reply to this exam by the ids in
 * its extras, then updates fields and calls refreshExamView to redraw. Shared fields such as
 * examDetail, examPreventCheatEn, checkInResult and challengePending connect the steps: tapping
 * the start button reloads the anti-cheat record, and its reply drives check-in, polling and
 * finally the exam web page or a verification screen. Results come back through onActivityResult
 * or an EventBus message, appear in a score popup, may trigger best-score submission and the rank
 * display, and cause the detail to reload.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.runtime.ApiResponse;
import app.event.Message2;
import app.helper.CameraUtil;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;
import app.helper.PrefStore;
import app.helper.TimeUtils;
import app.remote.ApiResponseRouter;
import app.remote.DownloadManager;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;
import app.exam.report.ExamReportView;
import app.exam.report.ExamScoreDisplay;
import app.course.study.ValidStatusViewHolder;
import app.course.study.ValidTimeHolder;

import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.base.common.entity.ExamResultEn;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.CheatSuccessResult;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.ExamRankResult;
import com.jalvidor.base.ui.entity.ExamRequest;
import com.jalvidor.base.ui.entity.ExamSource;
import com.jalvidor.base.ui.entity.QuizSecurityInfo;
import com.jalvidor.base.ui.entity.ResultResponse;
import com.jalvidor.base.ui.entity.UploadTokenResult;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * 考试详情页
 * 
 */
public class ExamDetailActivity extends ReportDisplayActivity implements View.OnClickListener, OnFeedbackClickListener, CameraGrantListener {
    /**
     * onActivityResult parses exam results only for this request code with RESULT_OK and non-null
     * data.
     */
    public static final int REQUEST_DO_EXAM = 1000;    // 考试请求码
    /**
     * refreshExamView compares examType with the selective value: a selective exam (1) with
     * unlimited chances (-1) shows a count of zero and has its start button disabled.
     */
    public static final int TYPE_REQUIRED_COURSE = 0; // 必修
                                                      // 课程
    public static final int TYPE_SELECTIVE_COURSE = 1; // 选修
                                                       // 课程

    public static final int FROM_MY_EXAM = 1;

    /**
     * Static, so every instance shares it. onCreate resets it to null, and respGetPreventCheat
     * fills it from the latest record. After a successful check-in, respGetPreventCheatIsSuccess
     * sets its is_check_in to false, which makes isCheatCheckedIn return false.
     */
    public static QuizSecurityInfo examPreventCheatEn;

    /** 对接项目隐藏参加考试入口 */
    public static boolean isShowFlag = false;

    /**
     * Required: onCreate finishes the activity when the quiz_id extra is null or empty. Replies
     * whose exam extra differs from it are ignored.
     */
    private String quizId;
    /**
     * The launch helpers store "0" in place of a null or empty value, and onClick parses it with
     * Long.parseLong when opening a linked course.
     */
    private String solutionId; // 解决方案id
    private String examName;
    /**
     * Sent as a string in every request. Replies are matched by comparing their plan extra with
     * String.valueOf(planId), so 42 must come back as "42".
     */
    private long planId;
    /**
     * Taken from the detail's face_collect block. It keys the per-plan consent flag
     * "key_face_collect_agree_" + planTaskId in tenant preferences.
     */
    private int planTaskId;
    /**
     * When nonzero, it replaces planId for the ranking and record screens. Zero, the default when
     * the extra is missing, means planId is used.
     */
    private long originPlanId;
    private boolean faceCollectEnabled; // 是否开启人脸采集
    /**
     * Set when refreshExamView finds no chances left, and passed to ExamRecordActivity. Nothing in
     * this class sets it back to false.
     */
    private boolean noChancesLeft = false;
    private String planName;
    private boolean containSubjective; // 试题是否包含简答题
    /**
     * Read from the exam_type extra. onCreate sets isShowFlag for 1 and 2 and maps 2 to 0, so a 2
     * never reaches the requests.
     */
    private int examType = 0;

    private View rootView2; // 考试详情根
    private SimpleDraweeView examImage; // 考试图片
    private TextView titleText2; // 考试标题
    private TextView sourceText; // 考试关联
    private TextView timeLabel; // 考试时间
    private TextView numLabel; // 考试试题数
    private TextView standardLabel; // 考试合格标准
    private TextView testRecordLabel; // 考试记录
    private TextView timesLabel; // 考试次数
    private TextView challengeButton; // 开始答卷
    private TextView rankingListButton; // 成绩排行
    private TextView joinNumText; // 参与人数
    private View separatorLine; // 分隔线
    private TextView rewardText;

    /**
     * Starts as FaceEnConfig.getInstance and is replaced when respUserFaceGet succeeds. Its app
     * key, image URL and face token decide which verification path is taken.
     */
    private FaceEnConfig userFaceInfo; // 人脸识别配置

    /**
     * Null until the first successful detail reply; refreshExamView returns early while it is
     * null.
     */
    private ExamDetailEn examDetail;

    private RemoteDataManager examManager;

    private LinearLayout certLayout;

    private CountDownTimer countDownTimer;
    private SimpleDraweeView certImage;

    /**
     * Non-null once a successful check-in reply has been handled. After that, the polling
     * runnables stop and later success replies are ignored.
     */
    private CheatSuccessResult checkInResult = null;
    /**
     * Stored from the addPreventCheat reply before respGetAddPreventCheat decides whether to
     * continue or poll.
     */
    private ExamRequest cheatCheckResult;
    private ResultResponse cheatFailResult = null;

    /**
     * True only until the first anti-cheat record reply, normally the one requested in onCreate.
     * That reply can only open the register dialog; later replies continue a pending start.
     */
    private boolean firstCheatCheck = true;
    /**
     * Set by the start button. This class never clears it, so later record replies and the
     * check-in notice's confirm button keep continuing the start flow.
     */
    private boolean challengePending = false;

    /**
     * Receives the replies to all RemoteDataManager requests made here. It is registered in
     * onCreate and onResume and unregistered in onPause and onDestroy, so replies that arrive
     * while paused are not handled.
     */
    private ApiResponseRouter examCallback = new ApiResponseRouter() {

        // Builds the certificate dialog from the template content. It is shown at once only when
        // the inherited reportClose flag is set; otherwise certDialog is kept for later.
        @Override
        public void respGetCertTemp(boolean success, ApiResponse<CertificateResponse> result) {
            if (success && result != null && result.data != null) {
                certDialog = new CertDialog().create(ExamDetailActivity.this, result.data.content);
                if (reportClose) {
                    if (certDialog != null) {
                        certDialog.show();
                    }
                }
            }
        }

        // Handles replies to the check-in polls. The first successful reply stores checkInResult,
        // clears is_check_in, re-enables the buttons and shows a notice whose confirm button
        // resumes a pending start. Later successes are ignored because checkInResult is already
        // set.
        @Override
        public void respGetPreventCheatIsSuccess(boolean success, ApiResponse<CheatSuccessResult> result) {

            if (success && result != null) {

                if (result.data != null) {

                    CheatSuccessResult entity = result.data;

                    if (entity.isSuccess()) {
                        // 签到成功
                        if (checkInResult == null) {
                            checkInResult = result.data;
                            examPreventCheatEn.is_check_in = false;
                            setButtonsEnabled(true);
                            dismissProgress();

                            View dialog_notice = View.inflate(currentActivity, R.layout.taskreg_dialog_notice, null);
                            final MessageDialog dialogObject = MessageDialog.createWithCustomView(currentActivity, dialog_notice);
                            dialogObject.setCanceledOnTouchOutside(false);

                            ((TextView) dialog_notice.findViewById(R.id.dialog_content)).setText(R.string.exam_PreventCheat_success_des);
                            ((TextView) dialog_notice.findViewById(R.id.dialog_positive)).setText(R.string.exam_PreventCheat_success_confirm);
                            ((TextView) dialog_notice.findViewById(R.id.dialog_title)).setText(R.string.exam_PreventCheat_success_title);

                            dialog_notice.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialogObject.dismiss();
                                    if (challengePending) {
                                        startChallengeCheck();
                                    }
                                }
                            });

                            dialogObject.show();
                        }

                    } else {

                        // A failure is reported only when the reqCount extra is 3, the last value
                        // scheduleCheatChecks passes. Failures of the first two polls stay silent,
                        // and the buttons stay disabled until then.
                        if (result.extras != null && result.extras.getInt("reqCount", 0) == 3) {

                            setButtonsEnabled(true);

                            MessageDialog.showWithButtons(ExamDetailActivity.this, getString(R.string.honey_hint), getString(R.string.prevent_cheat_timeout), getString(R.string.okay),
                                    new MessageDialog.ButtonClickListener() {

                                        @Override
                                        public void onClick(MessageDialog dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    }, getString(R.string.cancel), null);
                        }
                    }
                }
            }
        }

        // Reply to addPreventCheat. If the record no longer requires check-in, or only the IP is
        // bound without account binding, the start continues directly. Otherwise three check-in
        // polls are scheduled behind a progress indicator.
        @Override
        public void respGetAddPreventCheat(boolean success, ApiResponse<ExamRequest> result) {

            if (success && result != null) {

                if (result.data != null) {

                    cheatCheckResult = result.data;

                    if (!examPreventCheatEn.is_check_in) {
                        startChallengeCheck();
                    } else {

                        if (examPreventCheatEn != null && examPreventCheatEn.isHas_prevent_cheat() && examPreventCheatEn.isIp_bind() && !examPreventCheatEn.isAccount_bind()) {
                            startChallengeCheck();
                        } else {
                            scheduleCheatChecks();
                            showProgress();
                        }
                    }
                }
            }
        }

        // Reply to the add-to-plan request. Replies for another plan or quiz are dropped before
        // the progress indicator is dismissed.
        @Override
        public void respAddExamArrangement(boolean success, String plandId, String questionId) {

            if (plandId.equals(String.valueOf(planId)) && questionId.equals(quizId)) {

                dismissProgress();

                if (success) {

                    // Removes the title bar's right text and click handler, so the exam cannot be
                    // added twice.
                    setTitlebarShowTextOrDrawable(2, 0);
                    setTitlebarClickListener(2, null);
                    ToastUtil.showToast(ExamDetailActivity.this, getString(R.string.add_plan) + getString(R.string.success));

                    // Bumps the local participant count and marks arrange as 1, so the redraw
                    // shows the new count and refreshExamView no longer offers add_plan.
                    examDetail.staff_count++;

                    if (examDetail != null) {
                        examDetail.arrange = 1;
                        refreshExamView();
                    }

                } else {
                    ToastUtil.showToast(ExamDetailActivity.this, getString(R.string.add_plan) + getString(R.string.failure));
                }
            }
        }

        // Reply to loadExamDetail, which must match the plan, exam and solution ids. A failed load
        // dismisses progress and closes the screen. A successful one copies names and the
        // subjective flag, applies the face-collect settings and redraws.
        @Override
        public void respGetExamDetailInfo(boolean success, ApiResponse<ExamDetailEn> result) {

            String plandId = result.extras.getString("plan");
            String questionId = result.extras.getString("exam");
            String solutionId = result.extras.getString("solution");

            if (plandId.equals(String.valueOf(planId)) && questionId.equals(quizId) && solutionId.equals(ExamDetailActivity.this.solutionId)) {

                if (success) {

                    examDetail = result.data;

                    if (examDetail != null) {

                        // These override the names from the launching Intent; the rank dialog and
                        // the record screen use them.
                        planName = examDetail.plan.getName();
                        examName = examDetail.name;
                        containSubjective = examDetail.contain_subjective;

                        applyFaceCollectConfig();
                    }

                    refreshExamView();

                    dismissProgress();
                } else {
                    dismissProgress();
                    finish();
                }
            }
        }

        // Shows the first certificate when the list has one; tapping it opens the gallery with
        // that certificate's image and validity. An empty or missing list leaves certLayout as it
        // was.
        @Override
        public void respPostCert(boolean success, ApiResponse<ItemListResult> response) {

            if (success) {
                ItemListResult result = response.data;
                if (result != null && result.items != null && result.items.size() > 0) {
                    certImage.setImageURI(result.items.get(0).certificate_img_url);
                    certLayout.setVisibility(View.VISIBLE);

                    certImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            CameraUtil.showGalleryWithOptions(ExamDetailActivity.this, result.items.get(0).certificate_img_url, result.items.get(0).is_validity);

                        }
                    });
                }
            }
        }

        // Reply to quitQuiz. On success the detail reloads behind a progress indicator, so the
        // title button and counts reflect the dropped arrangement.
        @Override
        public void respGiveUpExam(boolean success, ApiResponse result) {

            String plandId = result.extras.getString("plan");
            String examIdChecker = result.extras.getString("exam");

            if (plandId.equals(String.valueOf(planId)) && examIdChecker.equals(quizId)) {

                dismissProgress();

                if (success) {
                    requestExamStatus(true, quizId);
                }
            }
        }

        // Stores the fetched face configuration through FaceEnConfig.updatefaceEv and in
        // userFaceInfo. A failed fetch keeps the cached instance.
        @Override
        public void respUserFaceGet(boolean success, ApiResponse<FaceEnConfig> result) {
            if (success) {
                FaceEnConfig en = result.data;
                FaceEnConfig.updatefaceEv(en);
                userFaceInfo = en;
            }
        }

        // Handles a failed addPreventCheat. The buttons disabled by the register dialog are
        // re-enabled, and a non-empty server message appears in a dialog that ignores outside
        // taps.
        @Override
        public void respGetAddPreventCheatFail(boolean success, ApiResponse<ResultResponse> result) {

            if (!success && result != null) {
                if (result.data != null) {
                    cheatFailResult = result.data;
                    setButtonsEnabled(true);

                    if (!TextUtils.isEmpty(cheatFailResult.getMessage())) {
                        Dialog settingDialog = MessageDialog.createWithMessage(ExamDetailActivity.this, null, cheatFailResult.getMessage(), getString(R.string.commit),
                                new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }, null, null);
                        settingDialog.setCanceledOnTouchOutside(false);
                        settingDialog.show();
                    }
                }
            }
        }

        // The first reply only checks whether registration is needed. Later replies, requested by
        // the start button, run the full status check, and only while a start is pending.
        @Override
        public void respGetPreventCheat(boolean success, ApiResponse<QuizSecurityInfo> result) {
            super.respGetPreventCheat(success, result);

            if (success && result != null) {

                if (result.data != null) {

                    examPreventCheatEn = result.data;

                    if (firstCheatCheck) {

                        firstCheatCheck = false;
                        checkPreventCheatRegister();

                    } else {

                        if (challengePending) {

                            checkPreventCheatStatus();

                        }
                    }
                }
            }
        }

        // Reply to optimizeExercise. On a matching success while resumed, the finish event is
        // fired and the rank is loaded unless bestScorePending is set. The detail reload and the
        // flag reset run for every reply, whatever its ids or outcome.
        @Override
        public void respPostBestScore(boolean success, ApiResponse response) {

            String plandId = response.extras.getString("plan");
            String questionId = response.extras.getString("exam");

            if (resumed && plandId.equals(String.valueOf(planId)) && questionId.equals(quizId)) {

                if (success) {
                    DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(6);
                    downloadManager.fireExamFinish(Long.toString(planId), solutionId, quizId);
                    // onActivityResult sets bestScorePending before calling postBestScore, so that
                    // path skips the rank fetch; a call made with the flag false fetches it.
                    if (!bestScorePending) {
                        getExamRank();
                    }
                } else {
                    dismissProgress();
                }
            }

            requestExamStatus(false, quizId);
            bestScorePending = false;
        }

        // Progress is always dismissed, but the dialog appears only for a reply to getExamRank,
        // while resumed, and for this plan and quiz. rankRequested is cleared before the resumed
        // check, so a reply that arrives while paused is dropped for good.
        @Override
        public void respGetExamRank(boolean success, ApiResponse<ExamRankResult> result) {

            dismissProgress();

            if (!rankRequested) {
                return;
            }

            String plandId = result.extras.getString("plan");
            String questionId = result.extras.getString("exam");

            rankRequested = false;

            if (!resumed) {
                return;
            }

            if (plandId.equals(String.valueOf(planId)) && questionId.equals(quizId) && success) {

                if (result.data != null) {

                    ExamRankResult en = result.data;
                    // The exam, plan and source names are copied onto the rank result so the
                    // dialog can show them.
                    en.examName = examName;
                    en.planName = planName;
                    if (examDetail != null) {
                        if (examDetail.source != null) {
                            en.examSourceName = examDetail.source.name;
                        }
                    }
                    showRankDialog(en);

                    refreshRank();
                }
            }
        }

        // Saves the upload token under key_wcs_token in PrefStore. Only applyFaceCollectConfig
        // requests it, and only when face collection is on.
        @Override
        public void respGetWcsToken(boolean success, UploadTokenResult result) {
            if (success && result != null) {
                PrefStore.getInstance().putString("key_wcs_token", result.upload_token).commit();
            }
        }
    };

    /**
     * Requires examDetail to be non-null, which its caller ensures. Copies the task id and the
     * face-collection switch, and when collection is on, requests an upload token that
     * respGetWcsToken stores.
     */
    private void applyFaceCollectConfig() {
        if (examDetail.face_collect != null) {
            planTaskId = examDetail.face_collect.plan_task_id;
            faceCollectEnabled = examDetail.face_collect.face_collect_enabled;
            boolean face_collect_recognition_enabled = examDetail.face_collect.face_collect_recognition_enabled;
            int face_collect_frequency = examDetail.face_collect.face_collect_frequency;
            if (faceCollectEnabled) {
                examManager.getUploadToken();
            }
        }
    }

    /**
     * Shows progress and calls markExamArranged; the reply arrives in respAddExamArrangement,
     * which dismisses the progress. The title button calls it when the exam is not yet arranged in
     * a plan_type 1 plan.
     */
    private void requestExamDetail() {
        showProgress(getString(R.string.loading_data));
        ((RemoteDataManager) appRuntime.getManager(3)).markExamArranged(Long.toString(planId), quizId);
    }

    /**
     * When a post started from the rank popup finishes, tells the popup to close and move on with
     * the outcome. Does nothing if no rank popup was created.
     */
    private MomentResponseObserver momentCallback = new MomentResponseObserver() {
        @Override
        public void onBlogPosted(boolean success, MomentEn moment, BlogCommentResponse response) {
            if (rankPopup != null) {
                rankPopup.closeAndGoCommunity(success);
            }

        }
    };

    /**
     * Asks for confirmation before calling requestGiveUp; cancel only dismisses. Reached from the
     * title button when the exam is arranged but not finished.
     */
    private void showGiveUpDialog() {

        Dialog dialog = MessageDialog.createWithMessage(this, null, currentActivity.getString(R.string.give_up_study_confirm), currentActivity.getString(R.string.give_up),
                new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        requestGiveUp();
                    }
                }, getString(R.string.cancel), new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * True from onActivityResult's postBestScore call until its reply arrives. respPostBestScore
     * skips the rank fetch while it is set, then clears it.
     */
    private boolean bestScorePending;

    /**
     * Created lazily and reused across results. onKeyDown checks its visibility and exam to decide
     * whether to intercept Back.
     */
    private ExamScoreDisplay resultPopup;
    private ExamReportView rankPopup;

    /**
     * Created on the main thread with the activity, so the polling runnables run on the UI thread
     * and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Guards respGetExamRank so that only replies to getExamRank open the rank dialog.
     */
    private boolean rankRequested = false;

    /**
     * Reads the ids from the Intent, binds the views and registers for events and replies. Then it
     * starts two loads: the exam detail with certificates, and the anti-cheat record whose first
     * reply may show the register dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_detail_layout);
        setTitle(R.string.exam_detail); // 考试详情
        EventBus.getDefault().register(this);

        appRuntime.registerObserver(examCallback);
        appRuntime.registerObserver(momentCallback);

        examManager = (RemoteDataManager) appRuntime.getManager(3);

        // These keys must match the extras written by the launch helpers.
        quizId = getIntent().getStringExtra("quiz_id"); // 考试id
        examName = getIntent().getStringExtra("exam_name"); // 考试名称
        planId = getIntent().getLongExtra("plan_id", 0);
        planName = getIntent().getStringExtra("plan_name"); // 计划名称
        solutionId = getIntent().getStringExtra("solution_id");
        originPlanId = getIntent().getLongExtra("origin_plan_id", 0);
        examType = getIntent().getIntExtra("exam_type", 0);
        // Type 2 is sent as type 0 in requests. Like type 1, it sets the static isShowFlag, which
        // hides the title button and is passed to the rank popup. This class only ever sets the
        // flag to true, so it stays true for later instances in the same process.
        if (examType == 2) {
            isShowFlag = true;
            examType = 0;
        }
        if (examType == 1) {
            isShowFlag = true;
        }
        if (quizId == null || quizId.length() == 0) {
            finish();
        }

        rootView2 = findViewById(R.id.root);
        examImage = (SimpleDraweeView) findViewById(R.id.exam_image);
        titleText2 = (TextView) findViewById(R.id.title_text);
        joinNumText = (TextView) findViewById(R.id.join_num_text);
        timeLabel = (TextView) findViewById(R.id.time_label);
        numLabel = (TextView) findViewById(R.id.num_label);
        standardLabel = (TextView) findViewById(R.id.qualified_standard_label);
        timesLabel = (TextView) findViewById(R.id.times_label);
        rewardText = (TextView) findViewById(R.id.tv_reward);
        challengeButton = (TextView) findViewById(R.id.challenge_btn);
        separatorLine = findViewById(R.id.separator_line);
        rankingListButton = (TextView) findViewById(R.id.ranking_list_btn);
        // Underlines the ranking and record links. setFlags replaces all flags already on the
        // paint.
        rankingListButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rankingListButton.getPaint().setAntiAlias(true);
        testRecordLabel = (TextView)findViewById(R.id.test_record_label);
        testRecordLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        testRecordLabel.getPaint().setAntiAlias(true);
        ImageView resultStatusView = (ImageView) findViewById(R.id.imgChallengeResult); // 通过图标

        challengeButton.setOnClickListener(this);
        rankingListButton.setOnClickListener(this);
        testRecordLabel.setOnClickListener(this);

        sourceText = (TextView) findViewById(R.id.txtSource);

        // Shows the name from the Intent right away; refreshExamView later replaces it with
        // examDetail.name.
        if (examName != null && examName.length() > 0) {
            titleText2.setText(examName);
        }

        // 初始化有效期相关内容start
        LinearLayout ll_study_time = (LinearLayout) findViewById(R.id.ll_study_time);
        TextView iv_valid_time_start = (TextView) findViewById(R.id.tv_valid_time_start);
        TextView iv_valid_time_end = (TextView) findViewById(R.id.tv_valid_time_end);
        TextView tv_till_or_after = (TextView) findViewById(R.id.tv_till_or_after);
        TextView tv_deadline = (TextView) findViewById(R.id.tv_deadline);
        TextView iv_time_status = (TextView) findViewById(R.id.tv_time_status);
        ImageView small_iv_time_status = (ImageView) findViewById(R.id.iv_time_status);
        ImageView study_status = (ImageView) findViewById(R.id.iv_study_status);
        certImage = (SimpleDraweeView) findViewById(R.id.iv_cert);
        certLayout = (LinearLayout) findViewById(R.id.ll_cert);


        // The face config comes from the cached instance. A missing app key triggers a fetch,
        // whose reply lands in respUserFaceGet.
        userFaceInfo = FaceEnConfig.getInstance(currentActivity);

        if (TextUtils.isEmpty(userFaceInfo.getApp_key())) {
            ((RemoteDataManager) appRuntime.getManager(3)).loadFaceEn();
        }

        // 重置防作弊信息
        examPreventCheatEn = null;

        // Resetting the static anti-cheat record above keeps the previous screen's record out of
        // use until this exam's reply arrives. The detail load shows progress. The record load
        // below is the one that firstCheatCheck treats as the first.
        requestExamStatus(true, quizId);
        ((RemoteDataManager) appRuntime.getManager(3)).loadPreventCheatRecord(Long.toString(planId), solutionId, quizId);

        // Registers this activity as the camera-permission listener, so the camera check can
        // continue into afterCameraGranted.
        addCheckPermissionCallback(this);
    }

    /**
     * Opens the exam page with an empty string, false and the current examType as the extra
     * arguments.
     */
    private void launchExamWeb() {

        ExamWebActivity.launch_ms(ExamDetailActivity.this, Long.toString(planId), solutionId, quizId, "", false, examType);
    }

    /**
     * Polls check-in status at 1, 2 and 3 seconds, passing 1, 2 and 3 as the count;
     * respGetPreventCheatIsSuccess treats 3 as the final attempt. Each poll is skipped once the
     * activity is destroyed or finishing, or once checkInResult is set, so a success on the first
     * poll cancels the rest. Only the third poll dismisses the progress shown by
     * respGetAddPreventCheat.
     */
    private void scheduleCheatChecks() {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (!destroyed && !isFinishing()) {
                    if (checkInResult != null) {
                        return;
                    } else {
                        ((RemoteDataManager) appRuntime.getManager(3)).loadPreventCheatCount(Long.toString(planId), solutionId, quizId, 1);
                    }
                }
            }
        }, 1 * 1000);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (!destroyed && !isFinishing()) {
                    if (checkInResult != null) {
                        return;
                    } else {
                        ((RemoteDataManager) appRuntime.getManager(3)).loadPreventCheatCount(Long.toString(planId), solutionId, quizId, 2);
                    }
                }
            }
        }, 2 * 1000);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (!destroyed && !isFinishing()) {
                    if (checkInResult != null) {
                        return;
                    } else {
                        ((RemoteDataManager) appRuntime.getManager(3)).loadPreventCheatCount(Long.toString(planId), solutionId, quizId, 3);

                        dismissProgress();
                    }
                }
            }
        }, 3 * 1000);
    }

    /**
     * Runs on the first record reply. When check-in is required for an account-bound exam and no
     * successful check-in is stored, the register dialog asks the user to check in.
     */
    private void checkPreventCheatRegister() {

        if (isCheatCheckedIn()) {
            if (checkInResult == null || !checkInResult.isSuccess()) {
                showRegisterDialog();
            }
        }
    }

    /**
     * Decides how a start proceeds. If account-bound check-in is still required, the register
     * dialog opens. If prevention is on but check-in is not required, or only the IP is bound,
     * addPreventCheat is sent. Otherwise the start continues directly. For example,
     * has_prevent_cheat true, account_bind false and is_check_in false sends addPreventCheat, and
     * its reply calls startChallengeCheck because is_check_in is false.
     */
    private void checkPreventCheatStatus() {

        if (isCheatCheckedIn()) {

            showRegisterDialog();
        } else {

            if (examPreventCheatEn != null && examPreventCheatEn.isHas_prevent_cheat() && !examPreventCheatEn.is_check_in) {

                ((RemoteDataManager) appRuntime.getManager(3)).addPreventCheat(Long.toString(planId), solutionId, quizId,
                        EnvironmentUtils.getDeviceId());

            } else {

                if (examPreventCheatEn != null && examPreventCheatEn.isHas_prevent_cheat() && examPreventCheatEn.isIp_bind() && !examPreventCheatEn.isAccount_bind()) {

                    ((RemoteDataManager) appRuntime.getManager(3)).addPreventCheat(Long.toString(planId), solutionId, quizId,
                            EnvironmentUtils.getDeviceId());
                } else {
                    startChallengeCheck();
                }
            }
        }
    }

    /**
     * True while prevention is on, the account is bound and is_check_in is set. A successful
     * check-in clears is_check_in, so this returns false afterwards.
     */
    private boolean isCheatCheckedIn() {
        return examPreventCheatEn != null && examPreventCheatEn.isHas_prevent_cheat() && examPreventCheatEn.isAccount_bind() && examPreventCheatEn.is_check_in;
    }


    /**
     * Face-collection consent comes first. When collection is on and no consent is stored for
     * planTaskId, a dialog that ignores outside taps asks; agreeing stores consent and checks the
     * camera, while disagreeing only closes the dialog. With consent given, the camera is checked
     * when the user has face recognition on; otherwise the camera step is skipped.
     */
    private void startChallengeCheck() {

        if (faceCollectEnabled && !PrefStore.getInstance().getTenantBoolean("key_face_collect_agree_" + planTaskId, false)) {
            Dialog dialog = MessageDialog.createWithMessage(ExamDetailActivity.this, getString(R.string.honey_hint), getString(R.string.hint_exam_face_collect), getString(R.string.face_collect_agree),
                    new MessageDialog.ButtonClickListener() {

                        @Override
                        public void onClick(MessageDialog dialog, View view) {
                            PrefStore.getInstance().putTenantBoolean("key_face_collect_agree_" + planTaskId, true).commit();
                            checkCamera();
                        }
                    }, getString(R.string.face_collect_disagree), null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }
        if (UserInfo2.getInstance(currentActivity).isIs_open_face_recognition() && faceCollectEnabled) {
            checkCamera();
            return;
        }
        afterCameraGranted();
    }

    /**
     * Confirming sends addPreventCheat with this device's id and disables the buttons. They stay
     * disabled until a check-in success, the last poll's failure or respGetAddPreventCheatFail
     * re-enables them. Cancel just closes the dialog.
     */
    private void showRegisterDialog() {

        View dialog_main = View.inflate(currentActivity, R.layout.taskreg_dialog_main, null);
        final MessageDialog dialog = MessageDialog.createWithCustomView(currentActivity, dialog_main);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog_main.findViewById(R.id.dialog_content)).setText(R.string.exam_PreventCheat_register_des);
        ((TextView) dialog_main.findViewById(R.id.dialog_positive)).setText(R.string.exam_PreventCheat_register_confirm);
        ((TextView) dialog_main.findViewById(R.id.dialog_negative)).setText(R.string.exam_PreventCheat_register_cancel);

        dialog_main.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((RemoteDataManager) appRuntime.getManager(3)).addPreventCheat(Long.toString(planId), solutionId, quizId,
                        EnvironmentUtils.getDeviceId());

                dialog.dismiss();
                setButtonsEnabled(false);
            }
        });

        dialog_main.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Toggles the three actions together, so nothing can be opened while a check-in is in
     * progress.
     */
    private void setButtonsEnabled(boolean enabled) {

        rankingListButton.setEnabled(enabled);
        testRecordLabel.setEnabled(enabled);
        challengeButton.setEnabled(enabled);
    }

    /**
     * A last remaining chance (rest_chance 1) shows a warning first. Otherwise, face verification
     * is required when the user has face recognition on and either the exam demands it, or face
     * collection with recognition is on and no face image is stored yet. Every other case opens
     * the exam page directly.
     */
    private void checkFaceAndLaunch() {

        UserInfo2 userInfo = UserInfo2.getInstance(currentActivity);

        new StringBuilder().append(userFaceInfo.getFace_token()).append("----").append(examDetail.face_recognition_enabled);
        if (examDetail != null && 1 == examDetail.rest_chance) {
            showWarningDialog();
        } else {
            boolean face_collect_recognition_enabled = examDetail != null && examDetail.face_collect != null && examDetail.face_collect.face_collect_enabled &&
                    examDetail.face_collect.face_collect_recognition_enabled && TextUtils.isEmpty(userFaceInfo.getImage_url());
            if (userInfo.isIs_open_face_recognition() && (examDetail.face_recognition_enabled || face_collect_recognition_enabled)) {
              launchFaceVerification();
            } else {
              launchExamWeb();
            }
        }
    }

    /**
     * Needs the face app key; without it, only a toast appears. With a stored face image, the
     * identity screen checks against the face token. Without one, the config's type is set to 3
     * and saved, and the capture screen opens with mode 3.
     */
    private void launchFaceVerification() {
        if (!TextUtils.isEmpty(userFaceInfo.getApp_key())) {
            if (!TextUtils.isEmpty(userFaceInfo.getImage_url())) {
                IdentityVerificationActivity.launcher(currentActivity, Long.toString(planId), solutionId, quizId, "", false, userFaceInfo.getFace_token(), 0);
            } else {
                userFaceInfo.setType(3);
                FaceEnConfig.updatefaceEv(userFaceInfo);
                VerificationActivity.launcher(currentActivity, Long.toString(planId), solutionId, quizId, "", false, 3);
            }
        } else {
            ToastUtil.showToast(currentActivity, R.string.app_key_empty);
        }
    }

    /**
     * 仅剩一次机会时先提示再进入考试
     */
    private void showWarningDialog() {

        // Only the confirm button continues, using the same face-or-web decision as
        // checkFaceAndLaunch; cancel has no listener.
        MessageDialog.showWithButtons(this, getString(R.string.honey_hint), getString(R.string.exam_warning), getString(R.string.okay),
                new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        UserInfo2 userInfo = UserInfo2.getInstance(currentActivity);
                        boolean face_collect_recognition_enabled = examDetail != null && examDetail.face_collect != null && examDetail.face_collect.face_collect_enabled &&
                                examDetail.face_collect.face_collect_recognition_enabled && TextUtils.isEmpty(userFaceInfo.getImage_url());
                        if (userInfo.isIs_open_face_recognition() && (examDetail.face_recognition_enabled || face_collect_recognition_enabled)) {
                            launchFaceVerification();
                        } else {
                            launchExamWeb();
                        }
                    }
                }, getString(R.string.cancel), null);
    }

    /**
     * 显示考试排行
     */
    private void showRankDialog(ExamRankResult result) {

        // The popup is created once and reused. isShowFlag and the detail's show_score are passed
        // along with the result.
        if (rankPopup == null) {
            rankPopup = new ExamReportView();
        }

        rankPopup.showWithExamMs(ExamDetailActivity.this, result, isShowFlag, examDetail.show_score);
    }

    /**
     * 考试结果
     */
    private void handleResult(ExamResultEn result) {

        // Shows the score popup and reloads the detail without progress, so the counts and button
        // reflect the attempt just made.
        if (resultPopup == null) {
            resultPopup = new ExamScoreDisplay();
        }

        resultPopup.show2(this, result);
        requestExamStatus(false, quizId);
    }

    /**
     * Every launch helper replaces a null or empty solutionId with "0". This variant passes no
     * origin plan id or exam type, so both default to 0.
     */
    public static void launch(Context context, String quizId, String examName, String solutionId, long planId, String planName) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("plan_id", planId);
        if (solutionId == null || solutionId.length() == 0) {
            solutionId = "0";
        }
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("plan_name", planName);
        context.startActivity(intent);
    }

    /**
     * Same as the basic launch, plus origin_plan_id for the ranking and record screens.
     */
    public static void launch(Context context, String quizId, String examName, String solutionId, long planId, String planName, long originPlanId) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("plan_id", planId);
        if (solutionId == null || solutionId.length() == 0) {
            solutionId = "0";
        }
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("plan_name", planName);
        intent.putExtra("origin_plan_id", originPlanId);
        context.startActivity(intent);
    }

    /**
     * Adds exam_type; a value of 1 or 2 sets isShowFlag in onCreate.
     */
    public static void launch_ms(Context context, String quizId, String examName, String solutionId, long planId, String planName, int examType) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("plan_id", planId);
        if (solutionId == null || solutionId.length() == 0) {
            solutionId = "0";
        }
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("plan_name", planName);
        intent.putExtra("exam_type", examType);
        context.startActivity(intent);
    }

    /**
     * Carries both the origin plan id and the exam type.
     */
    public static void launch_ms(Context context, String quizId, String examName, String solutionId, long planId, String planName, long originPlanId, int examType) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("plan_id", planId);
        if (solutionId == null || solutionId.length() == 0) {
            solutionId = "0";
        }
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("plan_name", planName);
        intent.putExtra("origin_plan_id", originPlanId);
        intent.putExtra("exam_type", examType);
        context.startActivity(intent);
    }

    /**
     * Passes no name, so the title stays empty until the detail reply arrives.
     */
    public static void launch(Context context, String quizId, String solutionId, long planId) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("plan_id", planId);
        if (solutionId == null || solutionId.length() == 0) {
            solutionId = "0";
        }
        intent.putExtra("solution_id", solutionId);
        context.startActivity(intent);
    }

    /**
     * Starts with FROM_MY_EXAM as the request code. The caller receives finish's result Intent
     * with the ids and the detail.
     */
    public static void launchForResult(Activity context, String quizId, String examName, String solutionId, long planId, String planName) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("plan_id", planId);
        if (solutionId == null || solutionId.length() == 0) {
            solutionId = "0";
        }
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("plan_name", planName);

        context.startActivityForResult(intent, FROM_MY_EXAM);
    }

    /**
     * Redraws everything from examDetail; called after the detail load and after adding to a plan.
     * Later steps override earlier ones, so the order of the button checks below decides the final
     * state.
     */
    private void refreshExamView() {

        if (examDetail == null) {
            return;
        }

        ExamSource source = examDetail.source;

        if (source != null) {
            String sourceName = source.name;
            String sourceType = source.type;

            // Only course and solution sources are linked and clickable; any other type hides the
            // source line and separator. A null source leaves both as laid out.
            if ("course".equals(sourceType)) {
                sourceText.setVisibility(View.VISIBLE);
                setLabelText(sourceText, getString(R.string.relative_course), "：", sourceName);
                findViewById(R.id.separator).setVisibility(View.VISIBLE);
                sourceText.setOnClickListener(this);
            } else if ("solution".equals(sourceType)) {
                sourceText.setVisibility(View.VISIBLE);
                setLabelText(sourceText, getString(R.string.relative_solution), "：", sourceName);
                findViewById(R.id.separator).setVisibility(View.VISIBLE);
                sourceText.setOnClickListener(this);
            } else {
                sourceText.setVisibility(View.GONE);
                findViewById(R.id.separator).setVisibility(View.GONE);
            }
        }

        examImage.setController(ImageControllerUtil.buildDraweeController(examImage.getController(), examDetail.img_url)); // 图片
        titleText2.setText(examDetail.name); // 考试标题

        joinNumText.setText(getResources().getQuantityString(R.plurals.join_number_hint, examDetail.staff_count, examDetail.staff_count)); // 参与考试的人数

        // 时间 用字符串直接拼接
        ExamDetailEn pdEn = examDetail;
        // A non-positive duration is replaced by 120 * 60 = 7200 and written back into examDetail.
        // The value is multiplied by 1000 before splitting.
        if (pdEn.time <= 0) {
            pdEn.time = 120 * 60;
        }
        // Elements 3, 2 and 1 are joined with colons. Each gets one leading zero when below 10, so
        // 5 prints as 05 and 12 as 12.
        long PdTimer[] = TimeUtils.splitDuration(pdEn.time * 1000);
        long pday = PdTimer[3];
        String ps1 = Long.toString(pday);
        if (pday < 10) {
            ps1 = "0" + ps1;
        }
        long phour = PdTimer[2];
        String ps2 = Long.toString(phour);
        if (phour < 10) {
            ps2 = "0" + ps2;
        }
        long pmin = PdTimer[1];
        String ps3 = Long.toString(pmin);
        if (pmin < 10) {
            ps3 = "0" + ps3;
        }
        String stime = ps1 + ":" + ps2 + ":" + ps3;
        // 考试时间

        setLabelText(timeLabel, getString(R.string.exam_time), "：", stime);
        // 考试题目数
        setLabelText(numLabel, getString(R.string.exam_count), "：", examDetail.exercise_count + currentActivity.getResources().getQuantityString(R.plurals.exercise_unit, examDetail.exercise_count));
        // 合格标准
        setLabelText(standardLabel, getString(R.string.exam_standard), "：", examDetail.standard);

        // try_count -1 means unlimited. Integer.MAX_VALUE only selects the plural form of the
        // unit.
        if (examDetail.try_count == -1) {
            setLabelText(timesLabel, getString(R.string.exam_try_count), "：", getString(R.string.text_unlimited) + currentActivity.getResources().getQuantityString(R.plurals.time_unit, Integer.MAX_VALUE));
        } else {
            setLabelText(timesLabel, getString(R.string.exam_try_count), "：", examDetail.try_count + currentActivity.getResources().getQuantityString(R.plurals.time_unit, examDetail.try_count));
        }

        if (examDetail.hasReward()) {
            rewardText.setVisibility(View.VISIBLE);
            rewardText.setText(getString(R.string.reward_pass));
            if (examDetail.reward_credit > 0) {

                // Whole credits print without a decimal: 3.0 truncates to 3 and shows as 3, while
                // 2.5 is greater than its truncation 2 and shows as 2.5.
                int intValue = (int) examDetail.reward_credit; // 取整
                if (examDetail.reward_credit > intValue) {
                    rewardText.append(buildRewardSpan(String.valueOf(examDetail.reward_credit)));
                } else {
                    rewardText.append(buildRewardSpan(String.valueOf(intValue)));
                }
                rewardText.append(buildHighlightedText(getString(R.string.text_credit)));
            }
            if (examDetail.reward_coin > 0) {
                rewardText.append(buildRewardSpan(String.valueOf(examDetail.reward_coin)));
                rewardText.append(buildHighlightedText(getString(R.string.text_gold)));
            }
            if (examDetail.reward_exp > 0) {
                rewardText.append(buildRewardSpan(String.valueOf(examDetail.reward_exp)));
                rewardText.append(buildHighlightedText(getString(R.string.experience)));
            }

        } else {
            rewardText.setVisibility(View.GONE);
        }
        // The title button is visible only when the detail asks for it. It offers add_plan for an
        // unarranged exam in a plan_type 1 plan. It offers quit_arrange for an arranged,
        // unfinished standalone exam whose exam_unchecked is false. Otherwise it offers nothing,
        // and isShowFlag removes any text and handler afterwards.
        setTitlebarVisibility(2, examDetail.is_need_arrange_button ? View.VISIBLE : View.GONE);
        if (examDetail.arrange == 0 && examDetail.plan_type == 1) {
            setTitlebarShowTextOrDrawable(2, 1);
            setTitlebarText(2, R.string.add_plan);
            setTitlebarClickListener(2, this);
        } else if (examDetail.source == null && examDetail.plan_type == 1 && examDetail.arrange == 1 && examDetail.finish_status == 0 && !examDetail.exam_unchecked) {
            setTitlebarShowTextOrDrawable(2, 1);
            setTitlebarText(2, R.string.quit_arrange);
            setTitlebarClickListener(2, this);
        } else {
            setTitlebarShowTextOrDrawable(2, 0);
            setTitlebarClickListener(2, null);
        }

        if (isShowFlag) {
            setTitlebarShowTextOrDrawable(2, 0);
            setTitlebarClickListener(2, null);
        }

        // 考试次数: -1不限
        challengeButton.setEnabled(true);
        // rest_chance -1 means unlimited. Any other value of zero or below disables the button,
        // drops its listener and sets noChancesLeft.
        if (examDetail.rest_chance <= 0 && examDetail.rest_chance != -1) {
            challengeButton.setEnabled(false);
            challengeButton.setOnClickListener(null);
            noChancesLeft = true;
        }

        // 没有考试记录时隐藏考试记录
        if (examDetail.have_try_count <= 0) {
            testRecordLabel.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rankingListButtonLayoutParams = (RelativeLayout.LayoutParams)rankingListButton.getLayoutParams();
            rankingListButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rankingListButtonLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            rankingListButton.setLayoutParams(rankingListButtonLayoutParams);
        }else {
            testRecordLabel.setVisibility(View.VISIBLE);
            separatorLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rankingListButtonLayoutParams = (RelativeLayout.LayoutParams)rankingListButton.getLayoutParams();
            rankingListButtonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.separator_line);
            rankingListButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            rankingListButton.setLayoutParams(rankingListButtonLayoutParams);
        }

        String text;
        int tryCount = examDetail.rest_chance;

        // The label shows the remaining chances; rest_chance 2 gives the start text followed by
        // the plural for 2 in parentheses.
        if (tryCount == -1) {
            text = getString(R.string.start_challenge) + " (" + getString(R.string.text_unlimited) + getResources().getString(R.string.t_chances) + ")";
        } else {
            text = getString(R.string.start_challenge) + " (" + getResources().getQuantityString(R.plurals.challenge_count, tryCount, tryCount) + ")"; // 还有tryCount次机会
        }

        // The checks below override the label and enabled state in this order: not started,
        // finished (label kept), expired standalone exam, then a selective exam with unlimited
        // chances, which shows zero.
        if ("notStarted".equals(examDetail.valid_status)) {
            challengeButton.setEnabled(false);
            text = getString(R.string.unstart);
        }

        if(examDetail.finish_status == 1 && !examDetail.valid_status.equals("notStarted")) {
            // 已完成，禁用底部按钮
            challengeButton.setEnabled(false);
        }

        if (examDetail.source == null && "invalid".equals(examDetail.valid_status)) {
            challengeButton.setEnabled(false);// 单独考试检查有效期
            text = getString(R.string.expired);
        }

        if (examType == ExamDetailActivity.TYPE_SELECTIVE_COURSE && tryCount == -1) {
            text = getString(R.string.start_challenge) + " (" + getResources().getQuantityString(R.plurals.challenge_count, 0, 0) + ")";
            challengeButton.setEnabled(false);
        }
        challengeButton.setText(text);

        // The shared holders bind the status labels, icons and validity times, finding their own
        // views under rootView2.
        ValidStatusViewHolder labelHolder = new ValidStatusViewHolder(rootView2);
        labelHolder.bindValidStatus(getApplicationContext(), examDetail, false, examDetail.show_score, false);
        labelHolder.setStudyIcon(examDetail, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed,
                R.drawable.icon_to_read_circle, R.drawable.icon_learend, examDetail.show_score, false);

        ValidTimeHolder validTimeHolder = new ValidTimeHolder(rootView2);
        validTimeHolder.bindValidTime(examDetail);
    }

    /**
     * Colours the whole text. Returns null for null or empty input, which setLabelText treats as
     * no content.
     */
    private SpannableString buildHighlightedText(String text) { // 填充颜色
        if (text == null || text.length() == 0) {
            return null;
        }

        int len = text.length();
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b)), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Empty input is shown as "0". The number is drawn in a fixed ARGB colour.
     */
    private SpannableString buildRewardSpan(String number) {
        if (TextUtils.isEmpty(number)) {
            number = "0";
        }
        SpannableString ss = new SpannableString(number);
        ss.setSpan(new ForegroundColorSpan(0xfffc8108), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Builds hint, divider and content in that order, skipping an empty divider and null content.
     * Does nothing if the view or hint is null.
     */
    private void setLabelText(TextView labelTv, String labelHint, String divider, String contentText) {

        if (labelTv == null || labelHint == null) {
            return;
        }

        SpannableString contentSpan = buildHighlightedText(contentText);

        labelTv.setText(labelHint);
        if (divider != null && divider.length() > 0) {
            labelTv.append(divider);
        }
        if (contentSpan != null) {
            labelTv.append(contentSpan);
        }
    }

    /**
     * Reloads the detail, whose reply goes to respGetExamDetailInfo, and the certificates through
     * refreshRank. showLoading only controls the progress indicator; a failed detail load closes
     * the screen either way.
     */
    private void requestExamStatus(boolean showLoading, String bizId) {
        if (showLoading) {
            showProgress(getString(R.string.loading_data));
        }

        ((RemoteDataManager) appRuntime.getManager(3)).loadExamDetail(Long.toString(planId), solutionId, bizId, examType);

        refreshRank();
    }

    /**
     * The reply arrives in respGiveUpExam, which dismisses the progress.
     */
    private void requestGiveUp() {
        showProgress(getString(R.string.loading_data));
        ((RemoteDataManager) appRuntime.getManager(3)).quitQuiz(Long.toString(planId), solutionId, quizId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Ranking and record use originPlanId when it is nonzero, else planId; originPlanId 0 with
        // planId 42 passes "42".
        case R.id.ranking_list_btn: // 成绩排行
            long targetPlanId = originPlanId == 0 ? planId : originPlanId;
            RankListActivity.launch(ExamDetailActivity.this, quizId, "" + targetPlanId, solutionId, examDetail.show_score);
            break;
        case R.id.test_record_label: // 我的记录
            String sourceName = null;
            if (examDetail != null && examDetail.source != null) {
                sourceName = examDetail.source.name;
            }
            targetPlanId = originPlanId == 0 ? planId : originPlanId;
            ExamRecordActivity.launch(ExamDetailActivity.this, solutionId, quizId, examName, "" + targetPlanId, planName, sourceName, noChancesLeft, examDetail.show_score);
            break;
        // Rapid double taps are ignored. A start only marks challengePending and reloads the
        // anti-cheat record; respGetPreventCheat continues the flow for any reply after the first.
        case R.id.challenge_btn: // 开始答卷
            if (isFastDoubleClick()) {
                break;
            }
            challengePending = true;
            ((RemoteDataManager) appRuntime.getManager(3)).loadPreventCheatRecord(Long.toString(planId), solutionId, quizId);
            break;
        // Opens the linked course or solution. refreshExamView makes this view clickable only for
        // those two source types.
        case R.id.txtSource:

            if (examDetail == null) {
                break;
            }

            long sourceId = examDetail.source.id;
            long sourcePlanId = examDetail.source.plan_id;
            if ("course".equals(examDetail.source.type)) {
                CourseDetailActivity.launch(ExamDetailActivity.this, sourcePlanId, Long.parseLong(solutionId), sourceId);
            } else if ("solution".equals(examDetail.source.type)) {
                SolutionCourseDetailActivity.launcher(ExamDetailActivity.this, Long.toString(sourcePlanId), Long.toString(sourceId));
            }
            break;
        default:
            break;
        }

    }

    /**
     * Always returns RESULT_OK with the ids and a one-element list holding examDetail, even on
     * Back or a failed load, where that element may be null.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("quiz_id", quizId);
        data.putExtra("plan_id", planId);
        data.putExtra("solution_id", solutionId);
        ArrayList<ExamDetailEn> list = new ArrayList<ExamDetailEn>();
        list.add(examDetail);
        data.putParcelableArrayListExtra("list", list);
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Unregisters from EventBus and the observers and cancels any timer. Pending polls check the
     * destroyed flag themselves.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appRuntime.unregisterObserver(examCallback);
        appRuntime.unregisterObserver(momentCallback);
        cancelTimer();
    }

    /**
     * Replies are not received while paused; onResume registers again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(examCallback);
        appRuntime.unregisterObserver(momentCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(examCallback);
        appRuntime.registerObserver(momentCallback);
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Despite its name, only requests certificate data for planId through two certificate calls.
     */
    private void refreshRank() {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);

        // 加载证书
        manager.getStudyCertificate((int) planId);

        manager.loadStudyCertificate(planId, null);
    }

    /**
     * Intercepts Back while the score popup is visible for an exam that still has chances (above
     * 0, or -1) and allows best-score submission. The popup then shows its notice instead of the
     * screen closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && resultPopup != null && resultPopup.rootView.getVisibility() == View.VISIBLE && resultPopup.exam != null && (resultPopup.exam.rest_chance > 0 || resultPopup.exam.rest_chance == -1)
                && resultPopup.exam.can_submit_best_score) {
            resultPopup.showNoticeDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Parses the JSON result, fills in this screen's ids and subjective flag, and shows it. With
     * no chances left, a result not marked unchecked fires the finish event, and one that allows
     * best-score submission posts it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_DO_EXAM && resultCode == RESULT_OK && data != null) {
            String json = data.getStringExtra("data");
            ExamResultEn examResult = GsonUtil.fromJson(json, ExamResultEn.class);

            if (examResult != null) {
                examResult.examID = quizId;
                examResult.planID = planId;
                examResult.solutionID = solutionId;
                examResult.containSubjective = containSubjective;

                handleResult(examResult);

                if (examResult.rest_chance == 0 && !examResult.exam_pass_status.equals("unchecked")) {
                    DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(6);
                    downloadManager.fireExamFinish(Long.toString(planId), solutionId, quizId);
                }

                if (examResult.rest_chance == 0 && examResult.can_submit_best_score) {
                    bestScorePending = true;
                    postBestScore();
                }
            }
        }
    }

    /**
     * Handles the title's right button and returns true for it even when nothing happens, so the
     * click counts as consumed. Other ids return false.
     */
    @Override
    public boolean onFeedbackClick(View view) {

        switch (view.getId()) {
        case R.id.title_right_rl:
            if (examDetail == null) {
                return true;
            }
            if (examDetail.arrange == 0 && examDetail.plan_type == 1) {
                requestExamDetail();
            } else if (examDetail.arrange == 1 && examDetail.finish_status == 0) {
                showGiveUpDialog();
            }
            return true;
        }

        return false;
    }

    /**
     * The reply goes to respPostBestScore, which dismisses progress itself only on failure.
     */
    public void postBestScore() {
        showProgress(getString(R.string.loading_data));
        ((RemoteDataManager) appRuntime.getManager(3)).optimizeExercise(Long.toString(planId), solutionId, quizId);
    }

    /**
     * Sets rankRequested so respGetExamRank will show the result; "5" is passed as given.
     */
    public void getExamRank() {
        rankRequested = true;
        ((RemoteDataManager) appRuntime.getManager(3)).loadQuizRank(Long.toString(planId), solutionId, quizId, "5");
    }

    /**
     * Called after the camera permission check, or directly from startChallengeCheck when no
     * camera step is needed.
     */
    @Override
    public void afterCameraGranted() {
        checkFaceAndLaunch();
    }

    /**
     * EventBus path for results. Code 6 carries result JSON and is handled like onActivityResult
     * but without best-score submission; the work is posted to the UI thread before touching
     * views. The close code finishes the screen.
     */
    @Subscribe
    public void onEventMainThread(final Message2 Event) {

        if (Event != null && Event.code == 6) {
            final String json = (String) Event.data;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExamResultEn examResult = GsonUtil.fromJson(json, ExamResultEn.class);
                    if (examResult != null) {
                        examResult.examID = quizId;
                        examResult.planID = planId;
                        examResult.solutionID = solutionId;
                        examResult.containSubjective = containSubjective;

                        handleResult(examResult);

                        if (examResult.rest_chance == 0 && !examResult.exam_pass_status.equals("unchecked")) {
                            DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(6);
                            downloadManager.fireExamFinish(Long.toString(planId), solutionId, quizId);
                        }
                    }
                }
            });
        }

        if (Event != null && Event.code == Message2.CODE_CLOSE_EXAM_MIANXUE) {
            finish();
        }
    }
}
