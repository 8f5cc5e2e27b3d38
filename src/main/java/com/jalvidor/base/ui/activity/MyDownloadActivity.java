/*
 * Shows every course download task in a list, where the user can start, pause or open a task,
 * select several and delete them, and see how much space finished downloads take next to the free
 * space left. onCreate fills downloadList from DownloadController, builds the views and registers
 * downloadListener, and onDestroy unregisters it. The listener redraws rows and the space bar when
 * progress, finish or delete events arrive. The editMode flag, checkedItems and checkedCount are
 * shared by the title bar toggle, the row checkboxes and the select-all and delete buttons. Rows
 * are bound by ItemHolder, which reads downloadList by its current position.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.download.DownloadController;
import app.download.DownloadTask;
import app.offline.db.CourseDownloadInfo;
import app.remote.EventObserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

/**
 * 我的下载页面
 */
public class MyDownloadActivity extends TitlebarActivity implements View.OnClickListener {


    /**
     * Built once, when the class loads, from the application's resources; %d takes checkedCount,
     * so with 3 rows checked the label is the delete string followed by "(3)".
     */
    private static final String deleteButtonFormat = BaseApplication.getInstance().getResources().getString(R.string.delete) + "(%d)";

    //数据
    private List<DownloadTask> downloadList = new ArrayList<>();

    //ui组件
    private ListView listView;
    /**
     * Created in initView; the listener and the dialogs call it, so events must not arrive before
     * initView has run.
     */
    private DownloadAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    private TextView spaceText;

    private ImageView spaceProgress;

    private View spaceLayout;

    private View deleteLayout;
    private Button selectButton;
    private Button deleteButton;
    private DecimalFormat sizeFormat = new DecimalFormat("0.0");


    /**
     * While true, rows show checkboxes, row clicks do nothing, and the delete bar replaces the
     * space bar.
     */
    private boolean editMode = false;

    /**
     * Keyed by list position, not by task. The row checkbox stores true or removes the key, while
     * select-all writes an entry, true or false, for every position.
     */
    private SparseArray<Boolean> checkedItems = new SparseArray<>();

    /**
     * Count of checked rows, kept in step by the checkbox listener and by select-all; it drives
     * the delete label and the select-all label.
     */
    private int checkedCount = 0;

    /**
     * Time of the last progress redraw for each list position, used to limit redraws to one per
     * second per row.
     */
    private SparseArray<Long> lastRefreshTimes = new SparseArray<>();

    /**
     * Receives download events from appRuntime and keeps the list and the space bar in step with
     * them.
     */
    private EventObserver downloadListener = new EventObserver() {

        @Override
        public void onCourseZipDownloadDelete(ApiResponse response) {
            // A missing extra becomes the string "0", which is then compared with the ids stored
            // in each task's info.
            String planId = response.extras.getString("planId", "0");
            String solutionId = response.extras.getString("solutionId", "0");
            String courseId = response.extras.getString("courseId", "0");

            if (downloadList != null && downloadList.size() > 0) {
                // Walks backward so that removing index i does not shift the next element to be
                // checked.
                for (int i = downloadList.size() - 1; i >= 0; i--) {
                    DownloadTask task = downloadList.get(i);
                    CourseDownloadInfo courseInfo = null;
                    // A null task, or a task without info, never matches and is left in the list.
                    if (task == null) {
                        courseInfo = null;
                    } else {
                        courseInfo = task.getInfo();
                    }
                    if (courseInfo != null && courseId.equals(courseInfo.courseId)
                            && planId.equals(courseInfo.planId)
                            && solutionId.equals(courseInfo.solutionId)) {
                        downloadList.remove(i);
                        // Once the last matching row is removed, the container switches to its
                        // no-data view.
                        if (downloadList.size() == 0) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        } else {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        }
                    }
                }
            }
            // Runs after the loop, even when nothing matched, so the list and the space totals
            // reflect every removal.
            adapter.notifyDataSetChanged();
            updateSpaceInfo();
        }

