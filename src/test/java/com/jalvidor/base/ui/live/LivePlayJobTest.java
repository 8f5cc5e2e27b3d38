/*
 * Drives the live-on-air scenario from the live screen. It taps the banner image inside the banner
 * pager and waits for the live play screen to show a course name from the server. It then waits
 * for the join to end in a connection-failure toast, and checks that chat stays disabled after a
 * tap.
 */
package com.jalvidor.base.ui.live;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Job 40: a live on air, entered from the live banner: the room's course comes from the server
 * and the player joins through the Gensee stand-in, which has no live service and refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayJobTest {

    @Test
    public void entersALiveFromTheBanner() {
        LiveActivity live = LiveJobTest.openLive();
        ViewPager banner = live.findViewById(R.id.vp_ad);
        // The banner image is added to the pager only after its data loads, so the test polls for
        // it instead of looking it up once.
        AppDriver.<View>await(() -> banner.findViewById(R.id.iv_ad), "the live banner").performClick();

        LivePlayActivity play = AppDriver.next(LivePlayActivity.class);
        TextView name = play.findViewById(R.id.tv_name);
        // The supplier returns null rather than false so the wait goes on until the name is
        // filled; any non-null value ends it.
        AppDriver.await(() -> name.getText().length() > 0 ? true : null, "the live's course");
        assertEquals("新品上市销售话术直播课", name.getText().toString());
        AppDriver.await(() -> ShadowToast.showedToast("连接失败") ? true : null, "the join result");

        play.findViewById(R.id.btn_chat).performClick();
        AppDriver.idle();
        // idle lets the work queued by the click run first, so the check sees the button as the
        // click left it.
        assertFalse(play.findViewById(R.id.btn_chat).isEnabled());
    }
}
