/*
 * User search tab. The adapter is configured with the user title, icon and type key, and onInit
 * installs a UserListener. searchTab requests a single-type search for "user" together with the
 * current search key.
 */
package app.search;

import app.cps.search.BaseSearchAdapter;
import app.cps.search.UserAdapter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.PlanItem;
import com.jalvidor.ms.R;

import java.util.Arrays;

public class UserSearch extends SearchFragment<PlanItem> {

    @Override
    public String getTypeKey() {
        return "user";
    }

    @Override
    protected BaseSearchAdapter<PlanItem> createAdapter() {
        return new UserAdapter(new BaseSearchAdapter.AdapterConfig.AdapterConfigBuilder()
                .setTitleRes(getTitleRes())
                .setIconRes(R.drawable.cps_icon_yonghu)
                .setTypeKey(getTypeKey())
                .setViewType(0)
                .build());
    }


    @Override
    public int getTitleRes() {
        return R.string.user;
    }

    @Override
    protected void onInit() {
        this.callback = new UserListener(this);
    }

    @Override
    public String getSearchTag() {
        return "es_common_search_user";
    }

    @Override
    protected void searchTab(int mSearchType) {
        final RemoteDataManager mRemoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // The tag "es_single_search_user" and the search key travel with the request, and
        // UserListener drops responses whose value differs from getSearchKey().
        mRemoteDataManager.searchCourses(mSearchType, typeKeyword, keyword, Arrays.asList(getTypeKey()), "es_single_search_user", getSearchKey());
    }


}
