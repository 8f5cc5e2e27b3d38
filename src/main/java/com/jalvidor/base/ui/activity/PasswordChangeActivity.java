/*
 * Runs a forced password-change screen that ends in a logout. onCreate registers three observers
 * on the inherited appRuntime and then asks the RemoteDataManager for the password rules. The
 * rules callback turns each displayed item with a known code into a hint row and switches on the
 * matching check. The confirm click checks the input and then either sends changePassword or flags
 * the rows that failed. A successful change shows a toast and logs out. The ignore link logs out
 * directly, and onDestroy unregisters the observers.
 */
package com.jalvidor.base.ui.activity;

import com.jalvidor.base.ui.entity.PasswordRulesConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.RulesAdapter;
import app.remote.ApiResponseRouter;
import app.remote.AuthObserver;
import app.remote.LoginManager;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.TipInfo;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.nd.cloudatlas.CloudAtlas;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;

public class PasswordChangeActivity extends TitlebarActivity {

    private TextView ignoreTextView;

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private View confirmButton;

    /**
     * Only these four codes are recognised in the rules response; an item with any other code adds
     * no row and enables no check.
     */
    private static String LENGTH_RULE_KEY = "length_pwd";
    private static String CAPITAL_RULE_KEY = "has_capital_rule_pwd";
    private static String NUMBER_RULE_KEY = "has_number_rule_pwd";
    private static String CHARACTER_RULE_KEY = "has_character_rule_pwd";

    /**
     * "-1" means no minimum length. Any other value is parsed with Integer.valueOf at click time;
     * for example "8" rejects a 7-character password.
     */
    private String lengthRule = "-1";  //密码长度规则
    private boolean capitalRuleEnabled;//是否启用大写字母规则
    private boolean numberRuleEnabled;//是否启用非纯数字规则
    private boolean characterRuleEnabled;//是否启用字符规则

    /**
     * Holds one hint row per displayed rule, in response order. The same list is handed to
     * ruleAdapter, so code edits it in place and then calls notifyDataSetChanged. A row's boolean
     * set to true marks that rule as failed.
     */
    private List<TipInfo> ruleItems = new ArrayList<>();
    private RulesAdapter ruleAdapter;

    private ListView rulesListView;

    /**
     * Fires after either logout path, the one after a successful change or the one from the ignore
     * link, and clears whatever progress dialog is showing.
     */
    private AuthObserver logoutListener = new AuthObserver() {

        @Override
        public void onLogoutResult(boolean success) {
            dismissProgress();
            CloudAtlas.onProfileSignOff();
        }
    };

