/*
 * Search tab for answers that fills a CourseContentAdapter and takes replies through
 * AnswerCallback. getPageSize returns 1 while the base pageSize stays 20, so after each full
 * 20-item reply onSearchResult moves currentPage by 1 (0 to 1, then 2), and searchTab sends that
 * value as its start.
 */
package app.search;

import app.cps.search.BaseSearchAdapter;
import app.cps.search.CourseContentAdapter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.ms.R;

public class AnswerSearchFragment extends SearchFragment<ProblemAndAnswerEn> {

    @Override
    protected BaseSearchAdapter<ProblemAndAnswerEn> createAdapter() {
        return new CourseContentAdapter(new BaseSearchAdapter.AdapterConfig.AdapterConfigBuilder()
                .setTitleRes(R.string.community_answers)
                .setIconRes(R.drawable.cps_icon_answer)
                .setViewType(0)
                .build());
    }

    @Override
    public String getTypeKey() {
        return "answer";
    }

    @Override
    public int getTitleRes() {
        return R.string.answer;
    }

    @Override
    protected void onInit() {
        // onInit runs from onCreate, so the callback exists before onResume registers it with
        // appRuntime.
        this.callback = new AnswerCallback(this);
    }

    @Override
    protected void searchTab(int start) {
        // Manager index 3 is the one cast to RemoteDataManager throughout these search fragments.
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.searchGlobalAnswers(start, typeKeyword, keyword);
    }


    @Override
    public String getSearchTag() {
        return "es_common_search_answer";
    }

    @Override
    public int getPageSize() {
        return 1;
    }
}
