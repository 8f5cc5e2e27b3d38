/*
 * Signs in, switches to the discover tab and drives its open button for the external app. One test
 * waits for the app's entry and the download label, then gives storage room and taps. It waits for
 * the install label and checks the started APK-viewing intent. The other registers two apps for
 * the app's link and checks that the started intent carries the link but no "ticket" extra.
 */
package com.jalvidor.base.ui.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: the discover tab offers the enterprise's external app, downloads it on a tap and hands
 * the downloaded package to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void externalAppIsDownloadedAndInstalled() {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.btn_discover).performClick();
        // Idling commits the tab's fragment transaction, which findFragmentByTag needs in order to
        // find the discover fragment.
        AppDriver.idle();
        View discover = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_DISCOVER).getView();
        Button open = discover.findViewById(R.id.btn_open);
        // The label is read only after the entry is visible, because the entry and its button are
        // filled in from the server.
        AppDriver.await(() -> discover.findViewById(R.id.rl_quiz).getVisibility() == View.VISIBLE ? true : null, "the external app");
        assertEquals("下载", open.getText().toString());

        // the device's storage has room (Robolectric's file systems report none by default)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        open.performClick();
        AppDriver.await(() -> "安装".contentEquals(open.getText()) ? true : null, "the download");
        // Takes the first activity started since sign-in, which has to be the installer.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK MIME type is what routes the intent to the package installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void ticketIsNotHandedToAnyAppThatClaimsTheLink() {
        HomeActivity home = AppDriver.signIn();
        // the external app is installed, and a second app claims the same link
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quizapp://authorization"));
        for (String pkg : new String[]{"com.example.quiz", "com.example.other"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Main";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(link, info);
        }
        home.findViewById(R.id.btn_discover).performClick();
        AppDriver.idle();
        View discover = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_DISCOVER).getView();
        Button open = discover.findViewById(R.id.btn_open);
        // Polls until the button shows the open label rather than the download label.
        AppDriver.await(() -> "打开".contentEquals(open.getText()) ? true : null, "the installed app");
        open.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent carries the link itself.
        assertEquals(link.getData(), started.getData());
        // No "ticket" extra travels with it.
        assertNull(started.getStringExtra("ticket"));
    }
}
