/*
 * Routes a scanned QR result to a screen. action checks plan_id first, then treats text starting
 * with http as a link. Links to the learning site are parsed into plan, series, exam, course or
 * live ids and opened in the matching activity. Other links open in a web view, and all remaining
 * text goes to handleRawText.
 */
package com.jalvidor.base.ui.entity;

import android.content.Context;

import com.jalvidor.base.common.entity.BaseEntity;
import app.helper.ContextAction;
import com.jalvidor.base.ui.activity.AnnualReportWebViewActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.ScanTextViewActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

/**
 * 扫描结果处理
 */
public class QrScanHandler extends BaseEntity implements ContextAction {

    /**
     * A prefix test, so https links also match.
     */
    private static final String URL_SCHEME = "http";
    // The learning site's host (scheme, host and port of ApiConfig's web pages).
    private static final String URL_WEB = config.ApiConfig.splitUrl(config.ApiConfig.webBaseUrl).first;

    /**
     * Read with startsWith whenever plan_id is 0, so it must be non-null in that case.
     */
    public String rawText;
    public String checkTime;
    public long plan_id; // 班级id

    @Override
    public void action(Context context) {

        // A nonzero plan_id wins over whatever rawText holds.
        if (0 != plan_id) {
            TrainingCourseDetailActivity.launcher(context, String.valueOf(plan_id), checkTime, true);
        } else if (rawText.startsWith(URL_SCHEME)) {
            if (rawText.contains(URL_WEB)) {
                try {
                    if (rawText.contains("/plan/detail/")) {
                        // Takes the text between /plan/detail/ (13 characters) and ?t, so
                        // .../plan/detail/42?t=1 yields 42.
                        TaskDetailActivity.launcher(context, rawText.substring(rawText.indexOf("/plan/detail/") + 13, rawText.indexOf("?t")), "qr");
                    } else if (rawText.contains("/exams/")) {
                        // For .../plan/7/series/3/exams/11?t=1 this gives planId 7, seriesId 3 and
                        // examId 11; only planId is parsed into a number.
                        String planId = rawText.substring(rawText.indexOf("/plan/") + 6, rawText.indexOf("/series"));
                        String seriesId = rawText.substring(rawText.indexOf("/series/") + 8, rawText.indexOf("/exams"));
                        String examId = rawText.substring(rawText.indexOf("/exams/") + 7, rawText.indexOf("?t"));
                        ExamDetailActivity.launch(context, examId, seriesId, Long.parseLong(planId));
                    } else if (rawText.contains("/courses/")) {
                        String planId = rawText.substring(rawText.indexOf("/plan/") + 6, rawText.indexOf("/series"));
                        String seriesId = rawText.substring(rawText.indexOf("/series/") + 8, rawText.indexOf("/courses"));
                        // For .../plan/7/series/3/courses/5/detail the three ids are 7, 3 and 5,
                        // each parsed with Long.parseLong.
                        String courseId = rawText.substring(rawText.indexOf("/courses/") + 9, rawText.indexOf("/detail"));
                        CourseDetailActivity.launch(context, Long.parseLong(planId), Long.parseLong(seriesId), Long.parseLong(courseId));
                    } else if (rawText.contains("#/live/")) {
                        String liveId = rawText.substring(rawText.indexOf("/live/") + 6, rawText.indexOf("?t"));
                        LiveDetailActivity.launcher(context, "", Long.parseLong(liveId), false);
                    } else if (rawText.contains("2020report")) {
                        // Site links that match none of these branches do nothing.
                        AnnualReportWebViewActivity.launch(context, rawText, "");
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context, R.string.no_scan_result_for_app);
                }
            } else {
                WebViewActivity.launch(context, rawText, "");
            }
        } else {
            // 扫描结果文本内容
            handleRawText(context);
        }
    }

    /**
     * Protected, so a subclass can change how plain text is shown.
     */
    protected void handleRawText(Context context) {
        ScanTextViewActivity.launch(context, rawText);
    }
}
