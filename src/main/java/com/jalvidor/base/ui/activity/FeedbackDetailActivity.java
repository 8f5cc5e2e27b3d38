/*
 * Shows one past feedback entry, passed in as a Parcelable extra, with its content, handling
 * state, time and a reply section. launch is the entry point. onResolveIntent stores the extra in
 * feedback, and initData fills the views from it once onCreate has set the layout and title.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.ms.R;

/**
 * desc   : 意见反馈 历史详情
 */
public class FeedbackDetailActivity extends TitlebarActivity {

    public static final String FEEDBACK_INFO = "FeedbackInfo";

    private FeedbackEn feedback;

    /**
     * When feedback is null nothing happens, so the screen never opens without an entry to show.
     * The cast selects the Parcelable overload of putExtra.
     */
    public static void launch(Context context, FeedbackEn feedback) {
        if (feedback != null) {
            Intent intent = new Intent(context, FeedbackDetailActivity.class);
            intent.putExtra(FEEDBACK_INFO, (Parcelable) feedback);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_detail);

        setTitle(R.string.feedback_detail_title);

        initData();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // This is the only place feedback is assigned, and initData reads its fields without a
        // null check.
        feedback = intent.getParcelableExtra(FEEDBACK_INFO);
    }

    public void initData() {
        TextView feedbackTv = (TextView) findViewById(R.id.feedback_detail_item_content);
        feedbackTv.setText(feedback.user_feedback_content);

        TextView status = (TextView) findViewById(R.id.feedback_detail_item_status);
        // Only the exact string "1" gets the handled text and gray badge. Null, empty or any other
        // value falls to the not-handled style.
        if ("1".equals(feedback.user_feedback_state)) {
            status.setText(getString(R.string.already_deal));
            status.setTextColor(0xFF8D8D8D);
            status.setBackgroundResource(R.drawable.icon_btn_bg_gray);
        } else {
            status.setText(getString(R.string.not_deal));
            status.setTextColor(0xFFFFFFFF);
            status.setBackgroundResource(R.drawable.icon_btn_bg_blue);
        }

        TextView timeTv = (TextView) findViewById(R.id.feedback_detail_item_time);
        timeTv.setText(feedback.user_feedback_time);

        // The reply block is made visible whether or not a reply exists, so an unanswered entry
        // shows empty reply fields.
        findViewById(R.id.reply_info).setVisibility(View.VISIBLE);

        TextView replyPersonnel = (TextView) findViewById(R.id.feedback_detail_reply_personnel);
        // The replier's name is shown with a trailing full-width colon only when it is non-empty;
        // otherwise the view keeps its layout text.
        if (!TextUtils.isEmpty(feedback.user_feedback_reply_man)) {
            replyPersonnel.setText(feedback.user_feedback_reply_man + "：");
        }

        TextView replyContent = (TextView) findViewById(R.id.feedback_detail_reply_content);
        replyContent.setText(feedback.user_feedback_reply);

        TextView replyTime = (TextView) findViewById(R.id.feedback_detail_reply_time);
        replyTime.setText(feedback.user_feedback_reply_time);
    }
}
