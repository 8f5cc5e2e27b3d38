/*
 * Shows the assessors of one assessment plan and task, and lets the user start replacing one of
 * them. launch() packs four extras, and onCreate reads them back, registers staffCallback and
 * builds the views. onResume, pull-to-refresh and the empty-state retry all call
 * requestAssessors(). The reply arrives in staffCallback, which refills the shared assessors list
 * and sets the empty-state style. Each row shows either an assessed status or a replace control,
 * which opens the person chooser with every current assessor pre-checked.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.AssessmentRecord;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 导师考评-考评人
 */
public class TutorAccessPersonActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private AssessorAdapter adapter;
    private String planId, taskId;
    /**
     * staffCallback clears and refills this list in place and then notifies the adapter, which was
     * built from it, so the rows and the replace handlers both read the latest load.
     */
    private ArrayList<AssessmentRecord> assessors = new ArrayList<>();
    /**
     * When true, the no-data message uses the tutor-not-exist string and the replace text is
     * hidden on unassessed rows.
     */
    private boolean isParent;
    private String assessorsType;//specific,指定考评人

    private ApiResponseRouter staffCallback = new ApiResponseRouter() {

        @Override
        public void respGetTaskAccessStaffPerson(boolean isSuccess, ArrayList<AssessmentRecord> list) {
            // On success with a non-null list, the style is reset to normal before the rows are
            // replaced; a reply holding zero items then falls through to the no-data style.
            if (isSuccess) {
                if (list != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    assessors.clear();
                    assessors.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (assessors.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        if (isParent) {
                            emptyContainer.setNoDataDefault(getString(R.string.assess_task_not_exit_tutor));
                        }
                    }
                } else {
                    // A null list leaves the previous rows in place, and no-data is shown only if
                    // nothing was loaded before.
                    if (assessors.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        if (isParent) {
                            emptyContainer.setNoDataDefault(getString(R.string.assess_task_not_exit_tutor));
                        }
                    }
                }

            } else {
                // A failed request keeps rows that are already shown, and switches to no-data only
                // when the list is empty.
                if (assessors.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    if (isParent) {
                        emptyContainer.setNoDataDefault(getString(R.string.assess_task_not_exit_tutor));
                    }
                }
            }
            // Called on every outcome, success or failure, so the list's loading state is ended
            // after each request.
            listView.stopLoadMore(true);
        }
    };

    /**
     * A null context returns without starting anything. The extra keys must match the ones
     * onCreate reads.
     */
    public static void launch(Context context, String planId, String taskId, boolean isParent, String assessorsType) {
        if (context == null) return;
        Intent intent = new Intent(context, TutorAccessPersonActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("task_id", taskId);
        intent.putExtra("isParent", isParent);
        intent.putExtra("assessorsType", assessorsType);

        context.startActivity(intent);
    }

    /**
     * Nothing is returned here. The result is expected through staffCallback, which onCreate
     * registers.
     */
    private void requestAssessors() {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        HashMap<String, Object> arrayParams = new HashMap<>();
        arrayParams.put("plan_id", planId);
        arrayParams.put("task_id", taskId);
        manager.loadAssessStaffList(planId, taskId);
    }

    /**
     * Must run after setContentView, since it looks views up by id. The loading style stays until
     * the first callback changes it.
     */
    protected void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestAssessors();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        // Only pull-to-refresh is enabled. Paging is off, so each request reloads the whole list.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new AssessorAdapter(assessors);
        listView.setAdapter(adapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        setTitle(getString(R.string.assessors));
        // Registered before the first request, which onResume sends, and removed in onDestroy so
        // the callback stops touching this screen's views.
        appRuntime.registerObserver(staffCallback);
        planId = getIntent().getStringExtra("plan_id");
        taskId = getIntent().getStringExtra("task_id");
        // Defaults to false when the extra is missing.
        isParent = getIntent().getBooleanExtra("isParent", false);
        assessorsType = getIntent().getStringExtra("assessorsType");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(staffCallback);
    }

    @Override
    public void onRefresh() {
        requestAssessors();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen returns to the foreground, such as
        // after the chooser closes, so a replaced assessor is shown.
        requestAssessors();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    private class AssessorAdapter extends BaseListAdapter<AssessmentRecord> {

        public AssessorAdapter(List<AssessmentRecord> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_tutor_task_adapter;
        }

        /**
         * Example: for an unassessed row, a type other than "specific" and isParent false, the
         * replace text is visible and the status is hidden. The same row with type "specific", or
         * with isParent true, hides the replace text. An assessed row always shows the status and
         * hides the replace text.
         */
        @Override
        protected void bindView(ViewHolder holder, final AssessmentRecord item, int position) {
            holder.getTextView(R.id.tv_name).setText(item.getAssess_name());
            final TextView tvStatus = holder.getTextView(R.id.tv_status);
            final TextView tvReplace = holder.getTextView(R.id.tv_replace);
            final ImageView ivReplace = holder.getImageView(R.id.iv_replace);
            if (item.isHas_assessed()) {
                tvReplace.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                if (assessorsType.equals("specific")) {
                    tvReplace.setVisibility(View.GONE);
                } else {
                    if (isParent) {
                        tvReplace.setVisibility(View.GONE);
                    } else {
                        tvReplace.setVisibility(View.VISIBLE);
                    }
                }

                tvStatus.setVisibility(View.GONE);
            }

            // The image and the text get the same handler. Both turn every loaded assessor into a
            // checked contact carrying name, photo and id, then pass that list with this row's
            // assessor id as a string.
            ivReplace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ContactEn> existList = new ArrayList<>();
                    for (AssessmentRecord assessment : assessors) {
                        ContactEn en = new ContactEn();
                        en.isChecked = true;
                        en.staff_name = assessment.getAssess_name();
                        en.header_url = assessment.getPhoto();
                        en.user_id = assessment.getAssess_id();
                        existList.add(en);
                    }
                    ChousePersonActivity.launch(currentActivity, planId, taskId, existList, String.valueOf(item.getAssess_id()), 1);
                }
            });
            tvReplace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ContactEn> existList = new ArrayList<>();
                    for (AssessmentRecord assessment : assessors) {
                        ContactEn en = new ContactEn();
                        en.isChecked = true;
                        en.staff_name = assessment.getAssess_name();
                        en.header_url = assessment.getPhoto();
                        en.user_id = assessment.getAssess_id();
                        existList.add(en);
                    }
                    ChousePersonActivity.launch(currentActivity, planId, taskId, existList, String.valueOf(item.getAssess_id()), 1);
                }
            });

        }
    }
}
