/*
 * Drives AccountApi, built by RetrofitFactory for ApiConfig.ACCOUNT_HOST, against StubServer: a
 * sign-in that yields a ticket, a sign-out that carries it, and a second sign-out that is refused.
 */
package faceapi;

import com.jalvidor.base.common.entity.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helper.PrefStore;
import app.remote.AccountApi;
import config.ApiConfig;
import retrofit2.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's own Retrofit set-up (RetrofitFactory with its header interceptor) reaches the stand-in
 * server that ApiConfig points at: a sign-in hands out a ticket that the next request carries.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitFactoryTest {

    @Test
    public void signInAndSignOutGoThroughTheAppsRetrofit() throws Exception {
        StubServer.start();
        AccountApi api = RetrofitFactory.buildRetrofit(ApiConfig.ACCOUNT_HOST).create(AccountApi.class);
        Map<String, Object> body = new HashMap<>();
        body.put("type", "0");
        body.put("user_name", "demo");
        body.put("tenant_code", "CF365");
        // The password is sent as the lowercase hex MD5 of "demo123"; %032x keeps the leading
        // zeros that BigInteger would drop, so the string is always 32 digits.
        body.put("password", String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("demo123".getBytes(StandardCharsets.UTF_8)))));
        body.put("skip_duplicate_entries", "true");

        Response<LoginResponse> signIn = api.login(body).execute();
        assertEquals(200, signIn.code());
        String ticket = signIn.body().ticket;
        assertTrue(ticket.length() > 0);

        // The ticket goes into PrefStore under "ticket", the place the next request's header is
        // expected to come from; the journal's last entry then shows it was sent.
        PrefStore.getInstance().putString("ticket", ticket).commit();
        assertEquals(200, api.logout().execute().code());
        List<StubServer.Request> journal = StubServer.journal();
        StubServer.Request logout = journal.get(journal.size() - 1);
        assertEquals("certification/center/logout", logout.path);
        assertEquals(ticket, logout.header("ticket"));
        // A second sign-out with the same ticket must get 403, which shows that the first one
        // ended the ticket.
        assertEquals(403, api.logout().execute().code());
    }
}
