/*
 * Opens a WebView activity on a page bundled in the app, giving it local and host URLs in initUrl
 * and setting the study-track title after creation.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

/**
 * Shows the bundled rank HTML page from assets, with ApiConfig.hostUrl as the host URL.
 */
public class StudyTraceActivity extends BaseWebViewActivity {

    /**
     * Built on FileUtil.URL_ASSET, so it points at a page packaged with the app.
     */
    public static final String BILLBOARD_HTML_URL = FileUtil.URL_ASSET + "html/module/train/rank/index.html";

    @Override
    public void initUrl() {
        localUrl = BILLBOARD_HTML_URL;
        hostUrl = ApiConfig.hostUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_study_track);
    }

    /**
     * Starts the page with no extras.
     */
    public static void launch(Context context) {
        Intent i = new Intent(context, StudyTraceActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
    }


}
