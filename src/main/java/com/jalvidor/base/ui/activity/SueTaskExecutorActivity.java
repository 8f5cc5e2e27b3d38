/*
 * Lets the user pick learners for a training plan before it is published. onCreate reads the
 * TrainingPlanPublishEn from the intent and binds the views. refreshData then requests the
 * signed-in user's tutor users, and apprenticeshipListener loads them into executors and sets the
 * empty-state style. Tapping a row toggles its statue between 1 and 0 and keeps selectedCount in
 * step. The next-step view writes the selected ids into planPublish and opens SueTaskActivity with
 * the selected users; its guard reads the count while the collected ids read the flags, so both
 * must change together.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import app.adapter.ExecutorAdapter;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.SimpleTaskEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.base.ui.teacher.TutorUserItemEn;
import com.jalvidor.base.view.SearchView;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public final class SueTaskExecutorActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private final static String TAG = "SueTaskExecutorActivity";
    private TextView nextStepView;
    private TextView selectedCountView;
    private ExecutorAdapter executorAdapter;
    private XListView userListView;
    private SearchView searchView;
    private EmptyEmbeddedContainer emptyContainer;
    private TrainingPlanPublishEn planPublish;
    private LinearLayout searchLayout;

    /**
     * Filled only by apprenticeshipListener; each item's statue (1 selected, 0 not) is the
     * selection state read by collectSelectedUserIds and the next-step handler.
     */
    private ArrayList<TutorUserItemEn> executors = new ArrayList<>();
    /**
     * Number of items with statue 1, kept up to date by the item click handler rather than
     * recounted; reset to 0 in initData.
     */
    private int selectedCount = 0;


    private void updateSelectedCount() {
        // selectedCount is substituted into the selected_course_executor format string.
        String selectStr = String.format(getString(R.string.selected_course_executor), selectedCount);
        selectedCountView.setText(selectStr + "");
    }

    private void initData() {
        searchView.setHintContent(getString(R.string.issue_task_search_tip));
        selectedCount = 0;
        updateSelectedCount();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SueTaskExecutorActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Context context, TrainingPlanPublishEn trainingPlanPublishEn) {
        Intent intent = new Intent(context, SueTaskExecutorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("trainingPlanPublishEn", trainingPlanPublishEn);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void refreshData() {
        RemoteDataManager remote = (RemoteDataManager) appRuntime
                .getManager(3);
        // The answer arrives asynchronously through apprenticeshipListener, which fills executors.
        remote.loadTutorUser(UserInfo2.getInstance(currentActivity).user_id);
    }

    private void setListeners() {
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a selection, apart from a toast, and nothing happens
                // without a planPublish, since there would be no plan to forward.
                if (selectedCount < 1) {
                    Toast.makeText(currentActivity, R.string.toast_choose_student, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (planPublish == null)
                    return;
                // Must run before launching SueTaskActivity, because it stores the selected ids in
                // planPublish, which is passed along.
                collectSelectedUserIds();
                ArrayList<Integer> planIds = new ArrayList<>();
                for (SimpleTaskEn taskEn : planPublish.getTasks()) {
                    planIds.add((int) taskEn.getPlanId());
                }
                ArrayList<TutorUserItemEn> targetUsers = new ArrayList<>();
                // Only selected users are forwarded; SueTaskActivity filters on statue 1 again.
                for (TutorUserItemEn tutorUser : executors) {
                    if (tutorUser.getStatue() == 1)
                        targetUsers.add(tutorUser);
                }
                SueTaskActivity.launch(currentActivity, planPublish, targetUsers);
            }
        });
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one: position 0 is skipped and position n toggles
                // adapter item n-1, e.g. tapping position 3 toggles item 2. Positions past the
                // adapter's count are ignored.
                if (position == 0 || position > executorAdapter.getCount())
                    return;
                TutorUserItemEn user = executorAdapter.getItem(position - 1);
                // The flag and the counter change together, so selectedCount stays equal to the
                // number of selected rows.
                if (user.getStatue() == 1) {
                    selectedCount -= 1;
                    user.setStatue(0);
                } else {
                    user.setStatue(1);
                    selectedCount += 1;
                }
                updateSelectedCount();
                executorAdapter.notifyDataSetChanged();
                // The next-step view shows as selected only while at least one learner is chosen.
                nextStepView.setSelected(selectedCount < 1 ? false : true);
            }

        });
    }

    /**
     * Collects the ids of items with statue 1, parsed from String to Long, and replaces
     * planPublish's user list with them; the caller must already have checked that planPublish is
     * non-null.
     */
    private void collectSelectedUserIds() {
        List<Long> userIds = new ArrayList<>();
        for (int i = 0; i < executors.size(); i++) {
            TutorUserItemEn user = executors.get(i);
            if (user.getStatue() == 1)
                userIds.add(Long.parseLong(user.getUser_id()));
        }
         planPublish.setUsers(userIds);
    }

    private ApiResponseRouter apprenticeshipListener = new ApiResponseRouter() {
        @Override
        public void respGetTeachingApprenticeship(boolean success, TutorUserEn response) {
            if (success) {
                if (response != null) {
                    if (response.getUsers() != null) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        // Refilled in place rather than replaced, because this is the list object
                        // given to ExecutorAdapter in initView.
                        executors.clear();
                        executors.addAll(response.getUsers());
                        executorAdapter.notifyDataSetChanged();
                        userListView.stopLoadMore(true);
                        if (executors.isEmpty())
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        if (executors.isEmpty())
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if (executors.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                userListView.stopLoadMore(true);
            }
        }
    };

    protected void initView() {
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        selectedCountView = (TextView) findViewById(R.id.tv_selected_course_executor);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(getString(R.string.master_apprentice_no_student));

        searchView = (SearchView) findViewById(R.id.ed_search);

        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setVisibility(View.GONE);
        // Pull refresh and load-more are disabled, which is why onRefresh and onLoadMore are
        // empty.
        userListView = (XListView) findViewById(R.id.lv_list_executor);
        userListView.setXListViewListener(this);
        userListView.setPullRefreshEnable(false);
        userListView.setPullLoadEnable(false);
        executorAdapter = new ExecutorAdapter(currentActivity, executors);
        userListView.setAdapter(executorAdapter);
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_sue_task_executor);
        setTitle(getString(R.string.master_apprentice_choose_student));
        // Registered before refreshData so the response reaches the listener; removed in
        // onDestroy.
        appRuntime.registerObserver(apprenticeshipListener);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // Set so the bundle can rebuild TrainingPlanPublishEn; planPublish stays null when
                // the extra is absent, and next step then does nothing.
                data.setClassLoader(TrainingPlanPublishEn.class.getClassLoader());
                planPublish = data.getParcelable("trainingPlanPublishEn");
            }
        }
        // initView must run first, since initData, refreshData and setListeners all use the views
        // it finds.
        initView();
        initData();
        refreshData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(apprenticeshipListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStartPullDown() {
        // Forwards the pull-down request to the list view.
        userListView.startPullDown();
    }
}
