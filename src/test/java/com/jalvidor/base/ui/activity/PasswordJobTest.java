package com.jalvidor.base.ui.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: changing the password from Security, within the server's password rules. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {

    private static PasswordActivity changePassword(String oldPassword, String newPassword) {
        SettingActivity settings = AppDriver.fromMe(AppDriver.signIn(), R.id.right_btn, SettingActivity.class);
        AppDriver.click(settings, R.id.rl_change_password);
        AppDriver.click(AppDriver.next(SafeActivity.class), R.id.tv_change_pwd);
        PasswordActivity form = AppDriver.next(PasswordActivity.class);
        ListView rules = form.findViewById(R.id.rv_list);
        AppDriver.await(() -> rules.getAdapter().getCount() == 2 ? 1 : null, "the password rules");
        ((EditText) form.findViewById(R.id.password_layout_old_ET)).setText(oldPassword);
        ((EditText) form.findViewById(R.id.password_layout_newPW_ET)).setText(newPassword);
        ((EditText) form.findViewById(R.id.password_layout_confirmPW_ET)).setText(newPassword);
        return form;
    }

    @Test
    public void newPasswordIsSentAndTheUserSignsInAgain() {
        long changes = AppDriver.requests("account/changePass");
        PasswordActivity form = changePassword(AppDriver.PASSWORD, "learn2024x");
        AppDriver.click(form, R.id.password_layout_btn);
        AppDriver.next(LoginActivity.class);
        assertTrue(AppDriver.requests("account/changePass") > changes);
    }

    @Test
    public void passwordBreakingARuleIsRefused() {
        long changes = AppDriver.requests("account/changePass");
        PasswordActivity form = changePassword(AppDriver.PASSWORD, "abcdefgh");
        AppDriver.click(form, R.id.password_layout_btn);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.psw_rule_toast_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(changes, AppDriver.requests("account/changePass"));
    }
}
