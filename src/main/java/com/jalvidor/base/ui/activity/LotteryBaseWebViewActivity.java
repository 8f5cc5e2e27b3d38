/*
 * Hosts a web page in the SDK WebView and bridges it to the app. onCreate picks the layout, sets
 * localUrl and hostUrl through initUrl, finds the views, configures the WebView, and registers
 * urlListener with appRuntime. Page scripts call the methods exposed as "ndWeb". app_call sends a
 * request through appRuntime tagged with this instance's toString(), and urlListener loads the
 * reply URL when the tag matches. Subclasses supply onPageFinishedEvent, which runs after a page
 * finishes with a non-empty URL, and may override initUrl or call setCustomLayout before
 * super.onCreate.
 */
package com.jalvidor.base.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import config.ApiConfig;
import app.remote.EventObserver;
import app.voice.AppInfo;
import app.voice.BaseWebChromeClient;
import app.helper.LocaleUtils;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Runnable is implemented so that loadUrl can post this instance to the UI handler and have run()
 * fire 200 ms after each load.
 */
public abstract class LotteryBaseWebViewActivity extends TitlebarActivity implements Runnable {
    public WebView mWebView;
    protected ViewGroup mainLayout;
    //包含的url
    public String localUrl;
    public String hostUrl;


    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so replies only load while
     * this activity is alive.
     */
    private EventObserver urlListener = new EventObserver() {
        @Override
        public void onWebCommonResponse(boolean success, String id, String url) {
            // The event id carries the toString() of the activity that asked, so only the
            // instance that made the request loads the answer URL.
            if (LotteryBaseWebViewActivity.this.toString().equals(id)) {
                loadUrl(url);
            }
        }

    };
    /**
     * Read only by setContentView in onCreate, so setCustomLayout has to be called before
     * super.onCreate for it to take effect.
     */
    private boolean customLayout;
    private int customLayoutRes;

    private void initView() {
        mainLayout = (ViewGroup) findViewById(R.id.webview_layout_main_layout);
        mWebView = (WebView) findViewById(R.id.webview_layout_WV);
        String model = Build.MODEL;
        // The model name is lowercased before the prefix check, so "MI 2" and "MI 2S" both match,
        // because "mi 2s" starts with "mi 2".
        if (model != null && model.toLowerCase().startsWith("mi 2")) {//小米2使用软件渲染
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // In night mode the inherited rootView is drawn at half opacity.
        if (BaseActivity.isNight()) {
            rootView.setAlpha(0.5f);
        }
    }


    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        // Pages whose localUrl contains "#/report/" or "info-collection" get applyWebSettings with
        // false and a user agent extended by the configured suffix plus " Android". Every other
        // page gets true.
        if (localUrl.contains("#/report/") || localUrl.contains("info-collection")) {
            AppInfo.applyWebSettings(mWebView, false);
            WebSettings webSetting = mWebView.getSettings();
            webSetting.setUserAgentString(webSetting.getUserAgentString() + ApiConfig.getUserAgentSuffix() + " Android");
        } else {
            AppInfo.applyWebSettings(mWebView, true);
        }
        mWebView.setWebChromeClient(new BaseWebChromeClient());
        mWebView.setWebViewClient(new WebPageClient());
        // Page JavaScript reaches this activity as ndWeb. Only methods marked @JavascriptInterface
        // are callable from the page.
        mWebView.addJavascriptInterface(this, "ndWeb");
    }

    private class WebPageClient extends AppInfo {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Exceptions thrown by the subclass handler, or by finish, are logged and swallowed so
            // a page script error cannot crash the client callback.
            super.onPageFinished(view, url);
            try {
                if (TextUtils.isEmpty(url)) {//url为空，退出web
                    finish();
                } else {
                    onPageFinishedEvent(view, url);
                }
            } catch (Exception exception) {
                FLog.e("BaseWebViewActivity", exception, ">>>>>>>>>>> initView() <<<<<<<<<<<<<");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Survey URLs open in their own activity. Returning true keeps this WebView from
            // navigating to them.
            if (Survey2WebActivity.isSurveyUrl(url)) {
                Survey2WebActivity.launchByUrl(LotteryBaseWebViewActivity.this, url, getString(R.string.survey));
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    //js被回调方法
    @JavascriptInterface
    public void app_call(String callback, String method, String body, String path) {
        // The host URL is prefixed to the page's path, and the request is tagged with this
        // instance so the reply reaches urlListener.
        String url = hostUrl + path;
        appRuntime.sendRequest(toString(), url, callback, method, body);
    }


    /**
     * 获取语言 相关内容
     */
    @JavascriptInterface
    public void getLanguageType() {
        // Bridge calls arrive off the UI thread, so the reply is posted to the UI handler. The
        // page's setLanguageType then receives the language code as a single-quoted string.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:setLanguageType('" + LocaleUtils.getLanguageCodeCn() + "')");
            }
        });
    }


    protected void initUrl() {
        // Subclasses call super first and then replace localUrl, keeping hostUrl for app_call.
        localUrl = ApiConfig.localUrl;
        hostUrl = ApiConfig.hostUrl;
    }


    public void loadUrl(String url) {

        try {
            // The load is skipped when the activity is finishing or has no WebView, but the
            // delayed run() below is still posted.
            if (!isFinishing() && mWebView != null)
                mWebView.loadUrl(url);
            ThreadPool.getUIHandler().postDelayed(this, 200);
        } catch (Exception exception) {
            FLog.e("BaseWebViewActivity", exception, "loadUrl:");
        }
    }


    /**
     * web完成之后，强制加载文件的JS函数
     */
    public abstract void onPageFinishedEvent(WebView view, String url);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom layout must contain the same view ids that initView looks up,
        // webview_layout_main_layout and webview_layout_WV.
        setContentView(customLayout ? customLayoutRes : R.layout.webview_layout);
        initUrl();
        initView();
        setupWebView();
        // Registration comes last, after the WebView exists, because a reply arriving on
        // urlListener calls loadUrl on mWebView.
        appRuntime.registerObserver(urlListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mWebView != null) {
                // The WebView is detached from its parent and emptied before destroy() is called
                // on it.
                mainLayout.removeAllViews();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            FLog.e("BaseWebViewActivity", e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
        appRuntime.unregisterObserver(urlListener);
    }

    @JavascriptInterface
    public void quit() {
        finish();
    }

    @JavascriptInterface
    public void refresh() {
        // The bridge thread cannot touch the WebView, so the reload runs on the UI thread. History
        // is cleared after queuing localUrl so back does not return to earlier pages.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(localUrl);
                mWebView.clearHistory();
            }
        });
    }

    @Override
    public void run() {
        long downTime = System.currentTimeMillis();
        // Down and up share one timestamp at x 0, y -1000000, a point far above the view, and
        // together form a single instant tap fed straight to the WebView.
        final MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 0, -1000000, 0);
        mWebView.onTouchEvent(down);
        final MotionEvent up = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, 0, -1000000, 0);
        mWebView.onTouchEvent(up);
    }

    /**
     * 定制化整个layout
     */
    public void setCustomLayout(int res) {
        // Only stores the values. onCreate applies them, so this must run before super.onCreate.
        customLayout = true;
        customLayoutRes = res;
    }
}
