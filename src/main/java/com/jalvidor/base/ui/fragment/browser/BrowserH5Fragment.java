/*
 * Hosts an H5 course page in a WebView, counts study seconds on the UI handler, and bridges page
 * JavaScript to the native speech engine. The URL comes from the delegate's BrowserEvent,
 * optionally extended with face-verification query parameters or wrapped for SCORM. A single
 * StudyTimerTask re-posted once a second by sendMessage advances stayTime and realStudyTime until
 * passTime is reached. Accumulated stayTime is submitted via RemoteDataManager on back press or
 * refresh and then reset. Speech callbacks return to the page as javascript: calls carrying JSON.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import app.remote.RemoteDataManager;
import app.speech2.SpeechCallback;
import app.speech2.SpeechManager;
import app.event.Message2;
import config.ApiConfig;
import app.permission.PermissionUtils;
import app.helper.PrefStore;

import com.jalvidor.base.common.entity.AudioUploadRequest;
import com.jalvidor.base.common.entity.SpeechEvalRequestEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.H5ControlBarView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the control bar callbacks for zoom, refresh and menu, and the SpeechCallback events
 * that are forwarded to the page.
 */
public class BrowserH5Fragment extends BaseBrowserWebFragment implements H5ControlBarView.H5ControlBarCallback, SpeechCallback {
    protected static String TAG = BrowserH5Fragment.class.getSimpleName();

    /**
     * One shared instance, created in the constructor, so removeCallbacks(mRunnable) can always
     * cancel the single pending tick.
     */
    private StudyTimerTask mRunnable;
    private H5ControlBarView mControlBarView;
    /**
     * Read from the arguments in onCreate; when true, reqPutReadTime submits nothing and
     * finishCourseByCountdown passes false to the delegate.
     */
    protected boolean isRecordTime = false;
    private static final String KEY_FIRST_LOOK = "is_first_look_h5_v1";
    /**
     * Copied from data.valid; together with a matching stored checkpoint it stops the timer in
     * sendMessage.
     */
    private boolean mIsFaceVerification;//H5需要人脸验证的标志
    /**
     * Taken from data.learnTime and used as part of the preference key for checkpoints.
     */
    private String nodeId;
    private static final int VERSION = 1;

    private static final String UNDEFINED = "undefined";

    private boolean isHasAudio;

    /**
     * Filled by onStopRecord and read by the page-facing bridge methods, so access is
     * synchronized; it gates which files may be recognized or evaluated.
     */
    private final Set<String> mRecordedPaths = Collections.synchronizedSet(new HashSet<String>());

    public BrowserH5Fragment() {
        mLastBrowserEvent = null;
        mRunnable = new StudyTimerTask();
    }

    /**
     * Tells the page about app foreground changes by calling one of two page-defined functions.
     */
    public void notifyH5Foreground( boolean forground) {
        if (forground) {
            loadUrl("javascript:onApplicationDidBecomeActive()");
        } else {
            loadUrl("javascript:onApplicationDidEnterBackground()");
        }
    }

    /**
     * One tick per run: progress is shown before counting, then either the course finishes or both
     * counters increase and sendMessage schedules the next tick.
     */
    private class StudyTimerTask implements Runnable {
        @Override
        public void run() {
            if (mControlBarView != null) {
                setProgress(realStudyTime);
            }
            // Example with passTime 10 and realStudyTime 8: the runs at 8 and 9 count up to 10,
            // and the run at 10 stops the timer and finishes; ">=" also covers a start value
            // already above passTime.
            if (realStudyTime >= passTime) {
                removeMessage();
                finishCourseByCountdown(); // 看完时，课程结束的回调处理
                displayRecommendTime(false, 0);
            } else {
                // stayTime counts seconds since the last submission, realStudyTime counts total
                // study seconds for the node.
                stayTime++;
                realStudyTime++;
                // 继续持续计时
                sendMessage();
            }
        }
    }

