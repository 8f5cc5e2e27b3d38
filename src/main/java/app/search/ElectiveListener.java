/*
 * Routes elective-list search responses to an ElectiveSearch fragment. It drops any response whose
 * value does not match the fragment's current search key, then passes either the elective hits or
 * null to onSearchResult.
 */
package app.search;

import android.text.TextUtils;

import com.jalvidor.base.common.entity.SearchHitsEn;

import app.runtime.ApiResponse;

class ElectiveListener extends CourseSearchFragment.CourseSearchCallback {
    final ElectiveSearch electiveSearch;

    ElectiveListener(ElectiveSearch electiveSearch) {
        // The qualified superclass constructor call binds this inner-class callback to the given
        // fragment as its enclosing instance.
        electiveSearch.super();
        this.electiveSearch = electiveSearch;
    }

    @Override
    public void respElectiveList(boolean mSuccess, ApiResponse<SearchHitsEn> mResult) {
        // A response for an earlier key is ignored so it cannot overwrite the results of a newer
        // query.
        if(!TextUtils.equals(mResult.value, electiveSearch.getSearchKey())){
            return;
        }
        if (mResult.data != null && mResult.data.getData() != null && mResult.data.getData().getElective() != null) {
            electiveSearch.onSearchResult(mSuccess, mResult.data.getData().getElective());
        } else {
            electiveSearch.onSearchResult(mSuccess, null);
        }
    }
}
