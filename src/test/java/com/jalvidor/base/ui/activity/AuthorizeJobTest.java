/*
 * Plays another app asking to use this app's sign-in. A signed-in user opens QuizAuthorizeActivity
 * with the requesting app's package and activity names and presses authorize. The next activity
 * the application starts must be exactly that component, carrying the ticket stored in PrefStore.
 */
package com.jalvidor.base.ui.activity;

import android.content.ComponentName;
import android.content.Intent;

import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helper.PrefStore;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: another of the company's apps asks to use this sign-in and is opened with the ticket. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeJobTest {

    @Test
    public void authorizedAppGetsTheTicket() {
        AppDriver.signIn();
        // packageName and startActivity together name the component to open. The second must be a
        // fully qualified class inside the first package.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), QuizAuthorizeActivity.class)
                .putExtra("packageName", "com.example.quiz")
                .putExtra("startActivity", "com.example.quiz.MainActivity");
        QuizAuthorizeActivity authorize = AppDriver.show(Robolectric.buildActivity(QuizAuthorizeActivity.class, ask));
        AppDriver.click(authorize, R.id.btn_authorize);
        // The launch may happen after a server round trip, so the test waits for the next started
        // activity rather than reading it once.
        Intent open = AppDriver.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "the other app");
        assertEquals(new ComponentName("com.example.quiz", "com.example.quiz.MainActivity"), open.getComponent());
        // The ticket passed on is the one saved in PrefStore at sign-in, not a new one.
        assertEquals(PrefStore.getInstance().getString("ticket"), open.getStringExtra("ticket"));
    }
}
