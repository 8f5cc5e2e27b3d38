/*
 * Shows a screen where the user writes a reply and sends it to the server. initView sets the
 * length limit, the title bar and a live character counter. The send handler checks the text and
 * calls RemoteDataManager.replyEvaluation. Results come back asynchronously to three observers,
 * which onCreate registers and onDestroy unregisters. On success the activity sets RESULT_OK and
 * finishes; on failure it masks rejected words in place. A contact picker inserts and removes
 * "@name" mentions, and a speak-forbid check runs at startup and can grey the send item and show a
 * dialog.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentReceiver;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class CommentReplyActivity extends TitlebarActivity implements View.OnClickListener {

    public static final int TYPE_REPLY_DETAIL = 1;
    public static final int TYPE_REPLY_COMMENT = 2;
    public static final int TYPE_MOMENT_MSG = 3;

    public static final int TYPE_REPLY_DETAIL_at_ADAPTER = 4;

    public static final int TYPE_REPLY_TOPIC_DETAIL = 5;
    public static final int TYPE_REPLY_TOPIC_COMMENT = 6;

    /**
     * Keys for the extras written by both launch overloads and read back in onResolveIntent; the
     * key strings, not the constant names, are what must match between writer and reader.
     */
    public static final String EXTRA_DATA_BLOGID = "EXTRA_DATA_BLOGID";
    public static final String EXTRA_DATA_AUTHORID = "EXTRA_DATA_AUTHORID";
    public static final String EXTRA_DATA_COMMENTID = "EXTRA_DATA_AUTHORNAME";
    public static final String EXTRA_COMMENTUSERID = "EXTRA_ISREPLY";
    public static final String EXTRA_MICROBLOG_DATA = "EXTRA_MICROBLOG_DATA";
    public static final String EXTRA_COMMENT_USER_NAME = "EXTRA_COMMENT_USER_NAME";

    /**
     * Starts true and is cleared in onDestroy, so it stays true until the activity is destroyed.
     */
    public boolean mIsShow = true;

    /**
     * Set just after a request is sent and cleared by the result callbacks; while true, the send
     * handler ignores taps, so one request is in flight at a time.
     */
    boolean isSubmitting = false;
    long blogId;
    private String replyToUserName;
    private EditText replyEditText;
    private ImageView chooseContactView;
    private Context context;

    ArrayList<ContactEn> selectedContacts;
    ArrayList<String> mentionUserIds;
    /**
     * 140 when a MomentEn extra is present, otherwise 1000; both the counter and the send check
     * use it.
     */
    private int maxLength;


    /**
     * Reacts only when the request succeeded, status equals "1" and the status belongs to the
     * signed-in user; every other response is ignored.
     */
    private ResponseDispatcher forbidStateListener = new ResponseDispatcher() {


        @Override
        public void onSpeakForbidStatus(boolean success, UserForbidStatus forbidStatus) {
            if (success && null != forbidStatus) {
                if (forbidStatus.status.equals("1")) {
                    if (UserInfo2.getInstance(CommentReplyActivity.this).user_id.equals(forbidStatus.userId)) {
                        // Only recolours send item 2 of the title bar; the dialog then shows the
                        // forbid time from the forbid_until format, followed by the reason.
                        setTitlebarTextColorStateList(2, R.color.gray);
                        MessageDialog dialog = MessageDialog.showWithButtons(context, null,
                                String.format(getString(R.string.forbid_until), forbidStatus.forbidTime)
                                        + "\n" + getString(R.string.forbidden_push_content) + forbidStatus.reason,
                                getResources().getString(R.string.okay),
                                new MessageDialog.DialogClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View view) {
                                    }
                                }, null, null);
                        dialog.show();
                    }
                }
            }
        }
    };


    /**
     * Clears isSubmitting before anything else, so a failed send re-enables the send button. After
     * a failure, a non-empty word list leads to masking; an empty list with an empty message shows
     * the generic failure toast; a non-empty message shows nothing here.
     */
    private MomentResponseObserver commentResultListener = new MomentResponseObserver() {

        @Override
        public void onCommentAdded(boolean success, MomentEn moment, BlogCommentResponse blogCommentResponse) {
            isSubmitting = false;
            dismissProgress();
            if (success) {
                closeKeyboard(context,replyEditText);
                setResult(RESULT_OK);
                ToastUtil.showToast(CommentReplyActivity.this, R.string.commit_success);
                finish();
            } else if (blogCommentResponse != null) {
                List<String> sensitiveword = blogCommentResponse.data;
                if (sensitiveword != null && sensitiveword.size() > 0) {
                    // Mask every rejected word with asterisks
                    String content = replyEditText.getText().toString();
                    int size = blogCommentResponse.data.size();
                    for (int j = 0; j < size; j++) {
                        String word = blogCommentResponse.data.get(j);
                        int length = word.length();
                        String replace = "";
                        for (int k = 0; k < length; k++) {
                            replace += "*";
                        }

                        // Each returned word is matched as literal text, so every occurrence is
                        // masked, not just the first. For example, with "abc" rejected,
                        // "xabcyabc" becomes "x***y***".
                        content = content.replace(word, replace);
                    }
                    // Writing the masked text back fires the TextWatcher, so the remaining-count
                    // label is recomputed for the new text.
                    replyEditText.setText(content);
                } else if (TextUtils.isEmpty(blogCommentResponse.message)) {
                    ToastUtil.showToast(context, R.string.commit_fail);
                }
            }
        }
    };

    /**
     * Handles two kinds of response with the same success and masking logic as
     * commentResultListener. Here isSubmitting is reset only on failure, because success finishes
     * the activity.
     */
    private ApiResponseRouter replyResultListener = new ApiResponseRouter() {

        @Override
        public void respGetCourseCommentReply(boolean success, ApiResponse<Void> response, BlogCommentResponse blogCommentResponse) {
            dismissProgress();
            if (success) {
                closeKeyboard(CommentReplyActivity.this.context,replyEditText);
                setResult(RESULT_OK);
                ToastUtil.showToast(CommentReplyActivity.this, R.string.commit_success);
                finish();
            } else {
                if (blogCommentResponse != null) {
                    List<String> sensitiveword = blogCommentResponse.data;
                    if (sensitiveword != null && sensitiveword.size() > 0) {
                        // Mask every rejected word with asterisks
                        String content = replyEditText.getText().toString();
                        int size = blogCommentResponse.data.size();
                        for (int j = 0; j < size; j++) {
                            String word = blogCommentResponse.data.get(j);
                            int length = word.length();
                            String replace = "";
                            for (int k = 0; k < length; k++) {
                                replace += "*";
                            }

                            // Same literal, all-occurrence masking as in onCommentAdded; for
                            // example, with "ab" rejected, "ab-ab" becomes "**-**".
                            content = content.replace(word, replace);
                        }
                        replyEditText.setText(content);
                    } else if (TextUtils.isEmpty(blogCommentResponse.message)) {
                        ToastUtil.showToast(context, R.string.commit_fail);
                    }
                }
                isSubmitting = false;
            }
        }

        @Override
        public void respPostTopicComment(boolean success, ApiResponse<IdEntity> response, BlogCommentResponse blogCommentResponse) {
            dismissProgress();
            if (success) {
                closeKeyboard(CommentReplyActivity.this.context,replyEditText);
                setResult(RESULT_OK);
                ToastUtil.showToast(CommentReplyActivity.this, R.string.commit_success);
                finish();
            } else {
                if (blogCommentResponse != null) {
                    List<String> sensitiveword = blogCommentResponse.data;
                    if (sensitiveword != null && sensitiveword.size() > 0) {
                        // Mask every rejected word with asterisks
                        String content = replyEditText.getText().toString();
                        int size = blogCommentResponse.data.size();
                        for (int j = 0; j < size; j++) {
                            String word = blogCommentResponse.data.get(j);
                            int length = word.length();
                            String replace = "";
                            for (int k = 0; k < length; k++) {
                                replace += "*";
                            }

                            content = content.replace(word, replace);
                        }
                        replyEditText.setText(content);
                    } else if (TextUtils.isEmpty(blogCommentResponse.message)) {
                        ToastUtil.showToast(context, R.string.commit_fail);
                    }
                }
                isSubmitting = false;
            }
        }
    };

    /**
     * Hides the soft keyboard only when the view is attached to a window; a null or detached view
     * makes this a no-op.
     */
    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((view != null) && (view.getWindowToken() != null)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Must run after setContentView, because it looks up the counter, the edit field and the
     * contact icon by id. setupReplyInput depends on the fields assigned here.
     */
    private void initView() {
            MomentEn momentEn = getIntent().getParcelableExtra(EXTRA_MICROBLOG_DATA);
            if(momentEn != null){
                maxLength = 140;
            } else {
                maxLength = 1000;
            }
            setTitle(R.string.comment);
            setTitlebarShowTextOrDrawable(1,0x01);
            setTitlebarShowTextOrDrawable(2,0x01);
            setTitlebarText(1,R.string.back);
            setTitlebarText(2,R.string.send);
            setTitlebarTextColorStateList(2,R.color.title_right_blue_color);
            setTitlebarClickListener(2, new OnFeedbackClickListener() {
                @Override
                public boolean onFeedbackClick(View v) {
                    // Checks run in a fixed order: a pending send, empty text, text over
                    // maxLength, then text under 6 characters. For example, "hello" trims to 5
                    // characters and gets the too-short toast. With a moment, 141 characters get
                    // the limit toast.
                    if (isSubmitting) {
                        return true;
                    } else {
                        String replyContent = null;
                        replyContent = replyEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(replyContent)) {
                            ToastUtil.showToast(context, R.string.content_not_empty);
                            return true;
                        }
                        if (replyContent.length() > maxLength) {
                            ToastUtil.showLongToast(context, getString(R.string.hint_weibo_content_limit,maxLength));
                            return true;
                        }

                        if(replyContent.length() < 6) {
                            ToastUtil.showLongToast(context, getString(R.string.hint_weibo_too_short));
                            return true;
                        }


                        // Progress is shown and the keyboard hidden before the request goes out.
                        // isSubmitting is set afterwards, so taps arriving before a callback are
                        // dropped.
                        showProgress();
                        DeviceUtil.hideSoftInputFromWindow(CommentReplyActivity.this);
                        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
                        dataManager.replyEvaluation(blogId, replyContent);
                        isSubmitting = true;
                        return true;
                    }
            }
        });
        // Starts by showing the full maxLength as the remaining count, before anything is typed.
        TextView tipsNumber = (TextView) findViewById(R.id.chars_limit_text);
        tipsNumber.setText(getResources().getQuantityString(R.plurals.hint_number_word, maxLength, maxLength));
        replyEditText = (EditText) findViewById(R.id.reply_edt);
        replyEditText.addTextChangedListener(new TextWatcher() {

            // Set when more than 10 characters are about to be inserted, so the field is laid out again
            boolean temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // `after` is the length of the incoming text, so pasting 20 characters sets the
                // flag while typing one character clears it.
                temp = after > 10;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the trimmed length, the same measure the send check uses, so the counter
                // and the validation agree. For example, maxLength 140 with 150 trimmed characters
                // gives -10, shown in red.
                int tips = maxLength - s.toString().trim().length();
                if (tips < 0) {
                    tipsNumber.setTextColor(Color.RED);
                } else {
                    tipsNumber.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                tipsNumber.setText(getResources().getQuantityString(R.plurals.hint_number_word, tips, tips));
                if (temp) {
                    replyEditText.requestLayout();
                }
            }
        });

        chooseContactView = (ImageView) findViewById(R.id.reply_choosecontact);

        // The contact picker is offered only when a MomentEn was passed, so mentions exist only
        // for moment replies.
        if (getIntent().getParcelableExtra(EXTRA_MICROBLOG_DATA) == null) {
            chooseContactView.setVisibility(View.GONE);
        }

    }

    /**
     * Starts the activity for a result with a moment attached, which gives a 140-character limit
     * and a visible contact picker. The long authorName is stored under EXTRA_DATA_COMMENTID and
     * careums under EXTRA_COMMENTUSERID.
     */
    public static void launch(Activity activity,long blogid,String authorId,long authorName,String careums, String authorname, MomentEn momentEn,int requestCode) {
        Intent intent = new Intent(activity, CommentReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_DATA_BLOGID,blogid);
        bundle.putString(EXTRA_DATA_AUTHORID,authorId);
        bundle.putLong(EXTRA_DATA_COMMENTID,authorName);
        bundle.putString(EXTRA_COMMENTUSERID,careums);
        bundle.putString(EXTRA_COMMENT_USER_NAME, authorname);
        bundle.putParcelable(EXTRA_MICROBLOG_DATA,momentEn);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Creates mentionUserIds, which onActivityResult later clears and refills. The hint uses
     * replyToUserName, which onResolveIntent reads from the extras.
     */
    private void setupReplyInput() {
        mentionUserIds = new ArrayList<>();
        String hint = "";
        hint = getString(R.string.reply_to, replyToUserName);
        replyEditText.setHint(hint);
        chooseContactView.setOnClickListener(this);
        replyEditText.requestFocus();
    }

    /**
     * Sends the status request for the signed-in user; the answer arrives in
     * forbidStateListener.onSpeakForbidStatus.
     */
    private void checkForbiddenState() {
        UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
        userRequestManager.getSpeakForbidStatus(UserInfo2.getInstance(this).user_id);
    }

    /**
     * Maps a user id string to its receiver. Entries are only ever added, so the clean-up loop in
     * onActivityResult can find contacts picked earlier and since deselected.
     */
    HashMap<String, MomentReceiver> mentionedUserMap = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 555 is the request code onClick passes to InvitePersonActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == 555) {
            Bundle bundel = data.getExtras();
            if (bundel != null){
                // The bundle needs an app class loader to rebuild the parcelled contacts in the
                // "list" array.
                bundel.setClassLoader(UserInfo2.class.getClassLoader());
                selectedContacts = bundel.getParcelableArrayList("list");
                if (selectedContacts != null) {
                    // Rebuilt from scratch, so it holds exactly the ids in the latest selection.
                    mentionUserIds.clear();
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        ContactEn contact = selectedContacts.get(i);
                        if (contact != null) {
                            mentionUserIds.add("" + contact.user_id);
                            MomentReceiver receiver = new MomentReceiver();
                            receiver.setUserId(Integer.toString(contact.user_id));
                            receiver.setUserName(contact.staff_name);
                            mentionedUserMap.put(receiver.getUserId(), receiver);
                            // Each new mention goes in at the cursor with a trailing space. It is
                            // skipped when "@name" already appears, so picking the same contact
                            // again adds no duplicate.
                            int index = replyEditText.getSelectionStart();
                            Editable editable = replyEditText.getText();
                            String contactIntent = "@" + contact.staff_name;
                            if (editable.toString().contains(contactIntent)) {
                                continue;
                            }
                            editable.insert(index, contactIntent + " ");
                        }
                    }

                    // Drop mentions of contacts that are no longer selected
                    for (Map.Entry<String, MomentReceiver> iter : mentionedUserMap.entrySet()) {
                        if (!mentionUserIds.contains(iter.getKey())) {
                            // Matches "@name " with its trailing space, as inserted above. For
                            // example, if "Ann" is deselected, "hi @Ann there" becomes "hi there",
                            // with every occurrence removed.
                            String contactIntent = "@" + iter.getValue().getUserName() + " ";

                            String replyContent = replyEditText.getText().toString().replace(contactIntent, "");
                            replyEditText.setText(replyContent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_choosecontact:
                // Passes the current selection to the picker and uses request code 555, which
                // onActivityResult checks.
                InvitePersonActivity.launch(this, 555, 1, selectedContacts, null);
                break;
            default:
                break;
        }
    }

    /**
     * The layout is set before initView so its lookups succeed. Observers are registered before
     * checkForbiddenState sends its request, so that response is not missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_reply);
        appRuntime.registerObserver(commentResultListener);
        appRuntime.registerObserver(replyResultListener);
        appRuntime.registerObserver(forbidStateListener);
        this.context = this;
        initView();
        setupReplyInput();
        checkForbiddenState();
    }

    /**
     * Unregisters the same three observers registered in onCreate.
     */
    @Override
    public void onDestroy() {
        mIsShow = false;
        appRuntime.unregisterObserver(commentResultListener);
        appRuntime.unregisterObserver(replyResultListener);
        appRuntime.unregisterObserver(forbidStateListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only blogId and replyToUserName are kept in fields; the other values are read into locals.
     * If a key is missing, getLong yields 0.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        Bundle bundel = intent.getExtras();
        blogId = bundel.getLong(EXTRA_DATA_BLOGID);
        String authorId = bundel.getString(EXTRA_DATA_AUTHORID);
        long replyCommentId = bundel.getLong(EXTRA_DATA_COMMENTID);
        String isReply = bundel.getString(EXTRA_COMMENTUSERID);
        replyToUserName = bundel.getString(EXTRA_COMMENT_USER_NAME);
    }

    /**
     * Shows the keyboard for the reply field on every resume, including a return from the contact
     * picker.
     */
    @Override
    public void onResume() {
        super.onResume();
        PushWeiboActivity.showKeyboard(replyEditText);
    }

    /**
     * Same as the other launch overload but with no MomentEn, so the limit is 1000 characters and
     * the contact picker is hidden.
     */
    public static void launch(Activity activity,long blogid,String authorId,long authorName,String careums, String authorname, int requestCode) {
        Intent intent = new Intent(activity, CommentReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_DATA_BLOGID,blogid);
        bundle.putString(EXTRA_DATA_AUTHORID,authorId);
        bundle.putLong(EXTRA_DATA_COMMENTID,authorName);
        bundle.putString(EXTRA_COMMENTUSERID,careums);
        bundle.putString(EXTRA_COMMENT_USER_NAME, authorname);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
