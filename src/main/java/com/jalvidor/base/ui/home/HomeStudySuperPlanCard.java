/*
 * Renders a card that shows only super plans. loadSuperPlans asks studyManager for a list, and
 * onSuperPlansResult passes the response's data to showSuperPlans, or on failure toasts a timeout
 * and hides the card. showSuperPlans caps the list at maxCount, copies it into the superPlans list
 * shared with the adapter, and sizes the ListView to its rows. Unlike the other plan cards, hide
 * and show here also toggle the whole ll_study_arrange section, so an empty result removes the
 * card entirely.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.ui.activity.StudySuperPlanActivity;
import com.jalvidor.base.ui.entity.StudyPlanItem;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.fastsdk.util.GenseeUtils;

import app.adapter.SuperPlanAdapter;
import io.reactivex.disposables.CompositeDisposable;
import app.runtime.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅用来展示超级安排
 */

public class HomeStudySuperPlanCard extends HomeModule {


    private ListView planListView;
    private TextView emptyView;

    private SuperPlanAdapter adapter;
    private List<StudyPlanItem> superPlans;

    /**
     * Display cap; zero or less means no limit, and loadSuperPlans resets it to zero.
     */
    private int maxCount;

    public HomeStudySuperPlanCard(Activity context, View contentView) {
        super(context, contentView);
        new CompositeDisposable();
    }

    private void showSuperPlans(List<StudyPlanItem> plans) {
        // This is the same list the adapter holds, so it is cleared and refilled in place; a null
        // input renders as empty.
        this.superPlans.clear();
        if (plans != null) {
            // A maxCount of zero or less copies everything; with maxCount 4 and 10 plans, only the
            // first four are kept.
            if (maxCount > 0 && plans.size() > maxCount) {
                this.superPlans.addAll(plans.subList(0, maxCount));
            } else {
                this.superPlans.addAll(plans);
            }
        }
        int showSize = this.superPlans.size();
        // Empty results hide the whole section, and the empty text view is not made visible here.
        if (showSize == 0) {
            hide();
            adapter.notifyDataSetChanged();
            return;
        }
        emptyView.setVisibility(View.GONE);
        show();
        adapter.setItems(superPlans);
        planListView.setFocusable(false);
        adapter.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = planListView.getLayoutParams();
        planListView.setLayoutParams(layoutParams);
        // The height follows the row count only, with no extra correction for wrapped text.
        GenseeUtils.setListViewHeightBasedOnChildren(planListView, showSize);
    }

    @Override
    protected void hide() {
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(R.drawable.bg_home_module_card);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.GONE);
        // Hiding the outer section as well means the card takes no space when there is nothing to
        // show.
        rootView.findViewById(R.id.ll_study_arrange).setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners() {
        rootView.findViewById(R.id.tv_plan_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the module title from getTitle() to the opened page.
                StudySuperPlanActivity.launch(activity, getTitle());
            }
        });
    }

    @Override
    protected void initData() {
        superPlans = new ArrayList<>();
        AppRoomDatabase.getInstance().getPlanStatusDao();
    }

    @Override
    protected void initViews() {
        super.initViews();
        planListView = rootView.findViewById(R.id.lv_study_plan);
        emptyView = rootView.findViewById(R.id.tv_plan_empty);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_task_layout_empty);
        adapter = new SuperPlanAdapter(activity, superPlans);
        planListView.setAdapter(adapter);
        rootView.findViewById(R.id.tv_course_more).setVisibility(View.GONE);
    }

    @Override
    protected void show() {
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(0);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_study_arrange).setVisibility(View.VISIBLE);
    }

    public void loadSuperPlans() {
        // Resets the cap so the fresh result is shown uncapped.
        maxCount = 0;
        studyManager.loadSuperPlanList(1, 10);
    }

    public void onSuperPlansResult(boolean isSuccess, ApiResponse<List<StudyPlanItem>> entry) {
        if (isSuccess) {
            // On success, entry must be non-null; its data may be null, which renders as empty.
            showSuperPlans(entry.data);
        } else {
            ToastUtil.showToast(activity, R.string.network_timeout);
            hide();
        }
    }

    public void setMaxCount(int count) {
        this.maxCount = count;

        // Trims the list in place through a subList view; setMaxCount(0) on a non-empty list
        // removes every item but leaves the section visible.
        if (superPlans.size() > 0 && maxCount < superPlans.size()) {
            superPlans.subList(maxCount, superPlans.size()).clear();
            adapter.notifyDataSetChanged();
            ViewGroup.LayoutParams planParams = planListView.getLayoutParams();
            planListView.setLayoutParams(planParams);
            GenseeUtils.setListViewHeightBasedOnChildren(planListView, superPlans.size());
        }
    }
}
