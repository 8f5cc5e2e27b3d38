/*
 * A question-and-answer search tab that sends no request of its own: searchAllTabs only switches
 * the embedded empty view to its no-data style. The adapter is built with the tab's title resource
 * and an answer icon. A search-answer observer is registered with the runtime on attach and
 * removed on detach, so it is subscribed only while the fragment is attached.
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

public class CourseContentSearch extends SearchFragment<ProblemAndAnswerEn> {

    private ApiResponseRouter searchAnswerCallback = new ApiResponseRouter(){
        @Override
        public void respGetSearchAnswer(boolean success, ArrayList<ProblemAndAnswerEn> result) {
            // Results are ignored; this tab always shows the empty state.
        }
    };

    @Override
    protected BaseSearchAdapter<ProblemAndAnswerEn> createAdapter() {
        return new CourseContentAdapter(new BaseSearchAdapter.AdapterConfig.AdapterConfigBuilder()
                .setTitleRes(getTitleRes())
                .setIconRes(R.drawable.cps_icon_answer)
                .setViewType(0)
                .build());
    }

    @Override
    public String getTypeKey() {
        return "courseContent";
    }

    @Override
    public int getTitleRes() {
        return R.string.course_content;
    }

    @Override
    protected void searchAllTabs(int mSearchType) {
        // Whatever search type is passed in, the tab goes straight to the no-data state.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appRuntime.registerObserver(searchAnswerCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This mirrors the registration in onAttach; without it the observer would stay subscribed
        // after the fragment is detached.
        appRuntime.unregisterObserver(searchAnswerCallback);
    }
}
