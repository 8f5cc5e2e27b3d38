/*
 * Shows a department report page in a web view and mirrors the page's HTML title into the title
 * bar. initUrl builds the address from the web base URL, the stored ticket value and the language
 * code, and onPageFinishedEvent later runs JavaScript that calls back into showTitle. The back key
 * and the title-bar left button both walk the web history before leaving.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import config.ApiConfig;

import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import app.helper.LocaleUtils;
import app.helper.PrefStore;

public class DepartmentReportActivity extends BaseWebViewActivity implements View.OnClickListener {
    /**
     * Read once when the instance is created, so a value stored later is not picked up by initUrl.
     */
    String ticket = PrefStore.getInstance().getString("ticket");
    private int pageFinishCount;
    private boolean titleRetryScheduled;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DepartmentReportActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initUrl() {
        localUrl = ApiConfig.webBaseUrl + "report/dept?ticket=" + ticket + "&language=" + LocaleUtils.getLanguageCodeCn();
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
        // Title fetches start at the third finished load: with counts 1 and 2 the method returns,
        // at 3 the flag is set, and from then on every finished load schedules one.
        pageFinishCount++;
        if (!titleRetryScheduled && pageFinishCount < 3) {
            return;
        }
        titleRetryScheduled = true;
        // Delayed 600 ms and posted through the button's view so the script runs on the UI thread;
        // nothing is sent while the device is offline.
        leftButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkConnected(DepartmentReportActivity.this)) {
                    return;
                }
                mWebView.loadUrl("javascript:window.ndWeb." + "showTitle(document.getElementsByTagName('title')[0].innerHTML)");
            }
        }, 600);
    }

    @JavascriptInterface
    public void showTitle(final String title) {
        // Posted to the UI handler so setTitle runs on the main thread whatever thread the script
        // bridge calls from.
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                setTitle(title);
            }
        });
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
        setTitle(getString(R.string.text_department_report));
        leftButton.setOnClickListener(this);
        showProgress();
    }
}
