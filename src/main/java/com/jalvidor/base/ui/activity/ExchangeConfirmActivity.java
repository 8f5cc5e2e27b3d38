/*
 * Shows an exchange confirmation filled from the exchange info passed in the intent and from the
 * user's bound phone and email, then sends a remark for one exchange record. launch stores the
 * info and the record id as extras, and onCreate reads them back under the same keys. The confirm
 * button checks the agreement box and the remark before it asks the user request manager to write
 * the description. The registered dispatcher closes the screen once the server reports success.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

/**
 * Confirms the delivery details of an exchanged material product: shows the exchange activity and
 * the user's bound phone and email, and sends the remark written for the exchange record.
 */
public class ExchangeConfirmActivity extends TitlebarActivity {
    private static final int MAX_REMARK_LENGTH = 200;

    private String recordId;
    private EditText remarkEdit;
    private CheckBox agreeCheckBox;

    private final ResponseDispatcher remarkListener = new ResponseDispatcher() {
        @Override
        public void onWriteDescription(boolean success) {
            // A failed write leaves the screen open with no message, so the user can send again.
            if (success) {
                ToastUtil.showToast(ExchangeConfirmActivity.this, R.string.commit_success);
                finish();
            }
        }
    };

    public static void launch(Context context, ExchangeInfoEn exchangeInfo, String recordId, int quantity) {
        Intent intent = new Intent(context, ExchangeConfirmActivity.class);
        // The cast selects the Parcelable overload of putExtra, which matches getParcelableExtra
        // in onCreate.
        intent.putExtra("exchange_info", (Parcelable) exchangeInfo);
        intent.putExtra("record_id", recordId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_collect);
        setTitle(R.string.info_confirm);
        recordId = getIntent().getStringExtra("record_id");
        ExchangeInfoEn info = getIntent().getParcelableExtra("exchange_info");
        if (info != null) {
            ((TextView) findViewById(R.id.tv_activity_time)).setText(getString(R.string.time_to, info.startTime, info.endTime));
            ((TextView) findViewById(R.id.tv_activity_info)).setText(info.introduction);
        }
        UserInfo2 user = UserInfo2.getInstance(this);
        ((TextView) findViewById(R.id.tv_bound_phone)).setText(TextUtils.isEmpty(user.getBinded_mobile_phone()) ? getString(R.string.not_bound) : user.getBinded_mobile_phone());
        ((TextView) findViewById(R.id.tv_bound_email)).setText(TextUtils.isEmpty(user.getBinded_email()) ? getString(R.string.not_bound) : user.getBinded_email());
        remarkEdit = findViewById(R.id.et_remark);
        agreeCheckBox = findViewById(R.id.cb_agree);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> submit());
        // Registered here and removed in onDestroy, so only a live screen receives write results.
        appRuntime.registerObserver(remarkListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(remarkListener);
    }

    private void submit() {
        String remark = remarkEdit.getText().toString().trim();
        // The agreement box is checked first. The remark is trimmed and must then hold 1 to 200
        // characters: spaces alone count as empty, and 201 characters get the same hint.
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.showToast(this, R.string.agree_check);
        } else if (TextUtils.isEmpty(remark) || remark.length() > MAX_REMARK_LENGTH) {
            ToastUtil.showToast(this, R.string.exchange_remark_hint);
        } else {
            ((UserRequestManager) appRuntime.getManager(1)).writeProductDescription(recordId, remark);
        }
    }
}
