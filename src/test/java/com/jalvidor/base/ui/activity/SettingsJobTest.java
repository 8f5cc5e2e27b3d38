/*
 * Each test signs in, opens settings through the Me tab and drives one item: clearing the cache,
 * signing out, choosing a language, the privacy summary, withdrawing an account cancellation, or
 * the permission list. One test builds activities by hand with Robolectric controllers to
 * reproduce the lifecycle order in which a new screen resumes before the old one stops. It then
 * checks that the usage tracker still reports the app as in the foreground. Request counts taken
 * before an action show that the action reached the stub server.
 */
package com.jalvidor.base.ui.activity;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.ui.permission.PermissionDetailActivity;
import com.jalvidor.base.ui.permission.PermissionListActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.helper.AppUsageTracker;
import app.helper.PrefStore;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: settings and security, opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Starts from a fresh sign-in and opens settings with the Me tab's R.id.right_btn.
     */
    private static SettingActivity settings() {
        return AppDriver.fromMe(AppDriver.signIn(), R.id.right_btn, SettingActivity.class);
    }

    @Test
    public void clearingTheCacheIsReported() {
        SettingActivity settings = settings();
        AppDriver.click(settings, R.id.tv_cache_clear);
        AppDriver.await(() -> ShadowToast.showedToast(text(R.string.cache_cleared)) ? 1 : null, "the cache to clear");
    }

    @Test
    public void signingOutEndsTheTicketAndOpensSignIn() {
        SettingActivity settings = settings();
        // Takes the count before clicking, so the check below asks only that it grows, not for an
        // exact number.
        long logouts = AppDriver.requests("certification/center/logout");
        AppDriver.click(settings, R.id.tv_logout);
        // The click opens a confirmation dialog, and AppDriver.choose picks its exit option.
        AppDriver.choose(text(R.string.exit));
        AppDriver.next(LoginActivity.class);
        assertTrue(AppDriver.requests("certification/center/logout") > logouts);
        // After sign-out, the stored ticket reads back as an empty string.
        assertEquals("", PrefStore.getInstance().getString("ticket"));
    }

    @Test
    public void theAppStaysInUseWhenTheNextScreenResumesBeforeSettingsStop() {
        AppDriver.signIn();
        // Built through a controller instead of a click, so each lifecycle step can be run in a
        // chosen order.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class);
        AppDriver.show(settings);
        // as Android orders it: the language screen comes to the front before settings stop
        settings.pause();
        // Settings are paused, the language screen is fully set up, and only then are settings
        // stopped, so a started screen exists at every moment of the switch.
        Robolectric.buildActivity(LanguageActivity.class).setup();
        settings.stop();
        // Advances the main looper's clock by two seconds, so any delayed work scheduled there has
        // run before the foreground check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AppUsageTracker.isForeground());
    }

    @Test
    public void englishIsKeptAndHomeReopens() {
        SettingActivity settings = settings();
        AppDriver.click(settings, R.id.rl_language);
        LanguageActivity languages = AppDriver.next(LanguageActivity.class);
        ListView list = AppDriver.find(languages.getWindow().getDecorView(), ListView.class);
        // Clicks the third row (position 2); the test expects this row to store "en" and relaunch
        // home.
        list.performItemClick(list.getChildAt(2), 2, 2);
        AppDriver.next(HomeActivity.class);
        assertEquals("en", PrefStore.getInstance().getString("key_language_mode"));
    }

    @Test
    public void privacySummaryComesFromTheServer() {
        SettingActivity settings = settings();
        AppDriver.click(settings, R.id.tv_yszy);
        PrivacyPolicyHeadActivity page = AppDriver.next(PrivacyPolicyHeadActivity.class);
        android.webkit.WebView web = AppDriver.find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        // Only the end of the path is compared, so the check holds whatever host the configuration
        // supplies.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("cdn/static/agreement/privacyPolicyAbstract.html"));
    }

    @Test
    public void cancellingTheAccountCanBeWithdrawn() {
        // The safety screen sends user/logout as its account status request when it opens; the
        // wait below makes sure that answer is in before the button is used.
        long statusChecks = AppDriver.requests("user/logout");
        AppDriver.click(settings(), R.id.rl_change_password);
        SafeActivity safe = AppDriver.next(SafeActivity.class);
        AppDriver.await(() -> AppDriver.requests("user/logout") > statusChecks ? 1 : null, "the account status");
        AppDriver.click(safe, R.id.tv_logout);
        AppDriver.choose(text(R.string.destroy));
        // Choosing destroy leads to the pending cancellation screen, from which the request is
        // withdrawn.
        DestroyAccountActivity pending = AppDriver.next(DestroyAccountActivity.class);
        AppDriver.click(pending, R.id.tv_cancel_apply);
        AppDriver.await(() -> pending.isFinishing() ? 1 : null, "withdrawing");
        assertEquals(text(R.string.tips_destroy_account_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionListShowsItsRowsAndTheirDetail() {
        AppDriver.click(settings(), R.id.rl_change_password);
        AppDriver.click(AppDriver.next(SafeActivity.class), R.id.tv_permission);
        PermissionListActivity permissions = AppDriver.next(PermissionListActivity.class);
        ListView list = permissions.findViewById(R.id.lv_permission);
        // Builds the expected camera row by filling the item title format with the app name and
        // the camera label.
        String camera = String.format(text(R.string.maincomponent_permission_item_title), text(R.string.app_name),
                text(R.string.maincomponent_permission_camera));
        AppDriver.await(() -> AppDriver.texts(list).contains(camera) ? 1 : null, "the camera row");
        // The count is checked only after the camera row has appeared, so the adapter has been
        // filled by then.
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        PermissionDetailActivity detail = AppDriver.next(PermissionDetailActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.tv_answer1)).getText().length() > 0);
    }
}
