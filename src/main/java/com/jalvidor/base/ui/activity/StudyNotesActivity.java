/*
 * Lists the current user's notes for one course, taken from the intent's courseId, a page at a
 * time, with the course name and lecturer shown above. pageIndex is shared between the request in
 * refreshData and the response handler: page 1 replaces the list, a higher page appends to it, and
 * a failed later page steps the index back. Each row opens the note's details, and its delete
 * button sends a request whose success reloads from the first page. The list also reloads from the
 * first page on every onResume and pull-to-refresh.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.ScrollItemListView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseNoteList;
import com.jalvidor.base.ui.entity.NoteEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;

/**
 * 学习笔记
 */
public class StudyNotesActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * 学习笔记列表
     */
    private ScrollItemListView notesList;

    /**
     * 课程名称-讲师
     */
    private TextView courseNameView, lecturerView;

    private EmptyEmbeddedContainer emptyContainer;
    private NotesAdapter notesAdapter;
    /**
     * Backing list given to notesAdapter; only the list response changes it.
     */
    private ArrayList<NoteEn> notes = new ArrayList<>();
    /**
     * Page to request next, starting at 1; onLoadMore raises it before the request and a failed
     * response lowers it again.
     */
    private int pageIndex = 1;

    /**
     * The plan id is passed on only for opening the course detail from the course name.
     */
    public static void launch(Context context, String courseName, String lecturerName, long courseId, long planId) {
        Intent launcher = new Intent(context, StudyNotesActivity.class);
        launcher.putExtra("course_name", courseName);
        launcher.putExtra("lecturer_name", lecturerName);
        launcher.putExtra("courseId", courseId);
        //跳转课程详情
        launcher.putExtra("planId", planId);
        context.startActivity(launcher);

    }

    private ApiResponseRouter requestListener = new ApiResponseRouter() {

        /**
         * 学习笔记列表
         */
        @Override
        public void respGetStudyNotesList(boolean success, ApiResponse<CourseNoteList> response) {
            if (success) {
                if (response != null) {
                    // A success whose note list is null shows retry only when nothing is listed
                    // yet, leaving earlier notes in place.
                    if (response.data.courseNotesVos != null) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        // Page 1 replaces the list, so a refresh or post-delete reload does not
                        // duplicate notes.
                        if (pageIndex == 1) {
                            notes.clear();
                        }
                        notes.addAll(response.data.courseNotesVos);
                        notesAdapter.notifyDataSetChanged();
                        // A full page of 20 or more leaves loading more open; 12 notes on a page
                        // passes true, marking the end.
                        notesList.stopLoadMore(!(response.data.courseNotesVos.size() >= 20));
                        if (notes.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                    } else {
                        if (notes.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                        }
                    }
                }
            } else {
                if (notes.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                notesList.stopLoadMore(true);
                // Undoes the increment from onLoadMore, so the failed page is asked for again next
                // time.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        }

        /**
         * 笔记的删除
         */
        @Override
        public void respPostEditNote(boolean success, ApiResponse<Object> resp) {
            if (success) {
                ToastUtil.showToast(currentActivity, getString(R.string.delete_success));
                // After a delete the list is requested again from the first page.
                pageIndex = 1;
                refreshData();
            }
        }
    };

    private void refreshData() {

        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        // A missing courseId extra sends 0; the reply arrives in respGetStudyNotesList.
        rdm.listCourseNotes(AppRuntime2.getUserId(), getIntent().getLongExtra("courseId", 0), pageIndex);
    }

    protected void initView() {
        //列表
        courseNameView = (TextView) findViewById(R.id.tv_curriculum);
        lecturerView = (TextView) findViewById(R.id.tv_lecturer);
        notesList = (ScrollItemListView) findViewById(R.id.list);
        notesList.setPullRefreshEnable(true);
        // Loading more by pull is off at start; the list is filled by refreshes from the first
        // page.
        notesList.setPullLoadEnable(false);
        notesList.setXListViewListener(this);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.layout_empty);
        // Starts in the normal state, so no loading view shows before the first reply.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        courseNameView.setVisibility(View.VISIBLE);
        courseNameView.setText(getString(R.string.curriculum_tail, getIntent().getStringExtra("course_name")));
        lecturerView.setText(getString(R.string.lecturer_tail, getIntent().getStringExtra("lecturer_name")));
        notesAdapter = new NotesAdapter(notes);
        notesList.setAdapter(notesAdapter);

        findViewById(R.id.tv_curriculum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDetailActivity.launch(StudyNotesActivity.this,
                        getIntent().getLongExtra("planId", 0),
                        getIntent().getLongExtra("courseId", 0));
            }
        });
    }

    private class NotesAdapter extends BaseListAdapter<NoteEn> {

        public NotesAdapter(List<NoteEn> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_study_notes;
        }

        @Override
        protected void bindView(final ViewHolder holder, final NoteEn bean, int position) {
            View contentView = holder.getView(R.id.rl_content);
            // Tags and margin are set on every bind because rows are reused; resetting the left
            // margin to 0 keeps a reused row from keeping an earlier offset.
            contentView.setTag("nor_delete");
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.leftMargin = 0;
            contentView.setLayoutParams(layoutParams);
            holder.getView(R.id.btnDelete).setTag("delete");

            // The learning-time line is hidden for notes without a video progress value.
            if (!TextUtils.isEmpty(bean.getVideoProgress())) {
                holder.getTextView(R.id.tv_learning_time).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_learning_time).setText(bean.getVideoProgress());
            } else {
                holder.getTextView(R.id.tv_learning_time).setVisibility(View.GONE);
            }
            holder.getTextView(R.id.tv_notes_add_time).setText(bean.getCreateTime());

            holder.getTextView(R.id.tv_notes_remarks).setText(bean.getNote());
            holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
                    // Sends the note's current fields through updateCourseNote; the reply in
                    // respPostEditNote shows the delete-success toast and reloads from the first
                    // page.
                    rdm.updateCourseNote(AppRuntime2.getUserId(), bean.getTeacherId(), bean.getCourseId(), bean.getNote(), bean.getId());
                }
            });
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the course and lecturer names from this screen's intent along with
                    // the note.
                    NoteDetailsActivity.launch(currentActivity, bean,
                            getIntent().getStringExtra("course_name"),
                            getIntent().getStringExtra("lecturer_name"));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_notes);
        setTitle(R.string.study_notes);
        initView();
        appRuntime.registerObserver(requestListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(requestListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen returns, for example after a note was
        // changed in the details screen.
        pageIndex = 1;
        refreshData();
    }

    @Override
    public void onStartPullDown() {
        // Clears the list's scroll state as a pull-down begins.
        notesList.resetScrollState();
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request; respGetStudyNotesList lowers it again if the
        // request fails.
        pageIndex++;
        refreshData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        refreshData();
    }
}
