/*
 * Opens the lecturer page in a web view, using the stored ticket and the current language code as
 * query parameters; back first steps through the web history, and after each page load the title
 * becomes the page's title.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

import app.helper.LocaleUtils;
import app.helper.PrefStore;

public class LecturerCenterActivity extends BaseWebViewActivity {
    /** Posts the delayed title update after a page finishes loading. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    String ticket;

    /**
     * The ticket is read when the activity object is built, before onCreate and initUrl run.
     */
    public LecturerCenterActivity() {
        ticket = PrefStore.getInstance().getString("ticket");
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LecturerCenterActivity.class));
    }

    @Override
    public void initUrl() {
        localUrl = ApiConfig.baseUrl + "discovery/lecturer?ticket=" + ticket + "&language=" + LocaleUtils.getLanguageCodeCn();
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
        setTitle(R.string.text_lecturer);
        showProgress();
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String s) {
        dismissProgress();
        // Updates the title 600 ms after the page finishes, and only while the network is
        // connected.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(LecturerCenterActivity.this)) {
                    setTitle(mWebView.getTitle());
                }
            }
        }, 600L);
    }
}
