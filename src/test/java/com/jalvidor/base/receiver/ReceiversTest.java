/*
 * Drives the app's broadcast receivers and checks what each one reaches. These are notifications,
 * stored preferences, the AppUsageTracker state, and EventBus messages. Some tests call onReceive
 * directly, and others send a real broadcast and then idle the main looper so the registered
 * receiver runs. The test instance subscribes to EventBus for Message2 during each test, so
 * messages posted by receivers land in the events list.
 */
package com.jalvidor.base.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jalvidor.base.common.entity.UserInfo2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.event.HeartbeatMessage;
import app.event.Message2;
import app.helper.AppUsageTracker;
import app.helper.PrefStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** N7: the broadcast receivers reach what they start. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Every Message2 posted while this test is registered, in posting order. HeartbeatMessage
     * arrives here too, because it is handled as a Message2.
     */
    private final List<Object> events = new ArrayList<Object>();
    private Context context;

    @Subscribe
    public void onEvent(Message2 m) {
        events.add(m);
    }

    /**
     * The main looper is drained before subscribing. That way, messages posted by work left over
     * from an earlier test cannot reach this test's events list.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // answers the last test's requests posted to the main thread after it ended (a sign-in's user, offline off) come first
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void courseReviewAlarmNotifiesOnlyForTheCurrentTenant() {
        // The tenant in preferences is CF365. The alarm compares it with the intent's "tentant"
        // extra, which keeps that key's spelling.
        PrefStore.getInstance().putString("SHARE_Tenant", "CF365").commit();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent other = new Intent("com.jalvidor.arlm.courseji").putExtra("courseId", 7L)
                .putExtra("courseName", "安全生产").putExtra("tentant", "OTHER");
        new AlarmReceiver().onReceive(context, other);
        // A course alarm for another tenant posts nothing.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Copies the first intent, so the action, courseId and courseName stay the same and only
        // the tenant changes to the current one.
        Intent mine = new Intent(other).putExtra("tentant", "CF365");
        new AlarmReceiver().onReceive(context, mine);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        // The notification title is the course name followed by a fixed suffix.
        assertEquals("安全生产的复习时间已到", shadowOf(all.get(0)).getContentTitle().toString());
    }

    @Test
    public void connectivityEndsOfflineModeOnlyForASignedInUser() {
        // Offline mode is on, and the stored user has no user_id. A connectivity change must leave
        // offline mode on.
        PrefStore.getInstance().putBoolean("key_offLineMode", true).commit();
        UserInfo2.updateUserBean(new UserInfo2());
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Sent broadcasts are delivered on the main looper, so it has to be idled before the
        // preference can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefStore.getInstance().getBoolean("key_offLineMode"));

        // Once the user has an id (42 here), the same broadcast turns offline mode off.
        UserInfo2 user = new UserInfo2();
        user.user_id = "42";
        UserInfo2.updateUserBean(user);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefStore.getInstance().getBoolean("key_offLineMode"));
    }

    @Test
    public void videoTimerAlarmEndsTheTimer() {
        // The video timer alarm sets the tenant-scoped "ended" flag to true and sets the selected
        // index back to 0, here from 3.
        PrefStore.getInstance().putTenantBoolean("key_video_timer_end", false)
                .putTenantInt("key_video_timer_select_index", 3).commit();
        new AlarmReceiver().onReceive(context, new Intent("video_timer_play"));
        assertTrue(PrefStore.getInstance().getTenantBoolean("key_video_timer_end"));
        assertEquals(0, PrefStore.getInstance().getTenantInt("key_video_timer_select_index"));
    }

    @Test
    public void screenAndHeartbeatBroadcastsBecomeEvents() {
        // Marks the app as in use. Then a real screen-off broadcast must make AppUsageTracker
        // report it is no longer in the foreground.
        AppUsageTracker.requestInUse();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppUsageTracker.isForeground());

        // Only these two direct calls add events: the screen-off broadcast above added no
        // Message2, because exactly two are expected. The first event is CODE_SCREEN_OFF. The
        // second is a HeartbeatMessage whose code is 513.
        new ScreenActionReceiverForExam().onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
        new FjrstHeartbeatReceiver().onReceive(context, new Intent("alarm_fjrst_heartbeat"));
        assertEquals(2, events.size());
        assertEquals(Message2.CODE_SCREEN_OFF, ((Message2) events.get(0)).code);
        assertTrue(events.get(1) instanceof HeartbeatMessage);
        assertEquals(513, ((Message2) events.get(1)).code);
    }
}
