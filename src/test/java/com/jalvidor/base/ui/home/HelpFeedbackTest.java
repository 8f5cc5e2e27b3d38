/*
 * Opens the Me tab after sign-in and exercises its help centre and suggestion box. The help test
 * waits for the entry and its two help items, taps the first, and checks the detail title. The
 * feedback test submits empty text first and expects a toast and no request. It then submits text
 * and waits for the screen to finish, for the request body and for the success toast.
 */
package com.jalvidor.base.ui.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.FeedbackActivity;
import com.jalvidor.base.ui.activity.HelpCenterActivity;
import com.jalvidor.base.ui.activity.HelpCenterDetailActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 22: the help centre of the Me tab lists the help entries and opens one; the suggestion box
 * sends a feedback and refuses an empty one.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest {

    private static View meTab() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.btn_apps).performClick();
        // Idling commits the tab switch so the Me fragment and its view exist.
        AppDriver.idle();
        return home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_ME).getView();
    }

    private static boolean feedbackSent() {
        // True once any feedback request, with any body, has reached the server.
        return StubServer.journal().stream().anyMatch(r -> r.path.equals("userfeedback/add"));
    }

    @Test
    public void helpCentreListsAndOpensAnEntry() {
        View me = meTab();
        View entry = me.findViewById(R.id.tv_helpcenter);
        // The entry starts hidden and shows once it is loaded.
        AppDriver.await(() -> entry.getVisibility() == View.VISIBLE ? true : null, "the help centre entry");
        entry.performClick();
        HelpCenterActivity help = AppDriver.next(HelpCenterActivity.class);
        ListView list = help.findViewById(R.id.listview);
        AppDriver.await(() -> HomeLists.items(list).getCount() == 2 ? true : null, "the help entries");
        // The first help item sits after the header rows, so its position equals the header count.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        HelpCenterDetailActivity detail = AppDriver.next(HelpCenterDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_help_item_title);
        AppDriver.await(() -> "如何修改登录密码？".contentEquals(title.getText()) ? true : null, "the help entry");
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        meTab().findViewById(R.id.suggestion_box).performClick();
        FeedbackActivity feedback = AppDriver.next(FeedbackActivity.class);

        feedback.findViewById(R.id.btn_submit).performClick();
        // An empty submit only raises a toast and sends nothing.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedbackSent());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加离线下载");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The activity finishing marks that the feedback was accepted.
        AppDriver.await(() -> feedback.isFinishing() ? true : null, "the feedback to be taken");
        assertTrue(StubServer.journal().stream().anyMatch(r -> r.path.equals("userfeedback/add") && r.body.contains("希望增加离线下载")));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
