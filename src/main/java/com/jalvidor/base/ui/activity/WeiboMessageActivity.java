/*
 * Shows moment notices in three tabs (comments, mentions, likes) and loads each tab's newest
 * notices the first time it is selected. initViews builds the three fragments in tab order,
 * registers messageCallback with appRuntime and asks the manager for an unread summary. Replies
 * come back through messageCallback, which forwards each one to the matching fragment.
 * onPagerReady opens the tab passed under TAB, and onDestroy unregisters the callback.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.remote.MomentManager;
import app.remote.MomentResponseObserver;

import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.fragment.MomentMessageFragment2;
import com.jalvidor.base.ui.fragment.MomentMessageFragment3;
import com.jalvidor.base.ui.fragment.MomentMsgFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.base.ui.moment.entity.MomentNoticeSummary;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈消息
 */
public class WeiboMessageActivity extends TabPageBaseActivity {
    /**
     * Holds the tab index 0 to 2, in createTitles order; when absent, 0 (comments) is used.
     */
    public static final String TAB = "tab";

    /**
     * Order must match createTitles: comments at 0, mentions at 1, likes at 2.
     */
    private List<Fragment> fragments = new ArrayList<>(3);
    private MomentMsgFragment atFragment;
    private MomentMessageFragment2 commentFragment;
    private MomentMessageFragment3 zanFragment;

    /**
     * Each flag makes a tab's first-page load happen once per activity instance, however often the
     * tab is reselected.
     */
    private boolean commentTabLoaded;
    private boolean atTabLoaded;
    private boolean zanTabLoaded;

    private MomentManager messageTabManager;

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WeiboMessageActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Context context, int tab) {
        Intent intent = new Intent();
        intent.putExtra(TAB, tab);
        intent.setClass(context, WeiboMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setTitle(R.string.msg_list);
        zanFragment = MomentMessageFragment3.newInstance();
        commentFragment = MomentMessageFragment2.newInstance();
        atFragment = MomentMsgFragment.newInstance();
        fragments.add(commentFragment);
        fragments.add(atFragment);
        fragments.add(zanFragment);

        // Registered here and unregistered in onDestroy; replies to the manager's calls reach the
        // fragments only through this observer.
        appRuntime.registerObserver(messageCallback);
        messageTabManager = (MomentManager) appRuntime.getManager(2);
        // The reply arrives in onNewNoticesLoaded, which marks tabs with unread notices.
        messageTabManager.getNewNoticeSummary();
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }

    @Override
    protected void onPagerReady() {
        super.onPagerReady();
        // Reads the same TAB extra as launch; with no extra the pager opens on the comment tab.
        int tab = getIntent().getIntExtra(TAB, 0);
        setCurrentPage(tab);
    }

    @Override
    protected String[] createTitles() {
        return new String[]{getString(R.string.comment), getString(R.string.at_me), getString(R.string.zan)};
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Each case asks the manager for newest notices once; the reply reaches the tab's fragment
        // through messageCallback.
        switch (position) {
            case 0:
                if (!commentTabLoaded) {
                    messageTabManager.getNewestCommentNotices(true);
                    commentTabLoaded = true;
                }
                break;
            case 1:
                if (!atTabLoaded) {
                    messageTabManager.getNewestAtNotices(true);
                    atTabLoaded = true;
                }
                break;
            case 2:
                if (!zanTabLoaded) {
                    messageTabManager.getNewestLikeNotices(true);
                    zanTabLoaded = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to all three fragments, since any of them may have started the
        // request.
        if (zanFragment != null) {
            zanFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (atFragment != null) {
            atFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(messageCallback);
    }

    /**
     * Assigned at construction, so it is already set when initViews registers it; each handler
     * null-checks its fragment before forwarding.
     */
    private MomentResponseObserver messageCallback = new MomentResponseObserver() {
        @Override
        public void onNewestCommentNoticesLoaded(boolean success, ArrayList<MomentNotice> response) {
            if (commentFragment != null) {
                commentFragment.onMomentsRefreshed(success, response);
            }
        }

        @Override
        public void onCommentNoticesLoaded(boolean success, ArrayList<MomentNotice> response) {
            if (commentFragment != null) {
                commentFragment.onMomentsLoaded(success, response);
            }
        }

        @Override
        public void onLikeNoticesLoaded(boolean success, ArrayList<MomentNotice> response) {
            if (zanFragment != null) {
                zanFragment.showLoadMoreResult(success, response);
            }
        }

        @Override
        public void onNewNoticesLoaded(boolean success, MomentNoticeSummary summary) {
            // Reads the intent at reply time, so the tab asked for at launch is the one excluded
            // below.
            Intent intent = getIntent();
            int tab = intent.getIntExtra(TAB, 0);
            if (success) {
                // Each tab is flagged when it has unread notices and is not the tab opened at
                // launch; opened on tab 1 with 3 unread comments and 2 unread mentions, tab 0 gets
                // true and tab 1 false.
                selectTab(0, summary.un_read_comment_notice_count > 0 && tab != 0);
                selectTab(1, summary.un_read_at_notice_count > 0 && tab != 1);
                selectTab(2, summary.un_read_like_notice_count > 0 && tab != 2);
            }
        }

        @Override
        public void onAtNoticesLoaded(boolean success, ArrayList<MomentNotice> response) {
            if (atFragment != null) {
                atFragment.onMoreDataLoaded(success, response);
            }
        }

        @Override
        public void onNewestAtNoticesLoaded(boolean success, ArrayList<MomentNotice> response) {
            if (atFragment != null) {
                atFragment.onDataLoaded(success, response);
            }
        }

        @Override
        public void onLikeAdded(boolean success, MomentEn en) {
            // Like results are forwarded to the mention fragment.
            if (atFragment != null) {
                atFragment.onMomentLiked(success, en);
            }
        }

        @Override
        public void onLikeDeleted(boolean success, MomentEn momentEn) {
            // Like-removal results are forwarded to the mention fragment through its
            // onMomentCommented.
            if (atFragment != null) {
                atFragment.onMomentCommented(success, momentEn);
            }
        }

        @Override
        public void onBlogPosted(boolean success, MomentEn moment, BlogCommentResponse response) {
            if (atFragment != null) {
                atFragment.onMomentEvent(success, moment, response);
            }
        }

        @Override
        public void onNewestLikeNoticesLoaded(boolean success, ArrayList<MomentNotice> momentNotices) {
            // Newest like notices refresh the like fragment, while onLikeNoticesLoaded appends
            // older ones.
            if (zanFragment != null) {
                zanFragment.showRefreshResult(success, momentNotices);
            }
        }
    };


}
