/*
 * Checks the phone and password the user typed and starts a password login through the login
 * manager with the fixed tenant code. The button stays disabled from the request until the host
 * activity reports a failure through showLoginDialog, which can also open the force-login dialog
 * with the same values.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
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
 * Login by phone number and password (login type 1).
 */
public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText phoneInput = null;
    private EditText passwordInput = null;
    private Button loginButton = null;

    private String tenantCode = "CF365";

    /**
     * Login failed: the button is enabled again; when the account is signed in elsewhere
     * (conflict), the user is asked whether to sign in anyway.
     */
    public void showLoginDialog(boolean conflict) {
        // The button was disabled in onClick, so this is what lets the user try again; the dialog
        // gets the phone trimmed as in onClick and the password as typed.
        loginButton.setEnabled(true);
        if (conflict) {
            ((LoginActivity) mActivity).showForceLoginDialog(1, phoneInput.getText().toString().trim(),
                    passwordInput.getText().toString(), tenantCode, "");
        }
    }

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Checks run in order and stop at the first failure: empty phone, a number PhoneValidator
        // rejects, then empty password; only the phone is trimmed, so spaces in the password are
        // kept.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_phone));
        } else if (!PhoneValidator.isValid(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.phone_number_error_retry));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_password));
        } else {
            // Repeated taps send no second request until showLoginDialog enables the button again.
            loginButton.setEnabled(false);
            PrefStore.getInstance().putInt("login_mode", 1).commit();
            ((LoginActivity) mActivity).showProgress(true);
            ((LoginManager) appRuntime.getManager(0)).loginWithConsent(1, tenantCode, phone, password, false, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_by_phone_pwd, container, false);
        phoneInput = (EditText) v.findViewById(R.id.input_mobilenum_edittext);
        passwordInput = (EditText) v.findViewById(R.id.password_edittext);
        loginButton = (Button) v.findViewById(R.id.sign_btn);
        loginButton.setOnClickListener(this);
        return v;
    }
}
