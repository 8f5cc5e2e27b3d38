/*
 * Lists the evaluations of one course, 20 per page, with pull-to-refresh and load-more, and can
 * pin an evaluation passed in through the intent at the top. onResolveIntent reads the course id,
 * pass status and that evaluation. initView builds the list and requests the current page. Replies
 * arrive in evaluateListener, which replaces the list on page 1, appends otherwise, and advances
 * page after each non-empty result. The empty container moves between loading, normal, no-data and
 * retry states according to each reply.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.adapter.CourseEvaluateAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseEvaluateActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private String courseId;
    /**
     * The evaluation from the intent, shown first until a loaded list holds one marked as the
     * user's own; after that it is set to null.
     */
    private CourseEvaluateEn newEvaluation;

    private List<CourseEvaluateEn> evaluations;
    private CourseEvaluateAdapter adapter;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    private boolean passStatus = false;

    /**
     * Next page to request, starting at 1; onRefresh resets it, and each successful reply that
     * leaves the list non-empty increments it.
     */
    private int page = 1;

    private ApiResponseRouter evaluateListener = new ApiResponseRouter() {
        @Override
        public void respPostEvaluate(boolean success, ArrayList<CourseEvaluateEn> resp) {
            if (success) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (resp != null) {
                    // Page 1 replaces the list; e.g. refreshing after two pages clears all 40
                    // items before adding the new ones.
                    if (page == 1)
                        evaluations.clear();
                    evaluations.addAll(resp);
                    if (null != newEvaluation) {
                        // The pinned entry is removed first so it is never counted twice; remove
                        // matches it by CourseEvaluateEn.equals.
                        evaluations.remove(newEvaluation);
                        boolean show = true;
                        for (CourseEvaluateEn evaluationEn : evaluations) {
                            if (evaluationEn.is_my_evaluation()) {
                                show = false;
                                break;
                            }
                        }
                        // It is put back at index 0 only if no loaded evaluation is the user's
                        // own.
                        if (show) {
                            evaluations.add(0, newEvaluation);
                        } else {
                            evaluations.remove(newEvaluation);
                            newEvaluation = null;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // A reply with fewer than 20 items passes true.
                    listView.stopLoadMore(resp.size() < 20);
                    // page stays unchanged when the list is empty.
                    if (evaluations.isEmpty())
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    else
                        page++;
                } else {
                    // A successful reply with null data shows the retry state.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                // On failure, true is passed when fewer than 20 items are loaded in total; retry
                // shows only if nothing is loaded.
                listView.stopLoadMore(evaluations.size() < 20);
                if (evaluations.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_course_evaluate_list);
        setTitle(getString(R.string.title_training_evaluation));

        initView();
    }

    private void initView() {
        evaluations = new ArrayList<>();
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.listview);

        // The tip layout is shown unless the course was passed.
        if (!passStatus) {
            findViewById(R.id.layout_tip).setVisibility(View.VISIBLE);
        }
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new CourseEvaluateAdapter(evaluations);
        listView.setAdapter(adapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        appRuntime.registerObserver(evaluateListener);
        refresh();
    }

    public static void launch(Context activity, String courseId,boolean passStatus,CourseEvaluateEn newEn) {
        // Nothing is launched when courseId is null or empty; newEn is cast to Parcelable to fit
        // the extra.
        if (!TextUtils.isEmpty(courseId)) {
            Intent intent = new Intent(activity, TrainingCourseEvaluateActivity.class);
            intent.putExtra("courseId", courseId);
            intent.putExtra("passStatus", passStatus);
            intent.putExtra("newEn", (Parcelable) newEn);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(evaluateListener);
    }

    private void refresh() {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        // Requests the current page with a size of 20 and the type "plan".
        manager.getCourseEvaluations(courseId, "plan", String.valueOf(page), String.valueOf(20), 0);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        this.courseId = intent.getStringExtra("courseId");
        this.passStatus = intent.getBooleanExtra("passStatus", false);
        this.newEvaluation = intent.getParcelableExtra("newEn");
    }

    @Override
    public void onStartPullDown() {
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // page is reset so the reply replaces the list.
        page = 1;
        refresh();
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses refresh with the page already advanced by the last reply.
        refresh();
    }
}
