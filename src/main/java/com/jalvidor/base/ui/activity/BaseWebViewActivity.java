/*
 * A base screen that hosts a WebView page and bridges it to native code. onCreate inflates a
 * custom or default layout, then reads the URLs from ApiConfig, finds the views, configures the
 * WebView, loads localUrl and registers urlCallback, in that order. Through the "ndWeb" bridge,
 * the page asks the runtime to send requests tagged with this activity's toString(); the runtime's
 * response comes back through urlCallback, which reloads only for a matching id. Back presses walk
 * the web history before finishing, and onDestroy tears down the WebView and unregisters the
 * observer.
 */
package com.jalvidor.base.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import app.remote.EventObserver;
import app.remote.LoginManager;

import app.voice.AppInfo;
import app.voice.BaseWebChromeClient;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import app.runtime.AppRuntime2;

import config.ApiConfig;

import app.helper.LocaleUtils;

public abstract class BaseWebViewActivity extends TitlebarActivity implements Runnable {

    /**
     * Takes effect only if setCustomLayout is called before this onCreate runs setContentView. The
     * custom layout must still contain the webview_layout_main_layout and webview_layout_WV ids
     * that initView looks up.
     */
    private boolean customLayoutEnabled;
    private int customLayoutId;
    protected ViewGroup mainLayout;
    public WebView mWebView;
    public String localUrl;
    public String hostUrl;

    public void setCustomLayout(int layoutId){
        this.customLayoutEnabled = true;
        this.customLayoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customLayoutEnabled?customLayoutId:R.layout.webview_layout);
        initUrl();
        initView();
        initWebView();
        loadUrl(localUrl);
        // Registered last, after the WebView exists; onDestroy unregisters it.
        appRuntime.registerObserver(urlCallback);
    }

    private EventObserver urlCallback = new EventObserver() {
        @Override
        public void onWebCommonResponse(boolean isSuccess, String id, String url) {
            // The id is the toString() passed in app_call, so responses meant for other pages are
            // ignored. The returned url is loaded exactly as given.
            if(BaseWebViewActivity.this.toString().equals(id)){//返回的是当前页面跳转url会刷新
                loadUrl(url);
            }
        }
    };

    private class WebClient extends AppInfo{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // A page that finishes with an empty url closes the screen instead of reaching the
                // subclass hook.
                if (TextUtils.isEmpty(url)) {// url为空，则关闭本页页面。
                    finish();
                }
                else {
                    onPageFinishedEvent(view, url);
                }
            } catch (Exception e) {
                FLog.e("BaseWebViewActivity", e, ">>>>>>>>>>> initView() <<<<<<<<<<<<<");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Survey links open in Survey2WebActivity, except URLs containing "2020report".
            // Returning true stops this WebView from loading them itself.
            if(Survey2WebActivity.isSurveyUrl(url) && !url.contains("2020report")){
                Survey2WebActivity.launchByUrl(BaseWebViewActivity.this, url, getString(R.string.survey));
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    /**
     * 页面加载完成事件
     * @param view
     * @param url
     */
    public abstract void onPageFinishedEvent(WebView view, String url);

    /**
     * 初始化Url
     */
    protected void initUrl() {
        localUrl = ApiConfig.localUrl;
        hostUrl = ApiConfig.hostUrl;
    }

    /**
     * 初始化界面
     */
    protected void initView(){
        mainLayout = (ViewGroup) findViewById(R.id.webview_layout_main_layout);

        mWebView = (WebView) findViewById(R.id.webview_layout_WV);
        // Devices whose model starts with this prefix, and the model checked in initWebView,
        // render the WebView in software.
        if (null != Build.MODEL && Build.MODEL.toLowerCase().startsWith("mi 2")) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if(BaseActivity.isNight()) {
            // In night mode the whole page is drawn at half opacity.
            rootView.setAlpha(0.5f);
        }
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView(){
        AppInfo.applyWebSettings(mWebView, true);
        mWebView.setWebChromeClient(new BaseWebChromeClient());
        mWebView.setWebViewClient(new WebClient());
        // Exposes this activity's @JavascriptInterface methods to page scripts as the "ndWeb"
        // object.
        mWebView.addJavascriptInterface(this, "ndWeb");
        if (Build.MODEL.equals("OPPO R7")) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Remote debugging of the web contents is enabled only in debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }


    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here on ACTION_DOWN, so a hardware back press goes through this
        // branch rather than onBackPressed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // super runs first, then the WebView is detached from its layout before it is destroyed.
        super.onDestroy();
        try {
            if (mWebView != null) {
                mainLayout.removeAllViews();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            FLog.e("BaseWebViewActivity", e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
        appRuntime.unregisterObserver(urlCallback);
    }



    public void loadUrl(String url) {

        try {
            // The load is skipped while finishing or without a WebView, but the delayed run() is
            // still scheduled.
            if (!this.isFinishing() && mWebView != null) {
                mWebView.loadUrl(url);
            }
            // 200 ms after every load, run() executes on the UI thread.
            ThreadPool.getUIHandler().postDelayed(BaseWebViewActivity.this, 200);
        } catch (Exception e) {
            FLog.e("BaseWebViewActivity", e, "loadUrl:");
        }
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Sends a down and up touch pair at y = -1000000, far outside the view's bounds.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, -1000000, 0);
        mWebView.onTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, -1000000, 0);
        mWebView.onTouchEvent(up);
    }

    @JavascriptInterface
    public void app_call(final String callback, final String method, final String body, final String path){
        // Plain string concatenation with no separator added: a hostUrl ending in "/api" and a
        // path of "/user" give ".../api/user".
        final String realUrl = hostUrl + path;
        appRuntime.sendRequest(BaseWebViewActivity.this.toString(), realUrl, callback, method, body);
    }

    @JavascriptInterface
    public void refresh() {
        // Bridge methods run on a background thread, so the WebView is only touched on the UI
        // thread. History is cleared after the reload is started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(localUrl);
                mWebView.clearHistory();
            }
        });
    }

    @JavascriptInterface
    public void quit() {
        finish();
    }

    @JavascriptInterface
    public void getLanguageType(){
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                // Answers the page by calling its setLanguageType function with the app's language
                // code.
                loadUrl("javascript:setLanguageType('"+ LocaleUtils.getLanguageCodeCn() +"')");
            }
        });
    }

    @JavascriptInterface
    public void logOut() {
        AppRuntime2 ac = (AppRuntime2) BaseApplication.getInstance().getAppRuntime();
        // The runtime's manager at index 0 is cast to LoginManager.
        LoginManager loginManager = (LoginManager) ac.getManager(0);
        loginManager.logout(ac, false);
    }
}
