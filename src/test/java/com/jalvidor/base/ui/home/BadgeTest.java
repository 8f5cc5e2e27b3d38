/*
 * Makes a launcher package the home activity and registers a content provider under that
 * launcher's settings authority. It then signs in and waits for the app to call the provider's
 * change_badge method. The badge number it passes must equal the unread count of 3.
 */
package com.jalvidor.base.ui.home;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job N3: once the home screen is up, the unread count the server reports becomes the app icon's
 * badge on a launcher that shows badges.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

    /** The launcher's badge settings, as the app reaches them. */
    public static class LauncherBadges extends ContentProvider {
        /**
         * -1 means no change_badge call has arrived yet. Volatile makes a write visible to the
         * polling test thread whichever thread makes it.
         */
        volatile int badge = -1;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Other method names are ignored, and every call returns a null Bundle.
            if ("change_badge".equals(method)) {
                // Bundle.getInt gives 0 when the key is absent, so a call without a number still
                // ends the wait and then fails the count check.
                badge = extras.getInt("badgenumber");
            }
            return null;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the table operations do nothing
         * because only call is used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void unreadCountBecomesTheIconBadge() {
        // Answering the ACTION_MAIN, CATEGORY_HOME query with this package makes it the launcher
        // the app finds on the device.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.huawei.android.launcher";
        launcher.activityInfo.name = "com.huawei.android.launcher.Launcher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        // The authority has to match the one the app calls for that launcher, or the badge call
        // reaches no provider.
        LauncherBadges badges = Robolectric.setupContentProvider(LauncherBadges.class, "com.huawei.android.launcher.settings");

        AppDriver.signIn();

        AppDriver.await(() -> badges.badge >= 0 ? true : null, "the icon badge");
        assertEquals(3, badges.badge);
    }
}
