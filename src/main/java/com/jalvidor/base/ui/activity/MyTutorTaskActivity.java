/*
 * Shows a paged, pull-to-refresh list of staff assessment tasks, each row with the task name, the
 * staff member's picture and name, and a score once assessed. loadTasks requests the page in
 * pageIndex from the remote manager. The reply arrives later in responseListener, which is
 * registered in onCreate and removed in onDestroy. The reply either replaces the list (page 1) or
 * appends to it, advances pageIndex, and switches the empty container between loading, normal,
 * no-data and retry states. Every onResume resets to page 1 and reloads, and tapping a row opens
 * the assessment screen only when the face feature gate is enabled.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.helper.FaceFeatureGate;
import app.helper.ImageControllerUtil;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.StaffTaskEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MyTutorTaskActivity extends TitlebarActivity implements XListView.IXListViewListener {


    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private MyTutorTaskAdapter adapter;

    /**
     * Backing list shared by the adapter and the click handler; it is changed only in the response
     * callback, which then calls notifyDataSetChanged.
     */
    private ArrayList<StaffTaskEn> tasks = new ArrayList<>();
    /**
     * Next page to request, counted from 1; it is reset to 1 before a refresh and advanced only
     * after a reply that leaves the list non-empty.
     */
    private int pageIndex = 1;

    public static void launch(Context context) {
        if (context == null)
            return;
        Intent i = new Intent(context, MyTutorTaskActivity.class);
        context.startActivity(i);
    }

    private void openAssessment(StaffTaskEn task) {
        if (task != null) {
            // The ids are turned into strings by concatenating them with an empty string before
            // being passed on.
            TutorAccessmentActivity.launch(currentActivity, true, task.getTaskId() + "", task.getPlanId() + "", task.getStaffUserId() + "");
        }
    }

    private void loadTasks() {
        ((RemoteDataManager) appRuntime.getManager(3)).loadStaffTasks(pageIndex);
    }

    protected void initView() {

        pageIndex = 1;
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry reloads whatever page pageIndex currently points to rather than resetting it to 1.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

            @Override
            public void doRetry() {

                loadTasks();


            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Adapter positions are shifted by one, so tapping position 1 reads tasks index 0;
                // the gate check below then decides whether anything opens.
                StaffTaskEn task = tasks.get(i - 1);
                if (!FaceFeatureGate.isEnabled())
                    return;

                openAssessment(task);
            }
        });

        adapter = new MyTutorTaskAdapter(tasks);
        listView.setAdapter(adapter);
        // The loading style stays visible until the first reply switches the container to another
        // state.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        setTitle(getString(R.string.text_my_task));

        appRuntime.registerObserver(responseListener);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);

    }

    @Override
    public void onLoadMore() {

        loadTasks();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate also lands here, so data is reloaded from page 1 every
        // time the screen comes to the front.
        onRefresh();

    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    private class MyTutorTaskAdapter extends BaseListAdapter<StaffTaskEn> {

        public MyTutorTaskAdapter(List<StaffTaskEn> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_tutor_my_task_adapter;
        }

        @Override
        protected void bindView(ViewHolder holder, StaffTaskEn item, int position) {

            holder.getTextView(R.id.tv_name).setText(item.getAssessName());
            TextView scoreView = holder.getTextView(R.id.tv_score);
            TextView nameView = holder.getTextView(R.id.zan_name);
            SimpleDraweeView imageView = (SimpleDraweeView) holder.getImageView(R.id.zan_thumb);
            imageView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.getStaffUserImgUrl())));
            nameView.setText(item.getStaffUserName());

            if (item.isHasAssess()) {
                // getScore is parsed as a double; a whole value such as "8.0" is shown as "8" plus
                // the score suffix, while "8.5" keeps its original text.
                double db = Double.parseDouble(item.getScore());
                int intDb = (int) db;
                if (db - intDb == 0) {
                    scoreView.setText(intDb + " " + getString(R.string.get_score));
                } else {
                    scoreView.setText(item.getScore() + " " + getString(R.string.get_score));
                }
            } else {
                // Unassessed rows get a single space, so a recycled row does not keep an earlier
                // score.
                scoreView.setText(" ");
            }


        }
    }

    private ApiResponseRouter responseListener = new ApiResponseRouter() {

        @Override
        public void respGetTaskAccessStaffList(boolean success, ArrayList<StaffTaskEn> taskList) {
            // Both the refresh and the load-more indicators are stopped whatever the outcome,
            // since either gesture may have sent the request.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (success) {
                if (taskList != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1)
                        tasks.clear();
                    tasks.addAll(taskList);
                    adapter.notifyDataSetChanged();
                    // A page of fewer than 10 items is treated as the last one. For example, 10
                    // items leave load-more on and move pageIndex from 1 to 2; a following page of
                    // 4 items turns load-more off and moves it to 3.
                    listView.setNoMoreData(taskList.size() >= 10 ? false : true);
                    if (tasks.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else 
                        pageIndex++;
                } else {
                    // A failure or a null list keeps any rows already shown; only an empty list
                    // switches to the retry view.
                    if (tasks.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if (tasks.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };
}
