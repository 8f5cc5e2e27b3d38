/*
 * Shows one forum topic: a list header with the author, title and body, images or a video, like,
 * comment and reward counts and the names of users who liked it, above a list of top-level
 * comments that each hold their replies. The screen starts from a topic or only its id taken from
 * the intent, requests the full topic, and when that answer arrives issues follow-up requests for
 * likes, comments, the author's forbid status, the group's admins and the reward rule. Server
 * answers come back through two listener objects registered in onCreate and onResume and
 * unregistered in onPause and onDestroy; the topic handlers read or change the shared topic field
 * and then redraw header views. A popup menu offers report, shield, stick and delete, each
 * confirmed by a dialog, plus forbid or lift-forbid for admins, and replies posted elsewhere
 * arrive as EventBus messages and are inserted into the comment tree locally.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TopicCommentAdapter;
import app.course.study.ForbidDialog;
import app.event.Message2;
import app.runtime.ApiResponse;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;
import app.moment.ui.ClickableUserSpan;

import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserSummary2;
import com.jalvidor.base.common.entity.CommentEn;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.view.AwardDialog;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import emoticon.ExpressionManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;
import app.helper.PrefStore;

/**
 * 说明：论坛主贴
 */

public class TopicDetailActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * EXTRA_DATA keys a Parcelable topic, both in the launch intent and in saved state; EXTRA_ID
     * keys a bare topic id, and a value of 0 means no id was given, which makes requestTopicDetail
     * fall back to the topic's own id.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_ID = "ID";

    /**
     * onResolveIntent reads this key; launch writes the same literal string "button_status" rather
     * than the constant.
     */
    public static final String BUTTON_STATUS = "button_status";

    /**
     * Taken from the button-status extra (default true); it only sets the enabled state of the
     * like icon in updateLikeIcon and the comment icon in updateCommentCount.
     */
    private boolean likeEnabled;
    /**
     * Defaults to 0 on the id-only launch path; onBackPressed sends it back under "click_pos"
     * together with the current like count.
     */
    private int clickPos;//列表点击的位置



    private View headerView;
    private XListView listView;
    private TopicCommentAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initViews, so every clear, addAll or
     * reply insertion here becomes visible after notifyDataSetChanged. It holds top-level comments
     * only; replies sit in each item's son-comment list.
     */
    private List<TopicComment> comments = new ArrayList<>();
    /**
     * Nonzero only on the id-only launch; while nonzero it takes precedence over topic's own id in
     * requestTopicDetail.
     */
    private long extraId;// 话题Id
    /**
     * Null until the intent or saved state supplies one or the first respGetTopicInfo answer
     * arrives; the request helpers that check it send nothing while it is null.
     */
    private TopicEn topic;
    /**
     * Set only in respGetRewardRule; respGetAddReward writes currentGold into it, so a successful
     * reward answer needs this rule to have been loaded first.
     */
    private GoldLimitRule rewardRule;
    /**
     * 1-based page of the like list; set to the page the server reports, reset to 1 on refresh and
     * stepped back when a later page fails.
     */
    private int page = 1;
    /**
     * Holds the dialog returned by AwardDialog so that a successful reward answer can dismiss it.
     */
    private MessageDialog rewardDialog;

   /*话题头部tab*/

    private View iv_divider;
    private View iv_divider2;
    private TextView likeTabView;


    private TextView tv_comment;//评论数量
    private ImageView iv_comment;//评论图标


    private TextView tv_like;//点赞数量
    private ImageView iv_like;//点赞icon

    private LinearLayout layout_award;//打赏
    private TextView tv_award;//打赏数量

    private ImageView iv_award;//打赏图标

    /**
     * Sent in the third slot of getTopicComments for top-level pages, where requestCommentData_son
     * sends a parent id instead; respGetTopicCommentList treats an empty resp.value as a top-level
     * page and any other value as the parent id of a reply page.
     */
    private String commentTag = "";
    private QuickAction quickAction;//弹出菜单
    /**
     * A new dialog is made on each forbid tap; onSpeakForbid dismisses it, so that answer is
     * expected only after such a tap has set this field.
     */
    private ForbidDialog forbidTask;//禁言

    /*禁言、管理员等监听*/
    private ResponseDispatcher forbidListener = new ResponseDispatcher() {
        // On success the menu is rebuilt as if the author were now forbidden (status "1"), which
        // turns the admin entry into lift-forbid; the server's message is formatted into the
        // forbid_success text for the toast.
        @Override
        public void onSpeakForbid(boolean success, String persistentErrorMessage) {
            forbidTask.dismiss();
            if (success) {
                UserForbidStatus userForbidStatus = new UserForbidStatus();
                userForbidStatus.status = "1";
                showQuickActionMenu(userForbidStatus);
                String message = String.format(getString(R.string.forbid_success), persistentErrorMessage);
                ToastUtil.showToast(currentActivity, message);
            }
        }

        // Mirrors onSpeakForbid with status "0", so the admin entry goes back to forbid; nothing
        // happens on failure.
        @Override
        public void onSpeakFree(boolean success) {
            if (success) {
                UserForbidStatus userForbidStatus = new UserForbidStatus();
                userForbidStatus.status = "0";
                showQuickActionMenu(userForbidStatus);
                ToastUtil.showToast(TopicDetailActivity.this, R.string.forbid_free_success);
            }
        }

        // Answer to requestAuthorInfo; the status is passed on whatever isSuccess says, and
        // showQuickActionMenu adds the admin entry only when that status is non-null.
        @Override
        public void onSpeakForbidStatus(boolean isSuccess, UserForbidStatus status) {
            showQuickActionMenu(status);
        }
    };

    /**
     * Builds the popup menu's items anew, from initViews with a null status and again on each
     * forbid-status answer; the arrow shows or hides the menu.
     */
    private void showQuickActionMenu(UserForbidStatus status) {
        // Created once, anchored to the arrow view looked up in the activity's view tree; every
        // later rebuild reuses the same popup.
        if (quickAction == null) {
            quickAction = new QuickAction(this, findViewById(R.id.iv_arrow_down));
        }
        quickAction.setAnimationStyle(4);
        quickAction.setVerticalOffset(5);
        quickAction.setScrollerBackground(R.drawable.icon_bg_dropdown);
        // Clearing first means repeated status answers replace the entries instead of stacking
        // duplicates.
        quickAction.clearItems();
        // The forbid entry comes first, and only for an administrator with a known status; the
        // call from initViews passes null, so its first menu never has it.
        if (status != null && PrefStore.getInstance().getTenantBoolean("is_administrator")) {//管理员
            /*禁言*/
            ActionItem actionItem = createForbidItem(status);
            quickAction.addItem(actionItem);

        }
        // Resulting order: forbid or lift-forbid, report, shield, stick or unstick, delete.
        buildMenuItems();

    }

    /**
     * Derives three flags from topic and adds entries from them; with topic still null all three
     * stay false, so only report is added. Example: a manager viewing another user's stuck topic
     * gets report, shield and unstick; the author who is not a manager gets only delete.
     */
    private void buildMenuItems() {
        boolean isMine = false;
        boolean isMgr = false;
        boolean isStick = false;
        if (topic != null) {
            UserInfo2 userInfo = UserInfo2.getInstance(this);
            String myId = userInfo.user_id;
            // Compares as strings, e.g. user_id "42" against "" + 42, which gives "42", so the ids
            // must match exactly in their decimal form.
            isMine = myId.equals("" + topic.getUserId());
            isMgr = topic.isManager();
            isStick = topic.isStickFlag();
        }

        //举报
        if (!isMine) {
            // Report is offered only on topics written by someone else.
            ActionItem item = new ActionItem();
            item.setTitle(getString(R.string.tip_off));
            item.setTextColor(getResources().getColor(R.color.color_g));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    confirmAction(SET_TOPIC_USER_MSG_REPORT);
                }
            });
            quickAction.addItem(item);
        }
        /*屏蔽  置顶*/
        if (isMgr) {

            // A manager may shield only others' topics, but the stick entry below is added for own
            // topics too.
            if (!isMine) {
                /*屏蔽*/
                ActionItem item1 = new ActionItem();
                item1.setTitle(getString(R.string.shield));
                item1.setTextColor(getResources().getColor(R.color.color_g));

                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quickAction.dismiss();
                        confirmAction(SET_TOPIC_USER_MSG_SHIELD);
                    }
                });
                quickAction.addItem(item1);
            }

            //置顶
            ActionItem item2 = new ActionItem();
            item2.setTitle(getString(isStick ? R.string.cancel_top : R.string.top));
            item2.setTextColor(getResources().getColor(R.color.color_g));

            // Copied into a final local because the anonymous listener can only capture
            // effectively final locals; whether a tap sticks or unsticks is therefore fixed when
            // the menu is built.
            final boolean stickF = isStick;

            item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    if (!stickF) {
                        confirmAction(SET_TOPIC_USER_MSG_STICK);
                    } else {
                        confirmAction(SET_TOPIC_USER_MSG_UN_STICK);
                    }
                }
            });
            quickAction.addItem(item2);
        }

        //删除
        if (isMine) {
            // Delete is offered only to the topic's author.
            ActionItem item3 = new ActionItem();
            item3.setTitle(getString(R.string.delete));
            item3.setTextColor(getResources().getColor(R.color.color_g));

            item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    confirmAction(SET_TOPIC_USER_MSG_DELETE);
                }
            });
            quickAction.addItem(item3);
        }
    }

    /**
     * A status of "1" yields lift-forbid, which calls requestCancelForbid; any other value yields
     * forbid, which opens ForbidDialog for the author's id. Unlike the other entries its text is
     * white.
     */
    private ActionItem createForbidItem(UserForbidStatus status) {
        ActionItem item = new ActionItem();
        item.setTextColor(getResources().getColor(R.color.white));
        if ("1".equals(status.status)) {
            item.setTitle(getString(R.string.forbid_free));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    requestCancelForbid();
                }
            });
        } else {
            item.setTitle(getString(R.string.forbid));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    // Stored in forbidTask so that onSpeakForbid can dismiss this dialog when the
                    // answer arrives.
                    forbidTask = new ForbidDialog(TopicDetailActivity.this, appRuntime);
                    forbidTask.show(String.valueOf(topic.getAuthorId()));
                }
            });
        }
        return item;
    }

    private ApiResponseRouter topicListener = new ApiResponseRouter() {

        // Each callback in this router answers one request type issued from this screen and
        // updates topic, the comment list or the header views from it.
        @Override
        public void respGetTopicInfo(boolean success, ApiResponse<TopicEn> resp) {
            // resp.data is read before success is checked; a failed or empty answer leaves the
            // current topic and header as they are.
            TopicEn topic = resp.data;
            if (success && topic != null) {
                // Carrying the manager flag over keeps the header's moderation state until the
                // group answer requested below sets it again from the admin list.
                if (TopicDetailActivity.this.topic != null) {
                    topic.setManager(TopicDetailActivity.this.topic.isManager()); // 复制是否管理员属性
                }
                TopicDetailActivity.this.topic = topic;
                // Rebinding rewrites counts, text and media and hides the like section until the
                // like list answers.
                bindHeader(headerView);

                // These requests all need a non-null topic, so on an id-only launch they can only
                // start here, after the first topic answer.
                requestLikeList(1);
                requestComments(0);
                requestAuthorInfo();
                requestTopicGroup();
                requestRewardInfo();

            }
        }

        @Override
        public void respGetTopicGroupDetail(boolean success, ApiResponse<TopicGroup> resp) {
            // The admin list is scanned for the current user's id, compared as strings; a null
            // list leaves isadmin false.
            if (success) {
                String user_id = UserInfo2.getInstance(TopicDetailActivity.this).user_id;
                boolean isadmin = false;
                List<TopicGroup.TopicGroupAdmin> data = resp.data.getAdminList();
                if (data != null) {
                    int size = data.size();
                    for (int i = 0; i < size; i++) {
                        if (String.valueOf(data.get(i).userId).equals(user_id)) {
                            isadmin = true;
                            break;
                        }
                    }
                }
                // topic is non-null here because requestTopicGroup is only called from the topic
                // answer, after topic has been set.
                topic.setManager(isadmin);
                updateManagerState(isadmin);
            }
        }

        @Override
        public void respGetTopicCommentList(boolean success, final ApiResponse<List<TopicComment>> resp) {
            // The progress indicator is dismissed on every comment answer, reply pages included.
            dismissProgress();

            if (TextUtils.isEmpty(resp.value)) {
                List<TopicComment> comments = resp.data;

                if (success && comments != null) {
                    // A full page is 20 items: 20 items give onLoadComplete(false), meaning more
                    // may follow; 7 items give true, meaning the end was reached.
                    listView.onLoadComplete(comments.size() >= 20 ? false : true);

                    // An arg2 of 0 is treated as a first-page load, as from requestComments(0), so
                    // the list is replaced; any other value appends after the existing items.
                    if (resp.arg2 == 0) {
                        TopicDetailActivity.this.comments.clear();
                    }

                    TopicDetailActivity.this.comments.addAll(comments);
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure or null data, an empty list is marked finished with true, a
                    // non-empty one with false.
                    if (TopicDetailActivity.this.comments.isEmpty()) {
                        listView.onLoadComplete(true);
                    } else {
                        listView.onLoadComplete(false);
                    }
                }
            } else {//加载更多子评论
                // A reply page: the parent is the top-level comment whose id equals resp.value
                // parsed as a long; a non-numeric value makes parseLong throw.
                for (TopicComment topicComment : comments) {
                    if (topicComment.getCommentId() == Long.parseLong(resp.value)) {
                        // When the son list is still empty but a preview first comment exists,
                        // that comment is added first so it stays ahead of the loaded replies.
                        // Example: first comment A, loaded [B, C] gives [A, B, C]; if the son list
                        // already held [A], loaded [B, C] gives [A, B, C] without a duplicate A.
                        if (topicComment.getFirstComment() != null && topicComment.getSonComments() != null && topicComment.getSonComments().size() == 0) {
                            topicComment.getSonComments().add(topicComment.getFirstComment());
                        }
                        topicComment.getSonComments().addAll(resp.data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }

        @Override
        public void respGetTopicLikeList(boolean isSuccess, ApiResponse<List<UserSummary2>> resp) {
            List<UserSummary2> list = resp.data;
            if (isSuccess) {
                // The page number comes from the answer's arg2, replacing the value guessed by the
                // load-more click.
                page = (int) resp.arg2;
                if (list != null) {
                    int size = list.size();
                    // Page 1 replaces the names already shown; later pages append.
                    if (page == 1) {
                        likeUsers.clear();
                    }

                    // Fewer than 20 users means no further page: a page of 20 gives false and
                    // keeps load-more possible, a page of 12 gives true.
                    boolean noMyData = size < 20;

                    if (size > 0) {
                        likeUsers.addAll(list);
                        showLikeNames(noMyData);
                    } else {//view处理
                        // An empty page hides the whole like section only when the topic is
                        // missing or shows no likes; load-more is hidden either way.
                        if (topic == null || topic.getLikeCount() == 0) {
                            setLikeSectionVisible(false);
                        }
                        setLoadMoreVisible(false);
                    }
                }
            } else if (page > 1) {
                // A failed later page undoes the increment made by the load-more click; a failed
                // page 1 leaves page at 1.
                page--;
            }
        }

        //PostTopicComment

        @Override
        public void respPostTopicComment(boolean isSuccess, ApiResponse<IdEntity> respInfo, BlogCommentResponse bcr) {
            if (isSuccess) {
                // The local count is incremented rather than the topic being fetched again, then
                // the comments are reloaded from the first page so the new comment appears.
                topic.setCommentCount(topic.getCommentCount() + 1);
                updateCommentCount(topic.getCommentCount());
                requestComments(0);
            }
        }

        //PostTopicCommentDelete

        @Override
        public void respPostTopicCommentDelete(boolean isSuccess, ApiResponse<Void> respInfo) {
            if (isSuccess) {
                ToastUtil.showToast(TopicDetailActivity.this, R.string.delete_success);
                // Both delete and shield decrement the local count and drop the comment whose id
                // the answer carries in arg2.
                topic.setCommentCount(topic.getCommentCount() - 1);
                updateCommentCount(topic.getCommentCount());
                adapter.removeCommentById(respInfo.arg2);
            }
        }


        //PostTopicCommentShield

        @Override
        public void respPostTopicCommentShield(boolean isSuccess, ApiResponse<Void> respInfo) {
            if (isSuccess) {
                ToastUtil.showToast(TopicDetailActivity.this, getString(R.string.shield_success));
                topic.setCommentCount(topic.getCommentCount() - 1);
                updateCommentCount(topic.getCommentCount());
                adapter.removeCommentById(respInfo.arg2);
            }
        }

        //PostTopicDelete

        @Override
        public void respPostTopicDelete(boolean success, ApiResponse<Void> resp) {
            if (success) {
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
                // The screen ends with RESULT_OK after a delete; shield below finishes without
                // setting a result.
                TopicDetailActivity.this.setResult(RESULT_OK);
                TopicDetailActivity.this.finish();
            } else {
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
            }
        }


        //PostTopicLike
        @Override
        public void respPostTopicLike(boolean success, ApiResponse<Boolean> resp) {
            if (success) {
                boolean isLike = resp.data;
                // resp.data is the new like state, e.g. 5 likes with true gives 6, with false
                // gives 4; the icon then animates.
                topic.setLikeCount(topic.getLikeCount() + (isLike ? 1 : -1));
                topic.setLikeFlag(isLike);
                updateLikeCount(true);
                // The like list is reloaded from page 1 so the names include or drop the current
                // user.
                requestLikeList(1);/*刷新数据*/
            }
        }

        //PostTopicReport

        @Override
        public void respPostTopicReport(boolean success, ApiResponse<Void> resp) {
            if (success) {
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
            } else {
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
            }
        }

        //PostTopicShield
        @Override
        public void respPostTopicShield(boolean success, ApiResponse<Void> resp) {
            if (success) {
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
                TopicDetailActivity.this.finish();
            } else {
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
            }
        }


        //PostTopicTop
        @Override
        public void respPostTopicTop(boolean success, ApiResponse<Boolean> resp) {
            if (success) {
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
                if (topic != null) {
                    // The stick flag comes from the server's answer rather than from what was
                    // requested.
                    topic.setStickFlag(resp.data);
                }
            } else {
                // On failure the toast is skipped when resp.extras holds doneToast set to true.
                boolean pdt = resp.extras.getBoolean("doneToast");
                if (!pdt) {
                    ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
                }
            }
        }

        @Override
        public void respGetRewardRule(boolean isSuccess, GoldLimitRule rule) {
            // The reward section is hidden when eachTimeLimit is 0; topic must be set, because
            // setupAward binds the click handler to it.
            if (isSuccess && rule != null) {
                if (topic != null) {
                    rewardRule = rule;
                    layout_award.setVisibility(rule.eachTimeLimit == 0 ? View.GONE : View.VISIBLE);
                    setupAward(topic);

                }
            }
        }

        @Override
        public void respGetAddReward(boolean isSuccess, GoldLimitRule limitRule) {
            // The reward dialog is dismissed on every success, even when the rule that follows is
            // null and the rest is skipped.
            if (isSuccess) {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                if (limitRule == null) {
                    return;
                }
                // Count and icon both follow singleRewardNum, with the empty icon used for 0.
                tv_award.setText(limitRule.singleRewardNum + "");
                iv_award.setImageResource(limitRule.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
                ToastUtil.showToast(currentActivity, R.string.tip_success);
                // Only currentGold is copied into the rule kept from respGetRewardRule, so the
                // rule passed to the next reward dialog carries the new balance.
                rewardRule.currentGold = limitRule.currentGold;
            }
        }
    };
    /**
     * Names gathered over all loaded like pages; cleared when page 1 arrives.
     */
    ArrayList<UserSummary2> likeUsers = new ArrayList<>();
    private TextView likeNameView;
    private View likeSpaceView;
    private TextView loadMoreLikeView;
    /**
     * Set in the pre-draw pass when exactly 20 users are loaded; once true, showLikeNames builds
     * the names directly without waiting for layout.
     */
    private boolean hasMoreLikes = false;

    /**
     * 方法说明：打开主帖
     *
     * @param activity     上下文
     * @param topic        帖子内容
     * @param buttonStatus 按钮状态
     * @param clickPos     帖子列表中所处位置
     */
    public static void launch(Activity activity, TopicEn topic, boolean buttonStatus, int clickPos) {
        // The cast picks the Parcelable overload of putExtra, so topic must implement Parcelable
        // or the cast throws; the result comes back under request code 10001.
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra(EXTRA_DATA, (Parcelable) topic);
        intent.putExtra("button_status", buttonStatus);
        intent.putExtra("click_pos", clickPos);

        activity.startActivityForResult(intent, 10001);
    }

    /**
     * 方法说明：打开主帖
     *
     * @param context 上下文
     * @param id      话题id
     */
    public static void launch(Context context, long id) {
        // The id-only path uses startActivity, so no result returns to the caller; the topic
        // itself is fetched after start.
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Dispatches header and bottom-bar taps by view id; the branches read topic, so they rely
        // on it being loaded.
        switch (v.getId()) {
            case R.id.moment_detail_header:
            case R.id.moment_detail_name:
                HomePageActivity.launch(this, "" + topic.getUserId(), topic.getAuthorName(), topic.getAuthorHeadUrl());
                break;
            case R.id.layout_comment: /*评论*/
                // Opens the reply editor for the topic itself: reply id 0 and the author as both
                // target id and name.
                WeiboReplyActivity.launch(this, topic.getTopicId(), topic.getAuthorId() + "", 0l, topic.getAuthorId() + "", topic.getAuthorName(), 5);
                break;
            case R.id.layout_like:
                RemoteDataManager rdm;/*点赞 接口*/
                // The cast relies on manager 3 being a RemoteDataManager; the toggle's answer
                // arrives in respPostTopicLike.
                rdm = (RemoteDataManager) appRuntime.getManager(3);
                rdm.toggleTopicLike(topic);
                break;
            case R.id.iv_arrow_down:
                onArrowClick(v);
                break;
            case R.id.load_more_like:
                // The page counter is advanced before the request. The response then overwrites it
                // with the page the server reports, or steps it back if the request fails.
                page++;
                requestLikeList(page);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners are registered before initViews sends the first topic request, so its
        // answer has a receiver.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);
        setTitle(getString(R.string.title_topic_detail));
        appRuntime.registerObserver(topicListener);
        appRuntime.registerObserver(forbidListener);

        initViews();
        // Needed for onEventMainThread to receive reply messages; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same objects as onPause; onDestroy pairs with the registration in
        // onCreate.
        appRuntime.unregisterObserver(topicListener);
        appRuntime.unregisterObserver(forbidListener);
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        int size = comments.size();
        requestComments(comments.get(size - 1).getCommentId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(forbidListener);
        appRuntime.unregisterObserver(topicListener);
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestTopicDetail();
        requestLikeList(page);
        requestComments(0);
        requestAuthorInfo();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Either extra may be absent, giving topic null and extraId 0; requestTopicDetail needs at
        // least one of them.
        topic = intent.getParcelableExtra(EXTRA_DATA);
        extraId = intent.getLongExtra(EXTRA_ID, 0);
        likeEnabled = intent.getBooleanExtra(BUTTON_STATUS, true);
        clickPos = intent.getIntExtra("click_pos", 0);
    }

    @Override
    protected void onRestoreData(Bundle b) {
        // Restores only the two values onSaveData writes.
        topic = b.getParcelable(EXTRA_DATA);
        extraId = b.getLong(EXTRA_ID, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(forbidListener);
        appRuntime.registerObserver(topicListener);
    }

    @Override
    protected void onSaveData(Bundle b) {
        b.putParcelable(EXTRA_DATA, topic);
        b.putLong(EXTRA_ID, extraId);
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    private void bindHeader(View headerView) {
        // Called from initViews, where the topic may still be null and nothing is bound, and from
        // each topic answer; the header view fields used elsewhere, such as tv_like and
        // likeNameView, stay null until the first call with a topic.
        if (topic == null) {
            return;
        }
        updateManagerState(topic.isManager());
        headerView.findViewById(R.id.layout_like).setOnClickListener(this);
        //点赞相关
        tv_like = (TextView) headerView.findViewById(R.id.tv_agree);
        iv_like = (ImageView) headerView.findViewById(R.id.iv_like);
        //打赏
        layout_award = (LinearLayout) headerView.findViewById(R.id.layout_award);
        tv_award = (TextView) headerView.findViewById(R.id.tv_award);
        iv_award = (ImageView) headerView.findViewById(R.id.iv_award);
        // The reward count is filled from the topic here; respGetRewardRule later sets visibility
        // and the icon.
        tv_award.setText(topic.singleRewardNum + "");
        headerView.findViewById(R.id.iv_arrow_down).setOnClickListener(this);
        // topic detail
        SimpleDraweeView head = (SimpleDraweeView) headerView.findViewById(R.id.moment_detail_header);
        head.setOnClickListener(this);
        TextView name = (TextView) headerView.findViewById(R.id.moment_detail_name);
        name.setOnClickListener(this);
        TextView time = (TextView) headerView.findViewById(R.id.txt_time);
        TextView department = (TextView) headerView.findViewById(R.id.moment_detail_department);
        TextView title = (TextView) headerView.findViewById(R.id.moment_detail_title);
        TextView content = (TextView) headerView.findViewById(R.id.moment_detail_content);
        NineGridlayout images = (NineGridlayout) headerView.findViewById(R.id.moment_detail_images);
        TextView location_text = (TextView) headerView.findViewById(R.id.location_text);
        head.setImageURI(ImageControllerUtil.addResizeSuffix(topic.getAuthorHeadUrl()));
        name.setText(topic.getAuthorName());
        time.setText(DateFormatUtils.formatRelativeTime(topic.getPublishTime()));
        department.setText(topic.getDepartmentName());

        // With a title, the stick and cream markers go on the title and the body is plain; without
        // one, the title is hidden and the body carries the markers.
        if (!TextUtils.isEmpty(topic.getTopicName())) {
            title.setVisibility(View.VISIBLE);
            setTitleText(title, topic);
            content.setText(topic.getTopicContent());
        } else {
            title.setVisibility(View.GONE);
            setContentText(content, topic);
        }

        // Emoticon spans are built from the final text, markers included; toString drops any
        // earlier spans, so the conversion works on plain text.
        if (!TextUtils.isEmpty(title.getText())) {
            title.setText(ExpressionManager.buildEmoticonSpan(title.getText().toString(), this));
        }
        if (!TextUtils.isEmpty(content.getText())) {
            content.setText(ExpressionManager.buildEmoticonSpan(content.getText().toString(), this));
        }

        if (TextUtils.isEmpty(topic.getPositionName())) {
            location_text.setVisibility(View.GONE);
        } else {
            location_text.setVisibility(View.VISIBLE);
            location_text.setText(topic.getPositionName());
        }
        RelativeLayout layout_video = (RelativeLayout) headerView.findViewById(R.id.layout_video);
        // A video takes precedence: the grid is only filled when there is no video, and with a
        // video the first image attachment, if any, serves as its thumbnail.
        if (topic.getAttachmentVideoUriList() == null || topic.getAttachmentVideoUriList().size() == 0) {
            layout_video.setVisibility(View.GONE);
            if (topic.getAttachmentUriList() == null || topic.getAttachmentUriList().size() == 0) {
                images.setVisibility(View.GONE);
            } else {
                images.setVisibility(View.VISIBLE);
                images.setResourceList(topic.getAttachmentUriList());
            }
        } else {
            layout_video.setVisibility(View.VISIBLE);

            final SimpleDraweeView img_video = (SimpleDraweeView) headerView.findViewById(R.id.img_video_temp);
            final ImageView img_play = (ImageView) headerView.findViewById(R.id.img_video_play);
            if (!(topic.getAttachmentUriList() == null || topic.getAttachmentUriList().size() <= 0)) {
                img_video.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(topic.getAttachmentUriList().get(0))));
            }
            img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays only the first video in the list.
                    VideoPlayNoticeActivity.launcher(TopicDetailActivity.this, "", topic.getAttachmentVideoUriList().get(0), false);
                }
            });
        }
        likeNameView = (TextView) headerView.findViewById(R.id.like_name_array);
        // LinkMovementMethod is what makes the ClickableUserSpan names respond to taps.
        likeNameView.setMovementMethod(LinkMovementMethod.getInstance());
        loadMoreLikeView = (TextView) headerView.findViewById(R.id.load_more_like);
        loadMoreLikeView.setOnClickListener(this);
        likeSpaceView = headerView.findViewById(R.id.v_space);
        iv_divider = headerView.findViewById(R.id.iv_divider);
        likeTabView = (TextView) headerView.findViewById(R.id.moment_detail_comment_tab);
        iv_divider2 = headerView.findViewById(R.id.iv_divider2);
        headerView.findViewById(R.id.iv_arrow_down).setOnClickListener(this);

        // Counts are written without animation, and the like section and load-more are hidden
        // until the like list answer calls showLikeNames.
        updateCommentCount(topic.getCommentCount());
        updateLikeCount(false);
        setLikeSectionVisible(false);
        setLoadMoreVisible(false);
    }

    private void updateCommentTabVisibility(boolean empty) {
        // An empty state hides the count tab and the second divider and puts the adapter into its
        // empty mode.
        likeTabView.setVisibility(empty ? View.GONE : View.VISIBLE);
        iv_divider2.setVisibility(!empty ? View.VISIBLE : View.GONE);
        adapter.setEmptyMode(empty);
    }

    private void initViews() {
        /*评论*/
        findViewById(R.id.layout_comment).setOnClickListener(this);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);


        listView = (XListView) findViewById(R.id.detail_list);
        // Pull-to-refresh is on and pull-to-load starts off; onLoadComplete in the comment handler
        // sets whether more can be loaded.
        listView.setPullEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new TopicCommentAdapter(comments, this);
        listView.setAdapter(adapter);
        // Inflated with the list as parent but not attached, so its layout params resolve against
        // the list before addHeaderView adds it.
        headerView = LayoutInflater.from(this).inflate(R.layout.topic_detail_header, listView, false);
        listView.addHeaderView(headerView);
        // Binding, the progress indicator and the topic request happen in this order; the menu is
        // then built without a forbid entry.
        bindHeader(headerView);
        showProgress();
        requestTopicDetail();
        showQuickActionMenu(null);

    }

    private void requestAuthorInfo() {
        // The author's forbid status feeds onSpeakForbidStatus, which rebuilds the menu.
        if (topic == null) {
            return;
        }
        UserRequestManager urm = (UserRequestManager) appRuntime.getManager(1);
        urm.getSpeakForbidStatus(String.valueOf(topic.getAuthorId()));
    }

    private void requestComments(long cursor) {
        // A cursor of 0 loads the first page; otherwise it is the id of the last comment already
        // shown.
        if (topic != null) {
            RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
            rdm.getTopicComments(topic.getTopicId(), cursor, commentTag);
        }
    }

    /**
     * Loads the next replies of one top-level comment (parentId), after the reply lastId; the
     * answer is merged into that comment's replies.
     */
    public void requestCommentData_son(long lastId, String parentId) {
        if (topic != null) {
            // Uses the same request as top-level comments, with lastId as cursor and parentId in
            // the tag slot.
            RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
            rdm.getTopicComments(topic.getTopicId(), lastId, parentId);
        }
    }

    private void requestCancelForbid() {
        // Its answer arrives in onSpeakFree.
        UserRequestManager urm = (UserRequestManager) appRuntime.getManager(1);
        urm.freeSpeaking(String.valueOf(topic.getAuthorId()));
    }

    private void requestTopicDetail() {
        // extraId wins when nonzero; with 0, topic must be non-null here, which holds on the
        // intent path that passes a topic.
        long topicId = extraId;
        if (extraId == 0) {
            topicId = topic.getTopicId();
        }
        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        rdm.getTopicInfo(topicId);
    }

    private void requestLikeList(int page) {
        if (topic != null) {
            RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
            rdm.getTopicLikeUsers(topic.getTopicId(), page);
        }
    }

    private void requestRewardInfo() {
        // Sent without a topic check; respGetRewardRule ignores the answer while topic is null.
        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        rdm.getRewardRules();
    }

    private void requestTopicGroup() {
        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        // topic is non-null here because this is only called from the topic answer.
        rdm.getTopicGroup(topic.getTopicGroupId());
    }


    /**
     * 方法说明：设置内容
     */
    private void setContentText(TextView content, TopicEn bean) {
        // The stick marker comes before the cream marker, and cream counts only when isCream is
        // exactly "1". Example: stuck and cream gives top marker, cream marker, then the body.
        if (bean.isStickFlag()) {
            if (!TextUtils.isEmpty(bean.isCream) && "1".equals(bean.isCream)) {
                content.setText(this.getString(R.string.emotion_top_cn) + this.getString(R.string.emotion_jing_cn) + bean.getTopicContent());
            } else {
                content.setText(this.getString(R.string.emotion_top_cn) + bean.getTopicContent());
            }
        } else {
            if (!TextUtils.isEmpty(bean.isCream) && "1".equals(bean.isCream)) {
                content.setText(getString(R.string.emotion_jing_cn) + bean.getTopicContent());
            } else {
                content.setText(bean.getTopicContent());
            }

        }
    }

    /**
     * 方法说明：设置标题
     */
    private void setTitleText(TextView title, TopicEn bean) {
        // Same marker rules as setContentText, applied to the topic name.
        if (bean.isStickFlag()) {
            if (!TextUtils.isEmpty(bean.isCream) && "1".equals(bean.isCream)) {
                title.setText(this.getString(R.string.emotion_top_cn) + this.getString(R.string.emotion_jing_cn) + bean.getTopicName());
            } else {
                title.setText(this.getString(R.string.emotion_top_cn) + bean.getTopicName());
            }
        } else {
            if (!TextUtils.isEmpty(bean.isCream) && "1".equals(bean.isCream)) {
                title.setText(getString(R.string.emotion_jing_cn) + bean.getTopicName());
            } else {
                title.setText(bean.getTopicName());
            }

        }
    }

    private void showLikeNames(boolean noMoreData) {
        // Two paths: once hasMoreLikes is true the text is built at once with a bottom-aligned
        // icon; otherwise building waits until the view has a width and uses a baseline-aligned
        // icon.
        setLikeSectionVisible(true);

        likeNameView.setText("");
        // The count text is formatted with the topic's total like count, not the number of names
        // loaded.
        final String peopleText = likeNameView.getResources().getString(R.string.et_people, topic.getLikeCount());
        if (hasMoreLikes) { // 有超过20个点赞,不需要获取宽度
            // The four placeholder characters are drawn as the like icon by the ImageSpan, so the
            // names follow the icon.
            Drawable likeIcon = getResources().getDrawable(R.drawable.icon_like_done);
            likeIcon.setBounds(0, 0, likeIcon.getIntrinsicWidth(), likeIcon.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(likeIcon, ImageSpan.ALIGN_BOTTOM);
            SpannableString ss = new SpannableString("kimg");
            ss.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            likeNameView.append(ss);

            int size = likeUsers.size();
            for (int i = 0; i < size; i++) {
                UserSummary2 user = likeUsers.get(i);
                String sub = " " + user.name + " ";
                String id = user.userId + "";
                ClickableUserSpan clickableSpan = new ClickableUserSpan(sub, id);
                SpannableString nameSpan = new SpannableString(sub);
                nameSpan.setSpan(clickableSpan, 0, sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                likeNameView.append(nameSpan);
                // The separator goes only between names, never after the last one.
                if (i + 1 < size) {
                    likeNameView.append("、");
                }
            }

            // The load-more link and the total-count text appear together, only while more pages
            // remain; a page of 20 leaves noMoreData false and shows both.
            if (noMoreData) {
                setLoadMoreVisible(false);
            } else {
                setLoadMoreVisible(true);
                likeNameView.append(peopleText);
            }
        } else {
            // The listener may run several times before the view has a width; it returns true each
            // time so drawing goes on, and removes itself after building once.
            likeNameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (likeNameView.getWidth() > 0) { // 布局可以了
                        hasMoreLikes = false;// 默认一行就放的下
                        TextPaint p = likeNameView.getPaint();
                        int padding_left = likeNameView.getPaddingLeft();
                        int padding_right = likeNameView.getPaddingRight();
                        float size = p.getTextSize();
                        int cLen = peopleText.length();
                        Drawable likeIcon = getResources().getDrawable(R.drawable.icon_like_done);
                        likeIcon.setBounds(0, 0, likeIcon.getIntrinsicWidth(), likeIcon.getIntrinsicHeight());
                        ImageSpan span = new ImageSpan(likeIcon, ImageSpan.ALIGN_BASELINE);
                        SpannableString ss = new SpannableString("kimg");
                        ss.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        likeNameView.append(ss);


                        int width = likeNameView.getWidth();

                        int iWidth = likeIcon.getIntrinsicWidth();

                        int userCount = likeUsers.size();
                        for (int i = 0; i < userCount; i++) {
                            // Becomes true only when exactly 20 users are loaded: a first page of
                            // 20 sets it and shows load-more, a first page of 12 leaves it false
                            // and load-more hidden.
                            if (userCount == 20) {//满20条有下一页
                                hasMoreLikes = true;
                            }
                            if (i > 0) {
                                likeNameView.append("、");
                            }
                            UserSummary2 user = likeUsers.get(i);
                            String sub = " " + user.name + " ";
                            int subLen = sub.length();
                            String id = user.userId + "";
                            ClickableUserSpan clickableSpan = new ClickableUserSpan(sub, id);
                            SpannableString nameSpan = new SpannableString(sub);
                            nameSpan.setSpan(clickableSpan, 0, sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            likeNameView.append(nameSpan);
                        }


                        if (hasMoreLikes) {
                            likeNameView.append(peopleText);
                        }

                        // The flag also drives load-more visibility; removing the listener keeps
                        // the names from being appended again on later draws.
                        setLoadMoreVisible(hasMoreLikes);
                        likeNameView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Action codes shared by the menu entries and confirmAction; they are only compared in the two
     * switches there.
     */
    private static final int SET_TOPIC_USER_MSG_REPORT = 1;
    private static final int SET_TOPIC_USER_MSG_SHIELD = 2;
    private static final int SET_TOPIC_USER_MSG_STICK = 3;
    private static final int SET_TOPIC_USER_MSG_UN_STICK = 4;
    private static final int SET_TOPIC_USER_MSG_DELETE = 5;

    private void confirmAction(final int action) {

        // An unknown code leaves the message empty and sends nothing when confirmed.
        String msgText = "";
        switch (action) {
            case SET_TOPIC_USER_MSG_REPORT:
                msgText = getString(R.string.is_opt, getString(R.string.tip_off));
                break;

            case SET_TOPIC_USER_MSG_SHIELD:
                msgText = getString(R.string.is_opt, getString(R.string.shield));
                break;

            case SET_TOPIC_USER_MSG_UN_STICK:
                msgText = getString(R.string.is_opt, getString(R.string.cancel_top));
                break;

            case SET_TOPIC_USER_MSG_STICK:
                msgText = getString(R.string.is_opt, getString(R.string.top));
                break;

            case SET_TOPIC_USER_MSG_DELETE:
                msgText = getString(R.string.is_opt, getString(R.string.delete));
                break;

            default:
                break;

        }

        // OK sends the request and Cancel has a null listener; each answer arrives in the matching
        // respPostTopic handler of topicListener.
        MessageDialog.showWithButtons(this, getString(R.string.dlg_title), msgText, getString(R.string.okay),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
                        switch (action) {
                            case SET_TOPIC_USER_MSG_REPORT:
                                rdm.reportTopic(topic.getTopicId());
                                break;

                            case SET_TOPIC_USER_MSG_SHIELD:
                                rdm.shieldTopic(topic.getTopicId());
                                break;

                            case SET_TOPIC_USER_MSG_STICK:
                                rdm.setTopicStick(topic.getTopicId(), true);
                                break;

                            case SET_TOPIC_USER_MSG_UN_STICK:
                                rdm.setTopicStick(topic.getTopicId(), false);
                                break;

                            case SET_TOPIC_USER_MSG_DELETE:
                                rdm.deleteTopic(topic.getTopicId());
                                break;

                            default:
                                break;
                        }
                    }
                }, getString(R.string.cancel), null);
    }

    private void setLikeSectionVisible(boolean visible) {
        // Views change only on an actual state change, and likeNameView's visibility stands for
        // all three; the views must already be bound by bindHeader.
        if (visible) {
            if (likeNameView.getVisibility() != View.VISIBLE) {
                likeNameView.setVisibility(View.VISIBLE);
                likeSpaceView.setVisibility(View.VISIBLE);
                iv_divider.setVisibility(View.VISIBLE);
            }
        } else {
            if (likeNameView.getVisibility() != View.GONE) {
                likeNameView.setVisibility(View.GONE);
                likeSpaceView.setVisibility(View.GONE);
                iv_divider.setVisibility(View.GONE);
            }
        }
    }

    private void setLoadMoreVisible(boolean visible) {
        // Same pattern for the load-more link alone.
        if (visible) {
            if (loadMoreLikeView.getVisibility() != View.VISIBLE) {
                loadMoreLikeView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadMoreLikeView.getVisibility() != View.GONE) {
                loadMoreLikeView.setVisibility(View.GONE);
            }
        }
    }

    private void setupAward(final TopicEn topicEn) {
        // The handler captures the topic passed in, which is the topic current when the reward
        // rule arrived.
        iv_award.setImageResource(topicEn.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
        layout_award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = UserInfo2.getInstance(currentActivity).user_id;
                // The author cannot reward their own topic; ids are compared in string form.
                if (Long.toString(topicEn.getAuthorId()).equals(userId)) {
                    ToastUtil.showToast(currentActivity, R.string.not_award_yourself);
                } else {
                    // Kept in rewardDialog so that respGetAddReward can dismiss it.
                    rewardDialog=new AwardDialog().createAwardDialog(currentActivity, rewardRule, "topic", topicEn.getTopicId(), topicEn.getAuthorId());
                }
            }
        });
    }

    private void updateCommentCount(int commentCount) {
        // Zero or less puts the tab into empty mode, e.g. 0 hides it; 3 shows it with the plural
        // text built from NumberUtils.format(3).
        if (commentCount <= 0) {
            updateCommentTabVisibility(true);
        } else {
            updateCommentTabVisibility(false);
        }
        likeTabView.setText(getResources().getQuantityString(R.plurals.comment_number, commentCount, NumberUtils.format(commentCount)));
        tv_comment.setText(getString(R.string.comment_text, commentCount));
        iv_comment.setEnabled(likeEnabled);
    }

    private void updateLikeIcon(boolean isLike, boolean animate) {
        // The icon follows the like state; tv_like's selected state mirrors it.
        iv_like.setImageResource(isLike ? R.drawable.icon_like_done : R.drawable.icon_like_normal);
        if (animate) {
            iv_like.startAnimation(AnimationUtils.loadAnimation(iv_like.getContext(), R.anim.like_done));
        }
        iv_like.setEnabled(likeEnabled);
        tv_like.setSelected(isLike);
    }

    private void updateLikeCount(boolean animate) {
        int likeCount = topic.getLikeCount();
        // Written as a plain integer, which onBackPressed parses back.
        tv_like.setText(likeCount + "");
        updateLikeIcon(topic.isLikeFlag(), animate);
    }

    private void updateManagerState(boolean isMgr) {
        // Turns comment moderation on or off in the adapter and redraws the list.
        adapter.setCanModerate(isMgr);
        adapter.notifyDataSetChanged();
    }

    private void onArrowClick(View v) {
        //popwindow
        quickAction.toggle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 5 and 6 with RESULT_OK are handled here.
        if (((requestCode == 5 || requestCode == 6))
                && resultCode == Activity.RESULT_OK) {
            // A reply to a comment redraws the list and scrolls to the tapped row, e.g.
            // selectedClickPos 3 gives setSelection(5); position 0 leaves the scroll as it is.
            if (adapter != null && !adapter.replyToTop) {//评论条目
                adapter.notifyDataSetChanged();
                int selectedClickPos = adapter.selectedClickPos;
                if (selectedClickPos != 0) {
                    listView.setSelection(selectedClickPos + 2);//头尾占了两条
                }
            } else {//评论
                // A reply to the topic reloads everything and scrolls to the top.
                onRefresh();
                listView.setSelection(0);
            }
        }
    }

    /******重写返回键********/
    @Override
    public void onBackPressed() {
        // Always answers RESULT_OK with the list position; clickPos is 0 on the id-only launch.
        Intent intent = new Intent();
        intent.putExtra("click_pos", clickPos);//列表中的位置
        // The like count is read back from its label, once bound, which holds an integer written
        // by updateLikeCount.
        if (tv_like != null) {
            intent.putExtra("update_like_count", Integer.parseInt(tv_like.getText().toString()));//更新点赞数量
        }
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /****************************消息响应处理***************************/
    @Subscribe
    public void onEventMainThread(Message2 message) {
        // Any exception, such as a failed parseLong on an id or a cast error on message.data, is
        // caught and printed, so the list may be left partly updated.
        try {
            if (message != null) {
                // Builds a local comment for the reply just posted, from the current user and the
                // event data, and inserts it without asking the server again.
                if (message.code == Message2.CODE_ADD_TOPIC_COMMENTS) {
                    CommentEn commentEn = (CommentEn) message.data;/*数据的传递：用户信息、评论回复信息*/
                    if (commentEn != null) {
                        /*回复评论*/
                        UserInfo2 userInfo2 = UserInfo2.getInstance(this);
                        TopicComment topicComment = new TopicComment();
                        topicComment.setTopicId(commentEn.getTopicId());/*话题id*/
                        topicComment.setCommentBy(Long.parseLong(userInfo2.user_id));/*评论者*/
                        topicComment.setCommentByName(userInfo2.getPersonName());
                        topicComment.setCommentUserId(Long.parseLong(userInfo2.user_id));
                        topicComment.setDepartmentName(userInfo2.getDeptName());
                        topicComment.setCommentTime(DateFormatUtils.now());
                        topicComment.setCommentContent(commentEn.getContent());
                        // A non-numeric reply_to_user_id throws here and the rest is skipped
                        // through the catch.
                        topicComment.toUserId = Long.parseLong(commentEn.reply_to_user_id);
                        topicComment.toUserName = commentEn.reply_to_user_name;
                        topicComment.setCommentId(commentEn.commmentId);/*评论id*/
                        if (adapter != null) {  //收到消息之后要插入数据到列表中！！！
                            // For a reply inside a thread, each parent's son list is searched for
                            // the replied id and the new reply goes to its front; replyCommentSon
                            // is never reset, so after a match later parents only have their son
                            // lists scanned.
                            if (!adapter.replyToTop) {/*回复评论*/
                                boolean replyCommentSon = false;
                                for (TopicComment parentComment : comments) {
                                    for (TopicComment childComment : parentComment.getSonComments()) {
                                        if (childComment.getCommentId() == commentEn.getReplyId()) {
                                            parentComment.getSonComments().add(0, topicComment);
                                            replyCommentSon = true;
                                            break;
                                        }
                                    }
                                    // A reply to a parent's preview first comment: with an empty
                                    // son list the result is [new, first] and scanning stops;
                                    // otherwise the reply is put at the front.
                                    if (parentComment.getFirstComment() != null && !replyCommentSon && parentComment.getFirstComment().getCommentId() == commentEn.getReplyId()) {
                                        if (parentComment.getSonComments().size() == 0) {
                                            parentComment.getSonComments().add(topicComment);
                                            parentComment.getSonComments().add(parentComment.getFirstComment());
                                            break;
                                        } else {
                                            parentComment.getSonComments().add(0, topicComment);
                                        }
                                    }
                                }
                            } else {
                                // A reply to a top-level comment is appended to the end of the son
                                // list of every top-level comment whose id matches.
                                for (TopicComment parentComment : comments) {
                                    if (parentComment.getCommentId() == commentEn.getReplyId()) {
                                        parentComment.getSonComments().add(topicComment);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
