/*
 * Knowledge-base search tab. The adapter is configured with this tab's title, icon and type key,
 * and onInit installs a KnowledgeListener as the response callback. searchTab asks the remote data
 * manager for a single-type search restricted to the "knowledge" type.
 */
package app.search;

import app.cps.search.BaseSearchAdapter;
import app.cps.search.KnowledgeAdapter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.KnowledgeEntity;
import com.jalvidor.ms.R;

import java.util.Arrays;

public class KnowledgeSearch extends SearchFragment<KnowledgeEntity> {

    @Override
    public String getTypeKey() {
        return "knowledge";
    }

    @Override
    protected BaseSearchAdapter<KnowledgeEntity> createAdapter() {
        return new KnowledgeAdapter(new BaseSearchAdapter.AdapterConfig.AdapterConfigBuilder()
                .setTitleRes(getTitleRes())
                .setIconRes(R.drawable.cps_icon_zhishiku)
                .setTypeKey(getTypeKey())
                .setViewType(0)
                .build());
    }

    @Override
    public int getTitleRes() {
        return R.string.knowledge_base;
    }

    @Override
    protected void onInit() {
        this.callback = new KnowledgeListener(this);
    }

    @Override
    public String getSearchTag() {
        return "es_common_search_knowledge";
    }

    @Override
    protected void searchTab(int mSearchType) {
        final RemoteDataManager mRemoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // The type list holds only this tab's key, and the search key is passed along;
        // KnowledgeListener compares each response's value with getSearchKey() and drops any that
        // differ.
        mRemoteDataManager.searchCourses(mSearchType, typeKeyword, keyword, Arrays.asList(getTypeKey()), "es_single_search_knowledge", getSearchKey());
    }

}
