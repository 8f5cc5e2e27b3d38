/*
 * Routes answer search responses into an AnswerSearchFragment. It turns three response shapes into
 * either a PagedResult or null before calling onSearchResult. Because it extends the fragment's
 * inner SearchCallback, it also inherits the participle reply that starts searchTab.
 */
package app.search;

import android.text.TextUtils;

import com.jalvidor.base.common.entity.PagedResult;
import com.jalvidor.base.common.entity.SearchHitsEn;
import com.jalvidor.base.common.entity.ProblemAndAnswerEntity;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;

import app.runtime.ApiResponse;

import java.util.ArrayList;

class AnswerCallback extends SearchFragment<ProblemAndAnswerEn>.SearchCallback {
    final AnswerSearchFragment fragment;

    AnswerCallback(AnswerSearchFragment fragment) {
        // fragment.super() binds the inherited inner SearchCallback to this same fragment, so its
        // participle handler reads and searches on it.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void respEsAnswerList(boolean success, ApiResponse<SearchHitsEn> resp) {
        // Drops replies whose echoed value differs from the current getSearchKey (typeKeyword +
        // keyword), so a late reply to an earlier query can't replace newer results.
        if (!TextUtils.equals(resp.value, fragment.getSearchKey())) {
            return;
        }

        if (resp.data != null && resp.data.getData() != null &&
                resp.data.getData().getAnswer() != null) {
            fragment.onSearchResult(success, resp.data.getData().getAnswer());
        } else {
            fragment.onSearchResult(success, null);
        }
    }

    @Override
    public void respEsSingleAnswerList(boolean success, ApiResponse<ProblemAndAnswerEntity> resp) {
        if (resp.data != null) {
            // Passes the response body through as a PagedResult so it takes the same
            // onSearchResult path as the other shapes.
            PagedResult result = (PagedResult) resp.data;
            fragment.onSearchResult(success, result);
        } else {
            fragment.onSearchResult(success, null);
        }
    }

    @Override
    public void respGetSearchAnswer(boolean success, ArrayList<ProblemAndAnswerEn> data) {
        if(data != null){
            // Wraps the bare list in a fresh PagedResult so it can go through the shared
            // onSearchResult path.
            PagedResult<ProblemAndAnswerEn> result = new PagedResult<>();
            result.setItems(data);
            fragment.onSearchResult(success, result);
        }else{
            fragment.onSearchResult(success, null);
        }
    }
}
