/*
 * Shows an H5 course page in a WebView inside the base browser layout and counts study time for
 * it. A one-second task on the UI handler adds a second to realStudyTime, reports progress to the
 * delegate and reposts itself until passTime is reached, and then marks the course finished. The
 * counted seconds are sent to RemoteDataManager when the page changes or the user goes back,
 * unless the fragment was created with isRecordTime set. The page talks back through a JavaScript
 * bridge for menu, node jumps, rotation and exit, and can open a camera-or-gallery image chooser
 * whose result comes back through onActivityResult. Pausing and resuming the fragment pause the
 * WebView and the recorder bridge and stop or restart the timer.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.remote.RemoteDataManager;
import app.helper.NavigationBarFixer;
import app.helper.UriPathUtil;
import app.voice.AppInfo;
import app.voice.FullscreenWebChromeClient;
import app.voice.VoiceRecordBridge;

import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程浏览 浏览H5课程 类似网页
 */
public class WebBrowserFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserCallback> implements View.OnKeyListener {
    private ViewGroup webContainer;
    private WebView webView;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathsCallback;
    private VoiceRecordBridge recorderBridge;
    private String photoPath;
    private String url;
    private AudioManager audioManager;
    private ProgressBar progressBar;
    /**
     * Guards markCourseFinished so the delegate is told of the finish at most once until
     * notifyCourseFinish clears the flag.
     */
    private boolean finishSent = false;
    private BrowserHost host;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last node and sub-node reported by the page; null until the first report, which only seeds
     * these values.
     */
    private Integer lastNodeIndex = null;
    private Integer lastSubIndex = null;
    /**
     * From the isRecordTime argument; when true, reqPutReadTime sends nothing and onCourseFinished
     * is passed false.
     */
    private boolean recordTime = false;

    @Override
    public boolean hasRead() {
        BrowserEvent event = mDelegate.queryData();
        return event.finished;
    }

    @Override
    public void notifyCourseFinish(boolean requestNext) {
        // Lets a later finish report from the page reach the delegate again.
        finishSent = false;
    }

    @Override
    public void refreshView() {
        BrowserEvent data = mDelegate.queryData();
        // Sends the time counted for the old event before currentEvent is replaced, because
        // reqPutReadTime reads its ids from currentEvent.
        reqPutReadTime();
        // The counted time is reset from the new data only when learnTime differs; with the same
        // learnTime the running count is kept.
        if (currentEvent == null || !TextUtils.equals(currentEvent.learnTime, data.learnTime)) {
            realStudyTime = data.pageCount;
        }
        currentEvent = data;
        setTitle(data.nodeTitle);
        setShareState(data.downloaded);
        // The required time comes from the event's pageIndex; studyTicks is cleared since its
        // seconds were just sent or belong to the old event.
        passTime = data.pageIndex;
        studyTicks = 0;
    }

    @Override
    public boolean needHardwareAcceleration() {
        return true;
    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_ddi_v1";
    }

    @Override
    public boolean needCheckRead() {
        return false;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    private BrowserEvent currentEvent = null;
    /**
     * Seconds counted since the last submission; it is the amount sent by reqPutReadTime and is
     * reset after a send.
     */
    private int studyTicks = 0;

    private StudyTimeTask studyTimeTask = new StudyTimeTask();

    /**
     * Runs once per second on the UI handler; each run either finishes the course or counts one
     * second and schedules the next run through sendMessage.
     */
    private class StudyTimeTask implements Runnable {
        @Override
        public void run() {
            // On reaching passTime the timer stops, the finish is reported, the time is sent,
            // progress is set exactly to passTime and the remaining-time text is hidden.
            if (realStudyTime >= passTime) {
                removeMessage();
                //标记课件已读完,更新UI
                mDelegate.onCourseFinished(!recordTime);
                reqPutReadTime();
                mDelegate.getProgress(passTime);
                displayRecommendTime(false, 0);
                return;
            }
            studyTicks++;
            realStudyTime++;
            mDelegate.getProgress(realStudyTime);
            sendMessage();
        }
    }

    private void notifyNodeChange(int index, int subIndex) {
        if (host != null) {
            host.onNodeChange(index, subIndex);
        }
    }

    private void loadUrl(final String url) {
        try {
            if (!getActivity().isFinishing()) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the next one-second tick, or none when face collection is still pending, when this
     * is the first use, or when the course is already read.
     */
    protected void sendMessage() {
        if (faceCollectRecNotFinished()) {
            removeMessage();
            return;
        }

        // Removing any pending tick first keeps at most one studyTimeTask queued, so the count
        // never advances twice a second.
        removeMessage();

        // On the first use the guide mask is shown and the course is paused with no tick posted,
        // so counting starts only on a later resume or page load.
        if (isFirstUse()) {
            setFirstUseFalse();
            pauseCourse();
            mDelegate.showMaskLayerView(R.drawable.icon_guide_browser_h5_land, R.drawable.icon_guide_browser_h5_port);
        } else if (!hasRead()) {
            ThreadPool.getUIHandler().postDelayed(studyTimeTask, 1000L);
        }
    }

    private void removeMessage() {
        ThreadPool.getUIHandler().removeCallbacks(studyTimeTask);
    }

    public class JsBridge {
        @JavascriptInterface
        public void ddiOnMenuShow(final boolean show) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Uses the base version, which hides or shows both bars, rather than this
                    // class's title-only override; a visible menu shows the bars.
                    WebBrowserFragment.super.showFullScreen(!show);
                }
            });
        }

