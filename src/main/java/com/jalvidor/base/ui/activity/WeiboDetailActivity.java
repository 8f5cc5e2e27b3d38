/*
 * Shows one microblog post in detail, with a header for the author, text, images, likes and
 * location, then a comment list, a reward entry and a "more" menu for delete, report and forbid.
 * The post arrives as a MomentEn extra; it must be in `moment` before initViews runs, because
 * initViews and bindHeader read it. onCreate registers three observers and builds the views;
 * initViews then asks the server for the post. The reply in onBlogLoaded refreshes the counts,
 * binds the reward and requests the author's forbid status, and that status rebuilds the menu.
 * Changes go back to the caller through setResultStatus.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.remote.ApiResponseRouter;
import app.remote.MomentResponseObserver;
import app.remote.MomentManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import app.course.study.ForbidDialog;

import com.jalvidor.base.view.ActionSheetDialog;
import com.jalvidor.base.view.ActionSheetDialog.ActionSheetListener;

import app.moment.ui.CommentView;
import app.moment.ui.CommentView.CommentViewListener;
import app.moment.ui.ZanView;

import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.base.view.AwardDialog;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.helper.ContentSpanFormatter;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;
import app.helper.MessageDialog.ButtonClickListener;
import app.helper.PrefStore;

/**
 * 微博详情
 */
