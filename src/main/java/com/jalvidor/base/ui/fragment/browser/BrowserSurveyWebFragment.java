/*
 * Shows a remote survey page inside the course browser, with the same menu and next bar as the
 * exam view. makeUrl builds its address from the delegate's current BrowserEvent plus language and
 * time flags, once in initUrl and again on every refreshView. The page reports through result and
 * quit, which are posted to the UI handler. mHasRead turns true on the host's finish notice and
 * false on refresh, and unlike the exam view nothing is pushed into the page after it loads.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import config.ApiConfig;
import app.helper.LocaleUtils;

import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

public class BrowserSurveyWebFragment extends BaseBrowserWebFragment {
    private static final String TAG = "BrowserSurveyWebFragment";
    private View nextView;
    /**
     * The template is filled by position: %1$s is course_id, %2$s is chap_id, %3$s is chap_node_id
     * and %4$s is plan_id.
     */
    private String URL_APPEND = "&course_id=%1$s&chap_id=%2$s&chap_node_id=%3$s&plan_id=%4$s";
    private boolean mHasRead = false;
    private boolean isRecordTime;

    @Override
    public boolean hasRead() {
        return mHasRead;
    }

    @Override
    public void initUrl() {
        // With no event, makeUrl leaves localUrl untouched.
        makeUrl(mDelegate.queryData());
        hostUrl = ApiConfig.hostUrl;
    }

    public static BrowserSurveyWebFragment newInstance(boolean isRecordTime) {
        BrowserSurveyWebFragment fragment = new BrowserSurveyWebFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isActionBarCoverContent() {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        BrowserEvent bData = mDelegate.queryData();
        // The title comes from nodeTitle here, where the exam view uses courseId.
        if (bData != null) {
            setTitle(bData.nodeTitle);
        }
        // A bottom margin the height of the control bar keeps the survey's end visible above the
        // bar.
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        mlp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.control_bar_height);
        mWebView.setLayoutParams(mlp);
        return view;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View controlBarView = inflater.inflate(R.layout.browser_control_bar_exam, container, false);
        controlBarView.findViewById(R.id.control_menu).setOnClickListener(this);
        nextView = controlBarView.findViewById(R.id.control_next);
        nextView.setOnClickListener(this);
        // This needs nextView set on the lines above; before that, setNextViewStatus has no button
        // to update.
        setNextViewStatus();
        return controlBarView;
    }

    @Override
    public void notifyCourseFinish(boolean finished) {
        setNextViewStatus();
        mHasRead = true;
    }

    @Override
    public void pauseCourse() {
    }

    @Override
    public void resumeCourse() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            isRecordTime = bundle.getBoolean("isRecordTime",false);
        }
    }

    /**
     * The body is empty and the base handler is not called, so nothing runs when the page finishes
     * loading.
     */
    @Override
    public void onPageFinishedEvent(WebView view, String weburl) {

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
            default:
                break;
        }
    }

    @Override
    public void showFullScreen(boolean showFullscreen) {
        // Full screen is always refused by passing false to the base.
        super.showFullScreen(false);
    }

    @Override
    public void refreshView() {
        // Resets the read state, refreshes the next button and title, then rebuilds and loads the
        // address. If bData is null, the previous localUrl is loaded again.
        mHasRead = false;
        BrowserEvent bData = mDelegate.queryData();
        setNextViewStatus();
        if (bData != null) {
            setTitle(bData.nodeTitle);
        }
        makeUrl(bData);
        loadUrl(localUrl);
    }

    private void setNextViewStatus() {
        if (nextView != null) {
            if (mActivity instanceof BrowserHomeActivity) {
                ((BrowserHomeActivity) mActivity).refreshNavigateStatus(nextView);
            }
        }
    }

    /**
     * 更改链接 加上ID 类型
     */
    private void makeUrl(BrowserEvent bData) {
        if (bData != null) {
            // For example, chapterId 12, author 34, subtitle 56 and startTime 78 append
            // &course_id=12&chap_id=34&chap_node_id=56&plan_id=78 to the base address that getUrl
            // picks from learnTime.
            localUrl = Survey2WebActivity.getUrl(bData.learnTime) + String.format(URL_APPEND, bData.chapterId, bData.author, bData.subtitle, bData.startTime);
            //增加语言参数
            localUrl = localUrl + "&language=" + LocaleUtils.getLanguageCodeCn();
            // The page gets time=true when time is not being recorded and time=false when it is.
            if(!isRecordTime){
                localUrl = localUrl + "&time=true";
            }else{
                localUrl = localUrl + "&time=false";
            }
        }
    }

    ////////////////JS//////////////////////////
    @JavascriptInterface
    public void result() {
        FLog.d(TAG, "BrowserSurveyWebFragment readCourseWare");
        // Bridge calls arrive off the main thread, so the delegate call is posted to the UI
        // handler, with !isRecordTime as the finished flag.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                mDelegate.onCourseFinished(!isRecordTime);
            }
        });
    }


    @JavascriptInterface
    public void quit() {
        FLog.d(TAG, "BrowserSurveyWebFragment quit");
        // Going back is posted to the UI handler, because activity calls must run on the main
        // thread.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }
}
