/*
 * Lets the user write a comment on an article and submit it from the title bar's right button.
 * articleId comes from the launching intent or from saved state. submitComment validates the text
 * and calls addComment, and the reply arrives in responseListener, registered in onCreate and
 * removed in onDestroy. On success for this article, the screen returns RESULT_OK to the caller
 * and closes.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.helper.OnFeedbackClickListener;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

/**
 * 创建评论
 */
public class NoticeCommentCreateActivity extends TitlebarActivity {

    public static final String KEY_ARTICLE_ID = "article_id";
    private EditText commentInput;
    private String articleId;

    private void initView() {
        commentInput = (EditText) findViewById(R.id.et_comment_add);

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.report);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                submitComment();
                return true;
            }
        });
    }

    public static void launcherForResult(Activity context, String articleId, int requestCode) {
        Intent intent = new Intent(context, NoticeCommentCreateActivity.class);
        intent.putExtra(KEY_ARTICLE_ID, articleId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The trimmed text must be non-empty and at most 1000 characters; for example, 1001 characters
     * after trimming are rejected with a toast and nothing is sent.
     */
    private void submitComment() {
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, getString(R.string.please_input_comment_content));
            return;
        }
        int commentMaxLen = 1000;
        if (content.length() > commentMaxLen) {
            ToastUtil.showToast(this, getString(R.string.input_comment_content_less_retry));
            return;
        }
        // The submit button is disabled while the request is pending, so repeated taps cannot send
        // the comment twice; a reply that is not a success for this article re-enables it.
        findViewById(R.id.title_right_rl).setEnabled(false);

        ((UserRequestManager) appRuntime.getManager(1)).addComment(articleId, content);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_create);
        setTitle(R.string.notice_comment);
        appRuntime.registerObserver(responseListener);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);

    }

    private ResponseDispatcher responseListener = new ResponseDispatcher() {
        @Override
        public void onCommentAdd(boolean success, String articleId) {

            // A reply for another article id also falls to the else branch, where it only
            // re-enables the button.
            if (success && articleId.equals(NoticeCommentCreateActivity.this.articleId)) {
                ToastUtil.showToast(NoticeCommentCreateActivity.this, getString(R.string.input_comment_success));
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                findViewById(R.id.title_right_rl).setEnabled(true);
            }
        }
    };

    @Override
    protected void onResolveIntent(Intent intent) {
        articleId = intent.getStringExtra(KEY_ARTICLE_ID);

    }

    @Override
    protected void onRestoreData(Bundle data) {
        // Restored with "" as the default when no id was saved.
        articleId = data.getString(KEY_ARTICLE_ID, "");
    }

    @Override
    protected void onSaveData(Bundle data) {
        // Saved so articleId survives recreation; onRestoreData reads it back under the same key.
        data.putString(KEY_ARTICLE_ID, articleId);
    }

}
