/*
 * Drives JPush broadcasts straight into JPushMsgReceiver after AppDriver.signIn and checks what
 * the app does with them. When no home screen runs, an opened notification restarts the app at
 * GuideAdActivity and is held. Once a HomeActivity is built, it either opens the held message's
 * target or only marks the message read. A custom message received with the screen off is posted
 * as a system notification. Logout stops push and clears the alias flag that sign-in set in
 * PrefStore.
 */
package app.remote;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvidor.base.receiver.JPushMsgReceiver;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.lib.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helper.PrefStore;
import app.helper.PushHelper;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * N2: push messages reach the JPush receiver; an opened notification shows its target screen,
 * parked until the home screen opens when the app is not running; the alias is bound at sign-in
 * and cleared at sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest {
    /**
     * A plan push whose id "42" becomes the id extra of the TaskDetailActivity that the home
     * screen opens for it.
     */
    private static final String PLAN = "{\"type\":\"plan\",\"id\":\"42\",\"message_id\":7}";

    @Test
    public void anOpenedNotificationIsParkedUntilHomeOpensItsTarget() {
        AppDriver.signIn();
        // The alias flag appears only after sign-in's push binding finishes, so the test waits for
        // it before sending anything.
        AppDriver.await(() -> PrefStore.getInstance().getBoolean("is_alias_bind", false) ? true : null, "the push alias");
        Application app = RuntimeEnvironment.getApplication();

        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.EXTRA", PLAN);
        new JPushMsgReceiver().onReceive(app, opened);
        // no running task lists the home screen here, so the app starts again from its launcher
        assertEquals(GuideAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(HomeActivity.class).setup();
        // Building HomeActivity picks up the held message, and the target may start after setup
        // returns, hence the wait.
        Intent target = AppDriver.await(() -> shadowOf(app).getNextStartedActivity(), "the push target");
        assertEquals(TaskDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("42", target.getStringExtra("id"));
    }

    @Test
    public void aLiveNotificationWithoutAnIdOpensNothingAndIsMarkedRead() {
        AppDriver.signIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"live\",\"message_id\":8}");
        new JPushMsgReceiver().onReceive(app, opened);
        assertEquals(GuideAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(HomeActivity.class).setup();
        // A live push has no id, so home sends only the message/8 request built from message_id 8
        // and starts no screen.
        AppDriver.await(() -> AppDriver.requests("message/8") > 0 ? true : null, "the message marked read");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCustomMessageWithTheScreenOffBecomesANotification() {
        AppDriver.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The screen-off broadcast is sent and idled through first, so the receiver handles the
        // custom message as arriving with the screen off.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle();
        Intent received = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        received.putExtra("cn.jpush.android.TITLE", "新的学习计划");
        received.putExtra("cn.jpush.android.MESSAGE", "新的学习计划");
        received.putExtra("cn.jpush.android.EXTRA", PLAN);
        received.putExtra("cn.jpush.android.MSG_ID", "7");
        new JPushMsgReceiver().onReceive(app, received);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.await(() -> shadowOf(notifications).size() > 0 ? true : null, "the notification");
        // The notification's content text is the pushed MESSAGE extra.
        assertEquals("新的学习计划", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void signOutClearsTheAliasAndStopsPush() {
        AppDriver.signIn();
        AppDriver.await(() -> PrefStore.getInstance().getBoolean("is_alias_bind", false) ? true : null, "the push alias");
        assertFalse(PushHelper.isPushStopped());
        LoginManager login = (LoginManager) BaseApplication.getInstance().getAppRuntime().getManager(0);
        // Push stops only after logout returns, hence the wait; the alias flag is cleared along
        // with it.
        login.logout(BaseApplication.getInstance().getAppRuntime(), false);
        AppDriver.await(() -> PushHelper.isPushStopped() ? true : null, "push to stop");
        assertFalse(PrefStore.getInstance().getBoolean("is_alias_bind", false));
    }
}
