/*
 * Lets the user write a reply to a Q&A answer or comment and post it. `launch` packs the question,
 * answer and comment ids and the replied-to user into a bundle, and `onResolveIntent` unpacks them
 * into fields. The send button checks for and blocks a repeat send, then checks length and
 * emptiness, builds a `QaComment` and hands it to the remote data manager. `commentCallback`
 * receives the result: on success it hides the keyboard and closes the screen, and on a refusal
 * that lists words it masks those words in the input. `committing` guards against double sends
 * between tap and response.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.lg.entity.QaComment;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.List;

import app.helper.LimitLengthTextWatcher;
import app.helper.OnFeedbackClickListener;

public class QaReplyActivity extends TitlebarActivity {

    /**
     * Used by both the typing watcher and the send check; the send check rejects a trimmed length
     * of 1000 or more, so at most 999 characters are posted.
     */
    public static final int    MAX_CONTENT_LENGTH         = 1000;

    public static final String EXTRA_DATA_ANSWER_ID = "EXTRA_DATA_ANSWER_ID";//回答
    public static final String EXTRA_DATA_COMMENT_ID = "EXTRA_DATA_COMMENT_ID";//评论
    public static final String EXTRA_COMMENT_USER_ID = "EXTRA_COMMENT_USER_ID";
    public static final String EXTRA_COMMENT_USER_NAME = "EXTRA_COMMENT_USER_NAME";
    public static final String EXTRA_DATA_QUESTION_ID = "EXTRA_DATA_QUESTION_ID";
    private EditText        mReplyEdit;
    private Context         mContext;

    long           answerId;
    long           commentId;
    long questionId;
    String         commentUserId;
    private String         commentUserName;
    /**
     * True from a validated send tap until `respPostQaCommentAdd` runs; each rejected tap clears
     * it again.
     */
    boolean                committing = false;

    /**
     * Ids travel as longs and user data as strings in one bundle, read back in `onResolveIntent`.
     */
    public static void launch(Context context, long questionId,long answerId,long commentId,String commentUserId,String commentUserName) {

        Intent intent = new Intent(context, QaReplyActivity.class);
        Bundle data = new Bundle();
        data.putLong(EXTRA_DATA_ANSWER_ID, answerId);
        data.putLong(EXTRA_DATA_COMMENT_ID, commentId);
        data.putLong(EXTRA_DATA_QUESTION_ID, questionId);
        data.putString(EXTRA_COMMENT_USER_ID, commentUserId);
        data.putString(EXTRA_COMMENT_USER_NAME, commentUserName);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_reply);
        // Registered before any send so the post response reaches `commentCallback`; removed in
        // `onDestroy`.
        appRuntime.registerObserver(commentCallback);
        mContext = this;

        initView();
        setupReplyInput();
    }

    //隐藏键盘
    public static void closeKeyboard(Context mContext, View mEditText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mEditText != null && mEditText.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private void initView() {

        setTitle(R.string.add_qa_comment);
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(1, R.string.cancel);
        setTitlebarText(2, R.string.send);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        // Always returns true, whether the tap is refused or a post is sent.
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // A second tap while a post is pending only shows a wait toast.
                if (committing) {
                    ToastUtil.showToast(mContext, R.string.committing_wait);
                    return true;
                }
                // Set before validation, so each early return below must clear it or sending would
                // stay blocked.
                committing = true;
                String content = mReplyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(QaReplyActivity.this.mContext, R.string.content_not_empty);
                    committing = false;
                    return true;
                }
                // Checks the trimmed text; for example 1000 characters after trimming is refused
                // with the limit toast.
                if (content.length() >= MAX_CONTENT_LENGTH) {
                    ToastUtil.showToast(mContext, mContext.getResources().getQuantityString(R.plurals.tip_input_limit_count, MAX_CONTENT_LENGTH, MAX_CONTENT_LENGTH));
                    committing = false;
                    return true;
                }
                // Progress is shown only once validation passes and is dismissed in the callback.
                showProgress();
                QaComment qaComment = new QaComment();
                qaComment.setContent(content);
                qaComment.setQa_answer_id(answerId);
                // The reply points at the answer, the comment and the user being answered; ids
                // missing from the bundle arrive as 0 and strings as null.
                qaComment.setReply_user_id(commentUserId);
                qaComment.setReply_comment_id(commentId);
                qaComment.setComment_name(commentUserName);
                qaComment.setQuestion_id(questionId);
                ((RemoteDataManager) appRuntime.getManager(3)).addComment(qaComment);
                return true;
            }
        });
        mReplyEdit = (EditText) findViewById(R.id.reply_edt);
    }

    private void setupReplyInput() {
        // Relies on `onResolveIntent` having set `commentUserName`, which fills the "reply to"
        // hint.
        mReplyEdit.setHint(getString(R.string.reply_to, commentUserName));
        mReplyEdit.addTextChangedListener(new LimitLengthTextWatcher(this, mReplyEdit, MAX_CONTENT_LENGTH));
        mReplyEdit.requestFocus();
    }

    @Override
    public void onDestroy() {
        appRuntime.unregisterObserver(commentCallback);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard for the reply field each time the screen resumes.
        PushWeiboActivity.showKeyboard(mReplyEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        Bundle args = intent.getExtras();

        // Missing keys give 0 for the ids and null for the strings.
        answerId = args.getLong(EXTRA_DATA_ANSWER_ID);

        commentId = args.getLong(EXTRA_DATA_COMMENT_ID);

        questionId = args.getLong(EXTRA_DATA_QUESTION_ID);

        commentUserId = args.getString(EXTRA_COMMENT_USER_ID);

        commentUserName = args.getString(EXTRA_COMMENT_USER_NAME);
    }

    ApiResponseRouter commentCallback = new ApiResponseRouter() {
        @Override
        public void respPostQaCommentAdd(boolean success, QaComment blogComment, BlogCommentResponse response) {
            // Progress is dismissed for every outcome, success or not.
            QaReplyActivity.this.dismissProgress();
            if (success) {
                QaReplyActivity.closeKeyboard(mContext, mReplyEdit);
                ToastUtil.showToast(QaReplyActivity.this, R.string.commit_success);
                finish();
            } else if(response != null) {
                List<String> nickyName = response.data;
                if(nickyName != null && nickyName.size() > 0){
                    // mask each rejected word with asterisks of the same length
                    String resp = mReplyEdit.getText().toString();
                    int size = response.data.size();
                    for(int i = 0; i < size; i++){
                        String target = response.data.get(i);
                        int length = target.length();
                        String replace = "";
                        for(int j = 0; j < length; j++){
                            replace += "*";
                        }
                        // replace matches each target as literal text. For example, "abc"
                        // in "xabcx" becomes "x***x".
                        resp = resp.replace(target, replace);
                    }
                    // The masked text replaces the input, so the user can edit it and send again.
                    mReplyEdit.setText(resp);
                } else if(TextUtils.isEmpty(response.message)) {
                    ToastUtil.showToast(mContext, R.string.commit_fail);
                }
            }
            // Cleared after every response so the send button works again.
            committing = false;
        }

    };

}
