/*
 * Receives the server responses for the topic search screen and writes them into the
 * SearchTopicActivity it was built with: it rebuilds the hot-keyword chips, merges pages of topics
 * into activity.topics, and updates comment and like counts of topics already loaded. A topic page
 * is applied only when its arg1 matches the activity's current topicId. Every change ends in a
 * refresh of activity.topicAdapter or of a single row.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import java.util.List;

import app.runtime.ApiResponse;

class TopicResponseHandler extends SearchBaseActivity.ClassificationCallback {

    final SearchTopicActivity activity;

    TopicResponseHandler(SearchTopicActivity activity) {
        // A qualified superclass constructor call, which is needed because ClassificationCallback is
        // an inner class of SearchBaseActivity.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void respGetHotKeyword(boolean isSuccess, ApiResponse<List<IdNameEn>> resp) {
        // Only a successful reply with data rebuilds the chips; otherwise the current chips stay.
        if (isSuccess && resp != null && resp.data != null && resp.data instanceof List) {
            List<IdNameEn> keywords = resp.data;
            activity.hotKeywordLayout.removeAllViews();
            for (IdNameEn en : keywords) {
                TextView tv = (TextView) activity.getLayoutInflater().inflate(R.layout.hot_keyword, activity.hotKeywordLayout, false);
                // Each chip gets the txtHotKeyword id so the activity's onClick sends it to
                // search() with its text as the keyword.
                tv.setId(R.id.txtHotKeyword);
                // Caps a chip at the screen width minus 30 dp so a long keyword cannot exceed one
                // line of the wrap layout.
                tv.setMaxWidth(EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(30));
                tv.setText(en.name);
                tv.setOnClickListener(activity);
                activity.hotKeywordLayout.addView(tv);
            }
        }
    }

    @Override
    public void respGetTopicListSearch(boolean success, ApiResponse<List<TopicEn>> resp) {
        // The progress indicator is dismissed before the topic check, so it closes even for a
        // discarded reply.
        activity.dismissProgress();
        // Replies for a different topic than the one now shown are ignored.
        if (resp.arg1 != activity.topicId) {
            return;
        }
        List<TopicEn> datas = resp.data;
        if (datas != null) {
            // An arg2 of zero is taken as a fresh first page, so earlier topics are cleared before
            // appending.
            if (resp.arg2 == 0) {
                activity.topics.clear();
            }
            activity.topics.addAll(datas);
            activity.topicAdapter.setEmptyMode(activity.topics.isEmpty());
            // Passes true when fewer than 20 topics came back, for example 12, and false for a
            // full page of 20.
            activity.listView.onLoadComplete(datas.size() < 20);
        } else {
            // A null page turns on empty mode only when no topics are loaded; either way loading
            // is marked complete with true.
            if (activity.topics.isEmpty()) {
                activity.topicAdapter.setEmptyMode(true);
                activity.listView.onLoadComplete(true);
            } else {
                activity.listView.onLoadComplete(true);
            }
        }
    }

    @Override
    public void respPostTopicComment(boolean success, ApiResponse<IdEntity> apiResponse, BlogCommentResponse paras) {
        if (success) {
            // arg1 holds the topic id; only the first matching topic gets one more comment, then
            // the loop stops.
            long id = apiResponse.arg1;
            for (TopicEn en : activity.topics) {
                if (id == en.getTopicId()) {
                    en.setCommentCount(en.getCommentCount() + 1);
                    activity.topicAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void respPostTopicCommentDelete(boolean success, ApiResponse<Void> response) {
        if (success) {
            // Delete lowers the matching topic's comment count by one and refreshes once.
            long id = response.arg1;
            for (TopicEn en : activity.topics) {
                if (id == en.getTopicId()) {
                    en.setCommentCount(en.getCommentCount() - 1);
                    activity.topicAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void respPostTopicCommentShield(boolean success, ApiResponse<Void> response) {
        if (success) {
            // Shielding a comment lowers the count the same way as deleting it.
            long id = response.arg1;
            for (TopicEn en : activity.topics) {
                if (id == en.getTopicId()) {
                    en.setCommentCount(en.getCommentCount() - 1);
                    activity.topicAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void respPostTopicLike(boolean success, ApiResponse<Boolean> respnse) {
        if (success) {
            long id = respnse.arg1;
            // data is the new like state: true adds one like, false removes one.
            boolean like = respnse.data;
            final int size = activity.topics.size();
            for (int i = 0; i < size; i++) {
                TopicEn en = activity.topics.get(i);
                if (id == en.getTopicId()) {
                    en.setLikeFlag(like);
                    en.setLikeCount(en.getLikeCount() + (like ? 1 : -1));

                    // While resumed only the topic's row is redrawn; its child index is i + 1
                    // minus the first visible position, so with first visible 2 and i = 5 the
                    // child at 4 is updated.
                    if (activity.isResume()) {
                        int done = activity.listView.getFirstVisiblePosition();
                        View v = activity.listView.getChildAt(i + 1 - done);
                        activity.topicAdapter.updateLikeState(v, i);
                    } else {
                        // When not resumed the whole adapter is refreshed instead of one row.
                        activity.topicAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

}
