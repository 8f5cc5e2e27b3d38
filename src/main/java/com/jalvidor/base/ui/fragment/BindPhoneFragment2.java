/*
 * Validates a phone number, asks LoginManager to send a code, and runs a once-a-second countdown
 * on the send button; the user then logs in with phone and code. Both buttons route through
 * onClick. resetCountdown and showLoginDialog are called from outside when sending or logging in
 * fails, and they undo the disabled states that onClick set.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.helper.PhoneValidator;
import app.helper.PrefStore;
import app.remote.LoginManager;

/**
 * Login by phone number and SMS code (login type 2), on the phone binding form: the code is sent
 * with a 59-second resend countdown, and the bind button signs in.
 */
public class BindPhoneFragment2 extends BaseFragment implements View.OnClickListener {
    private EditText phoneInput = null;
    private EditText codeInput = null;
    private Button sendCodeButton = null;
    private Button loginButton = null;

    /**
     * Passed unchanged with every send, login and forced-login call.
     */
    private String tenantCode = "CF365";
    private int countdown = 59;
    /**
     * A no-argument Handler uses the looper of the thread that builds the fragment, and the
     * countdown ticks run there.
     */
    private Handler handler = new Handler();

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // After a send, the first tick comes after 1 s and shows 59s. The tick that shows 1s
            // brings countdown to 0 and resets, so the button stays locked for about 59 seconds.
            sendCodeButton.setText(countdown + "s");
            --countdown;
            if (countdown == 0) {
                resetCountdown();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Empty input gets its own message before the format check. Returns false after showing a
     * toast, so callers simply stop.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_phone));
            return false;
        }
        if (!PhoneValidator.isValid(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.phone_number_error_retry));
            return false;
        }
        return true;
    }

    /**
     * Called when sending the code failed, so a new code can be asked for at once.
     */
    public void resetCountdown() {
        // Removes any pending tick first, so a late tick can't overwrite a reset made
        // mid-countdown.
        handler.removeCallbacks(countdownTask);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(R.string.send_identify_code);
        countdown = 59;
    }

    /**
     * Login failed: the button is enabled again; when the account is signed in elsewhere
     * (conflict), the user is asked whether to sign in anyway.
     */
    public void showLoginDialog(boolean conflict) {
        // Re-enabled here because onClick disables it before each login request.
        loginButton.setEnabled(true);
        if (conflict) {
            ((LoginActivity) mActivity).showForceLoginDialog(2, phoneInput.getText().toString().trim(),
                    codeInput.getText().toString().trim(), tenantCode, "");
        }
    }

    @Override
    public void onClick(View v) {
        // Read once for both buttons and trimmed, so surrounding spaces don't fail validation.
        String phone = phoneInput.getText().toString().trim();
        LoginManager manager = (LoginManager) appRuntime.getManager(0);
        if (v == sendCodeButton) {
            if (validatePhone(phone)) {
                manager.sendVerifyCode(2, tenantCode, phone);
                // Disabled at once so repeated taps can't send again; only resetCountdown enables
                // it.
                sendCodeButton.setEnabled(false);
                handler.postDelayed(countdownTask, 1000);
            }
        } else if (v == loginButton) {
            String code = codeInput.getText().toString().trim();
            if (!validatePhone(phone)) {
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(getActivity(), getString(R.string.please_input_dynamic_code));
                return;
            }
            // Stays disabled until showLoginDialog, which blocks double submits while the request
            // is out.
            loginButton.setEnabled(false);
            PrefStore.getInstance().putInt("login_mode", 2).commit();
            ((LoginActivity) mActivity).showProgress(true);
            manager.loginWithConsent(2, tenantCode, phone, code, false, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bind_phone_number, container, false);
        phoneInput = (EditText) v.findViewById(R.id.input_mobilenum_edittext);
        codeInput = (EditText) v.findViewById(R.id.input_verificationcode_edittext);
        sendCodeButton = (Button) v.findViewById(R.id.send_verificationcode_btn);
        loginButton = (Button) v.findViewById(R.id.bind_unbind_btn);
        // The layout is the binding form, so its button is relabelled and the ignore link hidden.
        loginButton.setText(R.string.login);
        v.findViewById(R.id.tvIgnore).setVisibility(View.GONE);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending ticks so none touches the button after the view is gone.
        handler.removeCallbacks(countdownTask);
    }
}
