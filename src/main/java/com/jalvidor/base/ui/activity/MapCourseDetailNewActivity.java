/*
 * Shows one phase of a study route map as a grid of tasks with a ranking header, and reloads it
 * from the server each time the activity resumes. onCreate reads the course id, title and route
 * name from the launch bundle, registers responseCallback and wires up the views. onResume calls
 * initData, which requests the phase detail and the route config, and the two callback methods
 * then rebuild taskItems, the rank header and the rank bar's visibility. The phase handler tracks
 * the current task across reloads through currentItem, currentIndex and loadCount. Tapping a task
 * opens a screen chosen by its task type, and a revoked phase ends the activity with a result
 * code.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.RankListEn;
import com.jalvidor.base.common.entity.TaskGridItem;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.entity.MapConfig;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;

import app.adapter.CourseDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.ImageControllerUtil;

import app.course.study.ImageLoader;

public class MapCourseDetailNewActivity extends TitlebarActivity {

    private TextView nameText;
    private TextView rankText;
    private ImageView closeButton;
    private ImageView bgImage;
    private ImageView crownImage;
    private SimpleDraweeView headImage;
    private NestedScrollView scrollView;
    private ConstraintLayout rankLayout;
    private View topBlank;
    private CourseDetailAdapter adapter;
    private RecyclerView recyclerView;
    private String routeName;
    private String phaseName;
    private String phaseId;
    /**
     * Time of the last accepted task tap, used to drop taps that come within one second of it;
     * starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Drawables indexed by each item's index, which the phase handler sets to the item's position
     * in the response modulo this array's length.
     */
    public int[] MonsterArray = {
            R.drawable.map_monster_big_one, R.drawable.map_monster_big_two,
            R.drawable.map_monster_big_three, R.drawable.map_monster_big_four,
            R.drawable.map_monster_big_five, R.drawable.map_monster_big_six,
            R.drawable.map_monster_big_seven, R.drawable.map_monster_big_eight
    };
    private ArrayList<TaskGridItem> taskItems = new ArrayList<>();
    private TaskGridItem currentItem;//当前位置
    /**
     * While true, a phase response is dropped after the revoked check, so the list and header keep
     * their current content.
     */
    private boolean suppressUpdates;

    private String courseId;
    private String title;
    /**
     * Phase image address read from preferences in onCreate; when it is empty, initView loads
     * nothing into bgImage.
     */
    private String backgroundUrl;
    private int loadCount = 0;//加载次数
    private int currentIndex; //当前节点index
    /**
     * Makes the no-rank toast appear at most once per activity instance, however often the phase
     * detail reloads.
     */
    private boolean firstTipPending = true;;
    /**
     * Set for each non-empty item list; true only if some item in range is flagged as current.
     */
    private boolean hasCurrentItem;

    private void openRankingList() {
        MapCourseRankingListActivity.launcher(currentActivity, courseId);
    }

    private void initData() {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        // courseId must hold a decimal number here, because Long.parseLong throws on any other
        // text.
        long id = Long.parseLong(courseId);
        showProgress();
        // The progress shown here is dismissed by respLearningMapPhaseDetail, whether or not the
        // request succeeded.
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.loadStudyPhaseDetail(id);
        manager.loadStudyRouteConfig();

    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MapCourseDetailNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Packs the arguments into a nested "bundle" extra, which onCreate reads; routeId is stored
     * but nothing here reads it back.
     */
    public static void launch(Context context,String id,String title,int requestCode,String routeName, String routeId) {
        Intent intent = new Intent(context, MapCourseDetailNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        bundle.putString("title",title);
        bundle.putString("routeName",routeName);
        bundle.putString("routeId", routeId);
        intent.putExtra("bundle",bundle);
        // The request code only matters when the context is a BaseActivity; any other context
        // starts the screen with no result, so the revoked result code never reaches it.
        if(context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent,requestCode);
        } else {
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFill();
        setContentView(R.layout.activity_map_course_detail_new);
        // Expects the "bundle" extra written by launch(Context, String, ...); the no-argument
        // launch sets none, so an empty bundle stands in and courseId stays null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        courseId = bundle.getString("id");
        title = bundle.getString("title","");
        this.routeName=bundle.getString("routeName");
        bundle.getString("routeId");
        PreferUtil.initPref(this);
        backgroundUrl = PreferUtil.getIns().getString("phase_url","");
        setTitle(title);
        // Paired with unregisterObserver in onDestroy, so responses stop reaching this activity
        // once it is destroyed.
        appRuntime.registerObserver(this.responseCallback);
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler);
        nameText = (TextView) findViewById(R.id.tv_name);
        rankText = (TextView) findViewById(R.id.tv_rank);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        headImage = (SimpleDraweeView) findViewById(R.id.iv_head_circle);
        crownImage = (ImageView) findViewById(R.id.iv_crown);
        scrollView = findViewById(R.id.scroll_view);
        rankLayout = findViewById(R.id.layout_rank);
        topBlank = findViewById(R.id.top_blank);
        // The adapter gets the same taskItems list that the phase handler clears and refills
        // before calling notifyDataSetChanged.
        adapter = new CourseDetailAdapter(taskItems);
        adapter.setOnItemClickListener(new CourseDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                long currentTime = System.currentTimeMillis();
                // Debounce: with an accepted tap at 5000 ms, a tap at 5600 is ignored and
                // lastClickTime stays 5000, so the next tap at 6100 (1100 ms later) is accepted.
                if (currentTime - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = currentTime;
                
                TaskGridItem item = taskItems.get(position);
                // A locked task shows a toast and opens nothing.
                if (item.isHas_lock()) {
                    ToastUtil.showToast(currentActivity, getResources().getString(R.string.study_map_learn_lock));
                    return;
                }
                String taskType = item.getTask_type(); 
                // Task types are compared without case, and a type that matches none of the five
                // branches does nothing.
                if (TaskGridItem.TaskType.COURSE.getValue().equalsIgnoreCase(taskType)) {
                    CourseDetailActivity.launch(MapCourseDetailNewActivity.this.currentActivity, Long.parseLong(MapCourseDetailNewActivity.this.courseId), item.getTask_id());
                } else if (TaskGridItem.TaskType.EXAM.getValue().equalsIgnoreCase(taskType)) {
                    ExamDetailActivity.launch(MapCourseDetailNewActivity.this.currentActivity, item.getTask_id() + "", item.getTask_name(), "", Long.parseLong(MapCourseDetailNewActivity.this.courseId), title);
                } else if (TaskGridItem.TaskType.SOLUTION.getValue().equalsIgnoreCase(taskType)) {
                    SolutionCourseDetailActivity.launcher(MapCourseDetailNewActivity.this.currentActivity, MapCourseDetailNewActivity.this.courseId, item.getTask_id() + "");
                } else if (TaskGridItem.TaskType.ASSESS.getValue().equalsIgnoreCase(taskType)) {
                    TutorAccessmentActivity.launch(MapCourseDetailNewActivity.this.currentActivity, false, taskItems.get(position).getTask_id() + "", courseId, "");
                } else if (TaskGridItem.TaskType.SURVEY.getValue().equalsIgnoreCase(taskType)) {
                    // phaseId and phaseName are only set after a phase response, so a survey
                    // tapped before that passes null values.
                    Survey2WebActivity.launch(MapCourseDetailNewActivity.this.currentActivity, item.getTask_id() + "", "studyRoute", routeName + "-" + phaseName, phaseId, phaseId);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        rankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRankingList();
            }
        });
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRankingList();
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRankingList();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // The second scroll argument is the new vertical offset; beyond 10 px the rank bar
                // gets a background drawn at 0.8 alpha, and back near the top its background turns
                // transparent.
                if (i1 > 10) {
                    rankLayout.setBackground(MapCourseDetailNewActivity.this.getResources().getDrawable(R.drawable.bg_title_layout));
                    rankLayout.setAlpha(0.8f);
                } else {
                    rankLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        // With no stored phase image, bgImage keeps whatever the layout gives it.
        if(!TextUtils.isEmpty(backgroundUrl)){
            ImageLoader.loadInto(this,backgroundUrl,bgImage,R.drawable.img_bg_3);
        }
    }

    private void updateUserHeader(RankListEn rankListEn){
        // If a first-place user exists, the crown shows and the avatar becomes the first-place
        // photo; otherwise the crown is hidden and the user's own photo is used, but only when
        // rank info is present.
        if (rankListEn.isUser_first_exist()) {
            crownImage.setVisibility(View.VISIBLE);
            headImage.setImageURI(Uri.parse(ImageControllerUtil.getFullUrl(rankListEn.getUser_photo_first())));
        } else {
            crownImage.setVisibility(View.GONE);
            if (rankListEn.getUser_rank_info() != null) {
                headImage.setImageURI(Uri.parse(ImageControllerUtil.getFullUrl(rankListEn.getUser_rank_info().getUser_photo())));
            }
        }
    }

    private void showRevokedDialog(){
        View customView = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_route_map_finish, null);
        final MessageDialog dialog = new MessageDialog.Builder(currentActivity)
                .setCustomView(customView)
                .setBackground(currentActivity.getResources().getDrawable(R.drawable.bg_dialog_map))
                .show();
        // The dialog cannot be cancelled, so the confirm icon is the only way out, and it always
        // returns LearningMapRouteListActivity.RESULT_CODE to the caller and closes this screen.
        dialog.setCancelable(false);
        TextView finishName = dialog.findViewById(R.id.tv_finish_name);
        finishName.setText(R.string.learning_map_has_been_revoked);
        ImageView iconSure = dialog.findViewById(R.id.iv_sure);
        iconSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MapCourseDetailNewActivity.this.setResult(LearningMapRouteListActivity.RESULT_CODE);
                MapCourseDetailNewActivity.this.finish();
            }
        });
    }

    public void setCurrentUI(TaskGridItem current, boolean isNeedScroller){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(this.responseCallback);
    }


    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private ApiResponseRouter responseCallback = new ApiResponseRouter() {

        @Override
        public void respMapRankConfig(boolean isSuccess, ApiResponse<MapConfig> resp) {
            if (!isSuccess) {
                return;
            }
            if (resp == null) {
                return;
            }
            MapConfig data = resp.data;
            if (data == null || data.getConfigs() == null) {
                return;
            }
            List<MapConfig.ConfigItem> list = data.getConfigs();
            // Only entries with the "study-route-plan" code change the layout; if several match,
            // the last one decides. Hiding also removes topBlank, but showing does not bring it
            // back.
            for (int i = 0; i < list.size(); i++) {
                MapConfig.ConfigItem item = data.getConfigs().get(i);
                // 学习路径配置
                if (item.getCode().equals("study-route-plan")) {
                    if (item.isDisplay_status()) {
                        rankLayout.setVisibility(View.VISIBLE);
                    } else {
                        rankLayout.setVisibility(View.GONE);
                        topBlank.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void respLearningMapPhaseDetail(boolean isSuccess,ApiResponse<RankListEn> resp) {
            // Dismissed before any early return, so the spinner from initData goes away even on
            // failure.
            dismissProgress();
            if (!isSuccess) {
                return;
            }

            if (resp.data != null) {
                RankListEn en = resp.data;

                // A revoked phase shows the dialog and skips all further updates, even when
                // suppressUpdates is false.
                if (en.isRevoked()) {
                    showRevokedDialog();
                    return;
                }
                if (suppressUpdates) {
                    return;
                }
                phaseId = String.valueOf(en.getId());    //传递到问卷
                phaseName = en.getName();
                updateUserHeader(en);
                if (!en.isUser_first_exist() && en.isHasValue()) {
                    if (firstTipPending) {
                        firstTipPending = false;
                        ToastUtil.showToast(currentActivity, R.string.study_route_rank_none_tips);
                    }
                }

                // An empty or missing item list leaves taskItems and the current-item state from
                // the previous load as they were.
                if (en.items != null && en.items.size() > 0) {
                    hasCurrentItem = false;
                    loadCount++;
                    taskItems.clear();
                    for (int i = 0; i < en.items.size(); i++) {
                        TaskGridItem item = en.items.get(i);
                        int position = item.getPosition();
                        // Items outside positions 0 to 23 are left out of the grid, but i still
                        // counts them, so currentIndex indexes en.items and not taskItems.
                        if (position < 0 || position > 23) {
                            continue;
                        }
                        item.setIndex(i % MonsterArray.length);
                        taskItems.add(item);
                        if(item.isIs_current()) {
                            hasCurrentItem = true;
                            // On the first load the flagged item becomes current. Later loads keep
                            // tracking the same task: if the flagged item has the same task_id,
                            // the fresh copy replaces currentItem.
                            if(loadCount == 1){
                                currentItem = item;
                                currentIndex = i;
                            }else{
                                if (currentItem.getTask_id() == item.getTask_id()){
                                    currentItem = item;
                                    currentIndex = i;
                                }else{
                                    // Otherwise the old currentItem stays and takes its pass state
                                    // from the new response's item at the old index. Example: the
                                    // first load flags task 50 at index 4; a reload flags task 51,
                                    // so currentItem stays task 50 with is_pass copied from
                                    // en.items.get(4).
                                    TaskGridItem currentItem2 = en.items.get(currentIndex);
                                    currentItem.setIs_pass(currentItem2.isIs_pass());
                                }
                            }
                        }
                    }
                }
                if (en.getUser_rank_info() != null) {
                    // With rank info present, the crown is hidden when no first place exists, and
                    // the rank bar is made visible when one does.
                    if (!en.isUser_first_exist()) {      //判断是否拥有排名，没有则隐藏王冠
                        crownImage.setVisibility(View.INVISIBLE);
                    } else {
                        rankLayout.setVisibility(View.VISIBLE);
                    }
                    nameText.setText(TextUtils.isEmpty(en.getUser_rank_info().getUser_name())?"":en.getUser_rank_info().getUser_name());
                    // An empty ranking shows the no-rank text; otherwise the ranking fills the
                    // current_ranking format string.
                    if (TextUtils.isEmpty(en.getUser_rank_info().getRanking())) {
                        rankText.setText(currentActivity.getString(R.string.study_route_rank_none));
                    } else {
                        rankText.setText(currentActivity.getString(R.string.current_ranking, TextUtils.isEmpty(en.getUser_rank_info().getRanking()) ? "0" : en.getUser_rank_info().getRanking()));
                    }
                    // Overrides the avatar that updateUserHeader just set: the first-place photo
                    // wins whenever it is non-empty, otherwise the user's own photo is used.
                    if (!TextUtils.isEmpty(en.getUser_photo_first())) { //第一名头像
                        headImage.setImageURI(Uri.parse(ImageControllerUtil.getFullUrl(en.getUser_photo_first())));
                    } else {
                        headImage.setImageURI(Uri.parse(ImageControllerUtil.getFullUrl(en.getUser_rank_info().getUser_photo())));
                    }
                } else { //user_rank_info 为null时，显示个人姓名
                    // Without rank info, the header falls back to the signed-in person's name,
                    // with no rank and no crown.
                    nameText.setText(UserInfo2.getInstance(currentActivity).person_name);
                    rankText.setText(currentActivity.getString(R.string.study_route_rank_none));
                    crownImage.setVisibility(View.GONE);
                }

                if (currentItem != null) {
                    setCurrentUI(currentItem, false);
                }
                // When no loaded item is flagged current, the first item becomes current if none
                // was tracked yet. Otherwise the tracked item is marked passed, for example when
                // the last current task has been finished since the previous load.
                if (!hasCurrentItem && taskItems.size() > 0) {
                    if (currentItem == null) {
                        currentItem = taskItems.get(0);
                        currentIndex = 0;
                    } else {
                        currentItem.setIs_pass(true);
                    }
                    setCurrentUI(currentItem, false);
                }
                // Called after every non-revoked, non-suppressed response, even when the item list
                // was left unchanged.
                adapter.notifyDataSetChanged();
            }

        }

    };
}
