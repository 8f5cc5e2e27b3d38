/*
 * Shows one course evaluation as a list header with its paged replies beneath it, and handles the
 * replies to reward, report, pin, shield, delete and mute requests. onCreate and onResolveIntent
 * read the evaluation, comment id and flags from the intent. initViews binds the header and
 * requests page 1, and each page returns through apiCallback, which fills commentList, the same
 * list the adapter holds. Both callback objects are registered in onCreate and onResume and
 * removed in onPause and onDestroy. pageNo is one counter shared by reply paging, refresh and the
 * like list.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;

import com.jalvidor.base.common.entity.CommentPageEn;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserSummary2;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.CommentAdapter;

import app.course.study.ForbidDialog;

import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;

import app.runtime.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen showing one course evaluation as a list header, with its replies paged below it. Network
 * replies arrive through callbacks registered on appRuntime.
 */
public class CommentsDetailActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener
{
    /**
     * Keys for intent extras; EXTRA_DATA and EXTRA_ID are also the Bundle keys used by onSaveData
     * and onRestoreData.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String BUTTON_STATUS = "button_status";
    public static final String CAN_EVALUATE = "can_evaluate";
    public static final String EXTRA_ID = "ID";

    private XListView listView;
    private CommentAdapter commentAdapter;
    private View headerView;
    private TextView commentButtonText;                         //评论按钮文字
    private ImageView commentIcon;                              //评论按钮图片
    private TextView rewardCountText;                           //赞赏数目
    private ImageView rewardIcon;                               //赞赏图标
    private TextView userNameText;                              //用户昵称
    private SimpleDraweeView userAvatarView;                    //用户头像
    private RatingBar starRatingBar;                            //评星
    private TextView commentTimeText;                           //评论时间
    private TextView commentContentText;                        //评论内容
    private TextView userJobTitleText;                          //用职务
    private ImageView topCourseIcon;                                 //高亮
    /**
     * Evaluation shown in the header; when null, bindHeader leaves the header unbound, replies are
     * requested by commentId and the comment bar does nothing.
     */
    private CourseEvaluateEn courseEvaluation;
    /**
     * Comes from EXTRA_ID, 0 when absent; used for the reply request only when there is no
     * evaluation.
     */
    private long commentId;                                     //评论id
    private MessageDialog rewardDialog;                        //赞赏对话框
    private GoldLimitRule rewardInfo;                          //赞赏值


    private QuickAction moreActions;
    private ForbidDialog forbidHelper;                         //禁言操作

    /**
     * Read from BUTTON_STATUS with default true, and applied to the comment icon's enabled state
     * in setCommentCount.
     */
    private boolean buttonEnabled = true;
    /**
     * Read from CAN_EVALUATE in onCreate with default true; when false the comment bar shows a
     * toast instead of opening the reply screen.
     */
    boolean canEvaluate = false;

    /**
     * The adapter is built on this same list, so each change here must be followed by
     * notifyDataSetChanged.
     */
    private List<CommentPageEn.CommentItemEn> commentList = new ArrayList<CommentPageEn.CommentItemEn>();

    /**
     * Mute and unmute results; each shows a toast only on success.
     */
    private ResponseDispatcher forbidCallback = new ResponseDispatcher(){
        @Override
        public void onSpeakFree(boolean success)
        {
            if (success){
                UserForbidStatus status = new UserForbidStatus();
                status.status = "0";
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.forbid_free_success);
            }
        }

        @Override
        public void onSpeakForbid(boolean success, String name)
        {
            // The mute dialog is dismissed whether or not the request succeeded.
            forbidHelper.dismiss();
            if (success){
                UserForbidStatus status = new UserForbidStatus();
                status.status = "1";
                ToastUtil.showToast(CommentsDetailActivity.this.currentActivity, String.format(getString(R.string.forbid_success), name));
            }
        }

