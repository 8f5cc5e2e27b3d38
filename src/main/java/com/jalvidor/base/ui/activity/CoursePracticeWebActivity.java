/*
 * Hosts the local HTML practice page in a web view and passes its outcome back into the app. When
 * the page finishes loading, the plan, solution and course ids are sent to it through its initPage
 * function. The page in turn calls the two JavascriptInterface methods. result parses a
 * PracticeResultData and either records a first pass through the download manager or shows a toast
 * and closes. unlock lets the back button close the screen without a confirmation dialog.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import app.remote.DownloadManager;

import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import config.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

import app.helper.MessageDialog;

public class CoursePracticeWebActivity extends BaseWebViewActivity {
    public static final String EXTRA_COURSE_DES = "EXTRA_COURSE";
    public static final String EXRRA_RESOURCE = "EXTRA_RESOURCE";
    /**
     * Local asset page assigned to localUrl in initUrl, with hostUrl taken from ApiConfig.
     */
    String pageUrl = FileUtil.URL_ASSET + "html/module/course/training/index.html";
    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn trainAndChapter;
    private boolean unlocked = false;

    public static void launch(Context context, CourseInfoEn detail, CourseTrainAndChapterEn chapter) {
        Intent toCoursePractice = new Intent(context, CoursePracticeWebActivity.class);
        toCoursePractice.putExtra(EXTRA_COURSE_DES, (Parcelable) detail);
        toCoursePractice.putExtra(EXRRA_RESOURCE, (Parcelable) chapter);
        context.startActivity(toCoursePractice);
    }

    @Override
    public void initUrl() {
        localUrl = pageUrl;
        hostUrl = ApiConfig.hostUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitlebarDrawable(1, R.drawable.top_bar_left_btn, 0);
        setTitle(R.string.title_course_practice);
    }

    @Override
    public void onBackPressed() {
        confirmQuit();
    }

    /**
     * Until the page calls unlock, back opens a dialog; only its end_practice button calls finish,
     * and cancel passes no listener.
     */
    private void confirmQuit() {
        if (!unlocked) {
            String quitTip = getString(R.string.current_practice_not_finish_confirm_quit);
            MessageDialog.showWithButtons(this, getString(R.string.honey_hint), quitTip, getString(R.string.end_practice), new MessageDialog.ButtonClickListener() {
                @Override
                public void onClick(MessageDialog dialog, View view) {
                    finish();
                }
            }, getString(R.string.cancel), null);
        } else {
            finish();
        }

    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // Extras are read here rather than in onCreate, so the fields stay null until a page load
        // finishes; a result before that finds no pass_way and returns.
        Intent intent = getIntent();
        courseInfo = intent.getParcelableExtra(EXTRA_COURSE_DES);
        trainAndChapter = intent.getParcelableExtra(EXRRA_RESOURCE);
        if (courseInfo != null && courseInfo.plan != null) {
            // The JSON is placed inside single quotes in the javascript: URL, so initPage receives
            // a string such as '{"plan_id":1,"solution_id":2,"course_id":3}' that it must parse
            // itself.
            JSONObject object = new JSONObject();
            try {
                object.put("plan_id", courseInfo.plan.getId());
                object.put("solution_id", courseInfo.getSolution_id());
                object.put("course_id", courseInfo.getCourse_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadUrl("javascript:initPage('" + object.toString() + "')");
        }
    }

    @JavascriptInterface
    public void result(final String json) {
        try {
            // JavaScript bridge calls arrive off the main thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no pass_way the method returns without any toast or finish.
                    PracticeResultData pd = GsonUtil.fromJson(json, PracticeResultData.class);
                    CourseChallengeEn pass_way = null;
                    if (trainAndChapter != null) {
                        pass_way = trainAndChapter.getPass_way();
                    }
                    if (pass_way == null) {
                        return;
                    }
                    // A first successful run (state 1 while the pass way is not yet complete)
                    // marks the shared chapter object in place and fires the finish event, leaving
                    // the screen open. Otherwise current_state chooses between a plain completion
                    // toast and a custom toast with the remaining count, and both close the
                    // screen.
                    if (pass_way.getPass_state() != CourseChallengeEn.PASS_STATE_COMPLETE && pd.state == 1) {
                        pass_way.setPass_state(2);
                        pass_way.setRead_state(7);
                        // A first pass with coin, exp and rank all zero is logged at wtf level
                        // with the course name and raw JSON; the finish event is still fired.
                        if (pd.coin == 0 && pd.exp == 0 && pd.rank == 0 && courseInfo != null) {
                            FLog.wtf(CoursePracticeWebActivity.class.getSimpleName(), "你到底从哪里来，为什么会为0 [" + courseInfo.getCourse_name() + "][json:" + json + "]");
                        }
                        if (courseInfo != null && courseInfo.plan != null) {
                            DownloadManager dm = (DownloadManager) appRuntime.getManager(6);
                            dm.firePracticeCourseFinish(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), pd);
                        }
                    } else {
                        if (pd.current_state == 1) {
                            ToastUtil.showToast(CoursePracticeWebActivity.this, R.string.complete_course_practice);
                            finish();
                        } else {
                            TextView tv = new TextView(CoursePracticeWebActivity.this);
                            tv.setBackgroundResource(R.drawable.bg_practice_toast);
                            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tv.setPadding(40, 50, 40, 50);
                            // to_do picks the plural form and also fills its placeholder, so 2
                            // gives the plural text for 2 with 2 inserted.
                            tv.setText(getResources().getQuantityString(R.plurals.practice_to_do, pd.to_do, pd.to_do));
                            tv.setTextColor(getResources().getColor(R.color.white));
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            tv.setGravity(Gravity.CENTER);
                            ToastUtil.showViewToast(CoursePracticeWebActivity.this, tv, Gravity.CENTER);
                            finish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FLog.e("CoursePracticeWebActivity", e.getMessage());
        }
    }

    @JavascriptInterface
    public void unlock() {
        unlocked = true;
    }
}
