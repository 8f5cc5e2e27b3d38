/*
 * Binds an email to the account from the profile, which is reached by tapping the avatar on the Me
 * tab. bindEmail() drives the form up to submission and returns it. One test finishes the binding
 * through the link in the mail-sent message. The other checks that an address without '@' is
 * refused locally. The request counter for account/bindEmail shows that no request went out.
 */
package com.jalvidor.base.ui.activity;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: binding an email to the account, from the profile opened on the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class BindJobTest {

    /**
     * Waits until the profile shows the not_bind text. This means the profile has loaded and no
     * email is bound yet. Only then does it open the bind form and fill in the address and the
     * verification code.
     */
    private static BindEmailActivity bindEmail(String email) {
        PersonInfoActivity profile = AppDriver.fromMe(AppDriver.signIn(), R.id.civ_user, PersonInfoActivity.class);
        TextView shown = profile.findViewById(R.id.tv_email);
        // The check returns 1 when the texts match and null otherwise. Null keeps await waiting.
        AppDriver.await(() -> RuntimeEnvironment.getApplication().getString(R.string.not_bind).contentEquals(shown.getText()) ? 1 : null, "the profile");
        AppDriver.click(profile, R.id.email_text);
        BindEmailActivity form = AppDriver.next(BindEmailActivity.class);
        ((EditText) form.findViewById(R.id.input_email_edittext)).setText(email);
        ((EditText) form.findViewById(R.id.identify_code_edittext)).setText("k7m2");
        AppDriver.click(form, R.id.bind_email_btn);
        return form;
    }

    @Test
    public void emailIsBoundOnceTheMailIsConfirmed() {
        BindEmailActivity form = bindEmail("demo@example.com");
        // The mail-sent view only appears after the server has accepted the request. Clicking the
        // first ClickableSpan in its text is the confirmation, and after it the user's
        // binded_email must become the address.
        TextView sent = AppDriver.await(() -> form.findViewById(R.id.tv_bind_email_fresh), "the mail sent page");
        ((Spanned) sent.getText()).getSpans(0, sent.length(), ClickableSpan.class)[0].onClick(sent);
        AppDriver.await(() -> "demo@example.com".equals(UserInfo2.getInstance(form).getBinded_email()) ? 1 : null, "the binding");
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnyRequest() {
        // The counter is read before the form is used, so only requests made by this test count. A
        // malformed address must show error_email and leave the count unchanged.
        long before = AppDriver.requests("account/bindEmail");
        bindEmail("demo.example.com");
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.error_email)));
        assertEquals(before, AppDriver.requests("account/bindEmail"));
    }
}
