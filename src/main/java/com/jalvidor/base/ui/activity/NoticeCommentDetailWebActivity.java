/*
 * Shows the comments of one announcement in a bundled HTML page through the base web view
 * activity. launcher passes the announcement id as an intent extra, and onCreate reads it back and
 * closes the screen when it is empty. Once the page reports it has finished loading, the id is
 * handed to the page's initPage script function.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

public class NoticeCommentDetailWebActivity extends BaseWebViewActivity {

    public static final String COMMENT_DISPLAY_URL = FileUtil.URL_ASSET + "html/module/notice/comment/index.html";

    public static final String KEY_ARTICLE_ID = "articleId";

    private String announcementId;

    public static void launcher(Activity ctx, String nid) {
        Intent it = new Intent(ctx, NoticeCommentDetailWebActivity.class);
        it.putExtra(KEY_ARTICLE_ID, nid);
        ctx.startActivity(it);
    }

    @Override
    protected void initUrl() {
        localUrl = COMMENT_DISPLAY_URL;
        hostUrl = ApiConfig.baseUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        announcementId = getIntent().getStringExtra(KEY_ARTICLE_ID);
        if (TextUtils.isEmpty(announcementId)) {
            // finish only schedules closing, so the title below is still set.
            finish();
        }
        setTitle(R.string.comment);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        loadUrl("javascript:initPage({announcement_id: " + announcementId + "})");
    }
}
