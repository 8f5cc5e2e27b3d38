/*
 * Shows one learning route as a chain of phase nodes drawn over a background image, with the
 * user's ranking header above it. onCreate reads the route id from the launch bundle, registers
 * callback with appRuntime, builds the views, starts the countdown thread and calls initData,
 * which requests the route detail and the rank config. The responses arrive in callback, which
 * refills courseList in place; the adapter and the timer thread share that list. Tapping a phase
 * runs lock and reminder checks before opening its course or skill matrix screen for a result, and
 * coming back reloads the data so a newly passed phase can show the finish dialog.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RouteListAdapter;
import app.course.study.ImageLoader;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.LearnPhase;
import com.jalvidor.base.common.entity.RouteEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MapConfig;
import com.jalvidor.base.view.layoutmanager.PathPointLayoutManager;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.ArrayList;

import app.runtime.ApiResponse;

import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;
import app.helper.StatisticsReporter;

public class LearningMapRouteListNewActivity extends TitlebarActivity {

    private EmptyEmbeddedContainer emptyContainer;
    private ImageView ivBackground;
    private SimpleDraweeView headImage;
    private ImageView crownImage;
    private ImageView routerImage;
    private TextView nameText;
    private TextView rankText;
    private RecyclerView recyclerView;
    private RouteListAdapter adapter;
    private View topBlank;
    private ConstraintLayout rankLayout;
    private NestedScrollView scrollView;

    /**
     * Lays the rows out along the drawn path; its offset and scale are set once routerImage has
     * been measured in initView.
     */
    private PathPointLayoutManager layoutManager;
    /**
     * Time in milliseconds of the last item click that was accepted, used by the one-second click
     * guard.
     */
    private long lastClickTime;

    /**
     * Id of the last tapped phase, looked up again in the reloaded items to decide whether to show
     * the finish dialog.
     */
    public String courseID;
    /**
     * True when the tapped phase was not "pass" at tap time, so the finish dialog appears only for
     * a phase that became passed while its screen was open.
     */
    public boolean showDialog;
    /**
     * 路线图背景图
     */
    public String map_url;

    /**
     * Passed to the phase screens this activity launches; onActivityResult reloads the route when
     * a result comes back with this code.
     */
    private int requestCode = 7890;
    /**
     * Loop flag of timerThread; onDestroy clears it so the ticker stops.
     */
    private Boolean running = true;
    /**
     * Route id taken from the launch bundle; initData parses it as a long and the ranking clicks
     * parse it as an int.
     */
    private String routeId = "";
    /**
     * Keeps the no-ranking toast to at most one per activity instance, although the route may be
     * reloaded many times.
     */
    private boolean firstTipPending = true;
    /**
     * 课程节点数据
     */
    private ArrayList<LearnPhase> courseList = new ArrayList<>();
    private RouteEn routeInfo; //路线数据

    /**
     * Records whether the last opened phase went to the skill matrix screen; showFinishDialog uses
     * it to pick its wording.
     */
    boolean skillMatrixMode = false;

    /**
     * Nests the id in a Bundle under the extra "bundle"; onCreate reads it back with
     * getBundleExtra("bundle"), so this screen expects to be started through this method.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, LearningMapRouteListNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code from LearningMapRouteListActivity closes this screen as well, and it is
        // checked first, so it wins whatever the request code.
        if (resultCode == LearningMapRouteListActivity.RESULT_CODE) {
            finish();
            return;
        }
        if (requestCode == this.requestCode) {
            initData();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFill();
        setContentView(R.layout.activity_learning_map_route_list_new);
        setTitle(R.string.text_learn_map);
        rightIcon.setImageResource(R.drawable.ic_map_introduce);
        rightIcon.setVisibility(View.VISIBLE);
        routeId = getIntent().getBundleExtra("bundle").getString("id");
        PreferUtil.initPref(this);
        // The background URL cached in preferences under "map_url"; an empty value leaves the
        // layout's own background in place.
        map_url = PreferUtil.getIns().getString("map_url", "");
        // Registered before initData so the responses to its requests reach callback.
        appRuntime.registerObserver(callback);
        initView();
        initData();
        StatisticsReporter.sendMaidianLog(6, "学习地图", 5, "", "");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing running ends the ticker loop; the interrupt wakes it from its one-second sleep,
        // after which it makes at most one more pass before it exits.
        running = false;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        timerThread.interrupt();
        timerThread = null;
        // Unregistering stops responses from reaching this destroyed screen's views.
        appRuntime.unregisterObserver(callback);
        super.onDestroy();
    }

    /**
     * Sets running back to true and requests the route detail and the rank config; an empty
     * routeId requests nothing. The results come back in respLearningMapRouteList and
     * respMapRankConfig.
     */
    private void initData() {
        running = true;
        if (TextUtils.isEmpty(routeId)) {
            return;
        }
        long id = Long.parseLong(routeId);
        RemoteDataManager rdManager = (RemoteDataManager) appRuntime.getManager(3);
        rdManager.loadStudyRouteDetail(id);
        rdManager.loadStudyRouteConfig();
    }

    private void initView() {
        // A Thread can be started only once, so initView must run only once per activity instance.
        timerThread.start();
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        ivBackground = (ImageView) this.findViewById(R.id.iv_bg);
        headImage = (SimpleDraweeView) this.findViewById(R.id.iv_head_circle);
        crownImage = (ImageView) this.findViewById(R.id.iv_crown);
        routerImage = (ImageView) this.findViewById(R.id.iv_router);
        nameText = (TextView) this.findViewById(R.id.tv_name);
        rankText = (TextView) this.findViewById(R.id.tv_rank);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        topBlank = findViewById(R.id.top_blank);
        rankLayout = findViewById(R.id.layout_rank);
        scrollView = findViewById(R.id.scroll_view);
        if (!TextUtils.isEmpty(map_url)) {
            ImageLoader.loadInto(this, map_url, ivBackground, R.drawable.img_bg_1);
        }
        // Retry from the empty state reissues both requests.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                initData();
            }
        });
        // The name, rank, crown and avatar views all open the ranking list for this route.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapRankingListActivity.launcher(currentActivity, Integer.parseInt(routeId));
            }
        });
        rankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapRankingListActivity.launcher(currentActivity, Integer.parseInt(routeId));
            }
        });
        crownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapRankingListActivity.launcher(currentActivity, Integer.parseInt(routeId));
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapRankingListActivity.launcher(currentActivity, Integer.parseInt(routeId));
            }
        });

        // Once the content has scrolled more than 10 pixels, the rank header gets a title
        // background at 80% alpha; back near the top, its background is transparent again.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 10) {
                    rankLayout.setBackground(getResources().getDrawable(R.drawable.bg_title_layout));
                    rankLayout.setAlpha(0.8f);
                } else {
                    rankLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        layoutManager = new PathPointLayoutManager();
        // The adapter holds this same list instance, so callback can refill it in place and call
        // notifyDataSetChanged.
        adapter = new RouteListAdapter(courseList);

        adapter.setOnItemClickListener(new RouteListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks within a second of the last accepted one are dropped, e.g. clicks at
                // 5000, 5600 and 6100 ms: 5600 is dropped, and 6100 is accepted because it is
                // compared with 5000.
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastClickTime < 1000) { //一秒内的重复点击不处理
                    return;
                } else {
                    lastClickTime = nowTime;
                }

                LearnPhase e = courseList.get(position);
                courseID = e.getId();
                showDialog = !"pass".equals(e.getState());
                boolean flag = true;
                // flag stays true only when reminder_time is zero or negative, which means the
                // countdown is no longer running ahead.
                if (e.getReminder_time() > 0) {
                    flag = false;
                }
                if (e.isHas_lock()) {
                    ToastUtil.showToast(currentActivity, getResources().getString(R.string.study_map_learn_lock));
                } else {
                    // routeInfo is set before any items are added to courseList, so a row can only
                    // be tapped after it exists.
                    if (routeInfo.isHas_reminder()) {
                        if (e.getState().equals("pass")) {
                            openCourse(view, e);
                        } else if (e.isShow_reminder_time() || e.getReminder_time() < 0) {
                            // && binds tighter than ||, so "invalid" status alone gives the tip,
                            // and so does force_complete with flag; e.g. force_complete with
                            // reminder_time 0 gives the tip, but with reminder_time 30 the course
                            // opens.
                            if (e.getValid_status().equals("invalid") || !TextUtils.isEmpty(e.getComplete_way()) && e.getComplete_way().equals("force_complete") && flag) {
                                ToastUtil.showToast(currentActivity, getResources().getString(R.string.study_route_detail_count_down_valid_status_tips));
                                // The server confirmation is sent only while valid_click is false,
                                // and then the route is reloaded.
                                if (!e.isValid_click()) {
                                    RemoteDataManager rdManager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
                                    rdManager.confirmPlanInvalid(Long.parseLong(e.getId()));
                                    initData();
                                }
                            } else {
                                openCourse(view, e);
                            }
                        } else {
                            openCourse(view, e);
                        }
                    } else {
                        openCourse(view, e);
                    }
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //初始化 RecyclerView布局
        routerImage.post(new Runnable() {
            @Override
            public void run() {
                float ratio = routerImage.getWidth() / 579f;
                int originX = routerImage.getLeft();
                int originY = routerImage.getTop() - topBlank.getBottom();
                layoutManager.setOffsetAndScale(originX, originY, ratio);
            }
        });

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRouteIntro();
            }
        });

    }

    /**
     * When the row's title is cut off on its first line, a dialog shows the full name and opens
     * the phase from its confirm button; otherwise the phase opens at once. The skill matrix
     * screen is used only when both the skill matrix id and name are non-empty, and both screens
     * are launched with requestCode, so coming back triggers initData.
     */
    private void openCourse(View view, final LearnPhase e) {
        TextView nameText = view.findViewById(R.id.tv_name);
        if (nameText.getLayout().getEllipsisCount(0) > 0) {
            MessageDialog.createWithMessageFlags(currentActivity, null, e.getName(), getString(R.string.map_phase_detail),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(final MessageDialog dialog, View view) {
                            if (TextUtils.isEmpty(e.getSkill_matrix_id()) || TextUtils.isEmpty(e.getSkill_matrix_name())) {
                                MapCourseDetailNewActivity.launch(currentActivity, e.getId(), e.getName(), requestCode, routeInfo.getRoute_name(),routeId);
                                skillMatrixMode = false;
                            } else {
                                SkillMatrixActivity.launch(currentActivity,e.getId(),e.getSkill_matrix_id(), e.getSkill_matrix_name(), requestCode,routeId);
                                skillMatrixMode = true;
                            }
                        }
                    }, getString(R.string.cancel), new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }, false, false).show();
        } else {
            if (TextUtils.isEmpty(e.getSkill_matrix_id()) || TextUtils.isEmpty(e.getSkill_matrix_name())) {
                MapCourseDetailNewActivity.launch(currentActivity, e.getId(), e.getName(), requestCode, routeInfo.getRoute_name(),routeId);
                skillMatrixMode = false;
            } else {
                SkillMatrixActivity.launch(currentActivity, e.getId(), e.getSkill_matrix_id(), e.getSkill_matrix_name(), requestCode,routeId);
                skillMatrixMode = true;
            }
        }
    }

    /**
     * Receives the responses to initData's requests; it was registered in onCreate and is
     * unregistered in onDestroy.
     */
    private ApiResponseRouter callback = new ApiResponseRouter() {

        @Override
        public void respLearningMapRouteList(boolean success, ApiResponse<RouteEn> resp) {
            if (success && resp != null) {
                RouteEn en = resp.data;
                if (en != null) {
                    // A revoked route shows the dialog and returns before the list or header is
                    // touched.
                    if (en.isRevoked()) {
                        showRevokedDialog();
                        return;
                    }
                    routeInfo = en;
                    updateTitle(routeInfo);
                    //如果没有排名
                    if (!en.isUser_first_exist() && en.isHasValue() && firstTipPending) {
                        firstTipPending = false;
                        ToastUtil.showToast(currentActivity, R.string.study_route_rank_none_tips);
                    }
                }
                if (en != null && en.items != null) {
                    // Holds the same lock as timerThread, so the ticker never walks a list that is
                    // half cleared and refilled.
                    synchronized (courseList) {
                        courseList.clear();
                        courseList.addAll(en.items);
                    }
                    adapter.notifyDataSetChanged();

                    // Without rank info the header and its spacer are hidden. respMapRankConfig
                    // also sets their visibility, so whichever response arrives last decides it.
                    if (en.getUser_rank_info() != null) {
                        if (!en.isUser_first_exist()) { //表示没有排名
                            headImage.setVisibility(View.INVISIBLE);
                            crownImage.setVisibility(View.INVISIBLE);
                        } else {
                            headImage.setVisibility(View.VISIBLE);
                            crownImage.setVisibility(View.VISIBLE);
                        }
                        nameText.setText(TextUtils.isEmpty(en.getUser_rank_info().getUser_name()) ? "" : en.getUser_rank_info().getUser_name());
                        if (TextUtils.isEmpty(en.getUser_rank_info().getRanking())) {
                            rankText.setText(currentActivity.getString(R.string.study_route_rank_none));
                        } else {
                            rankText.setText(currentActivity.getString(R.string.current_ranking, TextUtils.isEmpty(en.getUser_rank_info().getRanking()) ? "0" : en.getUser_rank_info().getRanking()));
                        }
                        headImage.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(en.getUser_photo_first())));
                    } else {
                        rankLayout.setVisibility(View.GONE);
                        topBlank.setVisibility(View.GONE);
                    }
                    setTitle(routeInfo.getRoute_name());
                    // E.g. tapping phase "12" while it is "learning" sets showDialog; if the
                    // reload lists phase "12" as "pass", the finish dialog opens for it.
                    if (!TextUtils.isEmpty(courseID)) {
                        if (showDialog) {
                            for (LearnPhase phase : en.items) {
                                if (phase.getId().equals(courseID)) {
                                    if ("pass".equals(phase.getState())) {
                                        showFinishDialog(currentActivity, phase.getName());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                //设置显示界面
                if (courseList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
            } else {
                // A failed or null response shows the retry style, whose retry calls initData.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }

        }

        @Override
        public void respMapRankConfig(boolean success, ApiResponse<MapConfig> resp) {
            // Looks for the config with code "study-route" and lets its display_status show or
            // hide the rank header; with no such entry the visibility stays as it was.
            if (success && resp != null) {
                MapConfig mapConfig = resp.data;
                String code = "";
                if (mapConfig.getConfigs() != null) {
                    for (int i = 0; i < mapConfig.getConfigs().size(); i++) {
                        code = mapConfig.getConfigs().get(i).getCode();
                        if (code.equals("study-route")) {
                            if (mapConfig.getConfigs().get(i).isDisplay_status()) {//学习路线排行榜要显示
                                rankLayout.setVisibility(View.VISIBLE);
                                topBlank.setVisibility(View.VISIBLE);
                            } else {//学习路线排行榜不显示
                                rankLayout.setVisibility(View.GONE);
                                topBlank.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Background ticker: once a second it decrements reminder_time on every phase with
     * show_reminder_time and pushes the new text to the matching row on the UI thread. It reads
     * courseList under its lock, which the response callback also holds while it clears and
     * refills it on the UI thread.
     */
    private Thread timerThread = new Thread() {
        @Override
        public void run() {
            while (running) {
                try {
                    // Sleeps first, so the first tick comes one second after the thread starts.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (courseList != null) synchronized (courseList) {
                    for (int g = 0; g < courseList.size(); ++g) {
                        final int position = g;
                        final LearnPhase phase = courseList.get(g);
                        // reminder_time counts in seconds (it is multiplied by 1000 for
                        // formatting), so each tick removes one second, e.g. 3 becomes 2 and is
                        // shown with the "left" label.
                        if (phase.isShow_reminder_time()) {
                            phase.setReminder_time(phase.getReminder_time() - 1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The child index is taken to be the same as the list
                                        // position; if that lookup yields null, the
                                        // NullPointerException is caught and only this update is
                                        // skipped.
                                        TextView tv_time = (TextView) recyclerView.getChildAt(position).findViewById(R.id.tv_time);
                                        // Math.abs keeps the overdue time positive: at -5 the text
                                        // reads as 5 seconds with the time_out label.
                                        String time = DateUtil.formatDayDuration(tv_time.getResources().getString(R.string.study_route_detail_count_down_day), Math.abs(phase.getReminder_time() * 1000));
                                        if (phase.getReminder_time() > 0)
                                            tv_time.setText(currentActivity.getResources().getString(R.string.left) + ":" + time);
                                        else {
                                            tv_time.setText(currentActivity.getResources().getString(R.string.time_out) + ":" + time);
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    }
                }
            }
        }
    };

    /**
     * An empty route name keeps the current title.
     */
    private void updateTitle(RouteEn en) {
        if (!TextUtils.isEmpty(en.getRoute_name())) {
            setTitle(en.getRoute_name());
        }
    }

    /**
     * Not cancelable, so only the confirm image closes it; skillMatrixMode picks the matrix or
     * course wording.
     */
    private void showFinishDialog(Context context, String courseTitle) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_route_map_finish, null);
        final MessageDialog dialog = new MessageDialog.Builder(context).setCustomView(dialogView)
                .setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_map))
                .build();
        dialog.setCancelable(false);
        TextView finishTtile = (TextView) dialog.findViewById(R.id.tv_finish_name);
        ImageView ivSure = (ImageView) dialog.findViewById(R.id.iv_sure);
        if(skillMatrixMode)
            finishTtile.setText(String.format(context.getString(R.string.congratulation_you_have_finish_matrix), courseTitle));
        else
            finishTtile.setText(String.format(context.getString(R.string.congratulation_you_have_finish), courseTitle));
        // Lets a long phase name scroll inside the fixed dialog text.
        finishTtile.setMovementMethod(new ScrollingMovementMethod());
        ivSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Before the first load routeInfo is null, so the layout's default text stays; the description
     * is given two ideographic spaces as a first-line indent.
     */
    private void showRouteIntro() {
        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_route_map_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView ivSure = (ImageView) dialog.findViewById(R.id.iv_sure);
        TextView tvIntro = (TextView) dialog.findViewById(R.id.tv_intro);
        if (routeInfo != null && !TextUtils.isEmpty(routeInfo.getRoute_description())) {
            tvIntro.setText("\u3000\u3000" + routeInfo.getRoute_description());
        }
        dialog.show();

        ivSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Reuses the finish layout with the revoked text; confirming also closes this activity, since
     * the route can no longer be shown.
     */
    private void showRevokedDialog() {
        View dialogView = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_route_map_finish, null);
        final MessageDialog dialog = new MessageDialog.Builder(currentActivity).setCustomView(dialogView)
                .setBackground(currentActivity.getResources().getDrawable(R.drawable.bg_dialog_map))
                .build();
        dialog.setCancelable(false);
        TextView finishTitle = (TextView) dialog.findViewById(R.id.tv_finish_name);
        ImageView ivSure = (ImageView) dialog.findViewById(R.id.iv_sure);
        finishTitle.setText(R.string.learning_map_has_been_revoked);
        ivSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

}
