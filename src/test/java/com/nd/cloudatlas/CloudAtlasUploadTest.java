/*
 * Tests CloudAtlas recording and uploading against the stub server, in a fresh sandbox per test.
 * They read the SDK's persisted store to see what waits for upload, and the server journal to
 * count collect posts. The tests run in name order: timed upload, threshold upload, a failed
 * upload kept for retry, and a user switch. Each one signs in first, since the records carry the
 * signed-in user's id. Post counts are taken after the sign-in session upload, so only later
 * uploads count.
 */
package com.nd.cloudatlas;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.ms.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import model.CollectedData;
import model.ErrorRecord;
import model.EventRecord;
import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * N5: CloudAtlas records the signed-in user's sessions, events and errors and uploads them to its
 * ingest host (stubs/server/data/POST/cloudatlas/...) every 30 s, or at once when 50 are waiting;
 * the sign-in's buried point goes to the data host.
 * The class runs in a sandbox of its own (instrumentedPackages); FreshProcessPlugin drops the SDK's
 * once-per-process init state, so each test inits it anew; the tests run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudAtlasUploadTest.DeviceApp.class, instrumentedPackages = "com.nd.cloudatlas")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudAtlasUploadTest {

    /** ElnApplication on a device that, like every phone, keeps the sticky battery broadcast. */
    public static class DeviceApp extends ElnApplication {
        @Override
        public void onCreate() {
            // The sticky broadcast is sent before super.onCreate. Anything that reads the battery
            // state while the app starts then gets level 80 instead of no intent.
            sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
            super.onCreate();
        }
    }

    @Test
    public void a_eventsOfTheSignedInUserAreUploadedEvery30Seconds() {
        HomeActivity home = AppDriver.signIn();
        // The SDK takes the user id asynchronously after sign-in, so the test waits until the
        // store holds it.
        AppDriver.await(() -> "1001".equals(CollectedDataPersister.getCurrentUserId()) ? true : null, "the CloudAtlas sign-in");
        AppDriver.await(() -> StubServer.journal().stream().anyMatch(r -> r.path.equals("data/buried")
                && r.body.contains("\"param1\":\"成功\"")) ? true : null, "the sign-in's buried point");
        // the sign-in closes the old session and uploads the new one at once
        AppDriver.await(() -> stored().getSessions().isEmpty() ? true : null, "the sign-in session upload");

        home.findViewById(R.id.btn_community).performClick();
        EventRecord tap = AppDriver.await(() -> event("ClickCommunityTab"), "the tab event in the store");
        assertEquals("1001", tap.getUserId());
        // Counted after the event is stored, so a later increase can only come from the timed
        // upload.
        long posts = collectPosts();

        // Moving the main looper's clock on 30 s fires the scheduled upload without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The event leaving the store shows the upload both ran and succeeded.
        AppDriver.await(() -> event("ClickCommunityTab") == null ? true : null, "the 30 s upload");
        assertTrue(collectPosts() > posts);
    }

    @Test
    public void b_fiftyWaitingRecordsAreUploadedWithoutWaiting() {
        HomeActivity home = AppDriver.signIn();
        AppDriver.await(() -> stored().getSessions().isEmpty() ? true : null, "the sign-in session upload");
        // Counted after the sign-in session upload, so that post does not count as the bulk
        // upload.
        long posts = collectPosts();
        // Fifty taps make fifty waiting records, reaching the count that triggers an upload
        // without the clock moving.
        for (int i = 0; i < 50; i++) {
            home.findViewById(R.id.btn_community).performClick();
        }
        AppDriver.await(() -> collectPosts() > posts ? true : null, "the bulk upload");
        // The store is expected to empty once the bulk upload is done.
        AppDriver.await(() -> event("ClickCommunityTab") == null ? true : null, "the store to empty");
    }

    @Test
    public void c_aFailedUploadKeepsTheRecordsForTheNextOne() {
        AppDriver.signIn();
        // the TEST environment's ingest host answers a server error
        CloudAtlas.switchEnv(ENV_TYPE.TEST);
        // The error is recorded against the TEST environment, whose posts go to the debug ingest
        // path.
        CloudAtlas.reportError(new IllegalStateException("boom"));
        AppDriver.await(() -> error("boom"), "the error record");
        // Debug posts are counted before flushing, so the wait can tell the failed attempt
        // happened.
        long failed = posts("cloudatlas/ingest-debug/");
        CloudAtlas.flush();
        AppDriver.await(() -> posts("cloudatlas/ingest-debug/") > failed ? true : null, "the failed upload");
        // After the server error the record is still stored, ready for the next upload.
        assertTrue(error("boom") != null);

        // Switching back to the formal environment and flushing again sends the kept record, which
        // then leaves the store.
        CloudAtlas.switchEnv(ENV_TYPE.FORMAL);
        CloudAtlas.flush();
        AppDriver.await(() -> error("boom") == null ? true : null, "the retried upload");
    }

    @Test
    public void d_anotherUsersSignInKeepsTheNewUserForLaterEvents() {
        HomeActivity home = AppDriver.signIn();
        AppDriver.await(() -> "1001".equals(CollectedDataPersister.getCurrentUserId()) ? true : null, "the CloudAtlas sign-in");
        // what account/getLoginInfo hands on when the learner signs in next
        CloudAtlas.onProfileSignIn("1003");
        // The switch is also asynchronous, so the test waits for the stored user id to change.
        AppDriver.await(() -> "1003".equals(CollectedDataPersister.getCurrentUserId()) ? true : null, "the second sign-in");

        home.findViewById(R.id.btn_community).performClick();
        EventRecord tap = AppDriver.await(() -> event("ClickCommunityTab"), "the tab event in the store");
        // The tap recorded after the switch carries the new user's id.
        assertEquals("1003", tap.getUserId());
    }

    /**
     * Each call queries the persisted store again, so polls always see its current contents.
     */
    private static CollectedData stored() {
        return CollectedDataPersister.queryCollectedData();
    }

    /**
     * Returns the first stored event with that id, or null when none is stored, which keeps an
     * await polling.
     */
    private static EventRecord event(String id) {
        for (EventRecord e : stored().getEvents()) {
            if (id.equals(e.getId())) return e;
        }
        return null;
    }

    /**
     * Matches on part of the message, skipping records with no message. Null means none yet.
     */
    private static ErrorRecord error(String text) {
        for (ErrorRecord e : stored().getErrors()) {
            if (e.getMsg() != null && e.getMsg().contains(text)) return e;
        }
        return null;
    }

    private static long collectPosts() {
        return posts("cloudatlas/ingest/");
    }

    /**
     * Only POSTs to the exact collect path under the given host are counted. The formal path, with
     * ingest/, and the debug path, with ingest-debug/, are therefore never mixed.
     */
    private static long posts(String host) {
        return StubServer.journal().stream()
                .filter(r -> r.method.equals("POST") && r.path.equals(host + "v0.1/jalvidor-ms/action/collect"))
                .count();
    }
}
