/*
 * Runs the phone-binding form: the user enters a phone number and a verification code, and the
 * fragment checks both locally before handing them to the host through mDelegate. Pressing the
 * send button checks only the phone, asks the delegate to send a code, disables the button and
 * starts a one-second countdown posted on the fragment's handler. The countdown state
 * (countdownTask, countdown and handler) is shared between onClick, the task itself and
 * resetCountdown. onCreate must run before onCreateView, because it reads the show_ignore flag
 * that initViews uses and creates the handler that onClick posts to.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.BindPhoneNumberActivity;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.helper.PhoneValidator;

public class BindPhoneFragment extends BaseFragment<BindPhoneFragment.BindPhoneDelegate>
        implements View.OnClickListener {
    private EditText phoneInput = null;
    private EditText codeInput = null;
    private Button sendCodeButton = null;
    private Button bindButton = null;

    /**
     * Seconds left before the send button can be pressed again; resetCountdown puts it back to 59.
     */
    private int countdown = 59;
    private CountdownHandler handler = null;

    private TextView ignoreView;
    private boolean showIgnore;
    /**
     * Each tick shows the current value and then decrements it. After a click the first tick runs
     * one second later showing "59s", and the last shows "1s" and brings countdown to 0, so the
     * button is enabled again about 59 seconds after the click.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            sendCodeButton.setText(countdown + "s");
            --countdown;
            // Stopping at 0 keeps the task from reposting itself, and resetCountdown restores the
            // button label and the counter.
            if (countdown == 0) {
                resetCountdown();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Checks the phone first, then the code, and stops at the first failure with a toast and focus
     * on the offending field, so only one message shows per press.
     */
    private boolean validateInput(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_phone));
            phoneInput.requestFocus();
            return false;
        } else {
            if (!PhoneValidator.isValid(phone)) {
                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.phone_number_error_retry));
                phoneInput.requestFocus();
                return false;
            }
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_dynamic_code));
            codeInput.requestFocus();
            return false;
        } else {
            // The whole string must be exactly six digits: "123456" passes, while "12345" or
            // "12345a" fail.
            if (!code.matches("[0-9]{6}")) {
                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.error_code));
                codeInput.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * The same phone checks as validateInput, used by the send button, where no code has been
     * entered yet.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_phone));
            phoneInput.requestFocus();
            return false;
        } else {
            if (!TextUtils.isEmpty(phone) && PhoneValidator.isValid(phone)) {
                return true;
            }

            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.phone_number_error_retry));
            phoneInput.requestFocus();
            return false;
        }
    }

    private void initViews(View view) {
        phoneInput = (EditText) view.findViewById(R.id.input_mobilenum_edittext);
        codeInput = (EditText) view.findViewById(R.id.input_verificationcode_edittext);
        sendCodeButton = (Button) view.findViewById(R.id.send_verificationcode_btn);
        bindButton = (Button) view.findViewById(R.id.bind_unbind_btn);
        ignoreView = (TextView) view.findViewById(R.id.tvIgnore);
        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        ignoreView.setOnClickListener(this);
        // showIgnore is already set here because onCreate reads it from the arguments before the
        // view is created.
        ignoreView.setVisibility(showIgnore? View.VISIBLE: View.GONE);
    }

    public static BindPhoneFragment newInstance(boolean showIgnore) {
        Bundle args = new Bundle();
        args.putBoolean("show_ignore", showIgnore);
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removing countdownTask stops any pending tick, so the label cannot be overwritten with a
     * count after the reset.
     */
    public void resetCountdown() {
        if (null != handler) {
            handler.removeCallbacks(countdownTask);
        }

        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getActivity().getResources().getString(R.string.send_identify_code));
        countdown = 59;
    }

    public void clearInputs() {
        codeInput.setText("");
        phoneInput.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            String phone = phoneInput.getText().toString();
            if (validatePhone(phone)) {
                mDelegate.onSendCode(phone);
                // The button stays disabled until the countdown reaches 0 or resetCountdown runs,
                // which blocks repeated send requests.
                sendCodeButton.setEnabled(false);
                handler.postDelayed(countdownTask, 1000);
            }
        } else if (v == bindButton) {
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            if (validateInput(phone, code)) {
                mDelegate.onConfirmBind(phone, code);
                // After handing off the bind request, the soft keyboard is hidden using the
                // window's decor view token, if the decor view exists.
                View currentFocus = getActivity().getWindow().peekDecorView();
                if (null != currentFocus) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            currentFocus.getWindowToken(), 0);
                }

            }
        } else if (v == ignoreView) {
            ((BindPhoneNumberActivity) getActivity()).goMainPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle set by newInstance; the handler is created here so it
        // exists before any click posts to it.
        showIgnore = getArguments().getBoolean("show_ignore");
        handler = new CountdownHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bind_phone_number, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching cancels a running countdown and restores the send button.
        resetCountdown();
    }

    /**
     * Used only to post countdownTask with a delay; handleMessage adds nothing beyond the base
     * Handler.
     */
    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public interface BindPhoneDelegate {
        void onSendCode(String phone);
        void onConfirmBind(String phone, String code);
    }
}
