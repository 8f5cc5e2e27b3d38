/*
 * Shows the user's report web page under a fixed title, which the page can replace through
 * showTitle. initUrl builds the URL from the configured web base, the stored "ticket" preference
 * and the app's language code. A progress indicator runs from onCreate until a page finishes
 * loading. Back, from the key or the left button, steps back through the web history before it
 * leaves the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

import app.helper.LocaleUtils;
import app.helper.PrefStore;

public class MyReportWebActivity extends BaseWebViewActivity implements View.OnClickListener {

    /**
     * Read when the activity object is constructed, so the URL uses the value stored at that
     * moment.
     */
    String ticket = PrefStore.getInstance().getString("ticket");

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyReportWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initUrl() {
        localUrl = ApiConfig.webBaseUrl + "report/my?ticket=" + ticket + "&language=" + LocaleUtils.getLanguageCodeCn();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The left button goes back through the web history first and only closes the screen when
     * there is none left.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_simple_report);
        leftButton.setOnClickListener(this);
        showProgress();
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        dismissProgress();
    }

    /**
     * Called from page JavaScript, possibly off the main thread, so the title change is posted to
     * the UI handler.
     */
    @JavascriptInterface
    public void showTitle(final String title) {
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                MyReportWebActivity.this.setTitle(title);
            }
        });
    }

}
