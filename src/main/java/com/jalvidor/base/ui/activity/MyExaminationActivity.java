/*
 * Shows a paged list of the user's quizzes of one type, which can be filtered to all, uncompleted
 * or completed through a dropdown opened from the title. Loading is asynchronous: loadExamList
 * sends a page request to the remote manager, and the reply arrives in examListCallback, which is
 * registered in onCreate and removed in onDestroy. pageNo, isLoading and examList are shared by
 * the refresh and load-more listeners, the filter click handler and that callback, and isLoading
 * blocks overlapping requests. When the detail screen returns, the matching list entry is updated
 * in place from the result extras.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.ms.R;

import app.adapter.DropdownAdapter;
import app.adapter.MyExamAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

import app.helper.MessageDialog;

public class MyExaminationActivity extends TitlebarActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {


    /**
     * These filter codes are also row positions in the my_exam_filter dropdown: onItemClick maps
     * the clicked row index straight to one of them, and that value is sent with each request as
     * filterType.
     */
    public final static int FILTER_ALL = 0;
    public final static int FILTER_UNCOMPLETED = 1;
    public final static int FILTER_COMPLETED = 2;

    /**
     * The dropdown overlay is created on the first title click and is null until then, so only
     * code that runs after createFilterView may use it.
     */
    private RelativeLayout filterLayout;
    private XListView filterListView;
    private DropdownAdapter filterAdapter;

    private XListView examListView;
    /**
     * Last page shown, counted from 1 once onCreate runs. onLoadMore asks for pageNo + 1, and only
     * the callback changes pageNo.
     */
    private int pageNo = 0;
    /**
     * Filter code sent with every request. Only a dropdown pick changes it.
     */
    private int filterType = 0;
    /**
     * Dropdown row passed to the adapter as the selected one each time the list opens.
     */
    private int sortIndex;
    private MyExamAdapter examAdapter;

    private String examType;

    /**
     * The type string goes in the "type" extra. onCreate reads it once, and it is then sent
     * unchanged with every list request.
     */
    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, MyExaminationActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Set by loadExamList and cleared by the callback. While it is true, refresh, load-more and
     * filter picks start no new request.
     */
    private boolean isLoading = false;
    private ArrayList<MyExamEn> examList = new ArrayList<>();
    /**
     * Handles every list reply. It first ends the loading state and both pull indicators, and it
     * reveals the list, which onCreate hides until the first reply. A non-empty page either
     * replaces the cached examList (page 1) or extends it, and pageNo is set to that page. A
     * failure or a null list empties the adapter and resets pageNo to 1.
     */
    private ApiResponseRouter examListCallback = new ApiResponseRouter() {

        @Override
        public void respGetMyExamList(boolean success, int requestPageIndex, int filterType, ArrayList<MyExamEn> mlist) {
            isLoading = false;
            dismissProgress();
            examListView.stopRefresh();
            examListView.stopLoadMore();
            if (examListView.getVisibility() != View.VISIBLE) {
                examListView.setVisibility(View.VISIBLE);
            }
            if (success) {
                if (mlist != null) {
                    if (mlist.size() == 0) {
                        // An empty page ends paging. pageNo drops by one but not below 1; for
                        // example, pageNo 3 with page 4 returned empty gives 2.
                        pageNo = Math.max(pageNo - 1, 1);
                        // Only an empty reply to page 1 clears the shown rows. An empty later page
                        // keeps the rows already listed.
                        if (requestPageIndex == 1) {
                            examAdapter.clear();
                            examAdapter.notifyDataSetChanged();
                        }
                        examListView.setNoMoreData(true);
                        return;
                    }
                    // A full page is 20 items, and a shorter one turns off load-more; for example,
                    // 13 items means no next page.
                    examListView.setNoMoreData(mlist.size() < 20);
                    // Page 1 (refresh or filter change) replaces the cache, and any other page is
                    // appended to it.
                    if (requestPageIndex == 1) {
                        examList.clear();
                    }
                    examList.addAll(mlist);
                    examAdapter.setExams(examList);
                    examAdapter.notifyDataSetChanged();
                    // pageNo follows the page actually received, so the next load-more asks for
                    // requestPageIndex + 1.
                    pageNo = requestPageIndex;
                    return;
                }
            }

            // Reached when the request failed or returned a null list.
            isLoading = false;
            if (examListView.getVisibility() != View.VISIBLE) {
                examListView.setVisibility(View.VISIBLE);
            }
            dismissProgress();
            examListView.setNoMoreData(true);
            examAdapter.clear();
            examAdapter.notifyDataSetChanged();
            pageNo = 1;
        }

    };

    /**
     * Hides the dropdown and points the title arrow down again. showFilterList does the reverse,
     * and onClick picks one of the two based on the overlay's visibility.
     */
    private void resetFilterArrow() {
        if (filterLayout.getVisibility() != View.INVISIBLE) {
            filterLayout.setVisibility(View.INVISIBLE);
        }
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_exam_arrow_down, 0);

    }

    /**
     * Inflates the overlay with pull gestures turned off on its list and routes its clicks and
     * item clicks to this activity. It is added to the root view below the title bar, so the title
     * stays visible and can be tapped to close it. The cast requires rootView to be a
     * RelativeLayout.
     */
    private void createFilterView() {
        filterLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.choice_or_filter_layout, (ViewGroup) contentView, false);
        filterLayout.setOnClickListener(this);
        filterListView = (XListView) filterLayout.findViewById(R.id.listChoiceOrFilter);
        filterListView.setPullRefreshEnable(false);
        filterListView.setPullLoadEnable(false);
        filterListView.setOnItemClickListener(this);
        filterAdapter = new DropdownAdapter();
        filterListView.setAdapter(filterAdapter);
        filterLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.title_rl);
        ((RelativeLayout) rootView).addView(filterLayout, params);
    }

    /**
     * Returns no data. It marks loading, shows progress and sends the request, and
     * examListCallback later clears both.
     */
    private void loadExamList(String examType, int filterType, int requestPageIndex) {
        this.isLoading = true;
        showProgress(getString(R.string.loading_data));
        ((RemoteDataManager) appRuntime.getManager(3)).getMyQuizs(requestPageIndex, filterType, examType);
    }

    /**
     * Reloads the labels from my_exam_filter each time it opens and marks sortIndex as selected,
     * so the highlight follows the last pick.
     */
    private void showFilterList() {
        if (filterLayout.getVisibility() != View.VISIBLE) {
            filterLayout.setVisibility(View.VISIBLE);
        }
        LinkedList<String> filters = new LinkedList<>();
        for (String type : getResources().getStringArray(R.array.my_exam_filter))
            filters.add(type);
        filterAdapter.setItems(filters, sortIndex);
        filterAdapter.notifyDataSetChanged();
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_exam_arrow_up, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects the detail screen's result extras; a result without data is ignored, and an
        // empty "list" throws here.
        if (data == null)
            return;
        ArrayList<ExamDetailEn> results = data.getParcelableArrayListExtra("list");
        // Only the first returned detail is used.
        ExamDetailEn result = results.get(0);
        String quizId = data.getStringExtra("quiz_id");
        long planId = data.getLongExtra("plan_id", 0);
        String solutionId = data.getStringExtra("solution_id");
        // The entry is matched on quiz_id, plan id and solution_id together, and only the first
        // match is updated. Copying the detail's status fields onto it refreshes that row without
        // reloading the list.
        for (MyExamEn exam : examList) {
            if (!exam.quiz_id.equals(quizId) || exam.plan.getId() != planId || !exam.solution_id.equals(solutionId))
                continue;
            // If the detail is null, no entry is changed.
            if(result != null) {
                exam.is_finished = result.is_finished;
                exam.is_pass = result.is_pass;
                exam.exam_unchecked = result.exam_unchecked;
                exam.exam_unchecked = result.exam_unchecked;
                exam.valid_status = result.valid_status;
                exam.valid_time = result.valid_time;
                exam.valid_click = result.valid_click;
                exam.valid_time_start = result.valid_time_start;
                exam.valid_time_end = result.valid_time_end;
                examAdapter.setExams(examList);
                examAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the overlay's background (layoutChoiceOrFilter) closes it. A tap on the title
        // opens or closes it, creating it first if needed.
        switch (v.getId()) {
            case R.id.layoutChoiceOrFilter:
                resetFilterArrow();
                break;
            case R.id.title:
                if(filterLayout == null){
                    createFilterView();
                }
                if (filterLayout.getVisibility() != View.VISIBLE)
                    showFilterList();
                else
                    resetFilterArrow();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_examination);
        examType = getIntent().getStringExtra("type");
        // The title starts as the first filter label, which matches the default filterType 0
        // (all).
        setTitle(getResources().getStringArray(R.array.my_exam_filter)[0]);
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_exam_arrow_down, 0);
        // Converts 10dp to pixels for the gap between the title text and its arrow.
        int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        titleText.setCompoundDrawablePadding(padding);
        titleText.setOnClickListener(this);
        examListView = (XListView) findViewById(R.id.list);
        // Stays hidden until the first reply arrives in examListCallback.
        examListView.setVisibility(View.INVISIBLE);
        examListView.setOnItemClickListener(this);
        examListView.setXListViewListener(this);
        examAdapter = new MyExamAdapter(this);
        examListView.setAdapter(examAdapter);
        sortIndex = FILTER_ALL;
        pageNo = 1;
        // Registered before the first load so that its reply can reach the callback.
        appRuntime.registerObserver(examListCallback);
        loadExamList(examType, filterType, pageNo);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveData(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(examListCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves both lists, and the parent view tells them apart.
        if (parent == examListView) {
            Object tag = view.getTag();
            // Each exam row carries its MyExamEn as its view tag. Views with any other tag do
            // nothing.
            if(tag instanceof MyExamEn){
                final MyExamEn exam = (MyExamEn)tag;
                // A task that is checked, has valid_status "invalid", is not yet clicked and is
                // not finished shows a notice first. Confirming it opens the detail and calls
                // confirmInvalidSolution. Long.valueOf throws if solution_id or quiz_id is not
                // numeric. Every other row opens the detail directly.
                if(!exam.exam_unchecked && exam.valid_status.equals("invalid") && !exam.valid_click && !exam.is_finished ){
                    MessageDialog.showMessageWithListener(
                            currentActivity,
                            currentActivity.getString(R.string.honey_hint),
                            currentActivity.getString(R.string.task_expire)+"！",
                            currentActivity.getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View v) {
                                    ExamDetailActivity.launchForResult(MyExaminationActivity.this, exam.quiz_id, exam.name, exam.solution_id, exam.getPlan().getId(), exam.getPlan().getName());
                                    RemoteDataManager remoteDataManager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
                                    remoteDataManager.confirmInvalidSolution(exam.getPlan().getId(), Long.valueOf(exam.solution_id), "quiz", Long.valueOf(exam.quiz_id));
                                }
                            });
                    return;
                }
                ExamDetailActivity.launchForResult(this, exam.quiz_id, exam.name, exam.solution_id, exam.getPlan().getId(), exam.getPlan().getName());
            }

        } else if (parent == filterListView) {
            // If the row stores an Integer under tv_position, it replaces the position reported by
            // the list.
            Object tag = view.getTag(R.id.tv_position);
            if(tag instanceof Integer) position = (Integer)tag;
            sortIndex = position;
            FLog.d("MyExam", "onItemClick() posi=" + position);
            String item_text = ((TextView) view.findViewById(R.id.sort_type_text)).getText().toString();
            titleText.setText(item_text);
            resetFilterArrow();
            // Any position other than 1 or 2 falls back to FILTER_ALL.
            if(position == FILTER_UNCOMPLETED)
                filterType = FILTER_UNCOMPLETED;
            else if(position == FILTER_COMPLETED)
                filterType = FILTER_COMPLETED;
            else
                filterType = FILTER_ALL;
            // The title and selection have already changed. If a request is pending, no reload
            // starts here, and the new filterType is used by the next refresh or load-more.
            if (isLoading)
                return;
            pageNo = 1;
            loadExamList(examType, filterType, pageNo);
        }
    }

    @Override
    public void onRefresh() {
        if (isLoading)
            return;
        pageNo = 1;
        loadExamList(examType, filterType, pageNo);
    }

    @Override
    public void onLoadMore() {
        if (isLoading)
            return;
        // pageNo is not advanced here. It changes only when the reply arrives.
        int requestPage = pageNo + 1;
        loadExamList(examType, filterType, requestPage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartPullDown() {
        examListView.startPullDown();
    }

}
