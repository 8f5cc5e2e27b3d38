/*
 * Shows a horizontal list of lecturers on the home screen, followed by a trailing "more" entry.
 * initData builds one ArrayList and an adapter that holds that same list. initViews attaches the
 * adapter to the RecyclerView, so initData has to run first. requestLecturers asks the study
 * manager for data, and showLecturers refills the shared list from a response. The list is cut to
 * displayLimit when a limit is set, and the adapter is then notified. The module is hidden when
 * the user's lecturer switch is off or the response holds no lecturers.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.common.entity.LecturerEn;
import com.jalvidor.base.common.entity.LecturerListResponse;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.ms.R;

import app.adapter.LecturerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 名师推荐
 */
public class HomeLecturerHolder extends HomeModule {
    private RecyclerView lecturerList;
    private LecturerAdapter lecturerAdapter;
    /**
     * The adapter reads this same list, so any change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<LecturerEn> lecturers;
    /**
     * A marker item with type 1, appended after the real lecturers on each successful refresh.
     */
    private LecturerEn moreEntry;

    /**
     * 0, the field default, means no limit.
     */
    private int displayLimit;

    public HomeLecturerHolder(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void initData() {
        super.initData();
        lecturers = new ArrayList<>();
        lecturerAdapter = new LecturerAdapter(activity, lecturers);
        moreEntry = new LecturerEn();
        moreEntry.type = 1;
    }

    @Override
    protected void initViews() {
        super.initViews();
        lecturerList = rootView.findViewById(R.id.rv_top_lecturer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        lecturerList.setLayoutManager(layoutManager);
        lecturerList.setAdapter(lecturerAdapter);
    }

    public void requestLecturers() {
        studyManager.getLecturerAll(1L, 10L);
    }

    public void showLecturers(boolean success, LecturerListResponse response) {
        // Checked before the response, so the module hides even when the request succeeded.
        if (!UserInfo2.getInstance(activity).is_open_lecturer()) {
            hide();
            return;
        }
        // A failed call or a null response leaves the list and the visibility exactly as they
        // were.
        if (success && response != null) {
            List<LecturerEn> lecturerResponses = response.webLecturerUserResponseList;
            if (lecturerResponses != null) {
                lecturers.clear();
                // With a limit of 3 and 5 lecturers, the first 3 are kept and the "more" entry
                // makes 4 items.
                if (displayLimit > 0 && lecturerResponses.size() > displayLimit) {
                    // 只取前 displayLimit 个
                    lecturers.addAll(lecturerResponses.subList(0, displayLimit));
                } else {
                    lecturers.addAll(lecturerResponses);
                }
                // The "more" entry is added only when at least one lecturer exists, so an empty
                // result shows nothing.
                if (lecturers.size() > 0) {
                    show();
                    lecturers.add(moreEntry);
                    lecturerAdapter.notifyDataSetChanged();
                } else {
                    hide();
                }
            } else {
                hide();
            }
        }
    }

    public void setDisplayLimit(int displayLimit) {
        // The stored limit is applied by showLecturers on its next call.
        this.displayLimit = displayLimit;
        if (lecturers.size() > 0 && this.displayLimit < lecturers.size()) {
            lecturers.subList(0, this.displayLimit);
            lecturerAdapter.notifyDataSetChanged();
        }
    }
}
