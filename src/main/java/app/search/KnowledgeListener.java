/*
 * Feeds knowledge-base search responses into a KnowledgeSearch fragment from two response kinds, a
 * combined hits result and a single-type result. Both discard responses whose value differs from
 * the fragment's current search key. They then pass on the knowledge list, or null when any level
 * of the payload is missing.
 */
package app.search;

import android.text.TextUtils;

import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.SearchHitsEn;
import com.jalvidor.base.common.entity.KnowledgeEntity;

import app.runtime.ApiResponse;

class KnowledgeListener extends SearchFragment<KnowledgeEntity>.SearchCallback {
    final KnowledgeSearch knowledgeSearch;

    KnowledgeListener(KnowledgeSearch knowledgeSearch) {
        knowledgeSearch.super();
        this.knowledgeSearch = knowledgeSearch;
    }

    @Override
    public void respEsKnowledgeList(boolean mSuccess, ApiResponse<SearchHitsEn> mResult) {
        if(!TextUtils.equals(mResult.value, knowledgeSearch.getSearchKey())){
            return;
        }
        // A failed combined search is reported as a failure with no data before the payload is
        // inspected.
        if(!mSuccess){
            knowledgeSearch.onSearchResult(false, null);
            return;
        }
        if (mResult.data != null && mResult.data.getData() != null && mResult.data.getData().getKnowledge() != null) {
            knowledgeSearch.onSearchResult(mSuccess, mResult.data.getData().getKnowledge());
        } else {
            // Reaching this line means the call succeeded, so a missing knowledge list is reported
            // as a successful empty result.
            knowledgeSearch.onSearchResult(true, null);
        }
    }

    @Override
    public void respEsSingleKnowledgeList(boolean mSuccess, ApiResponse<SearchResultEn> mResult) {
        if(!TextUtils.equals(mResult.value, knowledgeSearch.getSearchKey())){
            return;
        }
        // Unlike the combined handler, this one keeps the incoming success flag even when the
        // payload is missing.
        if (mResult.data != null && mResult.data.getKnowledge() != null) {
            knowledgeSearch.onSearchResult(mSuccess, mResult.data.getKnowledge());
        } else {
            knowledgeSearch.onSearchResult(mSuccess, null);
        }
    }
}
