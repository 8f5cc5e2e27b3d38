/*
 * Renders the newer plan list card and marks each plan as new or not, keeping those marks per user
 * in a Room table through planDao. loadPlans asks studyManager for plans, and onPlansResult passes
 * a successful list to showPlans. showPlans caps the list at maxCount and computes each mark by
 * comparing publish_time with the tenant value under key_new_home_page. It then reads the user's
 * stored flags, lets the stored marks win, inserts flags for plans not yet stored, and only after
 * that calls finishPlansLoad to show the list. The plans list is created in initData and shared
 * with the adapter.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.StudyPlanNewActivity;
import com.jalvidor.base.ui.entity.PlanItem;
import com.jalvidor.base.ui.entity.ShowCompleteList;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.fastsdk.util.GenseeUtils;

import app.adapter.TaskPlanAdapter;
import com.jalvidor.base.common.db.room.PlanStatusDao;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.helper.DisposableSlot;
import app.helper.PrefStore;
import app.helper.TimeUtils;
import io.reactivex.Completable;
import com.jalvidor.base.common.db.room.PlanNewFlag;

import java.util.ArrayList;
import java.util.List;

/**
 *  新版本任务安排
 */

public class HomeStudyPlanNewCard extends HomeModule {


    private ListView planListView;
    private TextView emptyView;

    private TaskPlanAdapter adapter;
    private List<PlanItem> plans;

    /**
     * Display cap; zero or less means no limit, and loadPlans resets it to zero.
     */
    private int maxCount;
    /**
     * Room DAO for the per-user plan flags, obtained in initData.
     */
    private PlanStatusDao planDao;

    public HomeStudyPlanNewCard(Activity context, View contentView) {
        super(context, contentView);
    }

    /**
     * Holds the flag-sync subscriptions made by showPlans; finishPlansLoad also disposes each one
     * once its list is shown.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private void showPlans(ArrayList<PlanItem> plans) {
        // This is the same list object the adapter reads, so it is cleared and refilled rather
        // than replaced.
        this.plans.clear();
        if (plans != null) {
            if (maxCount > 0 && plans.size() > maxCount) {
                this.plans.addAll(plans.subList(0, maxCount));
            } else {
                this.plans.addAll(plans);
            }
        }
        int showSize = this.plans.size();
        // Empty results stop here, before any database access, so no flags are read or written.
        if (showSize == 0) {
            hide();
            emptyView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return;
        }
        emptyView.setVisibility(View.GONE);

        List<PlanNewFlag> refreshFlags = new ArrayList<>();
        for (PlanItem item : this.plans) {
            PlanNewFlag newSource = new PlanNewFlag();
            // user_id must parse as a long; otherwise Long.parseLong throws NumberFormatException
            // and showPlans fails before subscribing.
            newSource.userId=Long.parseLong(UserInfo2.getInstance(this.activity).user_id);
            newSource.planId = item.plan_id;
            // A plan counts as new when its parsed publish_time is greater than the tenant long
            // stored under key_new_home_page; the flag to persist and the displayed item both get
            // this value.
            boolean isNewPlan = TimeUtils.parseTime(item.publish_time, "yyyy-MM-dd HH:mm:ss") > PrefStore.getInstance().getTenantLong("key_new_home_page");
            newSource.isNew = isNewPlan;
            item.isNew = isNewPlan;
            refreshFlags.add(newSource);
        }

        DisposableSlot disposableSlot = new DisposableSlot();

        // Stored flags are read off the main thread and merged on it, then new flags are inserted
        // off the main thread; the list is only shown after that, on the main thread.
        disposableSlot.setDelegate(planDao.getFlagsByUser(Long.parseLong(UserInfo2.getInstance(this.activity).user_id))
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(source -> filterNewPlans(refreshFlags, source).subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> finishPlansLoad(showSize, disposableSlot), throwable -> hide()));

        disposables.add(disposableSlot);
    }

    /**
     * Merges the stored flags into the displayed plans and returns the insert of the flags not yet
     * stored. When the user has no stored flags, the marks are recomputed and every refreshed flag
     * is inserted.
     */
    private Completable filterNewPlans(List<PlanNewFlag> reNewPlanFlags, List<PlanNewFlag> oldPlanFlags) throws Exception {
        if (oldPlanFlags.size() == 0) {
            for (PlanItem item : plans) {
                boolean isNewPlan = TimeUtils.parseTime(item.publish_time, "yyyy-MM-dd HH:mm:ss") > PrefStore.getInstance().getTenantLong("key_new_home_page");
                item.isNew = isNewPlan;
            }
            return planDao.insertFlags(reNewPlanFlags);
        } else {
            List<PlanNewFlag> toInsert = new ArrayList<>();

            new StringBuilder().append(oldPlanFlags.size()).append("");

            // Stored marks override the marks computed in showPlans; a plan with no stored flag
            // keeps its computed mark.
            for (PlanItem item : plans) {
                for (PlanNewFlag old : oldPlanFlags) {
                    if (old.planId == item.plan_id) {
                        item.isNew = old.isNew;
                        break;
                    }
                }
            }

            // A refreshed flag is queued only after the scan reaches the last stored flag without
            // a match. With stored ids 1 and 2 and refreshed ids 2 and 3, id 2 breaks at index 1,
            // while id 3 reaches index 1 unmatched, so only id 3 is inserted.
            for (PlanNewFlag reFlag : reNewPlanFlags) {
                for (int i = 0; i < oldPlanFlags.size(); i++) {
                    if (reFlag.planId == oldPlanFlags.get(i).planId) {
                        break;
                    }
                    if (i == oldPlanFlags.size() - 1) {
                        new StringBuilder().append("i: ").append(i).append(" newSource.planId: ").append(reFlag.planId);
                        toInsert.add(reFlag);
                    }
                }
            }
            return planDao.insertFlags(toInsert);
        }
    }

