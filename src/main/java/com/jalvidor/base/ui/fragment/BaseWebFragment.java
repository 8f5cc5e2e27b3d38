/*
 * Hosts a com.tencent.smtt WebView in a fragment and exposes itself to page script as ndWeb.
 * onCreate registers an EventObserver; onCreateView inflates the layout, then runs initUrl,
 * initView and initWebView in that order, since initWebView needs both localUrl and the views;
 * onActivityCreated loads localUrl. Bridge calls arrive off the UI thread, are posted to the UI
 * handler and answer by loading javascript: URLs. app_call requests go through appRuntime tagged
 * with this fragment's toString(), and the observer loads back only replies carrying that tag.
 */
package com.jalvidor.base.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import app.remote.EventObserver;
import app.voice.AppInfo;
import app.voice.BaseWebChromeClient;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import config.ApiConfig;
import app.helper.LocaleUtils;
import app.helper.PrefStore;

public abstract class BaseWebFragment<T> extends BaseFragment<T> {
    private static final String TAG = "BaseWebFg";
    /**
     * Base for app_call paths and the second origin accepted by isAppPageLoaded.
     */
    protected String hostUrl;
    /**
     * First page loaded and the other accepted origin; a value containing webapp.example also gets
     * the extended user agent.
     */
    protected String localUrl;
    /**
     * Root of the inflated layout; subclasses add their own views to it.
     */
    public ViewGroup mView;
    protected ViewGroup mViewGroup;
    protected WebView mWebView;
    /**
     * Registered in onCreate and removed at the end of onDestroy; the js string is handed to
     * loadUrl unchanged.
     */
    private EventObserver eventObserver = new EventObserver() {
        @Override
        public void onWebCommonResponse(boolean success, String id, String js) {
            // only the fragment that issued the call handles the response
            if (BaseWebFragment.this.toString().equals(id)) {
                BaseWebFragment.this.loadUrl(js);
            }
        }
    };

    public class MyWebViewClient extends AppInfo {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            try {
                // An empty URL triggers the activity's back press instead of the subclass hook;
                // any exception, such as one from a null activity, is only logged.
                if (TextUtils.isEmpty(url)) {
                    BaseWebFragment.this.getActivity().onBackPressed();
                } else {
                    BaseWebFragment.this.onPageFinishedEvent(webView, url);
                }
            } catch (Exception e) {
                FLog.e("MyWebViewClient.java", e, ">>>>>>>>>>> initView() <<<<<<<<<<<<<");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every navigation is loaded in this same WebView, so links never open an outside
            // browser.
            webView.loadUrl(url);
            return true;
        }
    }

    /**
     * Needs mView, which onCreateView assigns just before calling this.
     */
    private void initView() {
        this.mViewGroup = (ViewGroup) this.mView.findViewById(R.id.webview_layout_main_layout);
        this.mWebView = (WebView) this.mView.findViewById(R.id.webview_layout_WV);
    }

    @SuppressLint({"JavascriptInterface"})
    private void initWebView() {
        // localUrl must already be set by initUrl, since contains is called on it below.
        WebSettings settings = this.mWebView.getSettings();
        // 67108864 bytes = 64 × 1024 × 1024, which is 64 MiB of app cache.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheMaxSize(67108864);
        settings.setAppCacheEnabled(true);
        // App cache and database use private app directories created by getDir when absent.
        settings.setAppCachePath(this.mActivity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(this.mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        CookieSyncManager createInstance = CookieSyncManager.createInstance(this.mActivity);
        createInstance.sync();
        createInstance.startSync();
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.setCookie(TAG, "ddddadf");
        settings.setBuiltInZoomControls(false);
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        if (this.localUrl.contains("webapp.example")) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + ApiConfig.getUserAgentSuffix() + " Android");
        }
        this.mWebView.setWebChromeClient(new BaseWebChromeClient());
        this.mWebView.setWebViewClient(new MyWebViewClient());
        // Exposes the @JavascriptInterface methods below to page script as window.ndWeb.
        this.mWebView.addJavascriptInterface(this, "ndWeb");
    }

