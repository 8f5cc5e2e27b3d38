/*
 * Follows the lottery centre from the discover tab into LotteryWebActivity and checks the asset
 * page it loads and the title it shows. The test finishes the page load by hand, which makes the
 * activity pass activity id 61 to the page. It then calls the page's prize and history entry
 * points directly on the activity. Each of those opens its own asset page, and the prize page
 * receives the id.
 */
package com.jalvidor.base.ui.home;

import android.webkit.WebView;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LotteryHistoryWebActivity;
import com.jalvidor.base.ui.activity.LotteryPrizeWebActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: the lottery centre of the discover tab names the first lottery activity, loads the
 * lottery page and tells it the activity; the page's prize and history links open that activity's
 * prizes and winners, each page from the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Test
    public void lotteryPageShowsTheActivityAndOpensItsPrizesAndHistory() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.btn_discover).performClick();
        AppDriver.idle();
        home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_DISCOVER).getView()
                .findViewById(R.id.txt_lottery_center).performClick();
        LotteryWebActivity lottery = AppDriver.next(LotteryWebActivity.class);
        WebView web = AppDriver.find(lottery.getWindow().getDecorView(), WebView.class);
        ShadowWebView page = shadowOf(web);
        // Polls until the web view has been given its first URL.
        AppDriver.await(() -> page.getLastLoadedUrl() != null ? true : null, "the lottery page");
        assertEquals("file:///android_asset/html/module/welfare/lottery/index.html", page.getLastLoadedUrl());
        // AppDriver.asset reads that asset's text; the lottery page calls ndWeb.gotoPrize().
        assertTrue(AppDriver.asset(page.getLastLoadedUrl()).contains("ndWeb.gotoPrize()"));
        assertTrue(AppDriver.texts(lottery.getWindow().getDecorView()).contains("年终抽奖"));

        // The shadow web view never finishes pages by itself, so the client's onPageFinished is
        // called directly; the activity answers by loading a javascript: URL.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        // The page is initialised with the first lottery activity's id as JSON.
        assertEquals("javascript:initPage('{\"activity_id\":61}')", page.getLastLoadedUrl());

        ((LotteryWebActivity) page.getJavascriptInterface("ndWeb")).gotoPrize();
        LotteryPrizeWebActivity prizes = AppDriver.next(LotteryPrizeWebActivity.class);
        // The prize screen receives the same activity id of 61.
        assertEquals(61, prizes.getIntent().getIntExtra("activity_id", 0));
        assertTrue(AppDriver.asset(prizes.localUrl).contains("ndWeb.letMeTry()"));
        // Called on the activity directly, as the page's history link would.
        lottery.gotoHistory();
        assertTrue(AppDriver.asset(AppDriver.next(LotteryHistoryWebActivity.class).localUrl).contains("function initPage"));
    }
}
