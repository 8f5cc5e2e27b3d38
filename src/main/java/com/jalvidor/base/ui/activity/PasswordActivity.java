/*
 * Changes the user's password after checking the input against password rules loaded from the
 * server. onCreate registers three observers and then requests the rules. The rules response fills
 * the tip list shown in the ListView and sets the rule flags. On submit, the three fields are
 * checked locally and then against the rules, marking each failing tip; only when all pass is the
 * change sent through UserRequestManager. A successful change replaces the progress message and
 * calls register on the LoginManager, and the logout-result observer dismisses that progress; all
 * three observers are unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import com.jalvidor.base.ui.entity.PasswordRulesConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.AuthObserver;
import app.remote.LoginManager;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import app.adapter.RulesAdapter;

import com.jalvidor.base.common.entity.TipInfo;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

public class PasswordActivity extends TitlebarActivity{
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private View submitButton;
    /**
     * These rule codes are compared with each config's code in respPswRulesConfig.
     */
    private static String LENGTH_RULE_KEY = "length_pwd";//密码长度至少n位
    private static String CAPITAL_RULE_KEY = "has_capital_rule_pwd";//包含大写英文字母
    private static String NUMBER_RULE_KEY = "has_number_rule_pwd";//是否含纯数字
    private static String CHARACTER_RULE_KEY = "has_character_rule_pwd";//是否包含特殊字符，除英文、数字、下划线、中横线外
    private LinearLayout ruleTipLayout;
    /**
     * Stays "-1" when no displayed length rule arrives, which turns the length check off;
     * otherwise it holds the minimum length as text.
     */
    private String lengthRuleValue = "-1";//密码长度至少n位
    /**
     * These three flags start false and are only ever set to true, by the rules response.
     */
    private boolean requireCapital;//是否包含大写字母
    private boolean requireNumber;//是否含纯数字
    private boolean requireCharacter;//是否包含特殊字符，除英文、数字、下划线、中横线外
    private RulesAdapter ruleAdapter;
    private ListView ruleList;
    /**
     * Shared by the rules response, which appends tips, the submit check, which marks failing
     * tips, and the adapter that shows them.
     */
    private List<TipInfo> ruleItems = new ArrayList<>();
    /**
     * Dismisses the progress shown after a successful password change once the logout result
     * arrives.
     */
    private AuthObserver progressCallback = new AuthObserver() {
        @Override
        public void onLogoutResult(boolean result) {
            dismissProgress();
        }
    };

    private ResponseDispatcher passwordModifyCallback = new ResponseDispatcher() {
        @Override
        public void onChangePass(boolean result) {
            // On success, a toast appears and the progress dialog is replaced with a logging-out
            // message before register is called; progressCallback dismisses that progress. On
            // failure, only the progress is dismissed, with no toast here.
            if (result) {
                ToastUtil.showToast(currentActivity,currentActivity.getString(R.string.password_modify_succsee));

                dismissProgress();
                showProgress(getString(R.string.logouting));
                LoginManager loginManager = (LoginManager) appRuntime.getManager(0);
                loginManager.register();
            } else {
                dismissProgress();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_layout);
        setTitle(R.string.change_pwd);
        initView();
        // The observers are registered before the rules request, so its response is received.
        appRuntime.registerObserver(progressCallback);
        appRuntime.registerObserver(passwordModifyCallback);
        appRuntime.registerObserver(pswRulesCallback);

        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.loadPasswordRules();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(progressCallback);
        appRuntime.unregisterObserver(passwordModifyCallback);
        appRuntime.unregisterObserver(pswRulesCallback);
    }


    private void initView() {
        oldPasswordEdit = (EditText) findViewById(R.id.password_layout_old_ET);
        newPasswordEdit = (EditText) findViewById(R.id.password_layout_newPW_ET);
        confirmPasswordEdit = (EditText) findViewById(R.id.password_layout_confirmPW_ET);
        TextView hintText = findViewById(R.id.hint);
        ruleTipLayout = findViewById(R.id.ll_tip);
        submitButton = findViewById(R.id.password_layout_btn);
        submitButton.setOnClickListener(submitClickListener);
        ruleList = findViewById(R.id.rv_list);
        findViewById(R.id.tvIgnore).setVisibility(View.GONE);
        // The adapter holds this same ruleItems list, so changes to it show after
        // notifyDataSetChanged.
        ruleAdapter = new RulesAdapter(currentActivity, ruleItems);
        ruleList.setAdapter(ruleAdapter);
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The keyboard is closed first; the checks below run only for the submit button and
            // stop at the first failure, each with its own toast.
            closeInputMethod(PasswordActivity.this);
            if (v == submitButton) {
                // The checks use trimmed text, while the change request sends the text as typed.
                String oldPassword = oldPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String reNewPassword = confirmPasswordEdit.getText().toString().trim();

                if (TextUtils.isEmpty(oldPassword)) {
                    ToastUtil.showToast(currentActivity,currentActivity.getString(R.string.please_input_old_password));
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtil.showToast(currentActivity,currentActivity.getString(R.string.input_new_pwd));
                    return;
                }
                if (TextUtils.isEmpty(reNewPassword)) {
                    ToastUtil.showToast(currentActivity,currentActivity.getString(R.string.input_new_pwd_repeat));
                    return;
                }
                if (!newPassword.equals(reNewPassword)) {
                    ToastUtil.showToast(currentActivity,currentActivity.getString(R.string.password_twice_not_same));
                    return;
                }
                if (oldPassword.equals(newPassword)) {
                    ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.password_same_with_old));
                    return;
                }

                // 重置规则提示状态
                for (int i = 0; i < ruleItems.size(); i++) {
                    ruleItems.get(i).setBoolean(false);
                }

                // With no rules loaded, the change is requested right away.
                if (ruleItems.size() == 0 || ruleItems == null) {
                    showProgress(currentActivity.getString(R.string.requesting_data));
                    String oldpassword = oldPasswordEdit.getText().toString();
                    String newpassword = newPasswordEdit.getText().toString();
                    UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
                    requestManager.changePassword(oldpassword, newpassword);
                } else if (!lengthRuleValue.equals("-1") && reNewPassword.length() < Integer.valueOf(lengthRuleValue)
                        || requireCapital && !StringUtils.isAcronym(reNewPassword) ||
                        requireNumber && (StringUtils.isNumeric(reNewPassword) ||
                        !StringUtils.isDigit(reNewPassword)) || requireCharacter && !StringUtils.inputJudge(reNewPassword)) {

                    // The branch above is entered when any one rule fails, since && binds tighter
                    // than ||. Each block here repeats one of those tests and marks the tip
                    // containing that rule's text. For example, with a length value of "8", a
                    // 6-character password marks the tip built from psw_length_pwd_tips with "8".
                    if (!lengthRuleValue.equals("-1") && reNewPassword.length() < Integer.valueOf(lengthRuleValue)) {
                        for (int i = 0; i < ruleItems.size(); i++) {
                            // The match works only because respPswRulesConfig built the tip from
                            // this same formatted string.
                            if (ruleItems.get(i).getTip().indexOf(String.format(currentActivity.getString(R.string.psw_length_pwd_tips), lengthRuleValue)) != -1) {
                                ruleItems.get(i).setBoolean(true);
                            }
                        }

                    }

                    if (requireCapital && !StringUtils.isAcronym(reNewPassword)) {
                        for (int i = 0; i < ruleItems.size(); i++) {
                            if (ruleItems.get(i).getTip().indexOf(currentActivity.getString(R.string.psw_has_capital_rule_pwd)) != -1) {
                                ruleItems.get(i).setBoolean(true);
                            }
                        }
                    }
                    // The number rule fails when StringUtils.isNumeric is true or
                    // StringUtils.isDigit is false for the password.
                    if (requireNumber && (StringUtils.isNumeric(reNewPassword) || !StringUtils.isDigit(reNewPassword))) {
                        for (int i = 0; i < ruleItems.size(); i++) {
                            if (ruleItems.get(i).getTip().indexOf(currentActivity.getString(R.string.psw_number_rule_pwd)) != -1) {
                                ruleItems.get(i).setBoolean(true);
                            }
                        }
                    }

                    if (requireCharacter && !StringUtils.inputJudge(reNewPassword)) {
                        for (int i = 0; i < ruleItems.size(); i++) {
                            if (ruleItems.get(i).getTip().indexOf(currentActivity.getString(R.string.psw_has_character_rule_pwd)) != -1) {
                                ruleItems.get(i).setBoolean(true);
                            }
                        }
                    }

                    // A single toast covers all failures; the list redraws with the marked tips,
                    // and no request is sent.
                    ToastUtil.showLongToast(currentActivity, currentActivity.getString(R.string.psw_rule_toast_tips));

                    ruleAdapter.notifyDataSetChanged();
                } else {
                    // All rules passed, so the untrimmed texts are sent.
                    showProgress(currentActivity.getString(R.string.requesting_data));
                    String oldpassword = oldPasswordEdit.getText().toString();
                    String newpassword = newPasswordEdit.getText().toString();
                    UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
                    requestManager.changePassword(oldpassword, newpassword);
                }

            }
        }

    };

    /**
     * The context is used directly, so callers must pass a non-null one.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context, PasswordActivity.class));
    }

    /**
     * Turns the server's password config into rule flags and tip rows.
     */
    private ApiResponseRouter pswRulesCallback = new ApiResponseRouter() {

        @Override
        public void respPswRulesConfig(boolean result, ApiResponse<PasswordRulesConfig> response) {
            // response.data is used directly once the response is non-null.
            if (result && response != null) {
                List<PasswordRulesConfig.ConfigItem> configs = response.data.getConfigs();
                if (configs != null && configs.size() > 0) {
                    for (int i = 0; i < configs.size(); i++) {
                        // A TipInfo is created for every config, but only displayed configs with
                        // one of the four known codes are added, so hidden or unknown rules
                        // neither show a tip nor get checked.
                        TipInfo tipInfo = new TipInfo();
                        tipInfo.setBoolean(false);
                        if (configs.get(i).getDisplay_status()) {
                            if (configs.get(i).getCode().equals(LENGTH_RULE_KEY)) {//密码长度至少n位
                                // If several displayed length configs arrive, the last one wins;
                                // its value text is placed into the tip.
                                lengthRuleValue = configs.get(i).getValues();
                                tipInfo.setTip(String.format(currentActivity.getString(R.string.psw_length_pwd_tips), lengthRuleValue));
                                ruleItems.add(tipInfo);
                            } else if (configs.get(i).getCode().equals(CAPITAL_RULE_KEY)) {//包含大写英文字母
                                requireCapital = true;
                                tipInfo.setTip(currentActivity.getString(R.string.psw_has_capital_rule_pwd));
                                ruleItems.add(tipInfo);

                            } else if (configs.get(i).getCode().equals(NUMBER_RULE_KEY)) {//是否含纯数字
                                requireNumber = true;
                                tipInfo.setTip(currentActivity.getString(R.string.psw_number_rule_pwd));
                                ruleItems.add(tipInfo);
                            } else if (configs.get(i).getCode().equals(CHARACTER_RULE_KEY)) {//是否包含特殊字符，除英文、数字、下划线、中横线外
                                requireCharacter = true;
                                tipInfo.setTip(currentActivity.getString(R.string.psw_has_character_rule_pwd));
                                ruleItems.add(tipInfo);
                            }
                        }

                    }

                    // The tip area is shown only when at least one rule was added; a failed or
                    // empty response leaves its visibility unchanged.
                    ruleAdapter.notifyDataSetChanged();
                    if (ruleItems != null && ruleItems.size() > 0) {
                        ruleTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        ruleTipLayout.setVisibility(View.GONE);
                    }

                }
            }
        }
    };

}
