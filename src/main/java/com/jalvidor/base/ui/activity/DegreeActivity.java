/*
 * Web-view screen for the user's certificates: it points the base web-view activity at a bundled
 * HTML asset and the configured API host, then sets the title after the base setup in onCreate.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import config.ApiConfig;

import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

/**
 * 我的证书
 */

public class DegreeActivity extends BaseWebViewActivity {
    public static final String DEGRESS_URL = FileUtil.URL_ASSET + "html/degree.html";

    public static void launch(Context context) {
        Intent intent = new Intent(context, DegreeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initUrl() {
        localUrl = DEGRESS_URL;
        hostUrl = ApiConfig.hostUrl;
    }

    /**
     * Left empty, so finishing a page load triggers no extra work here.
     */
    @Override
    public void onPageFinishedEvent(WebView view, String url) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_my_degree);
    }
}
