/*
 * Shows an AI chat page in a com.tencent.smtt WebView. onCreate finds the view, sets up caching,
 * DOM and database storage, cookies and JavaScript, and then loads a chat URL. That URL is built
 * from the signed-in user's account and from tenant values kept in PrefStore. The two static
 * helpers stand apart from this flow: one wraps an HTML fragment in a page, the other applies a
 * similar but configurable set of settings to any WebView passed in.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;
import app.helper.PrefStore;
import app.voice.BaseWebChromeClient;

public class AiRobotActivity extends TitlebarActivity  {
	protected WebView webView;
	/**
	 * Ends with "?", so loadChatUrl appends its parameters directly.
	 */
	String chatUrl = ApiConfig.webBaseUrl + "ai_robot/chat/index.html?";
	public static void launch(Context context) {
		if (context == null) return;
		Intent intent = new Intent(context, AiRobotActivity.class);
		context.startActivity(intent);
	}
	
	private void configureWebView() {
		
		WebSettings webSettings = webView.getSettings();


		/* 启动应用缓存 */
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 1024 * 2^16 = 67,108,864 bytes, a 64 MiB cap on the app cache.
		final long MAX_SIZE = 1024 * (1L << 16);
		webSettings.setAppCacheMaxSize(MAX_SIZE);
		webSettings.setAppCacheEnabled(true);
		String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);


		/* 启动DOM存储API功能 */
		webSettings.setDomStorageEnabled(true);

		/* 启动数据库存储API功能 */
		webSettings.setDatabaseEnabled(true);
		String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);

		/* 允许访问文件 */
		webSettings.setAllowFileAccess( true );

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		//同步Cookie
		CookieSyncManager syncManager = CookieSyncManager.createInstance(this);
		syncManager.sync();
		syncManager.startSync();

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie("BaseWebFg", "ddddadf");


		/* 关闭内置缩放控件 */
		webSettings.setBuiltInZoomControls(false);

		/* 密码缓存 */
		webSettings.setSavePassword(false);

		/** 自动加载图片 */
		webSettings.setLoadsImagesAutomatically(true);

		// 关键属性
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);

		// The user agent is extended only when the chat URL contains this marker, with a space
		// placed before the suffix.
		if (chatUrl.contains("portal.example")) {
			String ua = webSettings.getUserAgentString();
			ua += " " + ApiConfig.getUserAgentSuffix() + " Android";
			webSettings.setUserAgentString(ua);
		}


		webView.setWebChromeClient(new BaseWebChromeClient());
		// Registers this activity as the JavaScript object named ndWeb, so scripts on the page can
		// call its exposed methods.
		webView.addJavascriptInterface(this, "ndWeb");
	}
	/**
	 * 加载聊天的url
	 */
	private void loadChatUrl(){
		UserInfo2 self = UserInfo2.getInstance(currentActivity);
		String tenantId = PrefStore.getInstance().getString("tenantId");
		String tenantCode = "@and"+ PrefStore.getInstance().getString("SHARE_Tenant").toLowerCase();
		String account = "@" + self.account_code;

		String headerUrl = self.header_url;
		// With no avatar the whole parameter is left out, not sent empty.
		if (TextUtils.isEmpty(headerUrl)) {
			headerUrl = "";
		} else {
			headerUrl = "&avatar=" + headerUrl;
		}
		String url = chatUrl + "terminal_id=" + tenantId + account + "&tags=多学" + tenantCode + headerUrl;
		webView.loadUrl(url);
	}
	
	/**
	 * Wraps content in a minimal page with a device-width viewport and a trailing line break.
	 */
	public static String setWebVIewImage(String content) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\" > </head><body>"+content+"<br/></body></html>";
	}

	/**
	 * APP appends the user agent suffix and " Android isApp", with no leading space. usePlugin
	 * turns both built-in zoom controls and zoom support on or off, while the on-screen zoom
	 * buttons stay hidden. Geolocation storage shares the database directory.
	 */
	public static void setWebViewSetting(WebView wb, boolean APP, boolean usePlugin) {
		WebSettings wSet = wb.getSettings();

		/* 启动应用缓存 */
		wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
		final long MAX_SIZE = 1024 * (1L << 16);
		wSet.setAppCacheMaxSize(MAX_SIZE);
		wSet.setAppCacheEnabled(true);
		String appCacheDir = wb.getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		wSet.setAppCachePath(appCacheDir);

		/* 启动地理定位 */
		wSet.setGeolocationEnabled(true);

		/* 启动DOM存储API功能 */
		wSet.setDomStorageEnabled(true);

		/* 启动数据库存储API功能 */
		wSet.setDatabaseEnabled(true);
		String databasePath = wb.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		wSet.setDatabasePath(databasePath);
		wSet.setGeolocationDatabasePath(databasePath);

		/* 允许访问文件 */
		wSet.setAllowFileAccess( true );

		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		//同步Cookie
		CookieSyncManager syncManager = CookieSyncManager.createInstance(wb.getContext());
		syncManager.sync();
		syncManager.startSync();

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie("BaseWebViewActivity", "ddddadf");

		/* 密码缓存 */
		wSet.setSavePassword(false);
		/** 自动加载图片 */
		wSet.setLoadsImagesAutomatically(true);
		/*js相关属性设置*/
		wSet.setJavaScriptEnabled(true);
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);

		/*缩放相关属性设置*/
		wSet.setBuiltInZoomControls(usePlugin);//设置内置缩放控件是否可用
		wSet.setSupportZoom(usePlugin);//设置是否支持缩放
		wSet.setDisplayZoomControls(false);//不显示缩放按钮

		if(APP){
			String ua = wSet.getUserAgentString();
			ua += ApiConfig.getUserAgentSuffix() + " Android isApp";
			wSet.setUserAgentString(ua);
		}
		// From API 17 up, media may start playing without a user gesture.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			wSet.setMediaPlaybackRequiresUserGesture(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mode 2 (compatibility) lets HTTP images show in HTTPS pages but blocks HTTP scripts.
			wSet.setMixedContentMode(2);
		}

	}
	/**
	 * Must run before configureWebView, which reads webView.
	 */
	protected void initView() {
		webView = (WebView)findViewById(R.id.wb_ai);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airobot);
		setTitle(getString(R.string.airobot));
		initView();

		configureWebView();
		loadChatUrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
