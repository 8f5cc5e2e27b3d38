/*
 * Opens the privacy policy page from the CDN in the shared web view screen, with a progress
 * indicator shown from creation until a page finishes loading.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

public class PrivacyPolicyActivity extends BaseWebViewActivity {
	public static void launch(Context context) {
		Intent intent = new Intent(context, PrivacyPolicyActivity.class);
		// NEW_TASK allows starting from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void initUrl() {
		localUrl = ApiConfig.CDN_HOST + "static/agreement/privacyPolicy.html";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.privacy_policy);
		showProgress();
	}

	@Override
	public void onPageFinishedEvent(WebView view, String url) {
		dismissProgress();
	}
}
