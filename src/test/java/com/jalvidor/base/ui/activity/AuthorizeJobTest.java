package com.jalvidor.base.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.helper.PrefStore;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: another of the company's apps asks to use this sign-in and is opened with the ticket. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeJobTest {

    /** The company's quiz app is installed and, as the server's app list says, opens quizapp:// links. */
    private static QuizAuthorizeActivity ask(String packageName) {
        // The ticket that is compared later comes from this sign-in, so it must run before the
        // authorize screen opens.
        AppDriver.signIn();
        ComponentName quiz = new ComponentName("com.example.quiz", "com.example.quiz.MainActivity");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(quiz);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("quizapp");
        link.addDataAuthority("authorization", null);
        apps.addIntentFilterForActivity(quiz, link);
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), QuizAuthorizeActivity.class)
                .putExtra("packageName", packageName)
                .putExtra("startActivity", packageName + ".MainActivity");
        QuizAuthorizeActivity authorize = AppDriver.show(Robolectric.buildActivity(QuizAuthorizeActivity.class, ask));
        AppDriver.click(authorize, R.id.btn_authorize);
        return authorize;
    }

    @Test
    public void authorizedAppGetsTheTicket() {
        ask("com.example.quiz");
        // Returns the first activity that was started after the click; this is expected to be the
        // other app's main activity.
        Intent open = AppDriver.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "the other app");
        assertEquals(new ComponentName("com.example.quiz", "com.example.quiz.MainActivity"), open.getComponent());
        // The ticket passed on must equal the one that the sign-in stored in the preferences.
        assertEquals(PrefStore.getInstance().getString("ticket"), open.getStringExtra("ticket"));
    }

    @Test
    public void appNotOnTheListGetsNoTicket() {
        QuizAuthorizeActivity authorize = ask("com.example.notes");
        String closed = authorize.getString(R.string.daren_close);
        // The supplier returns null until the latest dialog's view tree shows the closing text.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(closed) ? true : null, closed);
        // No activity start is recorded, so the unlisted package was neither opened nor handed a
        // ticket.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