    @JavascriptInterface
    public void app_call(final String callback, final String method, final String body, final String path) {
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                if (!BaseWebFragment.this.isAppPageLoaded()) {
                    return;
                }
                // The relative path is resolved against hostUrl.
                BaseWebFragment.this.appRuntime.sendRequest(BaseWebFragment.this.toString(), new StringBuilder().append(BaseWebFragment.this.hostUrl).append(path).toString(), callback, method, body);
            }
        });
    }

    @JavascriptInterface
    public void getAppTicket() {
        final String ticket = PrefStore.getInstance().getString("ticket");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                if (!BaseWebFragment.this.isAppPageLoaded()) {
                    return;
                }
                BaseWebFragment.this.loadUrl("javascript:setAppTicket('" + ticket + "')");
            }
        });
    }

    /**
     * False without a WebView or a current URL; otherwise true when the page's origin matches
     * localUrl or hostUrl.
     */
    private boolean isAppPageLoaded() {
        if (this.mWebView == null) {
            return false;
        }
        String url = this.mWebView.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        return hasSameOrigin(page, this.localUrl) || hasSameOrigin(page, this.hostUrl);
    }

    /**
     * An empty base or a page without a scheme never matches; scheme is compared ignoring case,
     * host exactly, and port numerically, where getPort gives -1 for an omitted port, so an
     * explicit 443 and an omitted port differ.
     */
    private static boolean hasSameOrigin(Uri page, String base) {
        if (TextUtils.isEmpty(base) || page.getScheme() == null) {
            return false;
        }
        Uri baseUri = Uri.parse(base);
        return page.getScheme().equalsIgnoreCase(baseUri.getScheme())
                && TextUtils.equals(page.getHost(), baseUri.getHost())
                && page.getPort() == baseUri.getPort();
    }

    @JavascriptInterface
    public void getLanguageType() {
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                BaseWebFragment.this.loadUrl("javascript:setLanguageType('" + LocaleUtils.getLanguageCodeCn() + "')");
            }
        });
    }

    /**
     * Runs from onCreateView before the WebView is configured; overrides replace one or both URLs.
     */
    protected void initUrl() {
        this.localUrl = ApiConfig.localUrl;
        this.hostUrl = ApiConfig.hostUrl;
    }

    /**
     * Called from MyWebViewClient after each non-empty page finishes, including in-page
     * navigations.
     */
    public abstract void onPageFinishedEvent(WebView webView, String url);

    /**
     * Also runs script, as every javascript: call here goes through it; skipped once the activity
     * is finishing or before the WebView exists.
     */
    public void loadUrl(String url) {
        try {
            if (!getActivity().isFinishing() && this.mWebView != null) {
                this.mWebView.loadUrl(url);
            }
        } catch (Exception e) {
            FLog.e(TAG, e, "----loadUrl-----");
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Loads only now, after onCreateView has built and configured the WebView.
        loadUrl(this.localUrl);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered this early, replies can arrive before the view exists; loadUrl's null check
        // covers that.
        this.appRuntime.registerObserver(this.eventObserver);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.mView = (ViewGroup) layoutInflater.inflate(R.layout.webview_layout, viewGroup, false);
        initUrl();
        initView();
        initWebView();
        return this.mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (this.mWebView != null) {
                // Children are removed before destroy so the WebView leaves the view tree first.
                this.mViewGroup.removeAllViews();
                this.mWebView.removeAllViews();
                this.mWebView.destroy();
            }
        } catch (Exception e) {
            FLog.e(TAG, e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
        // Still reached if teardown threw, since the catch above swallows the error.
        this.appRuntime.unregisterObserver(this.eventObserver);
    }
}
