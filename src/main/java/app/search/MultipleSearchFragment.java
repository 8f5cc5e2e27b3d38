/*
 * Composite search tab that asks for every tab type at once and shows the grouped hits in
 * sections. The first page and later pages send the same request: the start id, size 3, the host's
 * tab list and the "es_common_search_multiple" tag. Replies go to multipleCallback, registered
 * from attach to detach, rather than to the callback field. The handler adds up the per-type
 * document counts to choose between the no-data and normal states, then gives the hit JSON to
 * CompositeAdapter. Both requests and the handler cast the host to SearchCompositeActivity.
 */
package app.search;

import android.content.Context;

import app.cps.search.BaseSearchAdapter;
import app.cps.search.CompositeAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.SearchHitsEn;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.runtime.ApiResponse;

import java.util.Map;

/**
 * 综合搜索类型
 */

public class MultipleSearchFragment extends SearchFragment {

    private CompositeAdapter compositeAdapter;

    @Override
    protected BaseSearchAdapter createAdapter() {
        {
            // Created once and reused, so the adapter that initViews installs is the same one that
            // multipleCallback fills.
            if (compositeAdapter == null) {
                compositeAdapter = new CompositeAdapter(new BaseSearchAdapter.AdapterConfig.AdapterConfigBuilder()
                        .build());
            }
            return compositeAdapter;
        }
    }


    @Override
    protected void searchAllTabs(int startId) {
        // With neither keyword no request is sent. A type keyword alone is searched, since the
        // first load shows loading for either keyword.
        if (StringUtils.isEmpty(keyword) && StringUtils.isEmpty(typeKeyword)) {
            return;
        }
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // Passes 3 as the size where the base request passes pageSize (20).
        remoteDataManager.searchWithCallbackKey(startId, 3,
                typeKeyword,
                keyword,
                ((SearchCompositeActivity) getActivity()).getTabS(), "es_common_search_multiple", getSearchKey(), getTypeKey());

    }

    /**
     * Same request as the first page, since the composite view has no separate per-page query.
     */
    @Override
    protected void searchTab(int startId) {
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.searchWithCallbackKey(startId, 3,
                typeKeyword,
                keyword,
                ((SearchCompositeActivity) getActivity()).getTabS(), "es_common_search_multiple", getSearchKey(), getTypeKey());
    }

    ApiResponseRouter multipleCallback = new ApiResponseRouter() {
        @Override
        public void respESMultiple(boolean success, ApiResponse<SearchHitsEn> resp) {
            listView.stopRefresh();
            listView.stopLoadMore();
            // A failed or null reply shows retry even over results already listed, unlike the base
            // onSearchResult, which keeps a non-empty list.
            if (!success || resp == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            // Converts doc_count to JSON and back to get a type-to-count map; counts of 2 and 0,
            // for example, add up to 2 below.
            Map<String, Integer> map = GsonUtil.fromJson2MapInt(GsonUtil.fromObject2Json(resp.data.getDoc_count()));
            String s = GsonUtil.fromObject2Json(resp.data.getData());
            // The hits are parsed into a JsonObject for loadSections to split by type.
            JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
            int count = 0;
            for (Integer value : map.values()) {
                count += value;
            }
            // A zero total or empty data both show no data without touching the adapter.
            if (count == 0 || resp.data.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                return;
            }
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            // Sections are built from the hits, the per-type counts and the host's getMulS list.
            compositeAdapter.loadSections(jsonObject, map, ((SearchCompositeActivity) getActivity()).getMulS());
            // Sets the adapter on the list again after loading; load-more is then turned off,
            // since all sections arrive in one reply.
            listView.setAdapter(compositeAdapter);
            compositeAdapter.notifyDataSetChanged();
            listView.setNoMoreData(true);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attachment, so replies are handled even while paused.
        appRuntime.registerObserver(multipleCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        appRuntime.unregisterObserver(multipleCallback);
    }

    @Override
    public int getTitleRes() {
        return R.string.composite;
    }

    @Override
    public String getTypeKey() {
        return "multiple";
    }
}
