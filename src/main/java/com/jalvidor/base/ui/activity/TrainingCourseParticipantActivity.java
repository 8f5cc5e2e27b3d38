/*
 * Lists the students of a training in a grid of four per row, with pull-to-refresh and paging.
 * initData registers the listener and requests page pageIndex. The response replaces the list on
 * page 1 or appends on later pages, advances pageIndex and tells XListView whether more pages may
 * follow. ParticipantAdapter turns the flat students list into rows of up to four. On finish the
 * current count is reported through DownloadManager.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.remote.ApiResponseRouter;
import app.remote.DownloadManager;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.offlinetrain.ParticipantLayout;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseParticipantActivity extends TitlebarActivity {
    private String trainingId;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    private ParticipantAdapter adapter;
    private List<StudentEn> students = new ArrayList<>();
    /**
     * 1-based page to request next; reset to 1 on refresh and advanced after a response that
     * leaves the list non-empty.
     */
    private int pageIndex = 1;

    private ApiResponseRouter listener = new ApiResponseRouter() {
        @Override
        public void respGetTrainStudent(boolean resp, List<StudentEn> data) {
            if (resp) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (data != null) {
                    // Page 1 replaces the list, so a refresh does not duplicate entries.
                    if (pageIndex == 1) students.clear();
                    students.addAll(data);
                    // A page with fewer than 20 students counts as the last; exactly 20 means more
                    // may follow.
                    listView.stopLoadMore(data.size() < 20);
                    adapter.notifyDataSetChanged();
                    if (students.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // Advances even when this page was empty but earlier pages filled the
                        // list.
                        pageIndex++;
                    }
                } else {
                    // Null data keeps rows already shown; retry appears only when nothing is
                    // shown.
                    if (students.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }

            } else {
                // On failure rows already shown stay and loading more is stopped with false.
                if(students.isEmpty()) emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.stopLoadMore(false);
            }
        }
    };

    /**
     * A null context is ignored; the id is passed as is, even when null.
     */
    public static void launch(Context context, String id) {
        if (context == null) return;
        Intent intent = new Intent(context, TrainingCourseParticipantActivity.class);
        intent.putExtra("training_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ot_participant_act);
        setTitle(getString(R.string.title_examine_pass));
        initView();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        trainingId = intent.getStringExtra("training_id");
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.lv_participant);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new ParticipantAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 so the response clears the old rows.
                pageIndex = 1;
                initData();
            }

            @Override
            public void onStartPullDown() {
                listView.startPullDown();
            }

            @Override
            public void onLoadMore() {
                initData();
            }
        });
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                initData();
            }
        });
        // Shows loading until the first response sets another state.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        initData();
    }

    private void initData() {
        // Registers before each request so the response reaches listener.
        appRuntime.registerObserver(listener);
        ((RemoteDataManager) appRuntime.getManager(3)).loadTrainingClassStudents(trainingId, pageIndex);
    }

    @Override
    public void finish() {
        // After finishing, reports how many students are loaded, 0 if none.
        super.finish();
        ((DownloadManager) appRuntime.getManager(6)).fireTrainParticipantNum(trainingId,
                students == null ? 0 : students.size());
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Saves under "id", not the intent key "training_id"; onRestoreData reads the same key.
        outState.putString("id", trainingId);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        trainingId = savedInstanceState.getString("id");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(listener);
    }

    private static class ParticipantViewHolder {
        ParticipantLayout firstColumn;
        ParticipantLayout secondColumn;
        ParticipantLayout thirdColumn;
        ParticipantLayout fourthColumn;
    }

    private class ParticipantAdapter extends BaseAdapter {
        // 每行显示4个学员
        @Override
        public int getCount() {
            // Row count is the student count divided by four, rounded up, e.g. 9 students give 2 +
            // 1 = 3 rows.
            return students == null || students.size() == 0 ? 0 : students.size() % 4 == 0 ?
                    students.size() / 4 : students.size() / 4 + 1;
        }

        @Override
        public List<StudentEn> getItem(int position) {
            // Returns the students for one row, fewer than four on the last row, e.g. row 2 of 9
            // students holds only index 8.
            List<StudentEn> list = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                if (position * 4 + i >= students.size()) {
                    break;
                }
                StudentEn student = students.get(position * 4 + i);
                list.add(student);
            }
            return list;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParticipantViewHolder holder;
            if (convertView == null) {
                holder = new ParticipantViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.ot_participant_row, parent, false);
                holder.firstColumn = (ParticipantLayout) convertView.findViewById(R.id.column0);
                holder.secondColumn = (ParticipantLayout) convertView.findViewById(R.id.column1);
                holder.thirdColumn = (ParticipantLayout) convertView.findViewById(R.id.column2);
                holder.fourthColumn = (ParticipantLayout) convertView.findViewById(R.id.column3);
            } else {
                // Reused rows carry their holder in the tag set below.
                holder = (ParticipantViewHolder) convertView.getTag();
            }
            if (position == (4 + 3)) {
                getItem(position);
            }
            List<StudentEn> list = getItem(position);
            // Columns past the row's student count are made invisible.
            if (list.size() == 1) {
                holder.firstColumn.setItem(list.get(0));
                holder.secondColumn.setVisibility(View.INVISIBLE);
                holder.thirdColumn.setVisibility(View.INVISIBLE);
                holder.fourthColumn.setVisibility(View.INVISIBLE);
            } else if (list.size() == 2) {
                holder.firstColumn.setItem(list.get(0));
                holder.secondColumn.setItem(list.get(1));
                holder.thirdColumn.setVisibility(View.INVISIBLE);
                holder.fourthColumn.setVisibility(View.INVISIBLE);
            } else if (list.size() == 3) {
                holder.firstColumn.setItem(list.get(0));
                holder.secondColumn.setItem(list.get(1));
                holder.thirdColumn.setItem(list.get(2));
                holder.fourthColumn.setVisibility(View.INVISIBLE);
            } else if (list.size() == 4) {
                holder.firstColumn.setItem(list.get(0));
                holder.secondColumn.setItem(list.get(1));
                holder.thirdColumn.setItem(list.get(2));
                holder.fourthColumn.setItem(list.get(3));
            }
            convertView.setTag(holder);
            return convertView;
        }
    }
}
