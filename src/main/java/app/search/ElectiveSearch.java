/*
 * Elective-course search tab built on CourseSearchFragment. onInit installs an ElectiveListener as
 * the callback, which is registered with the runtime on resume and unregistered on pause.
 * searchTab asks the remote data manager for results of type "elective".
 */
package app.search;

import app.remote.RemoteDataManager;

import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

public class ElectiveSearch extends CourseSearchFragment {

    @Override
    public String getTypeKey() {
        return "elective";
    }

    @Override
    public String getSearchType() {
        return "elective";
    }

    @Override
    protected int getIconRes() {
        return R.drawable.cps_icon_elective;
    }

    @Override
    protected void onInit() {
        this.callback = new ElectiveListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing drops the subscription, so responses that arrive while the tab is paused are not
        // delivered to it.
        appRuntime.unregisterObserver(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        appRuntime.registerObserver(callback);
    }

    @Override
    public String getSearchTag() {
        return "es_common_search_elective";
    }

    @Override
    protected void searchTab(int mSearchType) {
        // Manager index 3 is cast to RemoteDataManager, and the cast throws if the runtime holds
        // another type there.
        RemoteDataManager mRemoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // The typed keyword wins, and typeKeyword is searched only when StringUtils reports
        // keyword as empty.
        mRemoteDataManager.searchAll(StringUtils.isEmpty(keyword) ? typeKeyword : keyword, getSearchType(), true);
    }

    @Override
    public int getTitleRes() {
        return R.string.elective;
    }
}
