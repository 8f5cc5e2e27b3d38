/*
 * Exercises each sign-in route against the stub server. These are account and password through
 * AppDriver.signIn, an empty account refused on the device, five wrong passwords that reveal the
 * captcha row, and an existing session on another device that forces a continue prompt. The phone
 * routes, by SMS code or by password, are picked from the dynamic code menu. The login fields are
 * found under R.id.login_content. Counts of login requests taken before and after an action show
 * whether a request went out.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.helper.PrefStore;
import config.ApiConfig;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 2: signing in by account and password, by phone code, by phone and password, by gesture. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Sets the text directly, which fires the field's text watchers as typing would.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void accountAndPasswordOpenHome() {
        HomeActivity home = AppDriver.signIn("tutor", "tutor123");
        // A non-empty stored ticket shows that the login answer was saved.
        assertFalse(PrefStore.getInstance().getString("ticket").isEmpty());
        // home reads the bound phone, then this user's gesture switch
        AppDriver.await(() -> GestureSwitchEn.getInstance(home).gesture_switch ? true : null, "the gesture switch");
    }

    @Test
    public void emptyAccountIsRefusedBeforeAnyRequest() {
        LoginActivity login = AppDriver.toLogin();
        long before = AppDriver.requests("certification/center/login");
        AppDriver.click(login, R.id.sign_btn);
        assertEquals(text(R.string.please_input_account), ShadowToast.getTextOfLatestToast());
        // Equal counts prove the empty-account check runs before any request is made.
        assertEquals(before, AppDriver.requests("certification/center/login"));
    }

    @Test
    public void fiveWrongPasswordsBringTheCaptcha() {
        LoginActivity login = AppDriver.toLogin();
        View page = login.findViewById(R.id.login_content);
        type(page, R.id.account_edittext, AppDriver.USER);
        type(page, R.id.password_edittext, "wrong");
        page.findViewById(R.id.cb_privacy).performClick();
        long before = AppDriver.requests("certification/center/login");
        for (int i = 1; i <= 5; i++) {
            // The count expected after the i-th click; with before = 4, the third pass waits for
            // at least 7.
            long tries = before + i;
            page.findViewById(R.id.sign_btn).performClick();
            // Waits for both the request and the button being enabled again, so each click starts
            // from the same idle form.
            AppDriver.await(() -> AppDriver.requests("certification/center/login") >= tries
                    && page.findViewById(R.id.sign_btn).isEnabled() ? tries : null, "failure " + i);
        }
        // After the fifth failure, the captcha row must be visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_login_code).getVisibility());
    }

    @Test
    public void signedInElsewhereAsksWhetherToGoOn() throws Exception {
        // Signs the demo user in over plain HTTP with another device code; the app's own sign-in
        // with AppDriver.USER is then expected to ask whether to go on.
        HttpURLConnection other = (HttpURLConnection) new URL(ApiConfig.ACCOUNT_HOST + "certification/center/login").openConnection();
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = other.getOutputStream()) {
            out.write(("{\"type\":\"0\",\"user_name\":\"demo\",\"tenant_code\":\"CF365\",\"device_code\":\"another-phone\",\"skip_duplicate_entries\":\"true\","
                    + "\"password\":\"629ecde99b6124eda55916d7ee4a0ae8\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for the answer, so the other
        // session exists before the app tries to sign in.
        assertEquals(200, other.getResponseCode());
        LoginActivity login = AppDriver.toLogin();
        View page = login.findViewById(R.id.login_content);
        type(page, R.id.account_edittext, AppDriver.USER);
        type(page, R.id.password_edittext, AppDriver.PASSWORD);
        page.findViewById(R.id.cb_privacy).performClick();
        page.findViewById(R.id.sign_btn).performClick();
        // Choosing go on confirms the sign-in, after which home opens.
        AppDriver.choose(text(R.string.go_on));
        AppDriver.next(HomeActivity.class);
    }

    @Test
    public void phoneAndSmsCodeOpenHome() {
        LoginActivity login = AppDriver.toLogin();
        // The dynamic code link opens a menu of phone sign-in modes, and the mode chosen decides
        // which fields the form uses.
        AppDriver.click(login, R.id.dynamic_code_text);
        AppDriver.choose(text(R.string.login_by_phone_code));
        View page = login.findViewById(R.id.login_content);
        type(page, R.id.input_mobilenum_edittext, "13800000000");
        long codes = AppDriver.requests("getDynamicCode");
        page.findViewById(R.id.send_verificationcode_btn).performClick();
        // Only the code request is awaited; the code typed next is fixed, so the test relies on
        // the stub server accepting it for this number.
        AppDriver.await(() -> AppDriver.requests("getDynamicCode") > codes ? 1 : null, "the code");
        type(page, R.id.input_verificationcode_edittext, "246810");
        page.findViewById(R.id.bind_unbind_btn).performClick();
        AppDriver.next(HomeActivity.class);
    }

    @Test
    public void phoneAndPasswordOpenHome() {
        LoginActivity login = AppDriver.toLogin();
        AppDriver.click(login, R.id.dynamic_code_text);
        AppDriver.choose(text(R.string.login_by_phone_pwd));
        View page = login.findViewById(R.id.login_content);
        type(page, R.id.input_mobilenum_edittext, "13800000000");
        type(page, R.id.password_edittext, AppDriver.PASSWORD);
        page.findViewById(R.id.sign_btn).performClick();
        AppDriver.next(HomeActivity.class);
    }
}
