/*
 * Runs the launch screen under different stored states. A first start records the privacy consent
 * and checks for the newest version. A later start, with consent and the current version stored,
 * shows the server's single ad without a dialog. A signed-in start leaves the ads for home. A
 * start with an older installed version name lets an optional update be put off. AppDriver.toLogin
 * and AppDriver.start leave the launch screen themselves.
 */
package com.jalvidor.base.ui.activity;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.helper.PrefStore;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start, with the privacy consent, the guide pages and the ads. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void firstStartAsksConsentAndShowsTheGuide() {
        long checks = AppDriver.requests("app/version/getNewest");
        AppDriver.toLogin();
        // Reaching sign-in through a first start leaves the consent flag set, showing that the
        // consent was accepted on the way.
        assertTrue(PrefStore.getInstance().getBoolean("key_no_login_read_policy", false));
        assertTrue(AppDriver.requests("app/version/getNewest") > checks);
    }

    @Test
    public void laterStartShowsTheServersAdsWithoutAsking() {
        // Storing the consent and the current version first means no dialog should appear, which
        // the null check below confirms.
        PrefStore.getInstance().putBoolean("key_no_login_read_policy", true)
                .putString("last_version", DeviceUtil.VERSION).commit();
        GuideAdActivity start = Robolectric.buildActivity(GuideAdActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ViewPager ads = start.findViewById(R.id.vp_ad);
        // The adapter stays null until the ad list arrives, so the lambda returns null until then;
        // one ad is expected.
        assertEquals(1, (int) AppDriver.await(() -> ads.getAdapter() == null ? null : ads.getAdapter().getCount(), "the ads"));
        AppDriver.await(() -> {
            // Clicks skip on every poll until the screen is finishing, so a click made before the
            // screen accepts it is simply repeated.
            start.findViewById(R.id.tv_skip_time).performClick();
            return start.isFinishing() ? start : null;
        }, "skipping the ads");
        AppDriver.next(LoginActivity.class);
    }

    @Test
    public void signedInUserGoesStraightHome() {
        AppDriver.signIn();
        GuideAdActivity start = Robolectric.buildActivity(GuideAdActivity.class).setup().get();
        AppDriver.await(() -> {
            start.findViewById(R.id.tv_skip_time).performClick();
            return start.isFinishing() ? start : null;
        }, "leaving the ads");
        AppDriver.next(HomeActivity.class);
    }

    @Test
    public void optionalUpdateMayBePutOff() {
        // the installed app is older than the server's release; the launcher reads its version when it starts
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.9.6";
        // The update prompt comes from the older version name set above; choosing later lets the
        // start go on to sign-in.
        GuideAdActivity start = AppDriver.start();
        AppDriver.choose(RuntimeEnvironment.getApplication().getString(R.string.update_later));
        AppDriver.toLogin(start);
    }
}
