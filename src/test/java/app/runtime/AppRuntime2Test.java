/*
 * Checks the runtime the application creates. getManager maps each id from 0 to 13 to one fixed
 * manager class and returns the same instance on every call. Events a manager fires reach only the
 * observers registered at that moment. The event check uses DownloadManager at id 6 and an
 * EventObserver that overrides onTrainParticipantNum.
 */
package app.runtime;

import com.jalvidor.lib.base.BaseApplication;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.remote.BadgeManager;
import app.remote.BigDataManager;
import app.remote.BuriedPointManager;
import app.remote.DownloadManager;
import app.remote.EventObserver;
import app.remote.FileDownloadManager;
import app.remote.LearnRateOpenManager;
import app.remote.LoginManager;
import app.remote.MiscManager;
import app.remote.MomentManager;
import app.remote.PushMessageManager;
import app.remote.RemoteDataManager;
import app.remote.SpeechEngineManager;
import app.remote.StudyManager;
import app.remote.UserRequestManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertSame;

/** N1, the data half: the runtime the application makes holds the managers by id and delivers their events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AppRuntime2Test {

    @Test
    public void managersByIdDeliverToRegisteredObservers() {
        AppRuntime2 runtime = (AppRuntime2) BaseApplication.getInstance().getAppRuntime();
        // Each class's array index is its manager id.
        Class<?>[] byId = {LoginManager.class, UserRequestManager.class, MomentManager.class,
                RemoteDataManager.class, LearnRateOpenManager.class, StudyManager.class, DownloadManager.class,
                BuriedPointManager.class, BigDataManager.class, MiscManager.class, SpeechEngineManager.class,
                PushMessageManager.class, FileDownloadManager.class, BadgeManager.class};
        for (int id = 0; id < byId.length; id++) {
            assertSame(byId[id], runtime.getManager(id).getClass());
            // Two calls return the same object, so each manager is created once and kept.
            assertSame(runtime.getManager(id), runtime.getManager(id));
        }

        List<String> got = new ArrayList<>();
        EventObserver observer = new EventObserver() {
            @Override
            public void onTrainParticipantNum(String planId, int num) {
                got.add(planId + ":" + num);
            }
        };
        runtime.registerObserver(observer);
        DownloadManager events = (DownloadManager) runtime.getManager(6);
        events.fireTrainParticipantNum("p1", 3);
        // Idling lets any delivery posted to the main looper run before the observer is removed.
        shadowOf(Looper.getMainLooper()).idle();
        runtime.unregisterObserver(observer);
        events.fireTrainParticipantNum("p1", 4);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the event fired while the observer was registered arrives, giving one entry,
        // "p1:3"; the one fired after unregistering is dropped.
        assertEquals(1, got.size());
        assertEquals("p1:3", got.get(0));
    }
}
