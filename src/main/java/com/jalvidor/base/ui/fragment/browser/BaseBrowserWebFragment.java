/*
 * Hosts an X5 WebView that loads localUrl and lets page script call into the app through the
 * "ndWeb" bridge. Subclasses set localUrl and hostUrl in initUrl, which onCreateContentView runs
 * before the view is built, and onActivityCreated then loads localUrl. A request from the page
 * travels from app_call to appRuntime.sendRequest tagged with this fragment's toString(). The
 * reply returns through eventObserver, which runs the returned script only when that tag matches.
 * onDestroy clears cookies, tears down the WebView and unregisters the observer.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import app.remote.EventObserver;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.helper.LocaleUtils;
import app.helper.PrefStore;
import app.voice.AppInfo;
import config.ApiConfig;

/**
 * 课程学习页面  通过Tencent的X5内核实现
 */
public abstract class BaseBrowserWebFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserCallback> {
    private static final String TAG = "BaseBrowserWebFragment.java";
    public View mView;
    protected WebView mWebView;
    protected ProgressBar progressbar;
    protected String localUrl;//本地的html模板url
    /**
     * Prefix that app_call joins to every relative path sent by the page.
     */
    protected String hostUrl;
    private ViewGroup mViewGroup;

    private EventObserver eventObserver = new EventObserver() {
        @Override
        public void onWebCommonResponse(boolean success, String id, String js) {
            // Only replies tagged with this fragment's toString(), the tag app_call sends, are
            // loaded into this WebView.
            if (BaseBrowserWebFragment.this.toString().equals(id)) {
                loadUrl(js);
            }
        }
    };

    private class BrowserWebViewClient extends AppInfo {

        /**
         * Per client: the first navigation to this custom scheme is swallowed silently and each
         * later one shows a toast. Both are blocked from loading.
         */
        private boolean handledScheme = false;

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            try {
                // A finished load with an empty URL is treated as nothing to show and backs out of
                // the activity.
                if (TextUtils.isEmpty(url)) {
                    getActivity().onBackPressed();
                } else {
                    onPageFinishedEvent(webView, url);
                }
                // The audio probe runs after every finished page; an exception from either step is
                // logged and not rethrown.
                checkAudioTag();
            } catch (Exception e) {
                FLog.e("MyWebViewClient.java", e, ">>>>>>>>>>> initView() <<<<<<<<<<<<<");
            }
        }

        public WebResourceResponse shouldInterceptRequest(WebView view, String fileUrl) {
            if (isAddHeader()) {
                // When isAddHeader() is false, returning null lets the WebView fetch the resource
                // itself with no interception.
                return super.shouldInterceptRequest(view, fileUrl);
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest req) {

            // The request-based overload checks the scheme only from Lollipop up; older devices go
            // through the string overload below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if ("bilibili".equals(req.getUrl().getScheme())) {
                    if (!handledScheme) {
                        handledScheme = true;
                    } else {
                        ToastUtil.showToast(getContext(), "请在app内观看");
                    }
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(webView, req);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A prefix match on the raw URL string, unlike the exact scheme comparison in the
            // request-based overload.
            if (url.startsWith("bilibili")) {
                if (!handledScheme) {
                    handledScheme = true;
                } else {
                    ToastUtil.showToast(getContext(), "请在app内观看");
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(webView, url);
        }

        private void checkAudioTag() {
            //检测页面中是否有audio标签
            String js = "javascript:try{var radioTags = document.getElementsByTagName('audio');if(radioTags.length > 0) {try{window.appJs.log('has audio'); window.appJs.hasAudio();}catch(err){}}}catch(err){}";
            // The nested try blocks make the probe silent on pages that have no audio tags or no
            // appJs object; it only calls the page's own appJs functions.
            mWebView.loadUrl(js);
        }
    }

    private boolean containScorm(String url) {
        // Plain substring test, so the URL matches wherever one of these markers appears in it.
        return (url.contains("dev-scorm") || url.contains("local-scorm") || url.contains("pre-scorm") || url.contains("cdnscorm"));
    }

    /**
     * 页面加载完成调用
     */
    public abstract void onPageFinishedEvent(WebView webView, String url);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on initUrl having already filled localUrl during onCreateContentView.
        loadUrl(localUrl);
    }

    /**
     * 初始化URl
     */
    protected void initUrl() {
        localUrl = ApiConfig.localUrl;
        hostUrl = ApiConfig.hostUrl;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.webview_layout, container, false);
        initUrl();
        initView();
        initWebView();
        // Registered for the view's lifetime and removed at the end of onDestroy.
        appRuntime.registerObserver(eventObserver);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clients are detached and JavaScript is turned off first, the view is then removed
        // from its parent, and destroy() comes last because nothing may use the WebView after it.
        // The CookieManager is a singleton, so all of its cookies are removed, not only this
        // page's.
        try {
            if (null != mWebView) {
                // 清空所有Cookie
                CookieSyncManager.createInstance(getActivity());  //Create a singleton CookieSyncManager within a context
                CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
                cookieManager.removeAllCookie();// Removes all cookies.
                CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearCache(true);
                mViewGroup.removeAllViews();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            FLog.e(TAG, e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
        // Kept outside the try, so the observer is removed even if the WebView teardown throws.
        appRuntime.unregisterObserver(eventObserver);
    }


    /**
     * 初始化控件
     */
    private void initView() {
        mViewGroup = (ViewGroup) mView.findViewById(R.id.webview_layout_main_layout);
        mWebView = (WebView) mView.findViewById(R.id.webview_layout_WV);
        progressbar = (ProgressBar) mView.findViewById(R.id.webview_progress);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        AppInfo.applyWebSettings(mWebView, true);
        mWebView.setWebViewClient(new BrowserWebViewClient());
        // Exposes this object's @JavascriptInterface methods, including those declared in
        // subclasses, to page script under this name.
        mWebView.addJavascriptInterface(this, "ndWeb");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content follows the app's debuggable flag.
            WebView.setWebContentsDebuggingEnabled((mWebView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    protected boolean hasProgressBar() {
        return true;
    }

    protected boolean isAddHeader() {
        return true;
    }

    @JavascriptInterface
    public void app_call(String callback, String method, String body, String path) {
        // Page script passes a path relative to hostUrl, and the two are joined by plain
        // concatenation. The toString() tag lets eventObserver route the reply back to this
        // fragment.
        path = hostUrl + path;
        appRuntime.sendRequest(toString(), path, callback, method, body);
    }

    @JavascriptInterface
    public void getAppTicket() {
        // The stored ticket is read on the calling thread, then handed to the page's setAppTicket
        // function from the UI handler.
        final String ticket = PrefStore.getInstance().getString("ticket");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                String js = "javascript:setAppTicket('" + ticket + "')";
                loadUrl(js);
            }
        });
    }

    @JavascriptInterface
    public void getLanguageType() {
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                String js = "javascript:setLanguageType('" + LocaleUtils.getLanguageCodeCn() + "')";
                loadUrl(js);
            }
        });
    }

    /**
     * Callable from any thread: the load is posted to the UI thread. It is dropped when the
     * activity is finishing or no WebView exists. A missing activity throws inside the try, and
     * the exception is only logged.
     */
    protected void loadUrl(final String url) {
        try {
            if (!getActivity().isFinishing()) {
                if (mWebView != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(url);
                        }
                    });
                }
            }
        } catch (Exception e) {
            FLog.e(TAG, e, "loadUrl");
        }
    }

}
