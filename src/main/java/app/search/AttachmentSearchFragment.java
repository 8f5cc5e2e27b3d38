/*
 * Search tab for knowledge attachments whose first-page search sends no request and only shows the
 * no-data state; searchTab keeps the empty base behavior. It also keeps an ApiResponseRouter
 * registered with appRuntime from onAttach to onDetach.
 */
package app.search;

import android.content.Context;

import app.cps.search.BaseSearchAdapter;
import app.cps.search.CourseContentAdapter;
import app.remote.ApiResponseRouter;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;

/**
 * 知识搜索
 */

public class AttachmentSearchFragment extends SearchFragment<ProblemAndAnswerEn> {

    private ApiResponseRouter answerCallback = new ApiResponseRouter() {
        @Override
        public void respGetSearchAnswer(boolean success, ArrayList<ProblemAndAnswerEn> data) {

        }
    };

    @Override
    protected BaseSearchAdapter<ProblemAndAnswerEn> createAdapter() {
        // The title comes from getTitleRes, so the list header matches the tab name.
        return new CourseContentAdapter(new BaseSearchAdapter.AdapterConfig.AdapterConfigBuilder()
                .setTitleRes(getTitleRes())
                .setIconRes(R.drawable.cps_icon_answer)
                .setViewType(0)
                .build());
    }

    @Override
    public int getTitleRes() {
        return R.string.knowledge_attachment;
    }

    @Override
    public String getTypeKey() {
        return "attachment";
    }


    @Override
    protected void searchAllTabs(int start) {
        // On a SearchCompositeActivity host, loadPage sends page 0 here, so this tab shows no data
        // there. Other hosts take the segmentation path in loadPage instead and never reach this
        // method.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attachment, unlike the base callback, which is registered only
        // between onResume and onPause; onDetach removes it.
        appRuntime.registerObserver(answerCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        appRuntime.unregisterObserver(answerCallback);
    }

}
