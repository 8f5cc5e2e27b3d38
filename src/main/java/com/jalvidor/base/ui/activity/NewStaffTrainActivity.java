/*
 * Lists new-staff training tasks in pages of 20 with pull-to-refresh and load-more. Each row shows
 * the task's picture, name, gold and experience reward, finish rate and validity status. loadData
 * requests pageIndex from the remote manager and shows a loading state; the reply arrives in
 * responseListener, which clears the list on page 1, appends, advances pageIndex and picks the
 * empty-container state. The observer is registered in initData, which onCreate runs after
 * bindViews, and removed in onDestroy. Every onResume reloads from page 1, and a tap opens the
 * screen for the task's plan category, first warning about an expired plan when needed.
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

import app.runtime.ApiResponse;
import app.course.study.StudyStatusHolder;
import app.helper.MessageDialog;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.home.HomeModule;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新员工培训界面
 */
public class NewStaffTrainActivity extends TitlebarActivity implements XListView.IXListViewListener,
        EmptyEmbeddedContainer.EmptyRetryListener {

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;

    /**
     * Shared by the adapter and the click handler; only the response callback replaces or extends
     * it.
     */
    private List<TaskEn> tasks = new ArrayList<>();
    private NewStaffTrainAdapter adapter = null;
    /**
     * Page to request next, counted from 1; refresh and retry reset it to 1.
     */
    private int pageIndex = 1;

    public static void launch(Context ctx) {
        Intent i = new Intent(ctx, NewStaffTrainActivity.class);
        ctx.startActivity(i);
    }

    public static void launchForBackRefresh(Activity ctx) {
        Intent i = new Intent(ctx, NewStaffTrainActivity.class);
        // The request code comes from the new-staff home module type, so the caller gets that code
        // back in onActivityResult.
        ctx.startActivityForResult(i, HomeModule.ModuleType.NEW_STAFF.getCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_staff_train);
        setTitle(R.string.new_staff_training);
        bindViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    private void initData() {

        // The activity itself is the retry and list listener; doRetry and onRefresh both restart
        // from page 1.
        emptyContainer.setEmptyInterface(this);
        listView.setXListViewListener(this);

        adapter = new NewStaffTrainAdapter();
        listView.setAdapter(adapter);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a reply brings a full page of 20.
        listView.setNoMoreData(true);

        // This runs inside onCreate, so the observer is in place before onResume sends the first
        // request.
        appRuntime.registerObserver(responseListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are offset by one, so position 1 reads tasks index 0.
                final TaskEn task = tasks.get(i - 1);

                if (task != null) {
                    // 计划不是失效状态 或者  任务失效状态但是是手动失效的,这时候不需要要继续提醒，直接进入详情看是否可以补考
                    if (task.valid_status.equals("invalid") && !task.valid_click && !task.is_finished) {
                        MessageDialog.showMessageWithListener(currentActivity,
                                currentActivity.getString(R.string.honey_hint),
                                currentActivity.getString(R.string.task_expire) + "！",
                                currentActivity.getString(R.string.okay),
                                new MessageDialog.ButtonClickListener() {
                                    // After the user confirms, the task opens and the plan is
                                    // reported through confirmPlanInvalid.
                                    @Override
                                    public void onClick(MessageDialog alert, View v) {
                                        // 进入任务详情
                                        openTask(task);
                                        // 示弹，记录任务
                                        recordPlanStudy(task.plan_id);
                                    }
                                });
                    } else {
                        openTask(task);
                    }
                }
            }
        });

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Every request, load-more included, switches the container to its loading-with-view style
        // until the reply sets a new one.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((RemoteDataManager) appRuntime.getManager(3)).loadMoreNewStaff(pageIndex, 20);
    }

    private void bindViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_new_staff);
    }

    /**
     * 根据不同的课程种类打开不同的界面
     */
    private void openTask(TaskEn task) {
        // Categories other than trainingClass and microCourse open nothing.
        if ("trainingClass".equals(task.plan_category)) {
            TrainingCourseDetailActivity.launcher(currentActivity, task.plan_id + "");
        } else if ("microCourse".equals(task.plan_category)) {
            TaskDetailActivity.launcher(currentActivity, task.plan_id + "");
        }
    }

    /**
     * Reaches the manager through the application's runtime rather than the activity field, using
     * the same manager index as loadData.
     */
    private void recordPlanStudy(long planId) {
        ((RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3))
                .confirmPlanInvalid(planId);
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate also lands here, so opening the screen triggers the
        // first load.
        onRefresh();
    }

    @Override
    public void doRetry() {
        pageIndex = 1;
        loadData();
    }

    private class NewStaffTrainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int i) {
            return tasks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View _v, ViewGroup vg) {
            NewStaffTrainViewHolder holder = null;
            // Views are inflated only when there is no recycled row; the holder is stored as the
            // view's tag and read back on reuse.
            if (_v == null) {
                _v = LayoutInflater.from(currentActivity).inflate(R.layout.new_staff_train_item, null);

                holder = new NewStaffTrainViewHolder();

                holder.image = (SimpleDraweeView) _v.findViewById(R.id.iv_pic);
                holder.nameView = (TextView) _v.findViewById(R.id.tv_name);
                holder.rewardView = (TextView) _v.findViewById(R.id.tv_reward);
                holder.finishView = (TextView) _v.findViewById(R.id.tv_finish);
                TextView validateView = (TextView) _v.findViewById(R.id.tv_time_status);
                ImageView validateStatusView = (ImageView) _v.findViewById(R.id.iv_time_status);
                ImageView studyStatusView = (ImageView) _v.findViewById(R.id.iv_study_status);

                _v.setTag(holder);
            } else {
                holder = (NewStaffTrainViewHolder) _v.getTag();
            }

            TaskEn task = tasks.get(i);
            if (task != null) {

                String uri = task.img_url;
                if (uri != null) {
                    holder.image.setImageURI(Uri.parse(uri));
                }

                // Empty gold or experience values are replaced with "0" on the task object itself,
                // so the spans below never wrap empty text.
                task.gold = TextUtils.isEmpty(task.gold) ? "0" : task.gold;
                task.experience = TextUtils.isEmpty(task.experience) ? "0" : task.experience;

                holder.nameView.setText(task.plan_name);
                // Builds the reward line piece by piece: for gold "5" and experience "10" it reads
                // the reward label, three spaces, "5" in color_m, the gold label, three spaces,
                // "10" in color_m, then the experience label.
                holder.rewardView.setText(R.string.text_reward);
                holder.rewardView.append("   ");
                SpannableString amtText = new SpannableString(task.gold);
                amtText.setSpan(new ForegroundColorSpan(currentActivity.getResources().getColor(R.color.color_m)), 0,
                        amtText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rewardView.append(amtText);
                holder.rewardView.append(getString(R.string.text_gold));
                holder.rewardView.append("   ");
                SpannableString expText = new SpannableString(task.experience);
                expText.setSpan(new ForegroundColorSpan(currentActivity.getResources().getColor(R.color.color_m)), 0,
                        expText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rewardView.append(expText);
                holder.rewardView.append(getString(R.string.experience));

                holder.finishView.setText(R.string.task_finish_rate);
                // A finish_rate of 45 becomes "45%" in color_f after the finish-rate label.
                SpannableString finishText = new SpannableString(task.finish_rate + "%");
                finishText.setSpan(new ForegroundColorSpan(currentActivity.getResources().getColor(R.color.color_f)), 0,
                        finishText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.finishView.append(finishText);

                // The validity display is handed to StudyStatusHolder, built from the row view on
                // every bind rather than cached in the holder.
                StudyStatusHolder stuHolder = new StudyStatusHolder(_v);
                stuHolder.bindValidStatus(getApplicationContext(), task, true);

            }

            return _v;
        }
    }

    /**
     * Caches the row's picture, name, reward and finish views, so getView skips findViewById on
     * recycled rows.
     */
    private class NewStaffTrainViewHolder {
        SimpleDraweeView image = null;
        TextView nameView = null;
        TextView rewardView = null;
        TextView finishView = null;
    }

    private ApiResponseRouter responseListener = new ApiResponseRouter() {

        @Override
        public void respGetNewStaffMore(boolean success, ApiResponse<List<TaskEn>> res) {
            listView.stopRefresh();
            listView.stopLoadMore();

            // Page 1 replies clear the list before the null check, so a page-1 reply with no data
            // leaves it empty.
            if (pageIndex == 1) {
                tasks.clear();
            }

            if (res.data != null) {
                tasks.addAll(res.data);

                // An empty first page shows the no-data state; otherwise the list is shown and
                // pageIndex advances.
                if (res.data.size() == 0 && pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    pageIndex++;
                }
                adapter.notifyDataSetChanged();
                // Fewer than 20 items marks the end. For example, 20 items move pageIndex from 1
                // to 2 and keep load-more on; 7 more items move it to 3 and turn load-more off.
                listView.setNoMoreData(res.data.size() >= 20 ? false : true);
            } else if (pageIndex == 1) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }
    };

}
