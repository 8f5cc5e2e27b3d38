/*
 * Runs one course study session. It reads the course info, chapter tree and starting node id from
 * the launch bundle, turns each node into a BrowserEvent, and shows it in a browser fragment
 * chosen by node type, caching one fragment per type and hiding or showing them. A node is
 * normally opened through reqGetPlanNode, the courseListener response, dispatchNode, an open*Node
 * method, startNodeFragment and showNodeFragment, and fragments read state back through the query*
 * callbacks. Completion goes through reportCourseFinished, markChapterNodeRead and
 * respPutChapterNodeRead. Random timed face verification, a per-second face collection timer and
 * an alarm-driven heartbeat chain run alongside playback.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.remote.ApiResponseRouter;
import app.remote.EventObserver;
import app.remote.LearnRateObserver;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.StudyApiObserver;
import app.remote.StudyManager;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.BaseResponse;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.IdCardEn;
import com.jalvidor.base.common.entity.LearnRateResult;
import com.jalvidor.base.common.entity.LoginResponseEn;
import com.jalvidor.base.common.entity.ResultEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.receiver.FjrstHeartbeatReceiver;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseExerciseEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.ui.BrowserHomeTopMenuView;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.WebLink;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.ChapterFragment;
import com.jalvidor.base.ui.fragment.browser.BaseBrowserFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserBreakPracticeWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserExamPaperWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment;
import com.jalvidor.base.ui.fragment.browser.BrowserKetongyunFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserSurveyWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserZhongouFragment;
import com.jalvidor.base.ui.fragment.browser.GalleryFragment;
import com.jalvidor.base.ui.fragment.browser.NetErrorFragment;
import com.jalvidor.base.ui.fragment.browser.PdfFragment;
import com.jalvidor.base.ui.fragment.browser.VideoPlayFragment;
import com.jalvidor.base.ui.fragment.browser.WebBrowserFragment;
import com.jalvidor.base.view.CheckIdentityDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.NewToast;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.lib.util.notchlib.INotchScreen;
import com.jalvidor.lib.util.notchlib.NotchScreenManager;
import com.jalvidor.ms.R;

import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;

import app.download.DownloadController;
import app.download.DownloadTask;
import app.event.HeartbeatMessage;
import app.event.Message2;
import app.helper.AppForegroundChecker;
import app.offline.db.CourseDownloadInfo;
import app.offline.db.OfflineCourseChapter;
import app.offline.db.OfflineCourseClassList;
import app.speech2.SpeechManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.helper.MessageDialog;
import app.helper.PrefStore;
import app.helper.StatisticsReporter;

/**
 * Acts as the host for every callback interface it implements. Fragments report progress,
 * completion, full-screen and orientation requests here, and read the current event, course info
 * and chapter tree back through the query methods, so the fields below are the single place that
 * state is kept.
 */
