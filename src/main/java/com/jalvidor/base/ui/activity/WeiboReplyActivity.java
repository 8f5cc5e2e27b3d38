/*
 * Screen where the user writes a comment and sends it in one of two modes, chosen by whether the
 * EXTRA_MICROBLOG_DATA parcelable is present. With it, the text is a moment comment: at most 140
 * characters, contacts can be picked and mentioned, and MomentManager.addComment sends it. Without
 * it, the text is a topic comment: at most 1000 characters, sent by
 * RemoteDataManager.publishComment. Target ids come from the intent extras in onResolveIntent.
 * onCreate registers three observers with appRuntime, whose callbacks handle the send results and
 * the speak-forbid check, and onDestroy unregisters them. The submitting flag blocks a second send
 * until a result callback clears it or the screen finishes.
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

import app.runtime.ApiResponse;

import app.event.Message2;

import app.remote.ApiResponseRouter;
import app.remote.MomentManager;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.CommentEn;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.CommentRequest;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentReceiver;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

public class WeiboReplyActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Keys for the intent extras; launch writes them and onResolveIntent reads them, so only the
     * constants matter and their string values just need to be distinct.
     */
    public final static String EXTRA_DATA_BLOGID = "EXTRA_DATA_BLOGID";
    public final static String EXTRA_DATA_AUTHORID = "EXTRA_DATA_AUTHORID";
    public final static String EXTRA_DATA_COMMENTID = "EXTRA_DATA_AUTHORNAME";
    public final static String EXTRA_COMMENTUSERID = "EXTRA_ISREPLY";
    public final static String EXTRA_COMMENT_USER_NAME = "EXTRA_COMMENT_USER_NAME";
    public static final String EXTRA_MICROBLOG_DATA = "EXTRA_MICROBLOG_DATA";

    public static final int TYPE_REPLY_DETAIL = 1;
    public static final int TYPE_REPLY_DETAIL_at_ADAPTER = 4;
    public static final int TYPE_REPLY_COMMENT = 2;
    public static final int TYPE_MOMENT_MSG = 3;
    public static final int TYPE_REPLY_TOPIC_DETAIL = 5;
    public static final int TYPE_REPLY_TOPIC_COMMENT = 6;

    public boolean mIsShow = true; //记录界面是否已经关闭

    /**
     * 140 in moment mode and 1000 in topic mode, set in initView; both the send check and the live
     * counter compare against it.
     */
    private int charLimit;
    private Context context;

    private ImageView contactPickButton;

    /**
     * Filled from the extras in onResolveIntent; in topic mode blogId is used as the topic id, and
     * a replyCommentId of 0 means the reply targets the post itself.
     */
    long blogId;
    String blogAuthorId;
    long replyCommentId;
    String replyToUserId;

    private EditText replyInput;

    /**
     * Ids of the currently picked contacts as strings, rebuilt on each pick and sent as receivers
     * in moment mode; selectedContacts is handed back to the picker when it is next launched.
     */
    ArrayList<String> receiverIds;
    ArrayList<ContactEn> selectedContacts;
    private String replyToUserName;

    // 如果正在进行回复操作，请勿重新进行操作
    boolean submitting = false;

    CommentEn pendingComment = null; // 临时存放提交的话题评论，提交成功后回填评论id

    /**
     * 处理禁言信息接口
     */
    private ResponseDispatcher forbidListener = new ResponseDispatcher() {

        // Acts only when the call succeeded, status is "1" and the forbidden user is the one
        // logged in; otherwise the reply is ignored.
        @Override
        public void onSpeakForbidStatus(boolean result, final UserForbidStatus data) {
            if (result && data != null && data.status.equals("1")) {
                if (UserInfo2.getInstance(WeiboReplyActivity.this).user_id.equals(data.userId)) {
                    // Index 2 is the right-hand send button configured in initView.
                    setTitlebarTextColorStateList(2, R.color.gray); // 禁言后，将按钮置成灰色状态，并弹框提示
                    MessageDialog.showWithButtons(context, null,
                            String.format(getString(R.string.forbid_until), data.forbidTime)
                                    + "\n" + getString(R.string.forbidden_push_content)
                                    + data.reason, getResources().getString(R.string.okay),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View view) {

                                }
                            }, null, null).show();
                }
            }
        }
    };

    /**
     * Hides the soft keyboard only when the view is non-null and attached to a window; otherwise
     * it does nothing.
     */
    public static void closeKeyboard(Context mContext, View mEditText) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mEditText != null && (mEditText.getWindowToken() != null))
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 朋友圈评论监听
     */
    private MomentResponseObserver momentCommentListener = new MomentResponseObserver() {

        // Clears submitting and the progress dialog before looking at the outcome, so after any
        // failure the user can edit and send again.
        @Override
        public void onCommentAdded(boolean result, MomentEn data, BlogCommentResponse error) {
            submitting = false;
            dismissProgress();
            if (result) {
                closeKeyboard(context, replyInput);
                setResult(RESULT_OK);
                ToastUtil.showToast(WeiboReplyActivity.this, R.string.commit_success);
                finish();
            } else if (error != null) {
                // On failure the server may list rejected words. Each one is masked in the input
                // with as many '*' as its length, so "abc" becomes "***". Each word is matched as
                // literal text.
                if (error.data != null && error.data.size() > 0) {
                    String content = replyInput.getText().toString();
                    int size = error.data.size();
                    for (int i = 0; i < size; i++) {
                        String word = error.data.get(i);
                        int wordLength = word.length();
                        String wordToReplace = "";
                        for (int j = 0; j < wordLength; j++) {
                            wordToReplace += "*";
                        }
                        content = content.replace(word, wordToReplace);
                    }
                    replyInput.setText(content);
                } else if (TextUtils.isEmpty(error.message)) {
                    ToastUtil.showToast(context, R.string.commit_fail);
                }
            }
        }
    };

    /**
     * 话题评论监听
     */
    private ApiResponseRouter topicCommentListener = new ApiResponseRouter() {
        // Unlike the moment listener, this clears submitting only on failure, because success
        // finishes the screen.
        @Override
        public void respPostTopicComment(boolean result, ApiResponse<IdEntity> data,
                BlogCommentResponse error) {
            dismissProgress();
            if (result) {

                // 回填评论id并发送评论添加事件
                if (pendingComment != null && data.data != null) {
                    pendingComment.commmentId = data.data.id;
                    EventBus.getDefault().post(new Message2<>(Message2.CODE_ADD_TOPIC_COMMENTS, pendingComment));
                }
                closeKeyboard(context, replyInput);
                setResult(RESULT_OK);
                ToastUtil.showToast(WeiboReplyActivity.this, R.string.commit_success);
                finish();
            } else {
                if (error != null) {
                    // Masks rejected words with '*' in the input the same way the moment listener
                    // does.
                    if (error.data != null && error.data.size() > 0) {
                        String content = replyInput.getText().toString();
                        int size = error.data.size();
                        for (int i = 0; i < size; i++) {
                            String word = error.data.get(i);
                            int wordLength = word.length();
                            String wordToReplace = "";
                            for (int j = 0; j < wordLength; j++) {
                                wordToReplace += "*";
                            }
                            content = content.replace(word, wordToReplace);
                        }
                        replyInput.setText(content);
                    } else if (TextUtils.isEmpty(error.message)) {
                        ToastUtil.showToast(context, R.string.commit_fail);
                    }
                }
                submitting = false;
            }
        }
    };

    /**
     * The observers are registered before requestForbidStatus runs, so the forbid reply always
     * finds forbidListener in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_reply);
        appRuntime.registerObserver(momentCommentListener);
        appRuntime.registerObserver(topicCommentListener);
        appRuntime.registerObserver(forbidListener);
        context = this;
        initView();
        initInput();
        requestForbidStatus();
    }

    /**
     * Unregisters the same three observers registered in onCreate, so no later callback touches
     * views of a destroyed screen.
     */
    @Override
    public void onDestroy() {
        mIsShow = false;
        appRuntime.unregisterObserver(momentCommentListener);
        appRuntime.unregisterObserver(topicCommentListener);
        appRuntime.unregisterObserver(forbidListener);
        super.onDestroy();
    }

    /**
     * Picks the mode from the intent, sets up the title bar and send handler, and wires the live
     * character counter.
     */
    private void initView() {
        MomentEn microBlog = getIntent().getParcelableExtra(EXTRA_MICROBLOG_DATA);
        if (microBlog != null){
            charLimit = 140;
        }else {
            charLimit = 1000;
        }
        setTitle(R.string.comment);
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(1, R.string.back);
        setTitlebarText(2, R.string.send);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        // Send handler; it returns true in every branch.
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                // Ignores taps while a request is in flight.
                if (submitting) {
                    return true;
                }
                // Length is checked on trimmed text: "  hello world " becomes 11 characters and
                // passes, while "hello" (5) is rejected as too short, as is anything over
                // charLimit.
                String content = replyInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, R.string.content_not_empty);
                    return true;
                }
                // 限制文字
                if (content.length() > charLimit) {
                    ToastUtil.showLongToast(context, getString(R.string.hint_weibo_content_limit, charLimit));
                    return true;
                }

                if (content.length() < 6) {
                    ToastUtil.showLongToast(context, getString(R.string.hint_weibo_too_short));
                    return true;
                }
                showProgress();
                DeviceUtil.hideSoftInputFromWindow(WeiboReplyActivity.this);
                MomentEn microBlog = getIntent().getParcelableExtra(EXTRA_MICROBLOG_DATA);
                if (microBlog != null) {
                    CommentRequest request = new CommentRequest();
                    request.blog_id = blogId;
                    request.receivers = receiverIds;
                    request.blog_author_id = blogAuthorId;
                    // A reply to a comment goes to that comment's author; otherwise the comment is
                    // addressed to the post author.
                    if (replyCommentId != 0) {
                        request.reply_comment_id = replyCommentId;
                        request.reply_to_user_id = replyToUserId;
                    } else {
                        request.reply_to_user_id = blogAuthorId;
                    }
                    request.content = content;
                    // Set only after all checks pass and just before the request; the moment
                    // listener clears it.
                    submitting = true;
                    MomentManager momentManager = (MomentManager) appRuntime
                            .getManager(2);
                    momentManager.addComment(request, microBlog);
                } else {

                    // 发表话题评论
                    CommentEn commentEn = new CommentEn();
                    commentEn.setTopicId(blogId);
                    if (replyCommentId != 0) {
                        commentEn.setReplyId(replyCommentId);
                    }
                    commentEn.setContent(content);
                    commentEn.reply_to_user_id = replyToUserId;
                    commentEn.reply_to_user_name = replyToUserName;
                    pendingComment = commentEn;
                    submitting = true;
                    RemoteDataManager dm = (RemoteDataManager) appRuntime.getManager(3);
                    dm.publishComment(commentEn);
                }
                return true;
            }
        });
        // The counter starts by showing the full limit and is updated by the watcher below.
        final TextView charsLimitView = (TextView)findViewById(R.id.chars_limit_text);
        charsLimitView.setText(getResources().getQuantityString(R.plurals.hint_number_word,
                charLimit, charLimit));
        replyInput = (EditText) findViewById(R.id.reply_edt);
        replyInput.addTextChangedListener(new TextWatcher() {
            // True when the pending edit inserts more than 10 characters at once, such as a paste
            // or an inserted mention; the watcher then forces a relayout of the input.
            private boolean bigChange = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                bigChange = after > 10;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count uses trimmed text, matching the send check; with 145 characters
                // in moment mode remain is -5 and the counter turns red.
                int remain = charLimit - s.toString().trim().length();
                if (remain < 0) {
                    charsLimitView.setTextColor(Color.RED);
                } else {
                    charsLimitView.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                charsLimitView.setText(getResources().getQuantityString(R.plurals.hint_number_word,
                        remain, remain));

                if (bigChange)
                    replyInput.requestLayout();
            }
        });
        contactPickButton = (ImageView) findViewById(R.id.reply_choosecontact);

        microBlog = getIntent().getParcelableExtra(EXTRA_MICROBLOG_DATA);
        // Contact picking and mentions exist only in moment mode.
        if (microBlog == null)
            contactPickButton.setVisibility(View.GONE);
    }

    /**
     * receiverIds starts empty, so a moment comment with no picks sends an empty receiver list.
     */
    private void initInput() {
        receiverIds = new ArrayList<String>();
        // The hint names the user being replied to, taken from the extras.
        replyInput.setHint(getString(R.string.reply_to, replyToUserName));
        contactPickButton.setOnClickListener(this);
        replyInput.requestFocus();
    }

    /**
     * Passing a source moment opens moment mode; the caller gets RESULT_OK through requestCode
     * once the comment is posted.
     */
    public static void launch(Activity activity, long blogId, String blogAuthorId,
                              long replyCommentId, String replyToUserId, String replyToUserName, MomentEn sourceMsg, int requestCode) {
        Intent intent = new Intent(activity, WeiboReplyActivity.class);
        Bundle data = new Bundle();
        data.putLong(WeiboReplyActivity.EXTRA_DATA_BLOGID, blogId);
        data.putString(WeiboReplyActivity.EXTRA_DATA_AUTHORID, blogAuthorId);
        data.putLong(WeiboReplyActivity.EXTRA_DATA_COMMENTID, replyCommentId);
        data.putString(WeiboReplyActivity.EXTRA_COMMENTUSERID, replyToUserId);
        data.putString(WeiboReplyActivity.EXTRA_COMMENT_USER_NAME, replyToUserName);
        data.putParcelable(EXTRA_MICROBLOG_DATA, sourceMsg);
        intent.putExtras(data);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends no moment, so the screen opens in topic mode.
     */
    public static void launch(Activity activity, long blogId, String blogAuthorId,
                              long replyCommentId, String replyToUserId, String replyToUserName, int requestCode) {
        Intent intent = new Intent(activity, WeiboReplyActivity.class);
        Bundle data = new Bundle();
        data.putLong(WeiboReplyActivity.EXTRA_DATA_BLOGID, blogId);
        data.putString(WeiboReplyActivity.EXTRA_DATA_AUTHORID, blogAuthorId);
        data.putLong(WeiboReplyActivity.EXTRA_DATA_COMMENTID, replyCommentId);
        data.putString(WeiboReplyActivity.EXTRA_COMMENTUSERID, replyToUserId);
        data.putString(EXTRA_COMMENT_USER_NAME, replyToUserName);
        intent.putExtras(data);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Every contact picked so far during this screen, keyed by user id string; entries are never
     * removed and are used to strip the mentions of users later deselected.
     */
    HashMap<String, MomentReceiver> mentionedUsers = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 555 is the request code used in onClick to start the contact picker.
            if (requestCode == 555) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The class loader must be set before the parcelable list can be read from the
                    // extras.
                    extras.setClassLoader(UserInfo2.class.getClassLoader());
                    selectedContacts = extras.getParcelableArrayList("list");
                    if (selectedContacts != null) {
                        // The receiver list is rebuilt from the latest selection, replacing
                        // earlier picks.
                        receiverIds.clear();
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            ContactEn contactEn = selectedContacts.get(i);
                            if (contactEn != null) {
                                // Both id conversions give the same decimal string, so keys in
                                // mentionedUsers match entries in receiverIds.
                                receiverIds.add("" + contactEn.user_id);
                                MomentReceiver receiver = new MomentReceiver();
                                receiver.setUserId(Integer.toString(contactEn.user_id));
                                receiver.setUserName(contactEn.staff_name);
                                mentionedUsers.put(receiver.getUserId(), receiver);
                                // Inserts "@name " at the cursor unless "@name" already occurs in
                                // the text, so picking the same contact again adds no second
                                // mention.
                                int index = replyInput.getSelectionStart();
                                Editable editable = replyInput.getText();
                                String name = "@" + contactEn.staff_name;
                                if (!editable.toString().contains(name)) {
                                    editable.insert(index, name + " ");
                                }
                            }
                        }

                        // 如果选中的 被@用户有更改，对正文修改，使正文中的@个数和selectedcontact中是一一对应关系
                        Set<Map.Entry<String, MomentReceiver>> entrySet = mentionedUsers.entrySet();
                        // Drops the "@name " text of any earlier pick that is no longer selected:
                        // if Li and Wang were picked and only Wang is picked now, "@Li " is
                        // removed from the input.
                        for (Map.Entry<String, MomentReceiver> en : entrySet) {
                            if (!receiverIds.contains(en.getKey())) {
                                String name = "@" + en.getValue().getUserName() + " ";
                                String input = replyInput.getText().toString().replace(name, "");
                                replyInput.setText(input);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reply_choosecontact) {
            // Opens the picker with the current selection; its result comes back to
            // onActivityResult under request code 555.
            InvitePersonActivity.launch(this, 555,
                    1, selectedContacts, null);
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on the input each time the screen resumes.
        PushWeiboActivity.showKeyboard(replyInput);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A missing long extra reads as 0, so without a comment id the reply targets the post itself.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        Bundle data = intent.getExtras();
        blogId = data.getLong(EXTRA_DATA_BLOGID);
        blogAuthorId = data.getString(EXTRA_DATA_AUTHORID);
        replyCommentId = data.getLong(EXTRA_DATA_COMMENTID);
        replyToUserId = data.getString(EXTRA_COMMENTUSERID);
        replyToUserName = data.getString(EXTRA_COMMENT_USER_NAME);
    }

    /**
     * 去服务器查询是否被禁言/封禁了
     */
    private void requestForbidStatus() {
        // The answer arrives asynchronously in forbidListener, which greys out the send button and
        // shows the forbid dialog if needed.
        UserRequestManager usrManager = (UserRequestManager) appRuntime.getManager(1);
        usrManager.getSpeakForbidStatus(UserInfo2.getInstance(this).user_id);
    }
}
