/*
 * Shows the approval web page in the base web view screen. Its URL is built from the configured
 * web base URL, the value stored under "ticket" and the code from getLanguageCodeCn. Back steps
 * through the page history before leaving. Each finished page load hides the progress indicator
 * and later copies the page title into the title bar.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;
import app.helper.LocaleUtils;
import app.helper.PrefStore;

public class MyApprovalActivity extends BaseWebViewActivity {
    /** Posts the delayed title update after a page finishes loading. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read once, when the activity object is created, so initUrl uses the value stored at that
     * moment.
     */
    String ticket = PrefStore.getInstance().getString("ticket");

    @Override
    public void initUrl() {
        localUrl = ApiConfig.webBaseUrl + "approval?ticket=" + ticket + "&language=" + LocaleUtils.getLanguageCodeCn();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_approval);
        showProgress();
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
        // After 600 ms, and only while the network is connected, the web page's title replaces the
        // screen title; otherwise the string resource title stays.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(MyApprovalActivity.this)) {
                    setTitle(mWebView.getTitle());
                }
            }
        }, 600);
    }
}
