/*
 * Tests account registration from the sign-in screen. Each test opens the register form through
 * the sign-in screen's link, fills every field with fixed values and presses register. The results
 * are checked through the next activity, through toasts and through the request counts on the
 * server's journal. The SMS code is read from the server for the form's phone number.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 3: registering an account from the sign-in screen, with the SMS code sent to the phone. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    private static RegisterActivity openRegister() {
        LoginActivity login = AppDriver.toLogin();
        View register = login.findViewById(R.id.tv_register);
        // The supplier gives null while the link is hidden, so the click happens only once the
        // link is visible.
        AppDriver.await(() -> register.getVisibility() == View.VISIBLE ? register : null, "the register link").performClick();
        return AppDriver.next(RegisterActivity.class);
    }

    /**
     * The SMS field gets a placeholder code here; tests that need a valid code overwrite it after
     * sendCode.
     */
    private static void fill(Activity form, String password, String confirm) {
        ((EditText) form.findViewById(R.id.et_user_name)).setText("新同事");
        ((EditText) form.findViewById(R.id.et_account_name)).setText("newbie");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) form.findViewById(R.id.et_short_msg)).setText("135790");
        ((EditText) form.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) form.findViewById(R.id.et_pwd_confirm)).setText(confirm);
        // One click ticks the privacy box, assuming it starts unticked; a second click, as in the
        // last test, unticks it again.
        form.findViewById(R.id.cb_privacy).performClick();
    }

    /** Asks for the SMS code of the form's phone and gives the code that the phone received. */
    private static String sendCode(RegisterActivity form) {
        AppDriver.click(form, R.id.btn_send_code);
        // Waits until the server has recorded a code for 13900000000 and returns it, so the test
        // uses the code that was really sent.
        return AppDriver.await(() -> StubServer.smsCode("13900000000"), "the code");
    }

    @Test
    public void newStaffRegisters() {
        RegisterActivity form = openRegister();
        fill(form, "abc12345", "abc12345");
        ((EditText) form.findViewById(R.id.et_short_msg)).setText(sendCode(form));
        AppDriver.click(form, R.id.btn_register);
        RegisterResultActivity result = AppDriver.next(RegisterResultActivity.class);
        // The result screen's text is the string resource telling the user that they can go back
        // and sign in.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.you_can_back_login),
                ((TextView) result.findViewById(R.id.tv_register)).getText().toString());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        RegisterActivity form = openRegister();
        fill(form, "abc12345", "abc12345");
        // Adds one to the real code, wrapped to six digits: 135790 becomes "135791" and 999999
        // becomes "000000", so the code is always wrong but still well formed.
        String wrong = String.format("%06d", (Integer.parseInt(sendCode(form)) + 1) % 1000000);
        ((EditText) form.findViewById(R.id.et_short_msg)).setText(wrong);
        AppDriver.click(form, R.id.btn_register);
        AppDriver.await(() -> ShadowToast.showedToast("验证码错误") ? 1 : null, "the refusal");
        // The form stays open after the refusal, so the user can correct the code.
        assertFalse(form.isFinishing());
    }

    @Test
    public void differentPasswordsAreRefused() {
        RegisterActivity form = openRegister();
        // The request count is taken after the form opened, so any register request made by this
        // click would raise it.
        long before = AppDriver.requests("tenant/user-register");
        fill(form, "abc12345", "abc12346");
        AppDriver.click(form, R.id.btn_register);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.twice_pwd_difference), ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so mismatched passwords are refused on the device, before any
        // register request is made.
        assertEquals(before, AppDriver.requests("tenant/user-register"));
    }

    @Test
    public void unagreedPrivacyPolicyIsRefusedWithoutAFieldForm() {
        // Opens the form directly with a tenant code and two null arguments instead of through the
        // sign-in link.
        RegisterActivity.launch(AppDriver.toLogin(), "CF365", null, null);
        RegisterActivity form = AppDriver.next(RegisterActivity.class);
        long before = AppDriver.requests("tenant/user-register");
        fill(form, "abc12345", "abc12345");
        // fill already ticked the box, so this click leaves it unticked before register is
        // pressed.
        form.findViewById(R.id.cb_privacy).performClick();
        AppDriver.click(form, R.id.btn_register);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.read_agree_policy), ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.requests("tenant/user-register"));
    }
}
