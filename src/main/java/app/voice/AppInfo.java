/*
 * Configures X5 WebView settings and supplies a client that logs page events and handles some
 * requests itself. The two static helpers apply nearly the same setup: JavaScript, wide viewport,
 * cookies, a 64 MB app cache, and DOM and database storage. One takes a zoom choice and hides the
 * on-screen zoom buttons, while the other always disables zoom and returns early on a null view.
 * An instance set as the view's client logs page start, finish and errors, cancels loads on
 * certificate errors, and fetches certain image URLs itself with a Referer header.
 */
package app.voice;

import android.graphics.Bitmap;
import android.os.Build;

import com.jalvidor.lib.log.FLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URL;
import java.net.URLConnection;

import config.ApiConfig;

public class AppInfo extends WebViewClient {

    /**
     * 给WebView应用若干设置
     */
    public static void applyWebSettings(WebView mWebView,  boolean isApp) {
        // Returning on null makes the call do nothing when no view exists yet;
        // applyWebSettingsWithZoom has no such check and needs a non-null view.
        if (null == mWebView) return;
        WebSettings webSetting = mWebView.getSettings();
        // 禁用WebView的内置缩放功能
        webSetting.setBuiltInZoomControls(false);

        // 不保存密码
        webSetting.setSavePassword(false);

        // 需要自动加载图片
        webSetting.setLoadsImagesAutomatically(true);

        // 支持js脚本执行
        webSetting.setJavaScriptEnabled(true);

        // 支持自动打开新的窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // 自适应分辨率
        webSetting.setUseWideViewPort(true);

        // 加载自适应该分辨率
        webSetting.setLoadWithOverviewMode(true);

        // 支持移动设备位置
        webSetting.setGeolocationEnabled(true);

        // createInstance has to run before getInstance is used; sync then requests an immediate
        // cookie sync and startSync begins the periodic one.
        CookieSyncManager.createInstance(mWebView.getContext());
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("BaseWebViewActivity", "ddddadf");
        webSetting.setSupportZoom(false);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 64 = 67,108,864 bytes, a 64 MB upper bound for the app cache.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 64);
        webSetting.setAppCacheEnabled(true);
        // getDir with mode 0 returns an app-private directory of the application context and
        // creates it when absent, so the path is the same for every view configured here.
        webSetting.setAppCachePath(mWebView.getContext().getApplicationContext().getDir("cache", 0)
                .getPath());
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);

        // One directory serves both the web database and the geolocation permission store.
        String databasePath = mWebView.getContext().getApplicationContext().getDir("database", 0).getPath();
        webSetting.setDatabasePath(databasePath);
        webSetting.setGeolocationDatabasePath(databasePath);
        webSetting.setAllowFileAccess(true);
        if (isApp) {
            // The suffix is appended to whatever agent string is current, so each call with isApp
            // true adds it again; a base agent X becomes X + suffix + " Android isApp".
            webSetting.setUserAgentString(webSetting.getUserAgentString() + ApiConfig.getUserAgentSuffix() + " Android isApp");
        }
        // 允许媒体自动播放
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // Guarded to API 17 and later (SDK_INT above JELLY_BEAN, which is 16), the level where
            // this setter exists; it lets pages start media without a tap.
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 兼容模式：允许图片、媒体等被动混合内容，阻止脚本等主动混合内容
            webSetting.setMixedContentMode(2);
        }
    }

    /**
     * 给WebView应用若干设置，可选择是否支持缩放
     */
    public static void applyWebSettingsWithZoom(WebView mWebView, boolean isApp, boolean isZoom) {
        // Same sequence as applyWebSettings, except that zoom follows isZoom and the zoom button
        // overlay is hidden; with no null check, a null view throws NullPointerException at once.
        WebSettings webSetting = mWebView.getSettings();
        // 不保存密码
        webSetting.setSavePassword(false);
        // 需要自动加载图片
        webSetting.setLoadsImagesAutomatically(true);
        // 支持js脚本执行
        webSetting.setJavaScriptEnabled(true);
        // 支持自动打开新的窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自适应分辨率
        webSetting.setUseWideViewPort(true);
        // 加载自适应该分辨率
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setGeolocationEnabled(true);
        CookieSyncManager.createInstance(mWebView.getContext());
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("BaseWebViewActivity", "ddddadf");
        // 内置缩放功能与缩放支持
        if (isZoom) {
            // Both switches follow isZoom together, so pinch zoom is either fully on or fully off.
            webSetting.setBuiltInZoomControls(true);
            webSetting.setSupportZoom(true);
        } else {
            webSetting.setBuiltInZoomControls(false);
            webSetting.setSupportZoom(false);
        }
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAppCacheMaxSize(1024 * 1024 * 64);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAppCachePath(mWebView.getContext().getApplicationContext().getDir("cache", 0)
                .getPath());
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);

        String databasePath = mWebView.getContext().getApplicationContext().getDir("database", 0).getPath();
        webSetting.setDatabasePath(databasePath);
        webSetting.setGeolocationDatabasePath(databasePath);
        webSetting.setAllowFileAccess(true);
        if (isApp) {
            webSetting.setUserAgentString(webSetting.getUserAgentString() + ApiConfig.getUserAgentSuffix() + " Android isApp");
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        // Even when zoom is enabled, this keeps the on-screen zoom buttons hidden, so only
        // gestures zoom.
        webSetting.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 兼容模式：允许图片、媒体等被动混合内容，阻止脚本等主动混合内容
            webSetting.setMixedContentMode(2);
        }
    }

    /**
     * Page start and finish are only logged before the default handling runs.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        FLog.d("BaseWebViewClient", "onPageFinished() -- 网页加载完成 -- url:" + url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        FLog.d("BaseWebViewClient", "onPageStarted() -- 开始加载网页 -- url:" + url);
        super.onPageStarted(view, url, favicon);
    }

    /**
     * 错误事件回调
     *
     * @param webView     视图
     * @param errorCode   错误代码
     * @param description 描述
     * @param failingUrl  错误URL
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        FLog.d("BaseWebViewClient", "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
    }

    /**
     * The handler is cancelled for every error without inspecting sslError, and super is not
     * called, so proceed is never chosen.
     */
    @Override
    public void onReceivedSslError(WebView webView,
                                   SslErrorHandler sslErrorHandler,
                                   SslError sslError) {
        // 证书无效时不继续加载
        sslErrorHandler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        FLog.d("BaseWebViewClient", "shouldInterceptRequest----url:" + url);
        // Only URLs that contain the marker and end in an image extension written all lower-case
        // or all upper-case match; a.JPG is fetched here, while a.Jpg falls through to the default
        // loader.
        if (url.contains("appserver.example") && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".jpeg")
                || url.endsWith(".PNG") || url.endsWith(".JPG") || url.endsWith(".GIF") || url.endsWith(".JPEG"))) {
            try {
                URL myUrl = new URL(url);
                URLConnection myUrlConnection = myUrl.openConnection();
                // The added Referer header is what sets this fetch apart from the view's own load
                // of the same URL.
                myUrlConnection.setRequestProperty("Referer", ApiConfig.refererUrl);
                // The MIME type comes from the response Content-Type and the charset from a header
                // named encoding, which is null when absent; the first of these calls opens the
                // connection and may throw.
                return new WebResourceResponse(myUrlConnection.getContentType(), myUrlConnection.getHeaderField("encoding"), myUrlConnection.getInputStream());
            } catch (Exception e1) {
                e1.printStackTrace();
                // Any failure, such as a malformed URL or a network error, hands the request back
                // to the default loader instead of failing the resource.
                return super.shouldInterceptRequest(view, url);
            }
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }
}
