/*
 * Shows one approval record as a web page. launch() puts the approval id in the intent, and
 * onCreate stores it before calling super.onCreate. initUrl then builds localUrl from that id, the
 * ticket read at construction and the language code. Back presses step through the web history
 * before leaving, and page script can close the activity through withdrawBack.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;
import app.helper.PrefStore;
import app.helper.LocaleUtils;

public class ApprovalDetailActivity extends BaseWebViewActivity {
    /** Posts the delayed title update after a page finishes loading. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static final String APPROVAL_ID = "approval_id";

    private long approvalId;

    String ticket;

    public static void launch(Context context, long approvalId) {
        Intent intent = new Intent(context, ApprovalDetailActivity.class);
        intent.putExtra(APPROVAL_ID, approvalId);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
        // start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public ApprovalDetailActivity() {
        super();
    	// Read once at construction, so a ticket stored later does not reach this instance's URL.
    	ticket = PrefStore.getInstance().getString("ticket");
    }

    @Override
    public void initUrl() {
        // With approvalId 42 the result is webBaseUrl + "approval/detail/42/1?ticket=" + ticket +
        // "&language=" + code; the values are appended without URL encoding.
        StringBuilder builder = new StringBuilder(ApiConfig.webBaseUrl);
        builder.append("approval/detail/");
        builder.append(approvalId);
        builder.append("/1");
        builder.append("?ticket=");
        builder.append(ticket);
        builder.append("&language=");
        builder.append(LocaleUtils.getLanguageCodeCn());
        this.localUrl = builder.toString();
    }


    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the id is already set during base-class setup; a missing
        // extra gives 0.
        approvalId = getIntent().getLongExtra(APPROVAL_ID,0l);
        super.onCreate(savedInstanceState);
        setTitle(R.string.approval_detail);
        showProgress();
    }


    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
        // 延迟一段时间后再获取网页标题
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(ApprovalDetailActivity.this)) {
                    setTitle(mWebView.getTitle());
                }
            }
        }, 600);
    }


    /**
     * Callable from page JavaScript when this object is exposed as a JavaScript interface, and
     * closes the activity.
     */
    @JavascriptInterface
    public void withdrawBack() {
        finish();
    }

}
