/*
 * Delivers microblog results from a combined search response to a MicroblogSearch fragment,
 * ignoring responses whose value is not the fragment's current search key.
 */
package app.search;

import android.text.TextUtils;

import com.jalvidor.base.common.entity.SearchHitsEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import app.runtime.ApiResponse;

class MicroblogListener extends SearchFragment<MomentEn>.SearchCallback {
    final MicroblogSearch microblogSearch;

    MicroblogListener(MicroblogSearch microblogSearch) {
        microblogSearch.super();
        this.microblogSearch = microblogSearch;
    }

    @Override
    public void respEsMicroBlogSearchList(boolean mSuccess, ApiResponse<SearchHitsEn> mResult) {

        if(!TextUtils.equals(mResult.value, microblogSearch.getSearchKey())){
            return;
        }
        // A missing level in data, getData() or the microblog list yields a null result that still
        // carries the original success flag.
        if (mResult.data != null && mResult.data.getData() != null && mResult.data.getData().getMicroblog() != null) {
            microblogSearch.onSearchResult(mSuccess, mResult.data.getData().getMicroblog());
        } else {
            microblogSearch.onSearchResult(mSuccess, null);
        }
    }

}