        @Override
        public void onCourseZipDownloadProgress(String courseId, final long downloaded) {
            if (downloadList != null && downloadList.size() > 0) {
                for (int i = 0; i < downloadList.size(); i++) {
                    if (courseId.equals(downloadList.get(i).getInfo().courseId)) {
                        // A position with no stored time reads as 0, so its first progress event
                        // always redraws.
                        long lastRefreshTime = lastRefreshTimes.get(i, 0L);
                        long now = System.currentTimeMillis();
                        //设置刷新频率为1秒一次
                        boolean needRefresh = now - lastRefreshTime > 1000;
                        if (needRefresh) {
                            int first = listView.getFirstVisiblePosition();
                            // getChildAt takes an index relative to the first visible row: with
                            // first = 5 and i = 7 it reads child 2. A row that is off screen
                            // yields no child, and refreshItem skips it.
                            View child = listView.getChildAt(i - first);
                            adapter.refreshItem(child, i);
                            // The time is stored only when a redraw happened, so skipped events do
                            // not push the next redraw back.
                            lastRefreshTimes.put(i, now);

                        }
                    }
                }
            }

        }

        @Override
        public void onCourseZipDownloadSuccess(String courseId) {
            FLog.d("ZipDown", "onCourseDownloadSuc mList" + downloadList.size());
            if (downloadList != null && downloadList.size() > 0) {
                for (int i = 0; i < downloadList.size(); i++) {

                    CourseDownloadInfo courseDownloadInfo = downloadList.get(i)
                            .getInfo();
                    FLog.d("ZipDown", "for i:" + i + " courseId:"
                            + courseDownloadInfo.courseId);
                    if (courseId.equals(courseDownloadInfo.courseId)) {
                        int first = listView.getFirstVisiblePosition();
                        View child = listView.getChildAt(i - first);
                        adapter.refreshItem(child, i);
                    }

                }

            }
            // A finished task now counts toward the downloaded total, so the space text and bar
            // are recomputed.
            updateSpaceInfo();
        }
    };

    /**
     * 更新头部可用空间进度条
     */
    private void updateSpaceInfo() {
        // Sums the size of FINISHED tasks only and sets the bar level from their share of the
        // available space.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        long available = DownloadController.getInstance().getAvailableSpace();
        long downloaded = 0;
        for (DownloadTask task : downloadList) {
            CourseDownloadInfo courseInfo = task.getInfo();
            if (courseInfo.downloadState == DownloadState.FINISHED) {
                downloaded += courseInfo.size;
            }
        }
        int level = 0;
        // With no available space the level stays 0, so the division is skipped.
        if (available != 0) {
            // ClipDrawable levels run from 0 to 10000: 1 GB downloaded of 4 GB available gives
            // 2500, a quarter of the bar.
            level = (int) (10000.0f * downloaded / available);
        }
        // Bytes are divided by 1024 three times and shown with two decimals, so 1610612736 bytes
        // reads "1.50G".
        spaceText.setText(getString(R.string.downloaded) + " " + decimalFormat.format(downloaded / 1024.0 / 1024.0 / 1024.0) +
                "G" + ' ' + ' ' + getString(R.string.useable_space) + " " + decimalFormat.format(available / 1024.0 / 1024.0 / 1024.0) + "G");
        ((ClipDrawable) spaceProgress.getDrawable()).setLevel(level);

    }


    /**
     * 生成指定颜色的字符串
     *
     * @param text
     * @param color
     */
    private SpannableString createColoredText(String text, int color) {
        // A null text gives null; the callers pass formatted numbers.
        if (text == null) {
            return null;
        }
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // The span covers the whole text and is exclusive at both ends, so text appended later,
        // such as "M" or "/", keeps the default color.
        spanString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 确认删除
     *
     * @param selectedTasks
     */
    private void confirmDelete(final List<DownloadTask> selectedTasks) {
        // Nothing selected means no dialog.
        if (selectedTasks == null || selectedTasks.size() == 0) {
            return;
        }
        MessageDialog.showWithButtons(this, getString(R.string.honey_hint),
                getString(R.string.ask_to_delete_course), getString(R.string.delete),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        // On confirm this toggles editMode, which leaves edit mode because the
                        // delete button only works in edit mode. Then it redraws, hides the delete
                        // bar and deletes each task. Rows leave downloadList only when
                        // onCourseZipDownloadDelete reports a matching course.
                        dialog.dismiss();
                        editMode = !editMode;
                        adapter.notifyDataSetChanged();
                        updateEditMode();
                        for (DownloadTask task : selectedTasks) {
                            task.delete();
                        }
                        setTitlebarText(2, editMode ? getString(R.string.finish) : getString(R.string.edit));
                    }
                }, getString(R.string.cancel), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * 开始下载
     *
     * @param downloadTask
     */
    private void startDownload(final DownloadTask downloadTask) {
        // On Wi-Fi the task starts at once, on mobile data the user must confirm first, and with
        // no network only a toast is shown.
        if (NetworkUtil.isWifiConnected(this)) {
            /*wifi 开始*/
            downloadTask.start();
            // The controller is told after the task starts, and the list is redrawn so the row's
            // status text changes.
            DownloadController.getInstance().notifyStart();
            adapter.notifyDataSetChanged();
        } else if (NetworkUtil.isMobileConnected(this)) {
            /*移动网络开始*/
            confirmCellularDownload(downloadTask);
        } else {
            Toast.makeText(this, getString(R.string.error_network_try),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the task only if the user accepts the mobile data cost; cancel just closes the
     * dialog.
     */
    private void confirmCellularDownload(final DownloadTask task) {
        MessageDialog.showWithButtons(this, getString(R.string.honey_hint),
                getString(R.string.cost_hint),
                getString(R.string.goon_download), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        dialog.dismiss();
                        task.start();
                        DownloadController.getInstance().notifyStart();
                        adapter.notifyDataSetChanged();
                    }
                }, getString(R.string.cancel_download),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 根据编辑模式更新界面
     */
    private void updateEditMode() {
        // Edit mode shows the delete bar with the current count and hides the space bar; leaving
        // it does the reverse.
        if (editMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            spaceLayout.setVisibility(View.GONE);
            deleteButton.setText(String.format(deleteButtonFormat, checkedCount));
            // In edit mode the list gets a fixed width of the screen's smaller side plus 50dp
            // instead of matching its parent.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(EnvironmentUtils.getScreenMin() + EnvironmentUtils.dip2px(50), ViewGroup.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(params);
        } else {
            deleteLayout.setVisibility(View.GONE);
            spaceLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(params);
        }

    }


    /**
     * Sets up the title bar and finds every view. It must run before registering the listener or
     * calling updateSpaceInfo, because both use these fields.
     */
    private void initView() {
        setTitle(R.string.text_my_download2);
        // Title bar slot 2 is the edit/finish text button that toggles editMode.
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.edit);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // The toggle does nothing when there are no tasks.
                if (downloadList.size() > 0) {
                    editMode = !editMode;
                    adapter.notifyDataSetChanged();
                    setTitlebarText(2, editMode ? R.string.finish : R.string.edit);
                    if (editMode) {
                        selectButton.setText(getString(R.string.select_all));
                    }
                    // Each toggle clears the selection, so checks from an earlier edit session do
                    // not carry over.
                    checkedCount = 0;
                    checkedItems.clear();
                    updateEditMode();
                }
                return true;
            }
        });

        listView = (ListView) findViewById(R.id.list);

        adapter = new DownloadAdapter();
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_download_task_now));
        if (downloadList.size() > 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        }

        spaceText = (TextView) findViewById(R.id.tv_space);
        spaceProgress = (ImageView) findViewById(R.id.pb_space);
        // The space bar is a ClipDrawable over a solid color; updateSpaceInfo casts the drawable
        // back and sets its level.
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(0xff1f89c7), Gravity.LEFT, ClipDrawable.HORIZONTAL);

        spaceProgress.setImageDrawable(drawable);


        spaceLayout = findViewById(R.id.fl_space);
        deleteLayout = findViewById(R.id.ll_delete);

        selectButton = (Button) deleteLayout.findViewById(R.id.btn_select);
        selectButton.setTag(true);
        deleteButton = (Button) deleteLayout.findViewById(R.id.btn_delete);

        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    /**
     * A null context is ignored.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyDownloadActivity.class);
        context.startActivity(intent);
    }


    /**
     * Rows map one-to-one onto downloadList positions; getItem returns null, so code reads tasks
     * from downloadList directly.
     */
    public class DownloadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return downloadList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebinds one on-screen row in place, without redrawing the whole list; a null view is
         * ignored.
         */
        public void refreshItem(View item, int position) {
            if (item != null) {
                ItemHolder holder = (ItemHolder) item.getTag();
                holder.setPosition(position);
                holder.bindData();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created and stored as the tag only when a view is first inflated;
            // recycled views reuse theirs.
            if (convertView == null) {
                convertView = (RelativeLayout) LayoutInflater.from(MyDownloadActivity.this)
                        .inflate(R.layout.download_item, parent, false);
                convertView.setTag(new ItemHolder(convertView));
            }
            ItemHolder holder = (ItemHolder) convertView.getTag();
            holder.setPosition(position);
            holder.bindData();
            return convertView;
        }
    }

    /**
     * Holds the views of one row and the row's current position. The position changes when the
     * view is recycled, and the click and checkbox handlers read it when the event happens.
     */
    public class ItemHolder implements View.OnClickListener {
        int position;
        ImageView progressBar;
        TextView downloadedText;
        TextView statusText;
        SimpleDraweeView thumbView;
        TextView titleText;

        TextView planNameText;

        CheckBox checkBox;

        View itemView;


        public ItemHolder(View v) {
            checkBox = (CheckBox) v.findViewById(R.id.item_check);
            progressBar = (ImageView) v.findViewById(R.id.item_progress);
            // Each row gets its own ClipDrawable, so setting one row's level does not affect
            // another.
            ClipDrawable drawable = new ClipDrawable(new ColorDrawable(0xff1f89c7), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            progressBar.setImageDrawable(drawable);
            thumbView = (SimpleDraweeView) v.findViewById(R.id.item_thumb);
            titleText = (TextView) v.findViewById(R.id.item_title);
            TextView tag = (TextView) v.findViewById(R.id.imgTag);
            planNameText = (TextView) v.findViewById(R.id.tv_plan_name);
            statusText = (TextView) v.findViewById(R.id.item_status);
            downloadedText = (TextView) v.findViewById(R.id.item_downloaded);

            this.itemView = v;
            itemView.setOnClickListener(this);
        }


        private void bindData() {
            // Reads the task at the holder's position; the position must be within downloadList.
            DownloadTask downloadTask = downloadList.get(position);
            synchronized (MyDownloadActivity.this) {
                CourseDownloadInfo info = downloadTask.getInfo();
                String imgUrl = ImageControllerUtil.addResizeSuffix(info.imageUrl);
                thumbView.setImageURI(Uri.parse(imgUrl));
                titleText.setText(info.courseName);
                planNameText.setText(info.planName);


                checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                // The old listener is removed before setChecked, so restoring a recycled row's
                // state does not fire it and change checkedCount.
                checkBox.setOnCheckedChangeListener(null);
                if (editMode) {
                    // A position with no entry counts as unchecked.
                    boolean checked = checkedItems.get(position, false);
                    checkBox.setChecked(checked);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                checkedCount++;
                                checkedItems.put(position, true);
                            } else {
                                checkedCount--;
                                checkedItems.remove(position);
                            }


                            // When every row is checked, the select button reads cancel plus
                            // select-all, and pressing it clears all.
                            if (checkedCount == downloadList.size()) {
                                selectButton.setText(getString(R.string.cancel) + getString(R.string.select_all));
                            } else {
                                selectButton.setText(getString(R.string.select_all));
                            }
                            deleteButton.setText(String.format(deleteButtonFormat, checkedCount));
                        }
                    });
                }


                // Bytes to megabytes: 52428800 bytes gives 50.0, shown as "50.0M" when finished.
                float size = info.size / 1024.0f / 1024.0f;
                if (info.downloadState == DownloadState.FINISHED) {
                    progressBar.setVisibility(View.GONE);
                    String text = sizeFormat.format(size);
                    SpannableString spannableString = createColoredText(text, 0xFFFC8108);
                    downloadedText.setText(spannableString);
                    downloadedText.append("M");
                    statusText.setVisibility(View.INVISIBLE);
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    long downloaded = info.downloaded;
                    float downloadedSize = downloaded / 1024.0f / 1024.0f;
                    int level = 0;
                    // A zero size leaves the progress level at 0.
                    if (size != 0) {
                        // Level is downloaded / size × 10000, so 25 MB of 100 MB gives 2500.
                        level = (int) (downloaded * 1.0 / info.size * 10000.0);
                    }
                    ((ClipDrawable) progressBar.getDrawable()).setLevel(level);
                    String downloadedText1 = sizeFormat.format(downloadedSize);
                    SpannableString spannableString = createColoredText(downloadedText1, 0xFFFC8108);
                    downloadedText.setText(spannableString);
                    downloadedText.append("/");
                    String totalText = sizeFormat.format(size);
                    SpannableString spannableString2 = createColoredText(totalText, 0xFF289B62);
                    downloadedText.append(spannableString2);
                    downloadedText.append("M");

                    // Startable states read "click to start", WAIT reads "connecting", and any
                    // other state reads "click to stop". This matches the branches in onClick.
                    if (info.downloadState == DownloadState.TOSTART || info.downloadState == DownloadState.PAUSED || info.downloadState == DownloadState.STOPPED) {
                        statusText.setText(R.string.click_to_start);
                    } else if (info.downloadState == DownloadState.WAIT) {
                        statusText.setText(R.string.connecting);
                    } else {
                        statusText.setText(R.string.click_to_stop);
                    }
                }
            }
        }


        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Row taps are ignored in edit mode; the checkbox handles selection there.
            if (!editMode) {
                DownloadTask downloadTask = downloadList.get(position);
                CourseDownloadInfo info = downloadTask.getInfo();
                // TOSTART, PAUSED and STOPPED start the task, WAIT does nothing, and STARTED
                // pauses it.
                if (info.downloadState == DownloadState.TOSTART || info.downloadState == DownloadState.PAUSED || info.downloadState == DownloadState.STOPPED) {
                    startDownload(downloadTask);
                } else if (info.downloadState == DownloadState.WAIT) {
                    // 等待中的任务不响应点击
                } else if (info.downloadState == DownloadState.STARTED) {
                    downloadTask.pause(false);
                    DownloadController.getInstance().notifyPause();
                    // Redrawn after the pause so the row's status text changes.
                    adapter.notifyDataSetChanged();
                } else if (info.downloadState == DownloadState.FINISHED) {
                    // When online, a finished course opens CourseDetailActivity with numeric ids;
                    // when offline, it opens DownloadDetailActivity with the string ids.
                    if (NetworkUtil.isNetworkConnected(MyDownloadActivity.this)) {
                        if (TextUtils.isEmpty(info.solutionId)) {
                            // An empty solutionId is replaced with "0" in the info itself, so
                            // Long.valueOf gets a number.
                            info.solutionId = "0";
                        }
                        CourseDetailActivity.launch(MyDownloadActivity.this, Long.valueOf(info.planId),
                                Long.valueOf(info.solutionId), Long.valueOf(info.courseId));
                    } else {
                        DownloadDetailActivity.launch(MyDownloadActivity.this, info.planId, info.solutionId, info.courseId);
                    }
                }
            }
        }


    }


    @Override
    public void onClick(View v) {
        // Both buttons act only in edit mode.
        if (editMode) {
            switch (v.getId()) {
                case R.id.btn_delete:
                    // Collects the tasks whose positions are marked true, in list order.
                    List<DownloadTask> selectedTasks = new ArrayList<>();
                    for (int i = 0; i < downloadList.size(); i++) {
                        if (checkedItems.get(i, false)) {
                            selectedTasks.add(downloadList.get(i));
                        }
                    }
                    confirmDelete(selectedTasks);
                    break;
                case R.id.btn_select:
                    // Selects all unless every row is already checked, in which case it clears
                    // all: 3 of 5 checked sets all 5 true and the count to 5, while 5 of 5 sets
                    // all false and the count to 0.
                    boolean hasAll = true;
                    //是否全选
                    if (checkedCount != downloadList.size()) {
                    } else {
                        hasAll = false;
                    }
                    for (int i = 0; i < downloadList.size(); i++) {
                        checkedItems.put(i, hasAll);
                    }
                    TextView bt = (TextView) v;
                    bt.setText(hasAll ? getString(R.string.cancel) + getString(R.string.select_all) : getString(R.string.select_all));
                    // After select-all, checkedItems holds one entry per position, so its size is
                    // the new count.
                    checkedCount = hasAll ? checkedItems.size() : 0;
                    deleteButton.setText(String.format(deleteButtonFormat, checkedCount));
                    // Redraws every row so the checkboxes show the new state.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_download_activity);
        // Keeps sizes to at most one decimal place.
        sizeFormat.setMaximumFractionDigits(1);
        // The list must be loaded before initView, which picks the empty or normal view from its
        // size.
        downloadList = DownloadController.getInstance().getAllTasks();
        initView();
        // Registered after initView, because the listener uses the adapter and the views.
        appRuntime.registerObserver(downloadListener);
        // Draws the initial space text and bar; spaceProgress already holds its ClipDrawable.
        updateSpaceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so it no longer touches this activity's views after destroy.
        appRuntime.unregisterObserver(downloadListener);
    }


}
