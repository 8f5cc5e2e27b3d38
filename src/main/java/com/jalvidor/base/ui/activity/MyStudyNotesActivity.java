/*
 * Shows the signed-in user's study notes as a paged list and opens a course's notes when a row is
 * tapped. onCreate builds the list, wires taps, sets pageIndex to 1 and registers notesListener,
 * and onResume then refreshes, so page 1 is requested each time the screen comes back. Requests go
 * through the runtime's manager 3 and answers arrive later in notesListener, which replaces the
 * list on page 1, appends later pages and steps pageIndex back when a later page is empty or
 * fails. The listener is unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.entity.CourseNoteList;
import com.jalvidor.base.ui.entity.NoteEn;
import com.jalvidor.ms.R;

import app.adapter.NotesAdapter;

import java.util.ArrayList;

import app.runtime.AppRuntime2;
import app.runtime.ApiResponse;

public class MyStudyNotesActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private ArrayList<NoteEn> notes = new ArrayList<NoteEn>();

    private NotesAdapter adapter;

    private XListView   listView;

    /**
     * Page most recently requested; starts at 1 and is set back to 1 on every refresh.
     */
    private int         pageIndex;

    public static void launch(Context ctx) {
        Intent starter = new Intent(ctx, MyStudyNotesActivity.class);
        ctx.startActivity(starter);
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the adapter index, so position 1 reads
                // adapter item 0; all four values come from that same item.
                StudyNotesActivity.launch(currentActivity,
                        adapter.getItem(position - 1).getCourseName(),
                        adapter.getItem(position - 1).getTeacherName(),
                        adapter.getItem(position - 1).getCourseId(),
                        adapter.getItem(position - 1).getPlanId());
            }
        });
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Passes the literal 1 rather than pageIndex; the listener still reads pageIndex to decide
        // whether to replace or append.
        loadNotes(1);
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request and is stepped back if that page fails.
        pageIndex += 1;
        loadNotes(pageIndex);
    }

    private void loadNotes(int page) {
        showProgress(getString(R.string.loading_data));
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.loadMyNotes(AppRuntime2.getUserId(), page);
    }

    private ApiResponseRouter notesListener = new ApiResponseRouter() {

        @Override
        public void respPostMyStudyNotesList(boolean success, ApiResponse<CourseNoteList> response) {
            dismissProgress();
            // Short-circuiting means response.data is only read when success is true.
            if (success && response.data.courseNotesVos != null
                    && response.data.courseNotesVos.size() != 0) {
                // Passes true when the page holds fewer than 20 notes, e.g. 12 gives true and 20
                // gives false.
                listView.stopLoadMore(response.data.courseNotesVos.size() < 20);
                // Page 1 replaces what is shown instead of appending to it, so a refresh never
                // duplicates notes.
                if (pageIndex == 1) {
                    notes.clear();
                }
                notes.addAll(response.data.courseNotesVos);
                adapter.setNotes(notes);
                adapter.notifyDataSetChanged();
            } else {
                // An empty or failed later page leaves the shown notes as they are and ends the
                // load; a failed one can be asked for again, an empty one is the last.
                if (pageIndex == 1) {
                    // When page 1 is empty or fails, the list is emptied rather than left showing
                    // older notes.
                    listView.stopLoadMore(true);
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                if (pageIndex > 1) {
                    // The flag is true for an empty page and false for a failed one.
                    listView.stopLoadMore(success);
                    pageIndex--;
                }
            }
        }
    };

    protected void initView() {
        listView = (XListView) findViewById(R.id.list);
        adapter = new NotesAdapter(currentActivity);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_study_notes);
        setTitle(R.string.my_study_notes);
        initView();
        initListeners();
        pageIndex = 1;
        appRuntime.registerObserver(notesListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(notesListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

}
