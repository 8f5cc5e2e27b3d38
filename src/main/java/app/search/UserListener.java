/*
 * Feeds user search results into a UserSearch fragment from three response kinds. Single-type and
 * combined user responses are dropped unless their value matches the current search key.
 * Reference-list responses are used as they arrive, with their staff list wrapped in a raw
 * PagedResult.
 */
package app.search;

import android.text.TextUtils;

import com.jalvidor.base.common.entity.PagedResult;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.SearchHitsEn;
import com.jalvidor.base.common.entity.PlanItem;
import com.jalvidor.base.common.entity.Staff;

import app.runtime.ApiResponse;

import java.util.List;

class UserListener extends SearchFragment<PlanItem>.SearchCallback {
    final UserSearch userSearch;

    UserListener(UserSearch userSearch) {
        userSearch.super();
        this.userSearch = userSearch;
    }

    @Override
    public void respEsSingleUserList(boolean mSuccess, ApiResponse<SearchResultEn> mResult) {
        if(!TextUtils.equals(mResult.value, userSearch.getSearchKey())){
            return;
        }
        // Single-type responses carry the user list directly on data, with no getData() level in
        // between.
        if (mResult.data != null && mResult.data.getUser() != null) {
            userSearch.onSearchResult(mSuccess, mResult.data.getUser());
        } else {
            userSearch.onSearchResult(mSuccess, null);
        }
    }

    @Override
    public void respEsUserList(boolean mSuccess, ApiResponse<SearchHitsEn> mResult) {
        if(!TextUtils.equals(mResult.value, userSearch.getSearchKey())){
            return;
        }
        if (mResult.data != null && mResult.data.getData() != null && mResult.data.getData().getUser() != null) {
            userSearch.onSearchResult(mSuccess, mResult.data.getData().getUser());
        } else {
            userSearch.onSearchResult(mSuccess, null);
        }
    }

    @Override
    public void respSearchReferenceList(boolean mSuccess, ApiResponse<List<Staff>> mResult) {
        // There is no key check here, so every reference-list response reaches onSearchResult.
        if (mResult.data != null) {
            // The raw PagedResult lets a List<Staff> be set as items although the fragment is
            // typed for PlanItem; the compiler only warns.
            PagedResult result = new PagedResult<>();
            result.setItems(mResult.data);
            userSearch.onSearchResult(mSuccess, result);
        } else {
            userSearch.onSearchResult(mSuccess, null);
        }
    }
}
