/*
 * Plays one course node's video or audio inside the browser host. It restores the saved position,
 * counts the seconds watched and reports progress and read time to the server. onCreateView
 * registers the watermark observer and builds the views. Then initCourseData reads the current
 * BrowserEvent from mDelegate and calls requestPlayData, which loads any offline break exercise,
 * decodes a local file when needed and requests the node from the remote manager; loadVideo runs
 * from there or later from onExerciseLoaded or onDecodeResult. Player callbacks update the shared
 * fields watchedProgress, duration and playSeconds, which drive the 80 percent finish check, break
 * exercises and a one-second StayTimerTask. Positions are stored in PrefStore under keys from
 * buildProgressKey and buildWatchTimeKey.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.course.study.HorizontalPlaySettingDialog;
import app.course.study.PortraitControlHelper;
import app.download.DownloadController;
import app.download.DownloadTask;
import app.event.Message2;
import app.offline.db.ExerciseRecord;
import app.remote.ApiResponseRouter;
import app.remote.DownloadManager;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSettings;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.CourseExerciseEn;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.course.ui.VideoPlayerListener;
import com.jalvidor.base.ui.course.ui.VideoViewControlBarView;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.player.IRenderView;
import com.jalvidor.lib.ui.widget.player.IjkVideoView2;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.helper.AppForegroundChecker;

import app.helper.PrefStore;
import app.helper.TimeUtils;
import app.helper.UserInfoFieldHelper;

/**
 * Acts as both the player listener and the control bar callback, so player events update the bar
 * and bar gestures reach the player through this fragment.
 */
public class VideoPlayFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserCallback> implements VideoPlayerListener, VideoViewControlBarView.VideoViewControlBarCallback {
    private static final String TAG = "VideoPlayFragment";
    /**
     * Seconds added to stayTime and playSeconds on each tick; the tick is posted every 1000 ms, so
     * both counters stay in seconds only while this stays 1.
     */
    private static final int STAY_SPAN_IN_SECOND = 1;
    private ElnVideoView videoView = null;
    private VideoViewControlBarView controlBar = null;
    /**
     * Last position reported by onProgressTime; it is stored under the progress key and seeked to
     * in loadVideo.
     */
    private int watchedProgress = 0;            // 单位为毫秒
    /**
     * Total length in ms from the latest progress callback; while it is 0,
     * isProgressThresholdReached and needCheckRead both return false.
     */
    private int duration = 0;
    /**
     * Seconds of play credited to this node, seeded from data.pageCount or already_read_time and
     * raised by one on each timer tick.
     */
    private int playSeconds;
    /**
     * Loaded from the watch-time key in loadVideo and handed to the control bar; onStop stores the
     * bar's value back.
     */
    private int hasWatchPosition = 0;           // 单位为毫秒
    /**
     * Set by a successful decode result; once true, onExerciseLoaded does not load the video
     * again.
     */
    private boolean decoded = false;
    private ImageView settingButton;
    private PortraitControlHelper portraitHelper;
    private HorizontalPlaySettingDialog landscapeHelper;
    private WaterMarkView waterMark;
    private TextView waterMarkText;
    private boolean fullStyleWaterMark;
    /**
     * Set when requestStudyRecord has already started loading a decoded file, so onExerciseLoaded
     * skips its own loadVideo.
     */
    private boolean pendingPlay = false;
    /**
     * True only when data.success is false and the server watermark switch is on; applyWaterMark
     * checks it before showing anything.
     */
    private boolean waterMarkEnabled;
    /**
     * Event of the node being played, kept so read-time reports and pending-finish saves still use
     * that node after the delegate moves on.
     */
    private BrowserEvent lastEvent = null;
    private boolean resumed;
    /**
     * finishPending comes from notifyCourseFinish and switches saves to the saveProgress rule;
     * finishReported stops markCourseFinished from firing twice for one node.
     */
    private boolean finishPending = false;
    private boolean finishReported = false;
    /**
     * Whether the user may seek; true only for finished or locked nodes, and setControlsEnabled
     * combines it with the enabled flag.
     */
    private boolean progressDraggable = true;
    private boolean faceRandom;
    private boolean faceCollect;
    /**
     * From the fragment arguments; when true, reqPutReadTime sends nothing and markCourseFinished
     * passes false to the delegate.
     */
    private boolean isRecordTime;
    /**
     * Read time the node started with; reqPutReadTime sends no report when it already equals the
     * full read time.
     */
    private int recordedReadTime;
    /**
     * Copied from data.valid; when false, the checkpoint list never stops the timer.
     */
    private boolean needCheck;
    /**
     * Break exercise data for the current node, from the offline record or the server; null means
     * no break points are checked.
     */
    private CourseExerciseEn breakExercise;

    /**
     * Loads offline break exercise data first, then requests the node from the remote manager;
     * when an mp4 was decoded it also sets pendingPlay and starts playback at once.
     */
    private void requestStudyRecord(String startTime, String endTime, String courseId, String nodeId, int totalCount) {
        BrowserEvent data = mDelegate.queryData();
        loadBreakExercise(startTime, endTime, courseId, nodeId, totalCount);
        if (data != null) {
            boolean isNeedLoadVideo = decodeMediaIfNeeded();
            if (isNeedLoadVideo) {
                pendingPlay = true;
                loadVideo();
                ((RemoteDataManager) appRuntime.getManager(3)).loadCourseNode(Long.valueOf(startTime), Long.valueOf(endTime), Long.valueOf(courseId), Long.valueOf(nodeId));
            } else {
                ((RemoteDataManager) appRuntime.getManager(3)).loadCourseNode(Long.valueOf(startTime), Long.valueOf(endTime), Long.valueOf(courseId), Long.valueOf(nodeId));
            }
        }
    }

