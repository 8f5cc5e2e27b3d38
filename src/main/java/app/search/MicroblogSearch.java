/*
 * Microblog search tab with two response paths. One is a MicroblogListener set as the callback in
 * onInit. The other is a MomentResponseObserver field, registered with the runtime on resume and
 * removed on pause, which forwards its moment list to onSearchResult. searchTab sends the query
 * through the moment manager rather than the remote data manager.
 */
package app.search;

import app.cps.search.BaseSearchAdapter;
import app.cps.search.MicroblogAdapter;
import app.remote.MomentManager;
import app.remote.MomentResponseObserver;

import com.jalvidor.base.common.entity.MomentListEntity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.ms.R;

import app.runtime.ApiResponse;

public class MicroblogSearch extends SearchFragment<MomentEn> {

    private MicroblogAdapter microblogAdapter;

    @Override
    public String getTypeKey() {
        return "microblog";
    }

    @Override
    protected BaseSearchAdapter<MomentEn> createAdapter() {
        // The assignment stores the new adapter in microblogAdapter and returns that same
        // instance.
        return microblogAdapter = new MicroblogAdapter(new BaseSearchAdapter.AdapterConfig.AdapterConfigBuilder()
                .setTitleRes(getTitleRes())
                .setIconRes(R.drawable.cps_icon_tongshiquan)
                .setTypeKey(getTypeKey())
                .setViewType(0)
                .build());
    }

    @Override
    public int getTitleRes() {
        return R.string.text_community_microblog;
    }

    @Override
    protected void onInit() {
        this.callback = new MicroblogListener(this);
    }

    @Override
    public String getSearchTag() {
        return "es_common_search_microblog";
    }

    @Override
    public void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(microblogCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        appRuntime.registerObserver(microblogCallback);
    }

    @Override
    protected void searchTab(int mSearchType) {
        // Manager index 2 is cast to MomentManager for this request.
        MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
        momentManager.search(mSearchType, typeKeyword, keyword);
    }

    /**
     * Unlike the listeners, this observer does not compare the response value with a search key,
     * so every moment search result that reaches it is shown.
     */
    private MomentResponseObserver microblogCallback = new MomentResponseObserver() {
        @Override
        public void onSearchResult(boolean mSuccess, ApiResponse<MomentListEntity> mResult) {
            // A null payload is still reported, as a null result with the given success flag.
            if (mResult.data != null) {
                MicroblogSearch.this.onSearchResult(mSuccess, mResult.data);
            } else {
                MicroblogSearch.this.onSearchResult(mSuccess, null);
            }
        }
    };
}
