/*
 * Study-plan search tab built on CourseSearchFragment. onInit installs a StudyArrangeListener as
 * the callback, which is registered on resume and unregistered on pause. searchTab asks the remote
 * data manager for results of type "study_arrange".
 */
package app.search;

import app.remote.RemoteDataManager;

import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

public class StudyArrangeSearch extends CourseSearchFragment {

    @Override
    public String getTypeKey() {
        return "studyArrange";
    }

    @Override
    public String getSearchType() {
        // The request type "study_arrange" differs from the type key "studyArrange" returned
        // above, so the two must not be swapped.
        return "study_arrange";
    }

    @Override
    protected int getIconRes() {
        return R.drawable.cps_icon_study_plan;
    }

    @Override
    protected void onInit() {
        this.callback = new StudyArrangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        appRuntime.registerObserver(callback);
    }

    @Override
    public String getSearchTag() {
        return "es_common_search_study_arrange";
    }

    @Override
    protected void searchTab(int mSearchType) {
        RemoteDataManager mRemoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // The typed keyword is used unless it is empty; in that case typeKeyword is searched
        // instead.
        mRemoteDataManager.searchAll(StringUtils.isEmpty(keyword) ? typeKeyword : keyword, getSearchType(), true);
    }

    @Override
    public int getTitleRes() {
        return R.string.study_plan;
    }
}