    /**
     * Requests the general watermark settings; the reply reaches
     * waterMarkCallback.respGetWaterMark, which may then call requestWaterMark.
     */
    private void resetReadRecord() {
        ((RemoteDataManager) appRuntime.getManager(3)).getWatermark();
    }

    /**
     * Requests the video-type watermark config; the reply is handled in respGetWaterMarkByType.
     */
    private void requestWaterMark() {
        ((RemoteDataManager) appRuntime.getManager(3)).getWatermarkByType(WaterMarkConfig.ModuleType.VIDEO.getLabel());

    }

    /**
     * Points the player at data.title, restores the stored position and watch position, and sets
     * drag rules on the player and the control bar.
     */
    private void loadVideo() {
        BrowserEvent data = mDelegate.queryData();
        if (data != null) {
            videoView.setVideoURI(data.title);
            // On first use only the usage mask is shown and playback does not start;
            // setFirstUseFalse makes later loads call resumeCourse.
            if (isFirstUse()) {
                mDelegate.showMaskLayerView(R.drawable.video_usage_landscape, R.drawable.video_usage_portrait);
                setFirstUseFalse();
            } else {
                resumeCourse();
            }
            // Keys use the same four fields as saveTime in onStop and pauseCourse, so this reads
            // back what those calls stored.
            watchedProgress = loadSavedTime(buildProgressKey(data.startTime, data.endTime, data.chapterId, data.learnTime));
            hasWatchPosition = loadSavedTime(buildWatchTimeKey(data.startTime, data.endTime, data.chapterId, data.learnTime));
            // A stored 0 means no saved position, so the player starts from the beginning.
            if (watchedProgress > 0) {
                videoView.seekTo(watchedProgress);
            }
            videoView.setAudioState(data.success);
            // Seeking is allowed only for a finished or locked node; an unfinished, unlocked node
            // must play through in order.
            progressDraggable = data.finished || data.locked;
            videoView.setProgressDrag(progressDraggable);

            // The control bar may not exist yet; the player still gets the drag setting above.
            if (controlBar != null) {
                controlBar.setProgressDrag(progressDraggable);
                controlBar.setProgress(watchedProgress);
                controlBar.setHasWatchPosition(hasWatchPosition);
            }
        }
    }

    private void registerWaterMarkCallback() {
        // Must stay paired with the unregisterObserver call in onDestroy so the callback does not
        // outlive the fragment.
        appRuntime.registerObserver(waterMarkCallback);
    }

    /**
     * Total media length in ms from onUpdateMaxLength; isWatchedLongEnough and the full read time
     * in reqPutReadTime are based on it.
     */
    private int maxLength;

    /**
     * Resets the per-node state for the event the delegate now returns and starts the play-data
     * request; called from onCreateView and refreshView.
     */
    private void initCourseData() {
        breakExercise = null;
        // Runs before lastEvent is replaced, so a pending finish of the previous node is saved
        // under that node's keys.
        if (finishPending && lastEvent != null) {
            saveProgress(lastEvent);
        }
        finishPending = false;
        finishReported = false;
        pendingPlay = false;
        decoded = false;
        BrowserEvent data = mDelegate.queryData();
        currentEvent = data;
        lastEvent = data;
        // recordedReadTime keeps this starting value so reqPutReadTime can skip a report that
        // would change nothing.
        playSeconds = data.pageCount;
        recordedReadTime = playSeconds;
        needCheck = data.valid;
        nodeId = data.learnTime;
        mDelegate.getProgress(data.pageCount);
        // Cleared so the next read-time report counts only the time spent on this node.
        stayTime = 0;
        if (this.currentEvent != null) {
            setTitle(currentEvent.courseId);
            requestPlayData();
        }
    }

