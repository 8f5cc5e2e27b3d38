/*
 * Lists the reward rules of one kind, either coin rules built from a CreditRewardConfig or credit
 * rules built from a list of CreditRuleEn, as inflated rows added to contentLayout. onCreate
 * registers dataCallback with appRuntime, then either rebuilds rows from data already restored or
 * calls requestData. The replies to requestData arrive asynchronously in dataCallback, which sets
 * the rows and the state of the empty container (loading, normal, no data or retry). Each row's
 * detail text is the rule's description followed by amounts highlighted by highlightText. The
 * callback stays registered until onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CreditRewardConfig;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.CreditRuleEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;

import app.runtime.ApiResponse;

/**
 * Shows either coin reward rules or credit rules, chosen by the type that launch() puts in the
 * Intent before the activity starts. The fetched data is kept across recreation through onSaveData
 * and onRestoreData, so a restored instance can skip the request.
 */
public class RewardRuleActivity extends TitlebarActivity {

    /**
     * Read from the launching Intent in onCreate, so each instance keeps its own type, also when
     * it is recreated.
     */
    private int rewardType;
    /**
     * Any value other than TYPE_COIN is treated as credit by initView, requestData and
     * onRestoreData, but onCreate and onSaveData reuse or save data only for exactly TYPE_CREDIT.
     */
    public static final int TYPE_COIN = 0;
    public static final int TYPE_CREDIT = 1;
    /**
     * Receives one inflated row per shown rule; rows are appended to whatever it already holds.
     */
    private LinearLayout contentLayout;
    /**
     * Shows the loading, no-data or retry state over the content; its retry action calls
     * requestData.
     */
    private EmptyEmbeddedContainer emptyContainer;
    private LayoutInflater inflater;
    /**
     * Last coin config received or restored; onSaveData keeps it so a recreated instance can
     * rebuild rows without a request.
     */
    private CreditRewardConfig rewardData;

    /**
     * Last credit rule list received or restored; a successful reply with null data leaves the
     * previous value in place.
     */
    private ArrayList<CreditRuleEn> creditRuleList;

    /**
     * Receives the replies to requestData; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private ResponseDispatcher dataCallback = new ResponseDispatcher() {

        @Override
        public void onStimulateRules(boolean success, CreditRewardConfig data) {

            // A successful reply with null data ends in the no-data state, and a failed one shows
            // the retry state.
            if (success) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                rewardData = data;
                if (rewardData != null) {
                    addRewardRules(rewardData);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onCreditRules(boolean success, ApiResponse<CreditRuleData> response) {
            if (success) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                CreditRuleData data = response.data;

                if (data!=null){
                    // Cast to ArrayList because the field and putParcelableArrayList in onSaveData
                    // need that type.
                    creditRuleList = (ArrayList<CreditRuleEn>) data.getCredit_rule_list();
                }
                // An empty list is treated like missing data and shows the no-data state.
                if (creditRuleList != null && creditRuleList.size() > 0) {
                    addCreditRules(creditRuleList);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    private void initView() {
        if (rewardType == TYPE_COIN) {
            setTitle(R.string.coin_reward_rule);
        } else {
            setTitle(R.string.credit_reward_rule);
        }
        contentLayout = (LinearLayout) findViewById(R.id.tl_content);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestData();
            }
        });
    }

    /**
     * A null context does nothing. The type is put in the Intent so that onCreate in the new
     * instance reads the requested type.
     */
    public static void launch(Context context, int type) {
        if (context != null) {
            Intent i = new Intent(context, RewardRuleActivity.class);
            i.putExtra("reward_type", type);
            context.startActivity(i);
        }
    }

