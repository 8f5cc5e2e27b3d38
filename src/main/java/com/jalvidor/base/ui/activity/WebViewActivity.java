/*
 * Shows one web page in a title-bar activity using the SDK WebView. launch packs a URL and title
 * into the intent, and onCreate reads them back and closes with a toast when the URL is empty.
 * Otherwise it runs initView, configureWebView and loadUrl in that order, since configuration
 * needs both the view and the URL. ProgressChromeClient drives the progress bar, PageEventClient
 * logs page events and sends some hosts to a bundled 404 page, and downloads are handed to other
 * apps.
 */
package com.jalvidor.base.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import config.ApiConfig;

public class WebViewActivity extends TitlebarActivity {

    private static final String TAG = "AdWebViewAct.java";
    private WebView webView;
    private ViewGroup mainLayout;
    private ProgressBar progressBar;

    /**
     * Set only from the intent extra "url"; null or empty ends the activity in onCreate before any
     * other setup.
     */
    private String url;
    private String titleName;

    /**
     * Must run before configureWebView, which reads webView; the ids belong to
     * R.layout.webview_layout set in onCreate.
     */
    private void initView() {
        mainLayout = (ViewGroup) findViewById(R.id.webview_layout_main_layout);
        webView = (WebView) findViewById(R.id.webview_layout_WV);
        webView.setBackgroundColor(0xffe6e6e6);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
    }

    /**
     * The extra keys "url" and "titleName" must match the ones onCreate reads.
     */
    public static void launch(Context context, String adurl, String titleName) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", adurl);
        intent.putExtra("titleName", titleName);
        context.startActivity(intent);
    }

    /**
     * 显示网页加载进度
     */
    public class ProgressChromeClient extends WebChromeClient {
        /**
         * Any value below 100 shows the bar and sets it to that value, e.g. 45; 100 hides it with
         * INVISIBLE, which keeps its layout space.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress!=100){
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }else{
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Requires url to be non-null, which onCreate guarantees by returning early on an empty URL.
     */
    private void configureWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        // 1024 * 1024 * 64 is 67,108,864 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 64);// 缓存最多可以有64M
        webSettings.setAppCacheEnabled(true);
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        // 开启database storage API功能
        webSettings.setDatabaseEnabled(true);
        String cacheDirPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(cacheDirPath);
        // 设置是否允许webview使用File协议
        webSettings.setAllowFileAccess(true);
        // 禁止File协议页面访问其他文件或跨域资源
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 设置该值就能使HTML网页支持viewport属性了，否则视口会默认为布局视口，会导致用户缩放窗口
        webSettings.setUseWideViewPort(true);
        // 设置该属性后WebView会缩小页面以适应窗口
        webSettings.setLoadWithOverviewMode(true);
        // 同步Cookie
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieSyncManager.sync();
        cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(TAG,"ddddadf");
        webSettings.setBuiltInZoomControls(true);// 支持缩放
        webSettings.setSavePassword(false);// 不保存密码
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webSettings.setJavaScriptEnabled(true);// 支持javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 让JavaScript可以自动打开窗口
        webSettings.setSupportZoom(true);// 设置出现缩放工具 是否可以缩放
        // Matches by substring on the starting URL only, and the setting stays for every later
        // page in this view; e.g. a user agent "UA" becomes "UA <suffix> Android".
        if (url.contains("learning-host.example") || url.contains("portal.example")) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + ApiConfig.getUserAgentSuffix() + " " +"Android");
        }
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageEventClient());
        // 设置 DownloadListener
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

                // The parameter url is the download link, not the field; it goes to whatever
                // activity handles ACTION_VIEW for it, and when none does the exception is only
                // logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FLog.e(TAG, e, "");
                }
            }
        });
        // 保存当前正在加载的URL
        webView.setTag(url);
    }

    /**
     * The load is skipped once the activity is finishing or while webView is unset, and any
     * exception is logged, not thrown.
     */
    public void loadUrl(String url) {
        try {
            if(!isFinishing() && webView != null){
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            FLog.e(TAG, e, "");
        }
    }

    /**
     * 网页可以后退时先后退
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);

        Intent intent = getIntent();
        if(intent != null){
            url = intent.getStringExtra("url");
            titleName = intent.getStringExtra("titleName");
        }
        // Returning here leaves webView null, which is why onDestroy checks it.
        if(TextUtils.isEmpty(url)){
            ToastUtil.showToast(this, getString(R.string.url_not_empty));
            finish();
            return;
        }
        setTitle(titleName);
        initView();
        configureWebView();
        loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // Clearing the parent layout detaches the WebView before destroy is called; any
                // exception is logged so it cannot escape onDestroy.
                mainLayout.removeAllViews();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            FLog.e(TAG, e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
    }

    /**
     * 网页加载事件
     */
    private static class PageEventClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            FLog.d("MyWebViewClient.java", "onPageFinished() -- 网页加载完成 -- url:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            FLog.d("MyWebViewClient.java", "onPageStarted() -- 开始加载网页 -- url:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            FLog.e("MyWebViewClient.java", "errorCode="+errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
        }

        /**
         * 拦截URL,url中包含有404地址直接跳转到404页面
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Navigation to a URL containing any of these host strings loads the asset page
            // 404.html instead, and returning true stops the original load; other URLs get the
            // default behaviour.
            if (url.contains("wapsearch.114so.cn") || url.contains("wlan.ct10000.com") || url.contains("go.wofj.com.cn")) {
                view.loadUrl(FileUtil.URL_ASSET + "404.html");
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
