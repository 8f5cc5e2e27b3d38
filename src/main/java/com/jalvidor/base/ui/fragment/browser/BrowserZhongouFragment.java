/*
 * Shows an H5 course page whose URL is stored in the event's title. For events marked "zhongou",
 * it also reports learning progress to a remote manager about once a minute until the page counts
 * as read. The report parameters are parsed from the URL's query string in initUrl. Each report
 * schedules a DetectRunnable 60 seconds later that calls sendDetectSignal again, forming a loop
 * that pausing, refreshing, going back, or a reply with study_status 2 cancels.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;

import config.ApiConfig;
import app.helper.TextHighlightUtils;
import app.remote.LearnRateOpenManager;

import com.jalvidor.base.common.entity.LearnRateResult;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class BrowserZhongouFragment extends BrowserH5Fragment {

    private static String TAG = BrowserZhongouFragment.class.getSimpleName();
    /**
     * 60 × 1000 = 60,000 ms, one minute.
     */
    private static final int INTERVAL_ZHONGOU = 60 * 1000;

    private LearnRateOpenManager zhongouProtocol;
    private Map<String, String> paramMap;

    private DetectRunnable mDetectRunnable;

    public static BrowserZhongouFragment newInstance(boolean isRecordTime) {
        BrowserZhongouFragment fragment = new BrowserZhongouFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initZhongou();
    }

    private void initZhongou() {
        // For other events the manager and the runnable stay null; removeDetectRunnable checks for
        // that.
        if ("zhongou".equals(mDelegate.queryData().extraInfo)) {
            zhongouProtocol = (LearnRateOpenManager) appRuntime.getManager(4);
            mDetectRunnable = new DetectRunnable();
        }
    }

    @Override
    protected void initUrl() {
        // The event title holds the page URL; a null title becomes an empty address.
        String url = mDelegate.queryData().title;
        if (url == null) {
            url = "";
        }
        localUrl = url;
        hostUrl = ApiConfig.hostUrl;
        paramMap = TextHighlightUtils.parseQuery(localUrl);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        super.onPageFinishedEvent(view, url);
        // Only a visible, active fragment starts the report loop.
        if (!isHidden() && isActive()) {
            //60秒之后检查一次
            removeDetectRunnable();
            sendDetectSignal();
        }
    }

    @Override
    public void pauseCourse() {
        super.pauseCourse();
        removeDetectRunnable();
    }

    /**
     * The body is empty, so the end of a countdown takes no action here.
     */
    @Override
    protected void finishCourseByCountdown() {

    }

    @Override
    public void resumeCourse() {
        super.resumeCourse();
        sendDetectSignal();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        removeDetectRunnable();
    }

    @Override
    public boolean onBackPressed() {
        //退出清消息
        removeDetectRunnable();
        // When leaving before the page is read, a progress indicator is shown and one final report
        // is sent.
        if (!hasRead()) {
            if (getActivity() != null) {
                ((BrowserHomeActivity)getActivity()).toggleProgress(true);
            }
            reqZhongouLearnRate();
        }
        return super.onBackPressed();
    }

    private void removeDetectRunnable() {
        if (mDetectRunnable != null) {
            ThreadPool.getUIHandler().removeCallbacks(mDetectRunnable);
        }
    }

    private void sendDetectSignal() {
        removeDetectRunnable();
        // Once hasRead is true, no report is sent and nothing is rescheduled, which ends the loop.
        if (!hasRead()) {
            //发起一次请求并开启60秒以后检查配置
            reqZhongouLearnRate();
            ThreadPool.getUIHandler().postDelayed(mDetectRunnable, INTERVAL_ZHONGOU);
        }
    }

    private void reqZhongouLearnRate() {
        try {
            // A missing or non-numeric from, trainplan_id or resources_id value makes parseInt
            // throw; the catch prints it and no report is sent.
            int from = Integer.parseInt(paramMap.get("from"));
            String code = paramMap.get("code");
            int trainplaId = Integer.parseInt(paramMap.get("trainplan_id"));
            int resourceId = Integer.parseInt(paramMap.get("resources_id"));
            String lName = paramMap.get("login_name");
            String accessToken = paramMap.get("access_token");
            zhongouProtocol.requestLearnRateOpen(from, code, trainplaId, resourceId, lName, accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 学习进度上报的回调，study_status 为 2 时停止检查
     */
    public void respPostLearnRate(boolean is, LearnRateResult apiResp) {
        if (is && apiResp != null
                && apiResp.result != null) {
            // study_status 2 stops the loop by removing the pending check; any other value leaves
            // it running.
            if (apiResp.result.study_status == 2) {
                removeDetectRunnable();
            }
        }
    }

    private class DetectRunnable implements Runnable {
        @Override
        public void run() {
            sendDetectSignal();
        }
    }
}
