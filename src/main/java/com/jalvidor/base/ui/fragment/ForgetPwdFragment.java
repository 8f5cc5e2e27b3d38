/*
 * Validates and submits a password reset by phone. One button asks LoginManager to send a
 * verification code, and the other sends tenant, phone and code to reset the password. Both paths
 * read their inputs in onClick and pass them through a check method before any manager call.
 * Sending a code also disables its button and starts countdownTask on the UI handler, which
 * relabels the button each second until resetCountdown restores it; onDetach calls resetCountdown
 * too.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.helper.PhoneValidator;
import app.helper.PrefStore;
import app.remote.LoginManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout tenantLayout = null;
    private EditText tenantEdit = null;
    private EditText mobileEdit = null;
    private EditText codeEdit = null;
    private Button sendCodeButton = null;
    private Button findPwdButton = null;

    private InputMethodManager inputMethodManager;
    /**
     * Starts non-empty and is never reassigned in this class, so initViews hides the tenant row
     * and onClick always sends this code instead of the tenant field's text.
     */
    private String tenantCode = "CF365";

    /**
     * Checks run in field order and stop at the first failure, which shows a toast, moves focus to
     * that field and returns false; true means tenant and phone are present and the phone passes
     * PhoneValidator.
     */
    private boolean checkSendCodeInput(String curTenantId, String mobileNum) {
        if (TextUtils.isEmpty(curTenantId)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_tenant_id));
            tenantEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(mobileNum)) {
            ToastUtil.showToast(getActivity(), this.getString(R.string.please_input_phone));
            mobileEdit.requestFocus();
            return false;
        }

        if (!PhoneValidator.isValidPhone(mobileNum)) {
            ToastUtil.showToast(getActivity(), this.getString(R.string.phone_number_error_retry));
            mobileEdit.requestFocus();
            return false;
        }

        return true;
    }

    private boolean checkFindPwdInput(String curTenantId, String mobileNum, String vCode) {
        if (TextUtils.isEmpty(curTenantId)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_tenant_id));
            tenantEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(mobileNum)) {
            ToastUtil.showToast(getActivity(), this.getString(R.string.please_input_phone));
            mobileEdit.requestFocus();
            return false;
        }

        if (!PhoneValidator.isValidPhone(mobileNum)) {
            ToastUtil.showToast(getActivity(), this.getString(R.string.phone_number_error_retry));
            mobileEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(vCode)) {
            ToastUtil.showToast(getActivity(), this.getString(R.string.please_input_dynamic_code));
            codeEdit.requestFocus();
            return false;
        }

        // matches tests the whole string, so only exactly six ASCII digits pass: "123456" is
        // accepted, while "12345", "1234567" and "12a456" are rejected.
        if (!vCode.matches("[0-9]{6}")) {
            ToastUtil.showToast(getActivity(), this.getString(R.string.error_code));
            codeEdit.requestFocus();
            return false;
        }

        return true;
    }

    private void initViews(View v) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // mobileNum
        mobileEdit = (EditText) v.findViewById(R.id.mobilenum_edittext);
        // code
        codeEdit = (EditText) v.findViewById(R.id.verificationcode_edittext);
        // send code
        sendCodeButton = (Button) v.findViewById(R.id.send_verificationcode_btn);
        findPwdButton = (Button) v.findViewById(R.id.find_pwd_btn);
        // tenant_id
        tenantEdit = (EditText) v.findViewById(R.id.tenant_edittext);
        tenantLayout = (LinearLayout) v.findViewById(R.id.ll_tenant);

        findPwdButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(tenantCode)) {
            tenantLayout.setVisibility(View.GONE);
        }

        if (UserInfo2.getInstance(getActivity()) != null) {
            // The tenant saved under "SHARE_Tenant" is copied into the field only when UserInfo2
            // yields an instance; setSelection puts the cursor after the last character.
            String curTenantId = PrefStore.getInstance().getString("SHARE_Tenant");
            if (!TextUtils.isEmpty(curTenantId))
            {
                tenantEdit.setText(curTenantId);
                tenantEdit.setSelection(curTenantId.length());
            }
        }
    }

    /**
     * Seconds left on the send button; resetCountdown puts it back to 59 so each new code request
     * starts the full count.
     */
    private int countdown = 59;
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // The label is written before the decrement, so the button shows 59s, 58s down to 1s;
            // after 1s the counter reaches 0 and resetCountdown runs instead of posting again.
            sendCodeButton.setText(countdown + "s");
            countdown--;
            if (countdown == 0) {
                resetCountdown();
            } else {
                ThreadPool.getUIHandler().postDelayed(this, 1000);
            }

        }
    };

    // 恢复发送验证码为初始状态
    public void resetCountdown() {
        // Removing the pending callback stops the self-reposting task, so a reset in the middle of
        // a count leaves no later tick to overwrite the restored label.
        ThreadPool.getUIHandler().removeCallbacks(countdownTask);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getActivity().getResources().getString(
                R.string.send_identify_code));
        countdown = 59;
    }

    public void clearInputs() {
        mobileEdit.setText("");
        codeEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so tenant and phone are read once and the clicked view
        // picks the path.
        String curTenantId = !TextUtils.isEmpty(tenantCode)?tenantCode:tenantEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        if (v == sendCodeButton) {
            if (checkSendCodeInput(curTenantId, mobile)) {

                LoginManager manager = (LoginManager) appRuntime.getManager(0);
                manager.sendVerifyCode(3, curTenantId, mobile);

                // Disabling first blocks a second code request while counting; the first tick is
                // posted a second later, so the old label stays for that second.
                sendCodeButton.setEnabled(false);
                ThreadPool.getUIHandler().postDelayed(countdownTask, 1000);
            }
        } else if (v == findPwdButton){
            String code = codeEdit.getText().toString();
            if (checkFindPwdInput(curTenantId, mobile, code)) {
                // The keyboard is hidden only after validation passes, so a failing check leaves
                // it up with focus on the bad field.
                inputMethodManager.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);

                LoginManager manager = (LoginManager) appRuntime.getManager(0);
                manager.resetPasswordByMobile(curTenantId, mobile, code);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forget_pwd, container,
                false);
        initViews(v);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown and restores the button when the fragment leaves its activity, so no
        // tick keeps reposting after detach.
        resetCountdown();
    }
}
