/*
 * Loads a course page whose address must be fetched for each chapter node from the remote data
 * manager, and fetches a fresh address every two hours while the page stays open. initKetongyun
 * reads the node id from the delegate and requests an address only when it differs from the last
 * one. The reply arrives in respGetKetongyunUrl, which loads it. The isRefresh field carries the
 * request kind from reqGetUrl to that reply, so a second request made before the first reply
 * overwrites it.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;

import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.entity.WebLink;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

public class BrowserKetongyunFragment extends BrowserH5Fragment {
    private static final int INTERVAL_KETONGYUN = 120 * 60 * 1000;
    /**
     * 120 × 60 × 1000 = 7,200,000 ms, which is two hours.
     */
    private static final int INTERVAL_KETONGYUN_OFFICIAL = 120 * 60 * 1000;

    private int nodeId;
    private int lastNodeId;

    private RefreshRunnable mRefreshRunnable;

    private boolean isRefresh;

    public static BrowserKetongyunFragment newInstance(boolean isRecordTime) {
        BrowserKetongyunFragment fragment = new BrowserKetongyunFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadUrl(String url) {
        // Only http or https addresses without ".jpg" are loaded; anything else, including null,
        // is dropped silently. Each accepted load is followed by a script-forced reload.
        if (url == null) {
            return;
        }
        if (url.startsWith("http") && !url.contains(".jpg")) {
            super.loadUrl(url);
            onRefreshClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initKetongyun();
    }

    private void initKetongyun() {
        mRefreshRunnable = new RefreshRunnable();
        if (mDelegate.queryData() != null && mDelegate.queryData().chapterNode != null) {
            nodeId = mDelegate.queryData().chapterNode.getNode_id();
        }
        // Both ids start at 0, and 0 means no chapter node was found, so a missing node sends no
        // request.
        if (lastNodeId != nodeId) {
            reqGetUrl(false);
            lastNodeId = nodeId;
        }
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        super.onPageFinishedEvent(view, url);
        // Every finished page load restarts the two-hour timer.
        startCheckAfterExpire();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending refresh so it cannot fire after the fragment is destroyed.
        removeRefreshRunnable();
    }

    @Override
    public boolean onBackPressed() {
        removeRefreshRunnable();
        return super.onBackPressed();
    }

    private void addRefreshRunnable() {
        ThreadPool.getUIHandler().postDelayed(mRefreshRunnable, INTERVAL_KETONGYUN_OFFICIAL);
    }

    private void removeRefreshRunnable() {
        if (mRefreshRunnable != null) {
            ThreadPool.getUIHandler().removeCallbacks(mRefreshRunnable);
        }
    }

    private class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            // The runnable reschedules itself first, then asks for a fresh address in refresh
            // mode.
            startCheckAfterExpire();
            reqGetUrl(true);
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        removeRefreshRunnable();
        initKetongyun();
    }

    private void startCheckAfterExpire() {
        removeRefreshRunnable();
        addRefreshRunnable();
    }

    private void reqGetUrl(boolean isRefresh) {
        // A node id of 0 is skipped, so no reply and no load follow.
        if (nodeId != 0) {
            this.isRefresh = isRefresh;
            RemoteDataManager mgr = (RemoteDataManager) appRuntime.getManager(3);
            mgr.getKtyToken(String.valueOf(nodeId));
        }
    }

    @Override
    public void onRefreshClick() {
        mWebView.loadUrl("javascript:window.location.reload(true)");
    }

    public void respGetKetongyunUrl(boolean isSuccess, WebLink resp) {
        if (isSuccess) {
            // Both branches load the new address; the refresh branch also forces a script reload
            // afterwards.
            if (isRefresh) {
                localUrl = resp.url;
                loadUrl(localUrl);
                onRefreshClick();
            } else {
                localUrl = resp.url;
                loadUrl(localUrl);
            }
            // The new address is also stored in the shared event's title field.
            mDelegate.queryData().title = resp.url;
        } else {
            // On failure a toast says the course is not bought or has expired, and the current
            // page is kept.
            ToastUtil.showToast(mActivity, R.string.course_not_bought_or_expired);
        }
    }
}