    /**
     * Reports completion to the delegate, with the inverted isRecordTime flag as its argument.
     */
    protected void finishCourseByCountdown() {
        mDelegate.onCourseFinished(!isRecordTime);
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The bar is built only once and reused if the view is created again.
        if (mControlBarView == null) {
            mControlBarView = new H5ControlBarView(mActivity);
            mControlBarView.setSeekBarMax(passTime);
            // pageCount holds the already studied seconds, the same value later loaded into
            // realStudyTime.
            int progress = mDelegate.queryData().pageCount;
            setProgress(progress);
            mControlBarView.setControlBarCallback(this);
        }
        return mControlBarView;
    }

    @Override
    public boolean needCheckRead() {
        return false;
    }

    @Override
    public boolean needHardwareAcceleration() {
        return true;
    }

    private void removeMessage() {
        ThreadPool.getUIHandler().removeCallbacks(mRunnable);
    }

    @Override
    protected boolean isAddHeader() {
        return false;
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String s) {
        // Checks activity only while the fragment is visible; the result of isActive() is not used
        // here.
        if (!isHidden()) {
            isActive();
        }
    }

    @Override
    protected void initUrl() {
        // Builds localUrl from the current event and sets the host from configuration.
        BrowserEvent data = mDelegate.queryData();
        buildUrl(data);
        hostUrl = ApiConfig.hostUrl;
    }

    private void buildUrl(BrowserEvent data) {
        // data.title serves as the base URL; null becomes an empty string.
        localUrl = data.title == null ? "" : data.title;

        // When face checks are required, query parameters are appended with "?" or "&" depending
        // on whether the URL already has a query: "a/b" becomes "a/b?plan_id=..." and "a/b?x=1"
        // becomes "a/b?x=1&plan_id=...".
        if (data.requireFace) {
            StringBuilder sb = new StringBuilder();
            sb.append(localUrl)
                    .append(localUrl.contains("?") ? "&" : "?")
                    .append("plan_id")
                    .append("=" + data.startTime)
                    .append("&")
                    .append("solution_id")
                    .append("=" + data.endTime)
                    .append("&")
                    .append("course_id")
                    .append("=" + data.chapterId)
                    .append("&")
                    .append("chapter_node_id")
                    .append("=" + data.learnTime)
                    .append("&")
                    .append("pass_state_submit")
                    .append("=" + data.requireFace)
                    .append("&")
                    .append("ticket")
                    .append("="
                            + PrefStore.getInstance().getString("ticket"));
            localUrl = sb.toString();
        }
        // SCORM wrapping runs last, so any face parameters end up encoded inside the wrapper's src
        // parameter.
        if ("scormimport".equals(data.extraInfo)) {
            localUrl = wrapperScormUrl(localUrl, data.nodeTitle);
        }
    }

    // 是否已经看完
    @Override
    public boolean hasRead() {
        // Reads the delegate's current event on every call, so a refreshed event changes the
        // answer immediately.
        return mDelegate.queryData().finished;
    }

    @Override
    protected String getFirstUseKey() {
        return KEY_FIRST_LOOK;
    }

