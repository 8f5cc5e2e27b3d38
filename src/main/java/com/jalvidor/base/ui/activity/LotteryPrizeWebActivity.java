/*
 * Shows the prize-names page from assets for one lottery activity and is opened for a result. Each
 * finished load passes the activity id to the page's initPage, and the page can call letMeTry to
 * close the screen with RESULT_OK.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryPrizeWebActivity extends BaseWebViewActivity {
    private final String prizeUrl = FileUtil.URL_ASSET + "html/module/welfare/prize/index.html";
    /**
     * Evaluates to 2000. LotteryWebActivity compares incoming request codes against it.
     */
    public static final int REQUEST_CODE = 20 * 100;
    private int activityId;

    public static void launch(Activity c, int activityId) {
        Intent i = new Intent(c, LotteryPrizeWebActivity.class);
        i.putExtra("activity_id", activityId);
        c.startActivityForResult(i, 20000);
    }

    @Override
    public void initUrl() {
        super.initUrl();
        localUrl = prizeUrl;
    }

    @JavascriptInterface
    public void letMeTry() {
        // The result is set before finish so the caller's onActivityResult receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.lucky_names));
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
        // Builds {"activity_id":N} and hands it to the page's initPage as a single-quoted string.
        loadUrl("javascript:initPage('" + json.toString() + "')");
    }
}
