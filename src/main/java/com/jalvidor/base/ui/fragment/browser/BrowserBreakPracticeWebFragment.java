/*
 * Runs an in-class practice page from a bundled HTML template and feeds it exercise data once the
 * page has loaded. The title and exercise JSON come from the arguments when given, otherwise from
 * mDelegate.queryBreakData(). onPageFinishedEvent passes the JSON to the page's initPage function,
 * and the page calls result() to close the screen.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.jalvidor.lib.util.FileUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

/**
 * 随堂练习页面
 */
public class BrowserBreakPracticeWebFragment extends BaseBrowserWebFragment {
    private static final String url = FileUtil.URL_ASSET + "html/module/courseware/video/index.html";
    private String courseWareName;
    private String exerciseJson;

    /**
     * Returns the re-serialized JSON only when it parses to an object. For example, '{"a":1}'
     * comes back as is, while '[1]' yields "" and the page receives initPage(). Malformed text
     * makes parse throw; the page-finished handler catches and logs that exception.
     */
    private String makeExaminationPaper(String files) {
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(files);

        if (null != element && !element.isJsonNull() && element.isJsonObject()) {
            return element.toString();
        }

        return "";
    }

    /**
     * Has no arguments, so both the title and the exercise data fall back to mDelegate.
     */
    public static BrowserBreakPracticeWebFragment newInstance() {
        BrowserBreakPracticeWebFragment f = new BrowserBreakPracticeWebFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    protected boolean isActionBarCoverContent() {
        return false;
    }

    @Override
    public void initUrl() {
        // The bundled template replaces the ApiConfig.localUrl that the base class would use.
        localUrl = url;
        hostUrl = ApiConfig.hostUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Empty defaults make the TextUtils checks below fall through to the delegate's break
        // data.
        courseWareName = args.getString("courseware_name", "");
        exerciseJson = args.getString("exerciseJson", "");
        String title = TextUtils.isEmpty(courseWareName) ? mDelegate.queryBreakData().title : courseWareName;
        setTitle(title);
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        // Runs on every finished load, including the reload in refreshView, so the page is
        // re-initialised each time.
        String scripter = TextUtils.isEmpty(exerciseJson) ? mDelegate.queryBreakData().thumbnail : exerciseJson;
        loadUrl("javascript:initPage(" + makeExaminationPaper(scripter) + ")");
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void refreshView() {
        String title = TextUtils.isEmpty(courseWareName) ? mDelegate.queryBreakData().title : courseWareName;
        setTitle(title);
        // The reload fires onPageFinishedEvent again, which sends the exercise data back into the
        // page.
        mWebView.reload();
    }

    @Override
    public void resumeCourse() {
    }

    @Override
    public void pauseCourse() {
    }

    @Override
    public boolean hasRead() {
        return true;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void result() {
        // Page script calls this off the UI thread, so the back press is posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    public static BrowserBreakPracticeWebFragment newInstance(String courseWareName, String exerciseJson) {
        BrowserBreakPracticeWebFragment f = new BrowserBreakPracticeWebFragment();
        Bundle args = new Bundle();
        args.putString("courseware_name", courseWareName);
        args.putString("exerciseJson", exerciseJson);
        f.setArguments(args);
        return f;
    }
}