    private ResponseDispatcher loginListener = new ResponseDispatcher() {

        @Override
        public void onLoginInfo(boolean success, UserInfo2 userInfo) {
            // Receives the result of fetchLoginInfo, which goMainPage starts.
            dismissProgress();
            if (success) {
                // Sends the user to phone binding only when the binding switch is on and the
                // cached user has no bound phone; otherwise it opens HomeActivity.
                if (((UserRequestManager) appRuntime.getManager(1)).bindMobilePhoneSwitch
                        && StringUtils.isEmpty(
                        UserInfo2.getInstance(PasswordChangeActivity.this).getBinded_mobile_phone())) {
                    BindPhoneNumberActivity.launch(PasswordChangeActivity.this, "", true);
                } else {
                    Intent intent = new Intent(currentActivity, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    currentActivity.startActivity(intent);
                }

            }
        }

        @Override
        public void onChangePass(boolean success) {
            //是否修改密码成功
            if (success) {
                // Replaces the request spinner with a logout spinner. logoutListener dismisses
                // that spinner when the logout finishes.
                ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.password_modify_success_then_login));
                dismissProgress();
                showProgress(getString(R.string.logouting));
                ((LoginManager) appRuntime.getManager(0)).logout(appRuntime, false);
                ((UserRequestManager) appRuntime.getManager(1)).removeObserver(loginListener);
            } else {
                dismissProgress();
            }

        }
    };

    /**
     * Handles the response to the loadPasswordRules request started in onCreate.
     */
    private ApiResponseRouter rulesConfigListener = new ApiResponseRouter() {
        @Override
        public void respPswRulesConfig(boolean b, ApiResponse<PasswordRulesConfig> response) {
            if (b && response != null) {
                List<PasswordRulesConfig.ConfigItem> ret = response.data.getConfigs();

                if (ret != null && ret.size() > 0) {
                    for (int i = 0; i < ret.size(); i++) {
                        TipInfo tipInfo = new TipInfo();
                        // Every row starts unflagged; only a failed confirm attempt sets it to
                        // true.
                        tipInfo.setBoolean(false);

                        // Items whose display_status is false are skipped entirely, so their rule
                        // is neither shown nor checked.
                        if (ret.get(i).getDisplay_status()) {
                            if (ret.get(i).getCode().equals(LENGTH_RULE_KEY)) {
                                // Keeps the raw string value for the length check. It also goes
                                // into the tip text, so "8" yields the length tip formatted with
                                // 8.
                                lengthRule = ret.get(i).getValues();
                                tipInfo.setTip(
                                        String.format(currentActivity.getString(R.string.psw_length_pwd_tips), lengthRule));
                                ruleItems.add(tipInfo);
                            } else if (ret.get(i).getCode().equals(CAPITAL_RULE_KEY)) {
                                capitalRuleEnabled = true;
                                tipInfo.setTip(currentActivity.getString(R.string.psw_has_capital_rule_pwd));
                                ruleItems.add(tipInfo);
                            } else if (ret.get(i).getCode().equals(NUMBER_RULE_KEY)) {
                                numberRuleEnabled = true;
                                tipInfo.setTip(currentActivity.getString(R.string.psw_number_rule_pwd));
                                ruleItems.add(tipInfo);
                            } else if (ret.get(i).getCode().equals(CHARACTER_RULE_KEY)) {
                                characterRuleEnabled = true;
                                tipInfo.setTip(currentActivity.getString(R.string.psw_has_character_rule_pwd));
                                ruleItems.add(tipInfo);
                            }
                        }

                    }

                    // A single refresh after all rows are added.
                    ruleAdapter.notifyDataSetChanged();

                }

            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the soft keyboard before any toast or progress dialog appears.
            BaseActivity.closeInputMethod(PasswordChangeActivity.this);
            int id = v.getId();
            UserRequestManager userRequestManger = (UserRequestManager) appRuntime.getManager(1);

            if (id == R.id.password_layout_btn) {
                //判断旧密码，新密码，确认密码
                String oldPassword = oldPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String newPasswordConfirm = confirmPasswordEdit.getText().toString().trim();
                // The checks run in order and the first one that fails shows its toast and stops.
                // For example, an empty confirm field is reported before any mismatch.
                if (TextUtils.isEmpty(oldPassword)) {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.please_input_old_password));
                } else if (TextUtils.isEmpty(newPassword)) {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.input_new_pwd));
                } else if (TextUtils.isEmpty(newPasswordConfirm)) {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.input_new_pwd_repeat));
                } else if (!newPassword.equals(newPasswordConfirm)) {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.password_twice_not_same));
                } else if (oldPassword.equals(newPassword)) {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.password_same_with_old));
                } else {
                    // With no displayed rules, the local field checks are the only checks and the
                    // request goes straight out.
                    if (ruleItems.size() == 0 || ruleItems == null) {
                        showProgress(currentActivity.getString(R.string.requesting_data));
                        userRequestManger.changePassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
                    } else {
                        // Clears the flags from the previous attempt so only the current failures
                        // get highlighted.
                        for (int i = 0; i < ruleItems.size(); i++) {
                            ruleItems.get(i).setBoolean(false);
                        }
                        // Each rule passes when it is disabled or satisfied, and every rule must
                        // pass. The confirm value equals the new password at this point. Example:
                        // lengthRule "8" with "Abc1234" (7 chars) fails here.
                        if ((lengthRule.equals("-1") || (newPasswordConfirm.length() >= Integer.valueOf(lengthRule)))
                                && (!capitalRuleEnabled || StringUtils.isAcronym(newPasswordConfirm))
                                && (!numberRuleEnabled || (!StringUtils.isNumeric(newPasswordConfirm)
                                && StringUtils.isDigit(newPasswordConfirm)))
                                && (!characterRuleEnabled || StringUtils.inputJudge(newPasswordConfirm))) {
                            showProgress(currentActivity.getString(R.string.requesting_data));
                            userRequestManger.changePassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
                        } else {
                            // Rows carry no rule code, so each failing rule finds its row by
                            // searching the tip text for that rule's string.
                            if ((!lengthRule.equals("-1") && newPasswordConfirm.length() < Integer
                                    .valueOf(lengthRule))) {
                                for (int i = 0; i < ruleItems.size(); i++) {
                                    if (ruleItems.get(i).getTip().indexOf(String.format(
                                            currentActivity.getString(R.string.psw_length_pwd_tips), lengthRule)) != -1) {
                                        ruleItems.get(i).setBoolean(true);
                                    }
                                }
                            }
                            if (capitalRuleEnabled && !StringUtils.isAcronym(newPasswordConfirm)) {
                                for (int i = 0; i < ruleItems.size(); i++) {
                                    if (ruleItems.get(i).getTip().indexOf(
                                            currentActivity.getString(R.string.psw_has_capital_rule_pwd)) != -1) {
                                        ruleItems.get(i).setBoolean(true);
                                    }
                                }
                            }
                            // The exact negation of the number condition above, so this row is
                            // flagged precisely when that clause failed.
                            if (numberRuleEnabled && (StringUtils.isNumeric(newPasswordConfirm) || !StringUtils.isDigit(newPasswordConfirm))) {
                                for (int i = 0; i < ruleItems.size(); i++) {
                                    if (ruleItems.get(i).getTip()
                                            .indexOf(currentActivity.getString(R.string.psw_number_rule_pwd)) != -1) {
                                        ruleItems.get(i).setBoolean(true);
                                    }
                                }
                            }
                            if (characterRuleEnabled && !StringUtils.inputJudge(newPasswordConfirm)) {
                                for (int i = 0; i < ruleItems.size(); i++) {
                                    if (ruleItems.get(i).getTip().indexOf(
                                            currentActivity.getString(R.string.psw_has_character_rule_pwd)) != -1) {
                                        ruleItems.get(i).setBoolean(true);
                                    }
                                }
                            }
                            // One long toast covers all failures. The refresh then redraws the
                            // flagged rows.
                            ToastUtil.showLongToast(currentActivity,
                                    currentActivity.getString(R.string.psw_rule_toast_tips));
                            ruleAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (id == R.id.tvIgnore) {
                // This local appRuntime hides the inherited field and is fetched from the
                // application instead.
                AppRuntime2 appRuntime = (AppRuntime2) BaseApplication.getInstance().getAppRuntime();
                ((LoginManager) appRuntime.getManager(0)).logout(appRuntime, false);
            }
        }
    };

    /**
     * Binds the adapter to ruleItems before the rules request is made in onCreate, so the callback
     * only has to add rows and refresh.
     */
    private void initView() {
        oldPasswordEdit = (EditText) findViewById(R.id.password_layout_old_ET);
        newPasswordEdit = (EditText) findViewById(R.id.password_layout_newPW_ET);
        confirmPasswordEdit = (EditText) findViewById(R.id.password_layout_confirmPW_ET);
        ignoreTextView = (TextView) findViewById(R.id.tvIgnore);
        ignoreTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rulesListView = (ListView) findViewById(R.id.rv_list);
        confirmButton = findViewById(R.id.password_layout_btn);
        confirmButton.setOnClickListener(clickListener);
        ignoreTextView.setOnClickListener(clickListener);
        ruleAdapter = new RulesAdapter(currentActivity, ruleItems);
        rulesListView.setAdapter(ruleAdapter);
    }

    /**
     * NEW_TASK lets a non-Activity context start this screen. SINGLE_TOP avoids stacking a second
     * copy on top of itself.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PasswordChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Back does nothing, so the screen can only be left through a password change or the ignore
     * link.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * When online, it shows a loading dialog and fetches login info, which
     * loginListener.onLoginInfo handles. When offline, it hands this activity to
     * appRuntime.enterOfflineMode.
     */
    public void goMainPage() {
        showProgress(getString(R.string.xlistview_header_hint_loading));
        if (NetworkUtil.isNetworkConnected(currentActivity)) {
            UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
            userRequestManager.fetchLoginInfo();
        } else {
            appRuntime.enterOfflineMode(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_layout);
        setTitle(R.string.change_origin_pwd);
        // The title bar's left button is hidden, which matches the disabled back key.
        leftButton.setVisibility(View.INVISIBLE);
        initView();

        // The observers are registered before loadPasswordRules so the rules response has a
        // listener.
        appRuntime.registerObserver(logoutListener);
        appRuntime.registerObserver(loginListener);
        appRuntime.registerObserver(rulesConfigListener);

        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.loadPasswordRules();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same three observers that onCreate registered.
        appRuntime.unregisterObserver(logoutListener);
        appRuntime.unregisterObserver(loginListener);
        appRuntime.unregisterObserver(rulesConfigListener);
    }
}
