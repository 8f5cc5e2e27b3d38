/*
 * Community question search tab. onInit installs a QuestionListener as the callback, the adapter
 * uses the community-questions title, and searchTab asks the remote data manager for a global
 * question search.
 */
package app.search;

import app.cps.search.BaseSearchAdapter;
import app.cps.search.QuestionAdapter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.ms.R;

public class QuestionSearch extends SearchFragment<LGProblemEn> {

    @Override
    public String getTypeKey() {
        return "question";
    }

    @Override
    protected BaseSearchAdapter<LGProblemEn> createAdapter() {
        // The adapter title comes from community_questions rather than getTitleRes(), so the list
        // header and the tab title can differ.
        return new QuestionAdapter(new BaseSearchAdapter.AdapterConfig.AdapterConfigBuilder()
                .setTitleRes(R.string.community_questions)
                .setIconRes(R.drawable.cps_icon_problem)
                .setViewType(0)
                .build());
    }


    @Override
    public int getTitleRes() {
        return R.string.ask;
    }

    @Override
    protected void onInit() {
        this.callback = new QuestionListener(this);
    }

    @Override
    public String getSearchTag() {
        return "es_common_search_question";
    }

    @Override
    public int getPageSize() {
        // Returns a page size of 1 in place of the inherited value.
        return 1;
    }

    @Override
    protected void searchTab(int mSearchType) {
        final RemoteDataManager mRemoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // Only the search type and both keywords are sent; no search key goes with this request.
        mRemoteDataManager.searchGlobalQuestions(mSearchType, typeKeyword, keyword);
    }

}