    /**
     * Adds one row for each rule that is non-null and has a positive credit, gold or experience
     * amount; all other rules are skipped. An empty name or description leaves that cell text as
     * inflated, and the amounts are appended after it.
     */
    private void addCreditRules(ArrayList<CreditRuleEn> creditRuleList) {

        for (int pos = 0; pos < creditRuleList.size(); pos++) {
            CreditRuleEn an = creditRuleList.get(pos);

            if (an != null && (an.getCredit() > 0 || an.getGold() > 0 || an.getExp() > 0)) {
                View view = inflater.inflate(R.layout.act_reward_rule_cell, null);
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                TextView detail = (TextView) view.findViewById(R.id.tv_detail);

                if (!TextUtils.isEmpty(an.getRule_name())) {
                    name.setText(an.getRule_name());
                }

                if (!TextUtils.isEmpty(an.getRule_description())) {
                    // The trailing wide space separates the description from the amounts appended
                    // below.
                    detail.setText(an.getRule_description() + "　");
                }

                double minCreditNum = an.getCredit();
                // Credit may be fractional, so the decimal form is shown only when there is a
                // fraction: 2.5 shows as "2.5", but 3.0 shows as "3" rather than "3.0".
                int credit = (int) minCreditNum;

                if (an.getCredit() > 0) {
                    detail.append(getString(R.string.most_text_reward));
                    if (minCreditNum > credit) {
                        detail.append(highlightText(String.valueOf(minCreditNum)));
                    } else {
                        detail.append(highlightText(String.valueOf(credit)));
                    }
                    // The two trailing spaces separate this amount from any gold or experience
                    // that follows.
                    detail.append(getString(R.string.text_credit) + "  ");
                }

                if (an.getGold() > 0) {
                    detail.append(highlightText(String.valueOf(an.getGold())));
                    detail.append(getString(R.string.text_gold) + "  ");
                }

                if (an.getExp() > 0) {
                    detail.append(highlightText(String.valueOf(an.getExp())));
                    detail.append(getString(R.string.experience));
                }
                contentLayout.addView(view);
            }
        }
    }

