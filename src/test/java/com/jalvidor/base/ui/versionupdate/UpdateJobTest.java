/*
 * Checks the app update flow. The installed versionName is lowered so that the launcher started by
 * AppDriver.start finds the server's release newer and offers it. Choosing update now starts
 * UpdateService; its intent is taken from the shadow application and run by hand through
 * buildService, after which an install activity is expected. ShadowStatFs gives the external
 * storage directory 1000 total, free and available blocks so storage queries there return nonzero
 * sizes. The second test sends the launcher through pause, save state and stop before the service
 * runs, and expects the update dialog to be closed anyway.
 */
package com.jalvidor.base.ui.versionupdate;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalvidor.base.ui.activity.GuideAdActivity;

import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: an older install is offered the server's newest release, downloads and installs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: UpdateService keeps the APK folder of the first app that loads it
public class UpdateJobTest {

    /**
     * Resolves a string resource through the running application, so the dialog button is found by
     * its own label.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void newerReleaseIsDownloadedAndInstalled() {
        // the installed app is older than the server's release; the launcher reads its version when it starts
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.9.6";
        // Registers 1000 total, free and available blocks for the external storage directory, so
        // storage queries made during the download see space there.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        AppDriver.start();
        AppDriver.choose(text(R.string.update_right_now));
        // Robolectric only records started services, so the intent is taken from the shadow
        // application and the service is built and started with flags 0 and startId 1 on the next
        // line.
        Intent download = AppDriver.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), "the download");
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        Intent install = AppDriver.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "the install");
        // The install must be a VIEW intent typed as an Android package archive.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void optionalUpdateFinishingWhileTheAppIsAwayClosesItsDialog() {
        // Same setup as the first test: an older versionName and storage stats before the launcher
        // starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.9.6";
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        GuideAdActivity launcher = AppDriver.start();
        AppDriver.choose(text(R.string.update_right_now));
        Intent download = AppDriver.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), "the download");
        // the user leaves the app while it downloads: the launcher saves its state and stops
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The calls follow the platform order of pause, save state and stop, so the download
        // finishes while the launcher is stopped with its state saved.
        instrumentation.callActivityOnPause(launcher);
        instrumentation.callActivityOnSaveInstanceState(launcher, new Bundle());
        instrumentation.callActivityOnStop(launcher);
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // Waiting for the install activity makes sure the service has finished before the dialog
        // is checked.
        AppDriver.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "the install");
        // The latest dialog, the update offer, must no longer be showing even though the launcher
        // was stopped when the download ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
