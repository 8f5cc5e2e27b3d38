/*
 * Shows a club member web page in full screen and reports completion back to the hosting browser
 * activity. initUrl builds localUrl from ApiConfig with a language code, a time flag derived from
 * isRecordTime and the stored ticket. refreshView rebuilds the URL for the delegate's current
 * event and loads it. Page script reaches this fragment through the base bridge: result() marks
 * the course finished and quit() goes back. The navigation controls forward to BrowserHomeActivity
 * when that activity is the host.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import app.helper.LocaleUtils;
import app.helper.PrefStore;
import config.ApiConfig;

public class BrowserEliteWebFragment extends BaseBrowserWebFragment {
    private static final String TAG = "BrowserEliteWebFragment";
    private ImageView ivLeft;
    /**
     * Template with four positional slots, filled by makeUrl(BrowserEvent) from event fields.
     */
    private String URL_APPEND = "&course_id=%1$s&chap_id=%2$s&chap_node_id=%3$s&plan_id=%4$s";
    /**
     * Cleared on each refreshView and set by notifyCourseFinish; hasRead returns it.
     */
    private boolean mHasRead = false;

    /**
     * Read from the arguments in onCreate, which runs before initUrl, so the URL's time flag sees
     * the passed value.
     */
    private boolean isRecordTime;//是否需要记录时间

    private View nextView;

    private void makeUrl(BrowserEvent event) {
        if (event != null) {
            localUrl = Survey2WebActivity.getUrl(event.learnTime);
            // For a non-null event localUrl is reassigned at the ApiConfig.getUrl step below, so
            // the final value equals what makeUrl() builds. A null event leaves localUrl
            // unchanged.
            String url = String.format(URL_APPEND, event.chapterId, event.author, event.subtitle, event.startTime);
            localUrl += url;
            localUrl = ApiConfig.getUrl("#/club/member");
            // 补充语言参数
            localUrl += "?" + "language=" + LocaleUtils.getLanguageCodeCn();

            //增加是否记录时间字段
            if (!isRecordTime) {
                // The flag is inverted: when isRecordTime is false the URL carries time=true, and
                // when it is true the URL carries time=false.
                localUrl += "&time=true";
            } else {
                localUrl += "&time=false";
            }
            String ticket = PrefStore.getInstance().getString("ticket");
            localUrl += "&ticket=" + ticket;
        }
    }

    public static BrowserEliteWebFragment newInstance(boolean isRecordTime) {
        BrowserEliteWebFragment f = new BrowserEliteWebFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRecordTime", isRecordTime);
        f.setArguments(args);
        return f;
    }

    private void setNextViewStatus() {
        // Does nothing until nextView is set; only a BrowserHomeActivity host is asked to refresh
        // its navigation state.
        if (nextView == null) {
            return;
        }
        if (mActivity instanceof BrowserHomeActivity) {
            ((BrowserHomeActivity) mActivity).refreshNavigateStatus(nextView);
        }
    }

    @Override
    public void initUrl() {
        // Called from the base onCreateContentView, after onCreate has already read isRecordTime.
        makeUrl();
        hostUrl = ApiConfig.hostUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
    }

    @Override
    public boolean isActionBarCoverContent() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isRecordTime = args.getBoolean("isRecordTime", false);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container,
                savedInstanceState);
        return view;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView's history; the base class handles it only once no earlier
        // page remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void notifyCourseFinish(boolean finish) {
        setNextViewStatus();
        mHasRead = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.control_menu:
                mDelegate.onOpenMenu();
                break;
            case R.id.control_next:
                if (mActivity instanceof BrowserHomeActivity) {
                    ((BrowserHomeActivity) mActivity).playNext();
                }
                break;
        }
    }

    @Override
    public void refreshView() {
        mHasRead = false;
        // A null event keeps the previous title and localUrl, and that previous URL is still
        // loaded again.
        BrowserEvent event = mDelegate.queryData();
        setNextViewStatus();
        if (event != null) {
            setTitle(event.nodeTitle);
        }
        makeUrl(event);
        loadUrl(localUrl);
    }

    @Override
    public void resumeCourse() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void pauseCourse() {
    }

    @Override
    public boolean hasRead() {
        return mHasRead;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void result() {
        FLog.d(TAG, "BrowserSurveyWebFragment readCourseWare");
        // Posted to the UI handler because page script calls this off the UI thread. The argument
        // is the inverse of isRecordTime, matching the inverted time flag in the URL.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {

            @Override
            public void run() {
                mDelegate.onCourseFinished(!isRecordTime);
            }
        });
    }

    public void setLeftImageView(WebView webView) {
        // The title bar is visible only while there is page history to go back to.
        if (webView.canGoBack()) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * 始终以全屏方式显示
     */
    @Override
    public void showFullScreen(boolean fullscreen) {
        // The requested value is ignored.
        super.showFullScreen(true);
    }

    @JavascriptInterface
    public void test_obj() {
        FLog.d(TAG, "BrowserSurveyWebFragment quit");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {

            @Override
            public void run() {
                ToastUtil.showToast(mActivity, "test_obj");
            }
        });
    }

    @JavascriptInterface
    public void test_obj(String k) {
        FLog.d(TAG, "BrowserSurveyWebFragment quit");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {

            @Override
            public void run() {
                ToastUtil.showToast(mActivity, "test_obj");
            }
        });
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void quit() {
        FLog.d(TAG, "BrowserSurveyWebFragment quit");
        // Page script calls this off the UI thread, so the back press is posted to the UI handler.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {

            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    private void makeUrl() {
        // For example, with isRecordTime false the result is the member URL followed by
        // ?language=<code>&time=true&ticket=<stored ticket>.
        localUrl = ApiConfig.getUrl("#/club/member");
        // 补充语言参数
        localUrl += "?" + "language=" + LocaleUtils.getLanguageCodeCn();

        //增加是否记录时间字段
        if (!isRecordTime) {
            localUrl += "&time=true";
        } else {
            localUrl += "&time=false";
        }
        String ticket = PrefStore.getInstance().getString("ticket");
        localUrl += "&ticket=" + ticket;
    }

}
