/*
 * Runs the tenant user registration screen on Android. launch packs a tenant code, a post config
 * and a custom field form into the intent, and onResolveIntent reads them back. initView then adds
 * an input row for each custom field. The SMS code button starts a 59-second countdown on the UI
 * handler. The register button checks every input in a fixed order and hands the values to the
 * remote data manager. Send-code and register results arrive through two observers that onCreate
 * registers and onDestroy removes, while the supplier and select pickers report back through
 * onActivityResult, which updates supplierId and the field values.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.AuthObserver;
import app.remote.LoginManager;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CustomFieldForm;
import com.jalvidor.base.common.entity.CustomFieldForm.CustomField;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.ReviewSettingEn;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.PhoneValidator;

/**
 * Handles clicks for the send-code and register buttons itself; the other rows get their own
 * anonymous listeners.
 */
public class RegisterActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to read the chosen supplier label and its id.
     */
    public static final int GET_SUPPLIER = 10001;
    /**
     * Request code that onActivityResult matches for a select-type custom field's picker result.
     */
    public static final int GET_CHOUSE = 10002; // 下拉单选
    /**
     * Bundle keys for the serialized post config and custom field form; launch and onResolveIntent
     * must use the same keys.
     */
    public static final String TENANT_INFO = "tenant_info";
    public static final String FIELD_INFO = "field_info";

    private String tenantCode;
    private PostConfigEn tenantInfo;
    private CustomFieldForm fieldInfo;

    private RelativeLayout supplierLayout;
    private TextView supplierText;
    private EditText userNameEdit;
    private EditText accountNameEdit;
    private EditText phoneEdit;
    private EditText shortMsgEdit;
    private EditText pwdEdit;
    private EditText pwdConfirmEdit;
    private EditText noteEdit;
    private List<EditText> dynamicEdits;
    private List<TextView> dynamicTexts;
    private Button sendCodeButton;
    private Button registerButton;
    private CheckBox privacyCheckBox;
    private LinearLayout contentLayout;
    /**
     * Seconds shown on the send-code button; resetTimeCount puts it back to 59.
     */
    private int countdown = 59;
    /**
     * Id of the chosen supplier; 0 means none was chosen, and attemptRegister blocks submission on
     * 0 when the post config is open.
     */
    private int supplierId = 0;

    /**
     * Gets the outcome of the SMS code request; on failure it stops the countdown so the user can
     * ask again at once.
     */
    private AuthObserver sendCodeListener = new AuthObserver() {
        @Override
        public void onDynamicCodeResult(boolean connected) {
            if (connected) {
                ToastUtil.showToast(RegisterActivity.this, getString(R.string.dynamic_send_wait_receive));
            } else {
                resetTimeCount();
            }
        }
    };

    /**
     * Gets the registration result; the progress dialog is dismissed either way, but only success
     * leaves this screen.
     */
    private ApiResponseRouter registerListener = new ApiResponseRouter() {
        @Override
        public void respUserRegister(boolean isSuccess, ApiResponse<ReviewSettingEn> result) {
            dismissProgress();
            if (isSuccess) {
                boolean isFreeReview = result.data.freeReview;
                // freeReview from the response is passed to the result screen before this one
                // finishes.
                RegisterResultActivity.launch(RegisterActivity.this, isFreeReview);
                finish();
            }
        }
    };

    /**
     * Reads tenantInfo and fieldInfo, so both must already be resolved from the intent before this
     * runs.
     */
    private void initView() {
        setTitle(getString(R.string.register));
        supplierLayout = (RelativeLayout) findViewById(R.id.rl_supplier);
        supplierText = (TextView) findViewById(R.id.tv_supplier);
        accountNameEdit = (EditText) findViewById(R.id.et_account_name);
        userNameEdit = (EditText) findViewById(R.id.et_user_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        shortMsgEdit = (EditText) findViewById(R.id.et_short_msg);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        pwdConfirmEdit = (EditText) findViewById(R.id.et_pwd_confirm);
        noteEdit = (EditText) findViewById(R.id.et_note);
        sendCodeButton = (Button) findViewById(R.id.btn_send_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        privacyCheckBox = (CheckBox) findViewById(R.id.cb_privacy);
        TextView agreementText = (TextView) findViewById(R.id.tv_agreement);
        supplierLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        dynamicEdits = new ArrayList<>();
        dynamicTexts = new ArrayList<>();
        // Without a post config, the supplier row keeps its layout defaults and the remark hint is
        // not set.
        if (tenantInfo != null) {
            supplierText.setText(tenantInfo.postName);
            supplierLayout.setVisibility(tenantInfo.openPostConfig ? View.VISIBLE : View.GONE);
            supplierLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegisterSupplierActivity.launch(RegisterActivity.this, tenantInfo.postName, String.valueOf(supplierId), supplierText.getText().toString());
                }
            });
            // With an empty valueRemarks the hint is the generic prompt; otherwise valueRemarks is
            // appended to the remark label.
            String label = StringUtils.isEmpty(tenantInfo.valueRemarks) ? getString(R.string.input_register_info) : getString(R.string.register_remark) + tenantInfo.valueRemarks;
            noteEdit.setHint(label);
        }

        if (fieldInfo != null && fieldInfo.getDatas() != null) {
            EditText fieldEdit;
            TextView fieldText;
            // Each field becomes a tappable TextView if its type is "select" and an EditText
            // otherwise, tagged with its CustomField so later code can map the view back to the
            // field.
            for (final CustomField field : fieldInfo.getDatas()) {
                // Inserting at childCount minus 2 keeps the layout's last two children at the end,
                // so at least two children must already exist.
                int index = contentLayout.getChildCount();
                // getFieldType() is dereferenced directly, so each field needs a non-null type.
                if (field.getFieldType().equals("select")) {
                    fieldText = new TextView(new ContextThemeWrapper(this, R.style.textView_register));
                    fieldText.setTag(field);
                    if (!TextUtils.isEmpty(field.getName())) {
                        fieldText.setHint(field.getName());
                    }
                    fieldText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_register_note), null, getResources().getDrawable(R.drawable.arrow_right), null);
                    fieldText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    fieldText.setTextColor(getResources().getColor(R.color.z_3_c));
                    fieldText.setBackgroundColor(getResources().getColor(R.color.transparent));
                    // Not focusable in touch mode, so a tap runs the click listener to open the
                    // picker instead of focusing the text.
                    fieldText.setFocusableInTouchMode(false);
                    fieldText.setSingleLine(true);
                    fieldText.setEllipsize(TextUtils.TruncateAt.END);
                    contentLayout.addView(fieldText, index - 2);
                    dynamicTexts.add(fieldText);
                    fieldText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick()) {
                                return;
                            }
                            // Passes the field's current value as the preselected id: an empty
                            // value gives -1, and "7" gives 7.
                            RegisterChouseActivity.launch(currentActivity, field.getName(), field,
                                    TextUtils.isEmpty(field.getValue()) ? -1 : Integer.parseInt(field.getValue()));
                        }
                    });
                } else {
                    fieldEdit = new EditText(new ContextThemeWrapper(this, R.style.editText_register));
                    fieldEdit.setTag(field);
                    if (!TextUtils.isEmpty(field.getName())) {
                        fieldEdit.setHint(field.getName());
                    }
                    fieldEdit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_register_note), null, null, null);
                    fieldEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    fieldEdit.setTextColor(getResources().getColor(R.color.z_3_c));
                    fieldEdit.setBackgroundColor(getResources().getColor(R.color.transparent));
                    contentLayout.addView(fieldEdit, index - 2);
                    dynamicEdits.add(fieldEdit);
                }
                contentLayout.invalidate();
                // 添加分隔背景
                int index2 = contentLayout.getChildCount();
                ImageView imgView = new ImageView(new ContextThemeWrapper(this, R.style.line_1));
                imgView.setBackgroundResource(R.color.line_1_d);
                // The separator is one pixel high and spans the full width.
                contentLayout.addView(imgView, index2 - 2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }

    }

    /**
     * A null context is ignored and nothing starts.
     */
    public static void launch(Context context, String tenantCode, PostConfigEn tenantConfig, CustomFieldForm fieldInfo) {
        if (context != null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            Bundle b = new Bundle();
            // "Tenant_code" must match the key that onResolveIntent reads.
            b.putString("Tenant_code", tenantCode);
            b.putSerializable(TENANT_INFO, tenantConfig);
            b.putSerializable(FIELD_INFO, fieldInfo);
            intent.putExtra("Bundle", b);
            context.startActivity(intent);
        }
    }

    /**
     * Checks stop at the first failure: the supplier, then name, account, phone, phone format, SMS
     * code, password, matching confirmation, a remark if required, the custom fields and finally
     * the privacy checkbox. All text is trimmed first, so input made only of spaces counts as
     * empty.
     */
    private void attemptRegister() {
        String userName = userNameEdit.getText().toString().trim();
        String accountName = accountNameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String shortMsg = shortMsgEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        String pwdConfirm = pwdConfirmEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();

        // The supplier is required only when the post config has openPostConfig set.
        if (tenantInfo != null && tenantInfo.openPostConfig && supplierId == 0) {
            ToastUtil.showToast(this, getString(R.string.toast_register_provider) + tenantInfo.postName);
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(this, getString(R.string.identify_input_name));
            userNameEdit.requestFocus();
            return;
        } else if (TextUtils.isEmpty(accountName)) {
            ToastUtil.showToast(this, getString(R.string.please_input_user_name));
            accountNameEdit.requestFocus();
            return;
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number));
            phoneEdit.requestFocus();
            return;
        } else if (!PhoneValidator.isPhoneNumber(phone)) {
            ToastUtil.showToast(this, getString(R.string.phone_number_error_retry));
            phoneEdit.requestFocus();
            return;
        } else if (TextUtils.isEmpty(shortMsg)) {
            ToastUtil.showToast(this, getString(R.string.input_identify_code));
            shortMsgEdit.requestFocus();
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, getString(R.string.please_input_password));
            pwdEdit.requestFocus();
            return;
        } else if (!pwd.equals(pwdConfirm)) {
            ToastUtil.showToast(this, getString(R.string.twice_pwd_difference));
            return;
        } else if ((tenantInfo != null) && tenantInfo.showRemarks && StringUtils.isEmpty(note)) {
            ToastUtil.showToast(this, R.string.toast_enter_remark);
            return;
        }
        // Custom fields and their required check are checked only when a field form was passed
        // in; the privacy checkbox is checked with or without one.
        if (fieldInfo != null) {
            // 收集自定义字段的输入值
            if (dynamicEdits != null && dynamicEdits.size() > 0) {
                // Copies each EditText's trimmed text into every field in the form with the same
                // id, so the required check below sees the current input.
                for (EditText edit : dynamicEdits) {
                    if (edit.getTag() != null) {
                        try {
                            // A tag that is not a CustomField throws a ClassCastException, which
                            // is caught so that one bad view does not stop the other fields.
                            CustomField field = (CustomField) edit.getTag();
                            if (field != null) {
                                String fieldValue = edit.getText().toString().trim();
                                for (CustomField item : fieldInfo.getDatas()) {
                                    if (item.getId() == field.getId()) {
                                        if (!TextUtils.isEmpty(fieldValue)) {
                                            item.setValue(fieldValue);
                                        } else {
                                            // Clearing the text also clears any value stored
                                            // earlier, so a required field cannot pass with stale
                                            // input.
                                            item.setValue("");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // 遍历自定义字段
            if (fieldInfo != null && fieldInfo.datas != null) {
                // Select fields get their values only from onActivityResult, while text fields get
                // them from the loop above.
                for (CustomField item : fieldInfo.getDatas()) {
                    // Only isRequired equal to 1 makes a field mandatory, and the first empty
                    // required field stops submission.
                    if (item.getIsRequired() == 1 && TextUtils.isEmpty(item.getValue())) {
                        // Select fields use the choose-style prompt and text fields use the
                        // input-style prompt, each followed by the field name.
                        if (item.getFieldType().equals("select")) {
                            ToastUtil.showToast(currentActivity, getString(R.string.toast_register_provider) + item.getName());
                        } else {
                            ToastUtil.showToast(currentActivity, getString(R.string.please_input_tip) + item.getName());
                        }
                        return;
                    }
                }
            }

        }
        if (!privacyCheckBox.isChecked()) {
            ToastUtil.showToast(currentActivity, R.string.read_agree_policy);
            return;
        }
        // The progress dialog stays up until registerListener dismisses it.
        showProgress(getString(R.string.register_now));
        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
        // fieldInfo is sent with the values collected above, and supplierId is sent even when it
        // is still 0.
        dataManager.registerTenantUser(tenantCode, userName, accountName, phone, shortMsg, pwd, pwdConfirm, note, fieldInfo, supplierId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send_code) {
            requestSmsCode();
        } else if (id == R.id.btn_register) {
            attemptRegister();
        }
    }

    /**
     * Uses the same two phone checks as attemptRegister before asking for a code.
     */
    private void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number));
            phoneEdit.requestFocus();
            return;
        } else if (!PhoneValidator.isPhoneNumber(phone)) {
            ToastUtil.showToast(this, getString(R.string.phone_number_error_retry));
            phoneEdit.requestFocus();
            return;
        }
        if (!TextUtils.isEmpty(phone)) {
            LoginManager loginManager = (LoginManager) appRuntime.getManager(0);
            loginManager.sendVerifyCode(4, tenantCode, phone);
            // The button stays disabled until the countdown runs out or the send fails.
            sendCodeButton.setEnabled(false);
            // The first tick runs one second later, so the button shows the normal label for that
            // first second.
            ThreadPool.getUIHandler().postDelayed(countdownRunnable, 1000L);
        }
    }

    /**
     * Each tick shows the current count and then lowers it. Starting from 59, the button shows 59s
     * down to 1s, and the tick after that resets the button when countdown reaches 0.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            sendCodeButton.setText(countdown + "s");
            countdown--;
            if (countdown == 0) {
                resetTimeCount();
            } else {
                ThreadPool.getUIHandler().postDelayed(this, 1000L);
            }
        }
    };

    public void resetTimeCount() {
        // Removing the pending tick first stops a queued run from overwriting the restored label
        // or lowering the new count.
        ThreadPool.getUIHandler().removeCallbacks(countdownRunnable);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(R.string.send_identify_code));
        countdown = 59;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // Both observers must be registered before any request is sent, so their results are not
        // missed.
        appRuntime.registerObserver(sendCodeListener);
        appRuntime.registerObserver(registerListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observers registered in onCreate, so results that arrive after the
        // screen is gone are not delivered to it.
        appRuntime.unregisterObserver(sendCodeListener);
        appRuntime.unregisterObserver(registerListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Assumes the intent carries the "Bundle" extra that launch adds.
        Bundle b = intent.getBundleExtra("Bundle");
        tenantCode = b.getString("Tenant_code");
        tenantInfo = (PostConfigEn) b.getSerializable(TENANT_INFO);
        fieldInfo = (CustomFieldForm) b.getSerializable(FIELD_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String labelData;
        switch (requestCode) {
            case GET_SUPPLIER:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The label is shown even if the id cannot be parsed; in that case
                        // supplierId keeps its previous value.
                        labelData = data.getStringExtra("data");
                        try {
                            // The id arrives as a string extra, e.g. "12" gives 12, while null or
                            // non-numeric text throws and is caught.
                            supplierId = Integer.parseInt(data.getStringExtra("int_data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        supplierText.setText(labelData);
                    }
                }
                break;
            case GET_CHOUSE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        labelData = data.getStringExtra("data");
                        // Both ids default to -1 when the extras are missing.
                        int parentId = -1;
                        int itemId = -1;
                        try {
                            parentId = data.getIntExtra("parentId", -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            itemId = data.getIntExtra("int_data", -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Stores the chosen item id as text on the matching field, e.g. parentId 5
                        // and itemId 3 set field 5's value to "3", which is the value the required
                        // check reads.
                        for (int ii = 0; ii < fieldInfo.getDatas().size(); ii++) {
                            if (parentId == fieldInfo.getDatas().get(ii).getId()) {
                                fieldInfo.getDatas().get(ii).setValue(String.valueOf(itemId));
                            }
                        }

                        // Shows the chosen label on the TextView whose tagged field id equals
                        // parentId.
                        for (TextView view : dynamicTexts) {
                            if (view.getTag() != null) {
                                try {
                                    CustomField field = (CustomField) view.getTag();
                                    if (field != null) {
                                        if (parentId == field.getId()) {
                                            view.setText(labelData);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
