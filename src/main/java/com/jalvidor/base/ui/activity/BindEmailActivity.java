/*
 * Runs a one-screen email binding flow by swapping four fragments in a single container as server
 * replies arrive. Launching with an existing address opens the unbind screen, and launching
 * without one opens the address entry screen. The fragments call the delegate methods, which send
 * requests through the user request manager, and the registered dispatcher moves the screen
 * forward. A bind goes from entry to confirmation, then success, then unbind, and a successful
 * unbind returns to entry. The dispatcher is registered in onCreate and removed in onDestroy, and
 * the masked address is fetched at start and again after each successful bind.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.SensitiveEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.fragment.BindEmailFragment;
import com.jalvidor.base.ui.fragment.BindEmailFreshFragment;
import com.jalvidor.base.ui.fragment.BindSuccessFragment;
import com.jalvidor.base.ui.fragment.UnbindEmailFragment;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

/**
 * 类说明：绑定邮箱
 */
public class BindEmailActivity extends TitlebarActivity implements BindEmailFragment.BindEmailDelegate,
        BindEmailFreshFragment.BindEmailFreshDelegate, BindSuccessFragment.BindSuccessListener, UnbindEmailFragment.UnbindEmailDelegate {
    /**
     * Request code that launch passes to startActivityForResult, so the caller can match the
     * result in onActivityResult.
     */
    public final static int REQUEST_BIND_EMAIL = 1002; //请求绑定邮箱

    /**
     * Screens the container can show; showState maps each value to one fragment and one title.
     */
    private enum BindEmailState {BIND, FRESH, SUC, UNBIND}

    /**
     * Confirmed bound address; null means none is bound, and getBindEmail returns an empty string
     * in that case.
     */
    private String bindEmail = null;    //绑定邮箱
    /**
     * Masked address from the sensitive-info lookup; it stays null until onViewSensitive reports
     * success.
     */
    private String insecureEmail;

    /**
     * Address submitted in onBindEmail while confirmation is pending; a successful unbind clears
     * it.
     */
    private String bindingEmail = null; //正在绑定的邮箱

    /**
     * Each fragment is created the first time its screen is shown and reused after that, so
     * revisiting a screen shows the same instance.
     */
    private BindEmailFragment inputEmailFragment = null;
    private BindEmailFreshFragment freshEmailFragment = null;
    private BindSuccessFragment bindEmailSuccessFragment = null;
    private UnbindEmailFragment unbindEmailFragment = null;

    private BindEmailState state;

    /**
     * Receives user request replies while the activity is registered; each handler moves the flow
     * forward only on success.
     */
    private ResponseDispatcher managerListener = new ResponseDispatcher() {
        @Override
        public void onEmailBindRequested(boolean success) {
            // On success the confirmation screen is shown and the entry form is reset so it starts
            // empty if shown again; on failure only the form's state is reset so the user can
            // retry.
            if (success) {
                showState(BindEmailState.FRESH);
                if (inputEmailFragment != null) {
                    inputEmailFragment.reset();
                }
            } else {
                if (inputEmailFragment != null) {
                    inputEmailFragment.resetState();
                }
            }
        }

        @Override
        public void onEmailBindResult(boolean success, String email) {
            // A success that comes with an empty address is ignored, and the confirmation screen
            // stays in place.
            if (success && !TextUtils.isEmpty(email)) {
                saveBindEmail(email);
                showState(BindEmailState.SUC);
            }
        }

        @Override
        public void onViewSensitive(boolean success, SensitiveEn sensitiveEn) {
            if (success) {
                // A failed lookup keeps whatever masked value was stored before.
                insecureEmail = sensitiveEn.sensitive;
            }
        }

        @Override
        public void onEmailUnbound(boolean success) {
            if (success) {
                // Clears both the stored address and the pending one so the entry screen starts
                // with nothing.
                saveBindEmail(null);
                bindingEmail = null;
                showState(BindEmailState.BIND);
            }
        }
    };

    /**
     * Opens the screen only from an Activity context, because a result is expected; a null or
     * non-Activity context starts nothing. A null address leaves out the extra, and onCreate then
     * chooses the entry screen.
     */
    public static void launch(Context context, String bindEmail) {
        if (context != null) {
            Intent intent = new Intent(context, BindEmailActivity.class);
            if (bindEmail != null) {
                intent.putExtra("bind_email", bindEmail);
            }
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_BIND_EMAIL);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_email);

        // Registered before syncBindedEmail sends its request, so that request's reply can reach
        // onViewSensitive.
        appRuntime.registerObserver(managerListener);

        bindEmail = getIntent().getStringExtra("bind_email");
        // A missing extra shows the entry screen; any value that is present, even an empty one,
        // shows the unbind screen.
        showState(bindEmail == null ? BindEmailState.BIND : BindEmailState.UNBIND);

        syncBindedEmail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the dispatcher from calling into this activity after it is destroyed.
        appRuntime.unregisterObserver(managerListener);
    }

    private void syncBindedEmail() {
        // Asks for the masked bound address; the reply is delivered to onViewSensitive.
        UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
        requestManager.viewSensitiveInfoByType("binded_email");
    }

    /**
     * Updates the field and the persisted UserInfo2 profile together; null records that no address
     * is bound.
     */
    private void saveBindEmail(String bindedEmail) {
        this.bindEmail = bindedEmail;
        UserInfo2 userInfo2 = UserInfo2.getInstance(this);
        userInfo2.setBinded_email(bindEmail);
        UserInfo2.updateUserBean(userInfo2);
    }

    /**
     * 状态管理
     */
    private void showState(BindEmailState target) {

        // Skips fragment transactions once the activity is ending, since there is no screen left
        // to update.
        if (destroyed || isFinishing()) {
            return;
        }

        // Set before the transaction so onBackPressed always sees the latest target screen.
        this.state = target;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (target) {
            case BIND:
                if (inputEmailFragment == null) {
                    inputEmailFragment = new BindEmailFragment();
                }
                // commitAllowingStateLoss lets a reply that arrives after state is saved still
                // switch the screen instead of throwing.
                transaction.replace(R.id.bind_content, inputEmailFragment).commitAllowingStateLoss();
                setTitle(R.string.input_email_title);
                break;
            case FRESH:
                if (freshEmailFragment == null) {
                    freshEmailFragment = new BindEmailFreshFragment();
                }
                transaction.replace(R.id.bind_content, freshEmailFragment).commitAllowingStateLoss();
                setTitle(R.string.bind_email_confirm);
                break;
            case SUC:
                if (bindEmailSuccessFragment == null) {
                    bindEmailSuccessFragment = new BindSuccessFragment();
                }
                transaction.replace(R.id.bind_content, bindEmailSuccessFragment).commitAllowingStateLoss();
                setTitle(R.string.bind_success);
                break;
            case UNBIND:
                if (unbindEmailFragment == null) {
                    unbindEmailFragment = new UnbindEmailFragment();
                }
                transaction.replace(R.id.bind_content, unbindEmailFragment).commitAllowingStateLoss();
                setTitle(R.string.bind_email);
                break;
        }
    }

    @Override
    public String getBindEmail() {
        // Returns an empty string rather than null, so fragments can use the value directly.
        return bindEmail == null ? "" : bindEmail;
    }

    @Override
    public String getBindingEmail() {
        return bindingEmail == null ? "" : bindingEmail;
    }

    @Override
    public String getInsecureEmail() {
        return StringUtils.isEmpty(insecureEmail) ? "" : insecureEmail;
    }

    @Override
    public void onBackPressed() {
        // On the confirmation screen, back closes the activity outright.
        if (state == BindEmailState.FRESH) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBindEmail(String email, String password) {
        // Kept so the confirmation screen can read the address being bound through
        // getBindingEmail.
        this.bindingEmail = email;

        UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
        requestManager.bindEmail(email, password);
    }

    @Override
    public void onBindFreshEmail() {
        UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
        // Asks whether the bind was confirmed; a positive answer arrives in onEmailBindResult.
        requestManager.getBindEmailResult();
    }

    @Override
    public void onBindEmailSuc() {
        // Refetches the masked form after switching to the unbind screen, because a new address
        // has just been stored.
        showState(BindEmailState.UNBIND);
        syncBindedEmail();
    }

    @Override
    public void onUnbindEmail(String password) {
        UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
        // The outcome arrives in onEmailUnbound; if it fails, the unbind screen stays.
        requestManager.unbindEmail(password);
    }
}
