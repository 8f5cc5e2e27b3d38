/*
 * Stores a manual choice of English in the shared preferences before creating a TitlebarActivity.
 * It then checks that the activity's delegate is AppCompat's BaseContextWrappingDelegate and that
 * resources resolve in English. It also checks that a set title appears in the title bar next to a
 * status bar view, and that the left button finishes the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.BaseContextWrappingDelegate;
import org.robolectric.RuntimeEnvironment;

import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** N1: BaseActivity/TitlebarActivity as every screen's base: delegate, locale, title bar, back. */
@RunWith(RobolectricTestRunner.class)
public class TitlebarActivityTest {

    @Test
    public void screenGetsTitleBarLocaleAndDelegate() {
        // the user chose English by hand
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_ShareData", Context.MODE_PRIVATE)
                .edit().putBoolean("manual_set_language", true).putString("key_language_mode", "en").commit();

        // Only created at this point, so the delegate and locale are checked before any content is
        // set or the activity is started.
        ActivityController<TitlebarActivity> c = Robolectric.buildActivity(TitlebarActivity.class).create();
        TitlebarActivity a = c.get();
        assertTrue(a.getDelegate() instanceof BaseContextWrappingDelegate);
        assertEquals(Locale.ENGLISH.getLanguage(),
                a.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The title is set between create and start; the title bar shows it by the time the
        // activity has resumed.
        a.setContentView(new TextView(a));
        a.setTitle("课程");
        c.start().resume();
        assertEquals("课程", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertNotNull(a.findViewById(R.id.status_bar_background));

        a.findViewById(R.id.left_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
