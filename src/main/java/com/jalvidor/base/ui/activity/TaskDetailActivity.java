/*
 * Shows one study plan: a header with cover, type, name, validity time, experience and gold
 * rewards, passed mark, certificate and ranking entry, above a list of the plan's task items.
 * taskId comes from the intent or restored state, and loadTaskDetail fires three requests: detail,
 * certificate and ranking config. The answers arrive through the registered ApiResponseRouter and
 * are bound into the header views and the shared taskItems list that backs the adapter.
 * Pull-to-refresh, the retry view and every onResume after the first successful bind repeat the
 * same three requests. Tapping an item opens a screen chosen by its task type, after an expiry
 * dialog for expired, unfinished items.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.Certificate;
import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.common.entity.RankConfig;
import com.jalvidor.base.common.entity.ExceptionEntity;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.ui.widget.ExpandableTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.ImageControllerUtil;
import app.helper.StatisticsReporter;
import app.helper.CameraUtil;
import app.helper.MessageDialog;

import app.course.study.ValidTimeHolder;
import app.course.study.ValidStatusViewHolder;

public class TaskDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * Key for the plan id, used for launch intents, saved state and the extra passed to the
     * ranking screen.
     */
    public static final String TASK_ID = "id";
    public static final String TYPE = "type";
    public static final String TYPE_QR = "qr";
    /**
     * Extra key that carries the plan name to the ranking screen.
     */
    public static final String MISS_NAME = "MISS_NAME";
    private String taskId;
    private String planName;
    private TaskItemAdapter adapter;
    private View headerView;
    private TextView typeView;
    private ExpandableTextView descriptionView;
    private LinearLayout rewardLayout;
    private TextView experienceView;
    private TextView goldView;
    private ImageView passedIcon;
    private SimpleDraweeView coverImage;
    private LinearLayout certLayout;
    private SimpleDraweeView certImage;
    private XListView listView;
    private RelativeLayout rankingLayout;
    /**
     * Makes the name text get set only from the first successful response; later refreshes leave
     * it alone.
     */
    private boolean nameFilled;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * readTaskType may replace this with null when no type extra was sent, so it is only compared
     * through TYPE_QR.equals(...), which is false for null.
     */
    private String taskType = "";
    /**
     * The adapter is built on this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<TaskDetailEn.TaskItem> taskItems = new ArrayList<>();
    //是否处理过
    private boolean planTypeHandled = false;

    /**
     * Does nothing for a null or empty id; with no type extra, the screen uses the regular title,
     * not the QR one.
     */
    public static void launcher(Context context, String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra(TASK_ID, taskId);
            context.startActivity(intent);
        }
    }

    public static void launcher(Context context, String taskId, String type) {
        if (!TextUtils.isEmpty(taskId)) {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra(TASK_ID, taskId);
            intent.putExtra(TYPE, type);
            context.startActivity(intent);
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy, so responses only reach this screen while
     * it exists.
     */
    private ApiResponseRouter taskDetailCallback = new ApiResponseRouter() {

        @Override
        public void respGetTaskDetail(boolean success, Object response, String reqId, boolean cacheHit) {
            //防止上一个请求的数据刷新到当前界面
            if (reqId.equals(taskId)) {
                // Runs for success and failure alike, so the pull-to-refresh state always ends
                // once the matching answer comes back.
                listView.stopLoadMore(true);
                if (success) {
                    TaskDetailEn detail = (TaskDetailEn) response;
                    if (null != detail) {
                        // The statistic is sent at most once per screen, and only for the training
                        // and elective plan types; for any other type the flag stays false and
                        // later responses check again.
                        if (!planTypeHandled) {
                            if ("training".equals(detail.plan_type)) {
                                planTypeHandled = true;
                                StatisticsReporter.sendMaidianLog(6, "线上课", 1, "", "");
                            } else if ("elective".equals(detail.plan_type)) {
                                planTypeHandled = true;
                                StatisticsReporter.sendMaidianLog(6, "选修", 3, "", "");
                            }
                        }
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        bindDetail(detail);
                        planName = detail.plan_name;
                        // A null item list keeps whatever items the last response left on screen.
                        if (detail.my_task_items != null) {
                            taskItems.clear();
                            taskItems.addAll(detail.my_task_items);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                } else {
                    // A failed refresh that already has items leaves them visible instead of
                    // switching to the retry view.
                    if (taskItems.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }

                    ExceptionEntity exception = (ExceptionEntity) response;
                    if (exception != null) {
                        String msg = exception.message;
                        // One specific server message turns the retry view into the no-data view,
                        // overriding the line above.
                        if (msg != null && msg.equals("计划状态不存在")) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                    }
                }
            }
        }

        @Override
        public void respGetTaskRankingConfig(boolean success, RankConfig result) {
            // The ranking entry is only ever made visible here, never hidden, so once the config
            // reports it open it stays shown.
            if (success && result != null && result.getTask() != null) {
                if (result.getTask().isOpen() && rankingLayout != null) {
                    rankingLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void respPostCert(boolean success, ApiResponse<ItemListResult> response) {
            if (success) {
                final ItemListResult result = response.data;
                if (result != null) {
                    List<Certificate> list = result.items;
                    if (list != null && list.size() > 0) {
                        certImage.setImageURI(result.items.get(0).certificate_img_url);
                        certLayout.setVisibility(View.VISIBLE);
                        certImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CameraUtil.showGalleryWithOptions(TaskDetailActivity.this, result.items.get(0).certificate_img_url, result.items.get(0).is_validity);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Null or empty input becomes "0", and the whole text gets one fixed opaque foreground color;
     * e.g. "" gives a one-character span over "0".
     */
    private SpannableString createColoredText(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }

        SpannableString span = new SpannableString(str);
        span.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Stays false until the first successful bind, so onResume skips a reload while initView's
     * first request is still pending.
     */
    private boolean dataLoaded = false;

    private void bindDetail(TaskDetailEn detail) {
        dataLoaded = true;
        // 类型
        if (TextUtils.isEmpty(detail.training_type_code_name)) {
            // Only hides the view; setText below still runs with the empty value.
            typeView.setVisibility(View.GONE);
        }
        typeView.setText(detail.training_type_code_name);


        //任务名称
        if (!nameFilled) {
            descriptionView.setText(detail.plan_name);
            nameFilled = true;
        }

        //封面
        coverImage.setController(ImageControllerUtil.buildDraweeController(coverImage.getController(),
                detail.plan_img_url));

        //学习时间
        ValidTimeHolder validTimeHolder = new ValidTimeHolder(headerView);
        validTimeHolder.bindValidTime(detail);

        //任务过期
        if ("invalid".equals(detail.status)) {
            // Greys both reward texts for an expired plan.
            experienceView.setTextColor(this.getResources().getColor(com.jalvidor.ms.R.color.exp_gray));
            goldView.setTextColor(this.getResources().getColor(com.jalvidor.ms.R.color.gold_gray));
        }

        // 经验和金币
        if (TYPE_QR.equals(taskType) && "0".equals(detail.experience) && "0".equals(detail.gold)) {
            rewardLayout.setVisibility(View.GONE);
        } else {
            rewardLayout.setVisibility(View.VISIBLE);
        }
        // The number is colored and the suffix string is appended after it without color; e.g.
        // experience "20" shows a colored "20" followed by the resource text.
        experienceView.setText(createColoredText(detail.experience));
        experienceView.append(getString(com.jalvidor.ms.R.string.experience_with_space_before));
        goldView.setText(createColoredText(detail.gold));
        goldView.append(getString(com.jalvidor.ms.R.string.gold_with_space_before));
        //任务已完成
        if ("passed".equals(detail.status)) {
            passedIcon.setVisibility(View.VISIBLE);
        } else {
            passedIcon.setVisibility(View.GONE);
        }
    }

    private void readTaskType() {
        // Yields null when the activity was started without the type extra.
        taskType = getIntent().getStringExtra(TYPE);
    }

    private void updateTitle() {
        if (TYPE_QR.equals(taskType)) {
            setTitle(com.jalvidor.ms.R.string.task_detail_plan);
        } else {
            setTitle(com.jalvidor.ms.R.string.task_detail);
        }
    }

    /**
     * Wraps taskItems, so notifyDataSetChanged after a refill redraws from the updated list.
     */
    class TaskItemAdapter extends BaseListAdapter<TaskDetailEn.TaskItem> {

        public TaskItemAdapter(List<TaskDetailEn.TaskItem> modelList) {
            super(modelList);
        }

        @Override
        protected void bindView(ViewHolder holder, TaskDetailEn.TaskItem model, int position) {
            holder.getTextView(com.jalvidor.ms.R.id.task_name).setText(model.task_name);
            // The plural form of the suffix is picked by finish_count itself, then the number is
            // placed in front of it.
            holder.getTextView(com.jalvidor.ms.R.id.finished_count).setText(model.finish_count + getResources().getQuantityString(com.jalvidor.ms.R.plurals.some_people_finish, model.finish_count));
            ((SimpleDraweeView) holder.getView(com.jalvidor.ms.R.id.task_img)).setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(model.task_img_url)));

            ImageView typeView = holder.getImageView(com.jalvidor.ms.R.id.task_item_type);
            ImageView studyImg = holder.getImageView(com.jalvidor.ms.R.id.iv_study_status);
            // The icon is made visible before the switch so each bind starts from a shown icon;
            // only course rows hide it again.
            typeView.setVisibility(View.VISIBLE);
            switch (model.task_type) {
                case "course":
                    typeView.setVisibility(View.GONE);
                    break;
                case "exam":
                    typeView.setImageResource(com.jalvidor.ms.R.drawable.icon_type_exam);
                    break;
                case "survey":
                    typeView.setImageResource(com.jalvidor.ms.R.drawable.icon_type_survey);
                    // Survey rows hide the finish count and show a passed badge only when
                    // pass_state is "passed".
                    holder.getTextView(com.jalvidor.ms.R.id.finished_count).setVisibility(View.INVISIBLE);
                    if ("passed".equals(model.pass_state)) {
                        studyImg.setVisibility(View.VISIBLE);
                        studyImg.setImageResource(com.jalvidor.ms.R.drawable.icon_learned_passed);
                    } else {
                        studyImg.setVisibility(View.GONE);
                    }
                    break;
                case "solution":
                    typeView.setImageResource(com.jalvidor.ms.R.drawable.icon_type_series);
                    break;
            }
            holder.getImageView(com.jalvidor.ms.R.id.iv_lock).setVisibility(model.is_lock ? View.VISIBLE : View.GONE);
            // Survey rows skip the validity status; exam rows pass true as the last flag, while
            // course, solution and other types pass false.
            if (!model.task_type.equals("survey")) {
                if (model.task_type.equals("exam")) {
                    ValidStatusViewHolder vh = new ValidStatusViewHolder(holder.getView(com.jalvidor.ms.R.id.root));
                    vh.bindValidStatus(getApplicationContext(), model, true, model.show_score, true);
                } else {
                    ValidStatusViewHolder vh = new ValidStatusViewHolder(holder.getView(com.jalvidor.ms.R.id.root));
                    vh.bindValidStatus(getApplicationContext(), model, true, model.show_score, false);
                }
            }
        }

        @Override
        protected int getLayoutId() {
            return com.jalvidor.ms.R.layout.item_my_task_detail_adapter;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes when the user returns to the screen, but only once data has been bound.
        if (dataLoaded) {
            loadTaskDetail(taskId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jalvidor.ms.R.layout.activity_task_detail);

        readTaskType();
        updateTitle();

        // Registered before initView because initView sends the first request, and its answer must
        // find this observer.
        appRuntime.registerObserver(taskDetailCallback);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appRuntime.unregisterObserver(taskDetailCallback);
    }

    /**
     * Left empty; the list has no action to take when a pull starts.
     */
    @Override
    public void onStartPullDown() {

    }

    /**
     * Left empty because initView turns load-more off for the list.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // A pull-down refresh repeats all three requests, not just the detail.
        loadTaskDetail(taskId);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        taskId = intent.getStringExtra(TASK_ID);
    }

    @Override
    protected void onRestoreData(Bundle data) {
        // Falls back to an empty id when none was saved.
        taskId = data.getString(TASK_ID, "");
    }

    @Override
    protected void onSaveData(Bundle outData) {
        outData.putString(TASK_ID, taskId);
    }

    private void loadTaskDetail(String taskId) {
        // taskId has to be a decimal integer string here, since Integer.parseInt throws
        // NumberFormatException otherwise; only the detail response is checked against taskId.
        RemoteDataManager dataManager = (RemoteDataManager) (appRuntime.getManager(3));
        dataManager.loadTaskDetail(taskId);
        dataManager.getStudyCertificate(Integer.parseInt(taskId));
        dataManager.loadRankConfigInfo();
    }

    private void initView() {
        // banner
        headerView = View.inflate(this, com.jalvidor.ms.R.layout.item_my_task_adapter_header, null);
        coverImage = (SimpleDraweeView) headerView.findViewById(com.jalvidor.ms.R.id.iv_course_image);
        typeView = (TextView) headerView.findViewById(com.jalvidor.ms.R.id.task_type);
        TextView titleView = (TextView) headerView.findViewById(com.jalvidor.ms.R.id.task_title);
        descriptionView = (ExpandableTextView) headerView.findViewById(com.jalvidor.ms.R.id.expand_text_view);
        TextView tipView = (TextView) headerView.findViewById(com.jalvidor.ms.R.id.task_tip);
        LinearLayout studyTimeLayout = (LinearLayout) headerView.findViewById(com.jalvidor.ms.R.id.ll_study_time);
        TextView studyTimeFrom = (TextView) headerView.findViewById(com.jalvidor.ms.R.id.tv_valid_time_start);
        TextView studyTimeTo = (TextView) headerView.findViewById(com.jalvidor.ms.R.id.tv_valid_time_end);
        TextView tillOrAfter = (TextView) headerView.findViewById(com.jalvidor.ms.R.id.tv_till_or_after);
        TextView finishBefore = (TextView) headerView.findViewById(com.jalvidor.ms.R.id.tv_deadline);
        rewardLayout = (LinearLayout) headerView.findViewById(com.jalvidor.ms.R.id.ll_reward);
        experienceView = (TextView) headerView.findViewById(com.jalvidor.ms.R.id.reward_2);
        goldView = (TextView) headerView.findViewById(com.jalvidor.ms.R.id.reward_1);
        passedIcon = (ImageView) headerView.findViewById(com.jalvidor.ms.R.id.reward_accept_status);
        certImage = (SimpleDraweeView) headerView.findViewById(com.jalvidor.ms.R.id.iv_cert);
        certLayout = (LinearLayout) headerView.findViewById(com.jalvidor.ms.R.id.ll_cert);
        rankingLayout = (RelativeLayout) headerView.findViewById(com.jalvidor.ms.R.id.layout_task_rangking);
        rankingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeat taps are ignored; planName stays null until the first successful
                // detail response, so taps before that open nothing.
                if (isFastDoubleClick()) {
                    return;
                }
                if (!TextUtils.isEmpty(planName)) {
                    Intent intent = new Intent(TaskDetailActivity.this, StudyRankingMissionListActivity.class);
                    intent.putExtra(MISS_NAME, planName);
                    intent.putExtra(TASK_ID, taskId);
                    startActivity(intent);
                }
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(com.jalvidor.ms.R.id.empty_container);
        // The retry view sends the same three requests as a refresh.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadTaskDetail(taskId);
            }
        });

        listView = (XListView) findViewById(com.jalvidor.ms.R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        // Passing false keeps the header from being selectable as a list item.
        listView.addHeaderView(headerView, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts two to skip the rows ahead of the items, headerView being one of them;
                // e.g. position 2 maps to taskItems index 0.
                final TaskDetailEn.TaskItem item = taskItems.get(position - 2);
                if (null != item) {
                    // Locked items ignore taps entirely.
                    if (item.is_lock) {
                        return;
                    }
                    // Only expired items that are neither click-enabled nor finished get the
                    // dialog; pressing its button still opens the item.
                    if ("invalid".equals(item.valid_status) && !item.valid_click && !item.is_finished) {
                        MessageDialog.showMessageWithListener(currentActivity, currentActivity.getString(com.jalvidor.ms.R.string.honey_hint),
                                currentActivity.getString(com.jalvidor.ms.R.string.task_expire) + "！", currentActivity.getString(com.jalvidor.ms.R.string.okay), new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View v) {
                                        openTaskItem(item);
                                    }
                                });
                        // The confirm request is sent right away, without waiting for the dialog;
                        // task types map course→"course", exam→"quiz", solution→"solution", and
                        // anything else sends "".
                        RemoteDataManager remoteDataManager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
                        String type = "";
                        if (item.task_type.equals("course")) {
                            type = "course";
                        }else if (item.task_type.equals("exam")) {
                            type = "quiz";
                        } else if (item.task_type.equals("solution")){
                            type = "solution";
                        }
                        remoteDataManager.confirmInvalidSolution(Long.parseLong(taskId), 0L, type, item.task_id);
                    } else {
                        openTaskItem(item);
                    }
                }
            }
        });

        // Adapter and list are wired before the first request so the response can fill taskItems
        // and notify straight away.
        adapter = new TaskItemAdapter(taskItems);
        listView.setAdapter(adapter);

        // The loading style shows until the first response sets normal, retry or no-data.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        dataLoaded = false;
        loadTaskDetail(taskId);
    }

    private void openTaskItem(final TaskDetailEn.TaskItem item) {
        // Each known type opens its own detail screen with the plan id; item types not listed here
        // do nothing.
        switch (item.task_type) {
            case "exam":
                ExamDetailActivity.launch(this, item.task_id + "", item.task_name , "",
                        Long.parseLong(taskId), planName);
                break;
            case "survey":
                // Survey launches get taskId in two argument positions along with the plan name.
                Survey2WebActivity.launch(this, String.valueOf(item.task_id), "microCourse",
                        planName, taskId, taskId);
                break;
            case "course":
                CourseDetailActivity.launch(this, Long.parseLong(taskId), item.task_id);
                break;
            case "solution":
                SolutionCourseDetailActivity.launcher(this, taskId, String.valueOf(item.task_id));
                break;
        }
    }
}