    /**
     * Runs on the main thread after the insert completes; it binds and sizes the list, then
     * disposes its own subscription.
     */
    private void finishPlansLoad(int size, DisposableSlot disposableSlot) throws Exception {
        show();

        adapter.setPlans(plans);
        planListView.setFocusable(false);
        adapter.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = planListView.getLayoutParams();
        planListView.setLayoutParams(layoutParams);
        GenseeUtils.setListViewHeightBasedOnChildren(planListView, size);
        disposableSlot.dispose();
    }

    @Override
    protected void hide() {
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(R.drawable.bg_home_module_card);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners() {
        rootView.findViewById(R.id.tv_plan_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudyPlanNewActivity.launch(activity);
            }
        });
    }

    @Override
    protected void initData() {
        plans = new ArrayList<>();
        planDao = AppRoomDatabase.getInstance().getPlanStatusDao();
    }

    @Override
    protected void initViews() {
        super.initViews();
        planListView = rootView.findViewById(R.id.lv_study_plan);
        emptyView = rootView.findViewById(R.id.tv_plan_empty);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_task_layout_empty);
        adapter = new TaskPlanAdapter(activity, plans);
        planListView.setAdapter(adapter);
        rootView.findViewById(R.id.tv_course_more).setVisibility(View.GONE);
    }

    @Override
    protected void show() {
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(0);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.VISIBLE);
    }

    /**
     * Resets the cap so the next result is shown uncapped until setMaxCount is called.
     */
    public void loadPlans() {
        maxCount = 0;
        studyManager.getStudyArrangeOptimizedList(1, 10, false);
    }

    /**
     * On success, entry must be non-null because its list is read directly; a null list renders as
     * empty.
     */
    public void onPlansResult(boolean isSuccess, ShowCompleteList entry) {
        if (isSuccess) {
            showPlans(entry.list);
        } else {
            ToastUtil.showToast(activity, R.string.network_timeout);
            hide();
        }
    }

    public void setMaxCount(int count) {
        this.maxCount = count;

        // Trims the shown plans in place through a subList view, so maxCount 2 with four plans
        // removes indexes 2 and 3; the stored flags are left untouched.
        if (plans.size() > 0 && maxCount < plans.size()) {
            plans.subList(maxCount, plans.size()).clear();
            adapter.notifyDataSetChanged();
            ViewGroup.LayoutParams planParams = planListView.getLayoutParams();
            planListView.setLayoutParams(planParams);
            GenseeUtils.setListViewHeightBasedOnChildren(planListView, plans.size());
        }
    }
}
