/*
 * Decides which screen a scanned code opens. A code with a non-zero plan_id and a plan task id
 * goes to the offline training page, and otherwise rawText is treated as a URL. URLs on the
 * learning site's host are cut apart at fixed path markers into ids for the task, exam, course,
 * live or report screens. Other http URLs open in a general web view, non-URL text goes to
 * handleRawText, and any parse failure on a site URL ends in a toast instead of a crash.
 */
package com.jalvidor.base.ui.entity;

import android.content.Context;
import android.text.TextUtils;

import com.jalvidor.base.ui.activity.AnnualReportWebViewActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseOffLineActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import com.jalvidor.base.common.entity.BaseEntity;
import app.helper.ContextAction;

public class ScanResultEn extends BaseEntity implements ContextAction {
    // The learning site's host (scheme, host and port of ApiConfig's web pages).
    private static final String URL_WEB = config.ApiConfig.splitUrl(config.ApiConfig.webBaseUrl).first;
    /**
     * Matched with startsWith, so https links pass this test too.
     */
    private static final String URL_SCHEME = "http";
    public String rawText;
    public long plan_id;
    public String plan_task_id;
    public String checkTime;

    @Override
    public void action(Context context) {
        // Both ids must be present; a plan_id of 0 or an empty task id falls through to URL
        // handling, and the return below keeps check-in codes out of the URL parsing.
        if (plan_id != 0 && !TextUtils.isEmpty(plan_task_id)) {
            // 此处判断二维码属于线上培训报到之类 则跳转线下培训
            // 标记当前扫描的是二维码 需要提前跳转 不在这里跳转
            if (!TrainingCourseOffLineActivity.iscurrentscan) {
                TrainingCourseOffLineActivity.launcher(context, String.valueOf(plan_id), plan_task_id, checkTime, true);
            }
            return;
        }

        if (rawText.startsWith(URL_SCHEME)) {
            if (rawText.contains(URL_WEB)) {
                try {
                    // The branches are tried in order, so a URL containing both /exams/ and
                    // /courses/ opens the exam; a site URL matching none of them opens nothing and
                    // shows no toast.
                    if (rawText.contains("/plan/detail/")) {
                        // 13 is the length of "/plan/detail/", so .../plan/detail/42?t=9 gives the
                        // id "42"; without ?t, indexOf returns -1, substring throws and the catch
                        // below shows the toast.
                        String task_id = rawText.substring(rawText.indexOf("/plan/detail/") + 13, rawText.indexOf("?t"));
                        TaskDetailActivity.launcher(context, task_id, "qr");
                    } else if (rawText.contains("/exams/")) {
                        // Each offset is its marker's length (6, 8, 7), so
                        // .../plan/5/series/8/exams/3?t=1 gives plan 5, topic 8 and exam 3; a
                        // non-numeric plan id fails in parseLong and lands in the catch.
                        String planId = rawText.substring(rawText.indexOf("/plan/") + 6, rawText.indexOf("/series"));
                        String topic_id = rawText.substring(rawText.indexOf("/series/") + 8, rawText.indexOf("/exams"));
                        String exam_id = rawText.substring(rawText.indexOf("/exams/") + 7, rawText.indexOf("?t"));
                        ExamDetailActivity.launch(context, exam_id, topic_id, Long.parseLong(planId));
                    } else if (rawText.contains("/courses/")) {
                        String series_id, plan_id, course_id;
                        // This local plan_id is the string cut from the URL and hides the numeric
                        // field of the same name inside this branch.
                        plan_id = rawText.substring(rawText.indexOf("/plan/") + 6, rawText.indexOf("/series"));
                        series_id = rawText.substring(rawText.indexOf("/series/") + 8, rawText.indexOf("/courses"));
                        course_id = rawText.substring(rawText.indexOf("/courses/") + 9, rawText.indexOf("/detail"));
                        CourseDetailActivity.launch(context, Long.parseLong(plan_id), Long.parseLong(series_id), Long.parseLong(course_id));
                    } else if (rawText.contains("#/live/")) {
                        // The branch tests for #/live/ but cuts after /live/ (6 characters) up to
                        // ?t.
                        String live_id = rawText.substring(rawText.indexOf("/live/") + 6, rawText.indexOf("?t"));
                        LiveDetailActivity.launcher(context, "", Long.parseLong(live_id), false);
                    } else if (rawText.contains("2020report")) {
                        AnnualReportWebViewActivity.launch(context,rawText,"");
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context, R.string.no_scan_result_for_app);
                }
            } else {
                WebViewActivity.launch(context, rawText, "");
            }
        } else {
            handleRawText(context);
        }
    }

    /**
     * Default handling for text that is not an http URL; subclasses can override it to handle such
     * codes themselves.
     */
    protected void handleRawText(Context context) {
        ToastUtil.showToast(context, R.string.no_scan_result_for_app);
    }
}