    /**
     * The flag is stored in the arguments so it survives re-creation and is read back in onCreate.
     */
    public static BrowserH5Fragment newInstance(boolean isRecordTime) {
        BrowserH5Fragment fragment = new BrowserH5Fragment();
        Bundle args = new Bundle();
        args.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The event whose time is currently being counted; reqPutReadTime submits against it, so
     * refreshView submits before replacing it.
     */
    private BrowserEvent mLastBrowserEvent = null;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null event the counters keep their defaults and the title is left unset.
        BrowserEvent data = mDelegate.queryData();
        mLastBrowserEvent = data;
        if (data != null) {
            setTitle(data.nodeTitle);
            setShareState(data.downloaded);
            this.mIsFaceVerification = data.valid;//需要人脸验证
            // pageIndex is the required seconds (passTime) and pageCount the already studied
            // seconds (realStudyTime).
            passTime = data.pageIndex;
            realStudyTime = data.pageCount;
            nodeId = data.learnTime;
            mDelegate.getProgress(realStudyTime);
        }
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    protected void reqPutReadTime() {
        // Submits only when time has accrued, a target exists and total time covers the accrued
        // time. Example: stayTime 30, realStudyTime 120, passTime 100 sends progress
        // min(120,100)=100, stay 30, target 100.
        if (stayTime > 0 && passTime > 0 && realStudyTime >= stayTime) {
            String startTime = mLastBrowserEvent.startTime;
            String endTime = mLastBrowserEvent.endTime;
            String learnTime = mLastBrowserEvent.learnTime;
            String chapterId = mLastBrowserEvent.chapterId;
            // With any id missing the method returns before the reset, so stayTime keeps
            // accumulating for a later attempt.
            if (startTime == null || endTime == null || chapterId == null || learnTime == null) {
                return;
            }
            RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
            // Record-time mode also returns before the reset, so nothing is sent and stayTime is
            // not cleared.
            if (isRecordTime) {
                return;
            } else {
                manager.updateChapterNodeTime(Long.valueOf(startTime),
                        Long.valueOf(endTime),
                        Long.valueOf(chapterId), Long.valueOf(learnTime),
                        Math.min(realStudyTime, passTime), stayTime, passTime);
            }
            // Clearing makes each submission carry only the seconds since the previous one.
            stayTime = 0; // 每次请求后清0
        }
    }

    @Override
    public boolean onBackPressed() {
        // The timer stops first so no tick runs after leaving the page.
        removeMessage();
        // 已看完时不再提交浏览时长
        if (hasRead()) {
            return super.onBackPressed();
        }
        reqPutReadTime();
        return super.onBackPressed();
    }

    @Override
    public void refreshView() {
        // Switches to the delegate's current event, which may be a new node or the same one
        // reloaded.
        BrowserEvent data = mDelegate.queryData();

        // Submits with the old event and old passTime before they are replaced below.
        reqPutReadTime(); // 浏览时长更新记录

        // Total time is reset only when the node changes (different learnTime); reloading the same
        // node keeps counting. mLastBrowserEvent must be set here.
        if (!mLastBrowserEvent.learnTime.equals(data.learnTime)) {
            realStudyTime = data.pageCount;
        }
        mLastBrowserEvent = data;
        setTitle(data.nodeTitle); // 刷新数据后设置标题
        setShareState(data.downloaded);

        buildUrl(data);
        passTime = data.pageIndex;
        // The timer is stopped and stayTime cleared; only a later sendMessage, for example through
        // resumeCourse, starts counting again.
        stayTime = 0; // reset计时器
        removeMessage();

        // A finished node shows a full bar at once.
        if (hasRead()) {
            setProgress(passTime);
        }

        loadUrl(localUrl);
    }


    private int stayTime = 0; // 从进入H5页面已经停留的时间

    /**
     * Decides whether the next tick is scheduled: face collection pending stops it, first use
     * shows the guide and pauses, a finished course only shows full progress, otherwise a stored
     * checkpoint may halt counting.
     */
    protected void sendMessage() {
        if (faceCollectRecNotFinished()) {
            removeMessage();
            return;
        }
        // Removing before posting keeps at most one pending tick on the handler.
        removeMessage();
        // The first-use flag is consumed here, so the guide shows once; counting resumes only on a
        // later sendMessage.
        if (isFirstUse()) {
            setFirstUseFalse();
            pauseCourse();
            mDelegate.showMaskLayerView(R.drawable.icon_guide_browser_h5_land, R.drawable.icon_guide_browser_h5_port);
            return;
        }
        BrowserEvent browerEvent = mDelegate.queryData();
        // 如果是看完，则直接显示进度，不用再进行计时
        if (hasRead()) {
            setProgress(passTime);
        } else {
            boolean isHasXuni = false;
            UserInfo2 userInfo2 = UserInfo2.getInstance(getActivity());
            PrefStore prefStore = PrefStore.getInstance();
            // The key combines user id, chapterId, startTime, endTime and nodeId, so checkpoints
            // are kept per user and node.
            String key = userInfo2.user_id + "_courseId_" + browerEvent.chapterId + "_planId_" + browerEvent.startTime + "_solution_id_" + browerEvent.endTime + "_nodeId" + this.nodeId + "checkTimes";
            List<String> checkTimes = prefStore.getStringList(key);
            // A list whose first entry is empty counts as having no checkpoints.
            if (null != checkTimes && checkTimes.size() > 0 && !TextUtils.isEmpty(checkTimes.get(0))) {
                for (String t : checkTimes) {
                    // Example: stored ["60","300"] and realStudyTime 60 set isHasXuni; with
                    // mIsFaceVerification the timer halts at 60 seconds.
                    if (realStudyTime == Integer.valueOf(t))
                        isHasXuni = true;
                }
            }
            if (isHasXuni && this.mIsFaceVerification) {//是否需要人脸验证 当前是否需要人脸验证
                ThreadPool.getUIHandler().removeCallbacks(mRunnable);
            } else {
                // The next tick runs on the UI handler after 1000 ms, so the counters are only
                // changed on that thread.
                ThreadPool.getUIHandler().postDelayed(mRunnable, 1000);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Message2 message) {
        try {
            if (message != null && message.code == Message2.CODE_FACE_COMPLETE_FINISH) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void pauseCourse() {
        removeMessage();
        mWebView.loadUrl(
                "javascript:try{"
                        + "audioEty = document.getElementsByTagName('audio')[0];" +
                        " if (audioEty.className === 'h5-inside-audio') {" +
                        "return;" +
                        "}" +
                        "if(!audioEty.paused) {" +
                        "try{" +
                        "window.appJs.log('to pause audio');" +
                        " audioEty.pause();" +
                        "}catch(err){" +
                        "" +
                        "}" +
                        "}"
                        + "}catch(err){" +
                        "" +
                        "}"
        );
    }

    @Override
    public void resumeCourse() {
        sendMessage();
        mWebView.loadUrl(
                "javascript:try{"
                        + "audioEty = document.getElementsByTagName('audio')[0];" +
                        " if (audioEty.className === 'h5-inside-audio') {" +
                        "return;" +
                        "}" +
                        "if(audioEty.paused) {" +
                        "try{" +
                        "window.appJs.log('to resume audio');" +
                        " audioEty.play();" +
                        "}catch(err){" +
                        "" +
                        "}" +
                        "} else {window.appJs.log('audio not paused');}"
                        + "}catch(err){" +
                        "" +
                        "}"
        );
    }


    @Override
    public void onResume() {
        // Only a visible fragment resumes, so a hidden page does not count time.
        super.onResume();
        if (!isHidden()) {
            resumeCourse();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always stops the timer and page audio, visible or not.
        pauseCourse();
    }


    /**************************
     * 处理横竖屏切换等操作
     *************************************/

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (mControlBarView != null) {
            // The zoom icon follows the new orientation.
            mControlBarView.updateZoomIcon(orientation);
        }
    }

    @Override
    public void showFullScreen(boolean isFull) {
        if (isFull) {
            hideTitleBar();
            if (mControlBarView != null) {
                mControlBarView.setControlBarVisible(false);
            }
        } else {
            showTitleBar();
            if (mControlBarView != null) {
                mControlBarView.setControlBarVisible(true);
            }
        }
        String js = "isShowDxHdkjBtn(" + isFull + ")";
        executeJs(js);
    }

    /**
     * Posts to the WebView's queue and wraps the script in try/catch, so a page without the
     * function does not fail.
     */
    private void executeJs(final String js) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:try{" + js + "}catch(err){}");
            }
        });
    }

    @Override
    public void onFullScreenClick() {
        mDelegate.onChangeScreenConfiguration();
    }

    @Override
    public void onShowBar() {
        mDelegate.onFullScreen(needFullScreen(), true);
    }

    @Override
    public void onRefreshClick() {
        mWebView.reload();
    }

    @Override
    public void onMenuClick() {
        mDelegate.onOpenMenu();
    }

    /**
     * Updates nothing without a control bar; otherwise reports progress to the delegate and
     * renders it, e.g. 45 of 100 seconds shows "45' / 100'".
     */
    private void setProgress(int progress) {
        if (mControlBarView != null) {
            mDelegate.getProgress(progress);
            mControlBarView.setSeekBarMax(passTime);
            mControlBarView.setSeekBarProgress(progress);
            mControlBarView.setText(progress + "' / " + passTime + "'");
        }
    }


    /**
     * Initializes the speech SDK and registers this fragment as listener; onDestroy removes the
     * listener again.
     */
    private void initAiSdk() {
        SpeechManager.getInstance().init(getActivity(), appRuntime, "YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY"
        );
        SpeechManager.getInstance().addListener(this);
    }

    private void unregisterAiSdk() {
        SpeechManager.getInstance().removeListener(this);
    }

    /**
     * The title is URL-encoded with "+" replaced by "%20" and the source fully encoded, e.g. title
     * "Unit 1" becomes "Unit%201". On any failure, such as a null title, the unwrapped source is
     * returned.
     */
    private String wrapperScormUrl(String src, String title) {
        String retUrl = "";
        try {
            retUrl = ApiConfig.SCORM_WRAPPER_URL + "?title=" + URLEncoder.encode(title, "utf-8").replaceAll("\\+", "%20") + "&src=" + URLEncoder.encode(src, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            retUrl = src;
        }
        return retUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscribes to EventBus, reads the record-time flag and starts the speech SDK before the
        // view exists.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        EventBus.getDefault().register(this);
        if (bundle != null) {
            isRecordTime = bundle.getBoolean("isRecordTime", false);
        }
        initAiSdk();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Exposes the bridges as the page globals appJs and WebViewJavascriptBridge; the audio
        // scripts in pauseCourse and resumeCourse log through appJs.
        mWebView.addJavascriptInterface(new BrowserH5Fragment.AppJsBridge(getActivity()), "appJs");
        mWebView.addJavascriptInterface(new BrowserH5Fragment.SpeechJsBridge(), "WebViewJavascriptBridge");
    }

    @Override
    public void onDestroy() {
        // Unsubscribes, cancels any pending tick and detaches from the speech SDK.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        removeMessage();
        unregisterAiSdk();
    }

    @Override
    public void onInitASREngine() {
        FLog.d(TAG, "android调用h5 onInitASREngine");
        loadUrl("javascript:onInitASREngine()");
    }

    /**
     * Only logs; unlike the other callbacks it makes no page call.
     */
    public void onInitTTSEngine() {
        FLog.d(TAG, "android调用h5 onInitTTSEngine");
    }

    @Override
    public void onStartSynthetize() {
        FLog.d(TAG, "android调用h5 onStartSynthetize");
        loadUrl("javascript:onStartSynthetize()");
    }

    @Override
    public void onSynthetizeCompleted(int code, String desc, String path) {
        FLog.d(TAG, "android调用h5 onSynthetizeCompleted, errCode:" + code + ", errMsg:" + desc + ", filePath:" + path);
        // Puts the synthesis result in a JSON object; a JSONException is printed and whatever keys
        // were added are still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", code);
            jsonObject.put("errMsg", desc);
            jsonObject.put("filePath", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onSynthetizeCompleted(' " + jsonObject.toString() + " ')");
    }

    @Override
    public void onCancelSynthetize() {
        FLog.d(TAG, "android调用h5 onCancelSynthetize");
        loadUrl("javascript:onCancelSynthetize()");
    }

    @Override
    public void onStartReplay() {
        FLog.d(TAG, "android调用h5 onStartReplay");
        loadUrl("javascript:onStartReplay()");
    }

    @Override
    public void onStopReplay() {
        FLog.d(TAG, "android调用h5 onStopReplay");
        loadUrl("javascript:onStopReplay()");
    }

    @Override
    public void onReplayCompleted(int errCode) {
        FLog.d(TAG, "android调用h5 onReplayCompleted, errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onReplayCompleted(' " + jsonObject.toString() + " ')");
    }

    @Override
    public void onStartRecord() {
        FLog.d(TAG, "android调用h5 onStartRecord");
        loadUrl("javascript:onStartRecord()");
    }

    @Override
    public void onStopRecord(String filePath, long duration, int errCode) {
        FLog.d(TAG, "android调用h5 onStopRecord, filePath: " + filePath + ", duration:" + duration + ",errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filePath", filePath);
            jsonObject.put("duration", duration);
            jsonObject.put("errCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Remembering the recorded path is what later lets startFileRecognition and
        // startAudioFileTest accept it; empty paths are never stored.
        if (!TextUtils.isEmpty(filePath)) {
            mRecordedPaths.add(filePath);
        }
        loadUrl("javascript:onStopRecord(' " + jsonObject.toString() + " ')");
    }

    @Override
    public void onStartFileRecognition() {
        FLog.d(TAG, "android调用h5 onStartFileRecognition");
        loadUrl("javascript:onStartFileRecognition()");
    }

    @Override
    public void onFileRecognitionCompleted(String resultString, int errCode) {
        FLog.d(TAG, "android调用h5 onFileRecognitionCompleted, resultString:" + resultString + ",errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("resultString", resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Backslashes are escaped before single quotes so the escapes just added are not doubled;
        // e.g. it's becomes it\'s, keeping the quoted literal intact.
        loadUrl("javascript:onFileRecognitionCompleted(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    @Override
    public void onFileRecognitionCompleted(String resultString, String errCode, String errorMsg) {
        FLog.d(TAG, "android调用h5 onFileRecognitionCompleted, resultString:" + resultString + ",errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("resultString", resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onFileRecognitionCompleted(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }


    @Override
    public void onCancelFileRecognition() {
        FLog.d(TAG, "android调用h5 onCancelFileRecognition");
        loadUrl("javascript:onCancelFileRecognition()");
    }

    @Override
    public void onInitAudioFileTestEngine(int errCode, String errMsg) {
        FLog.d(TAG, "android调用h5 onInitAudioFileTestEngine, errCode:" + errCode + ",errMsg:" + errMsg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onInitAudioFileTestEngine(' " + jsonObject.toString() + " ')");
    }

    @Override
    public void onStartAudioFileTest() {
        FLog.d(TAG, "android调用h5 onStartAudioFileTest");
        loadUrl("javascript:onStartAudioFileTest()");
    }

    @Override
    public void onAudioFileTestCompleted(int errCode, String errMsg, String result) {
        FLog.d(TAG, "android调用h5 onAudioFileTestCompleted，errCode:" + errCode + ",errMsg:" + errMsg + ",result:" + result);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
            // The result is nested as a JSON object, not a string; if it is not valid JSON the
            // exception is printed and errCode and errMsg are still sent.
            jsonObject.put("result", new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onAudioFileTestCompleted(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }


    @Override
    public void onStopAudioFileTest() {
        FLog.d(TAG, "android调用h5 onStopAudioFileTest");
        loadUrl("javascript:onStopAudioFileTest()");
    }

    /**
     * Page-facing helpers: log discards page output and hasAudio records that the page has audio.
     */
    public class AppJsBridge {
        public AppJsBridge(Context context) {
        }

        @JavascriptInterface
        public void log(String logInfo) {
            // 不输出 H5 页面日志
        }

        @JavascriptInterface
        public void hasAudio() {
            isHasAudio = true;
            FLog.d("TAG", "this webview has audio");
        }
    }

    /**
     * Methods called by the page; most pass their parsed parameters straight to SpeechManager.
     */
    public class SpeechJsBridge {

        /**
         * h5调用getNativeVersion之后回调h5方法onGetNativeVersion，回传版本号，h5可判断进行下一步操作
         */
        @JavascriptInterface
        public void getNativeVersion() {
            // Answers with a fixed version string through onGetNativeVersion, which the page uses
            // to choose its next step.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("version", "1.1.0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadUrl("javascript:onGetNativeVersion(' " + jsonObject.toString() + " ')");
        }


        @JavascriptInterface
        public void log(String logInfo) {
            FLog.d("H5-VOC", logInfo);
        }


        @JavascriptInterface
        public void initASREngine() {
            FLog.d(TAG, "h5调用initVoiceRecognizeEngine");
            SpeechManager.getInstance().notifyAsrEngineInit();
        }

        @JavascriptInterface
        public void initTTSEngine() {
            FLog.d(TAG, "h5调用initTtsEngine");
            // Synthesis initialization is moved onto the UI thread; the other bridge methods call
            // SpeechManager on the thread that invokes them.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SpeechManager.getInstance().initSynthesize();
                }
            });
        }

        @JavascriptInterface
        public void startSynthetize(String content, int voiceName) {
            FLog.d(TAG, "h5调用startSynthetize");
            SpeechManager.getInstance().startSynthesize(content, voiceName);
        }

        @JavascriptInterface
        public void cancelSynthetize() {
            FLog.d(TAG, "h5调用cancelSynthetize");
            SpeechManager.getInstance().cancelSynthesize();
        }

        @JavascriptInterface
        public void startReplay(String paramsStr) {
            FLog.d(TAG, "h5调用startReplay:" + paramsStr);
            // Missing, "undefined" or malformed parameters fall back to output type 0 and an empty
            // path; a failure after outputType is read keeps that value.
            int outputType = 0;
            String filePath = "";
            if (!TextUtils.isEmpty(paramsStr) && !paramsStr.equals(UNDEFINED)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramsStr);
                    outputType = jsonObject.getInt("outputType");
                    filePath = jsonObject.getString("filePath");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SpeechManager.getInstance().playRecording(outputType, filePath);
        }

        @JavascriptInterface
        public void stopReplay() {
            FLog.d(TAG, "h5调用stopReplay");
            SpeechManager.getInstance().stopReplay();
        }

        @JavascriptInterface
        public void startRecord(String paramsStr) {
            FLog.d(TAG, "h5调用startRecord:" + paramsStr);
            // Without a usable maximumDuration the recording starts with duration 0.
            long duration = 0;
            if (!TextUtils.isEmpty(paramsStr) && !paramsStr.equals(UNDEFINED)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramsStr);
                    duration = jsonObject.getLong("maximumDuration");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SpeechManager.getInstance().postStartRecord(duration);
        }

        @JavascriptInterface
        public void stopRecord() {
            FLog.d(TAG, "h5调用stopRecord");
            SpeechManager.getInstance().stopRecord();
        }

        @JavascriptInterface
        public void startFileRecognition(String paramsStr) {
            FLog.d(TAG, "h5调用startFileRecognition:" + paramsStr);
            // filePath is read first, so a later missing key leaves the path set but requestEn
            // with its default fields.
            String filePath = "";
            String action;
            String version;
            int projectId;
            int subServiceType;
            String engSerViceType;
            String usrAudioKey;
            AudioUploadRequest requestEn = new AudioUploadRequest();
            if (!TextUtils.isEmpty(paramsStr) && !paramsStr.equals(UNDEFINED)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramsStr);
                    filePath = jsonObject.getString("filePath");
                    action = jsonObject.getString("action");
                    version = jsonObject.getString("version");
                    projectId = jsonObject.getInt("projectId");
                    subServiceType = jsonObject.getInt("subServiceType");
                    engSerViceType = jsonObject.getString("engSerViceType");
                    usrAudioKey = jsonObject.getString("usrAudioKey");
                    requestEn.Action = action;
                    requestEn.Version = version;
                    requestEn.ProjectId = projectId;
                    requestEn.SubServiceType = subServiceType;
                    requestEn.EngSerViceType = engSerViceType;
                    requestEn.UsrAudioKey = usrAudioKey;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only files reported by onStopRecord are recognized; an empty or unparsed path is
            // never in the set and is rejected.
            if (!mRecordedPaths.contains(filePath)) {
                FLog.d(TAG, "startFileRecognition: file not recorded by app");
                return;
            }
            SpeechManager.getInstance().recognizeFile(filePath, requestEn);
        }

        @JavascriptInterface
        public void cancelFileRecognition() {
            FLog.d(TAG, "h5调用cancelFileRecognition");
            SpeechManager.getInstance().cancelFileRecognition();
        }

        @JavascriptInterface
        public void initAudioFileTestEngine() {
            FLog.d(TAG, "h5调用initSpeechLoad");
            SpeechManager.getInstance().initAudioFileTest();
        }

        @JavascriptInterface
        public void startAudioFileTest(String paramsStr) {
            FLog.d(TAG, "h5调用startAudioFileTest:" + paramsStr);
            String filePath = "";
            SpeechEvalRequestEn speechEvalRequestEn = new SpeechEvalRequestEn();
            if (!TextUtils.isEmpty(paramsStr) && !paramsStr.equals(UNDEFINED)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramsStr);
                    filePath = jsonObject.getString("filePath");
                    String refText = jsonObject.getString("refText");
                    String action = jsonObject.getString("action");
                    String version = jsonObject.getString("version");
                    int voiceEncodeType = jsonObject.getInt("voiceEncodeType");
                    String sessionId = jsonObject.getString("sessionId");
                    int evalMode = jsonObject.getInt("evalMode");
                    double scoreCoeff = jsonObject.getDouble("scoreCoeff");
                    int serverType = jsonObject.getInt("serverType");
                    speechEvalRequestEn.Action = action;
                    speechEvalRequestEn.Version = version;
                    // These fields are fixed values, set regardless of what the page sends.
                    speechEvalRequestEn.SeqId = 1;
                    speechEvalRequestEn.IsEnd = 1;
                    speechEvalRequestEn.VoiceFileType = 2;
                    speechEvalRequestEn.VoiceEncodeType = voiceEncodeType;
                    speechEvalRequestEn.SessionId = sessionId;
                    speechEvalRequestEn.RefText = refText;
                    speechEvalRequestEn.WorkMode = 1;
                    speechEvalRequestEn.EvalMode = evalMode;
                    speechEvalRequestEn.ScoreCoeff = scoreCoeff;
                    speechEvalRequestEn.ServerType = serverType;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Same gate as recognition: evaluation runs only for paths recorded by this fragment.
            if (!mRecordedPaths.contains(filePath)) {
                FLog.d(TAG, "startAudioFileTest: file not recorded by app");
                return;
            }
            SpeechManager.getInstance().uploadVoiceEvaluation(filePath, speechEvalRequestEn);
        }

        @JavascriptInterface
        public void stopAudioFileTest() {
            FLog.d(TAG, "h5调用stopAudioFileTest");
            SpeechManager.getInstance().stopAudioFileTest();
        }

        @JavascriptInterface
        public void openPermissionSetting() {
            // A failure to open the permission settings is printed and ignored.
            try {
                PermissionUtils.openPermissionSetting(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
