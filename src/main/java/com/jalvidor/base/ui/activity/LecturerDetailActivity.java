/*
 * Shows a lecturer's introduction page in a web view. onCreate reads the lecturer id from the
 * launching intent, and initUrl builds the page address from that id, the stored ticket and the
 * language code. When the page finishes loading, the progress indicator is dismissed and the title
 * is copied from the page after a short delay. Back presses step through the web view's history
 * before leaving the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;
import app.helper.LocaleUtils;
import app.helper.PrefStore;

public class LecturerDetailActivity extends BaseWebViewActivity {
    /** Posts the delayed title update after a page finishes loading. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    public static final String LECTURER_ID = "lecturer_id";

    private long lecturerId;

    /**
     * Read once, when the instance is constructed, so a ticket stored later is not picked up by
     * this screen.
     */
    String ticket = PrefStore.getInstance().getString("ticket");

    @Override
    public void initUrl() {
        // With lecturerId 42 the path ends in "discovery/lecturer/introduce/42", followed by the
        // ticket and language query parameters.
        localUrl = ApiConfig.baseUrl + "discovery/lecturer/introduce/" + lecturerId + "?ticket=" + ticket + "&" + "language=" + LocaleUtils.getLanguageCodeCn();
    }

    @Override
    public void onBackPressed(){
        if (mWebView.canGoBack()){
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the id is already set if the base class builds the
        // URL during creation; a missing extra gives 0.
        lecturerId = getIntent().getLongExtra(LECTURER_ID, 0);

        super.onCreate(savedInstanceState);
        setTitle(R.string.lecturer_introduce);
        showProgress();
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String s){
        dismissProgress();
        // The page title replaces the resource title only when the network is up after the 600 ms
        // wait; otherwise the lecturer_introduce title stays.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(LecturerDetailActivity.this)) {
                    setTitle(mWebView.getTitle());
                }
            }
        },600);//延时等待加载完再获取title
    }

    public static void launch(Context context, long lecturerId) {
        Intent i = new Intent(context, LecturerDetailActivity.class);
        i.putExtra(LECTURER_ID, lecturerId);
        // If an instance is already in the task, the activities above it are cleared instead of
        // stacking another copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }
}
