/*
 * Signs in, opens the message centre from the home tab's icon and checks its two tabs against the
 * stub server. The message tests open the list through openMessages, act on it and confirm each
 * step by awaiting the matching request in the stub's journal and then the list's new state.
 * requested looks up that journal by method and path. The notice test opens a notice in a web
 * screen, stands in for the page's script by calling its callbacks directly and goes on to the
 * comments screen.
 */
package com.jalvidor.base.ui.home;

import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.NoticeCommentDetailWebActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: the messages icon of the home tab opens the message centre, which lists the user's
 * messages, marks them all read and deletes one; a notice opens with its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeTest {

    /**
     * True once any recorded request has exactly this HTTP method and path; it never resets, so it
     * reflects every request since the journal began.
     */
    private static boolean requested(String method, String path) {
        return StubServer.journal().stream().anyMatch(r -> r.method.equals(method) && r.path.equals(path));
    }

    /** Signs in and opens the message centre once its two messages are listed. */
    private static MessageNoticeActivity openMessages() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.tv_notice).performClick();
        MessageNoticeActivity notices = AppDriver.next(MessageNoticeActivity.class);
        ListView list = notices.findViewById(R.id.lv_message);
        // The list is ready only when the adapter behind it holds both messages; the rows are
        // loaded after the activity opens.
        AppDriver.await(() -> HomeLists.items(list).getCount() == 2 ? true : null, "the messages");
        return notices;
    }

    @Test
    public void listReadAllAndDelete() {
        MessageNoticeActivity notices = openMessages();
        ListView list = notices.findViewById(R.id.lv_message);

        // The title bar's right button marks every message read.
        notices.findViewById(R.id.title_right_rl).performClick();
        // The request is awaited first and the toast second, because the toast follows the
        // server's reply.
        AppDriver.await(() -> requested("PUT", "message/read-all") ? true : null, "read-all");
        AppDriver.await(() -> ShadowToast.showedToast("已全部标为已读") ? true : null, "the read-all notice");
        ListAdapter messages = HomeLists.items(list);
        // The adapter's items themselves now carry the read flag, not just a changed row view.
        assertTrue(((HomeMessageEn) messages.getItem(0)).is_read && ((HomeMessageEn) messages.getItem(1)).is_read);

        // getChildAt counts the header rows, so header count plus one is the second message, the
        // one with id 502.
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.btnDelete).performClick();
        AppDriver.await(() -> requested("DELETE", "message/502") ? true : null, "the delete");
        // After the delete only message 501 is left in the adapter.
        assertEquals(1, HomeLists.items(list).getCount());
        assertEquals(501, ((HomeMessageEn) HomeLists.items(list).getItem(0)).item_id);
    }

    /** A message the server fails to delete comes back to the list. */
    @Test
    public void failedDeleteKeepsTheMessage() {
        MessageNoticeActivity notices = openMessages();
        ListView list = notices.findViewById(R.id.lv_message);

        // Header count plus zero is the first message, id 501, whose delete the stub fails.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.btnDelete).performClick();
        AppDriver.await(() -> requested("DELETE", "message/501") ? true : null, "the delete");
        // The row may disappear while the request is in flight; the test waits until the list is
        // back to two entries.
        AppDriver.await(() -> HomeLists.items(list).getCount() == 2 ? true : null, "the message back");
        assertEquals(501, ((HomeMessageEn) HomeLists.items(list).getItem(0)).item_id);
    }

    /** A notice of the notice tab opens its page from the app's assets; the count the page sets opens the comments. */
    @Test
    public void noticeOpensItsPageAndItsComments() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.tv_notice).performClick();
        MessageNoticeActivity centre = AppDriver.next(MessageNoticeActivity.class);
        // Switches the centre from its messages to its notices tab.
        AppDriver.click(centre, R.id.tv_notice);
        ListView notices = centre.findViewById(R.id.lv_notice);
        AppDriver.await(() -> HomeLists.items(notices).getCount() == 1 ? true : null, "the notices");
        // The view and position are taken from the ListView's own adapter, where position 1 is the
        // one notice past the row at position 0.
        notices.performItemClick(notices.getAdapter().getView(1, null, notices), 1, 0);
        NoticeDetailWebActivity notice = AppDriver.next(NoticeDetailWebActivity.class);
        // mWebView is a container; the WebView itself is looked up inside it.
        WebView web = AppDriver.find(notice.mWebView, WebView.class);
        assertEquals(NoticeDetailWebActivity.MESSAGE_DISPLAY_URL, shadowOf(web).getLastLoadedUrl());
        // The local page the screen loads must call the screen's setComment bridge, which is why
        // calling setComment below stands for the page.
        assertTrue(AppDriver.asset(notice.localUrl).contains("ndWeb.setComment("));
        // Robolectric does not run the page, so onPageFinished is called by hand to make the
        // screen push its start script.
        shadowOf(web).getWebViewClient().onPageFinished(web, notice.localUrl);
        // The start script hands the page the notice's announcement id, 701.
        assertEquals("javascript:initPage({announcement_id: 701})", shadowOf(web).getLastLoadedUrl());

        // A count of zero comments is passed as the JSON string the page would send.
        notice.setComment("{\"count\":\"0\"}");
        AppDriver.click(notice, R.id.title_right_rl);
        NoticeCommentDetailWebActivity comments = AppDriver.next(NoticeCommentDetailWebActivity.class);
        // The comments screen's local page must define initPage, the function the screens call
        // once loading is done.
        assertTrue(AppDriver.asset(comments.localUrl).contains("function initPage"));
    }
}
