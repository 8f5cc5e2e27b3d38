/*
 * Shows a bundled exam page from the app's assets inside the course browser, with a bottom bar
 * holding a course-menu button and a next button. When the page finishes loading, identifiers from
 * the delegate's current BrowserEvent are passed into the page's initPage function. The page
 * answers through result and quit, which hop to the UI thread before touching the activity or
 * delegate. mHasRead starts false, turns true when the host reports the course finished, and is
 * cleared by refreshView, so hasRead only describes the current load.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import config.ApiConfig;

import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class BrowserExamPaperWebFragment extends BaseBrowserWebFragment {
    private static final String TAG = "BrowserExamPaperWebFragment";
    /**
     * The page comes from the app's asset folder rather than the network; initUrl copies it into
     * localUrl.
     */
    private static final String url = FileUtil.URL_ASSET + "html/module/courseware/exam/index.html";
    private View nextView;
    private boolean isRecordTime;
    private boolean mHasRead = false;//是否读完

    @Override
    public boolean hasRead() {
        return mHasRead;
    }

    /**
     * The flag travels in the fragment arguments so it survives recreation; onCreate reads it back
     * and defaults to false when there are no arguments.
     */
    public static BrowserExamPaperWebFragment newInstance(boolean isRecordTime) {
        BrowserExamPaperWebFragment fragment = new BrowserExamPaperWebFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initUrl() {
        localUrl = url;
        hostUrl = ApiConfig.hostUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            isRecordTime = bundle.getBoolean("isRecordTime",false);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        // The title is the event's courseId; with no event the title is left unchanged.
        BrowserEvent bData = mDelegate.queryData();
        if (bData != null) {
            setTitle(bData.courseId);
        }
        // A bottom margin equal to the control bar height keeps the bar from covering the end of
        // the page; the cast assumes the web view sits in a RelativeLayout.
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
        // This runs only after nextView is assigned; before that, setNextViewStatus does nothing
        // because nextView is still null.
        setNextViewStatus();
        return controlBarView;
    }

    @Override
    public boolean isActionBarCoverContent() {
        return false;
    }

    @Override
    public void notifyCourseFinish(boolean finished) {
        // The finished argument is ignored: any finish notice refreshes the next button and marks
        // the paper as read.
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageFinishedEvent(WebView view, String weburl) {
        // If queryData returns null, reading its fields throws, the exception is printed, and
        // initPage still runs with whatever keys were already put, at worst {}. Page keys take
        // event fields as plan_id from startTime, solution_id from endTime, course_id from
        // chapterId and node_id from learnTime.
        JSONObject params = new JSONObject();
        try {
            BrowserEvent be = mDelegate.queryData();
            params.put("plan_id",be.startTime);
            params.put("solution_id",be.endTime);
            params.put("course_id",be.chapterId);
            params.put("node_id",be.learnTime);
        }catch(Exception e) {
            e.printStackTrace();
        }
        // The JSON text becomes a literal script argument, for example
        // javascript:initPage({"plan_id":...}).
        loadUrl("javascript:initPage("+params.toString()+")");
    }

    @Override
    public void showFullScreen(boolean showFullscreen) {
        // Full screen is always refused: false is passed to the base whatever the caller asks.
        super.showFullScreen(false);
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
                // playNext exists only on BrowserHomeActivity, so in any other host the next
                // button does nothing.
                if (mActivity instanceof BrowserHomeActivity) {
                    ((BrowserHomeActivity) mActivity).playNext();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshView() {
        // The read flag is cleared before reloading, so the reloaded paper must report its result
        // again.
        mHasRead = false;
        mWebView.reload();
        BrowserEvent bData = mDelegate.queryData();
        setNextViewStatus();
        if (bData != null) {
            setTitle(bData.courseId);
        }
    }

    private void setNextViewStatus() {
        if (nextView != null) {
            if (mActivity instanceof BrowserHomeActivity) {
                ((BrowserHomeActivity) mActivity).refreshNavigateStatus(nextView);
            }
        }
    }


    ////////////////////////JS NATIVE//////////////////////////
    @JavascriptInterface
    public void result() {
        // Page script calls this on a bridge thread, so the delegate is reached through
        // runOnUiThread. Passing !isRecordTime means a fragment created with isRecordTime=false
        // reports true.
        FLog.d(TAG, "BrowserExamPaperWebFragment readCourseWare");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDelegate.onCourseFinished(!isRecordTime);
            }
        });
    }

    @JavascriptInterface
    public void quit() {
        // The page's quit leaves the screen the same way the system back key would.
        FLog.d(TAG, "BrowserExamPaperWebFragment quit");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

}
