package com.jalvidor.base.ui.home;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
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

/**
 * Job 16: the messages icon of the home tab opens the message centre, which lists the user's
 * messages, marks them all read and deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeTest {

    private static boolean requested(String method, String path) {
        return StubServer.journal().stream().anyMatch(r -> r.method.equals(method) && r.path.equals(path));
    }

    @Test
    public void listReadAllAndDelete() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.tv_notice).performClick();
        MessageNoticeActivity notices = AppDriver.next(MessageNoticeActivity.class);
        ListView list = notices.findViewById(R.id.lv_message);
        AppDriver.await(() -> HomeLists.items(list).getCount() == 2 ? true : null, "the messages");

        notices.findViewById(R.id.title_right_rl).performClick();
        AppDriver.await(() -> requested("PUT", "message/read-all") ? true : null, "read-all");
        AppDriver.await(() -> ShadowToast.showedToast("已全部标为已读") ? true : null, "the read-all notice");
        ListAdapter messages = HomeLists.items(list);
        assertTrue(((HomeMessageEn) messages.getItem(0)).is_read && ((HomeMessageEn) messages.getItem(1)).is_read);

        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.btnDelete).performClick();
        AppDriver.await(() -> requested("DELETE", "message/502") ? true : null, "the delete");
        assertEquals(1, HomeLists.items(list).getCount());
        assertEquals(501, ((HomeMessageEn) HomeLists.items(list).getItem(0)).item_id);
    }
}
