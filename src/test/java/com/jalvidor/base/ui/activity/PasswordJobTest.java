/*
 * Changes the password from Security, and resets a forgotten one. changePassword() signs in as the
 * learner and opens PasswordActivity through Me, Settings and SafeActivity. It waits until the
 * server's two password rules are listed, then fills in the old password and the new one twice,
 * without submitting. The tests submit and check one of four outcomes: signing in with the new
 * password, the wrong-old-password toast, a rule breach refused before any request, or a reset
 * through the phone's SMS code.
 */
package com.jalvidor.base.ui.activity;

import android.widget.EditText;
import android.widget.ListView;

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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: changing the password from Security, within the server's password rules and with the right
 * old password, or after a forgotten one with the phone's SMS code; the new password then signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {

    private static PasswordActivity changePassword(String oldPassword, String newPassword) {
        SettingActivity settings = AppDriver.fromMe(AppDriver.signIn("learner", "learn123"), R.id.right_btn, SettingActivity.class);
        AppDriver.click(settings, R.id.rl_change_password);
        AppDriver.click(AppDriver.next(SafeActivity.class), R.id.tv_change_pwd);
        PasswordActivity form = AppDriver.next(PasswordActivity.class);
        ListView rules = form.findViewById(R.id.rv_list);
        // The rules come from the server. Waiting for both entries means validation runs with them
        // loaded, which the rule-breach test depends on.
        AppDriver.await(() -> rules.getAdapter().getCount() == 2 ? 1 : null, "the password rules");
        ((EditText) form.findViewById(R.id.password_layout_old_ET)).setText(oldPassword);
        ((EditText) form.findViewById(R.id.password_layout_newPW_ET)).setText(newPassword);
        ((EditText) form.findViewById(R.id.password_layout_confirmPW_ET)).setText(newPassword);
        return form;
    }

    @Test
    public void userSignsInWithTheNewPassword() {
        PasswordActivity form = changePassword("learn123", "learn2024x");
        // A successful change leads to LoginActivity, where the new password must sign in.
        AppDriver.click(form, R.id.password_layout_btn);
        AppDriver.signIn(AppDriver.next(LoginActivity.class), "learner", "learn2024x");
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        PasswordActivity form = changePassword("learn999", "learn2024x");
        AppDriver.click(form, R.id.password_layout_btn);
        // The wrong old password is rejected by the server's reply. The form stays open and no
        // activity is started.
        AppDriver.await(() -> ShadowToast.showedToast("原密码错误") ? 1 : null, "the refusal");
        assertFalse(form.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithThePhoneCode() {
        LoginActivity login = AppDriver.toLogin();
        AppDriver.click(login, R.id.forget_pwd_text);
        ForgetPwdActivity forget = AppDriver.next(ForgetPwdActivity.class);
        ((EditText) forget.findViewById(R.id.mobilenum_edittext)).setText("13800000000");
        // The code request is counted before sending, so the wait only ends once this click has
        // reached getDynamicCode.
        long codes = AppDriver.requests("getDynamicCode");
        AppDriver.click(forget, R.id.send_verificationcode_btn);
        // The code itself comes from StubServer for the same number, so the request must have gone
        // out before it is read.
        AppDriver.await(() -> AppDriver.requests("getDynamicCode") > codes ? 1 : null, "the code");
        ((EditText) forget.findViewById(R.id.verificationcode_edittext)).setText(StubServer.smsCode("13800000000"));
        AppDriver.click(forget, R.id.find_pwd_btn);
        // The new-password step appears inside the same ForgetPwdActivity after the code is
        // accepted. The test waits for its field to exist.
        EditText newPassword = AppDriver.await(() -> forget.findViewById(R.id.et_new_pwd), "the new password step");
        newPassword.setText("learn2024x");
        ((EditText) forget.findViewById(R.id.et_new_pwd_repeat)).setText("learn2024x");
        AppDriver.click(forget, R.id.btn_confirm_change);
        // The reset applies to the account of AppDriver.USER, which must now sign in with the new
        // password.
        AppDriver.signIn(AppDriver.next(LoginActivity.class), AppDriver.USER, "learn2024x");
    }

    @Test
    public void passwordBreakingARuleIsRefused() {
        // A new password that breaks a rule gets the rule toast right after the click. The
        // changePass counter stays the same, so the check is local.
        long changes = AppDriver.requests("account/changePass");
        PasswordActivity form = changePassword("learn123", "abcdefgh");
        AppDriver.click(form, R.id.password_layout_btn);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.psw_rule_toast_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(changes, AppDriver.requests("account/changePass"));
    }
}
