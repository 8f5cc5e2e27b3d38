/*
 * Displays the gold coin page from a bundled HTML asset inside the shared web view screen and lets
 * that page open the credit reward rules.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

/**
 * 我的金币
 **/

public class GoldMyActivity extends BaseWebViewActivity {

    public static final String GOLD_MY_HTML_URL = FileUtil.URL_ASSET+"html/module/info/gold/index.html";

    public static void launch(Context context) {
        Intent intent = new Intent(context, GoldMyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initUrl() {
        // The page is the local asset, while hostUrl comes from ApiConfig.
        localUrl = GOLD_MY_HTML_URL;
        hostUrl = ApiConfig.hostUrl;
    }

    /**
     * Callable from page script because of the annotation; opens RewardRuleActivity with
     * TYPE_CREDIT.
     */
    @JavascriptInterface
    public void actionHowReward() {
        RewardRuleActivity.launch(this, RewardRuleActivity.TYPE_CREDIT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_gold_detail));
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {

    }
}
