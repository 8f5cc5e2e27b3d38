/*
 * After sign-in, checks the home title bar's layout and the study plan rows from the server. It
 * then taps the discover, Me and home buttons, idling after each so the fragment switch completes.
 */
package com.jalvidor.base.ui.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 12: after sign-in the home tab shows the study arrangement from the server in its rows, and the bottom
 * tabs switch between the home, discover and me screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private static Fragment tab(HomeActivity home, String tag) {
        // Null if that tab's fragment was never added.
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void homeTabListsStudyPlansAndTabsSwitch() {
        HomeActivity home = AppDriver.signIn();
        // the title bar's scan, search hint and messages each keep a width of their own, side by side
        View scan = home.findViewById(R.id.tv_scan), hint = home.findViewById(R.id.txtSearchHint), notice = home.findViewById(R.id.tv_notice);
        // The scan button, search hint and messages sit left to right, each with a positive width
        // and no overlap.
        assertTrue(scan.getWidth() > 0 && scan.getRight() <= hint.getLeft() && hint.getWidth() > 0 && hint.getRight() <= notice.getLeft());
        ListView plans = home.findViewById(R.id.lv_study_plan);
        // Both the adapter count and the laid-out children must reach 2, because getChildAt sees a
        // row only after layout.
        AppDriver.await(() -> plans.getAdapter().getCount() == 2 && plans.getChildCount() == 2 ? true : null, "the study plan rows");
        assertEquals("安全生产基础", ((HomeTaskEn) plans.getAdapter().getItem(0)).item_name);
        assertEquals("客户服务规范", ((TextView) plans.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        home.findViewById(R.id.btn_discover).performClick();
        AppDriver.idle();
        assertTrue(tab(home, HomeActivity.TAB_DISCOVER).isVisible());
        // Switching tabs hides the home fragment rather than leaving both visible.
        assertFalse(tab(home, HomeActivity.TAB_MAIN).isVisible());

        home.findViewById(R.id.btn_apps).performClick();
        AppDriver.idle();
        View me = tab(home, HomeActivity.TAB_ME).getView();
        // The Me tab shows the signed-in user's name.
        assertEquals("演示用户", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());

        home.findViewById(R.id.btn_homepage).performClick();
        AppDriver.idle();
        // The home button brings the home fragment back.
        assertTrue(tab(home, HomeActivity.TAB_MAIN).isVisible());
    }
}
