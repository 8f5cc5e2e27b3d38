/*
 * Sends the trimmed text from the feedback box to the server as text-type feedback and shows a
 * progress indicator until the registered dispatcher gets the answer. Success closes the screen.
 * Failure keeps it open with a message, so the text can be sent again.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

/**
 * Suggestion box: the user writes a text feedback and sends it; the screen closes once the server
 * has taken it. Sent feedback and its replies are listed in FeedbackHistoryActivity.
 */
public class FeedbackActivity extends TitlebarActivity {
    /**
     * The type sent with every submission; this screen sends only text feedback.
     */
    private static final String TYPE_TEXT = "text";

    private EditText contentEdit;

    private final ResponseDispatcher feedbackListener = new ResponseDispatcher() {
        @Override
        public void onFeedbackAdd(boolean success, MessageEn message) {
            // The progress is dismissed on either outcome, which matches the showProgress before
            // each request.
            dismissProgress();
            if (success) {
                ToastUtil.showToast(FeedbackActivity.this, R.string.commit_success);
                finish();
            } else {
                ToastUtil.showToast(FeedbackActivity.this, R.string.feedback_submit_failure);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feedback_title);
        contentEdit = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        appRuntime.registerObserver(feedbackListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(feedbackListener);
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // Text made only of spaces trims to empty and is rejected before any progress is shown.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.feedback_empty);
            return;
        }
        showProgress();
        ((UserRequestManager) appRuntime.getManager(1)).addUserFeedback(TYPE_TEXT, content);
    }
}
