/*
 * Turns question-related responses into results for a QuestionSearch fragment. Combined search
 * responses are filtered by search key, while single-question and search-question responses are
 * used as they arrive. A plain list is wrapped in a PagedResult first. When an answer is added,
 * the answer count of the matching question already in the adapter is raised.
 */
package app.search;

import android.text.TextUtils;

import com.jalvidor.base.common.entity.SearchHitsEn;
import com.jalvidor.base.common.entity.ProblemPagedResult;
import com.jalvidor.base.common.entity.PagedResult;
import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import app.runtime.ApiResponse;

import java.util.ArrayList;

class QuestionListener extends SearchFragment<LGProblemEn>.SearchCallback {
    final QuestionSearch questionSearch;

    QuestionListener(QuestionSearch questionSearch) {
        questionSearch.super();
        this.questionSearch = questionSearch;
    }

    @Override
    public void respAddAnswer(boolean mSuccess, LGAnswerEn result, ListResultEn listResultEn) {
        // Only answers with a positive question id are handled; a null answer or an id of 0 does
        // nothing.
        if (result != null && (result.getQuestion_id() > 0L)) {
            // Look up the answered question by id and bump its answer count
            LGProblemEn problemEn = new LGProblemEn();
            problemEn.id = result.getQuestion_id();
            // The probe holds only the id, so indexOf finds the listed question only if
            // LGProblemEn equality compares ids.
            int index = questionSearch.adapter.getItems().indexOf(problemEn);
            // Checking against getCount() keeps getItem in range. For example, if question 42 sits
            // at index 3, the fourth item's answer_cnt goes from 5 to 6 and the list is redrawn.
            if (index >= 0 && index < questionSearch.adapter.getCount()) {
                questionSearch.adapter.getItem(index).answer_cnt +=1;
                questionSearch.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void respEsQuestionList(boolean mSuccess, ApiResponse<SearchHitsEn> mResult) {
        if(!TextUtils.equals(mResult.value, questionSearch.getSearchKey())){
            return;
        }
        if (mResult.data != null && mResult.data.getData() != null && mResult.data.getData().getQuestion() != null) {
            questionSearch.onSearchResult(mSuccess, mResult.data.getData().getQuestion());
        } else {
            questionSearch.onSearchResult(mSuccess, null);
        }
    }

    @Override
    public void respEsSingleQuestionList(boolean mSuccess, ApiResponse<ProblemPagedResult> mResult) {
        // There is no search-key check here, so every single-question response is shown.
        if (mResult.data != null) {
            questionSearch.onSearchResult(mSuccess, mResult.data);
        } else {
            questionSearch.onSearchResult(mSuccess, null);
        }
    }

    @Override
    public void respGetSearchQuestion(boolean mSuccess, ArrayList<LGProblemEn> mResult) {
        if(mResult != null){
            // Wrapping puts a raw list into the same PagedResult form as paged responses; for
            // example, three problems become a PagedResult whose items are those three.
            PagedResult<LGProblemEn> result = new PagedResult<>();
            result.setItems(mResult);
            questionSearch.onSearchResult(mSuccess, result);
        }else {
            questionSearch.onSearchResult(mSuccess, null);
        }
    }
}
