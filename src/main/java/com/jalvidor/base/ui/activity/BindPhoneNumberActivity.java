/*
 * Runs phone-number binding by swapping five fragments in one container in response to server
 * replies. Every request carries a tag made from this instance's toString, and the dispatcher
 * ignores replies with any other tag, so each instance reacts only to its own requests. A bind
 * confirmation can succeed, ask for a name-based identity check that reuses the stored
 * confirmation values, or lead to a failure screen. On success the home page opens one second
 * later. Unbinding returns to the entry screen, and the masked number is fetched once at start.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.SensitiveEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.fragment.BindPhoneFailFragment;
import com.jalvidor.base.ui.fragment.BindPhoneFragment;
import com.jalvidor.base.ui.fragment.BindSuccessFragment2;
import com.jalvidor.base.ui.fragment.IdentifyNameFragment;
import com.jalvidor.base.ui.fragment.UnbindPhoneFragment;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

/**
 * 类说明：绑定手机号
 */
public class BindPhoneNumberActivity extends TitlebarActivity implements BindPhoneFragment.BindPhoneDelegate,
        UnbindPhoneFragment.UnbindPhoneDelegate, BindSuccessFragment2.BindPhoneListener, IdentifyNameFragment.IdentifyDelegate {
    /**
     * Request code used by launch and returned to the caller's onActivityResult.
     */
    public static final int REQUEST_BIND_PHONE = 1001; //请求绑定手机
    /**
     * Screens the container can show; showState maps each value to one fragment and one title.
     */
    private enum BindPhoneState {BIND, SUC, UNBIND, VERIFICATION, FAILED}

    /**
     * Confirmed bound number; null means none is bound, and getBindNumber returns an empty string
     * in that case.
     */
    private String bindNumber = null; //绑定的手机号
    /**
     * Masked number from the sensitive-info lookup, set only by a successful onViewSensitive.
     */
    private String insecurePhoneNumber;
    /**
     * Copy of the first argument of the last onConfirmBind, which onIdentify sends again.
     */
    private String identifyToken = null;//验证需要用到的token
    /**
     * Copy of the second argument of the last onConfirmBind; onIdentify does nothing while either
     * stored value is empty.
     */
    private String identifyCode = null; // 验证时需要的验证码
    /**
     * Launch flag that is passed to the entry fragment and makes back open the home page.
     */
    private boolean showIgnore;

    private BindPhoneFragment bindPhoneFragment = null;
    private UnbindPhoneFragment unbindPhoneFragment = null;
    private BindSuccessFragment2 bindPhoneSuccessFragment = null;
    private IdentifyNameFragment verificationFragment = null; //验证信息
    private BindPhoneFailFragment failedFragment = null;

    /**
     * Set in onCreate and sent with each request; replies carrying a different tag are dropped.
     */
    private String requestTag = null;

    private ResponseDispatcher managerListener = new ResponseDispatcher() {
        @Override
        public void onMobileBound(boolean success, String tag, String bindedPhone, int errorCode) {
            // Replies to requests sent by other instances are ignored.
            if (!isSameRequest(tag)) {
                return;
            }

            if (success) {
                saveBindPhone(bindedPhone);
                showState(BindPhoneState.SUC);
                if (bindPhoneFragment != null) {
                    bindPhoneFragment.clearInputs();
                }
            } else {
                // Only this code and the next change the screen; any other failure code leaves the
                // entry screen as it is. Both clear the entry form first, and the values saved by
                // onConfirmBind stay stored for onIdentify.
                if (errorCode == 10001) {
                    // 需要验证
                    if (bindPhoneFragment != null) {
                        bindPhoneFragment.clearInputs();
                    }
                    showState(BindPhoneState.VERIFICATION);
                } else if (errorCode == 10002) {
                    if (bindPhoneFragment != null) {
                        bindPhoneFragment.clearInputs();
                    }
                    showState(BindPhoneState.FAILED);
                }
            }
        }

        @Override
        public void onPhoneBindStatus(boolean success, String bindedPhone, String tag) {
            if (!isSameRequest(tag)) {
                return;
            }
            if (success) {
                saveBindPhone(bindedPhone);
                showState(BindPhoneState.SUC);
                if (bindPhoneFragment != null) {
                    bindPhoneFragment.clearInputs();
                }
            }
        }

        @Override
        public void onMobileUnbound(boolean success, String tag) {
            if (!isSameRequest(tag)) {
                return;
            }
            if (success) {
                // Storing null records that no number is bound, and the entry screen is shown
                // again.
                saveBindPhone(null);
                showState(BindPhoneState.BIND);
            }
        }

        @Override
        public void onValidateCodeSent(boolean success, String tag) {
            if (!isSameRequest(tag)) {
                return;
            }
            // On failure the entry fragment's countdown is reset so it does not keep running after
            // a send that did not go through.
            if (success) {
                ToastUtil.showToast(BindPhoneNumberActivity.this, getString(R.string.dynamic_send_wait_receive));
            } else {
                if (bindPhoneFragment != null) {
                    bindPhoneFragment.resetCountdown();
                }
            }
        }

        @Override
        public void onViewSensitive(boolean success, SensitiveEn sensitiveEn) {
            if (success) {
                insecurePhoneNumber = sensitiveEn.sensitive;
            }
        }
    };

    /**
     * Starts only from an Activity context, since a result is expected; the number extra is left
     * out when null, while the skip flag is always set.
     */
    public static void launch(Context context, String bindNumber, boolean showIgnore) {
        if (context != null) {
            Intent intent = new Intent(context, BindPhoneNumberActivity.class);
            if (bindNumber != null) {
                intent.putExtra("bind_phone_number", bindNumber);
            }
            intent.putExtra("show_ignore", showIgnore);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_BIND_PHONE);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_phone_number);

        bindNumber = getIntent().getStringExtra("bind_phone_number");
        showIgnore = getIntent().getBooleanExtra("show_ignore", false);
        // Set before the dispatcher is registered, so isSameRequest never compares against a null
        // tag.
        requestTag = toString();

        appRuntime.registerObserver(managerListener);

        // A missing or empty number shows the entry screen: for example, "" goes to BIND, while
        // any non-empty value goes to UNBIND.
        showState(TextUtils.isEmpty(bindNumber) ? BindPhoneState.BIND : BindPhoneState.UNBIND);

        syncBindedPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appRuntime.unregisterObserver(managerListener);
    }

    private boolean isSameRequest(String tag) {
        // Because requestTag is the receiver, a reply with a null tag yields false instead of
        // throwing.
        return requestTag.equals(tag);
    }

    private void syncBindedPhone() {
        UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
        // The masked number comes back through onViewSensitive.
        requestManager.viewSensitiveInfoByType("binded_mobile_phone");
    }

    /**
     * Keeps the field and the persisted UserInfo2 profile in step; null clears the bound number.
     */
    private void saveBindPhone(String bindedPhone) {
        this.bindNumber = bindedPhone;
        UserInfo2 userInfo2 = UserInfo2.getInstance(this);
        userInfo2.setBinded_mobile_phone(bindNumber);
        UserInfo2.updateUserBean(userInfo2);
    }

    /**
     * Stored so onIdentify can send them again if the server asks for the identity check.
     */
    private void saveIdentifyInfo(String token, String code) {
        identifyToken = token;
        identifyCode = code;
    }

    private void showState(BindPhoneState target) {
        // Each fragment is created the first time its screen is shown and reused after that;
        // commitAllowingStateLoss lets a late reply still switch the screen after state is saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (target) {
            case BIND:
                if (bindPhoneFragment == null) {
                    // The skip flag is fixed when this fragment is first created.
                    bindPhoneFragment = BindPhoneFragment.newInstance(showIgnore);
                }
                transaction.replace(R.id.bind_content, bindPhoneFragment).commitAllowingStateLoss();
                setTitle(R.string.bind_phone_number);
                break;
            case SUC:
                if (bindPhoneSuccessFragment == null) {
                    bindPhoneSuccessFragment = new BindSuccessFragment2();
                }
                transaction.replace(R.id.bind_content, bindPhoneSuccessFragment).commitAllowingStateLoss();
                setTitle(getResources().getString(R.string.bind_success));
                // A main-looper handler opens the home page 1000 ms after the success screen is
                // shown.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        goMainPage();
                    }
                }, 1000);
                break;
            case UNBIND:
                if (unbindPhoneFragment == null) {
                    unbindPhoneFragment = new UnbindPhoneFragment();
                }
                transaction.replace(R.id.bind_content, unbindPhoneFragment).commitAllowingStateLoss();
                setTitle(getResources().getString(R.string.bind_phone_number));
                break;
            case VERIFICATION:
                if (verificationFragment == null) {
                    verificationFragment = new IdentifyNameFragment();
                }
                transaction.replace(R.id.bind_content, verificationFragment).commitAllowingStateLoss();
                setTitle(getResources().getString(R.string.identify_verification));
                break;
            case FAILED:
                if (failedFragment == null) {
                    failedFragment = new BindPhoneFailFragment();
                }
                transaction.replace(R.id.bind_content, failedFragment).commitAllowingStateLoss();
                setTitle(getResources().getString(R.string.bind_phone_fail));
                break;
        }
    }

    @Override
    public String getBindNumber() {
        return bindNumber == null ? "" : bindNumber;
    }

    @Override
    public String getInsecurePhoneNumber() {
        return StringUtils.isEmpty(insecurePhoneNumber) ? "" : insecurePhoneNumber;
    }

    public void goMainPage() {
        // Starts HomeActivity from currentActivity without finishing this activity.
        Intent intent = new Intent(currentActivity, HomeActivity.class);
        currentActivity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // With the skip flag set, back opens the home page instead of doing the default back
        // handling.
        if (showIgnore) {
            goMainPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBindPhoneNumberSuc() {
        // The success fragment's callback moves the flow to the unbind screen.
        showState(BindPhoneState.UNBIND);
    }

    @Override
    public void onSendCode(String phone) {
        UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
        // The result arrives in onValidateCodeSent under the same tag.
        requestManager.sendValidateCode(phone, requestTag);
    }

    @Override
    public void onIdentify(String name) {
        // Needs the values saved by an earlier onConfirmBind; without them the name is dropped and
        // nothing is sent.
        if (!TextUtils.isEmpty(identifyToken) && !TextUtils.isEmpty(identifyCode)) {
            UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
            requestManager.getPhoneBind(identifyToken, identifyCode, name, requestTag);
        }
    }

    @Override
    public void onConfirmBind(String vbc, String err) {
        // Saved before the request is sent, so they are already in place if a 10001 reply switches
        // to the verification screen.
        saveIdentifyInfo(vbc, err);
        UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
        requestManager.bindMobilePhone(vbc, err, requestTag);
    }

    @Override
    public void onConfirmUnBind(String vbc) {
        UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
        // The result arrives in onMobileUnbound; if it fails, the unbind screen stays.
        requestManager.unbindMobilePhone(vbc, requestTag);
    }

}
