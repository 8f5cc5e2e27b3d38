/*
 * Shows one user's profile page of posts: a header with avatar, name, level, signature and post
 * and like counts, above a list of that user's posts. onCreate registers an observer and builds
 * the views, then refreshData asks MomentManager for the home page data. Results come back through
 * the observer, which drops any callback for a different user, fills the header and replaces the
 * list. Scrolling to the end requests older posts using the last post's id, and those are
 * appended. Like, comment, post and delete events edit the shared blogs list in place, and the
 * title bar fades in as the header scrolls away.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.remote.MomentManager;
import app.remote.MomentResponseObserver;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.MomentListAdapter;

import java.util.ArrayList;

/**
 * Implements the XListView listener so the list's refresh, load-more and pull-down events come
 * back into onRefresh, onLoadMore and onStartPullDown.
 */
public class WeiboPersonalInfoActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private MomentListAdapter adapter;

    /**
     * Intent extra keys written by launch and read back in bindHeaderViews.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String HEADER_URL = "header_url";

    /**
     * The logged-in user, set first in initView, because bindHeaderViews and the observer compare
     * it with userId to decide whether the page belongs to the viewer.
     */
    private UserInfo2 currentUser;

    /**
     * The same list instance is handed to MomentListAdapter, so every add, remove or clear here
     * must be followed by notifyDataSetChanged.
     */
    private ArrayList<MomentEn> blogs = new ArrayList<>();

    /**
     * The id of the profile's owner, taken from the intent in bindHeaderViews; every manager
     * request is made with it.
     */
    private String userId;
    private SimpleDraweeView headerImage;
    private TextView levelNameView;
    private TextView likeCountView;
    private TextView signatureView;
    private TextView blogCountView;

    /**
     * Running totals kept so like and unlike events can adjust the header text without reloading
     * the page.
     */
    private int likeCount = 0;
    private int blogCount = 0;
    /**
     * Non-null only while the "no data" header row is attached to the list.
     */
    private View emptyHeaderView;
    private View titleBar;
    private TextView titleView;
    private ImageView titleLeftIcon;

    /**
     * Registered in onCreate and unregistered in onDestroy; all list and header updates from the
     * network go through here.
     */
    private MomentResponseObserver listener = new MomentResponseObserver() {
        @Override
        public void onHomePageInfoLoaded(boolean success, String userId, MomentOwnerEn momentOwner) {
            // The observer is shared, so results for another user's page are ignored.
            if (!TextUtils.equals(userId, WeiboPersonalInfoActivity.this.userId)) {
                return;
            }
            // Any matching result clears the loading state, even a failure; the failure branch
            // below may then switch it to retry.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                if (momentOwner != null) {
                    headerLoaded = true;
                    if (!TextUtils.isEmpty(momentOwner.getHeaderUrl())) {
                        headerImage.setImageURI(Uri.parse(momentOwner.getHeaderUrl()));
                    } else {
                        headerImage.setImageURI((Uri) null);
                    }
                    levelNameView.setText(momentOwner.getLevelName());
                    signatureView.setText(TextUtils.isEmpty(momentOwner.getPersonalSignature()) ? getString(R.string.sign_msg_other) : momentOwner.getPersonalSignature());
                    // The owner id is concatenated with "" to make a string, so it can be compared
                    // with the string id of the logged-in user; owners get their own placeholder
                    // text and a tappable signature.
                    if (currentUser.user_id != null && currentUser.user_id.equals("" + momentOwner.getUserId())) {
                        signatureView.setText(TextUtils.isEmpty(momentOwner.getPersonalSignature()) ? getString(R.string.sign_msg_owner) : momentOwner.getPersonalSignature());
                        signatureView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 2184 makes onActivityResult call onRefresh when the
                                // signature editor returns RESULT_OK.
                                SignatureActivity.launch(WeiboPersonalInfoActivity.this, TextUtils.isEmpty(momentOwner.getPersonalSignature()) ? "" : momentOwner.getPersonalSignature(), 2184);
                            }
                        });
                    }
                    likeCount = momentOwner.getLikeCount();
                    blogCount = momentOwner.getBlogCount();
                    blogCountView.setText(getResources().getQuantityString(R.plurals.hint_weibo, blogCount, blogCount));
                    likeCountView.setText(getResources().getQuantityString(R.plurals.hint_zan, likeCount, likeCount));
                    // A home page load replaces the whole list instead of appending, so a retry or
                    // refresh does not duplicate posts.
                    if (momentOwner.getBlogs() != null && !momentOwner.getBlogs().isEmpty()) {
                        removeEmptyHeader();
                        blogs.clear();
                        blogs.addAll(momentOwner.getBlogs());
                        adapter.notifyDataSetChanged();
                        // 20 is used as the page-size threshold: a first page of 12 posts passes
                        // true, and a full page of 20 passes false.
                        listView.stopLoadMore(momentOwner.getBlogs().size() >= 20 ? false : true);
                    } else {
                        // The old posts are not cleared on this path, and showEmptyHeader only
                        // adds the row when blogs is already empty.
                        listView.stopLoadMore(blogs.size() >= 20 ? false : true);
                        showEmptyHeader();
                    }
                }
            } else {
                // Once a header has loaded, a later failure leaves the shown content in place
                // instead of showing the retry screen.
                if (!headerLoaded) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void onBlogsByAuthorLoaded(boolean success, String authorId, long lastBlogId, ArrayList<MomentEn> list) {
            if (!TextUtils.equals(authorId, WeiboPersonalInfoActivity.this.userId)) {
                return;
            }
            if (success) {
                if (list != null) {
                    blogs.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Same threshold as the first page: 19 items gives true, 20 gives false.
                    listView.stopLoadMore(list.size() < 20 ? true : false);
                }
            } else {
                // A failed page passes false, unlike a short page.
                listView.stopLoadMore(false);
            }
        }

        @Override
        public void onBlogPosted(boolean success, MomentEn blog, BlogCommentResponse blogCommentResponse) {
            if (success && blog != null) {
                if (blogs == null) {
                    blogs = new ArrayList<>();
                }
                // A newly posted blog goes to the top of the list and is not checked against
                // userId.
                blogs.add(0, blog);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCommentAdded(boolean success, MomentEn blog, BlogCommentResponse blogCommentResponse) {
            if (success && blog != null) {
                refreshMomentItem(blog);
            }
        }

        @Override
        public void onLikeAdded(boolean success, MomentEn blog) {
            // The adapter is told of every like result, including failures; the local count
            // changes only on success.
            if (adapter != null) {
                adapter.onLikeAdded(success, blog);
            }
            if (success) {
                refreshMomentItem(blog);
                if (likeCountView != null) {
                    // The header like total moves by one for each successful like on any listed
                    // post.
                    likeCount++;
                    likeCountView.setText(getResources().getQuantityString(R.plurals.hint_zan, likeCount, likeCount));
                }
            }
        }

        @Override
        public void onLikeDeleted(boolean success, MomentEn blog) {
            if (adapter != null) {
                adapter.onLikeDeleted(success, blog);
            }
            if (success) {
                refreshMomentItem(blog);

                if (likeCountView != null) {
                    likeCount--;
                    likeCountView.setText(getResources().getQuantityString(R.plurals.hint_zan, likeCount, likeCount));
                }
            }
        }

        @Override
        public void onBlogDeleted(boolean success, long blogId) {
            if (success) {
                // The loop breaks right after remove, so the for-each iterator is never advanced
                // after the list has changed, which would otherwise throw
                // ConcurrentModificationException.
                for (MomentEn blog : blogs) {
                    if (blog.blog_id == blogId) {
                        blogs.remove(blog);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };
    /**
     * Set true by the first successful home page load that carries owner data.
     */
    private boolean headerLoaded = false;

    /**
     * Called from onResume. When the page is the viewer's own, the avatar and signature are
     * reloaded from the local user, so edits made on other screens show up on return.
     */
    private void updateHeaderFromUser() {
        if (!TextUtils.isEmpty(userId) && currentUser != null && userId.equals(currentUser.user_id)) {
            if (!TextUtils.isEmpty(currentUser.header_url)) {
                headerImage.setImageURI(Uri.parse(currentUser.header_url));
            } else {
                headerImage.setImageURI((Uri) null);
            }
            signatureView.setText(TextUtils.isEmpty(currentUser.personal_signature) ? getString(R.string.sign_msg_owner) : currentUser.personal_signature);
        }
    }

    /**
     * Detaches the "no data" row; clearing the field lets showEmptyHeader add it again later.
     */
    private void removeEmptyHeader() {
        if (emptyHeaderView != null) {
            listView.removeHeaderView(emptyHeaderView);
            emptyHeaderView = null;
        }
    }

    /**
     * Must run after currentUser is set. It needs the USER_ID extra, because userId.equals is
     * called on it directly. It shows the name and avatar passed in the intent until the server
     * data arrives.
     */
    private void bindHeaderViews(View view) {
        headerImage = (SimpleDraweeView) view.findViewById(R.id.civ_user);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        levelNameView = (TextView) view.findViewById(R.id.tv_level_name);
        blogCountView = (TextView) view.findViewById(R.id.tv_answer);
        likeCountView = (TextView) view.findViewById(R.id.tv_like);
        signatureView = (TextView) view.findViewById(R.id.tv_sign_text);
        userId = getIntent().getStringExtra(USER_ID);
        String userName = getIntent().getStringExtra(USER_NAME);
        String headerUrl = getIntent().getStringExtra(HEADER_URL);
        boolean owner = userId.equals(currentUser.user_id);
        name.setText(userName);
        if (!TextUtils.isEmpty(headerUrl)) {
            headerImage.setImageURI(Uri.parse(headerUrl));
        } else {
            headerImage.setImageURI((Uri) null);
        }

        // The owner's level name is shown at once from local data; others wait for the server.
        if (owner) {
            levelNameView.setText(currentUser.level_name);
        }

        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoActivity.launch(WeiboPersonalInfoActivity.this, userId);
            }
        });
    }

    /**
     * Asks the manager for the author's posts older than lastBlogId; the result arrives in
     * onBlogsByAuthorLoaded.
     */
    private void loadMoreBlogs(long lastBlogId) {
        MomentManager manager = (MomentManager) appRuntime.getManager(2);
        manager.listMoreBlogsByAuthor(userId, lastBlogId);
    }

    /**
     * Copies the new counts and liked flag into the list's own copy of the post, then redraws only
     * that row instead of the whole list.
     */
    private void refreshMomentItem(MomentEn blog) {
        if (blog == null) {
            return;
        }
        int firstVisibleIndex = listView.getFirstVisiblePosition();
        for (int i = 0; i < blogs.size(); i++) {
            MomentEn item = blogs.get(i);
            if (item.blog_id == blog.blog_id) {
                item.setCommentCount(blog.getCommentCount());
                item.setLikeCount(blog.getLikeCount());
                item.setIsLiked(blog.isIsLiked());
                // The code counts two list rows before the first post: a post at index 3 with
                // first visible position 1 maps to child 4. An off-screen row gives a child index
                // out of range.
                View updateView = listView.getChildAt(i + 2 - firstVisibleIndex);
                adapter.refreshItemView(updateView, i);
                break;
            }
        }
    }

    /**
     * The header URL extra is added only when it is non-empty, so a missing extra and an empty
     * string both read back as no avatar.
     */
    public static void launch(Context context, String userId, String userName, String headerUrl) {
        Intent intent = new Intent(context, WeiboPersonalInfoActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(USER_NAME, userName);
        if (headerUrl != null && headerUrl.length() > 0) intent.putExtra(HEADER_URL, headerUrl);
        context.startActivity(intent);
    }

    /**
     * emptyView is the profile header; its scroll offset drives the title bar's opacity. listView
     * must already be assigned.
     */
    private void initTitleBar(final View emptyView) {
        titleBar = findViewById(R.id.title_rl);
        View leftBtn = titleBar.findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) titleBar.findViewById(R.id.title);
        titleView.setText(R.string.title_personal_weibo);
        titleLeftIcon = (ImageView) titleBar.findViewById(R.id.title_left_iv);
        // The bar starts fully transparent over the header image.
        setTitleAlpha(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //titleBar滑动渐变
                float alpha = 0;
                // Example: header 600 px tall, title bar 150 px, so the fade range is 450; a
                // header top of -225 gives alpha 0.5, and -450 or beyond gives 1.
                int emptyHeight = Math.abs(emptyView.getTop());
                int emptyVisibleHeight = emptyView.getHeight() - titleBar.getHeight();
                if (emptyHeight < emptyVisibleHeight) {
                    alpha = (float) (emptyHeight * 1.0 / emptyVisibleHeight);
                } else {
                    alpha = 1F;
                }
                setTitleAlpha(alpha);
            }
        });

    }

    private void setTitleAlpha(float alpha) {
        // Scales the 0..1 alpha to the 0..255 drawable range, so 0.5 gives 127.
        titleBar.getBackground().setAlpha((int) (255F * alpha));
        titleView.setAlpha(alpha);
        // The back icon switches only at exactly 0 or 1; values in between keep whichever icon was
        // set last.
        if (alpha == 0) {
            titleLeftIcon.setImageResource(R.drawable.icon_personal_back_normal);
        } else {
            if (alpha == 1) {
                titleLeftIcon.setImageResource(R.drawable.top_bar_left_btn_nor);
            }
        }
    }

    /**
     * Adds a non-selectable header row only when there are no posts and the row is not already
     * present, and shows only its no-data child.
     */
    private void showEmptyHeader() {
        if (blogs.isEmpty() && emptyHeaderView == null) {
            emptyHeaderView = View.inflate(this, R.layout.empty_layout, null);
            emptyHeaderView.findViewById(R.id.empty_not_web_rl).setVisibility(View.GONE);
            emptyHeaderView.findViewById(R.id.empty_loading_pb).setVisibility(View.GONE);
            emptyHeaderView.findViewById(R.id.empty_no_data).setVisibility(View.VISIBLE);
            listView.addHeaderView(emptyHeaderView, null, false);
        }
    }

    /**
     * The order matters: listView must exist before initTitleBar attaches its scroll listener, and
     * bindHeaderViews must set userId before refreshData uses it.
     */
    private void initView() {
        currentUser = UserInfo2.getInstance(this);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                refreshData();
            }
        });
        listView = (XListView) findViewById(R.id.moments_list);
        View header = View.inflate(this, R.layout.item_person_info_header, null);
        initTitleBar(header);
        listView.addHeaderView(header);
        // Pull refresh and pull load are both turned off when the list is built.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new MomentListAdapter(blogs);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        bindHeaderViews(header);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        refreshData();
    }

    private void refreshData() {
        MomentManager manager = (MomentManager) appRuntime.getManager(2);
        manager.getBlogHomePageInfo(userId);
    }

    /**
     * Pads the title bar below the status bar and starts its background transparent, matching the
     * initial setTitleAlpha(0).
     */
    @Override
    protected void fixTransparentStatusBar(View allContent) {
        View mTitlebarLayout = allContent.findViewById(R.id.title_rl);
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            mTitlebarLayout.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        } else {
            mTitlebarLayout.setBackgroundResource(R.color.titlebar_bg);
        }
        int statBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        mTitlebarLayout.setPadding(0, statBarHeight, 0, 0);
        mTitlebarLayout.getBackground().setAlpha(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 only redraws the list; 2184, the signature editor, reloads the whole
        // page.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                adapter.notifyDataSetChanged();
            } else if (requestCode == 2184) {
                onRefresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.moment_listactivity_owner);
        // Registered before initView, which sends the first request, so its response has an
        // observer to reach.
        appRuntime.registerObserver(listener);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(listener);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoadMore() {
        int size = blogs.size();
        // Pages by the id of the oldest loaded post; this assumes at least one post is in the
        // list, because get(-1) throws on an empty list.
        loadMoreBlogs(blogs.get(size - 1).getBlogId());
    }

    @Override
    public void onStartPullDown() {
        // Hands the pull-down gesture back to the list itself.
        listView.startPullDown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateHeaderFromUser();
    }
}
