/*
 * Shows the detail page for one course, identified by a plan, solution and course id triple taken
 * from the launch intent, and drives the user from it into study, practice, memory, scene or exam
 * screens. onResume calls reloadCourseData, which requests course info, certificates and notes.
 * respGetCourseDetail then asks for chapters through loadCourseDetail, and respGetCourseChapters
 * asks for the assessment through loadChapters. respGetCourseChallenge stores the challenge as
 * courseResource.pass_way and calls updateViews, which builds or refreshes every embedded
 * fragment. Those fragments read the shared courseInfo and courseResource back through the
 * delegate getters this class implements. Server replies arrive on the observers registered with
 * appRuntime, and most of them drop replies whose ids differ from the current course. Starting
 * study passes through a camera-permission and face-check step before a content screen opens.
 */
package com.jalvidor.base.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.download.DownloadController;
import app.event.Message2;
import app.exam.report.MicroReportDisplay;
import app.offline.db.CourseDownloadInfo;
import app.remote.ApiResponseRouter;
import app.remote.DownloadManager;
import app.remote.EventObserver;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.entity.PresenceEn;
import com.jalvidor.base.common.entity.StudyStatEn;
import com.jalvidor.base.common.entity.UserScore2;
import com.jalvidor.base.common.entity.UserStudyStats;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.CourseNoteList;
import com.jalvidor.base.ui.entity.MicroReportInfo;
import com.jalvidor.base.ui.entity.NoteEn;
import com.jalvidor.base.ui.entity.UploadTokenResult;
import com.jalvidor.base.ui.fragment.ChapterFragment;
import com.jalvidor.base.ui.fragment.CourseCertificateFragment;
import com.jalvidor.base.ui.fragment.CourseExamFragment;
import com.jalvidor.base.ui.fragment.CourseInfoFragment;
import com.jalvidor.base.ui.fragment.CourseMemoryFragment;
import com.jalvidor.base.ui.fragment.CourseTrainFragment;
import com.jalvidor.base.ui.fragment.SignInCalendarFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.base.view.PhotoChooseDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.StickyScrollView;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.List;

import app.runtime.AppRuntime2;
import app.runtime.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.helper.MessageDialog;
import app.helper.PrefStore;
import app.helper.StatisticsReporter;

/**
 * Acts as the delegate for each embedded fragment, so the fragments pull course data from here and
 * push button text or alarms back. Its CameraGrantListener role means afterCameraGranted runs once
 * the permission flow registered in onCreate completes.
 */
