/*
 * Asks for the login password before a forgotten gesture can be reset, hashing the input and
 * sending it for checking with the same identifier choice the gesture screen uses. A passing check
 * opens GestureActivity in reset mode and forwards type, account and tenant. This screen stays
 * open underneath and closes only when a CODE_GESTURE_FINISH event arrives over EventBus. EventBus
 * and accountObserver are both registered in onCreate and released in onDestroy, so replies are
 * handled even while GestureActivity is in front.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.event.Message2;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.runtime.ApiResponse;

import org.greenrobot.eventbus.Subscribe;

import app.helper.Md5Util;
import app.helper.PrefStore;

public class GestureForgetActivity extends TitlebarActivity implements View.OnClickListener {
    private EditText inputView;
    private Button nextButton;

    private String type;
    private String tenant = "", account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_forget_layout);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        account = getIntent().getStringExtra("account");
        tenant = getIntent().getStringExtra("tenand");
        initView();
        setTitle(R.string.gesture_forget);
        appRuntime.registerObserver(accountObserver);
    }

    private void initView() {
        inputView = (EditText) findViewById(R.id.et);
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, GestureForgetActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, GestureForgetActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void launch(Context context, String type, String account, String tenant) {
        Intent intent = new Intent(context, GestureForgetActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", account);
        intent.putExtra("tenand", tenant);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            String password = inputView.getText().toString();
            // Empty input stops here with a toast and nothing is sent.
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showLongToast(currentActivity, R.string.input_login_pwd);
                return;
            }
            UserInfo2 userInfo = UserInfo2.getInstance(currentActivity);
            int loginMode = PrefStore.getInstance().getInt("login_mode", 0);
            String tenantCode = PrefStore.getInstance().getString("tenantCode");
            UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
            String md5sum = Md5Util.md5String(password);
            // No type extra uses checkGesturePassword; otherwise the account comes from the intent
            // or, when absent, from the stored login mode: 0 or 4 pair account_code with "4",
            // other modes pair the insecure phone with "5".
            if (TextUtils.isEmpty(type)) {
                manager.checkGesturePassword(md5sum);
            } else {
                if (TextUtils.isEmpty(account)) {
                    if (loginMode != 0 && loginMode != 4) {
                        manager.checkPasswordWithLogin(md5sum, tenantCode, "5", userInfo.getInsecure_phone());
                    } else {
                        manager.checkPasswordWithLogin(md5sum, tenantCode, "4", userInfo.account_code);
                    }
                } else {
                    manager.checkPasswordWithLogin(md5sum, tenant, "4", account);
                }
            }
        }
    }

    public ResponseDispatcher accountObserver = new ResponseDispatcher() {
        @Override
        public void onCheckPassword(boolean success, ApiResponse<GestureSwitchEn> response) {
            if (success) {
                // A failed request or a false check_result does nothing, leaving the user on this
                // screen with no tip.
                if (response.data.check_result) {
                    // The launch overload matches which extras this screen received, so
                    // GestureActivity reads the same type, account and tenant.
                    if (TextUtils.isEmpty(type)) {
                        GestureActivity.launch(currentActivity, 0);
                    } else {
                        if (TextUtils.isEmpty(account)) {
                            GestureActivity.launch(currentActivity, 0, type);
                        } else {
                            GestureActivity.launch(currentActivity, 0, type, account, tenant);
                        }
                    }
                }
            }
        }


    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        this.appRuntime.unregisterObserver(accountObserver);

    }

    @Subscribe
    public void onEventMainThread(Message2 event) {
        // Only CODE_GESTURE_FINISH is acted on and its Boolean payload is ignored; any other code
        // falls through the switch.
        if (event != null) {
            switch (event.code) {
                case Message2.CODE_GESTURE_FINISH:
                    finish();
                    break;
            }
        }
    }
}