    /**
     * Puts the container in the loading state, then asks the user manager for the rule kind; the
     * outcome arrives later in dataCallback, which replaces the loading state.
     */
    private void requestData() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
        if (rewardType == TYPE_COIN) {
            manager.listStimulateRules();
        } else {
            manager.listCreditRules();
        }
    }

    /**
     * Builds one coin rule row: the name, then the description followed by each positive amount in
     * the order credit, lottery, gold, experience, each number highlighted and followed by its
     * unit text. Callers pass non-null data.
     */
    private void addRewardRow(String name, String description, CreditRewardConfig.CreditReward data) {
        View view = inflater.inflate(R.layout.act_reward_rule_cell, null);
        TextView uiName = (TextView) view.findViewById(R.id.tv_name);
        TextView uiDetail = (TextView) view.findViewById(R.id.tv_detail);
        uiName.setText(name);
        uiDetail.setText(description);
        // Same whole-number rule as for credit rules: 4.0 shows as "4" and 4.25 as "4.25".
        if (data.credit > 0) {
            int credit = (int) data.credit;
            if (data.credit > credit) {
                uiDetail.append(highlightText(String.valueOf(data.credit)));
            } else {
                uiDetail.append(highlightText(String.valueOf(credit)));
            }
            uiDetail.append(getString(R.string.text_credit));
        }
        if (data.lottery > 0) {
            uiDetail.append(highlightText(String.valueOf(data.lottery)));
            uiDetail.append(getString(R.string.lucky_count));
        }

        if (data.gold > 0) {
            uiDetail.append(highlightText(String.valueOf(data.gold)));
            uiDetail.append(getString(R.string.text_gold));
        }

        if (data.exp > 0) {
            uiDetail.append(highlightText(String.valueOf(data.exp)));
            uiDetail.append(getString(R.string.experience));
        }
        contentLayout.addView(view);
    }

    /**
     * Colors the whole value with a fixed opaque color; an empty or null value is shown as "0".
     * The exclusive-exclusive flag keeps the span from growing when text is inserted at its edges.
     */
    private SpannableString highlightText(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        SpannableString bonus = new SpannableString(value);
        bonus.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bonus;
    }

    /**
     * Skips null entries and entries whose hasReward() is false, so only rules with a reward get a
     * row.
     */
    private void addRewardIfPresent(CreditRewardConfig.CreditReward data, String name, String description) {
        if (data != null && data.hasReward()) {
            addRewardRow(name, description, data);
        }
    }

    /**
     * Adds coin rule rows in a fixed order, each entry paired with its name and description
     * strings; data must not be null, which both callers check.
     */
    private void addRewardRules(CreditRewardConfig data) {
        addRewardIfPresent(data.upgrade, this.getString(R.string.upgrade),
                this.getString(R.string.text_reward));
        addRewardIfPresent(data.signin, this.getString(R.string.sign_daily),
                this.getString(R.string.text_reward));
        addRewardIfPresent(data.signin_all, this.getString(R.string.sign_every_time),
                this.getString(R.string.sign_every_time_reward));
        addRewardIfPresent(data.birthday_bless, this.getString(R.string.birthday_bless),
                this.getString(R.string.birthday_bless_reward));
        addRewardIfPresent(data.birthday_welfare, this.getString(R.string.birthday_welfare),
                this.getString(R.string.birthday_welfare_reward));
        addRewardIfPresent(data.entry_anniversary, this.getString(R.string.anniversary),
                this.getString(R.string.anniversary_reward));
        addRewardIfPresent(data.course_pass, this.getString(R.string.course_reward),
                this.getString(R.string.course_reward_text));
        addRewardIfPresent(data.exam_pass, this.getString(R.string.exam_pass_reward),
                this.getString(R.string.text_reward));
        addRewardIfPresent(data.train_pass, this.getString(R.string.train_pass_reward),
                this.getString(R.string.text_reward));
        addRewardIfPresent(data.course_evaluation, this.getString(R.string.comment_reward),
                this.getString(R.string.comment_reward_text));
        addRewardIfPresent(data.question_first, this.getString(R.string.first_issue),
                this.getString(R.string.first_issue_reward));
        addRewardIfPresent(data.question_answer_first, this.getString(R.string.first_answer),
                this.getString(R.string.first_answer_text));
        addRewardIfPresent(data.question_like_first, this.getString(R.string.first_like),
                this.getString(R.string.first_like_text));
        addRewardIfPresent(data.question_first_every_day, this.getString(R.string.qa_issue),
                this.getString(R.string.qa_issue_text));
        addRewardIfPresent(data.question_answer_first_every_day, this.getString(R.string.qa_answer),
                this.getString(R.string.qa_answer_reward));
        addRewardIfPresent(data.question_like_first_every_day, this.getString(R.string.qa_like),
                this.getString(R.string.qa_like_reward));
        addRewardIfPresent(data.blog_first_every_day, this.getString(R.string.weibo_push),
                this.getString(R.string.weibo_push_text));
        addRewardIfPresent(data.blog_comment_first_every_day, this.getString(R.string.weibo_comment),
                this.getString(R.string.weibo_comment_reward));
        addRewardIfPresent(data.blog_like_first_every_day, this.getString(R.string.weibo_like),
                this.getString(R.string.weibo_like_reward));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because onRestoreData and onSaveData branch on it. If a
        // restore has filled rewardData or creditRuleList by the check below, rows are rebuilt
        // from it and no request is sent.
        rewardType = getIntent().getIntExtra("reward_type", TYPE_COIN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reward_rule_layout);
        // Registered before requestData is called below, so its reply has a receiver.
        appRuntime.registerObserver(dataCallback);
        // The row builders use the inflater, so it is set before any rows are added below.
        inflater = this.getLayoutInflater();
        initView();
        if (rewardType == TYPE_COIN && rewardData != null) {
            addRewardRules(rewardData);
        } else if (rewardType == TYPE_CREDIT && creditRuleList != null) {
            addCreditRules(creditRuleList);
        } else {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataCallback);
    }

    @Override
    protected void onRestoreData(Bundle bundle) {

        // Fills only the field that matches rewardType; a missing key leaves that field null.
        if (rewardType == TYPE_COIN) {
            rewardData = (CreditRewardConfig) bundle.getSerializable("data");
        } else {
            creditRuleList = bundle.getParcelableArrayList("Credit_data");
        }
    }

    @Override
    protected void onSaveData(Bundle bundle) {

        // Saves a field only when it is non-null, under the same keys that onRestoreData reads; a
        // type that is neither coin nor credit saves nothing.
        if (rewardType == TYPE_COIN) {
            if (rewardData != null) {
                bundle.putSerializable("data", rewardData);
            }
        } else if (rewardType == TYPE_CREDIT) {
            if (creditRuleList != null) {
                bundle.putParcelableArrayList("Credit_data", creditRuleList);
            }

        }
    }
}
