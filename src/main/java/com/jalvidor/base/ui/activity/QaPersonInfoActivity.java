/*
 * Shows one user's Q&A profile page and keeps it in step with the server's answer. `launch` passes
 * a user id, display name and avatar url in the intent; `onCreate` reads them, compares the id
 * with the signed-in user to set `isSelf`, and builds the views with the name and avatar as
 * placeholders in a loading state. It then asks the user manager for the home page info and
 * registers `personInfoListener`, which fills the views from the returned profile or switches to a
 * retry state. Retry and pull-to-refresh both reissue the same request. The title bar starts fully
 * transparent and is handed to the scroll view, which fades it against the tracked header.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.thirdpart.scrollview.NotifyingScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.ImageControllerUtil;

/**
 * Acts as its own click listener, empty-state retry handler and scroll listener; of the scroll
 * callbacks only `onRefresh` does work.
 */
public class QaPersonInfoActivity extends TitlebarActivity implements View.OnClickListener,EmptyEmbeddedContainer.EmptyInterface,
        XScrollView.IXScrollViewListener{


    private NotifyingScrollView scrollView;

    private TextView nameView;
    private TextView levelView;
    private TextView answerView;
    private TextView likeView;
    private TextView signatureView;
    private TextView answerCountView;
    private TextView questionCountView;
    private TextView attentionCountView;


    private SimpleDraweeView avatarView;
    EmptyEmbeddedContainer emptyContainer;

    /**
     * `userId`, `userName` and `headerUrl` come only from the intent extras set by `launch`.
     */
    private String userId;
    private String userName;
    private String headerUrl;
    /**
     * `isSelf` picks "my" or "his" wording in labels and list titles, and enables signature
     * editing and header-url caching.
     */
    private        boolean   isSelf = false;
    /**
     * Singleton for the signed-in user, taken in `onCreate`; on one's own profile its header url
     * is overwritten with the server value.
     */
    UserInfo2 currentUser;

    /**
     * Does nothing for a null context or an empty id, so the screen is never opened without an id;
     * name and url may be null.
     */
    public static void launch(Context context, String id, String name,String url) {

        if (context != null) {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            Intent intent = new Intent(context, QaPersonInfoActivity.class);
            intent.putExtra("user_id", id);
            intent.putExtra("user_name", name);
            intent.putExtra("header_url", url);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_qa_person_info);
        currentUser = UserInfo2.getInstance(this);
        userId = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("user_name");
        headerUrl = getIntent().getStringExtra("header_url");
        // Must run before `initView`, which already uses `isSelf` to choose label strings and
        // whether to show the cached level.
        isSelf = userId.equals(currentUser.user_id);
        initView();
        initData();
        // Registered after `initData` has issued the request and removed again in `onDestroy`.
        appRuntime.registerObserver(personInfoListener);
    }

    private void initView() {

        scrollView = (NotifyingScrollView) findViewById(R.id.scroll_view);
        View viewToTrack = findViewById(R.id.layout_person_info_header);
        View titleBarView = findViewById(R.id.title_rl);

        TextView titleTv = (TextView) titleBarView.findViewById(R.id.title);
        titleTv.setText(R.string.title_qa_personal);
        titleBarView.setOnClickListener(this);
        final ImageView leftIconImage = (ImageView) titleBarView.findViewById(R.id.title_left_iv);
        leftIconImage.setImageResource(R.drawable.icon_personal_back_normal);
        // Background and title start at alpha 0; the scroll view then gets the header to track,
        // the title text to fade and the background drawable to overlay.
        titleBarView.getBackground().setAlpha(0);
        titleTv.setAlpha(0);
        scrollView.setNotifyingByView(viewToTrack);
        scrollView.setFadingView(titleTv);
        scrollView.setOverlayDrawable(titleBarView.getBackground());
        // swap the back icon once the title bar is fully transparent or fully opaque
        scrollView.setOnAlphaChangeListener(new NotifyingScrollView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChanged(float alpha) {

                // Alpha is compared exactly with 0f and 1f, so intermediate values keep whichever
                // icon was set last.
                if (alpha == 0f){
                    leftIconImage.setImageResource(R.drawable.icon_personal_back_normal);
                }else if (alpha == 1f){
                    leftIconImage.setImageResource(R.drawable.top_bar_left_btn_nor);
                }
            }
        });
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(this);
        // The loading style stays until `onHomePageInfo` sets normal or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        nameView = (TextView) findViewById(R.id.tv_name);
        levelView = (TextView) findViewById(R.id.tv_level_name);
        answerView = (TextView) findViewById(R.id.tv_answer);
        likeView = (TextView) findViewById(R.id.tv_like);
        signatureView = (TextView) findViewById(R.id.tv_sign_text);
        avatarView.setOnClickListener(this);
        LinearLayout myQuestion = (LinearLayout) findViewById(R.id.ll_my_question);
        LinearLayout myAnswer = (LinearLayout) findViewById(R.id.ll_my_answer);
        LinearLayout myAttention = (LinearLayout) findViewById(R.id.ll_my_attention);
        myQuestion.setOnClickListener(this);
        myAnswer.setOnClickListener(this);
        myAttention.setOnClickListener(this);
        TextView myQuestionDecribe = (TextView) myQuestion.findViewById(R.id.tv_my_question);
        TextView myAnswerDecribe = (TextView) myAnswer.findViewById(R.id.tv_my_answer);
        TextView myAttentionDecribe = (TextView) myAttention.findViewById(R.id.tv_my_attention);
        myQuestionDecribe.setText(getString(isSelf ? R.string.my_question : R.string.his_question));
        myAnswerDecribe.setText(getString(isSelf ? R.string.my_answer : R.string.his_answer));
        myAttentionDecribe.setText(getString(isSelf ? R.string.my_attention : R.string.his_attention));
        questionCountView = (TextView) myQuestion.findViewById(R.id.tv_my_question_count);
        answerCountView = (TextView) myAnswer.findViewById(R.id.tv_my_answer_count);
        attentionCountView = (TextView) myAttention.findViewById(R.id.tv_my_attention_count);
        // Intent values are shown at once; the avatar is set only for a non-empty url, and the
        // level only for one's own profile, from the cached user.
        nameView.setText(userName);
        if (!TextUtils.isEmpty(headerUrl)) {
            avatarView.setImageURI(Uri.parse(headerUrl));
        }
        if (isSelf) {
            levelView.setText(UserInfo2.getInstance(QaPersonInfoActivity.this).level_name);
        }
    }

    @Override
    protected void fixTransparentStatusBar(View rootView) {
        View titleBarView = rootView.findViewById(R.id.title_rl);
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            titleBarView.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        } else {
            titleBarView.setBackgroundResource(R.color.titlebar_bg);
        }
        titleBarView.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
        titleBarView.getBackground().setAlpha(0);
        scrollView = (NotifyingScrollView) findViewById(R.id.scroll_view);
        scrollView.setOverlayDrawable(titleBarView.getBackground());

    }

    /**
     * Only issues the request; the result comes back through `personInfoListener.onHomePageInfo`.
     */
    private void initData() {
        ((UserRequestManager) appRuntime.getManager(1)).getHomePageInfo(userId);
    }

    @Override
    public void onClick(View v) {

        // The three counters open list screens for `userId`, titled with the same my/his string as
        // their label.
        if (v.getId() == R.id.ll_my_question) {
            QuestionOwnerAskListActivity.launch(this, userId, getString(isSelf ? R.string.my_question : R.string.his_question));
        } else if (v.getId() == R.id.ll_my_answer) {
            AnswerOwnerListActivity.launch(this, userId, getString(isSelf ? R.string.my_answer : R.string.his_answer));
        } else if (v.getId() == R.id.ll_my_attention) {
            FollowOwnerListActivity.launch(this, userId, getString(isSelf ? R.string.my_attention : R.string.his_attention));
        } else if (v.getId() == R.id.tv_sign_text) {
            UserProfile userBean = (UserProfile) v.getTag();
            SignatureActivity.launch(QaPersonInfoActivity.this, TextUtils.isEmpty(userBean.personal_signature) ? "" : userBean.personal_signature, 2184);
        } else if (v.getId() == R.id.civ_user) {
            PersonInfoActivity.launch(QaPersonInfoActivity.this, userId);
        } else if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(personInfoListener);
    }

    /**
     * A response for any user reaches this observer while it is registered; a profile of another
     * user is left to its own screen. The success flag is not read. A null profile alone switches
     * the container to retry.
     */
    private ResponseDispatcher personInfoListener = new ResponseDispatcher() {
        @Override
        public void onHomePageInfo(boolean success, UserProfile userProfile) {
            if (userProfile != null && !userId.equals(userProfile.user_id)) {
                return;
            }
            if (userProfile != null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                nameView.setText(userProfile.person_name);
                levelView.setText(userProfile.level_name);
                // Answers and comments are counted together, for example 3 answers and 2 comments
                // give 5, used both to pick the plural form and as the number shown.
                answerView.setText(QaPersonInfoActivity.this.getResources().getQuantityString(R.plurals.hint_answer, userProfile.answer_count+userProfile.comment_count,userProfile.answer_count+userProfile.comment_count));
                likeView.setText(QaPersonInfoActivity.this.getResources().getQuantityString(R.plurals.hint_zan, userProfile.liked_count,userProfile.liked_count));
                // Other users see the `sign_msg_other` placeholder; on one's own profile the text
                // is set again with `sign_msg_owner` and becomes clickable.
                signatureView.setText(TextUtils.isEmpty(userProfile.personal_signature) ? getString(R.string.sign_msg_other) : userProfile.personal_signature);
                if (isSelf) {
                    signatureView.setText(TextUtils.isEmpty(userProfile.personal_signature) ? getString(R.string.sign_msg_owner) : userProfile.personal_signature);
                    signatureView.setOnClickListener(QaPersonInfoActivity.this);
                    signatureView.setTag(userProfile);
                }
                // Loads the avatar from the server url with a resize suffix added, replacing the
                // intent placeholder.
                avatarView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(userProfile.header_url)));
                questionCountView.setText(userProfile.my_question_count);
                // The same answer plus comment sum as above, made into text by concatenation.
                answerCountView.setText(userProfile.answer_count+userProfile.comment_count + "");
                attentionCountView.setText(userProfile.my_focus_count);

               
                // On one's own profile the fresh header url is stored in the cached user and saved
                // through `updateUserBean`.
                if (isSelf) {
                    currentUser.setHeaderUrl(userProfile.header_url);
                    UserInfo2.updateUserBean(currentUser);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    @Override
    public void doRetry() {
        initData();
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {
    }
}
