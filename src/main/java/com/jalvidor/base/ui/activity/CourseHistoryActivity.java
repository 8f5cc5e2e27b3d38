/*
 * Lists the user's paged course-view history and lets them open an entry or, in edit mode, select
 * entries and delete them. Requests go out through RemoteDataManager and come back later through
 * responseListener, which is registered in onCreate and unregistered in onDestroy. Each page is
 * merged into historyList, which the adapter reads directly. Selection lives in checkedStates,
 * keyed by adapter position, with checkedCount kept beside it; the row checkboxes, the select-all
 * button and the delete response all update both. editMode decides whether a tap opens a task or
 * toggles a selection, and updateEditState must run after each change to it.
 */
package com.jalvidor.base.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import app.course.study.StudyStatusHolder;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CourseHistoryActivity extends TitlebarActivity implements XListView.IXListViewListener, View.OnClickListener {

    private EmptyEmbeddedContainer emptyContainer = null;
    private XListView listView = null;
    private LinearLayout deleteLayout = null;
    private Button deleteButton = null;
    private Button selectAllButton = null;
    /**
     * Holds the delete label with "(%d)" appended, filled with checkedCount each time the delete
     * button text is refreshed.
     */
    private String deleteButtonText;

    private List<CourseHistoryEn> historyList = new ArrayList<>();

    /**
     * Page asked for by the next loadData call; starts at 1 and is corrected by each page
     * response.
     */
    private int pageIndex = 1;
    private CourseHistoryAdapter adapter = null;
    private boolean editMode = false;
    /**
     * Set once a page arrives with fewer than 20 items; while set, pull-to-load-more stays off.
     */
    private boolean noMoreData = false;
    /**
     * Selection flags keyed by adapter position, so any change to the length or order of
     * historyList must be matched here; a missing key reads as unchecked.
     */
    private SparseArray<Boolean> checkedStates = new SparseArray<>();
    /**
     * Count of selected rows, kept in step with checkedStates by hand rather than derived from it.
     */
    private int checkedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_history);
        deleteButtonText = getString(R.string.delete) + "(%d)";
        setTitle(getResources().getString(R.string.course_history));
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.edit);
        // The title bar's slot 2 flips edit mode and then resyncs every dependent view.
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                editMode = !editMode;
                updateEditState();
                return true;
            }
        });
        // Registered before initView makes the first request, so that page's response is not
        // missed.
        appRuntime.registerObserver(responseListener);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops responses from reaching the views of a destroyed activity.
        appRuntime.unregisterObserver(responseListener);
    }

    /**
     * Applies editMode to the dependent views. Refresh and load-more are disabled while editing,
     * the delete bar shows only while editing, and the title text flips between finish and edit.
     * Entering edit mode on a non-empty list starts with nothing selected.
     */
    private void updateEditState() {
        listView.setPullLoadEnable(!editMode && !noMoreData);
        listView.setPullRefreshEnable(!editMode);
        deleteLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        setTitlebarText(2, editMode ? R.string.finish : R.string.edit);
        if (historyList.size() > 0 && editMode) {
            checkedCount = 0;
            checkedStates.clear();
        }

        // Shows the current count, so right after entering edit mode the label ends in (0).
        deleteButton.setText(String.format(deleteButtonText, checkedCount));
        selectAllButton.setText(getString(editMode ? R.string.select_all : R.string.un_select_all));
        // Redraws the rows so their checkboxes appear or hide and show the cleared selection.
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        adapter = new CourseHistoryAdapter();
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_history);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        selectAllButton = (Button) findViewById(R.id.select_all_btn);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // A retry from the empty view always restarts at the first page.
                pageIndex = 1;
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode) {
                    // The adapter index is one less than the clicked list position, so position 1
                    // maps to historyList entry 0.
                    final CourseHistoryEn historyItem = (CourseHistoryEn) adapter.getItem(position - 1);

                    // Invalid, unfinished tasks without valid_click first show an expiry notice.
                    // Only after the user confirms is the task opened and the access reported.
                    if ("invalid".equals(historyItem.valid_status)
                            && !historyItem.valid_click
                            && !historyItem.is_finished) {
                        MessageDialog.showMessageWithListener(currentActivity,
                                currentActivity.getString(R.string.honey_hint),
                                currentActivity.getString(R.string.task_expire) + "！",
                                currentActivity.getString(R.string.okay),
                                new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View v) {
                                        openTask(historyItem);
                                        reportTaskAccess(historyItem);
                                    }
                                });
                    } else {
                        openTask(historyItem);
                    }
                }
            }
        });
        // First page load. onResume also requests page 1 each time the screen returns.
        loadData();
    }

    /**
     * Routes to the detail screen for task_type, and exam and quiz share one screen. Any other
     * type opens nothing, and task_type must be non-null because equals is called on it.
     */
    private void openTask(final CourseHistoryEn historyItem) {
        if (historyItem.task_type.equals("course")) {
            CourseDetailActivity.launch(this, historyItem.getPlan().getId(), historyItem.task_id);
        } else if (historyItem.task_type.equals("trainingClass")) {
            TrainingCourseDetailActivity.launcher(this, String.valueOf(historyItem.task_id));
        } else if (historyItem.task_type.equals("exam") || historyItem.task_type.equals("quiz")) {
            ExamDetailActivity.launch(this, String.valueOf(historyItem.task_id),
                    historyItem.name, historyItem.solutionId,
                    historyItem.getPlan().getId(), historyItem.getPlan().getName());
        } else if (historyItem.task_type.equals("solution")) {
            SolutionCourseDetailActivity.launcher(this, String.valueOf(historyItem.getPlan().getId()), String.valueOf(historyItem.task_id));
        }
    }

    /**
     * Solution entries are reported with the plan and task ids only. All other types also send a
     * solution id and a normalised type.
     */
    private void reportTaskAccess(final CourseHistoryEn historyItem) {
        RemoteDataManager remoteDataManager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
        if (historyItem.task_type.equals("solution")) {
            remoteDataManager.confirmSolutionInvalid(historyItem.getPlan().getId(), historyItem.task_id);
        } else {
            // A missing solutionId is sent as 0, and a non-numeric one makes Long.parseLong throw
            // NumberFormatException.
            String solutionId = historyItem.solutionId == null ? "0" : historyItem.solutionId;
            String task_type = "";
            // course and trainingClass map to "course", exam and quiz map to "quiz", and any other
            // type sends an empty string.
            if (historyItem.task_type.equals("course")) {
                task_type = "course";
            } else if (historyItem.task_type.equals("exam") || historyItem.task_type.equals("quiz")) {
                task_type = "quiz";
            } else if (historyItem.task_type.equals("trainingClass")) {
                task_type = "course";
            }
            remoteDataManager.confirmInvalidSolution(historyItem.getPlan().getId(), Long.parseLong(solutionId), task_type, historyItem.task_id);
        }
    }

    /**
     * Shows the loading state and asks for page pageIndex. The result arrives later in
     * respGetCourseHistoryList, not as a return value.
     */
    private void loadData() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.getViewHistory(pageIndex);
    }

    private ApiResponseRouter responseListener = new ApiResponseRouter() {

        @Override
        public void respDeleteCourseHistory(boolean success) {
            // On success, removes every checked row, leaves edit mode and shows a toast. On
            // failure, the list and the selection stay unchanged.
            if (success) {
                // Walking from the end keeps the indices still to be tested valid, because
                // removing item i only shifts the items after it. With items 0 to 4 and rows 1 and
                // 3 checked, 3 is removed first, then 1.
                for (int i = historyList.size() - 1; i >= 0; i--) {
                    if (checkedStates.get(i, false)) {
                        historyList.remove(i);
                        checkedCount--;
                    }
                }
                // Deletes are only sent from edit mode, so flipping here returns to normal mode.
                editMode = !editMode;
                updateEditState();
                adapter.notifyDataSetChanged();
                ToastUtil.showToast(CourseHistoryActivity.this, getString(R.string.delete_success));
            } else {
                ToastUtil.showToast(CourseHistoryActivity.this, getString(R.string.delete_fail));
            }
        }

        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn courseEn, boolean needRefresh, String msg) {
            // Reloads from the first page when a training detail response asks for a refresh.
            if (needRefresh) {
                onRefresh();
            }
        }

        @Override
        public void respGetCourseHistoryList(boolean success, int page, ArrayList<CourseHistoryEn> historyEn) {
            // Both pull indicators stop whatever page arrived.
            listView.stopRefresh();
            listView.stopLoadMore();
            // A first-page response replaces the list instead of appending to it.
            if (page == 1) {
                noMoreData = false;
                historyList.clear();
            }

            if (historyEn != null) {
                historyList.addAll(historyEn);
                if (historyEn.size() == 0 && page == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }

                // A page shorter than 20 items counts as the last one. Page 3 returning 7 items
                // sets noMoreData, while a full 20 keeps load-more enabled.
                listView.setNoMoreData((historyEn.size() < 20));
                noMoreData = (historyEn.size() < 20);
                adapter.notifyDataSetChanged();
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }

            // An empty or null page rolls pageIndex back one, so the next load-more asks for the
            // same page again. An empty page 3 leaves pageIndex at 2, and page 1 stays at 1
            // through Math.max.
            if (historyEn != null && historyEn.size() > 0) {
                pageIndex = page;
            } else {
                pageIndex = Math.max(1, page - 1);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Restarts at page 1, and that page's response clears the old rows.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; the response rolls it back if the page comes back empty.
        pageIndex++;
        loadData();
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the activity comes back to the foreground.
        onRefresh();
    }

    /**
     * Reads historyList and editMode directly, so it must be notified after any change to them or
     * to checkedStates.
     */
    private class CourseHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when rows are deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // On first use, inflates the row and caches its child views in a ViewHolder stored as
            // the tag. Recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(CourseHistoryActivity.this).inflate(R.layout.course_history_item, null);
                holder = new ViewHolder();
                holder.container = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.thumbnail = (SimpleDraweeView) convertView.findViewById(R.id.course_image);
                holder.typeIcon = (TextView) convertView.findViewById(R.id.course_type_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.course_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_label);

                TextView tvTimeStatus = (TextView) convertView.findViewById(R.id.tv_time_status);
                ImageView ivTimeStatus = (ImageView) convertView.findViewById(R.id.iv_time_status);
                ImageView ivStudyStatus = (ImageView) convertView.findViewById(R.id.iv_study_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CourseHistoryEn item = (CourseHistoryEn) getItem(position);
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // Checked state is read from checkedStates for this position, since a recycled view
            // still carries the previous row's state.
            holder.checkBox.setChecked(checkedStates.get(position, false));
            final CheckBox toggle = holder.checkBox;

            if (editMode) {
                // In edit mode, a tap anywhere on the row is forwarded to the checkbox, which
                // toggles it and runs the listener below.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggle.performClick();
                    }
                });

                holder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The checkbox has already toggled when onClick runs, so isChecked is the
                        // new state.
                        if (toggle.isChecked()) {
                            checkedCount++;
                            checkedStates.put(position, true);
                        } else {
                            checkedCount--;
                            checkedStates.remove(position);
                        }

                        // Select-all switches to un-select once every row is checked. For example,
                        // checking the third of three rows gives count 3, which equals the size.
                        if (checkedCount == historyList.size()) {
                            selectAllButton.setText(getString(R.string.un_select_all));
                        } else {
                            selectAllButton.setText(getString(R.string.select_all));
                        }

                        deleteButton.setText(String.format(deleteButtonText, checkedCount));
                    }
                });
            } else {
                // Outside edit mode the container is made non-clickable again, so it no longer
                // takes the taps meant for the list's item click listener.
                holder.container.setOnClickListener(null);
                holder.container.setClickable(false);
                holder.checkBox.setOnClickListener(null);
            }

            // The URL gets a resize suffix from ImageControllerUtil before it is parsed and loaded
            // into the drawee view.
            holder.thumbnail.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.thumbnail_url)));
            // Sets the type badge, and exam and quiz share one badge. A type outside these cases
            // leaves the badge as the recycled view had it.
            switch (item.task_type) {
                case "course":
                    holder.typeIcon.setBackgroundResource(R.drawable.icon_course_bg);
                    holder.typeIcon.setText(R.string.course);
                    break;
                case "exam":
                case "quiz":
                    holder.typeIcon.setBackgroundResource(R.drawable.icon_exam_bg);
                    holder.typeIcon.setText(R.string.exam);
                    break;
                case "trainingClass":
                    holder.typeIcon.setBackgroundResource(R.drawable.icon_training_bg);
                    holder.typeIcon.setText(R.string.training);
                    break;
                case "solution":
                    holder.typeIcon.setBackgroundResource(R.drawable.icon_solution_bg);
                    holder.typeIcon.setText(R.string.solution);
                    break;
            }

            holder.nameText.setText(item.name);
            holder.timeText.setText(item.view_time);

            // A new StudyStatusHolder binds the validity-status views on each call.
            new StudyStatusHolder(convertView).bindValidStatus(getApplicationContext(), item, true);

            return convertView;
        }

    }

    /**
     * Caches the row views looked up at inflation, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        LinearLayout container;
        CheckBox checkBox;
        SimpleDraweeView thumbnail;
        TextView typeIcon;
        TextView nameText;
        TextView timeText;
    }

    @Override
    public void onClick(View view) {
        // Both buttons act only in edit mode.
        if (!editMode) {
            return;
        }

        if (view == deleteButton) {
            // Collects the checked items in list order. historyList and the selection change only
            // when the delete response reports success.
            ArrayList<CourseHistoryEn> deleteList = new ArrayList<>();
            for (int i = 0; i < historyList.size(); i++) {
                if (checkedStates.get(i, false)) {
                    deleteList.add(historyList.get(i));
                }
            }
            RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
            remoteDataManager.deleteViewHistory(deleteList);
        } else if (view == selectAllButton) {
            // If every row is already selected, the button clears them all; otherwise it selects
            // all, so 2 of 5 checked becomes 5. Cleared rows are stored as false rather than
            // removed, which get(i, false) reads the same way.
            boolean check = true;
            if (checkedCount == historyList.size()) {
                check = false;
            }
            for (int i = 0; i < historyList.size(); i++) {
                checkedStates.put(i, check);
            }
            ((TextView) view).setText(getString(check ? R.string.un_select_all : R.string.select_all));
            adapter.notifyDataSetChanged();
            if (check) {
                checkedCount = historyList.size();
            } else {
                checkedCount = 0;
            }
            deleteButton.setText(String.format(deleteButtonText, checkedCount));
        }
    }

}
