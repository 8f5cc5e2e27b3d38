package com.jalvidor.base.ui.home;

import android.content.Intent;
import android.webkit.WebView;

import com.jalvidor.base.ui.activity.HomeActivity;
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
 * lottery page and tells it the activity; the page's prize link opens that activity's prizes.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Test
    public void lotteryPageShowsTheActivityAndOpensItsPrizes() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.btn_discover).performClick();
        AppDriver.idle();
        home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_DISCOVER).getView()
                .findViewById(R.id.txt_lottery_center).performClick();
        LotteryWebActivity lottery = AppDriver.next(LotteryWebActivity.class);
        WebView web = AppDriver.find(lottery.getWindow().getDecorView(), WebView.class);
        ShadowWebView page = shadowOf(web);
        AppDriver.await(() -> page.getLastLoadedUrl() != null ? true : null, "the lottery page");
        assertEquals("file:///android_asset/html/module/welfare/lottery/index.html", page.getLastLoadedUrl());
        assertTrue(AppDriver.texts(lottery.getWindow().getDecorView()).contains("年终抽奖"));

        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertEquals("javascript:initPage('{\"activity_id\":61}')", page.getLastLoadedUrl());

        ((LotteryWebActivity) page.getJavascriptInterface("ndWeb")).gotoPrize();
        Intent prizes = shadowOf(lottery).getNextStartedActivity();
        assertEquals(LotteryPrizeWebActivity.class.getName(), prizes.getComponent().getClassName());
        assertEquals(61, prizes.getIntExtra("activity_id", 0));
    }
}
