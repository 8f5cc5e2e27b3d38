/*
 * Opens a survey page in the web view and connects it to the app. The launch methods build the
 * page URL from ApiConfig's domain, the survey id and query parameters, and also keep those values
 * as intent extras. initUrl adds the language code before the page loads. When a survey is done
 * the page calls result, which reports course completion through the download manager using those
 * extras; the page calls getAppTicket to receive the stored ticket.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import app.remote.DownloadManager;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

import app.helper.LocaleUtils;
import app.helper.PrefStore;

public class Survey2WebActivity extends BaseWebViewActivity {
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_SUBMIT_TYPE = "submitType";
    public static final String KEY_PLAN_TASK_NAME = "planTaskName";
    public static final String KEY_PLAN_TASK_ID = "planTaskId";
    public static final String KEY_PLAN_ID = "planId";
    public static final String KEY_TICKET = "ticket";
    public static final String KEY_ID = "id";
    public static final String KEY_SOLUTION_ID = "solutionId";
    public static final String KEY_CHAP_NODE_ID = "chapNodeId";


    /**
     * Positional formats appended after getUrl's "?id=" query; the %n$s index, not argument order,
     * picks each value. urlFormat3 receives empty course_id and chap_id.
     */
    private static String urlFormat3 = "&plan_id=%1$s&solution_id=%2$s&course_id=%3$s&chap_id=%4$s&chap_node_id=%5$s&submitType=%6$s&planId=%7$s&planName=%8$s";
    private static String urlFormat4 = "&submitType=%1$s&planTaskId=%2$s&planTaskName=%3$s&ticket=%4$s&plan_id=%5$s";

    /**
     * True when the URL contains ApiConfig's domain root, so any page under that domain counts.
     */
    public static boolean isSurveyUrl(String url) {
        if (url == null) {
            return false;
        }
        String domain = ApiConfig.getDomain("");
        return url.contains(domain);
    }

    public static void launch(Context context, String id, String submitType, String planTaskName, String planTaskId, String planId) {
        Intent intent = new Intent(context, Survey2WebActivity.class);
        // The ticket from PrefStore is read at launch time and embedded in the URL, giving
        // getUrl(id) followed by submitType, planTaskId, planTaskName, ticket and plan_id.
        intent.putExtra(KEY_URL, getUrl(id) + String.format(urlFormat4, submitType, planTaskId, planTaskName, PrefStore.getInstance().getString("ticket"), planId));
        intent.putExtra(KEY_SUBMIT_TYPE, submitType);
        intent.putExtra(KEY_PLAN_TASK_NAME, planTaskName);
        intent.putExtra(KEY_PLAN_TASK_ID, planTaskId);
        intent.putExtra(KEY_PLAN_ID, planId);

        context.startActivity(intent);
    }

        public static void launchByUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, Survey2WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    public static String getUrl(String id) {
        return ApiConfig.getDomain("survey/index.html?id=") + id;
    }

    public static void launch(Activity context, String plan_id, String solution_id, String chap_node_id, String id,
                              String submitType, String planName, String planId) {
        Intent intent = new Intent(context, Survey2WebActivity.class);
        // Only this launch sets KEY_ID and KEY_SOLUTION_ID, which result needs; it starts for
        // result with request code 1.
        intent.putExtra(KEY_URL, getUrl(id) + String.format(urlFormat3, plan_id, solution_id, "", "", chap_node_id, submitType, planId, planName));
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_PLAN_ID, plan_id);
        intent.putExtra(KEY_SOLUTION_ID, solution_id);
        intent.putExtra(KEY_SUBMIT_TYPE, submitType);
        intent.putExtra(KEY_PLAN_TASK_NAME, planName);
        intent.putExtra(KEY_PLAN_TASK_ID, planId);
        context.startActivityForResult(intent, 1);
    }

    public static void launch(Context context, String chapNodeId) {
        Intent intent = new Intent(context, Survey2WebActivity.class);
        intent.putExtra(KEY_URL, getUrl(chapNodeId));
        context.startActivity(intent);
    }

    @Override
    public void initUrl() {
        // language is always appended with "&", so the stored URL is expected to already carry a
        // query string.
        String url = getIntent().getStringExtra(KEY_URL) + "&language=" + LocaleUtils.getLanguageCodeCn();
        this.localUrl = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // Falls back to the survey string when there is no title extra, which is every launch
        // except launchByUrl.
        setTitle(title == null ? getString(R.string.survey) : title);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {

    }

    @JavascriptInterface
    public void result() {
        FLog.d("Survey2WebActivity", "Survey has done");
        // Posted to the UI handler so the manager call runs on the main thread, not on the thread
        // that invoked the JavaScript interface.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                try {
                    DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(6);
                    Intent intent = getIntent();
                    String id = intent.getStringExtra(KEY_ID);
                    String plan_id = intent.getStringExtra(KEY_PLAN_ID);
                    String solution_id = intent.getStringExtra(KEY_SOLUTION_ID);
                    // Long.valueOf throws on a missing or non-numeric extra, and the catch then
                    // makes result do nothing for launches without those extras.
                    downloadManager.fireCourseFinish(Long.valueOf(plan_id), Long.valueOf(solution_id), Long.valueOf(id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void getAppTicket() {
        final String ticket = PrefStore.getInstance().getString("ticket");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                // The ticket is handed back by calling the page's setAppTicket function with the
                // value inside a single-quoted JavaScript string.
                loadUrl("javascript:setAppTicket('" + ticket+"')");
            }
        });
    }
}