        @Override
        public void onSpeakForbidStatus(boolean success, UserForbidStatus status)
        {
        }
    };

    /**
     * Page counter shared by onLoadMore, onRefresh, the load_more_like click and
     * respGetTopicLikeList, which overwrites it from arg2.
     */
    private int pageNo = 1;
    /**
     * A reply page shorter than this is treated as the last one.
     */
    private int pageSize = 10;

    /**
     * Routes this screen's network replies; each method runs when the matching request finishes.
     */
    private ApiResponseRouter apiCallback = new ApiResponseRouter() {
        @Override
        public void respGetCourseCommentList(boolean success, ApiResponse<CommentPageEn> response) {
            // The progress shown by initViews is dismissed on every reply, whether it succeeded or
            // failed.
            dismissProgress();
            CommentPageEn page = response.data;
            if (success && page != null && page.getItems() != null) {

                // Passes true when fewer than pageSize items came back, e.g. 7 < 10, the same
                // value the failure branch passes.
                listView.onLoadComplete(page.getItems().size() < pageSize);
                // arg1 carries the requested page: page 1 replaces the list, later pages append,
                // e.g. page 2 adds up to 10 more rows.
                long currPage = response.arg1;
                if (currPage == 1l) {
                    commentList.clear();
                }
                commentList.addAll(page.getItems());
                commentAdapter.notifyDataSetChanged();
                // After a refresh the list jumps back to the top.
                if (currPage == 1l) {
                    listView.setSelection(0);
                }

                // Empty mode follows the combined list, not the last page, so an empty page 3
                // after earlier rows keeps those rows visible.
                if (commentList.isEmpty()) {
                    commentAdapter.setEmptyMode(true);
                } else {
                    commentAdapter.setEmptyMode(false);
                }
            } else {
                // On failure, rows already shown are kept and only loading ends; with no rows, the
                // adapter switches to empty mode.
                if (commentList.isEmpty()) {
                    listView.onLoadComplete(true);
                    commentAdapter.setEmptyMode(true);
                } else {
                    listView.onLoadComplete(true);

                }
            }

        }

        @Override
        public void respPostTopicLike(boolean success, ApiResponse<Boolean> result) {
            if (success) {
                boolean lie = result.data;
            }
        }

        @Override
        public void respPostTopicReport(boolean success, ApiResponse<Void> result) {
            if (success) {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_success);
            } else {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_fail);
            }
        }

        @Override
        public void respPostTopicShield(boolean success, ApiResponse<Void> result) {
            if (success) {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_success);
                finish();
            } else {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_fail);
            }
        }

        @Override
        public void respPostTopicTop(boolean success, ApiResponse<Boolean> result) {
            if (success) {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_success);
            } else {
                // doneToast in extras means a toast was already shown for this failure, so the
                // generic one is skipped.
                boolean handled = result.extras.getBoolean("doneToast");
                if (!handled) {
                    ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_fail);
                }
            }
        }

        @Override
        public void respGetTopicInfo(boolean success, ApiResponse<TopicEn> result) {
            TopicEn info = result.data;
        }

        @Override
        public void respGetTopicGroupDetail(boolean success, ApiResponse<TopicGroup> result) {
            if (success) { //判断是否为管理员
                // The current user counts as admin if any admin's userId, converted to a string,
                // equals this user_id; a null admin list means not admin.
                String userId = UserInfo2.getInstance(CommentsDetailActivity.this).user_id;
                List<TopicGroup.TopicGroupAdmin> admins = result.data.getAdminList();
                boolean isAdmin = false;
                if (admins != null) {
                    for (int i = 0, count = admins.size(); i < count; i++) {
                        String master = String.valueOf(admins.get(i).userId);
                        if (master.equals(userId)) {
                            isAdmin = true;
                            break;
                        }
                    }
                }
                // Adapter highlighting follows the admin result.
                setAdminState(isAdmin);
            }
        }

        @Override
        public void respGetAddReward(boolean success, GoldLimitRule result) {
            if (success) {
                // On success the reward dialog closes even when result is null; a null result then
                // leaves the counter and icon unchanged.
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                if (result == null) {
                    return;
                }
                rewardCountText.setText(result.singleRewardNum + "");
                // A count of 0 shows the empty icon; any other count shows the filled one.
                rewardIcon.setImageResource(result.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
                ToastUtil.showToast(CommentsDetailActivity.this.currentActivity, R.string.tip_success);
                // Keeps the gold balance in rewardInfo in step with the server's reply.
                rewardInfo.currentGold = result.currentGold;
            }
        }

        @Override
        public void respGetRewardRule(boolean success, GoldLimitRule result) {

        }

        @Override
        public void respGetTopicLikeList(boolean success, ApiResponse<List<UserSummary2>> result) {
            List<UserSummary2> list = result.data;
            if (success) {
                // arg2 is the like page returned; page 1 clears likeList, and a non-empty page is
                // appended.
                pageNo = (int) result.arg2;
                if (list != null) {
                    int count = list.size();
                    if (pageNo == 1) {
                        likeList.clear();
                    }
                    if (count > 0) {
                        likeList.addAll(list);
                    }
                }
            }
        }

        @Override
        public void respPostTopicComment(boolean success, ApiResponse<IdEntity> result, BlogCommentResponse response) {
        }

        @Override
        public void respPostTopicDelete(boolean success, ApiResponse<Void> result) {
            if (success) {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_success);
                // RESULT_OK tells the caller the evaluation was removed before this screen closes.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_fail);
            }
        }

    };


    /**
     * Users who liked the topic, filled by respGetTopicLikeList.
     */
    ArrayList<UserSummary2> likeList = new ArrayList<UserSummary2>();

    /**
     * Uses commentId when there is no evaluation, for example when launched only with a comment id.
     * The header then stays blank.
     */
    private void loadComments(int pageNo) {
        if (courseEvaluation != null) {
            ((RemoteDataManager) appRuntime.getManager(3)).getEvaluationReplies(pageNo, pageSize, courseEvaluation.getId()+"");
        } else {
            ((RemoteDataManager) appRuntime.getManager(3)).getEvaluationReplies(pageNo, pageSize, commentId+"");
        }
    }

    private void setCommentCount(int count) {
        //不显示评论数，count未使用
        commentButtonText.setText(getString(R.string.comment));
        // The icon's enabled state follows BUTTON_STATUS from the intent.
        commentIcon.setEnabled(buttonEnabled);
    }


    private void setAdminState(boolean isAdmin) {
        commentAdapter.setHighlighted(isAdmin);
        commentAdapter.notifyDataSetChanged();
    }

    private void onMoreClicked(View view) {
        moreActions.show();
    }

    /**
     * Puts a TopicEn under EXTRA_DATA, but onCreate only uses that extra when it is a
     * CourseEvaluateEn. The result comes back with request code 10001.
     */
    public static void launch(Activity activity, TopicEn topic, boolean commentButton, int clickPos) {
        Intent intent = new Intent(activity, CommentsDetailActivity.class);
        intent.putExtra(EXTRA_DATA, (Parcelable) topic);
        intent.putExtra(BUTTON_STATUS, commentButton);
        intent.putExtra("click_pos", clickPos);
        activity.startActivityForResult(intent, 10001);
    }

    /**
     * Wires the comment bar, list, adapter and header, then shows progress and requests page 1;
     * respGetCourseCommentList dismisses that progress.
     */
    private void initViews() {
        findViewById(R.id.layout_comment).setOnClickListener(this);
        commentButtonText = (TextView) findViewById(R.id.tv_comment);
        commentIcon = (ImageView) findViewById(R.id.iv_comment);

        listView = (XListView) findViewById(R.id.detail_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        commentAdapter = new CommentAdapter(commentList, this);
        listView.setAdapter(commentAdapter);

        headerView = LayoutInflater.from(this).inflate(R.layout.comment_detail_header, listView, false);
        // The header is added as a list row, so it scrolls with the replies.
        listView.addHeaderView(headerView);
        bindHeader(headerView);

        TextView emptyView = (TextView) findViewById(R.id.empty_no_data);

        showProgress();
        loadComments(1);
    }

    /**
     * Fills the header from courseEvaluation; when it is null, the header view fields stay
     * unassigned and the header stays empty.
     */
    private void bindHeader(View header) {
        if (courseEvaluation == null) {
            return;
        }
        userNameText = (TextView) header.findViewById(R.id.user_name_label);
        userAvatarView = (SimpleDraweeView) header.findViewById(R.id.user_avatar_image);
        starRatingBar = (RatingBar)header.findViewById(R.id.star);
        commentTimeText = (TextView)header.findViewById(R.id.comment_time);
        commentContentText = (TextView)header.findViewById(R.id.comment_content);
        userJobTitleText = (TextView)header.findViewById(R.id.user_job_title);
        topCourseIcon = (ImageView)header.findViewById(R.id.iv_top_course);

        userAvatarView.setOnClickListener(this);

        //关联赋值
        userNameText.setText(courseEvaluation.getUser_name());
        // The avatar URL passes through addResizeSuffix before it is loaded.
        userAvatarView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(courseEvaluation.getUser_head_url())));

        starRatingBar.setRating(courseEvaluation.getUser_score());
        String time = courseEvaluation.getEvaluation_time();
        commentTimeText.setText(DateFormatUtils.formatRelativeTime(time));
        commentContentText.setText(courseEvaluation.getContent());

        userJobTitleText.setText(courseEvaluation.getUser_dept_name());

        // reply_num arrives as a string; null is treated as 0.
        if(null == courseEvaluation.getReply_num()){
            setCommentCount(0);
        }else {
            setCommentCount(Integer.parseInt(courseEvaluation.getReply_num()));
        }

        // is_set_top "1" shows the pinned icon; otherwise the icon keeps its layout visibility.
        if("1".equals(courseEvaluation.getIs_set_top())){
            topCourseIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the one passed to CommentReplyActivity in onClick; a RESULT_OK reloads
        // page 1 so the new reply appears.
        if ((requestCode == 5 || requestCode == 6)  && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with an empty intent.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Name label and avatar both open the author's home page.
            case R.id.user_name_label:
            case R.id.user_avatar_image: {
                HomePageActivity.launch(CommentsDetailActivity.this, courseEvaluation.getUser_id()+"", courseEvaluation.getUser_name(), courseEvaluation.getUser_head_url());
                break;
            }
            case R.id.iv_arrow_down:
                onMoreClicked(v);
                break;
            case R.id.load_more_like:
                // Only advances pageNo; no request is sent here.
                pageNo++;
                break;
            case R.id.layout_comment: {
                // Without an evaluation there is no target to reply to.
                if (courseEvaluation == null) {
                    break;
                }
                if (canEvaluate) {
                    //回复
                    CommentReplyActivity.launch(CommentsDetailActivity.this, courseEvaluation.getId(), courseEvaluation.getUser_id()+"", 0, courseEvaluation.getUser_id()+"", courseEvaluation.getUser_name(), 5);
                } else {
                    ToastUtil.showToast(currentActivity, R.string.not_finish_nocomment);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_detail_activity);
        setTitle(getString(R.string.show_comment));
        appRuntime.registerObserver(apiCallback);
        appRuntime.registerObserver(forbidCallback);

        Parcelable data = getIntent().getParcelableExtra(EXTRA_DATA);
        courseEvaluation = data instanceof CourseEvaluateEn ? (CourseEvaluateEn) data : null;
        // Only the three-argument launch sets this extra, so the other launches allow replying.
        canEvaluate = getIntent().getBooleanExtra(CAN_EVALUATE, true);

        initViews();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(apiCallback);
        appRuntime.unregisterObserver(forbidCallback);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: with pageNo 1 this records and requests page 2.
        loadComments(++pageNo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(forbidCallback);
        appRuntime.unregisterObserver(apiCallback);
    }

    @Override
    public void onRefresh() {
        // Reset so the next onLoadMore asks for page 2.
        pageNo = 1;
        loadComments(1);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Reads the launch intent for the evaluation, comment id and button flag, each with a
        // default when absent.
        Parcelable data = intent.getParcelableExtra(EXTRA_DATA);
        courseEvaluation = data instanceof CourseEvaluateEn ? (CourseEvaluateEn) data : null;
        commentId = intent.getLongExtra(EXTRA_ID, 0);
        buttonEnabled = intent.getBooleanExtra(BUTTON_STATUS, true);
        intent.getIntExtra("click_pos", 0);
    }

    @Override
    protected void onRestoreData(Bundle data) {
        // Restores the pair written by onSaveData under the same keys.
        courseEvaluation = data.getParcelable(EXTRA_DATA);
        commentId = data.getLong(EXTRA_ID, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the observers that onPause removed.
        appRuntime.registerObserver(forbidCallback);
        appRuntime.registerObserver(apiCallback);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable(EXTRA_DATA, courseEvaluation);
        outState.putLong(EXTRA_ID, commentId);
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    public static void launch(Context context,CourseEvaluateEn courseEvaluateEn) {
        Intent intent = new Intent(context, CommentsDetailActivity.class);
        intent.putExtra(CommentsDetailActivity.EXTRA_DATA,(Parcelable) courseEvaluateEn);
        context.startActivity(intent);
    }

    /**
     * Only the id is passed, so the header stays blank and replies load by commentId.
     */
    public static void launch(Context context, long commentId) {
        Intent intent = new Intent(context, CommentsDetailActivity.class);
        intent.putExtra(EXTRA_ID, commentId);
        context.startActivity(intent);
    }

    public static void launch(Context context, CourseEvaluateEn courseEvaluateEn, boolean canEvaluate) {
        Intent intent = new Intent(context, CommentsDetailActivity.class);
        intent.putExtra(EXTRA_DATA, (Parcelable) courseEvaluateEn);
        intent.putExtra(CAN_EVALUATE, canEvaluate);
        context.startActivity(intent);
    }
}
