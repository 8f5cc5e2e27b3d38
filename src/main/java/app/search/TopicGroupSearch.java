/*
 * Topic-group search tab. The adapter is built for TopicDetail items with the tab's title, icon
 * and type key, and onInit sets TopicGroupListener as the callback. searchTab issues a
 * single-topic search.
 */
package app.search;

import app.cps.search.BaseSearchAdapter;
import app.cps.search.TopicGroupAdapter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.TopicDetail;
import com.jalvidor.ms.R;

/**
 * The raw SearchFragment type lets createAdapter return BaseSearchAdapter<TopicDetail> without a
 * type argument on the class.
 */
public class TopicGroupSearch extends SearchFragment {
    @Override
    public String getTypeKey() {
        return "topicGroup";
    }

    @Override
    protected BaseSearchAdapter<TopicDetail> createAdapter() {
        return new TopicGroupAdapter(new BaseSearchAdapter.AdapterConfig.AdapterConfigBuilder()
                .setTitleRes(getTitleRes())
                .setIconRes(R.drawable.cps_icon_topic)
                .setTypeKey(getTypeKey())
                .setViewType(0)
                .build());
    }

    @Override
    public int getTitleRes() {
        return R.string.title_topic_group;
    }

    @Override
    protected void onInit() {
        this.callback = new TopicGroupListener(this);
    }

    @Override
    public String getSearchTag() {
        return "es_common_search_topic";
    }

    @Override
    protected void searchTab(int mSearchType) {
        final RemoteDataManager mRemoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // No search key is sent, which matches TopicGroupListener accepting single-topic responses
        // without a key check.
        mRemoteDataManager.searchSingleTopic(mSearchType, typeKeyword, keyword);
    }


}