        @JavascriptInterface
        public void ddiOnJumpCourseWare(int pageIndex, int localIndex, final boolean finished) {
            // Page numbers from the page are 1-based; e.g. pageIndex 3 and localIndex 2 give index
            // 2 and subIndex 1, while localIndex 0 or 1 both give subIndex 0.
            final int index = pageIndex - 1;
            final int subIndex = localIndex == 0 ? 0 : localIndex - 1; //目录下标从0开始
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The first report only records the position and returns, so neither the host
                    // nor the finished flag is acted on for it.
                    if (lastNodeIndex == null) {
                        lastNodeIndex = index;
                        lastSubIndex = subIndex;
                        return;
                    } else if (lastNodeIndex != index || lastSubIndex != subIndex) {
                        lastNodeIndex = index;
                        lastSubIndex = subIndex;
                        notifyNodeChange(index, subIndex);
                    }

                    // Runs after any node change; the finish is still filtered by
                    // markCourseFinished.
                    if (finished) {
                        markCourseFinished();
                        displayRecommendTime(false, 0);
                    }
                }
            });
        }

        @JavascriptInterface
        public void ddiAllowRotate(final boolean allow) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (host != null) {
                        // Rotation allowed by the page unlocks the configuration; a disallowed
                        // rotation locks it with no orientation given.
                        host.setConfigurationLock(!allow, null);
                    }
                }
            });
        }

        @JavascriptInterface
        public void ddiHasCompleteReading() {
        }

        @JavascriptInterface
        public void ddiExit() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Skips when there is no event, when it is already finished, or when a finish was already
     * sent.
     */
    private void markCourseFinished() {
        BrowserEvent event = mDelegate.queryData();
        if (event == null || event.finished) {
            return;
        }
        if (finishSent) {
            return;
        }

        finishSent = true;
        mDelegate.onCourseFinished(!recordTime);
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each page load the timer is restarted, but only while this fragment is visible
            // and active.
            if (!isHidden() && isActive()) {
                removeMessage();
                sendMessage();
            }
        }
    }

    private class ChromeClient extends FullscreenWebChromeClient {
        public ChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and is otherwise shown with the current percentage.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // file input
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // A chooser request still pending gets null, so the WebView is answered before the new
            // callback replaces it.
            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(null);
            }
            filePathsCallback = filePathCallback;
            final List<Intent> cameraIntents = new ArrayList<>();
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            PackageManager pm = getActivity().getPackageManager();
            if (captureIntent.resolveActivity(pm) != null) {
                Uri uri = null;
                try {
                    File file = createTempImageFile();
                    captureIntent.putExtra("PhotoPath", photoPath);
                    if (file != null) {
                        uri = Uri.fromFile(file);
                    }
                } catch (Exception e) {
                }
                if (uri != null) {
                    String path = uri.getPath();
                    // photoPath becomes a file: URI of the temp image; onActivityResult returns it
                    // when the camera gives back no data.
                    photoPath = "file:" + path;
                    // The camera writes to the temp file through a FileProvider URI built with the
                    // package name plus .provider.
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                            getActivity(),
                            getActivity().getPackageName() + ".provider",
                            new File(path)));
                    cameraIntents.add(captureIntent);
                }
            } else {
                cameraIntents.add(captureIntent);
            }

            // file picker
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.setType("image/*");

            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, pickIntent);
            chooser.putExtra(Intent.EXTRA_TITLE, "选择操作");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Intent[cameraIntents.size()]));
            // Request code 1 is the code onActivityResult handles for this chooser.
            WebBrowserFragment.this.startActivityForResult(chooser, 1);
            return true;
        }
    }

    /**
     * Uses one fixed file, tmp.png, in the app's external pictures folder, so each capture reuses
     * the same file; photoPath is set to its absolute path.
     */
    private File createTempImageFile() {
        String path = BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
        File file = new File(path, "tmp.png");
        photoPath = file.getAbsolutePath();
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void initWebView(View view) {
        webContainer = (ViewGroup) view.findViewById(R.id.webview_layout_main_layout);
        webView = (WebView) view.findViewById(R.id.webview_layout_WV);
        progressBar = (ProgressBar) view.findViewById(R.id.webview_progress);

        AppInfo.applyWebSettings(webView, false);
        WebSettings settings = webView.getSettings();
        // Caching is turned off and a fixed token is appended to the existing user agent string.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua + " " + "DDI_Duoxue_Android");

        webView.setWebChromeClient(new ChromeClient(getActivity()));
        webView.setWebViewClient(new PageClient());
        webView.setClickable(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setOnKeyListener(this);
    }

    /**
     * The flag is stored as the isRecordTime argument and read back in onCreate.
     */
    public static WebBrowserFragment newInstance(boolean isRecordTime) {
        WebBrowserFragment fragment = new WebBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // url is set in onCreateContentView, which runs from onCreateView before this callback.
        loadUrl(url);
        NavigationBarFixer.attach(getActivity());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (this.filePathCallback == null) {
                return;
            }
            Uri imageUri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                imageUri = data.getData();
            }
            if (imageUri != null) {
                String path = UriPathUtil.getPathFromUri(getActivity(), imageUri);
                if (!TextUtils.isEmpty(path)) {
                    imageUri = Uri.parse("file:///" + path);
                }
            }
            filePathCallback.onReceiveValue(imageUri);
            this.filePathCallback = null;
        } else if (requestCode == 1 && filePathsCallback != null) {
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getData() == null) {
                    if (photoPath != null) {
                        results = new Uri[]{Uri.parse(photoPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            filePathsCallback.onReceiveValue(results);
            filePathsCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The title bar already exists at this point, because the base onCreateView sets it up
        // before calling this hook.
        currentEvent = mDelegate.queryData();

        if (currentEvent != null) {
            setTitle(currentEvent.nodeTitle);
            setShareState(currentEvent.downloaded);
            this.passTime = currentEvent.pageIndex;
            this.realStudyTime = currentEvent.pageCount;
            mDelegate.getProgress(realStudyTime);
        }

        View view = inflater.inflate(R.layout.webview_layout, null, false);
        initWebView(view);

        // A BrowserHost activity receives node changes and rotation locks; the screen starts
        // locked to portrait.
        if (getActivity() instanceof BrowserHost) {
            host = (BrowserHost) getActivity();
            host.setConfigurationLock(true, Configuration.ORIENTATION_PORTRAIT);
        }

        recorderBridge = new VoiceRecordBridge(webView);
        // The page sees these objects under the two names given here.
        webView.addJavascriptInterface(new JsBridge(), "ddiDuoxueAndroidNativeCourse");
        webView.addJavascriptInterface(recorderBridge, "ddiDuoxueAndroidNativeRecorder");
        // The page address is taken from the queried event's title field, or an empty string when
        // it is null.
        url = mDelegate.queryData().title == null ? "" : mDelegate.queryData().title;

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the timer does not run after the fragment is destroyed.
        removeMessage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (recorderBridge != null) {
                recorderBridge.release();
            }
            if (webView != null) {
                // The WebView is removed from its container before being destroyed.
                webContainer.removeAllViews();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys change the music stream; only ACTION_DOWN adjusts, and both down and up
            // events are consumed so the page does not also get them.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // The timer stops first; time is sent only when the course is not yet read, and both paths
        // go back the same way.
        removeMessage();
        if (hasRead()) {
            return super.onBackPressed();
        } else {
            reqPutReadTime();
            return super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            recordTime = args.getBoolean("isRecordTime", false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden fragments are not paused or resumed here.
        if (!isHidden()) {
            pauseCourse();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumeCourse();
        }
    }

    @Override
    public void pauseCourse() {
        removeMessage();
        if (webView != null) {
            webView.onPause();
            // recorderBridge is set in the same method as webView, so it exists whenever webView
            // does.
            recorderBridge.onPause();
        }
    }

    @Override
    public void resumeCourse() {
        if (webView != null) {
            webView.onResume();
            recorderBridge.onResume();
            // Restarts the timer, subject to the checks in sendMessage.
            sendMessage();
        }
    }

    @Override
    public void showFullScreen(boolean show) {
        // Only the title bar is toggled; this fragment creates no control bar.
        if (show) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
    }

    //提交阅读时间
    private void reqPutReadTime() {
        // Nothing is sent without counted seconds or without a required time.
        if (studyTicks <= 0 || passTime <= 0) {
            return;
        }
        if (realStudyTime >= studyTicks) {
            String startTime = this.currentEvent.startTime;
            String endTime = this.currentEvent.endTime;
            String chapterId = this.currentEvent.chapterId;
            String learnTime = this.currentEvent.learnTime;
            // All four event values are needed; they are parsed with Long.valueOf, which throws
            // NumberFormatException for non-numeric text.
            if (startTime == null || endTime == null || chapterId == null || learnTime == null) {
                return;
            }

            RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
            // With recordTime set the method returns before studyTicks is reset, so counted
            // seconds keep adding up.
            if (recordTime) {
                return;
            }
            // Time studied is capped at passTime; e.g. realStudyTime 310 with passTime 300 sends
            // 300, along with studyTicks and passTime.
            remoteDataManager.updateChapterNodeTime(Long.valueOf(startTime), Long.valueOf(endTime), Long.valueOf(chapterId), Long.valueOf(learnTime),
                    Math.min(realStudyTime, passTime), studyTicks, passTime);
            // Clearing the counter after sending keeps the same seconds from being sent twice.
            studyTicks = 0;
        }
    }

    /**
     * Optional interface for the hosting activity; calls are skipped when the activity does not
     * implement it.
     */
    public interface BrowserHost {
        void onNodeChange(int index, int subIndex);

        void setConfigurationLock(boolean lock, Integer orientation);
    }
}
