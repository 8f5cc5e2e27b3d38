/*
 * Routes topic-group search responses to a TopicGroupSearch fragment. The combined response is
 * filtered by the fragment's search key and yields the topic-group list. The single-topic response
 * skips that check and passes its whole payload.
 */
package app.search;

import android.text.TextUtils;

import com.jalvidor.base.common.entity.SearchHitsEn;
import com.jalvidor.base.common.entity.TopicListResponse;

import app.runtime.ApiResponse;

/**
 * This extends the raw SearchCallback type, matching TopicGroupSearch, which extends the raw
 * SearchFragment.
 */
class TopicGroupListener extends SearchFragment.SearchCallback {
    final TopicGroupSearch topicGroupSearch;

    TopicGroupListener(TopicGroupSearch topicGroupSearch) {
        topicGroupSearch.super();
        this.topicGroupSearch = topicGroupSearch;
    }

    @Override
    public void respEsSingleTopicList(boolean mSuccess, ApiResponse<TopicListResponse> mResult) {
        // Without a key check, any single-topic response that reaches this callback is shown, even
        // one for an older query.
        if (mResult.data != null) {
            topicGroupSearch.onSearchResult(mSuccess, mResult.data);
        } else {
            topicGroupSearch.onSearchResult(mSuccess, null);
        }
    }

    @Override
    public void respEsTopicSearchList(boolean mSuccess, ApiResponse<SearchHitsEn> mResult) {
        if(!TextUtils.equals(mResult.value, topicGroupSearch.getSearchKey())){
            return;
        }
        if (mResult.data != null && mResult.data.getData() != null && mResult.data.getData().getTopicGroup() != null) {
            topicGroupSearch.onSearchResult(mSuccess, mResult.data.getData().getTopicGroup());
        } else {
            topicGroupSearch.onSearchResult(mSuccess, null);
        }
    }
}