    /**
     * Binds the player, watermark and settings views; the watermark request sent here is answered
     * later through waterMarkCallback.
     */
    private void initViews(View contentView) {
        videoView = (ElnVideoView) contentView.findViewById(R.id.videoView);
        videoView.setVideoViewCallback(this);
        controlBar.setOrientation(mActivity.getResources().getConfiguration().orientation);
        //水印显示内容
        waterMarkText = (TextView) contentView.findViewById(R.id.tv_water_mark);
        waterMark = (WaterMarkView) contentView.findViewById(R.id.water_mark);
        // The same data.success flag hides the watermark here, blocks it in respGetWaterMark and
        // sets the player's audio state in loadVideo.
        waterMark.setVisibility(mDelegate.queryData().success ? View.GONE : View.VISIBLE);
        waterMarkText.setText(UserInfo2.getInstance(getActivity()).account_code);
        resetReadRecord();

        portraitHelper = new PortraitControlHelper(mActivity, contentView);
        landscapeHelper = new HorizontalPlaySettingDialog(mActivity, contentView);
        // The background option in both setting panels is turned off whenever face random or face
        // collect is on.
        portraitHelper.setBackgroundEnabled(!faceRandom && !faceCollect);
        landscapeHelper.setBackgroundEnabled(!faceRandom && !faceCollect);
        settingButton = (ImageView) contentView.findViewById(R.id.iv_video_setting);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens while the activity's lock is on; otherwise the current orientation
                // picks the portrait panel or the landscape dialog.
                if (!((BrowserHomeActivity)mActivity).getLockState()) {
                    if (EnvironmentUtils.isVertical()) {
                        portraitHelper.show();
                    } else {
                        landscapeHelper.show();
                    }
                }
            }
        });
    }

    /**
     * Joins the tenant string and the four fields with "|"; callers pass chapterId as courseId and
     * learnTime as nodeId. For a tenant string t and fields 1, 2, 3, 4 the key is "t|1|2|3|4".
     */
    public static String buildProgressKey(String startTime, String endTime, String courseId, String nodeId) {
        return PrefStore.getInstance().getString("nameAndtenant") + "|" + startTime + "|" + endTime + "|" + courseId + "|" + nodeId;
    }

    /**
     * Same key as buildProgressKey with "watchTime" appended directly, giving
     * "t|1|2|3|4watchTime", so the two stored values never share a key.
     */
    public static String buildWatchTimeKey(String startTime, String endTime, String courseId, String nodeId) {
        return PrefStore.getInstance().getString("nameAndtenant") + "|" + startTime + "|" + endTime + "|" + courseId + "|" + nodeId + "watchTime";
    }

    /**
     * Observer for both watermark replies: the general switch comes first, and the video-type
     * config is only requested when that switch allows it.
     */
    private ApiResponseRouter waterMarkCallback = new ApiResponseRouter() {
        @Override
        public void respGetWaterMark(boolean isSuccess, ApiResponse<WaterMarkSettings> response) {
            super.respGetWaterMark(isSuccess, response);
            if (isSuccess) {
                WaterMarkSettings setting = response.data;
                if (null == setting) {
                    return;
                }
                // Requires both a non-success node and an enabled server switch; otherwise the
                // watermark is hidden and no type request is sent.
                waterMarkEnabled = !mDelegate.queryData().success && setting.waterMarkSwitch;
                if (waterMarkEnabled) {
                    requestWaterMark();
                } else {
                    waterMark.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void respGetWaterMarkByType(boolean isSuccess, ApiResponse<WaterMarkConfig> response) {
            if (isSuccess) {
                WaterMarkConfig setting = response.data;
                if (null == setting) {
                    return;
                }
                // Only configs for the video module are applied, because this observer can receive
                // replies for other watermark types.
                if (WaterMarkConfig.ModuleType.VIDEO.getLabel().equals(setting.waterMarkType)) {
                    applyWaterMark(setting);
                }
            }
        }
    };

    /**
     * Shows a watermark only when enabled locally and by firstSwitchStatus. Full style tiles the
     * content over setting.row by setting.column; any other style uses a 9 by 9 grid placed by the
     * position offsets. Opacity is scaled by 255, so an opacity of 1 gives 255.
     */
    private void applyWaterMark(WaterMarkConfig setting) {
        if (waterMarkEnabled && setting.firstSwitchStatus) {
            String content = UserInfoFieldHelper.getUserInfoField(getActivity(), setting.contentType);
            int contentSize = UserInfoFieldHelper.getDefaultSizeForType(setting.fontSize);
            fullStyleWaterMark = WaterMarkConfig.StyleMode.FULL.getLabel().equals(setting.styleModeType);
            if (fullStyleWaterMark) {
                waterMark.setWaterMark(content, setting.row, setting.column, setting.opacity * 255, contentSize, -setting.slop, 0, 0);
            } else {
                int left = UserInfoFieldHelper.getFirstRowValue(setting.position);
                int top = UserInfoFieldHelper.getSecondRowValue(setting.position);
                waterMark.setWaterMark(content, 9, 9, setting.opacity * 255, contentSize, -setting.slop, left, top);
            }
            waterMark.setVisibility(View.VISIBLE);
        } else {
            waterMark.setVisibility(View.GONE);
        }
    }

    /**
     * Event being played; its fields also build the checkpoint key in startTimingIfNeeded.
     */
    private BrowserEvent currentEvent;
    /**
     * Holds data.learnTime and forms the last part of the checkpoint list key.
     */
    private String nodeId;
    /**
     * Seconds the timer has run since initCourseData; reqPutReadTime sends it and skips the report
     * while it is 0.
     */
    private int stayTime = 0;
    /**
     * One reused runnable, so removeCallbacks in stopTimer cancels whichever tick is pending.
     */
    private StayTimerTask stayTimer = new StayTimerTask();


    /**
     * Opens the break exercise whose break time matches the position from onProgressTime. While
     * one is playing, or when isBreakTime returns an empty code, nothing happens.
     */
    private void checkBreakExercise(int mPlaySeconds) {
        if (breakExercise != null && breakExercise.getIsPlayExercise()) {
            return;
        }
        String exerciseCode = breakExercise == null ? "" : breakExercise.isBreakTime(mPlaySeconds);
        if (TextUtils.isEmpty(exerciseCode)) {
            return;
        }
        // breakExercise is not null here, because a null exercise yields an empty code and returns
        // above. Setting the flag keeps later progress callbacks from opening the same exercise
        // again.
        breakExercise.setIsPlayExercise(true);
        FLog.d(TAG, "get break exercise time:" + mPlaySeconds + " exercise:" + exerciseCode);
        mDelegate.onFullScreen(true, true);
        BrowserEvent data = mDelegate.queryData();
        if (data != null) {
            mDelegate.onBreakExcise(new BrowserEvent(11, data.learnTime, data.courseId, exerciseCode, data.chapterId));
        }
    }

    /**
     * Integer percentage that must exceed 80: with duration 100000, a position of 81000 gives 81
     * and passes, while 80500 gives 80 and fails.
     */
    private boolean isProgressThresholdReached() {
        return duration > 0 && watchedProgress * 100 / duration > 80;
    }

    /**
     * Compares credited seconds with the total length in whole seconds.
     */
    private boolean isWatchedLongEnough() {
        return playSeconds > toSeconds(maxLength);
    }

    /**
     * Returns 0 when nothing was stored under the key, which callers treat as "no saved position".
     */
    public static int loadSavedTime(String key) {
        int savedTime = PrefStore.getInstance().getTenantInt(key, 0);
        FLog.d(TAG, "load time key:" + key + " time:" + savedTime);
        return savedTime;
    }

    /**
     * The three flags go into the arguments under the same keys onCreate reads, so they survive
     * fragment re-creation.
     */
    public static VideoPlayFragment newInstance(boolean isRecordTime, boolean faceRandom, boolean faceCollect) {
        VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecordTime", isRecordTime);
        bundle.putBoolean("isFaceRandom", faceRandom);
        bundle.putBoolean("isFaceCollect", faceCollect);
        videoPlayFragment.setArguments(bundle);
        return videoPlayFragment;
    }

    /**
     * Works only when data.progress is 2. An mp4 is decoded in place by NDVDecode and true is
     * returned; an mp3 is handed to the download manager and false is returned, so the caller does
     * not load it yet.
     */
    private boolean decodeMediaIfNeeded() {
        BrowserEvent data = mDelegate.queryData();
        boolean needDecode = false;
        if (data != null && 2 == data.progress) {
            if (data.title.endsWith(".mp4")) {
                NDVDecode.decode(data.title);
                needDecode = true;
            } else if (data.title.endsWith(".mp3")) {
                ((DownloadManager) appRuntime.getManager(6)).fireDecodeMp3(new File(data.title));
            }
        }
        return needDecode;
    }

    /**
     * Statuses 1 and 2 mark the file decoded and load it; 3 logs the failing path; 0 shows the
     * file-not-found toast; any other status is ignored.
     */
    public void onDecodeResult(ApiResponse<File> response) {
        if (response == null) {
            return;
        }
        if (2L == response.status || 1L == response.status) {
            decoded = true;
            loadVideo();
        } else if (3L == response.status) {
            if (response.data != null) {
                FLog.d(TAG, "decode fail：" + response.data.getAbsolutePath());
            }
        } else if (0L == response.status) {
            ToastUtil.showToast(mActivity, R.string.file_not_exist);
        }
    }

    /**
     * Status 0 shows the file-not-found toast; every other status is only logged when a file is
     * attached.
     */
    public void onEncodeResult(ApiResponse<File> response) {
        if (response == null) {
            return;
        }
        if (0L == response.status) {
            ToastUtil.showToast(mActivity, R.string.file_not_exist);
        } else {
            if (response.data != null) {
                FLog.d(TAG, response.data.getAbsolutePath() + " encode result：" + response.status);
            }
        }
    }

    /**
     * Applies the exercise and read time returned for a node. A reply whose nodeId extra differs
     * from the current node's learnTime is dropped, so a late reply for the previous node cannot
     * overwrite the current one.
     */
    public void onExerciseLoaded(boolean isSuccess, ApiResponse<CourseExerciseEn> response) {
        BrowserEvent data = mDelegate.queryData();
        long requestedNodeId = response.extras.getLong("nodeId", 0);
        CourseExerciseEn courseExercise = response.data;
        if (data != null && Long.valueOf(data.learnTime) != requestedNodeId) {
            return;
        }
        if (isSuccess) {
            if (!mActivity.isFinishing() && !mActivity.isDestroyed() && courseExercise != null && data != null) {
                try {
                    breakExercise = courseExercise;
                    breakExercise.setIsPlayExercise(false);
                    // Replaces the play URL with the node URL and takes the server's read time as
                    // the new starting credit for the timer and the progress display.
                    data.title = breakExercise.node_url;
                    playSeconds = courseExercise.already_read_time;
                    recordedReadTime = playSeconds;
                    mDelegate.getProgress(playSeconds);
                    // Loads only when no decode path has already started playback, which avoids
                    // loading the video twice.
                    if (!decoded && !pendingPlay) {
                        applyExerciseUrl();
                        loadVideo();
						// When the user's is_human_society_switch flag is set, the video is loaded
						// but left paused.
						if(UserInfo2.getInstance(mActivity).is_human_society_switch()){
							pauseCourse();
						}
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                Toast.makeText(mActivity, getString(R.string.get_exercise_fail), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Also sets progress to 1, so decodeMediaIfNeeded and the encode step in onStop no longer
     * treat the URL as a local file with progress 2.
     */
    private void applyExerciseUrl() {
        BrowserEvent data = mDelegate.queryData();
        if (data != null && breakExercise != null) {
            data.title = breakExercise.node_url;
            data.progress = 1;
}
}
/**
 * 保存时间信息
 *
 * @param savedTime 时间
 */
public static void saveTime(String saveTimeKey, int savedTime) {
// commit writes synchronously, so the value is stored before a stop or destroy finishes.
FLog.d(TAG, "save time key:" + saveTimeKey + " value:" + savedTime);
PrefStore.getInstance().putTenantInt(saveTimeKey, savedTime).commit();
}


/**
 * Play stays clickable only when enabled is true, and dragging also needs progressDraggable;
 * onError passes false and onRetryClick passes true.
 */
private void setControlsEnabled(boolean enabled) {
    controlBar.setPlayClickEnable(enabled);
    controlBar.setProgressDrag(progressDraggable && enabled);
}

    /**
     * Schedules the next tick one second ahead. Since each tick calls this again, ticks chain
     * until something stops them. The pending tick is always removed first so only one stays
     * queued.
     */
    private void startTimingIfNeeded() {
        if (faceCollectRecNotFinished()) {
            stopTimer();
            return;
        }
        stopTimer();
        UserInfo2  mUserInfo2 = UserInfo2.getInstance(getActivity());
        // Checkpoint seconds are stored per user, course, plan, solution and node, so each node
        // keeps its own list.
        checkTimes = PrefStore.getInstance().getStringList(mUserInfo2.user_id + "_courseId_" + currentEvent.chapterId + "_planId_" + currentEvent.startTime + "_solution_id_" + currentEvent.endTime + "_nodeId" + nodeId+"checkTimes");
        boolean atCheckpoint = false;
        // A missing list, an empty list or one whose first entry is empty counts as having no
        // checkpoints. Example: with checkpoints "30" and "60" and playSeconds at 30, the timer
        // stops below.
        if (checkTimes != null && checkTimes.size() > 0 && !TextUtils.isEmpty(checkTimes.get(0))) {
            for (String s : checkTimes) {
                if (playSeconds == Integer.valueOf(s)) {
                    atCheckpoint = true;
                }
            }
        }
        // At a checkpoint the count halts unless checking is off for this node or a face check has
        // just succeeded (checkSuspended).
        if (atCheckpoint && needCheck && !checkSuspended) {
            FLog.d(TAG, "ischeck");
            stopTimer();
            return;
        }
        ThreadPool.getUIHandler().postDelayed(stayTimer, 1000);
    }

    /**
     * Cancels the pending tick; stayTime and playSeconds stay as they are until the timer
     * restarts.
     */
    private void stopTimer() {
        if (stayTimer != null) {
            ThreadPool.getUIHandler().removeCallbacks(stayTimer);
        }
    }

    /**
     * With key_video_sensor on, switches to sensor rotation unless already in it or the activity
     * is locked. With it off, reverse portrait and reverse landscape collapse to plain portrait or
     * landscape.
     */
    private void updateScreenOrientation() {
        boolean autoRotate = PrefStore.getInstance().getTenantBoolean("key_video_sensor");
        if (autoRotate) {
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR && !((BrowserHomeActivity)mActivity).getLockState()) {
                ((BrowserHomeActivity)mActivity).setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            int configuration = ((BrowserHomeActivity)mActivity).getScreenConfiguration();
            if (configuration == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || configuration == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                ((BrowserHomeActivity)mActivity).setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (configuration == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || configuration == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                ((BrowserHomeActivity)mActivity).setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Truncates to whole seconds and then rebuilds the same number from hours, minutes and
     * seconds: 8400 gives 8, and 3725400 gives 3725, which is 3600 + 120 + 5.
     */
    private int toSeconds(int milliSeconds) {
        // 先取整，8.4s -> 8s
        int seconds = milliSeconds / 1000;
        // 0.8s舍去
        return (seconds / 3600) * 3600 + ((seconds % 3600) / 60) * 60 + seconds % 60;
    }

    /**
     * Reports read time for lastEvent, capped at 80 percent of the length: a 600000 ms video gives
     * 600 seconds and a cap of 480. Nothing is sent when stayTime is 0, when playSeconds is below
     * stayTime, when recordedReadTime already equals the cap, when a field is null or when
     * isRecordTime is true.
     */
    private void reqPutReadTime() {
        int fullReadTime = (int) (toSeconds(maxLength) * 0.8f);
        if (stayTime > 0 && playSeconds >= stayTime && recordedReadTime != fullReadTime) {
            String host = lastEvent.startTime;
            String itemId = lastEvent.endTime;
            String studyPlanId = lastEvent.chapterId;
            String nodeId = lastEvent.learnTime;
            if (host != null && itemId != null && studyPlanId != null && nodeId != null) {
                RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
                if (isRecordTime) return;
                manager.updateChapterNodeTime(Long.valueOf(host), Long.valueOf(itemId), Long.valueOf(studyPlanId), Long.valueOf(nodeId), Math.min(playSeconds, fullReadTime), stayTime, fullReadTime);
            }
        }
    }

    /**
     * A position past 80 percent of the duration is stored as 0, so the next open starts from the
     * beginning (duration 100000, position 85000 stores 0). The watch position is always reset to
     * 0.
     */
    private void saveProgress(BrowserEvent browserEvent) {
        int saveProgress = watchedProgress;
        if (saveProgress > duration * 0.8) {
            saveProgress = 0;
        }
        saveTime(buildProgressKey(browserEvent.startTime, browserEvent.endTime, browserEvent.chapterId, browserEvent.learnTime), saveProgress);
        saveTime(buildWatchTimeKey(browserEvent.startTime, browserEvent.endTime, browserEvent.chapterId, browserEvent.learnTime), 0);
    }

    /**
     * Setting finishReported first stops onProgressTime from reporting the same node again.
     */
    private void markCourseFinished() {
        finishReported = true;
        mDelegate.onCourseFinished(!isRecordTime);
    }

    private void requestPlayData() {
        BrowserEvent data = mDelegate.queryData();
        if (data != null) {
            requestStudyRecord(data.startTime, data.endTime, data.chapterId, data.learnTime, data.totalCount);
        }
    }

    /**
     * Only for a download task in the FINISHED state, it reads the node's offline record and wraps
     * the stored JSON array under "practice_pages" before parsing it into CourseExerciseEn. A JSON
     * error leaves breakExercise unchanged.
     */
    private void loadBreakExercise(String startTime, String endTime, String courseId, String nodeId, int totalCount) {
        DownloadTask task = DownloadController.getInstance().getTask(startTime, endTime, courseId);
        Object taskInfo = null;
        if (task != null && task.getInfo().downloadState == DownloadState.FINISHED) {
            taskInfo = task.getInfo();
        }
        if (taskInfo != null) {
            ExerciseRecord record = DownloadController.getInstance().getDao()
                    .queryNode(startTime, endTime, courseId, nodeId, UserInfo2.getInstance(mActivity).user_id, totalCount);
            if (record != null && !TextUtils.isEmpty(record.jsonString)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("practice_pages", new JSONArray(record.jsonString));
                    breakExercise = GsonUtil.fromJson(jsonObject.toString(), CourseExerciseEn.class);
                    FLog.d(TAG, "break exercise:" + jsonObject.toString());
                    breakExercise.setIsPlayExercise(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected String getFirstUseKey() {
        // Preference key for the first-use flag checked by isFirstUse and cleared through
        // setFirstUseFalse in loadVideo.
        return "is_first_look_video_v1";
    }

    @Override
    public int getUrlType() {
        // Returns data.progress, the value that decides the decode and encode paths elsewhere.
        return mDelegate.queryData().progress;
    }

    @Override
    public boolean hasRead() {
        BrowserEvent data = mDelegate.queryData();
        // Parsed as (data present and finished) or threshold reached, so the 80 percent rule
        // applies even when data is null.
        return data != null && data.finished || isProgressThresholdReached();
    }

    @Override
    public boolean needCheckRead() {
        // Read checks are only possible once the player has reported a duration.
        return duration > 0;
    }

    @Override
    public void notifyCourseFinish(boolean success) {
        // A successful finish switches later saves to the saveProgress rule; finishReported is
        // cleared so the next node can report its own finish.
        finishPending = success;
        finishReported = false;
        BrowserEvent data = mDelegate.queryData();
        if (data != null && controlBar != null) {
            controlBar.setProgressDrag(data.finished);
        }
    }

    @Override
    public boolean onBackPressed() {
        FLog.d(TAG, "onBackPressed");
        // When a break exercise is showing, back closes it and is consumed. The play flag is
        // cleared after 1000 ms, so checkBreakExercise can react to later break points.
        final BrowserEvent data = mDelegate.queryBreakData();
        if(data!=null){
            mDelegate.onShutDownBreak(data);
            ThreadPool.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    breakExercise.setIsPlayExercise(false);
                }
            },1000);
            return true;
        }else{
            // With no break exercise, preparation is stopped and false lets the host handle back.
            videoView.stopPreparing();
            return false;
        }
    }

    @Override
    public void onCompletion(String url) {
        // Reaching the end reports the finish even when the 80 percent check has not fired.
        markCourseFinished();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both setting panels are dismissed because they were laid out for the old orientation.
        controlBar.setOrientation(newConfig.orientation);
        portraitHelper.dismissIfShowing();
        landscapeHelper.dismissIfShowing();
        // 延迟200ms,等videoview 尺寸改变后再调整
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before JELLY_BEAN only removeGlobalOnLayoutListener exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waterMarkText.getLayoutParams();
                IjkVideoView2 video_view = (IjkVideoView2) videoView.findViewById(R.id.video_view);
                FLog.d(TAG, "orientation:" + newConfig.orientation);
                FLog.d(TAG, "VideoView height: " + videoView.getMeasuredHeight() + " width: " + videoView.getMeasuredWidth());
                FLog.d(TAG, "Video height: " + video_view.getMeasuredHeight() + " width: " + video_view.getMeasuredWidth());
                waterMark.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!fullStyleWaterMark) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waterMark.getLayoutParams();
                            layoutParams.height = video_view.getMeasuredHeight();
                            layoutParams.width = video_view.getMeasuredWidth();
                            waterMark.getParent().requestLayout();
                        }
                    }
                }, 200);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Flags default to false when there are no arguments. EventBus registration here pairs
        // with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isRecordTime = bundle.getBoolean("isRecordTime", false);
            faceRandom = bundle.getBoolean("isFaceRandom", false);
            faceCollect = bundle.getBoolean("isFaceCollect", false);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_play, container, false);
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused, so the callback and state survive repeated view creation.
        if (controlBar == null) {
            controlBar = new VideoViewControlBarView(mActivity);
            controlBar.setIVideoControlBarCallback(this);
        }
        return controlBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The observer is registered before initViews because initViews sends the watermark
        // request; initCourseData runs last, once the views it uses exist.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        registerWaterMarkCallback();
        initViews(view);
        initCourseData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the player, the watermark observer, the EventBus subscription and both setting
        // dialogs before the base class is destroyed.
        videoView.stopListening();
        videoView.onDestroy();
        appRuntime.unregisterObserver(waterMarkCallback);
        EventBus.getDefault().unregister(this);
        portraitHelper.dismissDialog();
        landscapeHelper.dismissDialog();

        super.onDestroy();
    }

    /**
     * Stores the watched position under the progress key, using the finish rule if a finish is
     * pending, then stops the timer and reports read time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BrowserEvent data = mDelegate.queryData();
        if (data != null) {
            if (!finishPending) {
                saveTime(buildProgressKey(data.startTime, data.endTime, data.chapterId, data.learnTime), watchedProgress);
            } else {
                saveProgress(data);
            }
        }
        // The timer is stopped before reqPutReadTime, so stayTime no longer changes while the
        // report is built.
        stopTimer();
        reqPutReadTime();
    }

    @Override
    public void onError(String video, int what, int extra) {
        // After a playback error, play and drag are disabled and counting stops until onRetryClick
        // re-enables the controls.
        setControlsEnabled(false);
        stopTimer();
    }

    /**
     * True between a face-check success and finish event; while set, checkpoints do not stop the
     * timer.
     */
    boolean checkSuspended = false;
    /**
     * Checkpoint seconds loaded as strings from PrefStore on each timer start.
     */
    List<String> checkTimes = new ArrayList<>();

    @Subscribe
    public void onEventMainThread(Message2 mMessage) {
        try {
            if (mMessage != null && mMessage.code == Message2.CODE_FACE_COMPLETE_SUCCESS) {
                checkSuspended = true;
            } else if (mMessage != null && mMessage.code == Message2.CODE_FACE_COMPLETE_FINISH) {
                checkSuspended = false;
            }
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The settings button follows the fragment's visibility.
        settingButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onInfoSize(int w, int h) {
        // Waits for the next layout, then sizes a non-full watermark to the render view's measured
        // size; a full-style watermark keeps its size.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!fullStyleWaterMark) {
                    IjkVideoView2 video_view = (IjkVideoView2) videoView.findViewById(R.id.video_view);
                    IRenderView renderView = video_view.getRenderView();
                    if (renderView != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waterMark.getLayoutParams();
                        layoutParams.height = renderView.getView().getMeasuredHeight();
                        layoutParams.width = renderView.getView().getMeasuredWidth();
                        waterMark.getParent().requestLayout();
                    }
                }
            }
        });
    }

    @Override
    public void onMenuClick() {
        mDelegate.onOpenMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPlayBtnClick() {
        // Play is ignored during network or countdown pauses; otherwise the force-pause flag
        // records a user pause so resumeCourse will not restart playback.
        if (videoView.isNetworkPause() || videoView.isCountdownPause()) {
            return;
        } else {
            videoView.togglePlayPause();
            videoView.setVideoForcePause(!videoView.isPlaying());
        }
    }

    @Override
    public void onProgressTime(String title, int time, int duration) {
        // Updates only on a changed position while visible. The finish is reported once, when past
        // 80 percent for a node that is not yet finished, and then break points are checked.
        if (time != watchedProgress && !isHidden()) {
            watchedProgress = time;
            setCurrentProgress(watchedProgress);
            FLog.d(TAG, "course current time:" + time);
            this.duration = duration;
            BrowserEvent data = mDelegate.queryData();
            if (isProgressThresholdReached() && data != null && !data.finished && !finishReported) {
                FLog.d(TAG, "course finish current time:" + time);
                markCourseFinished();
            }
            isWatchedLongEnough();
            checkBreakExercise(time);
        }
    }

    @Override
    public void onProgressTrack(int progress) {
        // While the user drags, the time text and the player preview follow the thumb; the actual
        // seek happens in onStopTrack.
        controlBar.setCurrentTimeText(TimeUtils.formatDuration(progress));
        videoView.updateProgress(progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        // During first use the usage mask is up, so the wake lock and player resume are skipped.
        if (!isFirstUse()) {
            videoView.acquireWakeLock();
            videoView.onResume();
            videoView.isForcePause();
        }
        resumed = true;
        // Reapplies the stored rotation preference each time the fragment comes back.
        updateScreenOrientation();
    }

    @Override
    public void onRetryClick() {
        BrowserEvent data = mDelegate.queryData();
        // Re-requests play data only when no exercise data was loaded, then re-enables controls
        // that onError turned off.
        if (breakExercise == null && data != null) {
            requestStudyRecord(data.startTime, data.endTime, data.chapterId, data.learnTime, data.totalCount);
        }
        setControlsEnabled(true);
    }

    @Override
    public void onScreenChangeClick() {
        FLog.d(TAG, "screen change click,orientation:" + mActivity.getResources().getConfiguration().orientation);
        mDelegate.onChangeScreenConfiguration();
    }

    @Override
    public void onStartTrack() {
        videoView.showControls();
        // Dragging shows the player controls and leaves fullscreen.
        mDelegate.onFullScreen(false, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.stopListening();
        // Playback pauses unless background play is enabled and face modes are off; even then it
        // pauses while the app is still in the foreground, and otherwise it continues in the
        // background.
        if (!(PrefStore.getInstance().getTenantBoolean("key_video_background_play", false)) || faceCollect || faceRandom) {
            pauseCourse();
        } else {
            if (AppForegroundChecker.isAppForeground(BaseApplication.getContext())) {
                pauseCourse();
            } else {
                videoView.enterBackground();
            }
        }
        BrowserEvent data = mDelegate.queryData();
        if (controlBar != null && data != null) {
            // Re-encodes a local file with progress 2 that decodeMediaIfNeeded decoded, matching
            // the file type by extension.
            if (!TextUtils.isEmpty(data.title) && 2 == data.progress) {
                if (data.title.endsWith(".mp4")) {
                    NDVDecode.encode(data.title);
                } else if (data.title.endsWith(".mp3")) {
                    ((DownloadManager) appRuntime.getManager(6)).fireEncodeMp3(new File(data.title));
                }
            }
            // Without a pending finish, the raw position and the bar's watch position are stored;
            // with one, the 80 percent reset rule applies.
            if (!finishPending) {
                saveTime(buildProgressKey(data.startTime, data.endTime, data.chapterId, data.learnTime), watchedProgress);
                saveTime(buildWatchTimeKey(data.startTime, data.endTime, data.chapterId, data.learnTime), controlBar.getHasWatchPosition());
            } else {
                saveProgress(data);
            }
        }
    }

    @Override
    public void onStopTrack(int progress) {
        // Seeks to the released position and hides the controls, then restores fullscreen state.
        videoView.seekAndHide(progress);
        mDelegate.onFullScreen(false, true);
    }

    @Override
    public void onTapUp() {
        // The tap toggles fullscreen according to needFullScreen.
        mDelegate.onFullScreen(needFullScreen(), true);
    }

    @Override
    public void onUpdateBuffering(int percent) {
        controlBar.setSecondaryProgress(percent);
    }

    @Override
    public void onUpdateHasWatchPosition(int video_hasWatchPosition) {
        if (videoView!=null) {
            videoView.setHasWatchPosition(video_hasWatchPosition);
        }
    }

    @Override
    public void onUpdateMaxLength(long msec) {
        // Sets the length used for read-time limits and for the bar's maximum and total time text.
        maxLength = (int) msec;
        controlBar.setTotalTimeText(TimeUtils.formatDuration(msec));
        controlBar.setProgressMax(msec);
    }

    @Override
    public void onUpdatePlayProgress(int progress) {
        controlBar.setCurrentTimeText(TimeUtils.formatDuration(progress));
        controlBar.setProgress(progress);
    }

    @Override
    public void onUpdatePlayState(ElnVideoView.PlayState playState) {
        controlBar.setPlayBtnState(playState);
    }

    @Override
    public void onVideoPause() {
        // Pausing stops credit: no ticks run until onVideoStart.
        stopTimer();
    }

    @Override
    public void onVideoStart() {
        // Starting playback restarts the tick chain, subject to the face and checkpoint checks.
        startTimingIfNeeded();
    }

    @Override
    public void pauseCourse() {
        // Stores the current position before pausing, so a later load resumes from here.
        BrowserEvent data = mDelegate.queryData();
        if (data != null) {
            saveTime(buildProgressKey(data.startTime, data.endTime, data.chapterId, data.learnTime), watchedProgress);
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void refreshView() {
        // Reports the old node's read time before initCourseData replaces lastEvent and resets
        // stayTime; reversing the order would send the new node with no time.
        reqPutReadTime();
        videoView.resetData();
        initCourseData();
        resetReadRecord();

    }

    @Override
    public void resumeCourse() {
        FLog.d(TAG, "resumeCourse");
        // A user-forced pause is respected, so only automatic pauses are resumed.
        if (!videoView.isForcePause()) {
            videoView.startPlay();
        }
    }

    /**
     * Each run adds one second to stayTime and playSeconds, pushes playSeconds to the delegate and
     * schedules the next run through startTimingIfNeeded; after five runs stayTime is 5.
     */
    private class StayTimerTask implements Runnable {
        @Override
        public void run() {
            stayTime += STAY_SPAN_IN_SECOND;
            playSeconds += STAY_SPAN_IN_SECOND;
            FLog.d(TAG, "经过时间==" + playSeconds + "==stayTime==" + stayTime);
            mDelegate.getProgress(playSeconds);
            startTimingIfNeeded();
        }
    }
}
