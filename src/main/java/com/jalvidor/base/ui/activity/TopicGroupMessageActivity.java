/*
 * Hosts two tabs, comments then likes, each backed by a fragment, and routes topic-message replies
 * from the runtime to the matching fragment. initViews registers messageListener and fills the
 * fragments list that createFragments hands to TabPageBaseActivity; onDestroy unregisters the
 * listener. A successful reply for the newest comments or likes also zeroes the matching unread
 * counter held by RemoteDataManager, and replies for further pages are passed on as load-more
 * results. When the pager is ready, the like tab is selected, along with whether any likes are
 * unread.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.ui.fragment.MomentListFragment;
import com.jalvidor.base.ui.fragment.MomentMessageFragment;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

public class TopicGroupMessageActivity extends TabPageBaseActivity {

    /**
     * This is the same list object that createFragments returns; initViews fills it with the
     * comment fragment at index 0 and the like fragment at 1, matching the title order.
     */
    private  List<Fragment> fragments = new ArrayList<>(2);
    private MomentListFragment likeFragment;
    private MomentMessageFragment commentFragment;

    private ApiResponseRouter messageListener = new ApiResponseRouter() {
        @Override
        public void respGetTopicMessageCommentList(boolean success,
                                                   ApiResponse<List<CommentNoticeEn>> httpResp) {
            // Guards against a reply delivered while the fragment field is still null.
            if (null != commentFragment) {
                commentFragment.onLoadMoreResult(success, httpResp.data);
            }
        }

        @Override
        public void respGetTopicMessageCommentNewestList(boolean success,
                                                         ApiResponse<List<CommentNoticeEn>> httpResp) {
            if (success) {
                // A successful refresh of the newest comments marks them read by zeroing the
                // cached count; getUnreadNotice may return null, so it is checked first.
                RemoteDataManager dmgr = (RemoteDataManager)appRuntime.getManager(3);
                if (null != dmgr.getUnreadNotice()) {
                    dmgr.getUnreadNotice().un_read_comment_notice_count = 0;
                }
            }

            if (null != commentFragment) {
                // The result is forwarded on failure too, with whatever data the reply carries.
                commentFragment.onRefreshResult(success, httpResp.data);
            }
        }

        @Override
        public void respGetTopicMessageLikeList(boolean success,
                                                ApiResponse<List<CommentNoticeEn>> httpResp) {
            if (null != likeFragment) {
                // A further page of likes goes to the like fragment's load-more handler.
                likeFragment.onMoreLoaded(success, httpResp.data);
            }
        }

        @Override
        public void respGetTopicMessageLikeNewestList(boolean success,
                                                      ApiResponse<List<CommentNoticeEn>> httpResp) {
            if (success) {
                // The like counter is zeroed the same way, and only on success.
                RemoteDataManager dmgr = (RemoteDataManager)appRuntime.getManager(3);
                if (null != dmgr.getUnreadNotice()) {
                    dmgr.getUnreadNotice().un_read_like_notice_count = 0;
                }
            }

            if (null != likeFragment) {
                likeFragment.onMomentsRefreshed(success, httpResp.data);
            }
        }

    };

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TopicGroupMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }

    @Override
    protected String[] createTitles() {
        // The titles must follow the fragments list order: comment at 0, like at 1.
        String[] titles = new String[] {
                getString(R.string.comment),
                getString(R.string.zan)
        };
        return titles;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result is forwarded to both fragments when they exist.
        if (null != likeFragment) {
            likeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (null != commentFragment) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(messageListener);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        setTitle(R.string.msg_list);

        // Registered here rather than in onCreate; onDestroy removes it.
        appRuntime.registerObserver(messageListener);

        likeFragment = MomentListFragment.newInstance();
        commentFragment = MomentMessageFragment.newInstance();

        fragments.add(commentFragment);
        fragments.add(likeFragment);
    }

    @Override
    protected void onPagerReady() {
        RemoteDataManager dmgr = (RemoteDataManager) appRuntime.getManager(3);
        // A missing unread notice counts as 0 likes; e.g. 3 unread likes passes true, and 0 passes
        // false.
        int count = null == dmgr.getUnreadNotice() ? 0 : dmgr.getUnreadNotice().un_read_like_notice_count;
        // Index 1 is the like tab.
        selectTab(1, count > 0);
    }
}
