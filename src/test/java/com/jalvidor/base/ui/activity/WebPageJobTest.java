/*
 * Opens the report and survey web screens and answers their ndWeb bridge by calling its methods
 * directly on the object the WebView registered. What the app then loaded is read back through
 * Robolectric's shadow. The app answers the page by loading script URLs such as
 * javascript:setAppTicket(...), so the last loaded URL is either the page address or the latest
 * reply. Other tests check that an intercepted survey link opens the survey screen, that a
 * submitted plan survey emits a course-finished event with its ids, and that an empty address is
 * refused.
 */
package com.jalvidor.base.ui.activity;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.helper.LocaleUtils;
import app.helper.PrefStore;
import app.remote.EventObserver;
import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;
import config.ApiConfig;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 59: the app's web pages (the report from the Me tab, a survey) with the page's ndWeb
 * bridge answered by the app. Robolectric runs no script, so the test makes the calls the page's
 * script makes (stubs/server/data/GET/web/report/my, GET/hybrid/survey/index.html).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    /**
     * Finds the platform WebView inside the smtt view; its shadow records the loaded URLs and the
     * registered bridge.
     */
    static ShadowWebView page(com.tencent.smtt.sdk.WebView view) {
        return shadowOf(AppDriver.find(view, android.webkit.WebView.class));
    }

    @Test
    public void reportFromTheMeTabLoadsWithTheTicketAndItsBridgeSetsTheTitle() {
        MyReportWebActivity report = AppDriver.fromMe(AppDriver.signIn(), R.id.my_report, MyReportWebActivity.class);
        ShadowWebView page = page(report.mWebView);
        assertEquals(ApiConfig.webBaseUrl + "report/my?ticket=" + PrefStore.getInstance().getString("ticket")
                + "&language=" + LocaleUtils.getLanguageCodeCn(), page.getLastLoadedUrl());

        // The bridge object is the activity itself, so calling its methods drives the same
        // instance whose title is checked.
        MyReportWebActivity bridge = (MyReportWebActivity) page.getJavascriptInterface("ndWeb");
        bridge.showTitle("我的学习简报");
        bridge.getLanguageType();
        // Runs pending main-thread work so that the bridge's effects are visible before the
        // checks.
        AppDriver.idle();
        assertEquals("我的学习简报", report.titleText.getText().toString());
        assertEquals("javascript:setLanguageType('" + LocaleUtils.getLanguageCodeCn() + "')", page.getLastLoadedUrl());
    }

    @Test
    public void surveyLinkOnAPageOpensTheSurveyScreenWhichHandsThePageTheTicket() {
        MyReportWebActivity report = AppDriver.fromMe(AppDriver.signIn(), R.id.my_report, MyReportWebActivity.class);
        String survey = ApiConfig.getDomain("survey/index.html?id=7");
        // Hands the WebView client a survey address as a main-frame GET request with a gesture,
        // the way a tapped link reaches it.
        page(report.mWebView).getWebViewClient().shouldOverrideUrlLoading(
                AppDriver.find(report.mWebView, android.webkit.WebView.class), request(survey));
        Survey2WebActivity screen = AppDriver.next(Survey2WebActivity.class);
        assertEquals("调研", screen.titleText.getText().toString());
        ShadowWebView page = page(screen.mWebView);
        // The survey screen appends the language code to the address it was given.
        assertEquals(survey + "&language=" + LocaleUtils.getLanguageCodeCn(), page.getLastLoadedUrl());

        ((Survey2WebActivity) page.getJavascriptInterface("ndWeb")).getAppTicket();
        AppDriver.idle();
        assertEquals("javascript:setAppTicket('" + PrefStore.getInstance().getString("ticket") + "')", page.getLastLoadedUrl());
    }

    @Test
    public void surveyOfAPlanThatIsSubmittedFinishesTheCourseInThePlan() {
        HomeActivity home = AppDriver.signIn();
        List<ApiResponse> finished = new ArrayList<>();
        ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).registerObserver(new EventObserver() {
            @Override
            public void onCourseFinish(ApiResponse response) {
                finished.add(response);
            }
        });
        // The assertions show that "11" becomes the plan id, "22" the solution id and "33" the
        // course id, both in the loaded query and in the event; "44" is not checked.
        Survey2WebActivity.launch(home, "11", "22", "44", "33", "superPlan", "新员工计划", "11");
        Survey2WebActivity screen = AppDriver.next(Survey2WebActivity.class);
        assertTrue(page(screen.mWebView).getLastLoadedUrl().startsWith(ApiConfig.getDomain("survey/index.html?id=33&plan_id=11&solution_id=22")));

        ((Survey2WebActivity) page(screen.mWebView).getJavascriptInterface("ndWeb")).result();
        // Submitting through the bridge's result() must lead to an onCourseFinish event on the app
        // runtime.
        AppDriver.await(() -> finished.isEmpty() ? null : true, "the finished course");
        // The ids arrive as longs parsed from the launch strings.
        assertEquals(11L, finished.get(0).extras.getLong("planId"));
        assertEquals(22L, finished.get(0).extras.getLong("solutionId"));
        assertEquals(33L, finished.get(0).extras.getLong("courseId"));
    }

    @Test
    public void webScreenWithoutAnAddressSaysSoAndCloses() {
        // An empty address exercises the screen's guard, which shows a toast and finishes at once.
        WebViewActivity.launch(AppDriver.signIn(), "", "广告");
        WebViewActivity screen = AppDriver.next(WebViewActivity.class);
        assertEquals("网页地址不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /**
     * A minimal request carrying only the URL, a main-frame flag, no redirect, a gesture and GET;
     * its headers are null.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
