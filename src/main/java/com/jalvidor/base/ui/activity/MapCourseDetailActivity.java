/*
 * Shows one learning-map phase as a six-column grid of 24 task slots, beside a detail panel for
 * the selected task (monster image, course image, title, start button) and left/right arrows that
 * step through the tasks. Every onResume resets the grid to empty slots and requests the phase
 * detail and the route config; the replies arrive in mapListener, which is registered in onCreate
 * and unregistered in onDestroy. The phase-detail reply places each task at its grid position,
 * rebuilds visibleItems in reply order, chooses the current task and redraws through setCurrentUI
 * and the adapter. Pressing start opens a course, exam, solution or assessment screen by task
 * type, unless setCurrentUI tagged the button as locked.
 */
package com.jalvidor.base.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.RankListEn;
import com.jalvidor.base.common.entity.TaskGridItem;
import com.jalvidor.base.ui.entity.MapConfig;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.PhaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.ImageControllerUtil;

/**
 * 学习地图-课程任务列表
 */

public class MapCourseDetailActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Tag values that setCurrentUI stores on startButton under R.string.tag and onClick reads
     * back: IV_LOCK makes the button do nothing, IV_STUDY clears reviewMode and IV_REVIEW sets it
     * before the task screen opens.
     */
    public static final int IV_LOCK = 1;
    public static final int IV_STUDY = 2;
    public static final int IV_REVIEW = 3;

    private GridView courseGrid;
    private ImageView startButton;

    /**
     * Monster images are picked by reply order through index i % 8, so the ninth task in a reply
     * (i = 8) reuses the first image.
     */
    public int[] MonsterArray = {
            R.drawable.map_monster_big_one,
            R.drawable.map_monster_big_two,
            R.drawable.map_monster_big_three,
            R.drawable.map_monster_big_four,
            R.drawable.map_monster_big_five,
            R.drawable.map_monster_big_six,
            R.drawable.map_monster_big_seven,
            R.drawable.map_monster_big_eight};
    /**
     * The adapter is built on phaseItems itself, so filling slots in place and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private PhaseAdapter courseAdapter;
    // 24格任务网格，空位为null
    private ArrayList<TaskGridItem> phaseItems = new ArrayList();
    // 接口返回的有效任务，用于左右箭头切换
    private ArrayList<TaskGridItem> visibleItems = new ArrayList<>();
    private String courseId;
    private ImageView nowMonsterImage;        // 左边打怪
    private TextView monsterInfoText;         // 打怪的对话信息
    private SimpleDraweeView courseImage;         // 右边课程图片
    private TextView courseInfoText;          // 右边课程title
    private ImageView leftArrow, rightArrow;  // 左右箭头
    private TaskGridItem currentItem;          // 当前选中的任务
    /**
     * Index into visibleItems, not into the 24-slot grid; the arrows move it and setCurrentUI uses
     * it to hide an arrow at either end.
     */
    private int currentIndex;               // 课程任务坐标
    /**
     * Set when start is pressed on a passed task; while it stays true, phase-detail replies stop
     * after the revoke check, so progress, grid and panel keep their old state on return.
     */
    private boolean reviewMode;
    /**
     * True only when the latest reply contained a task flagged as current.
     */
    private boolean hasCurrentItem;
    /**
     * Counts replies that carried tasks; on the first one the flagged task is taken as current
     * outright, later ones replace it only when the task id matches.
     */
    private int loadedPageCount;

    private ImageView firstUserIcon;
    private SimpleDraweeView userAvatar;
    private TextView percentText;
    private ProgressBar progressBar2;
    private TextView titleView;

    private String courseTitle = "";
    /**
     * Cleared after the first "no rank" toast so it is shown once per screen instance.
     */
    private boolean showRankTips = true;
    private RelativeLayout rankEntry;
    /**
     * The bar animates only when the passed count rises above this value; it starts at 0, so a
     * reply with nothing passed never animates.
     */
    private int lastPassedNum = 0;

    /**
     * Writes the "passed/total" text with the passed part in white and sets the avatar from the
     * first-place photo when that flag is set, otherwise from the user's own rank photo when
     * present.
     */
    private void updateProgress(RankListEn info) {
        String percentTxt = info.getPassed_num() + "/" + info.getTotal_num();
        // The total > 0 check keeps the percentage from dividing by zero; the bar runs from 0 to
        // the integer percent, e.g. 3 of 8 passed gives 300 / 8 = 37.
        if (info.getTotal_num() > 0 && info.getPassed_num() > lastPassedNum) {
            lastPassedNum = info.getPassed_num();
            int passedNum = info.getPassed_num() * 100 / info.getTotal_num();
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar2, "progress", 0, passedNum);
            progressAnimator.setDuration(1500);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.start();
        }

        if (info.isUser_first_exist()) {
            firstUserIcon.setVisibility(View.VISIBLE);
            userAvatar.setImageURI(Uri.parse(ImageControllerUtil.getImageUrl(info.getUser_photo_first())));
        } else {
            firstUserIcon.setVisibility(View.INVISIBLE);
            if (info.getUser_rank_info() != null) {
                userAvatar.setImageURI(Uri.parse(ImageControllerUtil.getImageUrl(info.getUser_rank_info().getUser_photo())));
            }
        }
        SpannableStringBuilder styledText = new SpannableStringBuilder(percentTxt);
        // The span covers only the digits of the passed count, e.g. "12/40" colours "12".
        styledText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ("" + info.getPassed_num()).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        percentText.setText(styledText);
    }

    /**
     * The dialog cannot be cancelled, so its sure button is the only way out; it sets
     * LearningMapRouteListActivity.RESULT_CODE so a caller that used startActivityForResult can
     * react.
     */
    private void showRevokedDialog() {
        View customView = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_route_map_finish, null);
        final MessageDialog dialog = new MessageDialog.Builder(currentActivity).setCustomView(customView)
                .setBackground(currentActivity.getResources().getDrawable(R.drawable.bg_dialog_map)).show();
        dialog.setCancelable(false);
        TextView finishName = dialog.findViewById(R.id.tv_finish_name);
        finishName.setText(R.string.learning_map_has_been_revoked);
        ImageView btnSure = dialog.findViewById(R.id.iv_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(LearningMapRouteListActivity.RESULT_CODE);
                MapCourseDetailActivity.this.finish();
            }
        });
    }

    /**
     * Runs on every resume: the grid is reset to exactly 24 nulls so slots 0 to 23 exist before
     * the reply fills them by position; an empty courseId stops here, leaving an empty grid and no
     * request.
     */
    private void initData() {
        phaseItems.clear();
        for (int i = 0; i < 24; i++) {
            phaseItems.add(i, null);
        }
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        // Long.parseLong throws NumberFormatException if the id is not numeric.
        long phaseId = Long.parseLong(courseId);
        showProgress();
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        // Both loads answer asynchronously through mapListener, one per request.
        remoteDataManager.loadStudyPhaseDetail(phaseId);
        remoteDataManager.loadStudyRouteConfig();
    }

    /**
     * Binds views and builds the grid adapter; must run before any reply arrives, since the reply
     * handlers use these views.
     */
    private void initView() {
        progressBar2 = findViewById(R.id.progressBar);
        percentText = findViewById(R.id.tv_percent);
        rankEntry = findViewById(R.id.re_rank);
        userAvatar = findViewById(R.id.civ_user);
        firstUserIcon = findViewById(R.id.iv);
        rankEntry.setOnClickListener(this);

        // One sixth of the screen width per cell, matching the six columns set below.
        int cellWidth = EnvironmentUtils.getScreenWidth() / 6;

        // The height left after 370dp and the status bar is split into four rows, so 6 x 4 cells
        // hold the 24 slots.
        int cellHeight = (EnvironmentUtils.getScreenHeight() - EnvironmentUtils.dip2px(370) - EnvironmentUtils.getStatusBarHeight()) / 4;

        //左右箭头
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right);

        //中间开始挑战按钮
        startButton = findViewById(R.id.iv_start);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        startButton.setOnClickListener(this);

        //左边打怪
        nowMonsterImage = findViewById(R.id.iv_now);
        //右边课程title
        courseInfoText = findViewById(R.id.tv_course_info);
        //右边课程图片
        courseImage = findViewById(R.id.iv_course_image);
        //对话框
        monsterInfoText = findViewById(R.id.tv_monster_info);

        courseGrid = findViewById(R.id.gv_course);
        courseGrid.setNumColumns(6);
        courseAdapter = new PhaseAdapter(this, phaseItems, cellWidth, cellHeight);
        courseGrid.setAdapter(courseAdapter);
    }


    /**
     * Starts the screen with no extras, unlike the four-argument launch, which puts id and title
     * into the "bundle" extra read by onCreate.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MapCourseDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left:   //左箭头
                // Steps back only when the index is between 1 and the list size, so get() stays in
                // range.
                if (currentIndex > 0 && currentIndex <= visibleItems.size()) {
                    currentIndex--;
                    setCurrentUI(visibleItems.get(currentIndex), false);
                }
                break;
            case R.id.iv_right:   //右箭头
                // Allows stepping from -1, which indexOf gives when the item is missing, up to the
                // last item, e.g. from -1 to 0.
                if (currentIndex >= -1 && currentIndex < visibleItems.size() - 1) {
                    currentIndex++;
                    setCurrentUI(visibleItems.get(currentIndex), false);
                }
                break;
            case R.id.iv_start:
                // No tasks have arrived yet, so a network error toast is shown instead.
                if (visibleItems.size() == 0) {
                    ToastUtil.showToast(this, getString(R.string.error_network));
                    return;
                }
                // The tag is set only in setCurrentUI and is unboxed from Integer here.
                int tag = (int) v.getTag(R.string.tag);
                if (tag == IV_LOCK) {
                    break;
                } else if (tag == IV_REVIEW) {
                    reviewMode = true;
                } else if (tag == IV_STUDY) {
                    reviewMode = false;
                }

                // Task types are compared ignoring case; a type matching none of the four opens
                // nothing.
                if (currentItem != null) {
                    String type = currentItem.getTask_type();
                    if (TaskGridItem.TaskType.COURSE.getValue().equalsIgnoreCase(type)) {
                        CourseDetailActivity.launch(this, Long.parseLong(courseId),currentItem.getTask_id());
                    } else if (TaskGridItem.TaskType.EXAM.getValue().equalsIgnoreCase(type)) {
                        ExamDetailActivity.launch(this, "" + currentItem.getTask_id(), currentItem.getTask_name(), "", Long.parseLong(courseId), courseTitle);
                    } else if (TaskGridItem.TaskType.SOLUTION.getValue().equalsIgnoreCase(type)) {
                        SolutionCourseDetailActivity.launcher(this, this.courseId, String.valueOf(currentItem.getTask_id()));
                    } else if (TaskGridItem.TaskType.ASSESS.getValue().equalsIgnoreCase(type)) {
                        TutorAccessmentActivity.launch(this, false, String.valueOf(currentItem.getTask_id()), courseId, "");
                    }
                }
                break;
            case R.id.re_rank:
                MapCourseRankingListActivity.launcher(currentActivity, courseId);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitleBar(R.layout.title_layout_map_course_detail);
        setContentView(R.layout.activity_map_course_detail);

        // Reads the id and title put in by the four-argument launch; the title falls back to "".
        Bundle b = getIntent().getBundleExtra("bundle");
        this.courseId = b.getString("id");
        this.courseTitle = b.getString("title", "");
        titleView = findViewById(R.id.title);
        titleView.setText(courseTitle);
        // The listener is registered here, before initView runs, so it is in place before onResume
        // issues the first requests.
        appRuntime.registerObserver(mapListener);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(mapListener);
    }

    @Override
    protected void onResume() {
        // Reloading on each resume refreshes progress after returning from a task screen.
        super.onResume();
        initData();
    }

    // 当前任务的UI（箭头、图片、打怪、按钮）
    public void setCurrentUI(TaskGridItem item, boolean resetIndex) {

        currentItem = item;
        if (item.isIs_pass()) {
            nowMonsterImage.setImageResource(R.drawable.map_monster_big_done);
        } else {
            nowMonsterImage.setImageResource(MonsterArray[item.getIndex()]);
        }
        // Unlike onClick, this compares the task type with exact equals.
        if (item.getTask_type().equals(TaskGridItem.TaskType.ASSESS.getValue())) {
            courseImage.setImageResource(R.drawable.tutor_accessment);
        } else if (!TextUtils.isEmpty(item.getImg_url())) {
            courseImage.setImageURI(item.getImg_url());
        }
        if (!TextUtils.isEmpty(item.getTask_name())) {
            courseInfoText.setText(item.getTask_name());
        }
        if (item.isHas_lock()) {
            startButton.setImageResource(R.drawable.ic_not_open);
            startButton.setTag(R.string.tag, IV_LOCK);
        } else if (item.isIs_pass()) {
            startButton.setImageResource(R.drawable.ic_has_passed);
            startButton.setTag(R.string.tag, IV_REVIEW);
        } else {
            startButton.setImageResource(R.drawable.ic_start_challenge);
            startButton.setTag(R.string.tag, IV_STUDY);
        }

        //头部
        if (visibleItems.size() > 0) {
            if (resetIndex) {
                // 按传入的任务重新定位坐标
                currentIndex = visibleItems.indexOf(item);
            }
            //左右箭头显示
            if (currentIndex == 0) {
                leftArrow.setVisibility(View.INVISIBLE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
            }
            if (currentIndex == visibleItems.size() - 1) {
                rightArrow.setVisibility(View.INVISIBLE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
        // The hint shows for three seconds only while it is INVISIBLE; the delayed task sets it
        // GONE, so later calls leave it hidden.
        if (monsterInfoText.getVisibility() == View.INVISIBLE && !item.isIs_pass()) {
            monsterInfoText.setVisibility(View.VISIBLE);
            monsterInfoText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    monsterInfoText.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Receives the replies to both requests made in initData.
     */
    private ApiResponseRouter mapListener = new ApiResponseRouter() {

        @Override
        public void respLearningMapPhaseDetail(boolean success, ApiResponse<RankListEn> data) {
            dismissProgress();
            // A failed reply or null data only dismisses the progress indicator.
            if (success && (data.data != null)) {
                RankListEn rankData = data.data;
                if (rankData.isRevoked()) {
                    showRevokedDialog();
                    return;
                }
                // Returning here also skips setCurrentUI and the adapter refresh.
                if (reviewMode) {
                    // 预览模式，不更新地图进度
                    return;
                }
                updateProgress(rankData);
                // Shown once, when the reply has ranking values but the user is not first.
                if (!rankData.isUser_first_exist() && rankData.isHasValue() && showRankTips) {
                    // 提示用户有值自己没排名
                    showRankTips = false;
                    ToastUtil.showToast(currentActivity, R.string.study_route_rank_none_tips);
                }

                //item是课程或者怪
                List<TaskGridItem> items = rankData.items;
                if (null != items && items.size() > 0) {
                    // 课程网格列表组装，以loadedPageCount，currentIndex, currentItem 为依据更新页面
                    hasCurrentItem = false;
                    boolean refreshPass = false;
                    loadedPageCount++;

                    visibleItems.clear();
                    for (int i = 0; i < items.size(); i++) {
                        TaskGridItem item = items.get(i);
                        int position = item.getPosition();
                        // Positions outside 0 to 23 are skipped, so such tasks appear neither in
                        // the grid nor in visibleItems.
                        if (position < 0 || position > 23) {
                            continue;
                        }
                        // i counts skipped tasks too, so monster images follow reply order, not
                        // grid order.
                        item.setIndex(i % MonsterArray.length);
                        phaseItems.set(position, item);
                        visibleItems.add(item);
                        if (item.isIs_current()) {
                            hasCurrentItem = true;
                            // First reply: the flagged task becomes current; later: same task id
                            // means fresher data, otherwise refreshPass marks the old selection
                            // for updating.
                            if (loadedPageCount == 1) {
                                currentItem = item;
                                currentIndex = visibleItems.size() - 1;
                            } else if (currentItem.getTask_id() == item.getTask_id()) {
                                // 任务id相同，换成最新的数据
                                currentItem = item;
                                currentIndex = visibleItems.size() - 1;
                            } else {
                                // 上一页的currentItem更新
                                refreshPass = true;
                            }
                        }
                    }
                    // currentIndex counts visible items, so the new state is read once they are
                    // all in.
                    if (refreshPass && currentIndex < visibleItems.size()) {
                        // E.g. selection at index 2 on the previous reply: the task now at visible
                        // index 2 supplies its passed flag.
                        currentItem.setIs_pass(visibleItems.get(currentIndex).isIs_pass());
                    }
                }

                // 1. 之前有选中的，
                if (null != currentItem) {
                    setCurrentUI(currentItem, false);
                }

                // 2. 之前没有选中的，且接口返回有可见列表的, currentItem可能不在第一个
                if (!hasCurrentItem && visibleItems.size() > 0) {
                    if (null == currentItem) {
                        currentItem = visibleItems.get(0);
                        currentIndex = 0;
                    } else {
                        // 当前使用的任务已经完成
                        currentItem.setIs_pass(true);
                    }
                    setCurrentUI(currentItem, false);
                }
                // Redraws the grid after phaseItems was filled in place.
                courseAdapter.notifyDataSetChanged();
            }
        }
        // Each config with code "study-route-plan" sets the rank entry's visibility, so the last
        // match wins; with no match the visibility stays as it was.
        @Override
        public void respMapRankConfig(boolean success, ApiResponse<MapConfig> data) {
            // 此接口仅控制排行入口的显示，失败时不提示
            if (!success || (null == data)) {
                return;
            }

            MapConfig conf = data.data;
            if (null == conf || null == conf.getConfigs()) {
                return;
            }
            for (int i = 0; i < conf.getConfigs().size(); i++) {
                if (conf.getConfigs().get(i).getCode().equals("study-route-plan")) {
                    if (conf.getConfigs().get(i).isDisplay_status()) {
                        rankEntry.setVisibility(View.VISIBLE);
                    } else {
                        rankEntry.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Starts for a result only when the context is a BaseActivity, so the revoked dialog's result
     * code can reach it; other contexts start the screen without a result.
     */
    public static void launch(Context context, String phaseId, String title, int reqCode) {
        Intent intent = new Intent(context, MapCourseDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", phaseId);
        bundle.putString("title", title);
        intent.putExtra("bundle", bundle);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, reqCode);
        } else {
            context.startActivity(intent);
        }
    }
}
