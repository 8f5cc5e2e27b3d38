/*
 * Shows the recommended elective courses on the home page and marks which ones are new for the
 * current user. A course list reaches bindCourses through onCoursesResult or onCoursesReloaded and
 * is copied into the list shared with the adapter. One ElectiveItemState row is built per course,
 * and the user's stored rows are read from Room on the io scheduler. Stored flags win over
 * computed ones and rows missing from the store are inserted; only after that does the list show
 * and get sized. An empty list or any error hides the list instead.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.ElectiveCourseAdapter;

import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.ms.R;
import com.gensee.fastsdk.util.GenseeUtils;

import com.jalvidor.base.common.db.room.CommonCourseDao;
import com.jalvidor.base.common.db.room.ElectiveItemState;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.helper.DisposableSlot;
import app.helper.PrefStore;
import app.helper.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程推荐页面的逻辑代码.
 */

public class ElectiveModule extends HomeModule {

    private ListView electiveList;
    /**
     * The same list instance is handed to the adapter in initViews, so it is refilled in place
     * rather than replaced.
     */
    private ArrayList<CommonCourseEn> courses;
    private CommonCourseDao courseDao;

    /**
     * Holds the subscription slot created by each bind.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ElectiveCourseAdapter electiveAdapter;

    public ElectiveModule(Activity activity, View rootView) {
        super(activity, rootView);
    }

    private void bindCourses(ArrayList<CommonCourseEn> courses) {
        // Refilled in place; a null argument leaves the list empty.
        this.courses.clear();
        if (courses != null) {
            this.courses.addAll(courses);
        }

        final int LOAD_COUNTS = this.courses.size();
        // With nothing to show, the list is hidden and the store is never queried.
        if (LOAD_COUNTS == 0) {
            hide();
            return;
        }

        final List<ElectiveItemState> newSources = new ArrayList<>();
        for (CommonCourseEn course : ElectiveModule.this.courses) {
            ElectiveItemState state = new ElectiveItemState();
            // Long.parseLong throws NumberFormatException for a non-numeric user id. That happens
            // on the caller's thread, outside the Rx error handler below.
            state.userId = Long.parseLong(UserInfo2.getInstance(activity).user_id);
            state.planId = course.plan.getId();
            state.itemId = course.id;
            // A course counts as new when its publish time, parsed to a long, is later than the
            // long stored under key_new_home_page.
            state.isNew = TimeUtils.parseTime(course.publish_time, "yyyy-MM-dd HH:mm:ss") >
                    PrefStore.getInstance().getTenantLong("key_new_home_page");
            newSources.add(state);
        }

        final DisposableSlot slot = new DisposableSlot();
        // firstOrError takes the first emission of the user's stored rows and fails if there is
        // none, which ends in hide(). The query runs on io, and the mapping below runs on the main
        // thread.
        slot.setDelegate(courseDao.queryByUser(Long.parseLong(UserInfo2.getInstance(activity).user_id)).firstOrError()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMapCompletable(statuses -> {
            // With no stored rows, every course takes its computed flag and every built row is
            // inserted.
            if (statuses.size() == 0) {
                for (CommonCourseEn course : ElectiveModule.this.courses) {
                    //如果新课程的发布时间<最后上次查看时间对应的课程就会被标记为不是最新的
                    course.isNew = TimeUtils.parseTime(course.publish_time, "yyyy-MM-dd HH:mm:ss") > PrefStore.getInstance().getTenantLong("key_new_home_page");
                }
                return courseDao.insertAll(newSources).subscribeOn(Schedulers.io());
            }

            new StringBuilder().append(statuses.size()).append("");
            // Stored flags override: each course takes isNew from the first stored row with the
            // same itemId, and a course with no stored row keeps its current isNew.
            for (CommonCourseEn course : ElectiveModule.this.courses) {
                for (ElectiveItemState status : statuses) {
                    if (status.itemId == course.id) {
                        course.isNew = status.isNew;
                        break;
                    }
                }
            }

            List<ElectiveItemState> insert = new ArrayList<>();
            // Collects the built rows whose itemId is absent from the store. A match breaks out,
            // and a row is added only on reaching the last index unmatched. With stored ids 5 and
            // 7 and built ids 5 and 9, 5 breaks at i=0, while 9 misses at i=0 and i=1 and is
            // added. Existing stored rows are not updated.
            for (ElectiveItemState newSource : newSources) {
                for (int i = 0; i < statuses.size(); i++) {
                    if (newSource.itemId == statuses.get(i).itemId) {
                        break;
                    }
                    if (i == statuses.size() - 1) {
                        new StringBuilder().append("i: ").append(i).append(" newSource.itemId: ").append(newSource.itemId);
                        insert.add(newSource);
                    }
                }
            }

            return courseDao.insertAll(insert).subscribeOn(Schedulers.io());
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            // Runs once the insert completes: shows the list, gives the adapter the updated
            // courses, and sizes the ListView for LOAD_COUNTS rows before disposing the slot.
            show();
            electiveAdapter.setCourses(ElectiveModule.this.courses);
            electiveList.setFocusable(false);
            electiveAdapter.notifyDataSetChanged();
            ViewGroup.LayoutParams layoutParams = electiveList.getLayoutParams();
            electiveList.setLayoutParams(layoutParams);
            GenseeUtils.setListViewHeightBasedOnChildren(electiveList, LOAD_COUNTS);
            slot.dispose();
        }, throwable -> hide()));

        // The slot is disposed on success only; on the error path it stays in the composite.
        disposables.add(slot);
    }

    /**
     * Unlike the base, this keeps the module root visible. Only the list is hidden, and the header
     * takes the card background.
     */
    @Override
    protected void hide() {
        rootView.findViewById(R.id.ll_elective_header).setBackgroundResource(R.drawable.bg_home_module_card);
        rootView.findViewById(R.id.lv_elective).setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners() {
        rootView.findViewById(R.id.tv_elective_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendAllActivity.launch(activity);
            }
        });
    }

    /**
     * Runs from the HomeModule constructor before this class's field initializers, so the list and
     * DAO are created here rather than at their declarations; initViews needs the list right
     * after.
     */
    @Override
    protected void initData() {
        //参数提前准备
        courses = new ArrayList<>();
        courseDao = AppRoomDatabase.getInstance().getStatusDao();
    }

    @Override
    protected void initViews() {
        super.initViews();
        electiveList = rootView.findViewById(R.id.lv_elective);
        LinearLayout noElectiveLayout = rootView.findViewById(R.id.ll_recommend_empty);
        electiveAdapter = new ElectiveCourseAdapter(activity, courses);
        electiveList.setAdapter(electiveAdapter);
    }

    @Override
    protected void show() {
        // Resource id 0 removes the header background that hide() set.
        rootView.findViewById(R.id.ll_elective_header).setBackgroundResource(0);
        rootView.findViewById(R.id.lv_elective).setVisibility(View.VISIBLE);
    }

    /**
     * Only issues the load request; this method binds nothing itself.
     */
    public void refreshCourses() {
        studyManager.loadOptionalCourses();
    }

    /**
     * 课程推荐加载结果回调.
     *
     * @param result  加载标记.
     * @param courses 课程列表.
     */
    public void onCoursesResult(boolean result, ArrayList<CommonCourseEn> courses) {
        if (result) {
            bindCourses(courses);
        } else {
            hide();
        }
    }

    /**
     * Handled the same way as onCoursesResult.
     */
    public void onCoursesReloaded(boolean result, ArrayList<CommonCourseEn> courses) {
        if (result) {
            bindCourses(courses);
        } else {
            hide();
        }
    }
}