public class BrowserHomeActivity extends TitlebarActivity
        implements ChapterFragment.ChapterDelegate, BaseBrowserFragment.BrowserCallback, NetErrorFragment.Delegate, View.OnClickListener, BrowserHomeTopMenuView.BrowserTopMenuCallback, WebBrowserFragment.BrowserHost {
    public static final String TAG = "BrowserHomeActivity";
    /**
     * Passed to getSupervisionToken whenever a heartbeat or check-code response carries code 410,
     * so the token is requested again under this mode.
     */
    public static final int ASK_FACE_COLLECT = 3;
    private RemoteDataManager learningManager;
    /**
     * Keyed by node type, with audio folded into the video key by getFragmentByType and by both
     * append calls. Each key holds at most one instance; append on an existing key replaces it,
     * which is how a recreated H5 fragment takes over the slot.
     */
    private SparseArray<BaseBrowserFragment> fragmentsByType = new SparseArray<>();
    /**
     * Both overlay flags decide whether the course must be paused. The fragment is paused only
     * when neither overlay is already up, so opening a second overlay does not pause twice.
     */
    private boolean netErrorShowing = false;
    private boolean topMenuShowing = false;
    /**
     * Read from the bundle key is_record_time. It is passed into every new fragment. When it is
     * true, pass_state_submit from the server is forced to false, setReadEnd receives false, and
     * leaving an unread node finishes without the unfinished dialog.
     */
    private boolean recordTimeEnabled = false;
    private boolean faceVerificationEnabled = false;
    private NetErrorFragment networkErrorFragment;
    /**
     * Cleared when a face-complete-finish event arrives, so onResume does not run the random check
     * while the activity is closing.
     */
    private boolean resumable = true;
    private TextView screenLockView = null;
    private TextView nextNodeView = null;
    private Button challengeButton = null;
    private boolean configurationLocked = false;
    /**
     * Two mask images: updateMaskBackground uses the first when the value it receives equals
     * Configuration.ORIENTATION_LANDSCAPE, and the alternate one otherwise.
     */
    private int maskResId = 0;
    private int maskResIdAlt = 0;
    private ImageView maskLayout;
    private ImageView addNotesButton;

    private ApiResponseRouter courseListener = new ApiResponseRouter() {
        // All toasts from course responses go through here, so nothing is shown while the target
        // node is a DDI-player H5 node.
        private void toast(int resId) {
            if (isDdiPlayerNode()) {
                return;
            }
            ToastUtil.showToast(BrowserHomeActivity.this, getString(resId));
        }

        // Serves two kinds of chapter-list request, told apart by extras. With refreshCatalog set,
        // it only replaces courseResource and redraws the menu. With askType checkExitStatus, it
        // is the second half of onBackPressed and decides whether leaving is allowed.
        @Override
        public void respGetCourseChapters(boolean success, ApiResponse<CourseTrainAndChapterEn> result) {
            if (success) {
                CourseTrainAndChapterEn newCourse = result.data;

                boolean isRefreshOnly = result.extras.getBoolean("refreshCatalog");
                if (isRefreshOnly) {
                    if (result.data != null)
                        courseResource = newCourse;

                    if (null != topMenuView)
                        topMenuView.refreshMenu();

                    return;
                }

                String askType = result.extras.getString("askType");
                // The exit check only acts when the current node submits its pass state. It then
                // looks the node up by id in the fresh chapter list. If the server still reports
                // it unread, the unfinished dialog appears; otherwise the activity closes. The
                // break leaves only the inner loop.
                if ("checkExitStatus".equals(askType)) {
                    // 判断是否已经学完
                    if (currentNode.getPassStateSubmit()) {
                        if (newCourse.getChapters() != null) {
                            for (CourseChapterDataEn dataEn : newCourse.getChapters()) {
                                for (CourseChapterNodeEn node : dataEn.getChapter_nodes()) {
                                    if (node.getChapter_node_id() == currentNode.getChapter_node_id()) {
                                        toggleProgress(false);
                                        if (node.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD) {
                                            showUnfinishedDialog();
                                        } else {
                                            finish();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            } else if (result != null && "checkExitStatus".equals(result.extras.getString("askType"))) {
                finish();
            }
        }

        @Override
        public void respGetKetongyunUrl(boolean success, WebLink webLink) {
            if (currentFragment instanceof BrowserKetongyunFragment) {
                ((BrowserKetongyunFragment) currentFragment).respGetKetongyunUrl(success, webLink);
            }
        }

        // Responses for a video or audio target go straight to the VideoPlayFragment. For any
        // other node, the server's url, read seconds and pass flag are copied onto targetNode
        // before dispatchNode opens it. After onChapterNodeClicked has already dispatched the same
        // node, this second dispatch takes the refresh path.
        @Override
        public void respGetPlanNode(boolean success, ApiResponse<CourseExerciseEn> result) {
            if (targetNode != null && (targetNode.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO || targetNode.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO)) {
                ((VideoPlayFragment) currentFragment).onExerciseLoaded(success, result);
                return;
            }
            if (success) {
                CourseExerciseEn data = result.data;
                targetNode.setNode_url(data.node_url);
                targetNode.setAlready_read_time(data.already_read_time);
                // With time recording on, the pass flag is always stored as false whatever the
                // server says, which keeps the H5 pass-state paths in onBackPressed and
                // reportCourseFinished out of use.
                targetNode.setPass_state_submit(!recordTimeEnabled && data.pass_state_submit);
                if (currentEvent != null) {
                    // The read seconds are copied onto the live event as well, so a fragment that
                    // is already showing this event sees the server value after refreshView.
                    currentEvent.pageCount = data.already_read_time;
                }
                dispatchNode(targetNode);
            } else {
                // A failed request after the activity has begun closing is dropped without a
                // toast.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                Toast.makeText(BrowserHomeActivity.this, getString(R.string.net_gardanex_retry), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void respPutChapterNodeRead(boolean success, ApiResponse<ChapterReadEn> result) {
            // check whether is this activity's node -- mark callback request
            long plan_id = result.extras.getLong("planId", 0);
            long solution_id = result.extras.getLong("solutionId", 0);
            long course_id = result.extras.getLong("courseId", 0);
            long node_id = result.extras.getLong("nodeId", 0);
            if (!isCurrentCourse(plan_id, solution_id, course_id))
                return;

            if (success) {
                // The node is looked up by the id echoed back. If that id is not found in the
                // tree, the current node is used instead.
                CourseChapterNodeEn readNode = courseResource.getNodeById((int) node_id);
                if (readNode == null)
                    readNode = currentNode;
                // Marks the node read in memory and in the downloaded offline copy, then recounts
                // chapter read totals before the pass-way figures below are read.
                readNode.setHas_read(1);
                markNodeReadLocally(readNode);
                courseResource.calculateReadCount();
                // Only when the confirmed node is the one on screen is its event flagged finished
                // and the fragment told about it; a late response for an earlier node leaves the
                // current fragment alone.
                if (readNode.equals(currentNode)) {
                    currentEvent.finished = true;
                    currentFragment.notifyCourseFinish(true);
                }
                onFullScreen(false, true);

                ChapterReadEn data = result.data;

                // A read_state other than 2 means the course as a whole is not done yet. The user
                // gets the node-complete toast and the next-node button is redrawn, since a read
                // node may now allow moving on in an ordered course.
                if (data.read_state != 2) {
                    toast(R.string.complete_node_content);
                    onFullScreen(false, true);
                    refreshNavigateStatus(nextNodeView);
                } else {
                    // A pass type of -1, or a pass_state other than 1, ends here with only the
                    // all-content toast and no challenge button.
                    if (courseResource.getPass_way().getPass_type() == -1 || data.pass_state != 1) {
                        toast(R.string.complete_all_content);
                    } else {
                        // First completion of the course: read_state becomes 2, saved video and
                        // document positions are reset by clearCourseCache, and the challenge
                        // button appears. Pressing that button only finishes the activity.
                        if (!courseResource.pass_way.hasFinishStudy()) {
                            courseResource.pass_way.setRead_state(2);
                            clearCourseCache();
                            onFullScreen(false, true);
                            toast(R.string.complete_all_content);

                            challengeButton.setVisibility(View.VISIBLE);
                        } else {
                            // Repeat study of an already finished course. When every chapter is
                            // read, the finish count goes up by one and saved positions are
                            // cleared. Otherwise a percentage is built with integer division; for
                            // example 7 of 10 chapters read gives percent 70 and unlearn 3, and 2
                            // of 3 gives 66.
                            int total = courseResource.getPass_way().getChapter_count();
                            int read = courseResource.getPass_way().getChapter_read_count();
                            String toast = "";
                            int percent = 100;
                            int unlearn = 0;

                            if (total == read) {
                                int learn_num = courseResource.getPass_way().getFinish_learn_num() + 1;
                                toast = getResources().getQuantityString(R.plurals.complete_times_practice, learn_num, learn_num);
                                courseResource.getPass_way().setFinish_learn_num(learn_num);
                                onFullScreen(false, true);
                                clearCourseCache();
                            } else {
                                percent = courseResource.getPass_way().getChapter_read_count() * 100 / courseResource.getPass_way().getChapter_count();
                                unlearn = courseResource.getPass_way().getChapter_count() - courseResource.getPass_way().getChapter_read_count();
                                toast = getResources().getQuantityString(R.plurals.un_practice_course, unlearn, unlearn);
                            }

                            if (!TextUtils.isEmpty(toast) && !isDdiPlayerNode()) {
                                NewToast.makeText(BrowserHomeActivity.this, percent, unlearn + "", toast, 0).show();
                            }

                        }
                    }
                }
            } else {
                // A failed read-mark tells the fragment so and records the node in previousNode.
                // onBackPressed then lets the user leave this node without the unfinished dialog.
                currentFragment.notifyCourseFinish(false);
                previousNode = currentNode;
            }
        }

        @Override
        public void respFaceRecognitionUpload(boolean success, ApiResponse<Void> result) {

        }

        @Override
        public void respPostFjrstToken(boolean success, LoginResponseEn loginResponseEn) {
            // The token is only taken when every level of the response is present. It is stored
            // for the heartbeat and study-end requests and handed to the identity dialog. This
            // relies on faceCollectDialog having been built by startHeartbeat.
            if (success && loginResponseEn != null && loginResponseEn.data != null && loginResponseEn.data.access_token != null) {
                accessToken = loginResponseEn.data.access_token;
                faceCollectDialog.setPhoneNumber(accessToken);
                // A type-2 token starts a study-log query instead of a heartbeat. The train id is
                // the plan id when it is positive, and otherwise the current time in milliseconds.
                if (loginResponseEn.type == 2) {//结束上报
                    String timeNow = System.currentTimeMillis() + "";
                    String trainId = timeNow;
                    if (courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0) {
                        trainId = String.valueOf(courseInfo.plan.getId());
                    }
                    faceHeartbeatManager.requestStudyLog(accessToken, 1, 20, String.valueOf(courseInfo.getCourse_id()), trainId);
                } else {
                    scheduleHeartbeat();
                }

            }
        }

    };

    /**
     * Passes PDF and MP3 encode or decode results on only when the fragment on screen can use
     * them. A result that arrives after the user has moved to another node type is dropped.
     */
    private EventObserver fileListener = new EventObserver() {

        @Override
        public void onEncodePdf(ApiResponse<File> response) {
            if (currentFragment instanceof PdfFragment) {
                ((PdfFragment) currentFragment).onDocumentEncoded(response);
            }
        }

        @Override
        public void onDecodePdf(ApiResponse<File> response) {
            if (currentFragment instanceof PdfFragment) {
                ((PdfFragment) currentFragment).onDocumentLoaded(response);
            }
        }

        @Override
        public void onEncodeMp3(ApiResponse<File> response) {
            if (currentFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) currentFragment).onEncodeResult(response);
            }
        }

        @Override
        public void onDecodeMp3(ApiResponse<File> response) {
            if (currentFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) currentFragment).onDecodeResult(response);
            }
        }
    };

    /**
     * The learn-rate result goes to a Zhongou fragment if one is showing. Separately, a
     * study_status of 2 reports the current node finished; reportCourseFinished lets pass-state H5
     * nodes through only when the target is a Zhongou node.
     */
    private LearnRateObserver learnRateListener = new LearnRateObserver() {
        @Override
        public void onLearnRateOpened(boolean success, LearnRateResult result) {
            if (currentFragment instanceof BrowserZhongouFragment) {
                ((BrowserZhongouFragment) currentFragment).respPostLearnRate(success, result);
            }
            if (success) {
                if (result != null && result.result != null) {
                    if (result.result.study_status == 2) {
                        reportCourseFinished(currentNode); // 当课件状态为学习完成时要上报
                    }
                }
            }
        }
    };

    private StudyApiObserver faceListener = new StudyApiObserver() {

        // A study log with at least one entry lets the heartbeat start. An empty or missing list
        // switches the identity dialog to mode 2 with the stored id card number and pauses the
        // course.
        @Override
        public void onStudyLog(boolean success, ResultEn resultEn) {
            if (success) {
                if (resultEn != null && resultEn.data != null && resultEn.data.size() > 0) {
                    scheduleHeartbeat();
                } else {
                    faceCollectDialog.setIdCardNumber(idCardNumber);
                    faceCollectDialog.showMode(2);
                    if (currentFragment != null) {
                        currentFragment.pauseCourse();
                    }
                }
            }
        }

        // Handles the same token response as respPostFjrstToken, with the same steps, for
        // responses delivered through this observer.
        @Override
        public void onToken(boolean success, LoginResponseEn loginResponseEn) {
            if (success && loginResponseEn != null && loginResponseEn.data != null && loginResponseEn.data.access_token != null) {
                accessToken = loginResponseEn.data.access_token;
                faceCollectDialog.setPhoneNumber(accessToken);
                if (loginResponseEn.type == 2) {//结束上报
                    String timeNow = System.currentTimeMillis() + "";
                    String trainId = timeNow;
                    if (courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0) {
                        trainId = String.valueOf(courseInfo.plan.getId());
                    }
                    faceHeartbeatManager.requestStudyLog(accessToken, 1, 20, String.valueOf(courseInfo.getCourse_id()), trainId);
                } else {
                    scheduleHeartbeat();
                }

            }
        }

        // Heartbeat result codes: 0 resumes the course, 1 shows dialog mode 3, pauses the course
        // and cancels the pending alarm, and 410 cancels the alarm and asks for a new token. Any
        // other code leaves the alarm as it is, and the next alarm sends another heartbeat.
        @Override
        public void onHeartbeat(boolean success, BaseResponse baseResponse) {
            if (success && baseResponse != null) {
                switch (baseResponse.code) {
                    case 0:
                        currentFragment.resumeCourse();
                        break;
                    case 1:
                        faceCollectDialog.showMode(3);
                        if (currentFragment != null) {
                            currentFragment.pauseCourse();
                        }
                        alarmManager.cancel(heartbeatIntent);
                        break;
                    case 410: {
                        learningManager.getSupervisionToken(ASK_FACE_COLLECT);
                        alarmManager.cancel(heartbeatIntent);
                        if (baseResponse.msg != null) {
                            ToastUtil.showToast(currentActivity, baseResponse.msg);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // A passed identity check dismisses the dialog and restarts the heartbeat. Code -1 shows
        // the failure toast only when a message came back, and 410 asks for a new token.
        @Override
        public void onCheckCode(boolean success, BaseResponse baseResponse) {
            if (success && baseResponse != null) {
                switch (baseResponse.code) {
                    case 0:
                        faceCollectDialog.dismiss();
                        ToastUtil.showToast(currentActivity, R.string.face_validation_success);
                        scheduleHeartbeat();
                        break;
                    case -1:
                        if (baseResponse.msg != null) {
                            ToastUtil.showToast(currentActivity, R.string.validate_failed);
                        }
                        break;
                    case 410: {
                        learningManager.getSupervisionToken(ASK_FACE_COLLECT);
                        ToastUtil.showToast(currentActivity, R.string.validate_failed);
                        break;
                    }
                }
            }
        }

        @Override
        public void onStudyEnd(boolean success, BaseResponse baseResponse) {
            super.onStudyEnd(success, baseResponse);
        }
    };

    /**
     * The fragment now on screen for the main node. A break exercise is shown over it without
     * replacing it, so resumeFromBreak can show it again.
     */
    private BaseBrowserFragment currentFragment;
    /**
     * Set only by a failed read-mark and cleared each time startNodeFragment runs, so it only ever
     * matches the node that was open when that failure happened.
     */
    private CourseChapterNodeEn previousNode;

    /**
     * Filled by either token response and sent with every heartbeat, study-log and study-end
     * request.
     */
    private String accessToken;
    private ViewGroup netErrorLayout;
    private BrowserHomeTopMenuView topMenuView;

    UserInfo2 userConfig;
    private FrameLayout loadingLayout;
    private ResponseDispatcher idCardListener = new ResponseDispatcher() {
        // An empty id card number shows dialog mode 1 and pauses the course until the user enters
        // one. A stored number asks for a token in mode 2, whose response moves the heartbeat
        // chain on.
        @Override
        public void onIdCardInfo(boolean success, IdCardEn idCardEn) {
            if (success && idCardEn != null) {
                if (StringUtils.isEmpty(idCardEn.idcard_number)) {
                    faceCollectDialog.showMode(1);
                    if (currentFragment != null) {
                        currentFragment.pauseCourse();
                    }
                } else {
                    idCardNumber = idCardEn.idcard_number;
                    learningManager.getSupervisionToken(2);
                }
            }

        }

        @Override
        public void onIdCardNumber(boolean success, int mode) {
            if (success) {
                learningManager.getSupervisionToken(1);
                faceCollectDialog.dismiss();
            }
        }

    };
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    /**
     * Message 1 gives orientation back to the sensor; onChangeScreenConfiguration sends it 3
     * seconds after a manual rotation. Message 2 enters full screen; scheduleFullScreenCheck sends
     * it after 5 seconds. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case 2:
                    onFullScreen(true, true);
                    break;
            }
            return false;
        }
    });
    private UserRequestManager heartbeatManager;
    /**
     * Playback seconds at which random face verification fires, stored as strings. They are kept
     * in preferences under a key built from user, course, plan, solution and chapter node ids, so
     * the same points survive restarts.
     */
    List<String> checkTimes = new ArrayList<>();
    /**
     * Set when a face-complete-success event arrives, and it keeps onResume from starting the
     * random check again.
     */
    private boolean faceRecheckPending = false;
    /**
     * Seconds counted in the current face collection cycle during this session. The task adds one
     * per tick and launchFaceCollectValidation resets it.
     */
    private int faceCollectTimerCount;
    /**
     * Collection interval in seconds; frequency is given in minutes, so a frequency of 5 gives
     * 300.
     */
    private int faceCollectIntervalSeconds;
    /**
     * Seconds of the cycle carried over from earlier sessions. The interval test adds it to the
     * timer count.
     */
    private int passTimeInCycle;
    private boolean faceCollectUploaded;
    private FaceCollectTask faceCollectTask;
    private String idCardNumber;
    private CheckIdentityDialog faceCollectDialog;
    private AlarmManager alarmManager;
    /**
     * Broadcast to FjrstHeartbeatReceiver that the alarm fires. It is built with
     * FLAG_UPDATE_CURRENT, so each startHeartbeat call updates the same pending intent rather than
     * adding another.
     */
    private PendingIntent heartbeatIntent;
    private StudyManager faceHeartbeatManager;
    /**
     * Cleared by the delayed check after onStop and set again in onStart. The H5 fragment is told
     * about each change.
     */
    private boolean inForeground = true;
    private Disposable timerSubscription;
    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn courseResource;
    private int targetNodeId;
    /**
     * The node whose fragment is on screen. targetNode is the node most recently asked for, and
     * the two differ while a node request is pending or after a network error.
     */
    private CourseChapterNodeEn currentNode;
    private CourseChapterNodeEn targetNode;
    /**
     * Event built for the node on screen; fragments read it through queryData. breakEvent is the
     * event for a break exercise, non-null only while one is being shown.
     */
    private BrowserEvent currentEvent;
    private BrowserEvent breakEvent;
    private boolean randomFaceVerificationEnabled;
    private NotchScreenManager notchScreenManager;

    /**
     * Runs 200 ms after onStop. When the whole app has gone to the background, rather than only
     * this screen, the flag is cleared and an H5 page is told it left the foreground.
     */
    private void checkAppForeground(Long aLong) throws Exception {
        if (!AppForegroundChecker.isAppForeground(this)) {
            FLog.d(TAG, "应用进入后台");
            inForeground = false;
            if (currentFragment instanceof BrowserH5Fragment) {
                ((BrowserH5Fragment) currentFragment).notifyH5Foreground(false);
            }
        }
    }

    private void showNetErrorFragment() {
        // The error fragment is added only once and then reused; only the layer's visibility
        // changes afterwards. commitAllowingStateLoss lets this run after the activity state has
        // been saved.
        if (networkErrorFragment == null) {
            networkErrorFragment = new NetErrorFragment();
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.add(R.id.fl_neterror_layout, networkErrorFragment);
            t.commitAllowingStateLoss();
        }
        showNetErrorLayer();
    }

    private void showTopMenu() {
        // The course is paused only if no overlay was already up. The chapter list is then
        // requested again so the menu reflects the latest read states before it is drawn.
        if (!topMenuShowing && !netErrorShowing) {
            if (null != currentFragment)
                currentFragment.pauseCourse();
        }
        if (null != topMenuView) {
            reportLearnStatus(true, "");
            topMenuView.refreshMenu();
            topMenuView.setVisibility(View.VISIBLE);
            topMenuShowing = true;
        }
    }

    private void showNetErrorLayer() {
        // With no overlay up, the course is paused. When the menu is up, it is closed with
        // isToggled false, which leaves the course paused beneath the error layer.
        if (!topMenuShowing && !netErrorShowing) {
            if (currentFragment != null)
                currentFragment.pauseCourse();
        } else {
            if (topMenuShowing)
                closeMenu(false);
        }
        networkErrorFragment.refreshTitle();
        netErrorLayout.setVisibility(View.VISIBLE);
        netErrorShowing = true;
    }

    private void dispatchNode(CourseChapterNodeEn node) {
        // Sets targetNode first so the isDdi/isZhongou/isKetongyun checks used during fragment
        // creation look at this node. When the node is already on screen with an event, the
        // fragment is only refreshed. Node types not listed in the switch are ignored.
        if (node == null)
            return;

        targetNode = node;
        breakEvent = null;
        if (currentEvent != null && currentFragment != null && currentNode.equals(node)) {
            // close menu
            if (topMenuShowing)
                closeMenu(false);
            // just start (redirect) current fragment
            currentFragment.refreshView();
            showRecommendTime(node, currentFragment);
            return;
        }

        switch (node.getNode_type()) {
            case CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO:
                openVideoNode(node, false);
                break;

            case CourseChapterNodeEn.COURSE_WARE_TYPE_DOC:
                openPdfNode(node);
                break;

            case CourseChapterNodeEn.COURSE_WARE_TYPE_QUIZ:
                openPracticeNode(node);
                break;

            case CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO:
                openVideoNode(node, true);
                break;

            case CourseChapterNodeEn.COURSE_WARE_TYPE_IMAGE:
                openGalleryNode(node);
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_H5:
                openH5Node(node);
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_SURVEY:
                openSurveyNode(node);
                break;
            default:
                break;
        }
    }

    private void openVideoNode(CourseChapterNodeEn node, boolean isAudio) {
        openVideoNode(node, "", isAudio);
    }

    /**
     * A finished download holding the node's file is played from disk as source 2. Otherwise the
     * url is streamed as source 1, except in offline mode, where the user gets a toast and nothing
     * opens. The event is only built when a plan is present, so without one nothing happens.
     */
    private void openVideoNode(CourseChapterNodeEn node, String extra, boolean isAudio) {
        File file = getFile(node.node_zip_name);
        String nodeUrl = node.getNode_url();
        int source;
        // 1: 在线播放, 2: 本地文件
        if (file != null && file.exists()) {
            nodeUrl = file.getAbsolutePath();
            source = 2;
        } else {
            if (AppRuntime2.isOfflineMode()) {
                ToastUtil.showToast(this, R.string.file_not_exist);
                return;
            }
            source = 1;
        }
        if (courseInfo != null && courseInfo.plan != null) {
            // Drag permission and the face recognition flag are always read from the first
            // chapter, whichever chapter holds this node.
            currentEvent = new BrowserEvent(nodeUrl, String.valueOf(node.getChapter_node_id()), node.getNode_name(), source, extra,
                    String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getSolution_id()),
                    String.valueOf(courseInfo.getCourse_id()), courseInfo.getCourse_name(), isAudio, node.getHas_read() == CourseChapterNodeEn.STATUS_READ, node,
                    courseInfo.course_version,
                    courseResource.getChapters().get(0).isFirst_learn_allow_drag(), false,
                    node.getAlready_read_time(), courseResource.getChapters().get(0).has_face_recognition);
            startNodeFragment(node);
        }
    }

    private void openPdfNode(CourseChapterNodeEn node) {
        // Uses the plan the course was completed in when there is one, and otherwise the current
        // plan. Other node types choose their plan the same way.
        Plan plan = courseInfo.completed_in_plan;
        if (plan == null) {
            plan = courseInfo.plan;
        }
        File file = getFile(node.node_zip_name);
        // If building the event throws, for example over a bad local file, that file is deleted
        // and the user is asked to download it again.
        try {
            currentEvent = new BrowserEvent(file, plan.getId(), courseInfo.getSolution_id(),
                    "" + courseInfo.getCourse_id(), node.getNode_name(), "" + node.getChapter_node_id(), node.getNode_url(),
                    node.getHas_read() == CourseChapterNodeEn.STATUS_READ, PdfFragment.userRecordKey(this, courseInfo.getCourse_id(), node.getChapter_node_id()), node, false,
                    node.getPass_time(), node.getAlready_read_time());
            startNodeFragment(node);
        } catch (Exception e) {
            Toast.makeText(this, R.string.file_error_re_download, Toast.LENGTH_LONG).show();
            if (file != null) {
                file.delete();
            }
        }
    }

    private void openPracticeNode(CourseChapterNodeEn node) {
        BrowserEvent event = new BrowserEvent((int) courseInfo.plan.getId(), (int) courseInfo.getSolution_id(), node.getChapter_node_id(),
                node.getNode_name(), courseInfo.getCourse_id(), node.getHas_read() == CourseChapterNodeEn.STATUS_READ);
        currentEvent = event;
        startNodeFragment(node);
    }

    private void openGalleryNode(CourseChapterNodeEn node) {
        // The gallery gets a single uri: the downloaded file when it exists, otherwise the online
        // url, with the same offline-mode refusal as video.
        ArrayList<Uri> uris = new ArrayList<>();
        File file = getFile(node.node_zip_name);
        if (file != null && file.exists()) {
            uris.add(Uri.fromFile(file));
        } else {
            if (AppRuntime2.isOfflineMode()) {
                ToastUtil.showToast(this, getString(R.string.file_not_exist));
                return;
            }
            uris.add(Uri.parse(node.getNode_url()));
        }
        Plan plan = courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan : courseInfo.plan;
        currentEvent = new BrowserEvent(uris, plan.getId(), courseInfo.getSolution_id(), node.getChapter_node_id(),
                node.getHas_read() == CourseChapterNodeEn.STATUS_READ, node.getNode_name(), "" + courseInfo.getCourse_id(), node, false, node.getPass_time(),
                node.getAlready_read_time(), courseResource.getChapters().get(0).has_face_recognition);
        startNodeFragment(node);
    }

    private void openSurveyNode(CourseChapterNodeEn node) {
        // Opens only when both the course info and the chapter tree are present. The chapter id
        // comes from looking up the tree by chapter node id.
        if (courseInfo != null && courseResource != null) {
            Plan plan = courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan : courseInfo.plan;
            String planId = String.valueOf(plan.getId());
            currentEvent = new BrowserEvent(node.getNode_name(), planId, String.valueOf(courseInfo.getSolution_id()),
                    String.valueOf(courseInfo.getCourse_id()),
                    String.valueOf(courseResource.getChapterIdByChapterNodeId(node.getChapter_node_id())),
                    String.valueOf(node.getChapter_node_id()), String.valueOf(node.getNode_id()));
            startNodeFragment(node);
        }
    }

    /**
     * Returns null when no fragment has been made for the type yet, which is how callers decide to
     * create one.
     */
    private BaseBrowserFragment getFragmentByType(int node_type) {
        int key = node_type;
        // 音频和视频共用同一个fragment
        if (key == CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO)
            key = CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO;

        return fragmentsByType.get(key);
    }

    private void startNodeFragment(CourseChapterNodeEn node) {
        // Clearing previousNode here means a failed read-mark only exempts the node that was open
        // when it failed.
        previousNode = null;
        BaseBrowserFragment fragment;
        boolean isNewFragment = false;

        fragment = getFragmentByType(node.getNode_type());
        // All H5 variants share one key. When the cached fragment is a BrowserH5Fragment, a
        // ketongyun make method on either the new node or the current node forces a new instance,
        // which then replaces the cached one.
        if (fragment instanceof BrowserH5Fragment) {
            isNewFragment = fragment == null || ("ketongyun".equals(node.getMake_method())) || ("ketongyun".equals(currentNode.getMake_method()));
        } else {
            isNewFragment = fragment == null;
        }

        if (isNewFragment) {
            fragment = createFragment(node.getNode_type());
        }

        // The window flag follows each fragment's own need, so moving between node types turns
        // hardware acceleration on or off.
        if (fragment.needHardwareAcceleration()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        showNodeFragment(node, fragment, isNewFragment);
        // Runs after every node switch. When the human society switch is on, it pauses the course
        // and restarts the identity and heartbeat chain.
        startHeartbeat();
    }

    /**
     * Builds a fragment for the type using the current flags. A video-practice fragment is only
     * made while a break event is set, and unknown types give null. The H5 variant is chosen from
     * targetNode, which dispatchNode has just set.
     */
    private BaseBrowserFragment createFragment(int node_type) {
        BaseBrowserFragment fragment;
        switch (node_type) {
            case CourseChapterNodeEn.COURSE_WARE_TYPE_DOC:
                fragment = PdfFragment.newInstance(recordTimeEnabled);
                break;

            case CourseChapterNodeEn.COURSE_WARE_TYPE_QUIZ:
                fragment = BrowserExamPaperWebFragment.newInstance(recordTimeEnabled);
                break;

            case CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO:
            case CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO:
                // Random face collection on video follows the course's face_collect setting, apart
                // from the random verification flag from the bundle.
                boolean israndom = courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled;
                fragment = VideoPlayFragment.newInstance(recordTimeEnabled, randomFaceVerificationEnabled, israndom);
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_SURVEY:
                fragment = BrowserSurveyWebFragment.newInstance(recordTimeEnabled);
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_IMAGE:
                fragment = GalleryFragment.newInstance(recordTimeEnabled);
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO_PRACTICE:
                if (breakEvent != null) {
                    fragment = BrowserBreakPracticeWebFragment.newInstance();
                } else {
                    fragment = null;
                }
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_H5:
                if (isDdiPlayerNode()) {
                    fragment = WebBrowserFragment.newInstance(recordTimeEnabled);
                } else if (isZhongouNode()) {
                    fragment = BrowserZhongouFragment.newInstance(recordTimeEnabled);
                } else if (isKetongyunNode()) {
                    fragment = BrowserKetongyunFragment.newInstance(recordTimeEnabled);
                } else {
                    fragment = BrowserH5Fragment.newInstance(recordTimeEnabled);
                }
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    private void openH5Node(CourseChapterNodeEn node) {
        Plan plan = courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan : courseInfo.plan;
        BrowserEvent event = new BrowserEvent(
                node.getNode_url(),
                node.getNode_name(),
                node.getHas_read() == CourseChapterNodeEn.STATUS_READ,
                node.isShareable(),
                node.getPass_time(),
                plan.getId(),
                courseInfo.getSolution_id(),
                courseInfo.getCourse_id(),
                node.getChapter_node_id(),
                node.getAlready_read_time(),
                node.getPassStateSubmit(),
                node.getMake_method(),
                node);

        currentEvent = event;
        startNodeFragment(node);
    }

    /**
     * All three H5 variant checks look at targetNode, not currentNode, so they describe the node
     * being opened.
     */
    private boolean isDdiPlayerNode() {
        return targetNode != null && targetNode.isDDIPlayerStyle() && targetNode.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_H5;
    }

    private boolean isZhongouNode() {
        return targetNode != null && targetNode.isZhongouCourse() && targetNode.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_H5;
    }

    private boolean isKetongyunNode() {
        return targetNode != null && targetNode.isKetongyunCourse() && targetNode.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_H5;
    }


    /**
     * New fragments are registered, the old one is paused and hidden, and the new one is added. A
     * cached fragment of the same class is resumed for the same node or refreshed for a new one. A
     * cached fragment of another class is shown, and refreshed only if it is already added.
     */
    private void showNodeFragment(CourseChapterNodeEn node, BaseBrowserFragment fragment, boolean isNewFragment) {
        int node_type = node.getNode_type();

        if (isNewFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragmentsByType.append(node_type == CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO ? CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO : node_type, fragment);

            if (currentFragment != null) {
                currentFragment.pauseCourse();
                transaction.hide(currentFragment);
            }

            transaction.add(R.id.fl_browser_content, fragment);
            transaction.commitAllowingStateLoss();
        } else if (fragment.getClass() == currentFragment.getClass()) {
            if (node.equals(currentNode)) {
                fragment.resumeCourse();
                FLog.d("课程学习", "showNodeContent");
            } else {
                // currentNode must change before refreshView, because the fragment reads its title
                // and event back through queryTitle and queryData.
                currentNode = node;
                fragment.refreshView();
            }
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (currentFragment != null) {
                currentFragment.pauseCourse();
                transaction.hide(currentFragment);
            }

            transaction.show(fragment);
            transaction.commitAllowingStateLoss();

            if (fragment.isAdded()) {
                fragment.refreshView();
            }
        }

        // Runs the queued transaction at once, so the fragment is attached before the screen,
        // navigation and recommended-time calls below touch it.
        fragmentManager.executePendingTransactions();

        currentFragment = fragment;
        currentNode = node;

        refreshNavigateStatus(nextNodeView);

        // Opening a node clears both overlays. The menu is closed without resuming, since the new
        // fragment has already been started.
        if (topMenuShowing) {
            closeMenu(false);
        }

        if (netErrorShowing) {
            hideNetErrorLayer();
        }

        adjustScreenForFragment(fragment);

        if (fragment instanceof BrowserExamPaperWebFragment || fragment instanceof BrowserSurveyWebFragment) {
            setNavigationVisible(false);
        } else {
            setNavigationVisible(true);
        }

        showRecommendTime(node, fragment);
    }

    /**
     * Does nothing while the mask is hidden, so a rotation only changes the image of a visible
     * mask.
     */
    private void updateMaskBackground(int configuration) {
        if (maskLayout != null && maskLayout.getVisibility() == View.VISIBLE) {
            if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
                maskLayout.setBackgroundResource(maskResId);
            } else {
                maskLayout.setBackgroundResource(maskResIdAlt);
            }
        }
    }

    /**
     * Break practice, exam and survey fragments are forced into portrait; any other fragment gets
     * screenOrientation. setScreenConfiguration overwrites that field, so the value used is
     * whatever orientation was requested last.
     */
    private void adjustScreenForFragment(BaseFragment fragment) {
        if (fragment instanceof BrowserBreakPracticeWebFragment || fragment instanceof BrowserExamPaperWebFragment || fragment instanceof BrowserSurveyWebFragment) {
            setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setScreenConfiguration(screenOrientation);
        }
    }

    private void initEventBusAndSensor() {
        // EventBus registration here is undone in onDestroy. The tenant flag picks sensor rotation
        // or fixed portrait as the starting orientation.
        EventBus.getDefault().register(this);
        boolean tenantBoolean = PrefStore.getInstance().getTenantBoolean("key_video_sensor");
        if (tenantBoolean) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Restores the seconds accumulated in the current cycle and the upload flag for this plan
     * task. Both are keyed by plan_task_id, so they survive across sessions. onDestroy writes
     * faceCollectTimerCount plus passTimeInCycle back under the same key.
     */
    private void initFaceCollect() {
        // Skipped entirely when the user has face recognition turned off; faceCollectTask then
        // stays null and the schedule and cancel calls do nothing.
        if (!UserInfo2.getInstance(BrowserHomeActivity.this).isIs_open_face_recognition())
            return;
        if (courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled) {
            passTimeInCycle = PrefStore.getInstance().
                    getTenantInt("key_face_collect_plan_task_learn_time_" +
                            courseInfo.face_collect.plan_task_id);
            faceCollectUploaded = PrefStore.getInstance().
                    getTenantBoolean("key_face_collect_has_upload_" +
                            courseInfo.face_collect.plan_task_id, false);
            // For example, a frequency of 10 minutes gives a 600-second interval for
            // FaceCollectTask's modulo test.
            faceCollectIntervalSeconds = courseInfo.face_collect.face_collect_frequency * 60;

            faceCollectTask = new FaceCollectTask();
        }
    }

    private void startHeartbeat() {
        // Gated by the user's human society switch. With it off, no alarm, dialog or heartbeat is
        // set up, and stopHeartbeat is skipped the same way.
        if (!UserInfo2.getInstance(BrowserHomeActivity.this).is_human_society_switch())
            return;
        currentFragment.pauseCourse();

        alarmManager = (AlarmManager) currentActivity.getSystemService(ALARM_SERVICE);
        Intent heartbeat = new Intent(currentActivity, FjrstHeartbeatReceiver.class);
        heartbeat.setAction("alarm_fjrst_heartbeat");
        // Request code 85 and FLAG_UPDATE_CURRENT make every call reuse the same pending
        // broadcast, so a later cancel removes whichever alarm is pending.
        heartbeatIntent = PendingIntent.getBroadcast(currentActivity, 85, heartbeat, PendingIntent.FLAG_UPDATE_CURRENT);

        faceCollectDialog = new CheckIdentityDialog(currentActivity, heartbeatManager, faceHeartbeatManager).create();
        // Starts the chain: id card info, then a token, then a study log or heartbeat. The course
        // stays paused until a heartbeat with code 0 resumes it.
        heartbeatManager.getIdcardNumber();
    }

    /**
     * Arms an exact wake-up alarm 10 seconds ahead, then sends a heartbeat right away. From API 23
     * the allow-while-idle form is used so the alarm also fires in Doze. A HeartbeatMessage with
     * code 513 calls this again, which keeps the 10-second cycle going.
     */
    private void scheduleHeartbeat() {
        long nowTime = System.currentTimeMillis();
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nowTime + (10 * 1000), heartbeatIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nowTime + (10 * 1000), heartbeatIntent);
        }

        String trainId = nowTime + "";
        if (courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0) {
            trainId = String.valueOf(courseInfo.plan.getId());
        }
        faceHeartbeatManager.requestHeartbeat(accessToken, String.valueOf(courseInfo.getCourse_id()), trainId);
    }

    /**
     * Sends the study-end request on destroy, using the same plan-id-or-current-time train id as
     * the other requests.
     */
    private void stopHeartbeat() {
        if (!UserInfo2.getInstance(BrowserHomeActivity.this).is_human_society_switch())
            return;
        String syscTime = System.currentTimeMillis() + "";
        String trainId = syscTime;
        if (courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0) {
            trainId = String.valueOf(courseInfo.plan.getId());
        }
        faceHeartbeatManager.requestStudyEnd(accessToken, String.valueOf(courseInfo.getCourse_id()), trainId);
    }

    /**
     * In an ordered course, moving on needs the current node to be read or the course to be
     * finished; in an unordered course it is always allowed. The final node never allows it. The
     * view tag picks the control-bar or exam image set, and other tags are left as they are.
     */
    public void refreshNavigateStatus(View v) {
        if (courseResource == null || courseResource.pass_way == null) {
            return;
        }

        boolean isFinalNode = currentNode.equals(courseResource.getFinalNode());
        boolean hasFinished = courseInfo.is_order ? currentNode.getHas_read() == CourseChapterNodeEn.STATUS_READ || courseResource.pass_way.hasFinishStudy() : true;
        boolean canNext = hasFinished && !isFinalNode;

        String tag = (String) v.getTag();
        if ("BrowserHome".equals(tag)) {
            v.setBackgroundResource(canNext ? R.drawable.icon_browser_next_chapter : R.drawable.icon_browser_next_unable);
        } else if ("Exam".equals(tag)) {
            v.setBackgroundResource(canNext ? R.drawable.icon_control_bar_exam_next_normal : R.drawable.icon_control_bar_exam_next_enabled);
        }
    }

    /**
     * All three ids must match, and a missing plan counts as a different course.
     */
    private boolean isCurrentCourse(long plan_id, long solution_id, long course_id) {
        return courseInfo != null &&
                courseInfo.plan != null &&
                courseInfo.plan.getId() == plan_id &&
                courseInfo.getCourse_id() == course_id &&
                courseInfo.getSolution_id() == solution_id;
    }

    /**
     * Starts the 5-second timer that hides the controls, and hides navigation from the start when
     * the first node is a quiz.
     */
    private void setupControls() {
        topMenuView.setBrowserTopMenuCallback(this);
        screenLockView.setOnClickListener(this);
        nextNodeView.setOnClickListener(this);
        challengeButton.setOnClickListener(this);
        addNotesButton.setOnClickListener(this);
        refreshNavigateStatus(nextNodeView);
        scheduleFullScreenCheck();

        if (currentNode != null && currentNode.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_QUIZ) {
            setNavigationVisible(false);
        } else {
            setNavigationVisible(true);
        }
    }

    /**
     * Registers the five response observers. Each must be unregistered in onDestroy, or this
     * activity would keep receiving responses after it is gone.
     */
    private void initView() {
        findViews();
        setupControls();
        appRuntime.registerObserver(courseListener);
        appRuntime.registerObserver(fileListener);
        appRuntime.registerObserver(learnRateListener);
        appRuntime.registerObserver(faceListener);
        appRuntime.registerObserver(idCardListener);
    }

    /**
     * Shows a break exercise over the current node, using the event's sequence as the node type
     * key. currentFragment is only hidden, not replaced. Offline, the error layer is shown with
     * targetNode set to the current node, so a retry resumes playback instead of opening another
     * node.
     */
    private void showBreakFragment(BrowserEvent event) {
        if (isDestroyed()) {
            return;
        }
        breakEvent = event;

        if (!NetworkUtil.isNetworkConnected(this)) {
            targetNode = currentNode;
            showNetErrorFragment();
            return;
        }

        int node_type = event.sequence;
        BaseBrowserFragment fragment = getFragmentByType(node_type);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        currentFragment.pauseCourse();
        transaction.hide(currentFragment);

        // A new break fragment is created while breakEvent is already set, since createFragment
        // only builds the practice type when it is.
        boolean isNewFragment = fragment == null;
        if (isNewFragment) {
            fragment = createFragment(node_type);
            fragmentsByType.append(node_type == CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO ? CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO : node_type, fragment);
            transaction.add(R.id.fl_browser_content, fragment);
        } else {
            transaction.show(fragment);
            fragment.refreshView();
        }
        transaction.commitAllowingStateLoss();

        adjustScreenForFragment(fragment);

        // Break exercises start in full screen with navigation hidden.
        onFullScreen(true, true);
        setNavigationVisible(false);
    }

    private void setNavigationVisible(boolean visible) {
        // DDI-player nodes never show the lock or next buttons, whatever is asked for.
        if (!visible || isDdiPlayerNode()) {
            screenLockView.setVisibility(View.GONE);
            nextNodeView.setVisibility(View.GONE);
        } else {
            screenLockView.setVisibility(View.VISIBLE);
            nextNodeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Giving up stops speech recording, optionally uploads the face verification counts saved for
     * this course, and closes. Continuing resumes the cached fragment for the current node's type.
     * The dialog cannot be cancelled by touch, and the back key closes the activity.
     */
    private void showUnfinishedDialog() {
        Dialog dialog = MessageDialog.createWithMessage(
                this,
                null,
                getString(R.string.study_not_finish_continue),
                getString(R.string.give_up), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        SpeechManager.getInstance().stopRecord();
                        if (faceVerificationEnabled) {
                            RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);

                            UserInfo2 user = UserInfo2.getInstance(currentActivity);
                            // These preference keys join user id, course id, plan id and solution
                            // id with fixed separators. reportCourseFinished, getProgress and
                            // onRestoreData build the same keys, so the six values must keep
                            // exactly this format.
                            int successTimes = PrefStore.getInstance().getInt(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTimes", 0);

                            String successTime = PrefStore.getInstance().getString(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTime");

                            String successImgId = PrefStore.getInstance().getString(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successImg");

                            int failTimes = PrefStore.getInstance().getInt(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTimes", 0);

                            String failTime = PrefStore.getInstance().getString(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTime");

                            String failImgId = PrefStore.getInstance().getString(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failImg");
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("planId", String.valueOf(courseInfo.plan.getId()));
                            paramMap.put("courseId", String.valueOf(courseInfo.getCourse_id()));
                            paramMap.put("solutionId", String.valueOf(courseInfo.getSolution_id()));
                            paramMap.put("successTimes", String.valueOf(successTimes));
                            paramMap.put("successImgId", successImgId);
                            paramMap.put("successTime", successTime);
                            paramMap.put("failTimes", String.valueOf(failTimes));
                            paramMap.put("failTime", failTime);
                            paramMap.put("failImgId", failImgId);
                            remoteDataManager.uploadFaceRecognition(paramMap);
                        }
                        finish();
                    }
                },
                getString(R.string.go_on), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            BaseBrowserFragment fragment = getFragmentByType(currentNode.getNode_type());
                            fragment.resumeCourse();
                        }
                    }
                });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    finish();
                    return true;
                } else {
                    return false;
                }

            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Passes the node's id, not the node itself; onResolveIntent looks it up again in the chapter
     * tree. A null node stops the launch with a toast. From an Activity the launch uses request
     * code 4, and finish always returns RESULT_OK.
     */
    public static void launch(Context context, CourseInfoEn info, CourseTrainAndChapterEn chapter, CourseChapterNodeEn node) {
        if (node == null) {
            Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(context, BrowserHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_record_time", false);
        bundle.putParcelable("ARG_DESC", info);
        bundle.putParcelable("ARG_RESOURCE", chapter);
        bundle.putInt("ARG_NODEEN", node.getChapter_node_id());
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 4);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Builds a one-chapter course for offline playback. The chapter id is the course id, every
     * node is marked read and ended, and the pass way is preset, so the read checks, the
     * unfinished dialog and read-marking have nothing left to do.
     */
    public static void launch(
            Context context,
            long planId,
            String courseName,
            boolean watermark_enable,
            TrainingCourseEn.TrainingCourseItem offlineNode,
            CourseChapterNodeEn openNode
    ) {
        CourseInfoEn info = new CourseInfoEn();
        info.setCourse_id(offlineNode.course_id);
        info.setCourse_name(courseName);

        info.plan.setId(planId);
        CourseTrainAndChapterEn chapter = new CourseTrainAndChapterEn();

        CourseChapterDataEn chapterData = new CourseChapterDataEn();
        chapterData.setChapter_id(String.valueOf(offlineNode.course_id));
        chapterData.setChapter_name(offlineNode.name);

        if (offlineNode.chapter_nodes != null) {
            for (CourseChapterNodeEn courseChapterNodeEn : offlineNode.chapter_nodes) {
                courseChapterNodeEn.setHas_read(1);
                courseChapterNodeEn.setReadEnd(true);
            }
        }
        chapterData.setChapter_nodes(offlineNode.chapter_nodes);

        ArrayList<CourseChapterDataEn> chapterDatas = new ArrayList<>();
        chapterDatas.add(chapterData);
        chapter.setChapters(chapterDatas);


        CourseChallengeEn pass_way = new CourseChallengeEn();
        pass_way.setLearning_type(3);
        pass_way.setPass_type(0);
        pass_way.setPass_state(2);
        pass_way.setRead_state(7);
        chapter.setPass_way(pass_way);

        chapter.watermark_enable = watermark_enable;
        launch(context, info, chapter, openNode);
    }

    /**
     * Same launch as above, plus the time-recording and both face verification flags, and it sends
     * a start-study statistics event after starting the activity.
     */
    public static void launch(Context context, CourseInfoEn info, CourseTrainAndChapterEn chapter, CourseChapterNodeEn node, boolean recordTime, boolean is_face_verification, boolean is_need_random_face_verification) {
        if (node == null) {
            Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(context, BrowserHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_record_time", recordTime);
        bundle.putParcelable("ARG_DESC", info);
        bundle.putParcelable("ARG_RESOURCE", chapter);
        bundle.putInt("ARG_NODEEN", node.getChapter_node_id());
        bundle.putBoolean("is_face_verification", is_face_verification);
        bundle.putBoolean("is_need_random_face_verification", is_need_random_face_verification);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 4);
        } else {
            context.startActivity(intent);
        }
        StatisticsReporter.sendMaidianLog(8, "开始学习", 1, info.getCourse_name(), "");
    }

    public static void launch(Context context, CourseInfoEn info, CourseTrainAndChapterEn chapter, CourseChapterNodeEn node, boolean is_face_verification) {
        if (node == null) {
            Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(context, BrowserHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_record_time", false);
        bundle.putParcelable("ARG_DESC", info);
        bundle.putParcelable("ARG_RESOURCE", chapter);
        bundle.putInt("ARG_NODEEN", node.getChapter_node_id());
        bundle.putBoolean("is_face_verification", is_face_verification);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 4);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The first study config item with the screenshot key decides. When the user has no such item,
     * screenshots are banned by default.
     */
    @Override
    protected boolean isBanScreenshot() {
        UserInfo2 user = UserInfo2.getInstance(currentActivity);
        if (user != null && user.getStudy_config() != null && user.getStudy_config().size() != 0) {
            for (UserInfo2.StudyConfigItem item : user.getStudy_config()) {
                if ("android_is_screenshot".equals(item.getSysKey())) {
                    if (item.isSysValue()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of OK for request code 1 closes this screen as well.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Back is handled in order: a visible mask is hidden and playback resumes, then an open menu
     * closes, then a fragment may consume the press. Only online, non-downloaded courses without
     * the error layer get the completion checks below; every other case closes at once.
     */
    @Override
    public void onBackPressed() {
        if (maskLayout != null && maskLayout.getVisibility() == View.VISIBLE) {
            maskLayout.setVisibility(View.GONE);
            if (null != currentFragment) {
                currentFragment.resumeCourse();
                FLog.d("课程学习", "onBackProssed");
            }
            return;
        }
        if (topMenuShowing) {
            closeMenu(true);
        } else if (!netErrorShowing && currentFragment != null && courseInfo != null && !courseInfo.is_download) {

            if (currentFragment.onBackPressed()) {
                return;
            }

            // H5 nodes that submit their pass state ask the server whether they are done, and
            // respGetCourseChapters finishes the activity or shows the dialog. For Zhongou the
            // request waits one second.
            if (currentNode.getPassStateSubmit() && currentFragment instanceof BrowserH5Fragment) {
                if (currentFragment instanceof BrowserZhongouFragment) {
                    ThreadPool.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportLearnStatus(false, "checkExitStatus");
                        }
                    }, 1000);
                } else {
                    reportLearnStatus(false, "checkExitStatus");
                }

                return;
            }

            // The unfinished dialog appears only for an unread node whose fragment type needs a
            // read check, which has not been read locally and is not the node of a failed
            // read-mark. With time recording on, the activity just closes.
            if (!currentNode.equals(previousNode) && currentNode.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD && getFragmentByType(currentNode.getNode_type()).needCheckRead() && !currentFragment.hasRead()) {
                if (recordTimeEnabled) {
                    finish();
                } else {
                    showUnfinishedDialog();
                }
            } else {
                finish();
                super.onBackPressed();
            }
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onBreakExcise(BrowserEvent event) {
        showBreakFragment(event);
    }

    /**
     * Fragments take their title from currentNode, which is why showNodeFragment updates it before
     * refreshing a reused fragment.
     */
    @Override
    public String queryTitle() {
        return currentNode.getNode_name();
    }

    @Override
    public BrowserEvent queryData() {
        return currentEvent;
    }

    @Override
    public BrowserEvent queryBreakData() {
        return breakEvent;
    }

    @Override
    public CourseInfoEn queryInfoData() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn queryCourseResource() {
        return courseResource;
    }

    /**
     * With the network back, the layer hides. If the failed target is the node already on screen,
     * playback resumes; otherwise the target is dispatched again. Still offline, only a toast is
     * shown.
     */
    @Override
    public void onRetry() {
        if (NetworkUtil.isNetworkConnected(BrowserHomeActivity.this)) {
            hideNetErrorLayer();
            if (currentNode.equals(targetNode) && currentFragment != null) {
                currentFragment.resumeCourse();
                FLog.d("课程学习", "onRetry");
                return;
            }
            dispatchNode(targetNode);
        } else {
            ToastUtil.showToast(this, getString(R.string.tips_network_error));
        }
    }

    private void hideNetErrorLayer() {
        netErrorLayout.setVisibility(View.GONE);
        netErrorShowing = false;
    }

    @Override
    public void onCloseClick() {
        closeMenu(true);
    }

    /**
     * Only a normal finish is reported, and downloaded courses never report.
     */
    @Override
    public void onCourseFinished(boolean isNormal) {
        if (courseInfo != null && !courseInfo.is_download) {
            if (isNormal) {
                reportCourseFinished(currentNode);
            }
        }
    }

    public void onCourseFinished() {
        if (courseInfo != null && !courseInfo.is_download) {
            reportCourseFinished(currentNode);
        }
    }

    /**
     * Opens the node at once with the data already in the tree, while the plan-node request runs.
     * When the response for a non-video node arrives, dispatchNode is called again for the same
     * node and only refreshes it with the server's url and read time.
     */
    @Override
    public void onChapterNodeClicked(CourseChapterNodeEn node) {
        reqGetPlanNode(node);
        dispatchNode(node);
    }

    /**
     * Called with the elapsed playback seconds. At each stored check time, verification is
     * launched if no check has passed yet, or if fewer checks have passed than this one's
     * position. For example, with check times 290 and 610 and one success, 610 launches (1 < 2)
     * and 290 does not.
     */
    @Override
    public void getProgress(int time) {
        if (!randomFaceVerificationEnabled) {
            return;
        }
        FLog.d(TAG, "经过时间==" + time);
        userConfig = UserInfo2.getInstance(currentActivity);

        Plan completed_in_plan = courseInfo.completed_in_plan;
        if (completed_in_plan == null) {
            completed_in_plan = courseInfo.plan;
        }

        int successTimes = PrefStore.getInstance().getInt(userConfig.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + completed_in_plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTimes", 0);
        // The list is read again from preferences on each call, except when its first entry is an
        // empty string. An empty or blank list is then generated fresh for the current node.
        if (checkTimes == null || checkTimes.size() <= 0 || !TextUtils.isEmpty(checkTimes.get(0))) {
            checkTimes = PrefStore.getInstance().getStringList(userConfig.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + completed_in_plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_nodeId" + currentNode.getChapter_node_id() + "checkTimes");
        }
        if (checkTimes == null || checkTimes.size() == 0 || checkTimes.get(0).equals("")) {
            generateCheckTimes();
        }
        for (int i = 0; i < checkTimes.size(); i++) {
            if (time == Integer.valueOf(checkTimes.get(i))) {
                if (successTimes == 0) {
                    if (currentFragment != null) {
                        currentFragment.pauseCourse();
                    }
                    // Portrait is set first, and the validation screen starts 100 ms later.
                    setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Plan finalCompleted_in_plan = completed_in_plan;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CourseValidationActivity.launcher(currentActivity, "" + finalCompleted_in_plan.getId(), "" + courseInfo.getSolution_id(), "" + courseInfo.getCourse_id(), "" + currentNode.getNode_id(), true, FaceEnConfig.getInstance(currentActivity).getFace_token());
                            FLog.d("课程学习", "onResume===");

                        }
                    }, 100);
                } else if (successTimes < i + 1) {
                    if (currentFragment != null) {
                        currentFragment.pauseCourse();
                    }
                    setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Plan finalCompleted_in_plan = completed_in_plan;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CourseValidationActivity.launcher(currentActivity, "" + finalCompleted_in_plan.getId(), "" + courseInfo.getSolution_id(), "" + courseInfo.getCourse_id(), "" + currentNode.getNode_id(), true, FaceEnConfig.getInstance(currentActivity).getFace_token());
                            FLog.d("课程学习", "onResume===");

                        }
                    }, 100);
                }
            }
        }

    }

    /**
     * Spreads pass_time/300 check points evenly, each moved by a random amount between 5% and 20%
     * of the interval, before or after. For pass_time 900: count 3, interval 225, base points 225,
     * 450 and 675; for 225 the result falls in [236,270) or [180,214). Below 300 seconds the list
     * stays empty and nothing is saved.
     */
    private void generateCheckTimes() {
        int pass_time = currentNode.getPass_time();
        checkTimes = new ArrayList<>(checkTimes);
        checkTimes.clear();
        // 每300秒生成一个checkTimes
        int checkTimesCount = pass_time / 300;
        int interval = pass_time / (checkTimesCount + 1);
        for (int i = 0; i < checkTimesCount; i++) {
            int tempCheckTimes = interval * (i + 1);
            // 确保checkTimes不会大于pass_time
            if (tempCheckTimes > pass_time) {
                tempCheckTimes = pass_time;
            }
            // 根据interval生成随机数，【interval的20%,interval的5%】之间的随机整数
            int minusRand = tempCheckTimes - (interval * 5 / 100);
            int minusIntervalRand = tempCheckTimes - (interval * 20 / 100);
            int addRand = tempCheckTimes + (interval * 5 / 100);
            int addIntervalRand = tempCheckTimes + (interval * 20 / 100);
            int rand = (int) (Math.random() * 2);
            if (rand % 2 == 0) {
                rand = (int) (Math.random() * (addIntervalRand - addRand)) + addRand;
            } else {
                rand = (int) (Math.random() * (minusRand - minusIntervalRand)) + minusIntervalRand;
            }
            // Moving a point after its base can push it past the node's pass time, so it is capped
            // there.
            if (rand > pass_time) {
                rand = pass_time;
            }
            checkTimes.add(String.valueOf(rand));
            FLog.d(TAG, "checkTimes:" + rand);
        }


        if (checkTimes != null && checkTimes.size() > 0) {
            Plan completed_in_plan = courseInfo.completed_in_plan;
            if (completed_in_plan == null) {
                completed_in_plan = courseInfo.plan;
            }
            // Saved with commit so the same points are used after a restart. userConfig must
            // already be set by getProgress or onResume.
            PrefStore.getInstance().putStringList(userConfig.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + completed_in_plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_nodeId" + currentNode.getChapter_node_id() + "checkTimes", checkTimes).commit();
        }
    }

    public void toggleProgress(boolean processing) {
        loadingLayout.setVisibility(processing ? View.VISIBLE : View.GONE);
    }

    /**
     * Flips between portrait and landscape from the current display rotation. When unlocked and
     * the tenant allows sensor rotation, message 1 is queued after setScreenConfiguration has
     * cleared any earlier one, so the sensor takes over 3 seconds later.
     */
    @Override
    public void onChangeScreenConfiguration() {
        int orientation = getScreenConfiguration();
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
        if (!configurationLocked) {
            boolean isVideoSensor = PrefStore.getInstance().getTenantBoolean("key_video_sensor");
            if (isVideoSensor) {
                uiHandler.sendEmptyMessageDelayed(1, 3000);
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                FLog.d(TAG, "onChangeScreenConfiguration:" + screenOrientation);
            }
        }
    }

    /**
     * Navigation follows full screen except on exam and survey pages, which keep it hidden.
     * Leaving full screen with schedule set re-arms the 5-second timer, so controls hide again
     * after 5 seconds without input; any pending entry is cancelled first.
     */
    @Override
    public void onFullScreen(boolean fullScreen, boolean schedule) {
        if (currentFragment != null) {
            if (!(currentFragment instanceof BrowserExamPaperWebFragment) &&
                    !(currentFragment instanceof BrowserSurveyWebFragment)) {
                setNavigationVisible(!fullScreen);
            }

            currentFragment.showFullScreen(fullScreen);

            // Pass-state H5 nodes take their status from the server, so their recommended-time
            // display is left alone.
            if (!(currentFragment instanceof BrowserH5Fragment && currentNode.getPassStateSubmit())) {
                updateRecommendTime(currentFragment);
            }
        }
        uiHandler.removeMessages(2);
        if (!fullScreen && schedule) {
            scheduleFullScreenCheck();
        }
    }

    /**
     * Both indexes are checked against list sizes, and an out-of-range pair does nothing. The node
     * is opened from the local tree without a plan-node request.
     */
    @Override
    public void onNodeChange(int indexChapter, int indexNode) {
        if (courseResource == null || courseResource.pass_way == null)
            return;

        CourseChapterDataEn chapter = null;
        CourseChapterNodeEn node = null;
        if (courseResource.getChapters() != null && courseResource.getChapters().size() > indexChapter) {
            chapter = courseResource.getChapters().get(indexChapter);
        }

        if (chapter != null && chapter.getChapter_nodes() != null && chapter.getChapter_nodes().size() > indexNode) {
            node = chapter.getChapter_nodes().get(indexNode);
        }

        if (node != null && !node.equals(currentNode)) {
            dispatchNode(node);
        }
    }

    @Override
    public void onOpenMenu() {
        toggleMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // back press like event
                onBackPressed();
                break;
            case R.id.tv_screen_lock:
                toggleConfigurationLock();
                break;
            case R.id.tv_next_node:
                playNext();
                break;
            case R.id.btn_challenge:
                finish();
                break;
            case R.id.iv_add_notes:
                // The fragment's progress is in milliseconds and is converted to seconds for the
                // note.
                AddNoteActivity.launch(this, TimeUnit.MILLISECONDS.toSeconds(currentFragment.getCurrentProgress()), courseInfo.getLecturer_id(), courseInfo.getCourse_id(), courseInfo.getCourse_name(), String.valueOf(courseInfo.plan.getId()));
                break;
            default:
                break;
        }
    }

    private void toggleConfigurationLock() {
        setConfigurationLock(!configurationLocked, null);
    }

    public boolean getLockState() {
        return configurationLocked;
    }

    /**
     * Locking without a given orientation keeps the current display rotation. Unlocking gives
     * rotation back to the sensor. The button image follows the lock state.
     */
    @Override
    public void setConfigurationLock(boolean lock, Integer orientation) {
        configurationLocked = lock;

        if (configurationLocked) {
            if (orientation == null) {
                orientation = getScreenConfiguration();
            }
            setScreenConfiguration(orientation);
            screenLockView.setBackgroundResource(R.drawable.icon_lock_screen);
        } else {
            setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            screenLockView.setBackgroundResource(R.drawable.icon_unlock_screen);
        }
    }

    @Override
    public void showMaskLayerView(int resId, int resIdAlt) {
        maskResId = resId;
        maskResIdAlt = resIdAlt;

        maskLayout.setVisibility(View.VISIBLE);
        updateMaskBackground(getScreenConfiguration());
    }

    private void findViews() {
        RelativeLayout pdfBrowserLayout = (RelativeLayout) findViewById(R.id.rl_browser_home);
        // control bar
        screenLockView = (TextView) findViewById(R.id.tv_screen_lock);
        nextNodeView = (TextView) findViewById(R.id.tv_next_node);
        challengeButton = (Button) findViewById(R.id.btn_challenge);
        maskLayout = (ImageView) findViewById(R.id.iv_mask_layer);
        // Touching the mask hides it and resumes playback. Returning true consumes the touch so
        // nothing beneath the mask receives it.
        maskLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                maskLayout.setVisibility(View.GONE);
                if (null != currentFragment)
                    currentFragment.resumeCourse();
                return true;
            }

        });
        addNotesButton = (ImageView) findViewById(R.id.iv_add_notes);
        topMenuView = (BrowserHomeTopMenuView) findViewById(R.id.ll_top_menu);
        netErrorLayout = (ViewGroup) findViewById(R.id.fl_neterror_layout);
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
    }

    /**
     * Maps display rotation 0, 1, 2 and 3 to portrait, landscape, reverse portrait and reverse
     * landscape, the last through the default branch.
     */
    public int getScreenConfiguration() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case 0:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            case 1:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            case 2:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

        }
    }

    public void setScreenConfiguration(int orientation) {
        // A manual orientation request cancels any pending return to the sensor, and the requested
        // value becomes screenOrientation.
        uiHandler.removeMessages(1);
        FLog.d(TAG, "setScreenConfiguration:" + orientation);
        setRequestedOrientation(orientation);
        screenOrientation = orientation;
    }

    /**
     * Does nothing without course info, plan and tree, or without a pass way. Pass-state H5 nodes
     * are skipped unless the target is a Zhongou node. An already read quiz gets a toast and a
     * statistics event. readEnd is set on every node that gets this far, but only unread nodes
     * send the read-mark whose answer goes to respPutChapterNodeRead.
     */
    private void reportCourseFinished(CourseChapterNodeEn nodeEn) {
        FLog.d(TAG, (nodeEn == null ? "nodeEn is null" :
                "id=" + nodeEn.getChapter_node_id() + " name=" + nodeEn.getNode_name())
                + "onCourseFinished()");

        if (nodeEn == null) {
            return;
        }

        if (courseInfo != null && courseInfo.plan != null && courseResource != null) {
            if (nodeEn.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_H5 && !isZhongouNode() && nodeEn.getPassStateSubmit()) {
                return;
            }
            if (courseResource.getPass_way() == null) {
                return;
            }
            if (nodeEn.getHas_read() == CourseChapterNodeEn.STATUS_READ && nodeEn.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_QUIZ) {
                ToastUtil.showToast(BrowserHomeActivity.this, getString(R.string.complete_course_practice));
                StatisticsReporter.sendMaidianLog(8, "结束学习", 2, courseInfo.getCourse_name(), "");
                onFullScreen(false, true);
            }
            nodeEn.setReadEnd(!recordTimeEnabled);
            if (nodeEn.getHas_read() == CourseChapterNodeEn.STATUS_READ) {
                return;
            }
            RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
            manager.markChapterNodeRead(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), nodeEn.getChapter_node_id());

            // With face verification on, the saved success and failure counts, times and image ids
            // for this course are uploaded with the read-mark.
            if (faceVerificationEnabled) {
                UserInfo2 user = UserInfo2.getInstance(currentActivity);
                int successTimes = PrefStore.getInstance().getInt(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTimes", 0);
                String successTime = PrefStore.getInstance().getString(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTime");
                String successImgId = PrefStore.getInstance().getString(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successImg");
                int failTimes = PrefStore.getInstance().getInt(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTimes", 0);
                String failTime = PrefStore.getInstance().getString(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTime");
                String failImgId = PrefStore.getInstance().getString(user.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failImg");
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("planId", String.valueOf(courseInfo.plan.getId()));
                paramMap.put("courseId", String.valueOf(courseInfo.getCourse_id()));
                paramMap.put("solutionId", String.valueOf(courseInfo.getSolution_id()));
                paramMap.put("successTimes", String.valueOf(successTimes));
                paramMap.put("successImgId", successImgId);
                paramMap.put("successTime", successTime);
                paramMap.put("failTimes", String.valueOf(failTimes));
                paramMap.put("failTime", failTime);
                paramMap.put("failImgId", failImgId);
                manager.uploadFaceRecognition(paramMap);
            }

        } else {
            FLog.d(TAG, "error null pointer courseIntro:" + (courseInfo == null) + " courseResource:" + (courseResource == null));
            return;
        }

    }

    /**
     * On the final node a toast is shown. In an ordered course an unread node blocks the move
     * unless the course is finished. Downloaded courses skip to the next playable node and tell
     * how many were skipped. The next node is opened before its plan-node request.
     */
    public void playNext() {
        if (courseResource == null || courseResource.pass_way == null)
            return;

        CourseChapterNodeEn next;//下一节点
        CourseChapterNodeEn finals;//最终节点
        finals = courseResource.getFinalNode();

        boolean finalNode = currentNode.equals(finals);
        boolean hasFinished = courseInfo.is_order ? currentNode.getHas_read() == CourseChapterNodeEn.STATUS_READ || courseResource.pass_way.hasFinishStudy() : true;
        boolean canNext = hasFinished;

        FLog.d(TAG, "playNext: isFinalNode:" + finalNode + " canNext:" + canNext);
        if (finalNode) {
            ToastUtil.showToast(this, R.string.no_more_to_learn);
        } else if (canNext) {
            next = courseResource.getNextNode(currentNode, courseInfo.is_download);
            if (courseInfo.is_download) {
                if (next == null) {
                    ToastUtil.showToast(this, getString(R.string.no_any_more_can_play));
                } else {
                    int nodeNumBefore = courseResource.getThirdNodeNumberBeforeCanPlay(currentNode);
                    if (nodeNumBefore > 0) {
                        ToastUtil.showToast(this, getString(R.string.no_play_and_current_play, nodeNumBefore, next.getNode_name()));
                    }
                    dispatchNode(next);
                    reqGetPlanNode(next);
                }
            } else {
                if (next != null) {
                    dispatchNode(next);
                    reqGetPlanNode(next);
                }
            }
        } else {
            ToastUtil.showToast(this, R.string.can_not_skip_not_learn);
        }
    }

    /**
     * targetNode is always updated, but video and audio nodes are never requested here; their data
     * comes to the video fragment.
     */
    public void reqGetPlanNode(final CourseChapterNodeEn nodeEn) {
        targetNode = nodeEn;
        if (!(targetNode.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO || targetNode.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO)) {
            RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
            manager.loadCourseNode(courseInfo.plan.getId(), Long.valueOf(courseInfo.getSolution_id()), Long.valueOf(courseInfo.getCourse_id()), Long.valueOf(nodeEn.getChapter_node_id()));
        }
    }

    /**
     * Online, a non-video first node is requested first and opened by the response; video, audio
     * or offline first nodes open at once.
     */
    @Override
    public void onRestartClick() {
        CourseChapterNodeEn firstNode = courseResource.getFirstNode();
        if (NetworkUtil.isNetworkConnected(BrowserHomeActivity.this) && firstNode.getNode_type() != CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO && firstNode.getNode_type() != CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO) {
            reqGetPlanNode(firstNode);
        } else {
            dispatchNode(firstNode);
        }
    }

    @Override
    public void onShutDownBreak(BrowserEvent event) {
        resumeFromBreak(event);
    }

    /**
     * Pauses and hides the break fragment for the event's type, shows and resumes the main
     * fragment, and clears breakEvent. If offline, the error layer comes up with targetNode set to
     * the current node.
     */
    private void resumeFromBreak(BrowserEvent event) {
        BaseBrowserFragment currentFragment2 = getFragmentByType(event.sequence);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        currentFragment2.pauseCourse();
        transaction.show(this.currentFragment);
        transaction.hide(currentFragment2);

        transaction.commitAllowingStateLoss();
        this.currentFragment.resumeCourse();
        breakEvent = null;

        if (!NetworkUtil.isNetworkConnected(this)) {
            targetNode = currentNode;
            showNetErrorFragment();
        }
    }

    private void toggleMenu() {
        if (topMenuShowing) {
            closeMenu(true);
        } else {
            showTopMenu();
        }
    }

    /**
     * Playback resumes only when the user closed the menu and no error layer is up. Full screen is
     * always left and the hide timer restarted.
     */
    private void closeMenu(boolean isToggled) {
        if (!netErrorShowing) {
            if (currentFragment != null && isToggled) {
                currentFragment.resumeCourse();
                FLog.d("课程学习", "closeMenu");
            }
        }
        onFullScreen(false, true);
        topMenuView.setVisibility(View.GONE);
        topMenuShowing = false;
    }

    /**
     * Resets the saved progress of every video, audio and document node so a finished course
     * starts from the beginning. Other node types keep their records.
     */
    private void clearCourseCache() {
        if (courseResource == null) {
            return;
        }
        List<CourseChapterDataEn> chapters = courseResource.getChapters();
        if (chapters == null) {
            return;
        }
        for (int i = 0; i < chapters.size(); i++) {
            List<CourseChapterNodeEn> nodeEns = chapters.get(i).getChapter_nodes();
            if (nodeEns == null) {
                continue;
            }
            for (int j = 0; j < nodeEns.size(); j++) {
                CourseChapterNodeEn nodeEn = nodeEns.get(j);
                switch (nodeEn.getNode_type()) {
                    case CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO:
                    case CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO:
                        resetVideoRecord(nodeEn);
                        break;
                    case CourseChapterNodeEn.COURSE_WARE_TYPE_DOC:
                        resetPdfRecord(nodeEn);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A document goes back to record 0 and read page 1.
     */
    private void resetPdfRecord(CourseChapterNodeEn nodeEn) {
        String recordKey = PdfFragment.userRecordKey(this, courseInfo.getCourse_id(), nodeEn.getChapter_node_id());
        PdfFragment.savePage(PdfFragment.recordKey(recordKey), 0);
        PdfFragment.savePage(PdfFragment.readPageKey(recordKey), 1);
    }

    private void resetVideoRecord(CourseChapterNodeEn nodeEn) {
        VideoPlayFragment.saveTime(VideoPlayFragment.buildProgressKey(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getSolution_id()),
                String.valueOf(courseInfo.getCourse_id()), String.valueOf(nodeEn.getChapter_node_id())), 0);
        VideoPlayFragment.saveTime(VideoPlayFragment.buildWatchTimeKey(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getSolution_id()),
                String.valueOf(courseInfo.getCourse_id()), String.valueOf(nodeEn.getChapter_node_id())), 0);
    }

    /**
     * Marks the node read in the downloaded course's offline chapter JSON as well. It stops unless
     * a download task exists, its cached course matches this course id and plan id, and the node
     * is found unread. Nodes are matched by node_id, and the JSON is written back only when
     * something changed.
     */
    private void markNodeReadLocally(CourseChapterNodeEn nodeEn) {
        if (null == courseInfo || null == courseInfo.plan) {
            return;
        }

        String planId = String.valueOf(courseInfo.plan.getId());
        String solutionId = String.valueOf(courseInfo.getSolution_id());
        String courseId = String.valueOf(courseInfo.getCourse_id());
        DownloadTask task = DownloadController.getInstance().getTask(
                String.valueOf(planId), String.valueOf(solutionId), String.valueOf(courseId));
        if (null == task) {
            return;
        }
        CourseDownloadInfo info = task.getInfo();
        OfflineCourseClassList offlineCache = DownloadController.getInstance().getDao().queryPlan(info);
        if (null == offlineCache) {
            return;
        }

        CourseInfoEn course = GsonUtil.fromJson(offlineCache.offlineJson, CourseInfoEn.class);

        if (null == course || course.getCourse_id() != courseInfo.getCourse_id() || null == course.plan || course.plan.getId() != courseInfo.plan.getId()) {
            return;
        }

        String offlineChapter = DownloadController.getInstance().getDao().queryOfflineJson(info);

        try {
            ArrayList<CourseChapterDataEn> chapterDatas = new ArrayList<>(GsonUtil.fromJson2List(offlineChapter, CourseChapterDataEn.class));
            if (null == chapterDatas) {
                return;
            }
            boolean donotCache = true;
            for (int i = 0; i < chapterDatas.size(); i++) {
                CourseChapterDataEn chapterEn = chapterDatas.get(i);
                List<CourseChapterNodeEn> nodeEns = chapterEn.getChapter_nodes();
                for (int j = 0; j < nodeEns.size(); j++) {
                    CourseChapterNodeEn nodeEn2 = nodeEns.get(j);
                    if (nodeEn2.getNode_id() == nodeEn.getNode_id() && nodeEn2.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD) {
                        nodeEn2.setHas_read(1);
                        donotCache = false;
                        break;
                    }
                }
            }
            if (!donotCache) {
                String update = GsonUtil.fromList2Json(chapterDatas);
                OfflineCourseChapter offlineCChapter = new OfflineCourseChapter(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id()), update, info.userId, info.version);
                DownloadController.getInstance().getDao().saveOffline(offlineCChapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the chapter list again; askType comes back in the response extras so
     * respGetCourseChapters knows which caller it answers.
     */
    private void reportLearnStatus(boolean isShowDialog, String askType) {
        if (null == courseInfo || null == courseInfo.plan)
            return;

        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getCourseChapter(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), isShowDialog, askType);
    }

    /**
     * Returns the file at the download path plus .data and the given name, for example
     * path/.data/lesson.mp4, but only when that course's download has finished and the file
     * exists; otherwise null.
     */
    public File getFile(String name) {
        if (courseInfo.plan != null && !TextUtils.isEmpty(name)) {
            DownloadTask task = DownloadController.getInstance().getTask(
                    String.valueOf(courseInfo.plan.getId()),
                    String.valueOf(courseInfo.getSolution_id()),
                    String.valueOf(courseInfo.getCourse_id()));

            if (task != null && task.getInfo().downloadState == DownloadState.FINISHED) {
                String courseDataUri = task.getInfo().path + File.separator + ".data" + File.separator + name;
                File file = new File(courseDataUri);
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }

    // 未读节点刷新推荐学习时间
    private void updateRecommendTime(BaseBrowserFragment fragment) {
        // Only the four page-based fragment types track recommended time, and only while the node
        // is unread.
        if (fragment instanceof PdfFragment ||
                fragment instanceof GalleryFragment ||
                fragment instanceof WebBrowserFragment ||
                fragment instanceof BrowserH5Fragment) {
            if (currentNode.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD) {
                fragment.updateRecommendTime();
            }
        }
    }

    // 页面推荐时间
    private void showRecommendTime(CourseChapterNodeEn currentNode, BaseBrowserFragment fragment) {
        if (!NetworkUtil.isNetworkConnected(BrowserHomeActivity.this))
            return;
        if (fragment instanceof PdfFragment ||
                fragment instanceof GalleryFragment ||
                fragment instanceof WebBrowserFragment ||
                fragment instanceof BrowserH5Fragment) {


            if (currentNode.getPass_time() > 0 && currentNode.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD) {
                fragment.displayRecommendTime(true, currentNode.getPass_time() - currentNode.getAlready_read_time());
                fragment.updateAlreadyReadTime(currentNode.getAlready_read_time());
            } else if (currentNode.getHas_read() == CourseChapterNodeEn.STATUS_READ) {
                fragment.displayRecommendTime(false, 0);
            }

            if (fragment instanceof BrowserH5Fragment && currentNode.getPassStateSubmit()) {
                fragment.displayRecommendTime(false, 0);
            }
        }
    }

    private void scheduleFullScreenCheck() {
        // Sends message 2, which enters full screen after 5 seconds; onFullScreen removes it
        // first, so each call starts the wait again.
        uiHandler.sendEmptyMessageDelayed(2, 5 * 1000);
    }

    //显示人脸采集或验证页面
    private void launchFaceCollectValidation() {
        // The triggered flag is set before launching, so if collection is not completed the next
        // tick or session launches it again. Both counters reset, and the task is not rescheduled
        // here; onResume schedules it again.
        PrefStore.getInstance().putTenantBoolean("key_face_collect_triggered_not_finished_" + courseInfo.face_collect.plan_task_id, true);
        FLog.d("WcsUploadTask", "进入强制人脸采集逻辑");
        Plan plan = courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan : courseInfo.plan;
        CourseValidationActivity.launcherForFaceCollect(currentActivity, plan.getId() + "", courseInfo.getSolution_id() + "", courseInfo.getCourse_id() + "", currentNode.getNode_id() + "", true, FaceEnConfig.getInstance(currentActivity).getFace_token(), courseInfo.face_collect.face_collect_enabled, courseInfo.face_collect.face_collect_recognition_enabled, courseInfo.face_collect.plan_task_id);
        passTimeInCycle = 0;
        faceCollectTimerCount = 0;
    }

    /**
     * Ticks once per second on the UI thread. onResume starts it and onPause removes it, so time
     * only counts while the screen is in front.
     */
    private void scheduleFaceCollect() {
        if (faceCollectTask != null) {
            ThreadPool.getUIHandler().postDelayed(faceCollectTask, 1000);
        }
    }

    private void cancelFaceCollect() {
        if (faceCollectTask != null) {
            ThreadPool.getUIHandler().removeCallbacks(faceCollectTask);
        }
    }

    public boolean faceCollectRecNotFinished() {
        if (!UserInfo2.getInstance(BrowserHomeActivity.this).isIs_open_face_recognition())
            return false;
        // Because && binds tighter than ||, the triggered-but-unfinished flag alone makes this
        // true even when collection is turned off for the course.
        boolean uncollected = courseInfo != null && courseInfo.face_collect != null &&
                (courseInfo.face_collect.face_collect_enabled && !PrefStore.getInstance().
                        getTenantBoolean("key_face_collect_has_upload_" +
                                courseInfo.face_collect.plan_task_id, false) ||
                        PrefStore.getInstance().getTenantBoolean("key_face_collect_triggered_not_finished_" +
                                courseInfo.face_collect.plan_task_id, false));
        return uncollected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleFaceCollect();
        // After returning from another screen, the random check repeats if the node's saved read
        // seconds fall exactly on a check time. It is skipped after a face-complete event, and the
        // validation screen starts one second later.
        if (currentFragment != null && resumable && !faceRecheckPending) {
            Plan completed_in_plan = courseInfo.completed_in_plan;
            if (completed_in_plan == null) {
                completed_in_plan = courseInfo.plan;
            }
            if (randomFaceVerificationEnabled) {
                if (userConfig == null) {
                    userConfig = UserInfo2.getInstance(currentActivity);
                }
                checkTimes = PrefStore.getInstance().getStringList(userConfig.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + completed_in_plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_nodeId" + currentNode.getChapter_node_id() + "checkTimes");
                if (checkTimes == null || checkTimes.size() == 0 || checkTimes.get(0).equals("")) {
                    generateCheckTimes();
                }
                for (int i = 0; i < checkTimes.size(); i++) {
                    if (currentNode.getAlready_read_time() == Integer.valueOf(checkTimes.get(i))) {
                        setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Plan finalCompleted_in_plan = completed_in_plan;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CourseValidationActivity.launcher(currentActivity, "" + finalCompleted_in_plan.getId(), "" + courseInfo.getSolution_id(), "" + courseInfo.getCourse_id(), "" + currentNode.getNode_id(), true, FaceEnConfig.getInstance(currentActivity).getFace_token());
                                FLog.d("课程学习", "onResume===");

                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    @Override
    protected void onResolveIntent(Intent data) {
        Bundle bundle = data.getBundleExtra("bundle");
        courseInfo = bundle.getParcelable("ARG_DESC");
        courseResource = bundle.getParcelable("ARG_RESOURCE");
        targetNodeId = bundle.getInt("ARG_NODEEN");
        currentNode = courseResource.getNodeById(targetNodeId);
        targetNode = currentNode;
        recordTimeEnabled = bundle.getBoolean("is_record_time", false);
        faceVerificationEnabled = bundle.getBoolean("is_face_verification", false);
        randomFaceVerificationEnabled = bundle.getBoolean("is_need_random_face_verification", false);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        courseInfo = savedInstanceState.getParcelable("ARG_DESC");
        courseResource = savedInstanceState.getParcelable("ARG_RESOURCE");
        currentNode = savedInstanceState.getParcelable("ARG_NODEEN");
        currentEvent = savedInstanceState.getParcelable("browser_event");
        targetNode = savedInstanceState.getParcelable("target_node");
        UserInfo2 userInfo2 = UserInfo2.getInstance(currentActivity);
        PrefStore.getInstance().putInt(userInfo2.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTimes", 0).commit();
        PrefStore.getInstance().putInt(userInfo2.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTimes", 0).commit();
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable("ARG_DESC", courseInfo);
        outState.putParcelable("ARG_RESOURCE", courseResource);
        outState.putParcelable("ARG_NODEEN", currentNode);
        outState.putParcelable("browser_event", currentEvent);
        outState.putParcelable("target_node", targetNode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMaskBackground(newConfig.orientation);
    }

    /**
     * initView registers the observers before any request goes out. Online non-video nodes are
     * requested and opened by the response; other nodes open at once. initFaceCollect runs last,
     * and its timer starts in the onResume that follows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewNoTitlebar(R.layout.activity_browse_home);

        initEventBusAndSensor();
        initView();
        learningManager = (RemoteDataManager) appRuntime.getManager(3);
        heartbeatManager = (UserRequestManager) appRuntime.getManager(1);
        faceHeartbeatManager = (StudyManager) appRuntime.getManager(5);

        if (NetworkUtil.isNetworkConnected(this) && currentNode.getNode_type() != CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO && currentNode.getNode_type() != CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO) {
            reqGetPlanNode(currentNode);
        } else {
            dispatchNode(currentNode);
        }

        notchScreenManager = NotchScreenManager.getInstance();
        notchScreenManager.setDisplayInNotch(this);
        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
            }
        });

        initFaceCollect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The study-end request goes out before the observers are removed; its response is not
        // handled here.
        stopHeartbeat();

        uiHandler.removeMessages(2);
        uiHandler.removeMessages(1);
        appRuntime.unregisterObserver(courseListener);
        appRuntime.unregisterObserver(fileListener);
        appRuntime.unregisterObserver(learnRateListener);
        appRuntime.unregisterObserver(faceListener);
        appRuntime.unregisterObserver(idCardListener);
        // Persists the seconds counted in the current cycle, including those carried over, so
        // initFaceCollect can resume the cycle next time.
        if (courseInfo != null && courseInfo.face_collect != null) {
            PrefStore.getInstance().putTenantInt("key_face_collect_plan_task_learn_time_" + courseInfo.face_collect.plan_task_id, faceCollectTimerCount + passTimeInCycle).commit();
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (!inForeground) {
            FLog.d(TAG, "应用回到前台");
            inForeground = true;
            if (currentFragment instanceof BrowserH5Fragment) {
                ((BrowserH5Fragment) currentFragment).notifyH5Foreground(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelFaceCollect();
    }

    /**
     * Any earlier check is disposed so only one delayed foreground check is pending.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        timerSubscription = Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    checkAppForeground(aLong);
                });
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the launching screen.
        setResult(RESULT_OK);
        super.finish();
    }

    @Subscribe
    public void onEventMainThread(Message2 msg) {
        try {
            // A face-complete-finish event closes the activity and blocks the resume check; a
            // success event only stops the check from running on later resumes.
            if (msg != null && msg.code == Message2.CODE_FACE_COMPLETE_FINISH) {
                resumable = false;
                finish();
            } else if (msg != null && msg.code == Message2.CODE_FACE_COMPLETE_SUCCESS) {
                faceRecheckPending = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onEventMainThread(HeartbeatMessage heartbeatMessage) {
        // Code 513 restarts the 10-second heartbeat cycle.
        if (heartbeatMessage != null && heartbeatMessage.code == 513) {
            scheduleHeartbeat();
        }
    }

    /**
     * Runs once per second while face collection is configured. A frequency of 0 stops it. The
     * first tick of a fresh cycle is skipped when the task already uploaded. Otherwise collection
     * launches whenever session plus carried seconds is a multiple of the interval; for example,
     * with a 300-second interval and 120 carried, it fires at count 180, and with nothing carried
     * and nothing uploaded it fires on the first tick.
     */
    private class FaceCollectTask implements Runnable {

        @Override
        public void run() {
            if (courseInfo == null || courseInfo.face_collect == null ||
                    courseInfo.face_collect.face_collect_frequency == 0) {
                cancelFaceCollect();
                return;
            }
            FLog.d("WcsUploadTask", "faceCollectTimerCount: " + faceCollectTimerCount +
                    " passTimeInCycle: " + passTimeInCycle);
            boolean isTriggeredNotFinished = PrefStore.getInstance().
                    getTenantBoolean("key_face_collect_triggered_not_finished_" +
                                    courseInfo.face_collect.plan_task_id,
                            false);
            if (isTriggeredNotFinished) {
                FLog.d("WcsUploadTask", "触发人脸采集但是未完成的验证");
                launchFaceCollectValidation();
            } else {
                faceCollectUploaded = PrefStore.getInstance().getTenantBoolean("key_face_collect_has_upload_" +
                        courseInfo.face_collect.plan_task_id, false);
                // Only the very first tick of a new cycle is skipped after an upload; counting
                // then continues from 1.
                if (faceCollectTimerCount == 0 && passTimeInCycle == 0 && faceCollectUploaded) {
                    FLog.d("WcsUploadTask", "该课程上报过了一次，之后的第一次进入不上报");
                    faceCollectTimerCount++;
                    scheduleFaceCollect();
                } else {
                    if ((faceCollectTimerCount + passTimeInCycle) % faceCollectIntervalSeconds == 0) {
                        launchFaceCollectValidation();
                    } else {
                        faceCollectTimerCount++;
                        scheduleFaceCollect();
                    }
                }
            }
        }
    }

}
