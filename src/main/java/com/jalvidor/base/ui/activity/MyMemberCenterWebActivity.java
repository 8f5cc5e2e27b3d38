/*
 * Shows the member-center web page in a full-screen web view, with the title bar background
 * removed. initUrl builds the URL from the configured web base, the stored "ticket" preference and
 * the app's language code. A progress indicator runs from onCreate until a page finishes loading.
 * Back, from the key or the left button, first steps back through the web history and only then
 * leaves, and the page can set the title through showTitle.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

import app.helper.LocaleUtils;
import app.helper.PrefStore;

public class MyMemberCenterWebActivity extends BaseWebViewActivity implements View.OnClickListener {

    /**
     * Read when the activity object is constructed, so the URL uses the value stored at that
     * moment.
     */
    String ticket = PrefStore.getInstance().getString("ticket");

    private RelativeLayout titleLayout;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyMemberCenterWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initUrl() {
        localUrl = ApiConfig.webBaseUrl + "club/member?ticket=" + ticket + "&language=" + LocaleUtils.getLanguageCodeCn();
    }

    /**
     * The back key follows the same order as the left button: web history first, then the default
     * back behavior.
     */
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
        //隐藏标题栏
        setContentFill();
        super.onCreate(savedInstanceState);
        leftButton.setOnClickListener(this);

        showProgress();
        titleLayout = (RelativeLayout) findViewById(R.id.title_rl);
        TextView titleBarTitle = (TextView) findViewById(R.id.title);
        titleLayout.setBackground(null);
        titleLayout.setAlpha(1);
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
                MyMemberCenterWebActivity.this.setTitle(title);
            }
        });
    }

}
