/*
 * Tests the network path from a runtime manager to StubServer and back to registered observers.
 * signIn logs in through LoginManager, and await polls the main looper; other tests reuse both.
 * Each test registers an ApiResponseRouter or AuthObserver that overrides one callback and fires a
 * RemoteDataManager call. It then waits for the callback to fill an AtomicReference and checks the
 * server's journal or the latest toast. Managers are fetched from the runtime by id: 0 is
 * LoginManager and 3 is RemoteDataManager.
 */
package app.remote;

import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.LoginResponse;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.entity.LiveCourseEn;
import com.jalvidor.base.ui.entity.PageCountInfo;
import com.jalvidor.lib.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import app.helper.PrefStore;
import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

/**
 * The network half of the jobs: a manager call goes to the server ApiConfig names, with the
 * ticket, and its observer gets the parsed body; a server error, a missing record, an empty list
 * and an expired ticket take the error paths the app defines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RemoteDataManagerTest {

    /** Runs the main looper until the value is there: server answers come on other threads. */
    public static <T> T await(Supplier<T> value, String what) {
        // 200 rounds with a 50 ms sleep give a limit of roughly ten seconds. Each round idles the
        // main looper first, so answers posted there reach their observers before the value is
        // read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // null means the value is not there yet; the first non-null value ends the wait and is
            // returned.
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The failure message lists the server's journal, which shows which requests did arrive.
        throw new AssertionError("timed out waiting for " + what + "; server saw " + StubServer.journal());
    }

    public static AppRuntime2 runtime() {
        return (AppRuntime2) BaseApplication.getInstance().getAppRuntime();
    }

    /** Signs in through LoginManager as the sign-in screen does; returns the failure, if any. */
    public static ApiResponse<PageCountInfo> signIn(String password) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        AuthObserver observer = new AuthObserver() {
            @Override
            public void onLoginSucceeded(ApiResponse<LoginResponse> response) {
                outcome.set(response);
            }

            @Override
            public void onLoginFailed(ApiResponse<PageCountInfo> response) {
                // A failure is wrapped in a one-element array because success and failure are both
                // ApiResponse and generics are erased. A check with instanceof Object[] afterwards
                // is what tells the two apart.
                outcome.set(new Object[] {response});
            }
        };
        runtime().registerObserver(observer);
        ((LoginManager) runtime().getManager(0)).loginWithConsent(0, "CF365", "demo", password, true, "");
        Object result = await(outcome::get, "sign-in");
        // Unregistering keeps this observer from catching later logins.
        runtime().unregisterObserver(observer);
        // Returns null on success and the failure response otherwise.
        return result instanceof Object[] ? (ApiResponse<PageCountInfo>) ((Object[]) result)[0] : null;
    }

    @Test
    public void callReachesServerWithTicketAndObserverGetsBody() {
        signIn("demo123");
        AtomicReference<ConfigList> got = new AtomicReference<>();
        ApiResponseRouter router = new ApiResponseRouter() {
            @Override
            public void respGetSnsConfigUi(boolean success, ApiResponse<ConfigList> response) {
                if (success) {
                    got.set(response.data);
                }
            }
        };
        runtime().registerObserver(router);
        ((RemoteDataManager) runtime().getManager(3)).loadSnsConfig();
        ConfigList configs = await(got::get, "sns config");
        // The server's list as it stands in its data file: shown modules and the hidden "share".
        assertTrue(configs.configs.stream().anyMatch(m -> "microblog".equals(m.code) && m.display_status));
        assertTrue(configs.configs.stream().anyMatch(m -> "share".equals(m.code) && !m.display_status));
        // reduce((a, b) -> b) keeps the most recent sns/config/ui request in the journal.
        StubServer.Request request = StubServer.journal().stream()
                .filter(r -> r.path.equals("sns/config/ui")).reduce((a, b) -> b).get();
        // The request carries the ticket that sign-in stored in PrefStore and the tenant code that
        // was given to loginWithConsent.
        assertEquals(PrefStore.getInstance().getString("ticket"), request.header("ticket"));
        assertEquals("CF365", request.header("tenant_code"));
    }

    @Test
    public void wrongPasswordFailsWithTheServersCount() {
        ApiResponse<PageCountInfo> failure = signIn("wrong");
        // The failure's data holds the server's error code and its count, which is at least 1; the
        // response tag is 0.
        assertEquals(10001, failure.data.errorCode);
        assertTrue(failure.data.data >= 1);
        assertEquals(0, failure.tag);
    }

    @Test
    public void missingRecordFailsAndShowsTheServersMessage() {
        signIn("demo123");
        AtomicReference<Boolean> outcome = new AtomicReference<>();
        runtime().registerObserver(new ApiResponseRouter() {
            @Override
            public void respGetLiveDetail(boolean success, ApiResponse<LiveCourseEn> response) {
                outcome.set(success);
            }
        });
        ((RemoteDataManager) runtime().getManager(3)).loadLive(99);
        // A missing record reaches the observer with success false, and the server's message is
        // shown as a toast.
        assertFalse(await(outcome::get, "live 99"));
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListIsASuccessWithNoItems() {
        signIn("demo123");
        AtomicReference<List<CommentNoticeEn>> got = new AtomicReference<>();
        runtime().registerObserver(new ApiResponseRouter() {
            @Override
            public void respGetTopicMessageLikeNewestList(boolean success, ApiResponse<List<CommentNoticeEn>> response) {
                if (success) {
                    got.set(response.data);
                }
            }
        });
        ((RemoteDataManager) runtime().getManager(3)).getNewestTopicLikes();
        // An empty list still counts as success, and the observer gets an empty list that is not
        // null.
        assertTrue(await(got::get, "newest likes").isEmpty());
    }

    @Test
    public void expiredTicketSignsOutToTheLoginScreen() {
        signIn("demo123");
        assertTrue(AppRuntime2.isOnline());
        // Overwriting the stored ticket makes the next call come back as expired, which triggers
        // the sign-out.
        PrefStore.getInstance().putString("ticket", "expired").commit();
        ((RemoteDataManager) runtime().getManager(3)).loadSnsConfig();
        // The sign-out runs on the callback thread: wait until it has opened the sign-in screen.
        Intent started = await(() -> shadowOf(BaseApplication.getInstance()).peekNextStartedActivity(), "sign-out");
        assertFalse(AppRuntime2.isOnline());
        // The sign-out both clears the stored ticket and marks the runtime offline.
        assertEquals("", PrefStore.getInstance().getString("ticket"));
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