public class CourseDetailActivity extends TitlebarActivity
        implements SignInCalendarFragment.SignInCalendarDelegate, CourseMemoryFragment.MemoryDelegate,
        CourseCertificateFragment.CourseResourceProvider, ChapterFragment.ChapterDelegate,
        CourseTrainFragment.CourseTrainDelegate, CourseInfoFragment.CourseInfoDelegate,
        CourseExamFragment.CourseExamDelegate, View.OnClickListener, CameraGrantListener {

    /**
     * ARG_ID, ARG_NAME and ARG_TENTANT are extras keys written only onto the reminder broadcast
     * built in scheduleAlarm.
     */
    public static final String ARG_ID = "courseId";
    public static final String ARG_NAME = "courseName";
    public static final String ARG_TENTANT = "tentant";
    /**
     * COURSE_ID, PLAN_ID and SOLUTION_ID key the long extras that launch writes and
     * onResolveIntent reads back. PLAN_ID is also reused on the reminder broadcast.
     */
    public static final String COURSE_ID = "course_id";
    public static final String PLAN_ID = "plan_id";
    public static final String SOLUTION_ID = "solution_id";

    // 报告关闭后才展示证书
    private boolean reportClosed = false;

    /**
     * Filled in initManagers; its face-recognition switch gates the camera and face-check flow,
     * and its user_id prefixes the preference keys written in onCreate.
     */
    UserInfo2 userInfo;
    /**
     * Starts as the cached config from initManagers and is replaced by the server copy in
     * faceCallback before the app key and image url are checked.
     */
    private FaceEnConfig userFace;
    /**
     * 获取数据的管理器
     */
    private RemoteDataManager courseManager;

    /**
     * 课程简介Fragment
     */
    private CourseInfoFragment descFragment;

    /**
     * Created on the first updateViews and only refreshed afterwards, so the same instance stays
     * in fl_chapter_list.
     */
    private ChapterFragment chapterListFragment; // 目录

    /**
     * Same lifecycle as the chapter list, hosted in fl_exam, which is also the click target for
     * the mock exam entry.
     */
    private CourseExamFragment examFragment; // 考试

    /**
     * Begins as a bare object holding only the ids from the intent and is swapped for the server
     * object in respGetCourseDetail. Every response filter compares against its plan, solution and
     * course ids, so its plan must be non-null for any reply to be accepted.
     */
    private CourseInfoEn courseInfo; // 课程显示的信息

    /**
     * Holds the chapters from respGetCourseChapters and, as pass_way, the challenge from
     * respGetCourseChallenge. It is null before the first load and survives recreation through
     * onSaveData and onRestoreData.
     */
    private CourseTrainAndChapterEn courseResource; // 课程实际资源

    /**
     * 章节信息
     */
    private CourseCertificateFragment chapterFragment = null;

    /**
     * 签到日历
     */
    private SignInCalendarFragment calendarFragment = null;

    // 能力快速提升
    private CourseTrainFragment trainFragment = null;

    // 记忆的碎片
    private CourseMemoryFragment memoryFragment;

    /**
     * The three state badges are written only by updateStateLabels.
     */
    private TextView learnStateView = null;
    private TextView trainStateView = null;
    private TextView examStateView = null;

    // 能力快速提升
    private LinearLayout trainLayout = null;
    /**
     * Shown or hidden with the train row in updateStickyViews; it hosts either the train or the
     * memory fragment.
     */
    private FrameLayout trainContainer = null;

    /**
     * 签到的容器
     */
    private FrameLayout calendarContainer = null;

    // 模拟考试
    private LinearLayout examLayout = null;
    /**
     * Shown or hidden with the exam row in updateStickyViews.
     */
    private FrameLayout examContainer = null;


    /**
     * 学习按钮
     */
    private Button studyButton = null;

    /**
     * 使其TopbarOffset下面的stickyView可以紧贴TopBar之下
     */
    private StickyScrollView scrollView = null;

    /**
     * Switched between loading, retry and normal styles as requests start, fail or succeed; its
     * retry callback chooses how much to reload.
     */
    private EmptyEmbeddedContainer emptyContainer = null;

    /**
     * Becomes true after a successful course detail reply; the retry handler then only re-requests
     * chapters instead of starting the whole chain again.
     */
    private boolean hasDesInfo = false;

    /**
     * Built once in respGetCourseChallenge. respPutCourseComplete dismisses it whether or not the
     * reply belongs to this course.
     */
    private MessageDialog finishDialog = null;

    /**
     * Built once in respGetCourseChallenge but shown only from onResume, through
     * pendingDialogShow.
     */
    private MessageDialog examDialog = null;

    /**
     * Reward report panel used by showReward; onBackPressed closes it first when its capture view
     * is visible.
     */
    private MicroReportDisplay popupPanel = null;
    /**
     * Visible while a complete-course request is in flight; the finish dialog's confirm button
     * ignores clicks during that time, so only one request is sent.
     */
    private ProgressBar completeProgress = null;

    /**
     * Null until the first successful respGetCertTemp. It is built from that first reply's
     * content, and later replies reuse it.
     */
    private CertDialog certDialog = null;

    /**
     * Copied from courseResource.pass_way in respGetCourseChallenge and read by onClick and
     * onChapterNodeClicked. While it is still null, getPassMode returns 0, so clicks take the
     * normal study path.
     */
    private CourseChallengeEn currentChallenge; // 当前的挑战记录

    /**
     * Last successful certificate reply; updateViews pushes its data into the certificate fragment
     * on each refresh.
     */
    private ApiResponse<ItemListResult> certData;  // 证书数据

    /**
     * Node from the last chapter click. faceCallback and the face-complete event open it; when it
     * is null the event handler opens the next unread node instead.
     */
    CourseChapterNodeEn currentNode;

    /**
     * enterFrom stores which of these two entry points started the face flow, so
     * afterCameraGranted can resume the right action after the permission step.
     */
    public static final int ENTER_FROM_CHAPTER = 1;
    public static final int ENTER_FROM_GO_STUDY = 2;
    private int enterFrom = ENTER_FROM_GO_STUDY; // 为了区分权限后进入哪个处理逻辑

    /**
     * Set only in updateStudyButton when pass_way.is_finished, and never cleared here. While true,
     * launches pass false as the face-verified flag.
     */
    private boolean courseFinished = false;// 区分是否是课程已完成状态

    /**
     * Makes the elective or required analytics event fire at most once per activity instance.
     */
    private boolean electiveNoticeShown = false; // 选修/必修埋点是否已上报

    /**
     * Note preview row filled by respGetStudyNotesList with the first note only.
     */
    private LinearLayout notesLayout;
    private TextView learningTime;
    private TextView noteContent;

    /**
     * Must run after initManagers. It registers three of the four observers here; they are
     * unregistered in onDestroy, while faceCallback follows onResume and onPause.
     */
    protected void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // Once the detail is known, only the chapter request is repeated; otherwise the
                // full reload reissues info, certificate and notes requests.
                if (hasDesInfo) {
                    loadCourseDetail(courseInfo);
                } else {
                    reloadCourseData();
                }
            }
        });
        // Replies that arrive before these registrations are not seen, so this happens before the
        // first reloadCourseData in onResume.
        appRuntime.registerObserver(courseCallback);
        appRuntime.registerObserver(momentCallback);
        appRuntime.registerObserver(eventListener);

        // The page starts in retry style unless a course resource is already held, for example one
        // restored from saved state.
        if (courseResource == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }

        trainLayout = (LinearLayout) findViewById(R.id.ll_train);
        trainContainer = (FrameLayout) findViewById(R.id.lpdetail_train);
        scrollView = (StickyScrollView) findViewById(R.id.stick_sv);
        learnStateView = (TextView) findViewById(R.id.tv_learn_state);
        trainStateView = (TextView) findViewById(R.id.tv_train_state);

        calendarContainer = (FrameLayout) findViewById(R.id.lpdetail_calendar);

        popupPanel = new MicroReportDisplay();

        studyButton = (Button) findViewById(R.id.view_study_btn);
        studyButton.setOnClickListener(this);

        completeProgress = (ProgressBar) findViewById(R.id.pb_complete_loading);

        examContainer = (FrameLayout) findViewById(R.id.fl_exam);
        examLayout = (LinearLayout) findViewById(R.id.ll_exam);
        examStateView = (TextView) findViewById(R.id.tv_exam_state);

        // 笔记
        notesLayout = (LinearLayout) findViewById(R.id.ll_notes_layout);
        learningTime = (TextView) findViewById(R.id.tv_learning_time);
        noteContent = (TextView) findViewById(R.id.tv_note_content);
        // Opens the notes list for the current course; it reads courseInfo.getPlan(), so the
        // course info must carry a plan by the time of the click.
        findViewById(R.id.tv_all_notes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyNotesActivity.launch(currentActivity, courseInfo.getCourse_name(), courseInfo.getLecturer_name(), courseInfo.getCourse_id(), courseInfo.getPlan().getId());
            }
        });

        // The exam row's container shares onClick with the study button, where it is told apart by
        // identity.
        examContainer.setOnClickListener(this);
    }

    /**
     * 底部学习部分,底部需要悬停的
     *
     * @param hasTrain 是否有能力提升
     * @param hasExam  是否有模拟考试
     */
    private void updateStickyViews(boolean hasTrain, boolean hasExam) {
        trainLayout.setVisibility(hasTrain ? View.VISIBLE : View.GONE);
        trainLayout.setTag(hasTrain ? "sticky" : "");
        trainContainer.setVisibility(hasTrain ? View.VISIBLE : View.GONE);
        examLayout.setVisibility(hasExam ? View.VISIBLE : View.GONE);
        examLayout.setTag(hasExam ? "sticky" : "");
        examContainer.setVisibility(hasExam ? View.VISIBLE: View.GONE);
        scrollView.notifyStickyAttributeChanged();
    }

    /**
     * Later checks overwrite earlier text, so their order decides the final label. Exempt mode
     * returns at once, then the study and train progress picks a label, exempt-exam mode without
     * train overrides it, finished overrides that and enables the button, and notStarted overrides
     * everything and disables it. For example, a challenge both finished and notStarted ends
     * disabled with the unstart text.
     */
    private void updateStudyButton(boolean learnType, boolean examType) {
        final CourseChallengeEn curChallenge = this.courseResource == null ? null : this.courseResource.pass_way;
        if (curChallenge == null) {
            return;
        }

        // 免学
        if (getPassMode(curChallenge) == 1 ) {
            // Exempt mode returns here, before the finished and notStarted checks, so neither of
            // them can change this label.
            studyButton.setText(R.string.start_exempt);
            return;
        }


        int pass_type = curChallenge.getPass_type();

        // 已学完 且 有能力提升
        if (curChallenge.hasFinishStudy() && learnType) {
            // Reached only when study is done and a train config exists; the learning type then
            // picks between repeat and daily challenge wording.
            int learning_type = curChallenge.getLearning_type();
            int readState = curChallenge.getRead_state();

            studyButton.setBackgroundResource(R.drawable.btn_blue_big);

            // Memory challenges leave the text unchanged here, because the memory fragment sets it
            // through setMemoryBtnText.
            if (pass_type == CourseChallengeEn.PASS_TYPE_MEMORY) { // 记忆
            } else if (learning_type == CourseChallengeEn.LEARN_TYPE_REPEART) { // 随时挑战的

                // 挑战成功
                if (curChallenge.hasFinishTrain()) {
                    studyButton.setText(R.string.challenge_suc);
                } else { // 挑战未完成
                    studyButton.setText(R.string.start_train);
                }

            } else if (learning_type == CourseChallengeEn.LEARN_TYPE_CONTINUTE) { // 每天挑战

                // 挑战成功
                if (curChallenge.hasFinishTrain()) {
                    studyButton.setText(R.string.challenge_suc);
                } else { // 挑战未完成
                    // A daily challenge that failed gets the orange background. Otherwise today's
                    // counts decide: with today_learn_num 3, a finish count of 3 shows
                    // today_finish and 2 shows today_fail.
                    if (readState == CourseChallengeEn.READ_STATE_CHALLENGE_FAIL) {// 挑战失败
                        studyButton.setText(R.string.challenge_fail);
                        studyButton.setBackgroundResource(R.drawable.btn_orange_big);

                    } else { // 今日未挑战
                        int todyLearnNum = this.courseResource.pass_way.getToday_learn_num();
                        if (this.courseResource.pass_way.getToday_finish_num() == todyLearnNum) {
                            studyButton.setText(R.string.today_finish);
                        } else {
                            studyButton.setText(R.string.today_fail);
                        }
                    }
                }

            }

        } else { // 未挑战
            // Reached when study is not finished or no train config exists, and the button shows
            // the plain study label.
            studyButton.setText(R.string.go_study);
        }

        // 免学考试
        if (getPassMode(curChallenge) == 3 && !learnType) {
            // Exempt-exam mode without a train config replaces the study label so that the click
            // goes straight to the exam.
            studyButton.setText(R.string.start_exempt_exam);
        }

        // 已结束的
        if(curChallenge.is_finished) {
            // The finished state re-enables the button and records courseFinished, which later
            // turns off the face-verified flag for browser launches.
            studyButton.setEnabled(true);
            courseFinished = true;
            studyButton.setText(R.string.learn_more);
        }

        // 未开始的
        if (curChallenge.valid_status.equals("notStarted")) {
            // Compared as the literal "notStarted"; this runs last, so a course that has not
            // started is always disabled.
            studyButton.setEnabled(false);
            studyButton.setText(R.string.unstart);
        }
    }

    /**
     * Both choices open the browser for the given node. The first one also sends arrangeCourse
     * with true and opens without recording; the second opens with the record flag set, and its
     * outcome reaches respPutPutCourseArrange.
     */
    private void showArrangeDialog(final CourseChapterNodeEn node){
        new PhotoChooseDialog(this){
            @Override
            public void onAmbleUploadClick() {
                courseManager.arrangeCourse(courseInfo.plan.getId(), courseInfo.getCourse_id(), true);
                openBrowser(node,false);
            }

            @Override
            public void onTakePhotoClick() {
                openBrowser(node, true);
            }
        }.show();
    }

    /**
     * The panel's back handling in onBackPressed and its share button state from momentCallback
     * both act on this same instance.
     */
    private void showReward(MicroReportInfo info) {
        popupPanel.show(this, info);
    }

    private MessageDialog finishNoticeDialog = null;

    /**
     * The first call builds the dialog through showWithButtons, and later calls only re-show it if
     * it is hidden. Its go button launches the exam, and the second button has no listener.
     */
    private void showExamDialog() {
        if (finishNoticeDialog == null) {
            String msg = getString(R.string.pass_exam_dialog_notice);
            finishNoticeDialog = MessageDialog.showWithButtons(this, getString(R.string.dlg_title),
                    msg,
                    getString(R.string.course_finish_to_exam_go_tips),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View view) {
                            launchExam();
                        }
                    },
                    getString(R.string.course_finish_to_exam_next_tips),
                    null);
        } else if (!finishNoticeDialog.isShowing()) {
            finishNoticeDialog.show();
        }
    }

    // 开启人脸采集时先获取上传token
    private void checkFaceCollect(CourseInfoEn courseInfo) {
        // Only courses with face collection enabled request an upload token; respGetWcsToken
        // stores the result in preferences.
        if (courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled) {
            RemoteDataManager mgr = (RemoteDataManager) appRuntime.getManager(3);
            mgr.getUploadToken();

        }
    }

    /**
     * Set by startFaceCheck so that faceCallback knows whether to open the next unread node or
     * currentNode.
     */
    private boolean nextNodeMode = false;

    /**
     * Computed in respGetCourseChapters and passed through to BrowserHomeActivity on every launch.
     */
    private boolean needFaceCheck;

    /**
     * Records the target before requesting the face config, because the reply comes back
     * asynchronously in faceCallback.
     */
    private void startFaceCheck(boolean isNextNode) {
        nextNodeMode = isNextNode;
        courseManager.loadFaceEn();
    }

    /**
     * Registered only between onResume and onPause, so a face reply that arrives while paused is
     * not handled. An empty app key stops with a toast. A stored image url counts as registered
     * and opens the pending node. Otherwise the config is marked type 3 and verification starts
     * for the first node of the first chapter.
     */
    private ApiResponseRouter faceCallback = new ApiResponseRouter() {
        @Override
        public void respUserFaceGet(boolean success, ApiResponse<FaceEnConfig> response) {
                if (success) {
                    FaceEnConfig faceEn = response.data;
                    FaceEnConfig.updatefaceEv(faceEn);
                    userFace = faceEn;
                    if(TextUtils.isEmpty(userFace.getApp_key())) {
                        ToastUtil.showToast(currentActivity, R.string.app_key_empty);
                        return;
                    }

                    // A non-empty image url is what this code takes as proof that a face is
                    // already on record.
                    if (!TextUtils.isEmpty(userFace.getImage_url())) {// 如果已经登记
                        faceVerified = true;
                        if (nextNodeMode) {
                            goToNextNode(courseResource.getNextReadNode(courseResource.getPlayNote()));
                        } else {
                            goToNode(currentNode);
                        }
                    } else {// 没有登记人脸
                        faceVerified = false;
                        userFace.setType(3);
                        FaceEnConfig.updatefaceEv(userFace);
                        // Needs at least one chapter with at least one node, because it takes the
                        // first node of the first chapter.
                        CourseVerificationActivity.launcher(currentActivity, Long.toString(courseInfo.plan.getId()), Long.toString(courseInfo.getSolution_id()),
                           Long.toString(courseInfo.getCourse_id()),  String.valueOf(courseResource.getChapters().get(0).getChapter_nodes().get(0).getNode_id()), faceVerified, 3);
                    }
                }
            }
    };

    /**
     * Elective courses that need arranging open only once arranged, and otherwise show the arrange
     * dialog with the given node. Every other case opens the browser at getNextReadNode of the
     * node passed in.
     */
    private void goToNextNode(CourseChapterNodeEn node) {
        if (courseInfo != null && courseInfo.is_elective && courseInfo.is_need_arrange_button) {
            if (courseInfo.is_arranged)
                openBrowser(courseResource.getNextReadNode(node), false);
            else
                showArrangeDialog(node);
        } else
            openBrowser(courseResource.getNextReadNode(node), false);
    }

    /**
     * Set by faceCallback or by the face-complete event; a launch passes it as true only while
     * courseFinished is false.
     */
    private boolean faceVerified = false;

    /**
     * Unlike openBrowser, this never redirects to train or memory screens: it launches the browser
     * for exactly this node unless an elective still needs arranging.
     */
    private void goToNode(CourseChapterNodeEn node) {
        if (courseInfo != null && courseInfo.is_elective && courseInfo.is_need_arrange_button && !courseInfo.is_arranged) {
            showArrangeDialog(node);
        } else
            BrowserHomeActivity.launch(this, courseInfo, courseResource, node, false, (faceVerified && !courseFinished), needFaceCheck);
    }

    /**
     * In exempt mode a chapter click only shows the exam prompt; otherwise the node is remembered
     * before the face flow, which may finish asynchronously.
     */
    @Override
    public void onChapterNodeClicked(final CourseChapterNodeEn chapterNodeEn) {
        if (getPassMode(currentChallenge) == 1) {
            showExamDialog();
            return;
        }

        currentNode = chapterNodeEn;
        verifyFaceThenStart(ENTER_FROM_CHAPTER);
    }

    @Override
    public CourseTrainAndChapterEn getCourseResourceEn() {
        return this.courseResource;
    }

    /**
     * Runs after camera permission, or directly when none is needed. Face checking is required
     * when the user switch is on and either the first chapter has face recognition or the course
     * enables recognition for face collection; it then defers to startFaceCheck, otherwise it
     * opens content at once.
     */
    @Override
    public void afterCameraGranted() {
        if (courseResource == null) {
            return;
        }
        // 人脸识别
        boolean faceCollectRecognition = courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled && courseInfo.face_collect.face_collect_recognition_enabled;
        // Reads the first chapter unguarded, so a loaded resource with no chapters cannot get past
        // this line.
        boolean faceRecognitionRequired = userInfo.isIs_open_face_recognition() // 启用人脸识别，有章节人脸识别或者要打卡 需要人脸识别
                && (courseResource.getChapters().get(0).has_face_recognition || faceCollectRecognition);
        switch (enterFrom) {
            case ENTER_FROM_CHAPTER:
                if (faceRecognitionRequired)
                    startFaceCheck(false);
                else
                    goToNode(currentNode);
                break;
            case ENTER_FROM_GO_STUDY:
                if (faceRecognitionRequired)
                    startFaceCheck(true);
                else
                    goToNextNode(courseResource.getNextReadNode(courseResource.getPlayNote()));
                break;
        }
    }

    /**
     * The first entry for a given plan_task_id stores the agree flag under a key such as
     * "key_face_collect_agree_42" before asking for the camera. Later entries skip that branch and
     * ask for the camera only if face recognition is required.
     */
    private void verifyFaceThenStart(int entrtFrom) {
        enterFrom = entrtFrom;

        boolean needAskFace = userInfo.isIs_open_face_recognition() && courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled;

        // 第一次采集人脸前先申请相机权限
        if (needAskFace && !PrefStore.getInstance().getBoolean("key_face_collect_agree_" + courseInfo.face_collect.plan_task_id, false)) {
            // The flag is committed before the permission result is known, so a denial still
            // counts as the first request.
            PrefStore.getInstance().putBoolean("key_face_collect_agree_" + courseInfo.face_collect.plan_task_id, true).commit();
            checkCamera();
        } else {
            // The first chapter's face flag is read only when a resource is held.
            boolean chapterFaceRecognition = courseResource != null && courseResource.getChapters().get(0).has_face_recognition;

            boolean faceRecognitionRequired2 = userInfo.isIs_open_face_recognition() // 启用人脸识别，有章节人脸识别或者要打卡 需要人脸识别
                    && (chapterFaceRecognition || needAskFace);

            if (faceRecognitionRequired2)
                checkCamera();
            else
                afterCameraGranted();
        }
    }

    @Override
    public CourseInfoEn getCourseInfo() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn getCourseResourceData() {
        return this.courseResource;
    }

    /**
     * Shorthand that uses solution id 0.
     */
    public static void launch(Context activity, long planId, long think_course_id) {
        launch(activity, planId, 0, think_course_id);
    }

    /**
     * Looks up a finished offline download for this user and id triple, with the ids converted to
     * strings. In offline mode without such a download it only shows a toast; otherwise it starts
     * this activity with the three ids as long extras.
     */
    public static void launch(Context context, long planId, long solutionId, long courseId) {
        if (context == null)
            return;

        UserInfo2 userInfo = UserInfo2.getInstance(context);
        String userId = userInfo.user_id;
        CourseDownloadInfo courseDownloadInfo = DownloadController.getInstance().getDao().queryFinishedCourse(String.valueOf(planId), String.valueOf(solutionId), String.valueOf(courseId), userId);

        // 无网络且没有离线下载时提示
        if (AppRuntime2.isOfflineMode() && courseDownloadInfo == null) {
            Toast.makeText(context, R.string.request_fail_network, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, CourseDetailActivity.class);
            intent.putExtra(CourseDetailActivity.COURSE_ID, courseId);
            intent.putExtra(CourseDetailActivity.SOLUTION_ID, solutionId);
            intent.putExtra(CourseDetailActivity.PLAN_ID, planId);
            context.startActivity(intent);
        }
    }

    /**
     * Missing extras default to 0. The plan id is written only when the new CourseInfoEn already
     * has a plan object; these ids are what every response filter compares against.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        courseInfo = new CourseInfoEn();
        long course_id = intent.getLongExtra(COURSE_ID, 0);
        long planId = intent.getLongExtra(PLAN_ID, 0);
        long solution_id = intent.getLongExtra(SOLUTION_ID, 0);
        courseInfo.setCourse_id(course_id);
        courseInfo.setSolution_id(solution_id);
        if (courseInfo.plan != null)
            courseInfo.plan.setId(planId);
    }

    /**
     * Keys must match those written by onSaveData; hasDesInfo is restored so that a retry knows
     * whether course detail already arrived.
     */
    @Override
    protected void onRestoreData(Bundle data) {
        courseResource = data.getParcelable("res");
        hasDesInfo = data.getBoolean("mHasDesInfo");
        courseInfo = data.getParcelable("intro");
    }

    @Override
    protected void onSaveData(Bundle data) {
        data.putParcelable("res", courseResource);
        data.putBoolean("mHasDesInfo", hasDesInfo);
        data.putParcelable("intro", courseInfo);
    }

    /**
     * faceCallback is registered before anything else. A pending exam dialog is shown once here
     * and the flag cleared. Then every resume reloads the data, so returning from study, practice
     * or exam screens refreshes the page.
     */
    @Override
    protected void onResume() {
        appRuntime.registerObserver(faceCallback);
        if (pendingDialogShow) {
            examDialog.show();
            pendingDialogShow = false;
        }
        reloadCourseData();
        super.onResume();
    }

    @Override
    protected void onPause() {
        appRuntime.unregisterObserver(faceCallback);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the observers and the EventBus subscription added in initView and onCreate;
     * faceCallback was already removed in onPause.
     */
    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(courseCallback);
        appRuntime.unregisterObserver(momentCallback);
        appRuntime.unregisterObserver(eventListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every result, whatever its request code, triggers refreshData, which re-requests chapters.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshData();
    }

    /**
     * The EventBus registration and initManagers come before initView and before the preference
     * writes, which need userInfo and courseInfo.plan. The six writes reset per-user, per-course
     * keys each time the page is created; for user u1, course 5, plan 7 and solution 0 the first
     * key is "u1_courseId_5_planId_7_solution_id_0_successTime".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        setTitle(getString(R.string.course_detail));
        EventBus.getDefault().register(this);
        initManagers();
        initView();
        addCheckPermissionCallback(this);
        // The success and fail time and image keys become empty strings and both count keys become
        // 0.
        PrefStore.getInstance().putString(userInfo.user_id + "_courseId_"+courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_"+ courseInfo.getSolution_id() + "_successTime", "").commit();
        PrefStore.getInstance().putString(userInfo.user_id + "_courseId_"+courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_"+ courseInfo.getSolution_id() + "_successImg", "").commit();
        PrefStore.getInstance().putInt( userInfo.user_id + "_courseId_"+courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_"+ courseInfo.getSolution_id() + "_successTimes", 0).commit();
        PrefStore.getInstance().putString(userInfo.user_id + "_courseId_"+courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_"+ courseInfo.getSolution_id() + "_failTime", "").commit();
        PrefStore.getInstance().putString(userInfo.user_id + "_courseId_"+courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_"+ courseInfo.getSolution_id() + "_failImg", "").commit();
        PrefStore.getInstance().putInt(userInfo.user_id + "_courseId_"+courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_"+ courseInfo.getSolution_id() + "_failTimes", 0).commit();
    }

    @Override
    public boolean isForSignIn() {
        return false;
    }

    /**
     * Parses the fail dates stored in pass_way; the calendar fragment asking for them exists only
     * after updateViews has seen a loaded pass_way.
     */
    @Override
    public List<CustomDate> getFailCalendarData() {
        return DateUtil.parseStringToCustomDate(courseResource.pass_way.getFail_learn_date());
    }

    @Override
    public List<CustomDate> getFinishCalendarData() {
        // Same parsing for the dates on which the daily challenge was finished.
        return DateUtil.parseStringToCustomDate(courseResource.pass_way.getFinish_learn_date());
    }

    /**
     * The body does nothing; the calendar takes its dates only from the two getters above.
     */
    @Override
    public void requestSigninCalendarData(int year, int month) {
    }

    /**
     * False until a challenge is loaded, then follows the challenge's own study-finished test.
     */
    @Override
    public boolean hasLearned() {
        CourseChallengeEn resource = courseResource != null ? courseResource.pass_way : null;
        return resource != null && resource.hasFinishStudy();
    }

    @Override
    public CourseTrainAndChapterEn queryCourseResource() {
        return courseResource;
    }

    @Override
    public CourseInfoEn queryInfoData() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn queryResEn() {
        return courseResource;
    }

    /**
     * Delegates to loadCourseDetail, so only the chapter request is repeated, not course info or
     * notes.
     */
    @Override
    public void refreshData() {

        loadCourseDetail(courseInfo);
    }
    // 请求证书
    public void reqCertTemp(long planId) {
        RemoteDataManager remoteDataManager = ((RemoteDataManager) appRuntime.getManager(3));
        remoteDataManager.loadStudyCertificate(planId, null);
    }
    /**
     * Handles memory states 0 to 4, and any other value leaves the button as it was. State 0
     * disables it and shows the next challenge time; 1 enables it with the duration formatted into
     * the start text; 2 is the orange failure; 3 and 4 are blue, enabled start and success.
     */
    @Override
    public void setMemoryBtnText(int reminderTime, int memoryNum) {
        switch (memoryNum) {
            case 0:
                studyButton.setText(getString(R.string.next_challenge_time) + CourseMemoryFragment.formatDuration(reminderTime));
                studyButton.setBackgroundResource(R.drawable.btn_memory_fail);
                studyButton.setEnabled(false);
            break;
            case 1:
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
                studyButton.setText(String.format(getString(R.string.memory_challenge_start), CourseMemoryFragment.formatDuration(reminderTime)));
            break;
            case 2:
                studyButton.setText(getString(R.string.memory_challenge_fail));
                studyButton.setBackgroundResource(R.drawable.btn_orange_big);
                studyButton.setEnabled(true);
            break;
            case 3:
                studyButton.setText(getString(R.string.start_train));
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
            break;
            case 4:
                studyButton.setText(getString(R.string.memory_challenge_suc));
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
            break;
        }
    }

    /**
     * For the study button, exempt mode launches the exam, exempt-exam mode without train config
     * also launches it, and every other mode goes through the face flow. For the exam row, both
     * exempt modes launch the exam, and otherwise the mock exam opens only when train is finished
     * and a quiz exists.
     */
    @Override
    public void onClick(View v) {
        if (v == studyButton) { // 学习按钮

            if (getPassMode(currentChallenge) == 1) {// 免学，则开始考试
                launchExam();
            } else if (getPassMode(currentChallenge) == 3
                    && !hasPassConfig()) {// 免学考试 && 没有挂载能力提升 时进考试页面
                launchExam();
            } else {
                verifyFaceThenStart(ENTER_FROM_GO_STUDY);
            }

        } else if (v == examContainer) { // 模拟考试
            if (getPassMode(currentChallenge) == 1 || getPassMode(currentChallenge) == 3) { // 免学
                launchExam();
            } else {
                final CourseChallengeEn resource = this.courseResource == null ? null
                        : this.courseResource.pass_way;
                long planId = courseInfo.plan.getId();

                if (resource != null) {

                    if (resource.hasFinishTrain() && resource.getQuiz() != null) { // 模拟考试
                        // When completed_in_plan is absent the id passed is 0, and the challenge's
                        // own mode goes through unchanged.
                        ExamDetailActivity.launch_ms(currentActivity, String.valueOf(resource.getQuiz().id),
                                resource.getQuiz().name, Long.toString(courseInfo.getSolution_id()),
                                planId, courseInfo.plan.getName(), courseInfo.completed_in_plan != null?courseInfo.completed_in_plan.getId() : 0,
                                resource.getMode());
                    } else {
                        ToastUtil.showToast(currentActivity, R.string.please_finish_course);
                    }
                }
            }

        }
    }

    /**
     * Relays the memory fragment's reminder request to scheduleAlarm.
     */
    @Override
    public void onStartAlarm(int seconds) {
        scheduleAlarm(seconds);
    }

    /**
     * Returns early once the activity is finishing or destroyed, so no views are updated and no
     * fragment transaction is started. Each fragment is created and committed once, and later
     * calls only refresh it. The top rows and button are updated first from the config flags.
     */
    private void updateViews(CourseChallengeEn challenge) {
        if (this.isFinishing() || this.destroyed) {
            return;
        }

        boolean hasTrain = hasPassConfig();
        boolean hasExam = hasExamConfig();
        updateStickyViews(hasTrain, hasExam);
        updateStateLabels(hasTrain, hasExam);
        updateStudyButton(hasTrain, hasExam);

        // update中间插入fragment
        if (chapterFragment == null) {
            chapterFragment = CourseCertificateFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.lpdetail_gochapter, chapterFragment).commit();
        } else {
            chapterFragment.refreshView();
        }

        if (certData != null) {
            // Pushes the latest certificate reply into the certificate fragment on each refresh.
            chapterFragment.setCertificateEn(certData.data);
        }

        boolean isFiltered = false;

        if (courseResource != null && courseResource.pass_way != null) {
            // The challenge's finish_state is passed to the description fragment at creation and
            // on each later refresh.
            isFiltered = courseResource.pass_way.finish_state;
        }

        if (descFragment == null) {
            descFragment = CourseInfoFragment.newInstance(isFiltered, challenge);
            fragmentManager.beginTransaction().replace(R.id.lpdetail_desc, descFragment).commit();
        } else {
            descFragment.onVisibilityChanged(isFiltered);
            descFragment.refreshView(); // 刷新数据部分
            descFragment.bindChallenge(challenge);
        }

        if (chapterListFragment == null) {
            chapterListFragment = new ChapterFragment();
            fragmentManager.beginTransaction().replace(R.id.fl_chapter_list, chapterListFragment).commit();
        } else {
            chapterListFragment.refreshView();
        }

        if (examFragment == null) {
            examFragment = CourseExamFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.fl_exam, examFragment).commit();
        } else {
            examFragment.refreshView();
        }

        // The calendar is hidden by default and shown again only for daily challenges of review,
        // practice or scene type whose study is finished.
        calendarContainer.setVisibility(View.GONE);
        if (hasTrain) {
            CourseChallengeEn pass_way = courseResource == null ? null : courseResource.getPass_way();
            if (pass_way == null) {
                // When train is configured but no challenge is held, this return also skips
                // binding the study-tag listener below.
                return;
            }
            int passType = pass_way.getPass_type();

            if (passType == CourseChallengeEn.PASS_TYPE_REVIEW || passType == CourseChallengeEn.PASS_TYPE_PRACTICE || passType == CourseChallengeEn.PASS_TYPE_SCENE) {
                if (trainFragment == null) {
                    trainFragment = new CourseTrainFragment();
                    fragmentManager.beginTransaction().replace(R.id.lpdetail_train, trainFragment).commit();
                } else {
                    trainFragment.updateViews();
                }

                /*签到日历*/
                if (pass_way.getLearning_type() == CourseChallengeEn.LEARN_TYPE_CONTINUTE) {

                    if (pass_way.hasFinishStudy()) { // 学习过
                        calendarContainer.setVisibility(View.VISIBLE);
                        if (calendarFragment == null) {
                            calendarFragment = new SignInCalendarFragment();
                            fragmentManager.beginTransaction().replace(R.id.lpdetail_calendar, calendarFragment)
                                    .commit();
                        } else {
                            calendarFragment.refreshView();
                        }
                    }
                }

            } else if (passType == CourseChallengeEn.PASS_TYPE_MEMORY) {
                // Memory challenges use the same lpdetail_train container as the train fragment.
                if (memoryFragment == null) {
                    memoryFragment = new CourseMemoryFragment();
                    fragmentManager.beginTransaction().replace(R.id.lpdetail_train, memoryFragment).commit();

                } else {
                    memoryFragment.refreshView();
                }
            }


        }

        // The listener is rebound on every update and only ever reveals the chapter area, never
        // hides it.
        View gotoStudy = findViewById(R.id.lpdetail_studytag);
        final View gotoChapter = findViewById(R.id.lpdetail_gochapter);

        gotoStudy.setOnClickListener(v -> {
        if (gotoChapter.getVisibility() == View.GONE) {
            gotoChapter.setVisibility(View.VISIBLE);
        }
        });
    }

    /**
     * Zero or negative delays are ignored. The broadcast carries plan, course, name and tenant,
     * and its request code is the course id cast to int, so cancelling first and then setting
     * keeps a single pending reminder per course. A delay of 3600 seconds fires 3,600,000 ms from
     * now.
     */
    private void scheduleAlarm(int seconds) {
        if (seconds <= 0)
            return;
        String tenant = PrefStore.getInstance().getString("SHARE_Tenant");
        Intent i = new Intent("com.jalvidor.arlm.courseji");
        i.putExtra(PLAN_ID, courseInfo.plan.getId());
        i.putExtra(ARG_ID, courseInfo.getCourse_id());
        i.putExtra(ARG_NAME, courseInfo.getCourse_name());
        i.putExtra(ARG_TENTANT, tenant);
        PendingIntent pi = PendingIntent.getBroadcast(this, (int) courseInfo.getCourse_id(), i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000, pi);
    }

    /**
     * 更新UI状态显示
     *
     */
    private void updateStateLabels(boolean hasTrain, boolean hasExam) {
        final CourseChallengeEn curChallenge = this.courseResource == null ? null : this.courseResource.pass_way;
        if (curChallenge == null) {
            return;
        }

        // 免学
        if (getPassMode(curChallenge) == 1) {
            examStateView.setVisibility(View.VISIBLE);
            examStateView.setText(R.string.pass_exam_noneed_learn_course);

            examStateView.setBackgroundResource(R.drawable.icon_btn_bg_blue);
            return;
        }

        boolean hasFinishStudy = curChallenge.hasFinishStudy();

        // 学习
        if (hasFinishStudy) {
            learnStateView.setVisibility(View.VISIBLE);
            learnStateView.setText(R.string.finish);
            learnStateView.setBackgroundResource(R.drawable.bg_state_finish);

            // 能力提升
            if (curChallenge.hasFinishTrain()) {
                trainStateView.setVisibility(View.VISIBLE);
                trainStateView.setText(R.string.finish);
                trainStateView.setBackgroundResource(R.drawable.bg_state_finish);

                // 模拟考试入口
                examStateView.setVisibility(View.INVISIBLE);
            } else {
                trainStateView.setVisibility(View.INVISIBLE);

                examStateView.setVisibility(View.VISIBLE);
                examStateView.setText(hasTrain ? R.string.finish_to_exam : R.string.finish_to_train);
                examStateView.setBackgroundResource(R.drawable.bg_state_lock);
            }

        } else {// 学习未完成
            learnStateView.setVisibility(View.INVISIBLE);

            trainStateView.setVisibility(View.VISIBLE);
            trainStateView.setText(R.string.finish_to_train);
            trainStateView.setBackgroundResource(R.drawable.bg_state_lock);

            // 模拟考试入口
            examStateView.setVisibility(View.VISIBLE);
            examStateView.setText(hasTrain ? R.string.finish_to_exam : R.string.finish_to_train);
            examStateView.setBackgroundResource(R.drawable.bg_state_lock);
        }

        if (getPassMode(curChallenge) == 2) {

            examStateView.setVisibility(View.VISIBLE);
            examStateView.setText(R.string.study_then_exam);

            examStateView.setBackgroundResource(R.drawable.bg_state_lock);
        }

        // 免学考试
        if (getPassMode(curChallenge) == 3) {

            examStateView.setVisibility(View.VISIBLE);
            examStateView.setText(R.string.pass_exam_finish_course);

            examStateView.setBackgroundResource(R.drawable.icon_btn_bg_blue);
        }

    }

    /**
     * Set when an exam prompt is due but not yet shown; onResume shows examDialog and clears it.
     */
    private boolean pendingDialogShow = false;

    /**
     * Does nothing without a plan. The result comes back in respGetCourseChapters.
     */
    private void loadCourseDetail(CourseInfoEn info) {
        if (info == null || info.plan == null) {
            return;
        }
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        courseManager.getCourseChapter(info.plan.getId(), info.getSolution_id(), info.getCourse_id(),false, "");
    }

    /**
     * Reads the ids from the courseInfo field rather than the parameter, which is checked only for
     * a plan. The resource object is created when missing so later replies have somewhere to
     * attach pass_way.
     */
    private void loadChapters(CourseInfoEn info) {
        if (info == null || info.plan == null) {
            return;
        }

        if ((courseResource == null || courseResource.pass_way == null) && courseResource == null) {
            courseResource = new CourseTrainAndChapterEn();
        }
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        courseManager.getCourseAssessment(courseInfo.plan.getId(), courseInfo.getSolution_id(),
                courseInfo.getCourse_id());
    }

    /**
     * 刷新课程数据
     */
    private void reloadCourseData() {

        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        // 获取课程详情
        courseManager.getCourseInfo(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
        courseManager.getStudyCertificate((int)courseInfo.plan.getId());
        courseManager.loadStudyCertificate(courseInfo.plan.getId(), null);
        courseManager.loadCourseNotes(AppRuntime2.getUserId(), courseInfo.getCourse_id());

    }

    /**
     * Both user objects come from cached instances tied to the current activity, so they are
     * available before any network reply.
     */
    private void initManagers() {
        courseManager = (RemoteDataManager) appRuntime.getManager(3);

        userFace = FaceEnConfig.getInstance(currentActivity);
        userInfo = UserInfo2.getInstance(currentActivity);
    }

    /**
     * False until a challenge is loaded; otherwise the challenge's own exam-config test decides.
     */
    private boolean hasExamConfig() {
        CourseChallengeEn resource = courseResource != null ? courseResource.pass_way : null;
        return resource != null && resource.hasExamConfig();
    }

    /**
     * The same pattern for train configuration; it also decides exam routing in onClick and
     * redirects in openBrowser.
     */
    private boolean hasPassConfig() {
        CourseChallengeEn resource = courseResource != null ? courseResource.pass_way : null;
        return resource != null && resource.hasPassConfig();
    }

    /**
     * Only mode 1 challenges that are not finished can return non-zero. Exam type "info", "exempt"
     * or empty returns 1. "courseExam" with read_state 0 returns 2, and this is checked before 3.
     * "courseExam" with study and train both finished returns 3. For example, mode 1,
     * "courseExam", read_state 5, both finished gives 3.
     */
    private int getPassMode(CourseChallengeEn innerPassWay) {
        // 1：免学，2：学习后考试，3：免学考试，其余为0

        if (innerPassWay == null) {
            return 0;
        } else if (innerPassWay.getMode() == 1
                && ("info".equals(innerPassWay.getExam_type())
                || "exempt".equals(innerPassWay.getExam_type())
                || TextUtils.isEmpty(innerPassWay.getExam_type()))
                && !innerPassWay.is_finished) {
            return 1;
        } else if (innerPassWay.getMode() == 1
                && "courseExam".equals(innerPassWay.getExam_type())
                && !innerPassWay.is_finished
                && innerPassWay.getRead_state() == 0) {
            return 2;
        } else if (innerPassWay.getMode() == 1
                && "courseExam".equals(innerPassWay.getExam_type())
                && !innerPassWay.is_finished
                && innerPassWay.hasFinishStudy()
                && innerPassWay.hasFinishTrain()) {
            return 3;
        }

        return 0;
    }

    // 考试
    private void launchExam() {
        final CourseChallengeEn resource = courseResource == null ? null : courseResource.pass_way;
        long planId = courseInfo.plan.getId();
        if (resource != null && resource.getQuiz() != null) {
            if (getPassMode(resource) == 3) {
                ExamDetailActivity.launch_ms(currentActivity, String.valueOf(resource.getQuiz().id), resource.getQuiz().name, Long.toString(courseInfo.getSolution_id()),
                        planId, courseInfo.plan.getName(), courseInfo.completed_in_plan != null?courseInfo.completed_in_plan.getId() : 0, 2);
            } else {
                ExamDetailActivity.launch_ms(currentActivity, String.valueOf(resource.getQuiz().id), resource.getQuiz().name, Long.toString(courseInfo.getSolution_id()),
                        planId, courseInfo.plan.getName(), courseInfo.completed_in_plan != null?courseInfo.completed_in_plan.getId() : 0, resource.getMode());
            }
        }
    }

    /**
     * One router carries the course replies. Most handlers first read the ids from the reply
     * extras and drop replies for other courses, because other pages share the same runtime.
     */
    private ApiResponseRouter courseCallback = new ApiResponseRouter() {

        // On a done state for a challenge not yet complete, it marks pass_state 2 and read_state 7
        // locally and shows the reward before the reload. Any successful reply then re-requests
        // chapters and the certificate.
        @Override
        public void respPutCourseMemoryScheme(boolean success, ChapterReadEn entity, long planId, long course_id) {
            if (!isCurrentPlanCourse(planId, course_id))
                return;
            if (success && entity != null) {
                final CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;

                if (entity.pass_state == ChapterReadEn.STATE_DONE && challenge != null && challenge.getPass_state() != CourseChallengeEn.PASS_STATE_COMPLETE) {
                    challenge.setPass_state(2);
                    challenge.setRead_state(7);

                    // A reward of all zeros is only logged; the report still shows.
                    if (entity.coin == 0 && entity.exp == 0 && entity.rank == 0 && courseInfo != null) {
                        FLog.wtf(CourseDetailActivity.class.getSimpleName(),
                                "DX-1728你到底从哪里来，为什么会为0 [" + courseInfo.getCourse_name() + "]");
                    }

                    MicroReportInfo info = new MicroReportInfo();
                    info.coin = entity.coin;
                    info.exp = entity.exp;
                    info.rank = entity.rank;
                    info.courseInfo = courseInfo;
                    showReward(info);
                }
                loadCourseDetail(courseInfo); // 重新获取数据

                reqCertTemp(planId);

            }
        }

        @Override
        public void respPutCourseComplete(boolean success, ApiResponse<CourseCompleteEn> resp) {
            // The spinner and dialog are cleared before the course check, so even a response for
            // another course closes them. The dialog is dismissed only if this page created it.
            completeProgress.setVisibility(View.GONE);
            if (finishDialog != null) {
                finishDialog.dismiss();
            }
            // Missing extras read as 0, and 0 ids never match a loaded course, so such replies are
            // dropped below.
            long planId = resp.extras.getLong("planId", 0);
            long solutionId = resp.extras.getLong("solutionId", 0);
            long course_id = resp.extras.getLong("courseId", 0);
            if (!isCurrentCourse(planId, solutionId, course_id))
                return;
            if (success) {
                CourseCompleteEn completeEn = resp.data;
                FLog.d("CourseDetailActivity", "chapterReadEn:"
                        + (completeEn == null ? "completeEn null" : completeEn.toString()));
                // Rewards only a completion with read_state of at least 7 and pass_state 2, for
                // example 7 and 2. The full reload that follows runs for any successful reply.
                if (completeEn != null && completeEn.read_state >= 7 && (2 == completeEn.pass_state)) {
                    if (courseInfo != null) {
                        MicroReportInfo info = new MicroReportInfo();
                        info.course_id = courseInfo.getCourse_id();
                        info.courseInfo = courseInfo;
                        info.credit = completeEn.credit;
                        info.exp = completeEn.exp;
                        info.coin = completeEn.coin;
                        info.rank = completeEn.rank;
                        info.exaluate_state = completeEn.evaluation_state;
                        info.isFromShareCourse = true;
                        showReward(info);
                    }
                }
                reloadCourseData();

                reqCertTemp(planId);

            }
        }

        @Override
        public void respFavorCourse(boolean success, ApiResponse response) {
            // The favour flag is forwarded even when success is false, so the fragment decides how
            // to show a failed toggle.
            long planId = response.extras.getLong("planId", 0);
            long solutionId = response.extras.getLong("solutionId", 0);
            long course_id = response.extras.getLong("courseId", 0);
            boolean favour = response.extras.getBoolean("favour", false);
            if (!isCurrentCourse(planId, solutionId, course_id))
                return;

            if (descFragment != null) {
                descFragment.onFavorResult(success, favour);
            }
        }

        @Override
        public void respLikeCourse(boolean success, ApiResponse response) {
            long planId = response.extras.getLong("planId", 0);
            long course_id = response.extras.getLong("courseId", 0);
            boolean like = response.extras.getBoolean("like", false);
            // Filtered on plan and course only; the solution id is not compared for likes.
            if (!isCurrentPlanCourse(planId, course_id))
                return;

            if (descFragment != null) {
                descFragment.onLikeResult(success, like);
            }
        }

        @Override
        public void respPutPutCourseArrange(boolean success, long planId, long course_id) {
            // On success it flips is_arranged, but reloads first only when the course was arranged
            // before the flip: true reloads and becomes false, while false just becomes true.
            if (!isCurrentPlanCourse(planId, course_id))
                return;
            if (success) {
                if (courseInfo.is_arranged) {
                    reloadCourseData();
                }
                courseInfo.is_arranged = !courseInfo.is_arranged; // 成功后切换显示状态
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean success, UserScore2 score, String[] params, long targetID,
                                           String action_type) {
            // Reloads whenever a course evaluation targets this course id, whether or not it
            // succeeded.
            if (null != courseInfo && action_type.equals("course") && courseInfo.getCourse_id() == targetID) {
                reloadCourseData();
            }
        }

        @Override
        public void respPutChapterNodeRead(boolean success, ApiResponse<ChapterReadEn> apiResponse) {
            long planId = apiResponse.extras.getLong("planId", 0);
            long solutionId = apiResponse.extras.getLong("solutionId", 0);
            long course_id = apiResponse.extras.getLong("courseId", 0);
            apiResponse.extras.getLong("nodeId", 0);
            if (!isCurrentCourse(planId, solutionId, course_id))
                return;

            if (success) {
                ChapterReadEn entity = apiResponse.data;

                // A done reply for a challenge not yet complete marks it complete locally, shows
                // the reward and tells the download manager from appRuntime.getManager(6) that the
                // course is finished.
                final CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;

                if (entity.pass_state == ChapterReadEn.STATE_DONE && challenge != null && challenge.getPass_state() != CourseChallengeEn.PASS_STATE_COMPLETE) {
                    challenge.setPass_state(2);
                    challenge.setRead_state(7);

                    MicroReportInfo info = new MicroReportInfo();
                    info.credit = entity.credit;
                    info.coin = entity.coin;
                    info.exp = entity.exp;
                    info.rank = entity.rank;
                    info.courseInfo = courseInfo;
                    showReward(info);
                    DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(6);
                    downloadManager.fireCourseFinish(planId, solutionId, course_id);
                }

                loadCourseDetail(courseInfo); // 重新获取数据

                reqCertTemp(planId);

            }
        }

        @Override
        public void respPostCourseScene(boolean success, ApiResponse<UserStudyStats> resp) {
            long planId = resp.extras.getLong("planId", 0);
            long solutionId = resp.extras.getLong("solutionId", 0);
            long course_id = resp.extras.getLong("courseId", 0);
            if (!isCurrentCourse(planId, solutionId, course_id))
                return;
            if (success) {

                final CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;
                UserStudyStats userCourseScoreEntity = resp.data;

                // Uses the same local completion step as chapter reads, with pass_state 2 in the
                // reply as the success condition.
                if (userCourseScoreEntity.pass_state == 2 && challenge != null && challenge.getPass_state() != CourseChallengeEn.PASS_STATE_COMPLETE) { // 学习成功
                    challenge.setPass_state(2);
                    challenge.setRead_state(7);

                    if (userCourseScoreEntity.coin == 0 && userCourseScoreEntity.exp == 0 && userCourseScoreEntity.rank == 0
                            && courseInfo != null) {
                        FLog.wtf(CourseDetailActivity.class.getSimpleName(),
                                "DX-1728你到底从哪里来，为什么会为0 [" + courseInfo.getCourse_name() + "]");
                    }

                    MicroReportInfo info = new MicroReportInfo();
                    info.credit = userCourseScoreEntity.credit;
                    info.coin = userCourseScoreEntity.coin;
                    info.exp = userCourseScoreEntity.exp;
                    info.rank = userCourseScoreEntity.rank;
                    info.courseInfo = courseInfo;
                    showReward(info);
                    DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(6);
                    downloadManager.fireCourseFinish(planId, solutionId, course_id);

                }
                loadCourseDetail(courseInfo); // 重新获取数据


                reqCertTemp(planId);
            }
        }

        @Override
        public void respGetCheckLecturerIsPresence(boolean success, PresenceEn presence) {
            // Presence replies are not filtered by course id and always reach the description
            // fragment if it exists.
            if (descFragment != null) {
                descFragment.onLecturerPresenceResult(success, presence);
            }
        }

        @Override
        public void respGetCourseChapters(boolean success, ApiResponse<CourseTrainAndChapterEn> apiResponse) {
            long planId = apiResponse.extras.getLong("planId", 0);
            long solutionId = apiResponse.extras.getLong("solutionId", 0);
            long course_id = apiResponse.extras.getLong("courseId", 0);
            int statusCode = apiResponse.extras.getInt("statusCode", 0);
            if (!isCurrentCourse(planId, solutionId, course_id)) {
                return;
            }

            // On success it stores the resource and at once requests the assessment; the
            // face-check flag is recomputed only when at least one chapter exists.
            if (success) {
                courseResource = apiResponse.data;
                loadChapters(courseInfo);
                if (courseResource != null && courseResource.getChapters() != null
                        && courseResource.getChapters().size() > 0) {
                    // Face checks in the browser apply only to required courses whose first
                    // chapter has face recognition, and only when the user's switch is on.
                    needFaceCheck = userInfo.isIs_open_face_recognition()
                            && courseResource.getChapters().get(0).has_face_recognition
                            && !courseInfo.is_elective;
                }
            } else {
                // A 400 status shows a dialog that cannot be cancelled and whose confirm button
                // closes the page; other failures show retry.
                if (statusCode == 400) {// 课程已撤销
                    MessageDialog.showMessageWithListener(currentActivity, currentActivity.getString(R.string.honey_hint),
                            "课程已被撤销", currentActivity.getString(R.string.confirm),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View view) {
                                    CourseDetailActivity.this.finish();
                                }
                            }).setCancelable(false);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                return;
            }

        }

        @Override
        public void respGetCoursePractice(boolean success, ApiResponse<StudyStatEn> apiResponse) {

            // A successful practice reply for this course re-requests chapters so that the page
            // shows the new state.
            long planId = apiResponse.extras.getLong("planId", 0);
            long solutionId = apiResponse.extras.getLong("solutionId", 0);
            long course_id = apiResponse.extras.getLong("courseId", 0);
            if (!isCurrentCourse(planId, solutionId, course_id))
                return;

            if (success) {
                loadCourseDetail(courseInfo);
            }
        }

        // 保存上传token
        @Override
        public void respGetWcsToken(boolean success, UploadTokenResult apiResponse) {
            // The stored token is read elsewhere under the same preference key.
            if (success && apiResponse != null) {
                PrefStore.getInstance().putString("key_wcs_token", apiResponse.upload_token).commit();
            }
        }

        @Override
        public void respGetCertTemp(boolean success, ApiResponse<CertificateResponse> apiResponse) {
            if (success && apiResponse != null && apiResponse.data != null) {
                if (certDialog == null) {
                    // Built from the first successful reply's content; later replies keep that
                    // dialog.
                    certDialog = new CertDialog().create(CourseDetailActivity.this, apiResponse.data.content);
                }

                // The certificate appears only after setReportClose(true) has been called.
                if (reportClosed && certDialog != null) {//报告展示完成后展示证书
                    certDialog.show();
                }
            }
        }

        @Override
        public void respGetCourseDetail(boolean success, ApiResponse<CourseInfoEn> apiResponse) {
            long planId = apiResponse.extras.getLong("planId", 0);
            long solutionId = apiResponse.extras.getLong("solutionId", 0);
            long course_id = apiResponse.extras.getLong("courseId", 0);

            CourseInfoEn data = apiResponse.data;
            int statusCode = apiResponse.extras.getInt("statusCode", 0);

            // 埋点
            if (!electiveNoticeShown && data != null) {
                if (data.is_elective) {
                    // 选修课
                    electiveNoticeShown = true;
                    StatisticsReporter.sendMaidianLog(7, "选修课", 2, data.getCourse_name(), "");

                } else if (!data.is_elective) {
                    // 必修课
                    electiveNoticeShown = true;
                    StatisticsReporter.sendMaidianLog(7, "必选课", 1, data.getCourse_name(), "");
                }
            }

            if (!isCurrentCourse(planId, solutionId, course_id))
                return;
            // Success marks hasDesInfo, replaces courseInfo with the server object, continues the
            // chain by requesting chapters and starts face-collect token loading.
            if (success && data != null) {
                hasDesInfo = true;

                courseInfo = data;
                loadCourseDetail(courseInfo);

                checkFaceCollect(courseInfo);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                if (statusCode == 400) {
                    CourseDetailActivity.this.finish();
                }
            }
        }

        // Stores the challenge, clears the empty view and rebuilds the page. It then handles three
        // prompts: the completion dialog, the exempt exam dialog, and the one-time go-to-exam
        // dialog.
        @Override
        public void respGetCourseChallenge(boolean success, ApiResponse<CourseChallengeEn> apiResponse) {

            final long planId = apiResponse.extras.getLong("planId", 0);
            long solutionId = apiResponse.extras.getLong("solutionId", 0);
            final long course_id = apiResponse.extras.getLong("courseId", 0);
            if (!isCurrentCourse(planId, solutionId, course_id))
                return;

            if (success) {

                // 获取挑战
                if (courseResource == null) {
                    courseResource = new CourseTrainAndChapterEn();
                }

                CourseChallengeEn challenge = apiResponse.data;

                courseResource.pass_way = challenge;

                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                updateViews(challenge);

                // Courses that are not downloaded and need their complete status updated get a
                // dialog that cannot be dismissed; its confirm button sends completeCourse.
                if (!courseInfo.is_download && courseInfo.need_update_complete_status) {// 需要更新完成状态
                    if (finishDialog == null) {
                        finishDialog = MessageDialog.createWithFlags(CourseDetailActivity.this, null,
                                getString(R.string.congratulation_finish_not_need_learn),
                                getString(R.string.confirm),
                                new MessageDialog.ButtonClickListener() {

                                    @Override
                                    public void onClick(MessageDialog dialog, View view) {
                                        // While the spinner shows, a request is already running,
                                        // so repeat taps are ignored.
                                        if (completeProgress.getVisibility() == View.VISIBLE)
                                            return;
                                        if (courseInfo != null && courseInfo.plan != null && courseInfo.completed_in_plan != null) {
                                            completeProgress.setVisibility(View.VISIBLE);
                                            courseManager.completeCourse(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), courseInfo.completed_in_plan);
                                        }
                                    }
                                }, false, false);
                        // The back key forwards to onBackPressed, which leaves the page directly
                        // because need_update_complete_status is set. Returning false lets the
                        // dialog keep its default key handling.
                        finishDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                if (i == KeyEvent.KEYCODE_BACK) {// 返回键
                                    CourseDetailActivity.this.onBackPressed();
                                }
                                return false;
                            }
                        });
                    }
                    finishDialog.markCancelled();
                    finishDialog.show();
                }

                final CourseChallengeEn challenge_next = CourseDetailActivity.this.courseResource == null ? null
                        : CourseDetailActivity.this.courseResource.pass_way;
                long id = courseInfo.plan.getId();

                // The plan the course was completed in, falling back to the current plan id, keys
                // the dialog-shown preference.
                final long complete_plan_id = courseInfo.completed_in_plan != null
                        ? courseInfo.completed_in_plan.getId() : id;

                if (challenge_next != null) {

                    currentChallenge = challenge_next;

                    // In exempt mode the exam prompt is skipped while the completion dialog is
                    // pending.
                    if (getPassMode(currentChallenge) == 1) { //免学考试弹窗
                        if (!courseInfo.is_download && courseInfo.need_update_complete_status) {
                            return;
                        }
                        showExamDialog();
                        return;

                    } else {// 学习课程

                        final UserInfo2 userInfo = UserInfo2.getInstance(currentActivity);
                        // Read state 5 with a quiz prompts the mock exam once. The key "userId" +
                        // user + "planId" + plan + "Solution_id" + solution + "courseId" + course,
                        // once set to 1 by either button, suppresses it for good.
                        if (challenge_next.getRead_state() == 5 && challenge_next.getQuiz() != null) { // 学习完成且有考试

                            final String pref_dialog_exampass = "userId" + userInfo.user_id + "planId" + (complete_plan_id) + "Solution_id" + courseInfo.getSolution_id() + "courseId" + course_id;
                            if (PrefStore.getInstance().getInt(pref_dialog_exampass, 0) == 1) {
                                return;
                            }

                            if (examDialog == null) {//章节考试通过 && 完成弹窗
                                examDialog = MessageDialog.createWithMessage(CourseDetailActivity.this, getString(R.string.dlg_title), getString(R.string.course_finish_to_exam_message_tips),
                                        getString(R.string.course_finish_to_exam_go_tips),
                                        new MessageDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(MessageDialog dialog, View view) {
                                                // 打开模拟考试
                                                PrefStore.getInstance().putInt("userId" + userInfo.user_id + "planId" + complete_plan_id + "Solution_id" + courseInfo.getSolution_id() + "courseId" + course_id, 1).commit();
                                                // Exempt-exam mode passes 2 as the final argument,
                                                // and any other mode passes 0.
                                                if (getPassMode(challenge_next) == 3) {
                                                    ExamDetailActivity.launch_ms(currentActivity, String.valueOf(challenge_next.getQuiz().id), challenge_next.getQuiz().name, Long.toString(courseInfo.getSolution_id()),
                                                            complete_plan_id, courseInfo.plan.getName(), 2);
                                                } else {
                                                    ExamDetailActivity.launch_ms(currentActivity, String.valueOf(challenge_next.getQuiz().id), challenge_next.getQuiz().name, Long.toString(courseInfo.getSolution_id()),
                                                            complete_plan_id, courseInfo.plan.getName(), 0);
                                                }
                                                examDialog.dismiss();
                                            }
                                        },
                                        getString(R.string.course_finish_to_exam_next_tips),
                                        new MessageDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(MessageDialog dialog, View view) {
                                                PrefStore.getInstance().putInt("userId" + userInfo.user_id + "planId" + complete_plan_id + "Solution_id" + courseInfo.getSolution_id() + "courseId" + course_id, 1).commit();
                                                examDialog.dismiss();
                                            }
                                        }, false, false);

                                // The dialog is not shown here; only onResume shows it, so it
                                // appears the next time the activity resumes.
                                pendingDialogShow = true;

                            } else if (!examDialog.isShowing()) {
                                pendingDialogShow = true;
                            }
                        }

                    }
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respGetStudyNotesList(boolean success, ApiResponse<CourseNoteList> apiResponse) {
            if (success) {
                // Only the first note is previewed, with its video progress shown when present. An
                // empty list hides the row, and a failed reply leaves it as it was.
                if (apiResponse.data.courseNotesVos.size() > 0) {
                    NoteEn entity = apiResponse.data.courseNotesVos.get(0);
                    notesLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(entity.getVideoProgress())) {
                        learningTime.setVisibility(View.VISIBLE);
                        learningTime.setText(entity.getVideoProgress());
                    } else {
                        learningTime.setVisibility(View.GONE);
                    }
                    noteContent.setText(entity.getNote());
                } else {
                    notesLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void respPostCert(boolean success, ApiResponse<ItemListResult> response) {
            if (success) {
                // Stored only; the certificate fragment receives it on the next updateViews.
                certData = response;
            }
        }
    };

    /**
     * The share control on the reward panel follows the success of the latest blog post.
     */
    private MomentResponseObserver momentCallback = new MomentResponseObserver() {

        @Override
        public void onBlogPosted(boolean success, MomentEn vo, BlogCommentResponse response) {
            if (popupPanel != null) {
                popupPanel.setShareVisible(success);
            }
        }
    };

    /**
     * All three ids must match; with no course info or no plan every reply is treated as foreign.
     */
    private boolean isCurrentCourse(long planId, long solutionId, long courseId) {
        if (courseInfo != null && courseInfo.plan != null) {
            if (courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == courseId
                    && courseInfo.getSolution_id() == solutionId)
                return true;
        }
        return false;
    }

    /**
     * The looser match used where replies carry no solution id.
     */
    private boolean isCurrentPlanCourse(long planId, long course_id) {
        if (courseInfo != null && courseInfo.plan != null) {
            if (courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == course_id)
                return true;
        }
        return false;
    }

    /**
     * Handles the face-complete message by marking the face verified and opening either the
     * clicked node or the next unread one. Any exception is printed and swallowed, including one
     * from a missing resource.
     */
    @Subscribe
    public void onEventMainThread(Message2 message) {
        try {
            if (null != message && message.code == Message2.CODE_FACE_COMPLETE) {
                faceVerified = true;
                if (currentNode != null) {
                    goToNode(currentNode);
                } else {
                    goToNextNode(courseResource.getNextReadNode(courseResource.getPlayNote()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With study done and train configured, the node is not used: memory challenges open the
     * memory screen and the other types open their train content. Otherwise the browser opens at
     * the node with the given record flag.
     */
    private void openBrowser(CourseChapterNodeEn chapterNodeEn, boolean record) {
        if (courseResource != null && courseResource.pass_way != null
                && courseResource.pass_way.hasFinishStudy()
                && courseResource.pass_way.hasPassConfig()) {

            // 非记忆挑战，打开能力提升
            if (courseResource.pass_way.getPass_type() != CourseChallengeEn.PASS_TYPE_MEMORY) {
                openCourseContent();
                return;
            }

            doMemoryExercise();

        } else if (courseResource != null) {
            BrowserHomeActivity.launch(this, courseInfo, courseResource, chapterNodeEn, record, (faceVerified && !courseFinished), needFaceCheck);
        }
    }

    /**
     * Scene and practice types open their screens only after study is finished and otherwise show
     * a toast. Every other type opens the browser at getNextReadNode applied twice, starting from
     * null.
     */
    private void openCourseContent() {
        final CourseChallengeEn resource = courseResource == null ? null
                : courseResource.pass_way;

        if (courseInfo != null && courseResource != null && resource != null) {

            int passType = resource.getPass_type();
            if (passType == CourseChallengeEn.PASS_TYPE_SCENE) {
                if (resource.hasFinishStudy()) {
                    // 进入在线考试列表
                    CourseSceneListActivity.launch(this, courseResource.pass_way, courseInfo, courseResource);
                } else {
                    ToastUtil.showToast(this, getString(R.string.please_complete_study_course));
                }

            } else if (passType == CourseChallengeEn.PASS_TYPE_PRACTICE) { // 练习
                if (resource.hasFinishStudy()) {
                    CoursePracticeActivity.launch(this, courseInfo, courseResource);
                } else {
                    ToastUtil.showToast(this, getString(R.string.please_complete_study_course));
                }

            } else { // 其他类型直接打开学习
                // 获取学习到第几个节点
                CourseChapterNodeEn node = courseResource.getNextReadNode(null);
                BrowserHomeActivity.launch(this, courseInfo, courseResource, courseResource.getNextReadNode(node), false,
                        (faceVerified && !courseFinished), needFaceCheck);
            }

        }

    }

    /**
     * Opens the memory detail screen only after study is finished; otherwise it does nothing.
     */
    public void doMemoryExercise() {

        final CourseChallengeEn resource = courseResource == null ? null
                : courseResource.pass_way;

        if (resource == null) {
            return;
        }

        // 触发学习
        if (resource.hasFinishStudy()) {
            CourseMemoryDetailActivity.launch(this, courseInfo, courseResource);
        }

    }

    // 下载、考试、练习等事件
    private EventObserver eventListener = new EventObserver() {
        // The ids arrive as strings defaulting to "0" and are parsed with Long.valueOf, which
        // throws NumberFormatException for non-numeric text.
        @Override
        public void onCourseZipDownloadDelete(ApiResponse response) {
            String planId = response.extras.getString("planId", "0");
            String solutionId = response.extras.getString("solutionId", "0");
            String courseId = response.extras.getString("courseId", "0");

            if (isCurrentCourse(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(courseId))) {
                if (descFragment != null) {
                    descFragment.showDownloadIdle();

                }

            }
        }

        // Matches on plan, solution and quiz id as strings, not on course id. It needs
        // courseInfo.plan and pass_way loaded, then reloads and marks the course finished locally.
        @Override
        public void onExamFinish(ApiResponse response) {
            String planId = response.extras.getString("planId", "0");
            String solution_id = response.extras.getString("solutionId", "0");
            String quizId = response.extras.getString("examId", "0");

            if (planId.equals(String.valueOf(courseInfo.plan.getId())) && solution_id.equals(String.valueOf(courseInfo.getSolution_id())) && courseResource.pass_way.getQuiz() != null
                    && quizId.equals(String.valueOf(courseResource.pass_way.getQuiz().id))) {// 判断当前页面是当前引用课程，则进行页面刷新

                reloadCourseData();

                // 通知本地更新完成状态
                DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(6);
                downloadManager.fireCourseFinish(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
            }
        }

        // Not filtered by course: any practice finish with result data shows a reward and marks
        // the held challenge complete. It passes the reply's own ids on to the download manager
        // and the certificate request.
        @Override
        public void onPracticeCourseFinish(ApiResponse<PracticeResultData> response) {
            PracticeResultData resultData = response.data;
            long planId = response.extras.getLong("planId", 0);
            long solutionId = response.extras.getLong("solutionId", 0);
            long courseId = response.extras.getLong("courseId", 0);

            if (resultData == null) {
                return;
            }

            MicroReportInfo info = new MicroReportInfo();
            info.coin = resultData.coin;
            info.exp = resultData.exp;
            info.rank = resultData.rank;
            info.courseInfo = courseInfo;

            showReward(info);

            final CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;

            if (challenge != null) {
                challenge.setPass_state(2);
                challenge.setRead_state(7);
            }

            // 更新课程状态
            DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(6);
            downloadManager.fireCourseFinish(planId, solutionId, courseId);

            reqCertTemp(planId);

        }

        @Override
        public void onCourseZipDownloadSuccess(String courseId) {
            // The boxed Long from the string id is unboxed for a numeric comparison with the
            // course id.
            if (courseInfo != null && Long.valueOf(courseId) == courseInfo.getCourse_id()) {
                if (descFragment != null) {
                    descFragment.onDownloadCancelled();
                }
            }

        }

        @Override
        public void onCourseZipDownloadFail(String courseId, int errorCode) {
            // A failed download for this course tells the description fragment to show its stopped
            // state.
            if (courseInfo != null) {
                if (Long.valueOf(courseId) == courseInfo.getCourse_id()) {
                    if (descFragment != null) {
                        descFragment.onDownloadStopped();
                    }
                }
            }
        }

    };

    /**
     * When the complete status needs an update, back always leaves. Otherwise a visible reward
     * panel is closed first, and a second press leaves.
     */
    @Override
    public void onBackPressed() {
        if (courseInfo != null && courseInfo.need_update_complete_status) {
            super.onBackPressed();
        } else {
            if (popupPanel != null && popupPanel.isCaptureVisible()) {// 先关闭微报告弹层
                popupPanel.close();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Only records the flag; the certificate dialog is shown on the next successful
     * respGetCertTemp once it is true.
     */
    public void setReportClose(boolean close) {
        reportClosed = close;
    }

    /**
     * Returns null until a certificate reply has built the dialog.
     */
    public CertDialog getCertDialog() {
        return certDialog;
    }

}
