/*
 * Shows the user agreement page from the CDN in a WebView. onCreate sets the layout, then initView
 * finds and configures the WebView, and then initUrl loads the page; initUrl must come after
 * initView because it uses the webView field that initView assigns. The static setWebViewSetting
 * applies caching, storage, cookie, JavaScript, zoom and user-agent settings. setupWebView adds a
 * client that blocks link navigation and fetches some image requests itself so it can add a
 * Referer header.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvidor.ms.R;

import java.net.URL;
import java.net.URLConnection;

import config.ApiConfig;

/**
 * 用户协议页面.
 */
public class UserAgreementActivity extends TitlebarActivity {

    WebView webView;

    String url;

    public static void launch(Context c) {
        Intent it = new Intent(c, UserAgreementActivity.class);
        // NEW_TASK lets launch be called with a context that isn't an Activity, such as the
        // application context.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(it);
    }

    private void setupWebView(WebView webview) {

        setWebViewSetting(webview, true, true);
        webview.setWebChromeClient(new WebChromeClient() {

        });
        webview.setWebViewClient(new WebViewClient() {

            // If a page commits as about:blank and there is history, the view steps back to the
            // previous page instead of showing the blank one.
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (url.equals("about:blank")) {
                    if (view.canGoBack()) {
                        view.goBack();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returning true tells the WebView the navigation was handled, and since nothing loads
            // it, links tapped in the agreement don't navigate away.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A request matches only if it has the host substring and one of the listed
                // extensions in all-lower or all-upper case, so a ".Png" suffix falls through to
                // default loading. Matched images are fetched directly so the Referer header can
                // be set, and the content type and the "encoding" header are passed to the
                // response; any exception falls back to default loading.
                if (url.contains("image-host.example") && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".jpeg") || url.endsWith(".PNG") || url.endsWith(".JPG") || url.endsWith(".GIF") || url.endsWith(".JPEG"))) {
                    try {
                        URLConnection urlConn = new URL(url).openConnection();
                        urlConn.setRequestProperty("Referer", ApiConfig.refererUrl);
                        return new WebResourceResponse(urlConn.getContentType(), urlConn.getHeaderField("encoding"), urlConn.getInputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return super.shouldInterceptRequest(view, url);
                    }

                } else {
                    return super.shouldInterceptRequest(view, url);
                }

            }
        });
    }

    /**
     * isBaseUrl decides whether the app's user-agent suffix and " Android isApp" are appended;
     * canSupportZoom turns on pinch zoom while the on-screen zoom buttons stay hidden.
     */
    public static void setWebViewSetting(WebView webview, boolean isBaseUrl, boolean canSupportZoom) {
        final WebSettings ws = webview.getSettings();

        // 设置webview缓存模式
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 应用H5的缓存大小
        ws.setAppCacheMaxSize(1024 * 1024 * 64);
        ws.setAppCacheEnabled(true);
        // getDir with mode 0 opens or creates a private directory in the app's data; "cache" holds
        // the app cache, and "database" below holds both database and geolocation data.
        ws.setAppCachePath(webview.getContext().getApplicationContext().getDir("cache", 0).getPath());
        // 支持webview的GPS权限
        ws.setGeolocationEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        String databasePath = webview.getContext().getApplicationContext().getDir("database", 0).getPath();
        ws.setDatabasePath(databasePath);
        ws.setGeolocationDatabasePath(databasePath);
        // 支持webview访问本地文件
        ws.setAllowFileAccess(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        // The cookie sync manager is created, synced and started before the cookie manager accepts
        // cookies and stores a fixed value for the URL string "BaseWebViewActivity".
        CookieSyncManager cm = CookieSyncManager.createInstance(webview.getContext());
        cm.sync();
        cm.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("BaseWebViewActivity", "ddddadf");
        ws.setSavePassword(false);
        ws.setLoadsImagesAutomatically(true);

        ws.setJavaScriptEnabled(true);

        // Zoom
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setBuiltInZoomControls(canSupportZoom);
        ws.setSupportZoom(canSupportZoom);
        ws.setDisplayZoomControls(false);

        if (isBaseUrl) {
            ws.setUserAgentString(ws.getUserAgentString() + ApiConfig.getUserAgentSuffix() + " Android isApp");
        }
        // These settings exist only from API 17 and API 21, so the version checks keep older
        // devices from calling methods they lack.
        if (android.os.Build.VERSION.SDK_INT > 16) {
            ws.setMediaPlaybackRequiresUserGesture(false);

        }
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 允许布局显示混合http的图片和https的网页
        }
    }

    public void initUrl() {
        url = ApiConfig.CDN_HOST + "static/agreement/useAgreement.html";
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected void initView() {
        // 初始化webvie
        webView = (WebView) findViewById(R.id.webview_layout_WV);

        setupWebView(webView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout_for_agreement);
        setTitle(R.string.user_agreement);
        initView();
        initUrl();
    }

}
