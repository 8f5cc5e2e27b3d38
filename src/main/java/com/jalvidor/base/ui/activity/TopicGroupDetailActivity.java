/*
 * Shows one topic group as a pull-to-refresh list of its topics, under a header with the group's
 * cover, icon, counts, admins, intro image and outer link. The group id comes from the launching
 * intent and is kept in saved state. onRefresh asks RemoteDataManager for the group details and
 * the first page of topics. Replies come back through the registered ApiResponseRouter, which
 * drops replies for other groups, binds the header and fills the topic list that the adapter also
 * holds. Like, shield, delete and comment replies patch that list in place, while post and top
 * replies reload the first page.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.adapter.TopicAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;

import app.course.study.ImageLoader;

import postprocessor.CornerPostprocessor;
import postprocessor.HeaderMaskPostprocessor;

import app.moment.ui.ClickableUserSpan;

/**
 * Acts as the list's refresh listener and as the click listener for the header and push button. It
 * also listens for layout changes on the header background's parent.
 */
public class TopicGroupDetailActivity extends TitlebarActivity implements XListView.IXListViewListener, View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * The adapter is built on this same list instance, so changes made here appear after
     * notifyDataSetChanged or a row update.
     */
    private List<TopicEn> topics = new ArrayList<>();
    private TopicAdapter adapter;

    private XListView listView;
    private LinearLayout pushTopicButton;
    private TextView pushTopicText;
    private TextView searchHintView;

    private long groupId;
    /**
     * Set in bindTopicGroup from isTopicGroupManager. It stays false until group details arrive,
     * so posting is refused until then.
     */
    private boolean canManage;
    private GalleryDialog galleryDialog;
    /**
     * Set to true in bindTopicGroup when the current user's id appears in the admin list, then
     * passed to adapter.setManager.
     */
    private boolean isAdmin = false;//当前用户是否是管理员

    /**
     * Registered in onCreate and unregistered in onDestroy. Each method receives replies to remote
     * requests; result is false when a request failed.
     */
    private ApiResponseRouter apiCallback = new ApiResponseRouter() {
        @Override
        public void respGetTopicGroupDetail(boolean result, ApiResponse<TopicGroup> response) {
            if (result && response.data != null) {
                // Replies are delivered to every registered callback, so details of another
                // group are ignored here.
                if (response.data.getTopicGroupId() != 0L && response.data.getTopicGroupId() != groupId) {
                    return;
                }

                // A group id of 0, or status "1" or "2", shows the topic_canceled toast and closes
                // the screen instead of binding the header.
                if (response.data.getTopicGroupId() == 0L || "1".equals(response.data.getStatus()) || "2".equals(response.data.getStatus())) {
                    ToastUtil.showToast(currentActivity, R.string.topic_canceled);
                    finish();
                } else {
                    bindTopicGroup(response.data);
                }
            }
        }

        @Override
        public void respGetTopicList(boolean result, ApiResponse<List<TopicEn>> response) {
            // The progress shown in initView is dismissed here before the group check, so replies
            // for other groups also clear it.
            dismissProgress();
            // arg1 carries the group id the page was requested for. arg2 carries the offset, and 0
            // marks a first page.
            if (response.arg1 != groupId) {
                return;
            }
            List<TopicEn> list = response.data;
            if (list != null) {
                // A first page replaces the list and any other offset appends to it, so a
                // pull-down refresh does not duplicate rows.
                if (response.arg2 == 0L) {
                    topics.clear();
                }
                topics.addAll(list);
                adapter.setEmptyMode(topics.isEmpty());
                // Passes true when the page held fewer than 20 items. For example, 12 items pass
                // true and exactly 20 pass false.
                listView.onLoadComplete(list.size() < 20);
            } else {
                // On a null page, an empty list switches the adapter to empty mode and passes
                // false. A non-empty list keeps its rows and passes true.
                if (topics.isEmpty()) {
                    adapter.setEmptyMode(true);
                    listView.onLoadComplete(false);
                } else {
                    listView.onLoadComplete(true);
                }
            }
        }

        @Override
        public void respPostTopic(boolean result, Object object) {
            if (result) {
                requestTopicPage(0L);
            }
        }

        @Override
        public void respPostTopicLike(boolean result, ApiResponse<Boolean> response) {
            if (result) {
                long topicId = response.arg1;
                boolean like = response.data;
                int len = topics.size();
                for (int i = 0; i < len; ++i) {
                    TopicEn entity = topics.get(i);
                    if (topicId == entity.getTopicId()) {
                        entity.setLikeFlag(like);
                        entity.getLikeCount();
                        // While the screen is resumed, only the matching row is redrawn. Its child
                        // index is the topic index plus 2 minus the first visible position; for
                        // example, i = 5 with the first visible position at 3 gives child 4.
                        if (isResume()) {
                            int p = listView.getFirstVisiblePosition();
                            View in = listView.getChildAt(i + 2 - p);
                            adapter.updateLikeState(in,i);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicShield(boolean result, ApiResponse<Void> response) {
            if (result) {
                long topicId = response.arg1;
                // The loop stops right after remove, because continuing a for-each over an
                // ArrayList after removing from it would throw ConcurrentModificationException.
                for (TopicEn entity : topics) {
                    if (topicId == entity.getTopicId()) {
                        topics.remove(entity);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicTop(boolean result, ApiResponse<Boolean> response) {
            if (result) {
                requestTopicPage(0L);
            }
        }

        @Override
        public void respPostTopicDelete(boolean result, ApiResponse<Void> response) {
            if (result) {
                long topicId = response.arg1;
                // Removes the deleted topic the same way as shielding, breaking out right after
                // the removal.
                for (TopicEn entity : topics) {
                    if (topicId == entity.getTopicId()) {
                        topics.remove(entity);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicComment(boolean result, ApiResponse<IdEntity> response, BlogCommentResponse blogCommentResponse) {
            if (result) {
                long topicId = response.arg1;
                for (TopicEn entity : topics) {
                    if (topicId == entity.getTopicId()) {
                        // Only the cached count is incremented; the list is not reloaded.
                        int count = entity.getCommentCount() + 1;
                        entity.setCommentCount(count);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicCommentDelete(boolean result, ApiResponse<Void> response) {
            if (result) {
                long topicId = response.arg1;
                for (TopicEn entity : topics) {
                    if (topicId == entity.getTopicId()) {
                        // Deleting and shielding a comment both decrement the cached count by one.
                        int count = entity.getCommentCount() - 1;
                        entity.setCommentCount(count);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicCommentShield(boolean result, ApiResponse<Void> response) {
            if (result) {
                long topicId = response.arg1;
                for (TopicEn entity : topics) {
                    if (topicId == entity.getTopicId()) {
                        int count = entity.getCommentCount() - 1;
                        entity.setCommentCount(count);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };
    private TextView outerLinkView;

    /**
     * The offset is either 0 for the first page or the id of the last loaded topic, as sent by
     * onLoadMore. The reply arrives in respGetTopicList.
     */
    private void requestTopicPage(long offset) {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getTopicInfoByPage(groupId, offset);
    }

    // 非 "admin" 权限时直接可管理；"admin" 权限时须在管理员列表中
    private boolean isTopicGroupManager(TopicGroup group) {
        // Parses the stored user id as a long so it can be compared with admin user ids.
        final long userId = Long.parseLong(UserInfo2.getInstance(getApplicationContext()).user_id);
        String operatorAuth = group.getOperatorAuth();
        boolean menged = true;
        // Only "admin" authority restricts managing. For example, "admin" with the current user in
        // the admin list gives true, "admin" with a null or non-matching list gives false, and any
        // other value gives true.
        if (operatorAuth.equals("admin")) {
            menged = false;
            if (group.getAdminList() != null) {
                for (TopicGroup.TopicGroupAdmin admin : group.getAdminList()) {
                    if (admin.userId == userId) {
                        menged = true;
                        break;
                    }
                }
            }

        }
        return menged;
    }

    /**
     * Extra keys and the request code that onActivityResult reads when a topic screen reports a
     * changed like count.
     */
    public static final String CLICK_POS = "click_pos";
    public static final String UPDATE_LIKE_COUNT = "update_like_count";
    public static final int UPDATE_LIKE = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only UPDATE_LIKE results that carry data update a row, and only when topics are loaded.
        if (data != null && topics.size() > 0 && requestCode == UPDATE_LIKE) {
            int pos = data.getIntExtra(CLICK_POS, 0);
            // An out-of-range position returns from the whole method, so a RESULT_OK refresh is
            // skipped for that result too.
            if (pos >= topics.size()) {
                return;
            }
            // Defaults to the topic's current like count when the extra is missing.
            int likeCount = data.getIntExtra(UPDATE_LIKE_COUNT, topics.get(pos).getLikeCount());
            int realPos = listView.getFirstVisiblePosition();
            int headerCount = listView.getHeaderViewsCount();
            // Maps the topic position to a visible child by adding the header count and
            // subtracting the first visible position. For example, 2 headers, pos 4 and first
            // visible 3 give child 3.
            View in = listView.getChildAt(headerCount + pos - realPos);
            adapter.setLikeCount(pos, likeCount);
            adapter.updateLikeState(in, pos);
        }
        // Any result returning RESULT_OK, such as from the post screen started with request code
        // 666, reloads the header and the first page.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    private TextView readCountView, topicCountView, titleView, contentView;
    private TextView authorNameView;
    private SimpleDraweeView headerBgView, authorHeaderView;
    private View authorHeaderBorder;
    private SubsamplingScaleImageView coverImageView;

    private void bindHeaderViews(View headerView) {
        headerBgView = (SimpleDraweeView) headerView.findViewById(R.id.iv_header_bg);
        RelativeLayout parent = (RelativeLayout) headerBgView.getParent();
        // Watches the parent's size so onLayoutChange can stretch the background to match it.
        parent.addOnLayoutChangeListener(this);
        authorHeaderView = (SimpleDraweeView) headerView.findViewById(R.id.iv_author_header);
        authorHeaderBorder = headerView.findViewById(R.id.iv_author_header_border);
        authorNameView = (TextView) headerView.findViewById(R.id.txt_author_name);
        // LinkMovementMethod is what makes the ClickableUserSpan admin names added in
        // bindTopicGroup respond to taps.
        authorNameView.setMovementMethod(LinkMovementMethod.getInstance());
        readCountView = (TextView) headerView.findViewById(R.id.txt_read_count);
        topicCountView = (TextView) headerView.findViewById(R.id.txt_topic_count);
        titleView = (TextView) headerView.findViewById(R.id.txt_topic_title);
        contentView = (TextView) headerView.findViewById(R.id.txt_topic_content);
        coverImageView = (SubsamplingScaleImageView) headerView.findViewById(R.id.iv_info_content);

        outerLinkView = (TextView) headerView.findViewById(R.id.txt_topic_outerlink);
        outerLinkView.setOnClickListener(this);

        searchHintView = (TextView) headerView.findViewById(R.id.txtSearchHint);
        searchHintView.setOnClickListener(this);
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listview);
        pushTopicButton = (LinearLayout) findViewById(R.id.btn_push_topic);
        pushTopicText = (TextView) findViewById(R.id.tv_push_topic);
        adapter = new TopicAdapter(this, topics);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Loading more on pull-up is turned off; only pull-down refresh is enabled.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the topics.
        View header = View.inflate(this, R.layout.activity_topic_group_detail_header, null);
        bindHeaderViews(header);
        listView.addHeaderView(header);

        pushTopicButton.setOnClickListener(this);
        // The push button stays disabled until bindTopicGroup decides whether the user may manage
        // the group.
        pushTopicButton.setEnabled(false);
        showProgress();
        // Sends both the group and first-page requests; their replies arrive in apiCallback.
        onRefresh();
    }

    private static final String ARGS_ID = "id";

    /**
     * The group id travels as the "id" extra, which onResolveIntent reads back.
     */
    public static void launch(Context context, long groupId) {
        Intent intent = new Intent(context, TopicGroupDetailActivity.class);
        intent.putExtra(ARGS_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_group_detail);
        setTitle(getString(R.string.title_topic_group_detail));

        // Registering before initView means the replies to the requests initView sends can reach
        // this callback.
        appRuntime.registerObserver(apiCallback);

        initView();
    }

    @Override
    protected void onDestroy() {

        // Unregistering stops replies from reaching this activity after it is destroyed.
        appRuntime.unregisterObserver(apiCallback);

        super.onDestroy();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the background's parent was registered, so other views are ignored.
        if (v != headerBgView.getParent()) {
            return;
        }
        int h = bottom - top;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerBgView.getLayoutParams();
        // Layout params are set only when the height differs. setLayoutParams requests another
        // layout, so setting them unconditionally would keep re-triggering this callback.
        if (layoutParams.height != h) {
            layoutParams.height = h;
            headerBgView.setLayoutParams(layoutParams);
        }
        FLog.d("Test", "onLayoutChange height=" + h);
    }


    private void requestTopicGroup() {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getTopicGroup(groupId);
    }

    private void bindTopicGroup(final TopicGroup tg) {
        // Loads the cover with rounded corners. If it fails, the listener swaps in a controller
        // for the bundled default background with the same corner processing.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(tg.getTopicGroupCoverUrl()))
                .setPostprocessor(new CornerPostprocessor(this, 2))
                .build();
        // Passing the current controller as the old one lets Fresco reuse it when the header is
        // bound again on refresh.
        AbstractDraweeController oldController = Fresco.newDraweeControllerBuilder()
                .setOldController(headerBgView.getController())
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.icon_default_topic_bg)
                                .setPostprocessor(new CornerPostprocessor(TopicGroupDetailActivity.this, 2))
                                .build();
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setOldController(headerBgView.getController())
                                .setImageRequest(request)
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                        super.onFinalImageSet(id, imageInfo, animatable);
                                    }
                                })
                                .build();
                        headerBgView.setController(controller);
                    }
                })
                .build();
        headerBgView.setController(oldController);


        // Loads the group icon through the header mask. The border view is shown only once a final
        // image is set, whether that is the remote icon or the default avatar loaded after a
        // failure.
        imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(tg.getTopicGroupIconUrl()))
                .setPostprocessor(new HeaderMaskPostprocessor(this, R.drawable.icon_header_mask))
                .build();
        oldController = Fresco.newDraweeControllerBuilder()
                .setOldController(authorHeaderView.getController())
                .setImageRequest(imageRequest)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.icon_default_topic_avator)
                                .setPostprocessor(new HeaderMaskPostprocessor(TopicGroupDetailActivity.this, R.drawable.icon_header_mask))
                                .build();
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setOldController(authorHeaderView.getController())
                                .setImageRequest(request)
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                        super.onFinalImageSet(id, imageInfo, animatable);
                                        authorHeaderBorder.setVisibility(View.VISIBLE);
                                    }
                                })
                                .build();
                        authorHeaderView.setController(controller);
                    }

                    @Override
                    public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(s, imageInfo, animatable);
                        authorHeaderBorder.setVisibility(View.VISIBLE);
                    }
                })
                .build();
        authorHeaderView.setController(oldController);

        readCountView.setText(getResources().getString(R.string.read_count, tg.getViewCount()));
        topicCountView.setText(getResources().getString(R.string.topic_group_count, tg.getTopicCount()));
        // An empty description or name hides its view.
        if (!TextUtils.isEmpty(tg.getTopicGroupDesc())) {
            contentView.setText(tg.getTopicGroupDesc());
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tg.getTopicGroupName())) {
            titleView.setText(tg.getTopicGroupName());
        } else {
            titleView.setVisibility(View.GONE);
        }

        // setText resets the label on each bind, so refreshes do not pile up admin names. An empty
        // or null admin list appends the not-set text; otherwise ":" and the names follow.
        authorNameView.setText(getResources().getString(R.string.topic_group_manager));
        String userId = UserInfo2.getInstance(this).user_id;
        List<TopicGroup.TopicGroupAdmin> adminList = tg.getAdminList();

        if (adminList != null) {
            int size = adminList.size();
            if (size == 0) {
                authorNameView.append(getString(R.string.topic_group_admin_not_set));
            } else {
                authorNameView.append(":");
                for (int i = 0; i < size; ++i) {
                    TopicGroup.TopicGroupAdmin admin = adminList.get(i);
                    final String name = admin.name;
                    final String id = String.valueOf(admin.userId);
                    if (id.equals(userId)) {//当前用户是管理员
                        isAdmin = true;
                    }
                    // Each admin name becomes a white clickable span carrying that admin's id.
                    // Names are separated by "、" with none after the last; for example, two admins
                    // give "label:A、B".
                    ClickableUserSpan span = new ClickableUserSpan(name, id) {
                        @Override
                        protected int getLinkColor() {
                            return BaseApplication.getInstance().getResources().getColor(R.color.white);
                        }
                    };


                    SpannableString spannableString = new SpannableString(name);
                    spannableString.setSpan(span, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    authorNameView.append(spannableString);
                    if (i != size - 1) {
                        authorNameView.append("、");
                    }
                }
            }
        } else {
            authorNameView.append(getString(R.string.topic_group_admin_not_set));
        }

        adapter.setManager(isAdmin);

        // Posting rights follow the operator-authority rule in isTopicGroupManager, separately
        // from the isAdmin flag given to the adapter.
        canManage = isTopicGroupManager(tg);
        pushTopicButton.setEnabled(canManage);
        pushTopicText.setEnabled(canManage);
        adapter.setEnabled(canManage);

        // The intro cover is shown fitted inside its view, with zoom and pan turned off. Tapping
        // it opens the gallery dialog on that one image.
        if (!TextUtils.isEmpty(tg.getIntroductCoverURL())) {
            coverImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            coverImageView.setMinScale(1.0f);
            coverImageView.setMaxScale(25.0f);
            coverImageView.setZoomEnabled(false);
            coverImageView.setPanEnabled(false);
            ImageLoader.loadIntoScaleView(this,tg.getIntroductCoverURL(), coverImageView, R.drawable.img_bg_1);
            coverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(tg.getIntroductCoverURL());
                    if (uri != null) {
                        // The gallery dialog is created on the first tap and reused after that.
                        if (null == galleryDialog) {
                            galleryDialog = new GalleryDialog(TopicGroupDetailActivity.this);
                        }

                        galleryDialog.setSingleMode(true);
                        ArrayList<Uri> uriList = new ArrayList<>();
                        uriList.add(uri);
                        galleryDialog.showImages(uri, uriList, null);
                    } else {
                        ToastUtil.showToast(TopicGroupDetailActivity.this, R.string.no_find_the_image);
                    }
                }
            });
        } else {
            coverImageView.setVisibility(View.GONE);
        }
        String outerUrl = tg.getIntroduct_url();
        if (!TextUtils.isEmpty(outerUrl)) {
            outerLinkView.setVisibility(View.VISIBLE);
            // The link is stored as the view's tag and read back when the user confirms opening
            // it.
            outerLinkView.setTag(tg.getIntroduct_url());
        } else {
            outerLinkView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_push_topic://发表话题
                if (canManage) {
                    // Rechecks canManage because the button can be tapped before details load; the
                    // button is also disabled in that case.
                    PushTopicActivity.launch(this, this.groupId, 666);
                } else {
                    ToastUtil.showToast(this, R.string.toast_permission_denied);
                }
                break;

            case R.id.txtSearchHint:
                // Ignores rapid repeat taps so the search screen is not launched twice.
                if (isFastDoubleClick()) {
                    return;
                }

                SearchTopicActivity.launch(this,false, groupId);

                break;
            case R.id.txt_topic_outerlink:
                String msg = currentActivity.getString(R.string.open_outer_link_info);
                String commit = currentActivity.getString(R.string.commit);
                String cancel = currentActivity.getString(R.string.cancel);
                // Asks for confirmation first. Confirming opens the tagged URL with ACTION_VIEW;
                // cancel has no listener.
                final Dialog failDialog = MessageDialog.createWithMessageFlags(TopicGroupDetailActivity.this, null, msg, commit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog md, View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(outerLinkView.getTag().toString()));
                        startActivity(intent);
                        md.dismiss();
                    }
                }, cancel, null, false, false);
                // Any key event closes the dialog; returning false leaves the event unconsumed.
                failDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        dialog.dismiss();
                        return false;
                    }
                });
                failDialog.show();
                break;
        }
    }


    @Override
    public void onLoadMore() {
        // The last loaded topic's id serves as the paging cursor. Because it is not 0, the reply
        // is appended instead of replacing the list.
        int size = topics.size();
        TopicEn en = topics.get(size - 1);
        requestTopicPage(en.getTopicId());
    }

    @Override
    public void onRefresh() {
        // Refreshing reloads the header as well as the first page, so counts and admin names
        // update too.
        requestTopicGroup();
        requestTopicPage(0L);
    }

    @Override
    public void onStartPullDown() {
        // Called as a pull-down begins; the refresh itself happens in onRefresh.
        listView.calculateTime();
    }


    @Override
    protected void onResolveIntent(Intent intent) {
        // A missing extra leaves groupId at 0.
        groupId = intent.getLongExtra(ARGS_ID, 0L);
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        // Restores the id saved by onSaveData, so a recreated screen requests the same group.
        groupId = bundle.getLong(ARGS_ID, 0L);
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        bundle.putLong(ARGS_ID, groupId);
    }



}
