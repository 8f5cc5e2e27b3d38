/*
 * Starts the process the way the manifest does, with ElnApplication as the application, and checks
 * what its start-up leaves in place. The application must be the BaseApplication singleton, and
 * its runtime must be an AppRuntime2. SdkInitializer must be the default uncaught exception
 * handler, and Fresco and the image pipeline must be set up. The language mode must be stored, and
 * a screen receiver must be registered. The zh-rCN qualifier fixes the system locale that the
 * stored language mode is derived from.
 */
package com.jalvidor.base.base;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalvidor.base.receiver.ScreenActionReceiver;
import com.jalvidor.lib.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import app.helper.PrefStore;
import app.monitor.SdkInitializer;
import app.runtime.AppRuntime2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** N1: the process start (ElnApplication from the manifest) sets up the runtime and the SDKs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ElnApplicationTest {

    @Test
    public void initSdksSetsUpTheProcess() {
        ElnApplication app = (ElnApplication) RuntimeEnvironment.getApplication();
        // Compares identity, not equality: the singleton must be the same object Robolectric
        // created from the manifest.
        assertTrue(BaseApplication.getInstance() == app);
        assertTrue(app.getAppRuntime() instanceof AppRuntime2);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof SdkInitializer);
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(ElnApplication.getImagePipelineConfig());
        // no language chosen by hand: the mode follows the system locale
        assertEquals("zh-CN", PrefStore.getInstance().getString("key_language_mode"));

        // Any registered ScreenActionReceiver counts, but only if its filter includes
        // ACTION_SCREEN_OFF. A receiver registered for other actions alone would not pass.
        boolean screenReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof ScreenActionReceiver
                    && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)) {
                screenReceiver = true;
            }
        }
        assertTrue(screenReceiver);
    }
}
