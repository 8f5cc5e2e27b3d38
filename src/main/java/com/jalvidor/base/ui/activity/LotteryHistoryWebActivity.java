/*
 * Shows the lucky-records page bundled in assets. initUrl swaps localUrl for that page after the
 * parent sets its defaults, and every finished page load passes the activity id to the page's
 * initPage function.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryHistoryWebActivity extends BaseWebViewActivity {
    private final String historyUrl = FileUtil.URL_ASSET + "html/module/welfare/history/index.html";
    private int activityId;

    public static void launch(Context c, int activityId) {
        Intent i = new Intent(c, LotteryHistoryWebActivity.class);
        i.putExtra("activity_id", activityId);
        c.startActivity(i);
    }

    @Override
    public void initUrl() {
        super.initUrl();
        localUrl = historyUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.lucky_records));
        // Read after super.onCreate. A missing extra gives 0.
        activityId = getIntent().getIntExtra("activity_id", 0);
    }

    @Override
    public void onPageFinishedEvent(WebView mWebView, String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("activity_id", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With activity_id 7 this loads javascript:initPage('{"activity_id":7}'), so the JSON is
        // handed to the script as a quoted string.
        loadUrl("javascript:initPage('" + json.toString() + "')");
    }
}
