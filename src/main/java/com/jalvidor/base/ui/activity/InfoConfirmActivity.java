/*
 * Shows the start and end time and description of one activity and the user's bound phone and
 * email, then submits a remark of at most 200 characters together with the sign passed in the
 * launching Intent. onCreate binds the views, reads the extras, requests login info and the
 * activity list, and then attaches the listeners. Replies arrive through a ResponseDispatcher that
 * is registered with appRuntime here and unregistered in onDestroy. A successful submit closes the
 * screen, and Back or the titlebar button asks through a dialog before leaving.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.CommentSign;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.entity.ActivityInfo2;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class InfoConfirmActivity extends TitlebarActivity {
    private TextView activityTimeView; // 活动时间文本框
    private TextView activityInfoView; // 活动信息文本框
    private TextView boundPhoneView; // 绑定手机文本框
    private TextView boundEmailView; // 绑定邮箱文本框
    private EditText remarkEdit; // 备注输入框
    private TextView wordRemainView; // 文字数目计数
    private CheckBox agreeCheckBox; // 同意勾选框
    private Button confirmButton; // 确定按钮
    private UserRequestManager infoManager;
    private int activityId; // 活动id
    private String sign; // 签名
    private ResponseDispatcher infoListener;

    private void loadUserInfo() {

        // The user id comes from the UserInfo2 singleton and is used only to request that user's
        // activity list.
        final String user_id = UserInfo2.getInstance(InfoConfirmActivity.this).user_id;
        infoManager.fetchLoginInfo();
        infoManager.getLotteryActivities(user_id);

        // One dispatcher handles three replies: the comment submit, the activity list and the
        // login info.
        infoListener = new ResponseDispatcher() {
            @Override
            public void onLotteryComment(boolean succeed) {
                if (succeed) {
                    ToastUtil.showToast(InfoConfirmActivity.this, R.string.commit_success);
                    finish();
                }
            }

            // 获取活动列表
            @Override
            public void onLotteryActivities(boolean succeed, List<ActivityInfo2> activityInfos) {
                // A failed response or a null list leaves the views as they are.
                if (!succeed || activityInfos == null) {
                    return;
                }
                Map<Integer, ActivityInfo2> activityInfoMap = new HashMap<Integer, ActivityInfo2>();
                for (ActivityInfo2 activity : activityInfos) {
                    activityInfoMap.put(activity.activity_id, activity);
                }
                // The map is keyed by activity_id, so when ids repeat the last one wins. If
                // activityId is not in the list, the views are left as they are.
                if (activityInfoMap.get(activityId) == null) {
                    return;
                }
                // These fields, and the description below, come from the entry whose id matches
                // the activityId read from the Intent.
                String begin_date = activityInfoMap.get(activityId).begin_date;
                String end_date = activityInfoMap.get(activityId).end_date;

                String showInfo = activityInfoMap.get(activityId).activity_info;
                // A null or empty description is replaced by the no_activity_info string.
                activityInfoView.setText(StringUtils.isEmpty(showInfo) ? getString(R.string.no_activity_info) : activityInfoMap.get(activityId).activity_info);

                activityTimeView.setText(String.format(getString(R.string.time_to), begin_date, end_date));
                // Each date is cut just before its last colon, so "x 10:15:30" becomes "x 10:15".
                // Each date therefore needs at least one colon.
                activityTimeView.setText(String.format(getString(R.string.time_to), begin_date.substring(0, begin_date.lastIndexOf(":")), end_date.substring(0, end_date
                        .lastIndexOf(":"))));
            }

            @Override
            public void onLoginInfo(boolean succeed, UserInfo2 userInfo) {
                // An empty phone number or email is shown as the not_bound string instead of a
                // blank.
                boundPhoneView.setText(StringUtils.isEmpty(userInfo.getBinded_mobile_phone()) ? getString(R.string.not_bound) : userInfo.getBinded_mobile_phone());
                boundEmailView.setText(StringUtils.isEmpty(userInfo.getBinded_email()) ? getString(R.string.not_bound) : userInfo.getBinded_email());
            }
        };
        // From here on, replies from appRuntime reach this dispatcher until onDestroy removes it.
        appRuntime.registerObserver(infoListener);
    }

    /**
     * initData must run before loadUserInfo, because loadUserInfo needs infoManager and the reply
     * handler compares against activityId.
     */
    private void setup() {
        initData();
        loadUserInfo();
    }

    private void initData() {
        // activityId is 0 if the extra is missing, and sign is then null.
        activityId = getIntent().getIntExtra("activity_id", 0);
        sign = getIntent().getStringExtra("sign");
        infoManager = (UserRequestManager) appRuntime.getManager(1);
    }

    private void initView() {
        activityTimeView = (TextView) findViewById(R.id.tv_activity_time);
        activityInfoView = (TextView) findViewById(R.id.tv_activity_info);
        boundPhoneView = (TextView) findViewById(R.id.tv_bound_phone);
        boundEmailView = (TextView) findViewById(R.id.tv_bound_email);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        wordRemainView = (TextView) findViewById(R.id.tv_word_remain);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * Puts the two extras under the keys that initData reads back.
     */
    public static void launch(Context mContext, int activityId, String sign) {

        Intent it = new Intent();
        it.setClass(mContext, InfoConfirmActivity.class);
        it.putExtra("activity_id", activityId);
        it.putExtra("sign", sign);
        mContext.startActivity(it);
    }

    /**
     * The positive button closes the screen without submitting. The negative button has no
     * listener of its own.
     */
    private void showGiveUpDialog() {
        new MessageDialog.Builder(InfoConfirmActivity.this).setMessage(getString(R.string.give_up_info)).setPositiveButton(getString(R.string.give_up), new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog, View v) {
                finish();
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void bindListeners() {
        // The titlebar button shows the same give-up dialog as Back. The handler returns true.
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                showGiveUpDialog();
                return true;
            }
        });
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against 200, for example 185/200. At 201 or
                // more it turns red, but typing is not blocked.
                final int MAX_LENGTH = 200; // 最大字符数目
                int length = s.toString().length();
                wordRemainView.setText(getResources().getString(R.string.remark_word_remain, length, MAX_LENGTH));
                wordRemainView.setTextColor(remarkEdit.getText().toString().length() > MAX_LENGTH ? getResources().getColor(R.color.red) : getResources().getColor(R.color.z_2_a));
            }
        });
        // The checkbox only swaps the button background. The button can still be clicked, so
        // onClick checks the box again.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmButton.setBackgroundResource(isChecked ? R.drawable.btn_blue_big : R.drawable.btn_disable_big);
            }
        });
        // The checks run in order: agreement first, then the 200-character limit, and only then
        // the submit. Its result comes back in onLotteryComment.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int MAX_CONTENT_WORD_COUNT = 200; // 最大字符数目
                if (!agreeCheckBox.isChecked()) {
                    ToastUtil.showToast(InfoConfirmActivity.this, R.string.agree_check);
                } else if (remarkEdit.getText().toString().length() > MAX_CONTENT_WORD_COUNT) {
                    ToastUtil.showToast(InfoConfirmActivity.this, getString(R.string.hint_weibo_content_limit, MAX_CONTENT_WORD_COUNT));
                } else {
                    infoManager.addLotteryRecordComment(new CommentSign(remarkEdit.getText().toString(), sign));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        showGiveUpDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up the views that the reply handlers
        // and listeners use.
        setContentView(R.layout.activity_info_collect);
        setTitle(R.string.info_confirm);
        initView();
        setup();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the dispatcher so that replies arriving after this point no longer touch the
        // destroyed views.
        appRuntime.unregisterObserver(infoListener);
    }
}
