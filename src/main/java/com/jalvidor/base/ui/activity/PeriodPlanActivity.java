/*
 * Shows a paged list of period plan tasks, fetched ten at a time through the remote data manager
 * and shown in a pull-to-refresh XListView. onCreate builds the views and registers planCallback
 * as an observer, and onResume starts a refresh, so each return to the screen reloads from page
 * one. Requests go out through loadData, and results come back asynchronously into planCallback,
 * which merges them into planList and advances pageIndex. The adapter renders planList directly,
 * and tapping a row opens a detail screen chosen by the task's plan category.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.course.study.StudyStatusHolder;
import app.runtime.ApiResponse;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.home.HomeModule;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PeriodPlanActivity extends TitlebarActivity
        implements XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyRetryListener {
    /**
     * Backing store shared by the adapter, the click listener and planCallback; it is cleared only
     * when a first-page response arrives.
     */
    private List<TaskEn> planList = new ArrayList<>();
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private PeriodPlanAdapter adapter = null;
    /**
     * Next page to request, starting at 1; refresh and retry reset it to 1, and planCallback
     * increments it after each non-empty page, so load-more asks for the following page. For
     * example, after pages 1 and 2 have arrived it holds 3.
     */
    private int pageIndex = 1;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip repeated findViewById
     * lookups.
     */
    private class ViewHolder {
        SimpleDraweeView coverView = null;
        TextView nameView = null;
        TextView rewardView = null;
        TextView finishView = null;
        TextView timeView;
    }

    /**
     * Must run after initViews, because it wires listeners onto emptyContainer and listView;
     * registering planCallback here pairs with the unregister in onDestroy.
     */
    private void initData() {
        emptyContainer.setEmptyInterface(this);
        listView.setXListViewListener(this);
        adapter = new PeriodPlanAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Starts with no more data flagged; planCallback recomputes the flag from the size of each
        // page it receives.
        listView.setNoMoreData(true);
        appRuntime.registerObserver(planCallback);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                TaskEn task = planList.get(position - 1);
                if (null != task) {
                    openTaskDetail(task);
                }
            }
        });
    }

    /**
     * Both launchers pass the title under the "data" extra, which onCreate reads into the title
     * bar.
     */
    public static void launch(Context context, String title) {
        Intent intent = new Intent(context, PeriodPlanActivity.class);
        intent.putExtra("data", title);
        context.startActivity(intent);
    }

    /**
     * The result returns to the calling activity under the NEW_STAFF module type's code as the
     * request code.
     */
    public static void launchForBackRefresh(Activity activity, String title) {
        Intent intent = new Intent(activity, PeriodPlanActivity.class);
        intent.putExtra("data", title);
        activity.startActivityForResult(intent, HomeModule.ModuleType.NEW_STAFF.getCode());
    }


    /**
     * Shows the loading state, then requests page pageIndex with a page size of 10; the result
     * arrives later in planCallback rather than being returned here.
     */
    private void loadData() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((RemoteDataManager) appRuntime.getManager(3))
                .getPeriodPlanList(pageIndex, 10);

    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_new_staff);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_staff_train);
        String title = getIntent().getStringExtra("data");
        setTitle(title);

        initViews();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(planCallback);
    }


    /**
     * A first-page result replaces planList and later pages append to it. An empty first page
     * shows the no-data state, while any other page shows the normal state and advances pageIndex.
     * A null data payload shows no-data only on page one and otherwise leaves the list and
     * pageIndex unchanged.
     */
    private ApiResponseRouter planCallback = new ApiResponseRouter() {
        @Override
        public void respGetPeriodPlan(boolean isSuccess, ApiResponse<List<TaskEn>> resp) {
            // Both indicators are stopped first, so neither keeps running whichever pull started
            // the request.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (pageIndex == 1) {
                planList.clear();
            }
            if (resp.data != null) {
                planList.addAll(resp.data);
                if (resp.data.size() == 0 && pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    pageIndex++;
                }
                adapter.notifyDataSetChanged();
                // a page shorter than the page size means everything is loaded
                listView.setNoMoreData(resp.data.size() < 10);
            } else {
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page one on every resume, including the first one after onCreate, so no
        // separate initial load is needed.
        onRefresh();
    }

    private class PeriodPlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return planList.size();
        }

        @Override
        public Object getItem(int position) {
            return planList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The reward line is built by appending the label, the gold count, the gold unit, the
         * experience count and the experience unit, with both counts coloured. For example, gold
         * "5" and an empty experience give the label, three spaces, "5" and the gold unit, three
         * spaces, then "0" and the experience unit.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(currentActivity).inflate(R.layout.new_staff_train_item, null);
                viewHolder = new ViewHolder();
                viewHolder.coverView = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.rewardView = (TextView) convertView.findViewById(R.id.tv_reward);
                viewHolder.finishView = (TextView) convertView.findViewById(R.id.tv_finish);
                TextView statusView = (TextView) convertView.findViewById(R.id.tv_time_status);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                ImageView timeImageView = (ImageView) convertView.findViewById(R.id.iv_time_status);
                ImageView statusImageView = (ImageView) convertView.findViewById(R.id.iv_study_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TaskEn task = planList.get(position);

            if (task != null) {
                String url = task.img_url;
                if (url != null) {
                    viewHolder.coverView.setImageURI(Uri.parse(url));
                }
                // Missing rewards are written back into the task as "0", so the entity keeps this
                // default after the first bind.
                task.gold = TextUtils.isEmpty(task.gold) ? "0" : task.gold;
                task.experience = TextUtils.isEmpty(task.experience) ? "0" : task.experience;

                viewHolder.nameView.setText(task.plan_name);

                viewHolder.rewardView.setText(R.string.text_reward);
                viewHolder.rewardView.append("   ");
                SpannableString ss = new SpannableString(task.gold);
                ss.setSpan(
                        new ForegroundColorSpan(currentActivity.getResources().getColor(R.color.color_m)),
                        0,
                        ss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.rewardView.append(ss);
                String gold = getString(R.string.text_gold);

                viewHolder.rewardView.append(gold);
                viewHolder.rewardView.append("   ");
                SpannableString ss2 = new SpannableString(task.experience);
                ss2.setSpan(
                        new ForegroundColorSpan(currentActivity.getResources().getColor(R.color.color_m)),
                        0,
                        ss2.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.rewardView.append(ss2);
                String experience = getString(R.string.experience);

                viewHolder.rewardView.append(experience);


                viewHolder.finishView.setText(R.string.task_finish_rate);
                // The rate gets a percent sign and its own colour, so a rate of 80 is shown as
                // "80%".
                SpannableString ss3 = new SpannableString(task.finish_rate + "%");
                ss3.setSpan(
                        new ForegroundColorSpan(currentActivity.getResources().getColor(R.color.color_f)),
                        0,
                        ss3.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.finishView.append(ss3);

                // Missing dates become empty strings, so a task with only a publish time shows
                // that time followed by " - ".
                StringBuilder time = new StringBuilder(TextUtils.isEmpty(task.publish_time) ? "" : task.publish_time);
                time.append(" - " + (TextUtils.isEmpty(task.end_time) ? "" : task.end_time));
                viewHolder.timeView.setText(time.toString());
                // The highlight colour is set only when DateUtil.compare_date returns -1 for the
                // current time against end_time. The current time is first formatted in the
                // yyyy-MM-dd HH:mm:ss pattern.
                if (!TextUtils.isEmpty(task.end_time)) {
                    String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    if (DateUtil.compare_date(nowTime, task.end_time) == -1) {
                        viewHolder.timeView.setTextColor(currentActivity.getResources().getColor(R.color.color_m));
                    }
                }
                // A new StudyStatusHolder is created over the row view on every bind and is handed
                // the task to bind.
                StudyStatusHolder studyStatusHolder = new StudyStatusHolder(convertView);
                studyStatusHolder.bindValidStatus(getApplicationContext(), task, true);

            }

            return convertView;
        }
    }

    @Override
    public void doRetry() {
        // Retry restarts from page one, the same as a pull-down refresh.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Keeps pageIndex where planCallback left it, so the next page is requested.
        loadData();
    }

    /**
     * Only the trainingClass and microCourse categories open a screen; any other category, or a
     * null one, does nothing. plan_id is passed as a string built by concatenation.
     */
    private void openTaskDetail(TaskEn task) {
        if ("trainingClass".equals(task.plan_category)) {
            TrainingCourseDetailActivity.launcher(currentActivity, "" + task.plan_id);
        } else if ("microCourse".equals(task.plan_category)) {
            TaskDetailActivity.launcher(currentActivity, "" + task.plan_id);
        }
    }
}