public class WeiboDetailActivity extends TitlebarActivity implements OnClickListener,
		ActionSheetListener {

	/**
	 * Key under which launch puts the post in the start intent and onSaveData puts it in saved
	 * state; onResolveIntent and onRestoreData read it back.
	 */
	public static final String EXTRA_DATA = "EXTRA_DATA";

	/**
	 * Result extras written by setResultStatus: the current post, and either DO_DELETE or
	 * DO_UPDATE.
	 */
	public static final String RESULT_DATA = "RESULT_DATA";
	public static final String RESULT_WHATDO = "RESULT_WHATDO";

	/**
	 * Request code launch passes to startActivityForResult, so the caller can tell this screen's
	 * result from its other results.
	 */
	public static final int REQUEST_DETAIL = 1000;

	public static final int DO_DELETE = 1;
	public static final int DO_UPDATE = 2;

	public static final int LIST_LOADING = 1;
	public static final int LIST_EMPTY = 2;
	public static final int LIST_ERROR = 3;

	/**
	 * The post being shown; the like and comment callbacks replace it with the server's object
	 * instead of only updating fields.
	 */
	private MomentEn moment;
	private View likeLayout;
	private ZanView zanSection;
	/**
	 * True when the post's author id equals the signed-in user id. It picks delete or report in
	 * the menu and the confirm dialog, and is set only from the intent or saved state.
	 */
	private boolean isOwner;
	private TextView timeView;

	private XListView listView;
	private View headerView;
	private CommentView commentSection;
	private CommentAdapter commentAdapter;

	private TextView likeCountView;
	private View commentTabLayout;
	private TextView commentCountView;

	private LinearLayout awardLayout;
	private TextView awardCountView;
	private ImageView awardIconView;

	private QuickAction quickAction;
	private ForbidDialog forbidDialog;

	private MessageDialog rewardDialog;

	/**
	 * Reads its rows straight from CommentView.getComments(), so its count and items are whatever
	 * list CommentView holds at that moment. A comment with flag 0 is a normal row; any other flag
	 * is drawn as an empty-list placeholder.
	 */
	public class CommentAdapter extends BaseAdapter {
		LayoutInflater inflater;
		FragmentActivity activity;
		CommentView commentView;

		CommentAdapter(FragmentActivity activity, CommentView commentView) {
			inflater = LayoutInflater.from(activity);
			this.activity = activity;
			this.commentView = commentView;
		}

		class ViewHolder {
			SimpleDraweeView avatarView;
			TextView nameView;         // 人名
			TextView timeView;         // 时间
			TextView contentView;      // 评论内容
			TextView departmentView;   // 所在部门
		}

		@Override
		public int getCount() {
			return commentView.getComments().size();
		}

		@Override
		public Object getItem(int position) {
			return commentView.getComments().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only types 0 and 1 are ever returned; ListView accepts a type count larger than the
		 * number of types used.
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Flag 0 maps to type 0 and any other flag to type 1, so a recycled convertView passed
			// to getView is always of the same kind as its row.
			int flag = commentView.getComments().get(position).getFlag();
			return flag == 0 ? 0 : 1;
		}

		/**
		 * Only the user's own comments offer deletion on long press. The listener returns true in
		 * both cases, so the long press is consumed and no click fires after it.
		 */
		private void bindLongClick(View convertView, MomentComment comment) {
			String id = UserInfo2.getInstance(activity).user_id;
			final boolean isOwner = comment.getUserId().equals(id);

			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// 只能删除自己的评论
					if (isOwner) {
						commentView.confirmDelete(comment);
					}
					return true;
				}
			});
		}

		/**
		 * A tap on your own comment asks to delete it; a tap on someone else's opens
		 * WeiboReplyActivity with that comment's id and author filled in.
		 */
		private void bindClick(View convertView, MomentComment comment) {
			String id = UserInfo2.getInstance(activity).user_id;
			final boolean isOwner = comment.getUserId().equals(id);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isOwner) { // 删除自己的评论
						commentView.confirmDelete(comment);
					} else { // 回复别人的评论
						// onActivityResult handles request codes 2 and 1, the same values passed
						// last here and for a new comment in onClick.
						WeiboReplyActivity.launch(WeiboDetailActivity.this, moment.getBlogId(), moment.getAuthorId(),
								comment.getCommentId(), comment.getUserId(), comment.getUserName(), moment, 2);
					}
				}
			});
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MomentComment comment = (MomentComment) getItem(position);
			if (comment.getFlag() == 0) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.moment_detail_listitem, parent, false);
					holder.avatarView = convertView.findViewById(R.id.iv_author_header);
					holder.nameView = (TextView) convertView.findViewById(R.id.txt_author_name);
					holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
					holder.contentView = (TextView) convertView.findViewById(R.id.txt_problem_content);
					// Makes the link spans in the formatted comment clickable.
					holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
					holder.departmentView = (TextView) convertView.findViewById(R.id.txt_department);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.avatarView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(comment.getUserHeaderUrl())));
				holder.nameView.setText(comment.getUserName());
				holder.departmentView.setText(comment.comment_author_department);
				holder.timeView.setText(DateFormatUtils.formatRelativeTime(comment.getRelaseTime()));

				// Formatting is cached on the comment, so a row scrolled back into view reuses
				// spans already built instead of formatting again.
				if (TextUtils.isEmpty(comment.getFormatContent())) {
					ContentSpanFormatter.formatMomentComment(currentActivity, comment);
				}
				holder.contentView.setText(comment.getFormatContent());
				// The click is bound to the content view as well as the row, because a TextView
				// with a movement method takes touches itself and would not pass taps on the text
				// to the row.
				bindClick(convertView, comment);
				bindClick(holder.contentView, comment);
				bindLongClick(convertView, comment);

				// The comment is stored as a tag so the activity's shared onClick can tell whose
				// profile to open from the tapped avatar or name.
				holder.avatarView.setTag(comment);
				holder.avatarView.setOnClickListener(WeiboDetailActivity.this);
				holder.nameView.setOnClickListener(WeiboDetailActivity.this);
				holder.nameView.setTag(comment);
			} else {
				// The placeholder carries no per-row data, so it is built once, and a recycled
				// type-1 view is returned unchanged.
				if(convertView==null){
					TextView emptyView = new TextView(parent.getContext());
					emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
					emptyView.setText(R.string.no_data);
                    emptyView.setTextColor(parent.getContext().getResources().getColor(R.color.module_moment_list_time));
                    emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    // Converts 20 dp to pixels for the screen density; at density 2.0 this gives
                    // 40 px.
                    emptyView.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    emptyView.setGravity(Gravity.CENTER);
                    int p = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.module_lg_empty_padding);
                    emptyView.setPadding(0, p, 0, p);
                    emptyView.setBackgroundResource(R.drawable.transparent);

					convertView=emptyView;
				}
			}
			return convertView;
		}
	}

	/**
	 * Order matters here. likeLayout, commentTabLayout and commentCountView must exist before
	 * bindHeader, which selects likeLayout and calls updateCommentCount. likeCountView, found
	 * inside bindHeader, is used further down.
	 */
	private void initViews() {
		listView = (XListView) findViewById(R.id.detail_list);
		findViewById(R.id.txt_add_comment).setOnClickListener(this);
		listView.setPullRefreshEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);

		headerView = LayoutInflater.from(this).inflate(R.layout.weibo_detail_header, listView, false);
		commentTabLayout = getLayoutInflater().inflate(R.layout.item_weibo_detail_comment, listView, false);
		commentCountView = (TextView) commentTabLayout.findViewById(R.id.moment_detail_comment_tab);
		likeLayout = headerView.findViewById(R.id.layout_microblog_like);
		likeLayout.setOnClickListener(this);
		bindHeader(headerView);

		// Both header views go in ahead of the comment list setup, so they sit above the comments:
		// first the post, then the comment-count tab.
		listView.addHeaderView(headerView);
		listView.addHeaderView(commentTabLayout);

		commentSection = new CommentView(this, listView, moment);
		// Both count callbacks store the new count on the post, refresh the tab and mark the
		// result as updated, so the caller's list picks up the count. onReload fetches the post
		// again.
		commentSection.setListener(new CommentViewListener() {

			@Override
			public void onCountChanged(int count) {
				moment.setCommentCount(count);
				updateCommentCount(moment.getCommentCount());
				setResultStatus(DO_UPDATE);
			}

			@Override
			public void onStateChanged(int count) {
				moment.setCommentCount(count);
				updateCommentCount(moment.getCommentCount());
				setResultStatus(DO_UPDATE);
			}

			@Override
			public void onReload() {
				requestDetail();
			}
		});
		commentAdapter = new CommentAdapter(this, commentSection);
		commentSection.setAdapter(commentAdapter);
		commentSection.bindList();

		awardLayout = (LinearLayout) findViewById(R.id.layout_award);
		awardCountView = (TextView) findViewById(R.id.tv_award);
		awardIconView = (ImageView) findViewById(R.id.iv_award);

		likeCountView.setText(String.valueOf(moment.getLikeCount()));
		updateLikeState(moment.isIsLiked(), false);
		updateCommentCount(moment.getCommentCount());
		commentCountView.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		zanSection = new ZanView(headerView, moment);

		// With a null status the menu holds only delete or report; the forbid item can appear only
		// after the author's status arrives.
		showMoreMenu(null);

		// The reply arrives in momentCallback.onBlogLoaded.
		requestDetail();
	}

	/**
	 * headerView2 is the inflated header; the local headerView shadows the field and holds the
	 * author's avatar.
	 */
	private void bindHeader(View headerView2) {
		SimpleDraweeView headerView = (SimpleDraweeView) headerView2.findViewById(R.id.moment_detail_thumb);
		TextView titleView = (TextView) headerView2.findViewById(R.id.moment_detail_title);
		timeView = ((TextView) headerView2.findViewById(R.id.txt_time));
		TextView departmentView = (TextView) headerView2.findViewById(R.id.moment_detail_department);
		headerView2.findViewById(R.id.iv_arrow_down).setOnClickListener(this);
		TextView contentView = (TextView) headerView2.findViewById(R.id.moment_detail_content);
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		likeCountView = (TextView) headerView2.findViewById(R.id.tv_agree);
		NineGridlayout gridView = (NineGridlayout) headerView2.findViewById(R.id.moment_detail_images);

		headerView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(moment.getHeaderUrl())));
		departmentView.setText(moment.author_department);
		titleView.setText(moment.getAuthorName());
		timeView.setText(DateFormatUtils.formatRelativeTime(moment.getRelaseTime()));
		ContentSpanFormatter.formatMomentSimple(this, moment, false);
		contentView.setText(moment.getFormatContent());

		// Attachments are hidden for a post whose delete flag is set.
		if(moment.isDelFlag()){
			gridView.setVisibility(View.GONE);
		}else{
			gridView.setVisibility(View.VISIBLE);
			gridView.setResourceList(moment.getAttachments());
		}

		likeCountView.setText(NumberUtils.format(moment.getLikeCount()));
		if (moment.isIsLiked()) {
			likeCountView.setSelected(true);
			likeLayout.setSelected(true);
		} else {
			likeCountView.setSelected(false);
			likeLayout.setSelected(false);
		}

		updateCommentCount(moment.getCommentCount());
		headerView.setOnClickListener(this);
		titleView.setOnClickListener(this);

		// 位置
		if (!TextUtils.isEmpty(moment.getPosition())) {
			TextView locationTextView = (TextView) headerView2.findViewById(R.id.location_text);
			locationTextView.setVisibility(View.VISIBLE);
			locationTextView.setText(moment.getPosition());
		}
	}

	/**
	 * The reply goes to forbidCallback.onSpeakForbidStatus, which rebuilds the more menu.
	 */
	private void requestAuthorInfo() {
		((UserRequestManager) appRuntime.getManager(1)).getSpeakForbidStatus(moment.getAuthorId());
	}

	private void requestDetail() {
		((MomentManager) appRuntime.getManager(2)).getBlog(moment.getBlogId());
	}

	private void freeSpeakingAuthor() {
		((UserRequestManager) appRuntime.getManager(1)).freeSpeaking(moment.getAuthorId());
	}

	/**
	 * The reward entry is hidden when eachTimeLimit is 0. It shows singleRewardNum, with the empty
	 * icon when that is 0. On click it refuses to let authors reward themselves, then copies the
	 * four gold limits into a GoldLimitRule for AwardDialog. The dialog is kept in rewardDialog so
	 * rewardCallback can close it.
	 */
	private void bindReward(final MomentEn blog) {
        awardLayout.setVisibility(blog.eachTimeLimit == 0 ? View.GONE : View.VISIBLE);
        awardCountView.setText("" + blog.singleRewardNum);
        awardIconView.setImageResource(blog.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
        awardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_id = UserInfo2.getInstance(currentActivity).user_id;
                // The author id is turned into a String to compare with the signed-in user's
                // String id.
                if (String.valueOf(blog.author_id).equals(user_id)) {
                    ToastUtil.showToast(currentActivity, R.string.not_award_yourself);
                    return;
                }
                GoldLimitRule rule = new GoldLimitRule();
                rule.currentGold = moment.currentGold;
                rule.dailyLimit = moment.dailyLimit;
                rule.eachTimeLimit = moment.eachTimeLimit;
                rule.singleRewardNum = moment.singleRewardNum;
                rewardDialog = new AwardDialog().createAwardDialog(currentActivity, rule, "microblog", blog.blog_id, blog.author_id);
            }
        });
    }

	/**
	 * Zero or negative counts hide the whole tab. For count 3 the text comes from the plural
	 * resource at quantity 3, with the number run through NumberUtils.format.
	 */
	private void updateCommentCount(int count) {
		if (count <= 0) {
			commentTabLayout.setVisibility(View.GONE);
		} else {
			commentTabLayout.setVisibility(View.VISIBLE);
			commentCountView.setText(getResources().getQuantityString(R.plurals.comment_number, count, NumberUtils.format(count)));
		}
	}

	/**
	 * The icon and the count's selected state follow isLiked. The animation plays only when
	 * animated is true, which here is only after a like succeeds.
	 */
	private void updateLikeState(boolean isLiked, boolean animated) {
		ImageView iconView = (ImageView) headerView.findViewById(R.id.iv_microblog_like);
		iconView.setImageResource(isLiked ? R.drawable.icon_like_done : R.drawable.icon_like_normal);
		if (animated) {
			Animation likeAnimation = AnimationUtils.loadAnimation(iconView.getContext(), R.anim.like_done);
			iconView.startAnimation(likeAnimation);
		}

		likeCountView.setSelected(isLiked);
	}

	/**
	 * One dialog serves both deletion by the owner and reporting by others. The network is checked
	 * when OK is tapped; when offline only a toast is shown and no request is sent.
	 */
	private void confirmDelete() {
		MessageDialog.showWithButtons(this, getString(R.string.dlg_title),
				getString(isOwner ? R.string.is_delete_weibo : R.string.is_report_weibo),
				getString(R.string.okay), new ButtonClickListener() {

			@Override
			public void onClick(MessageDialog dialog, View view) {
				if (!NetworkUtil.isNetworkConnected(BaseApplication.getInstance())) {
					ToastUtil.showToast(WeiboDetailActivity.this, R.string.connect_network_to_do);
				} else {
					if (isOwner) {
						deleteWeibo(moment.getBlogId());
					} else {
						reportWeibo(moment.getBlogId());
					}
				}

			}
		}, getString(R.string.cancel), null);
	}

	/**
	 * Status "1" is the forbidden state (onSpeakForbid sets it after success), so the item offers
	 * to lift the ban. Any other value offers to forbid through ForbidDialog. The dialog is kept
	 * in forbidDialog so onSpeakForbid can dismiss it.
	 */
	private ActionItem buildForbidAction(UserForbidStatus forbidStatue) {
		final ActionItem forbidAction = new ActionItem();
		forbidAction.setTextColor(getResources().getColor(R.color.white));
		if ("1".equals(forbidStatue.status)) {
			forbidAction.setTitle(getString(R.string.forbid_free));
			forbidAction.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					quickAction.dismiss();
					freeSpeakingAuthor();
				}
			});
		} else {
			forbidAction.setTitle(getString(R.string.forbid));
			forbidAction.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					quickAction.dismiss();
					forbidDialog = new ForbidDialog(WeiboDetailActivity.this, appRuntime);
					forbidDialog.show(moment.getAuthorId());
				}
			});
		}
		return forbidAction;
	}

	/**
	 * The title is delete for the owner or tip-off for others; both paths end in confirmDelete,
	 * which picks the matching request.
	 */
	private ActionItem buildDeleteAction() {
		String actionTitle = getString(isOwner ? R.string.delete : R.string.tip_off);
		final ActionItem delete = new ActionItem();
		delete.setTitle(actionTitle);
		delete.setTextColor(getResources().getColor(R.color.color_g));
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				confirmDelete();
			}
		});
		return delete;
	}

	/**
	 * One QuickAction anchored to the arrow is reused, and its items are cleared on each call, so
	 * rebuilding after every forbid-status change does not stack duplicate items. The forbid item
	 * is added only when a status is known and the tenant flag "is_administrator" is set.
	 */
	private void showMoreMenu(UserForbidStatus forbidStatue) {
		if (quickAction == null) {
			quickAction = new QuickAction(this, findViewById(R.id.iv_arrow_down));
		}
		quickAction.setAnimationStyle(4);
		quickAction.setVerticalOffset(5);
		quickAction.setScrollerBackground(R.drawable.icon_bg_dropdown);
		quickAction.clearItems();

		if (forbidStatue == null) {
		} else if (PrefStore.getInstance().getTenantBoolean("is_administrator")) {
			quickAction.addItem(buildForbidAction(forbidStatue));
		}
		quickAction.addItem(buildDeleteAction());
	}

	/**
	 * Shows the menu built by the last showMoreMenu call; the view argument is not read.
	 */
	private void onMoreClick(View view) {
		if (quickAction != null) {
			quickAction.show();
		}
	}

	/**
	 * The result comes back to the caller's onActivityResult under REQUEST_DETAIL, carrying the
	 * extras written by setResultStatus.
	 */
	public static void launch(Activity activity, MomentEn moment) {
		Intent intent = new Intent(activity, WeiboDetailActivity.class);
		intent.putExtra(EXTRA_DATA, (Parcelable) moment);
		activity.startActivityForResult(intent, REQUEST_DETAIL);
	}

	private MomentResponseObserver momentCallback = new MomentResponseObserver() {

		@Override
		public void onBlogLoaded(boolean isSuccess, MomentEn blog) {
			// A failed load is ignored. A successful load with no post means it was deleted: a
			// toast shows, then the screen closes after 2000 ms on the UI handler.
			if (!isSuccess) {
				return;
			}
			if (blog == null) {
				ToastUtil.showToast(WeiboDetailActivity.this, getString(R.string.weibo_deleted));
				ThreadPool.getUIHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 2000);
				return;
			}
			// Only the author, like, comment and gold fields are copied onto the post already
			// held, so its content and attachments stay as they were launched.
			moment.setAuthorId(blog.author_id);
			moment.setIsLiked(blog.isIsLiked());
			moment.setLikeCount(blog.getLikeCount());
			moment.setCommentCount(blog.getCommentCount());
			moment.currentGold = blog.currentGold;
			moment.eachTimeLimit = blog.eachTimeLimit;
			moment.dailyLimit = blog.dailyLimit;
			moment.singleRewardNum = blog.singleRewardNum;

			timeView.setText(DateFormatUtils.formatRelativeTime(moment.getRelaseTime()));
			likeCountView.setText(String.valueOf(moment.getLikeCount()));
			if (moment.isIsLiked()) {
				likeCountView.setSelected(true);
			} else {
				likeCountView.setSelected(false);
			}

			zanSection.refreshLikes();
			updateCommentCount(moment.getCommentCount());

			// Marks the result as updated after every successful load, so the caller always
			// receives the latest counts.
			setResultStatus(DO_UPDATE);

			bindReward(moment);

			// The forbid status is fetched only now, using the author id just copied from the
			// server, and its reply completes the more menu.
			requestAuthorInfo();

		}

		@Override
		public void onBlogDeleted(boolean isSuccess, long blogId) {
			if (isSuccess) {
				ToastUtil.showToast(WeiboDetailActivity.this, R.string.delete_success);
				setResultStatus(DO_DELETE);
				finish();
			}
		}

		@Override
		public void onBlogReported(boolean isSuccess) {
			if (isSuccess) {
				ToastUtil.showToast(WeiboDetailActivity.this, getString(R.string.report_success));
			}
		}

		@Override
		public void onLikeAdded(boolean isSuccess, MomentEn blog) {
			// The listener is restored on success and failure alike, because onClick removed it to
			// block a second like request while this one ran.
			likeLayout.setOnClickListener(WeiboDetailActivity.this);
			if (isSuccess && blog != null) {
				// The detail reply arrives later, after moment has been replaced below, so
				// onBlogLoaded copies its fields onto the new object.
				requestDetail();
				moment = blog;
				likeCountView.setText(String.valueOf(moment.getLikeCount()));
				updateLikeState(true, true);
			}
		}

		@Override
		public void onLikeDeleted(boolean isSuccess, MomentEn blog) {
			likeLayout.setOnClickListener(WeiboDetailActivity.this);
			if (isSuccess && blog != null) {
				requestDetail();
				moment = blog;
				likeCountView.setText(String.valueOf(moment.getLikeCount()));
				updateLikeState(false, false);
			}
		}

		@Override
		public void onLikesLoaded(boolean isSuccess, List<MomentZanInfo> result) {
			if (zanSection != null) {
				// A "more likes" result and a "newest likes" result go to different ZanView
				// methods; the names do not line up one-to-one.
				zanSection.onMoreLikesLoaded(isSuccess, result);
			}
		}

		@Override
		public void onNewestLikesLoaded(boolean isSuccess, List<MomentZanInfo> result) {
			if (zanSection != null) {
				zanSection.onLikesLoaded(isSuccess, result);
			}
		}

		@Override
		public void onCommentAdded(boolean isSuccess, MomentEn blog, BlogCommentResponse momentComment) {
			// The count shown comes from the blog the server returned, and the comment list then
			// reloads from its first page.
			if (isSuccess && blog != null) {
				moment = blog;

				moment.setCommentCount(moment.getCommentCount());
				updateCommentCount(moment.getCommentCount());

				commentSection.loadData(true);
			}
		}

		@Override
		public void onNewestCommentsLoaded(boolean isSuccess, long nextKey,
										   ArrayList<MomentComment> result) {
			// Newest comments replace the list through onCommentsLoaded; later pages, keyed by
			// nextKey, go to onMoreCommentsLoaded.
			if (commentSection != null) {
				commentSection.onCommentsLoaded(isSuccess, nextKey, result);
			}

		}

		@Override
		public void onCommentsLoaded(boolean isSuccess, long nextKey,
									 ArrayList<MomentComment> result) {
			if (commentSection != null) {
				commentSection.onMoreCommentsLoaded(isSuccess, nextKey, result);
			}
		}

		@Override
		public void onCommentDeleted(boolean isSuccess, MomentComment moment,
									 MomentEn blog) {
			if (commentSection != null) {
				commentSection.onCommentDeleted(isSuccess, moment, blog);
			}
		}
	};

	private ResponseDispatcher forbidCallback = new ResponseDispatcher() {

		@Override
		public void onSpeakForbid(boolean isSuccess, String text) {
			// On success a status of "1" is built locally, so the menu switches to the
			// free-speaking item without fetching again; text fills the forbid_success format.
			forbidDialog.dismiss();
			if (isSuccess) {
				UserForbidStatus forbidStatus = new UserForbidStatus();
				forbidStatus.status = "1";
				showMoreMenu(forbidStatus);
				ToastUtil.showToast(currentActivity, String.format(getString(R.string.forbid_success), text));
			}
		}

		@Override
		public void onSpeakFree(boolean isSuccess) {
			if (isSuccess) {
				UserForbidStatus forbidStatus = new UserForbidStatus();
				forbidStatus.status = "0";
				showMoreMenu(forbidStatus);
				ToastUtil.showToast(WeiboDetailActivity.this, R.string.forbid_free_success);
			}
		}

		@Override
		public void onSpeakForbidStatus(boolean isSuccess, UserForbidStatus forbidStatus) {
			// The menu is rebuilt with whatever arrives; a null status leaves only the delete or
			// report item.
			showMoreMenu(forbidStatus);
		}
	};

	/**
	 * On success with a result, this updates the reward count and icon, closes the reward dialog
	 * and stores the new gold balance on the post; a null result changes nothing.
	 */
	private ApiResponseRouter rewardCallback = new ApiResponseRouter() {

        @Override
        public void respGetAddReward(boolean isSuccess, GoldLimitRule result) {
            if (isSuccess) {
                if (result == null) {
                    return;
                }
                awardCountView.setText("" + result.singleRewardNum);
                awardIconView.setImageResource(result.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
                if (rewardDialog != null) rewardDialog.dismiss();
                ToastUtil.showToast(currentActivity, R.string.tip_success);
                moment.currentGold = result.currentGold;
            }
        }
    };

	/**
	 * Observers are registered before initViews, because initViews sends requestDetail and its
	 * reply must find momentCallback listening.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_detail_activity);
		setTitle(R.string.microblog_detail);

		appRuntime.registerObserver(momentCallback);
		appRuntime.registerObserver(forbidCallback);
        appRuntime.registerObserver(rewardCallback);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(momentCallback);
		appRuntime.unregisterObserver(forbidCallback);
        appRuntime.unregisterObserver(rewardCallback);
	}

	/**
	 * While paused the screen is unregistered, so server replies that arrive then are not
	 * delivered here; onResume registers again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		appRuntime.unregisterObserver(forbidCallback);
		appRuntime.unregisterObserver(momentCallback);
        appRuntime.unregisterObserver(rewardCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();

		appRuntime.registerObserver(forbidCallback);
		appRuntime.registerObserver(momentCallback);
        appRuntime.registerObserver(rewardCallback);
	}

	/**
	 * Saves the current post, including changes from callbacks, so onRestoreData can rebuild the
	 * screen after recreation.
	 */
	@Override
	protected void onSaveData(Bundle outState) {
		outState.putParcelable(EXTRA_DATA, moment);
	}

	/**
	 * Expects the start intent to carry the post under EXTRA_DATA; isOwner is worked out once from
	 * its author id.
	 */
	@Override
	protected void onResolveIntent(Intent intent) {
		moment = intent.getExtras().getParcelable(EXTRA_DATA);

		String id = UserInfo2.getInstance(this).user_id;
		isOwner = moment.getAuthorId().equals(id);
	}

	@Override
	protected void onRestoreData(Bundle data) {
		moment = data.getParcelable(EXTRA_DATA);

		String id = UserInfo2.getInstance(this).user_id;
		isOwner = moment.getAuthorId().equals(id);
	}

	/**
	 * Shared click handler for the header, the comment rows' avatars and names, the more arrow,
	 * the like button and the add-comment field.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.moment_detail_title:
			case R.id.moment_detail_thumb:
				HomePageActivity.launch(WeiboDetailActivity.this, moment.getAuthorId(), moment.getAuthorName(), moment
						.getHeaderUrl());
				break;
			case R.id.txt_author_name:
			case R.id.iv_author_header:
				if (v.getTag() instanceof MomentComment) {
					MomentComment momentComment = (MomentComment) v.getTag();
					HomePageActivity.launch(WeiboDetailActivity.this, momentComment.getUserId(), momentComment.getUserName(), "");
				}
				break;
			case R.id.iv_arrow_down:
				onMoreClick(v);
				break;
			case R.id.layout_microblog_like:
				// Removing the listener stops a second like or unlike until onLikeAdded or
				// onLikeDeleted puts it back.
				likeLayout.setOnClickListener(null);
				if (moment.isIsLiked()) {
					((MomentManager) appRuntime.getManager(2)).unlikeBlog(moment);
				} else {
					((MomentManager) appRuntime.getManager(2)).likeBlog(moment);
				}
				break;
			case R.id.txt_add_comment:
				WeiboReplyActivity.launch(WeiboDetailActivity.this, moment.getBlogId(), moment.getAuthorId(), 0, moment.getAuthorId(), moment.getAuthorName(), moment, 1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				moment.setCommentCount(moment.getCommentCount() + 1);
				updateCommentCount(moment.getCommentCount());
				commentSection.loadData(true);
			}
		} else if (requestCode == 1) {
			if (commentSection != null && resultCode==RESULT_OK) {
				moment.setCommentCount(moment.getCommentCount() + 1);
				updateCommentCount(moment.getCommentCount());
				commentSection.loadData(true);

				setResultStatus(DO_UPDATE);
			}
		}
	}

	/**
	 * Any extra button in the action sheet leads to the same delete-or-report confirmation.
	 */
	@Override
	public void onOtherButtonClick(ActionSheetDialog dialog, int which) {
		confirmDelete();
	}

	@Override
	public void onDismiss(ActionSheetDialog dialog, boolean isCanceled) {}

	/**
	 * Each call replaces the earlier result, so the last one wins; a DO_DELETE after several
	 * DO_UPDATE calls is what the caller gets.
	 */
	public void setResultStatus(int whatDo) {
		Intent data = new Intent();
		data.putExtra(RESULT_DATA, (Parcelable) moment);
		data.putExtra(RESULT_WHATDO, whatDo);
		setResult(RESULT_OK, data);
	}

	/**
	 * The reply goes to onBlogDeleted, which marks the result DO_DELETE and closes the screen.
	 */
	public void deleteWeibo(long blogId) {
		((MomentManager) appRuntime.getManager(2)).deleteBlog(blogId);
	}

	/**
	 * Only a toast follows, in onBlogReported; the screen stays open.
	 */
	private void reportWeibo(long blogId) {
		((MomentManager) appRuntime.getManager(2)).informBlog(blogId);
	}

}
