/*
 * Sets the gesture lock from Security and uses it to sign in. Drawings are given as strings of
 * point numbers. The first test reaches GestureActivity through Me, Settings, the Security row,
 * SafeActivity and GestureSetActivity. It checks the tip shown for a too-short pattern and for a
 * second drawing that does not match, then waits for a matching pair to finish the activity. The
 * second test expires the ticket on the server, so opening the profile sends the user to
 * LoginActivity, where the gesture signs them in.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import app.helper.PrefStore;
import config.ApiConfig;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;

/** Job 5: the gesture lock, set from Security and used to sign in. */
@RunWith(RobolectricTestRunner.class)
public class GestureJobTest {

    /**
     * Reads a string resource from the application, which is how the expected tips and toasts are
     * compared.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void gestureIsSetAfterTwoMatchingDrawings() {
        SettingActivity settings = AppDriver.fromMe(AppDriver.signIn("learner", "learn123"), R.id.right_btn, SettingActivity.class);
        AppDriver.click(settings, R.id.rl_change_password);
        AppDriver.click(AppDriver.next(SafeActivity.class), R.id.tv_gesture);
        GestureSetActivity gestureSettings = AppDriver.next(GestureSetActivity.class);
        AppDriver.click(gestureSettings, R.id.gesture_CB);
        GestureActivity gesture = AppDriver.next(GestureActivity.class);
        View lock = gesture.findViewById(R.id.gesturelock);
        TextView tip = gesture.findViewById(R.id.tv_tip);
        // Three points are too few, and the tip says so.
        AppDriver.draw(lock, "123");
        assertEquals(text(R.string.gesture_text_less), tip.getText().toString());
        // A second drawing that differs from the first shows the draw-again error in the tip.
        AppDriver.draw(lock, "1235");
        AppDriver.draw(lock, "1478");
        assertEquals(text(R.string.gestureTextDrawAgainError), tip.getText().toString());
        AppDriver.draw(lock, "1235");
        AppDriver.draw(lock, "1235");
        // Setting the gesture finishes the activity. The success toast is only checked after that,
        // since it is shown when the second drawing matches.
        AppDriver.await(() -> gesture.isFinishing() ? 1 : null, "the gesture to be set");
        assertEquals(text(R.string.gestureTextSetSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningUserSignsInWithTheGestureOnceTheTicketExpires() throws Exception {
        HomeActivity home = AppDriver.signIn();
        // The default signed-in user must have the gesture switch on before the login page will
        // offer the lock.
        AppDriver.await(() -> GestureSwitchEn.getInstance(home).gesture_switch ? 1 : null, "the gesture switch");
        // Logs out on the server with the current ticket and expects 200. The app still holds that
        // ticket, and it is no longer valid.
        HttpURLConnection expire = (HttpURLConnection) new URL(ApiConfig.ACCOUNT_HOST + "certification/center/logout").openConnection();
        expire.setRequestProperty("ticket", PrefStore.getInstance().getString("ticket"));
        assertEquals(200, expire.getResponseCode());
        // Opening the profile with the expired ticket leads to LoginActivity. Drawing the user's
        // gesture there must bring back the home page.
        AppDriver.fromMe(home, R.id.civ_user, PersonInfoActivity.class);
        LoginActivity login = AppDriver.next(LoginActivity.class);
        AppDriver.draw(login.findViewById(R.id.gesturelock), "14789");
        AppDriver.next(HomeActivity.class);
    }
}
