/*
 * Shows one help-center article inside a WebView. onCreate registers a response listener, builds
 * the views, reads the "id" extra and asks the remote data manager for the article. The answer
 * comes back through respGetHelpCenterItemDetail. That method moves the empty-state container from
 * loading to normal, no-data or retry, and on success sets the title and loads the article HTML.
 * The WebView is set up by the shared static setWebViewSetting, keeps links from navigating, and
 * adds a Referer header to some image requests. After each page finishes, it runs script that
 * reports the body height to the object exposed as "App".
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import config.ApiConfig;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HelpCenterItemEn;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;

import java.net.URL;
import java.net.URLConnection;

/**
 * 帮助中心详情页
 */
public class HelpCenterDetailActivity extends TitlebarActivity {

    /**
     * Empty-state overlay. initView sets it to LOADING, and its retry callback sends the detail
     * request again.
     */
    private EmptyEmbeddedContainer emptyContainer;
    
    /**
     * 文档ID
     */
    String itemId = null;
    /**
     * Assigned in initView and later written by the response listener, so initView must run before
     * any response can arrive.
     */
    WebView webView;
    TextView titleView;

    /**
     * Returns silently on a null context. The id travels in the "id" extra, which onCreate reads
     * back into itemId.
     */
    public static void launch(Context context, String id) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HelpCenterDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
  
    /**
     * Applies the shared settings with a custom user agent and zoom on, then installs clients that
     * handle blank pages, link taps, delayed height measuring and image fetching.
     */
    private void setupWebView(WebView webView) {
    	setWebViewSetting(webView, true, true);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // When about:blank becomes visible and there is history, step back so the blank
                // page is not left on screen.
                if (url.equals("about:blank") && view.canGoBack()) {
                    view.goBack();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //延迟1秒再刷新webview的大小
                ThreadPool.getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The script run by resizeWebView only works because setWebViewSetting
                        // enables JavaScript and initView registers this activity as "App".
                        resizeWebView();
                    }
                }, 1000);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facicon) {
                super.onPageStarted(view, url, facicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app handled the URL, so tapping a link
                // never replaces the article.
                return true;
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only URLs that contain this host fragment and end in one of these extensions are
                // fetched by hand. The extension must be all lower or all upper case, so ".Png"
                // goes through normal loading.
                if (url.contains("media.example") && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".jpeg") || url.endsWith(".PNG") || url.endsWith(".JPG") || url.endsWith(".GIF") || url.endsWith(".JPEG"))) {
                    try {
                        URL httpRUL = new URL(url);
                        URLConnection conn = httpRUL.openConnection();
                        // The image is fetched by hand so the request carries ApiConfig.refererUrl
                        // as its Referer. getInputStream is what actually connects.
                        conn.setRequestProperty("Referer", ApiConfig.refererUrl);
                        // The charset is read from a header literally named "encoding"; when the
                        // server doesn't send one, getHeaderField returns null.
                        return new WebResourceResponse(conn.getContentType(), conn.getHeaderField("encoding"), conn.getInputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while connecting or reading headers falls back to the
                        // WebView's own loading of the same URL.
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
        });
    }

    /**
     * 获取帮助中心的详情
     */
    private void requestDetail() {
        ((RemoteDataManager) appRuntime.getManager(3)).loadHelperCons(itemId);
    }

    public static String setWebVIewImage(String text) {
        // Wraps an HTML fragment in a page with a device-width viewport and a trailing break. For
        // example, "<p>a</p>" becomes "<html><head>…</head><body><p>a</p><br/></body></html>".
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\" > </head><body>" + text +"<br/></body></html>";
    }

    /**
     * Registered in onCreate before the request is sent and removed in onDestroy. It writes to
     * views that initView assigns.
     */
    private ApiResponseRouter responseListener = new ApiResponseRouter(){
        @Override
        public void respGetHelpCenterItemDetail(boolean requestOK, HelpCenterItemEn detailCont) {                                                                                     
            if (requestOK) {
                if (detailCont != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    titleView.setText(detailCont.getTitle());//标题
                    //在线编辑的文本
                    String html = setWebVIewImage(detailCont.getTxt());//文本
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                } else {//没有数据
                    // A successful request with a null payload shows the no-data state, not retry.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {//请求失败
               // The retry state's button calls requestDetail again through the listener set in
               // initView.
               emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

    };

    /**
     * Static so other screens can reuse it. userAgent controls whether the app suffix is appended,
     * and isShowZoom controls pinch zoom.
     */
    public static void setWebViewSetting(WebView mWebView,boolean userAgent,boolean isShowZoom){
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 64);// 设置缓存大小为64M
        webSettings.setAppCacheEnabled(true);
        // getDir creates the private directory if it does not exist yet. The database and
        // geolocation paths below share a second directory made the same way.
        String cacheDirPath =mWebView.getContext().getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);

        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String dir = mWebView.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationDatabasePath(dir);

        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        CookieSyncManager.createInstance(mWebView.getContext());
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setCookie("BaseWebViewActivity", "ddddadf");

        webSettings.setSavePassword(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(isShowZoom);
        webSettings.setSupportZoom(isShowZoom);
        // On-screen zoom buttons are always hidden, so when isShowZoom is true zooming is by pinch
        // only.
        webSettings.setDisplayZoomControls(false);
        if(userAgent) {
            // The result is the default agent, then the ApiConfig suffix, then " Android isApp".
            webSettings.setUserAgentString(webSettings.getUserAgentString() + ApiConfig.getUserAgentSuffix() + " Android" + " isApp");
        }
        // SDK_INT > 16 means API 17 and up, the level where setMediaPlaybackRequiresUserGesture is
        // available.
        if (android.os.Build.VERSION.SDK_INT > 16) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop (API 21), compatibility mode lets an HTTPS page load some HTTP
            // subresources instead of blocking them all.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Looks up views, wires retry, configures the WebView and shows the loading state. This must
     * precede requestDetail, because the response handler uses these fields.
     */
    protected void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestDetail();
            }
        });
        webView = (WebView) findViewById(R.id.wv_helpdetail);
        titleView = (TextView) findViewById(R.id.tv_help_item_title);
        setupWebView(webView);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        // Exposes this activity to page script as "App". resize is the only method here marked
        // @JavascriptInterface, so it is the only one script can call.
        webView.addJavascriptInterface(this, "App");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcenter_detail);
        setTitle(getString(R.string.help_center_detail));
        // Registering before requestDetail means a fast response always finds a listener.
        appRuntime.registerObserver(responseListener);
        initView();
        // Stays null if the activity was started without the extra; it is passed on unchanged.
        itemId = getIntent().getStringExtra("id");
        //请求网络数据，加载内容
        requestDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 调用该方法取得webview真实高度
     */
    void resizeWebView() {
        // Evaluated inside the loaded page. It calls back into resize with the body height in CSS
        // pixels.
        webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
    }

    /**
     * webview真实高度回调
     * @param newHeight
     */
    @JavascriptInterface
    public void resize(final float newHeight) {
        // Script calls this on a WebView background thread rather than the main thread, so view
        // work has to be posted with runOnUiThread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

}
