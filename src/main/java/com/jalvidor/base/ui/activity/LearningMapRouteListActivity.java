/*
 * Shows one learning-map route as a list of phases, with a header for the user's rank and a button
 * that opens the route description. onCreate reads the route id, registers routeCallback with the
 * app runtime and calls initData, which requests the route detail and the rank display config.
 * Responses arrive in routeCallback: the route response refills routeItems in place, updates the
 * header and may show a finish or revoked dialog, while the config response shows or removes the
 * header. Tapping a phase opens its course detail unless lock, reminder or validity rules stop it.
 * onResume and some child results call initData again, so the list is refetched often.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.LearnPhase;
import com.jalvidor.base.common.entity.RouteEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MapConfig;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.RouteAdapter;

import java.util.ArrayList;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.ImageControllerUtil;

public class LearningMapRouteListActivity extends TitlebarActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Result code a child screen can return to close this screen too; onActivityResult finishes on
     * it whatever the request code.
     */
    public static final int RESULT_CODE = 4857;

    private TextView routeTitleView;
    private ImageView mapIntroIcon;

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    private RouteAdapter routeAdapter;
    private LinearLayout headerLayout;
    private SimpleDraweeView userAvatar;
    private TextView userNameView;
    private TextView rankView;

    /**
     * Numeric id of the route, taken from the launch bundle; initData parses it with
     * Long.parseLong and the header click with Integer.parseInt, so a non-numeric id throws there.
     */
    private String routeId = "";
    /**
     * Cleared after the first "no rank" toast, so that toast shows at most once for each instance
     * of this screen, however many times the data is refetched.
     */
    private boolean showRankTip = true;

    /**
     * List given to the adapter in initView; the route callback clears and refills it rather than
     * replacing it, so the adapter and the observer keep seeing the current items.
     */
    private ArrayList<LearnPhase> routeItems = new ArrayList<>();

    private DataSetObserver dataObserver;

    /**
     * Last route that was not revoked; read by the intro dialog and by phase clicks to check
     * has_reminder.
     */
    private RouteEn routeInfo;
    private RelativeLayout rankLayout;

    /**
     * 拉取数据回调
     */
    private ApiResponseRouter routeCallback = new ApiResponseRouter() {

        @Override
        public void respLearningMapRouteList(boolean isSuccess, ApiResponse<RouteEn> response) {
            // A failed or null response leaves routeItems untouched and only switches the empty
            // container out of its loading state.
            if (isSuccess && response != null) {
                RouteEn route = response.data;
                if (route != null) {
                    // A revoked route stops loading and returns before routeInfo or the list are
                    // updated; the dialog's confirm button closes this screen.
                    if (route.isRevoked()) {
                        // 学习路径被撤回
                        listView.stopLoadMore(true);
                        showRevokedDialog();
                        return;
                    }
                    routeInfo = route;
                    showRouteName(route);
                    // The toast needs both conditions: the route has values but the user has no
                    // first-place record.
                    if (!route.isUser_first_exist() && route.isHasValue()) {
                        if (showRankTip) {
                            showRankTip = false;
                            ToastUtil.showToast(currentActivity, R.string.study_route_rank_none_tips);
                        }
                    }
                }

                if (route != null && route.items != null) {
                    routeAdapter.setShowReminder(routeInfo.isHas_reminder());
                    if (route.getUser_rank_info() != null) {
                        // INVISIBLE rather than GONE keeps the space of the first-place block in
                        // the header.
                        if (!route.isUser_first_exist()) {
                            rankLayout.setVisibility(View.INVISIBLE);
                        } else {
                            rankLayout.setVisibility(View.VISIBLE);

                        }
                        userNameView.setText(TextUtils.isEmpty(route.getUser_rank_info().getUser_name()) ? "" : route.getUser_rank_info().getUser_name());
                        // An empty ranking shows the "no rank" text; otherwise the ranking is put
                        // into the current_ranking format string.
                        if (TextUtils.isEmpty(route.getUser_rank_info().getRanking())) {
                            rankView.setText(currentActivity.getString(R.string.study_route_rank_none));
                        } else {
                            rankView.setText(currentActivity.getString(R.string.current_ranking, TextUtils.isEmpty(route.getUser_rank_info().getRanking()) ? "0" : route.getUser_rank_info().getRanking()));
                        }
                        userAvatar.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(route.getUser_photo_first())));
                    }
                    routeItems.clear();
                    routeItems.addAll(route.items);
                    // The adapter's countdown is stopped before the new items are shown, which
                    // keeps it from running on stale data.
                    routeAdapter.stopCountdown();
                    routeAdapter.notifyDataSetChanged();
                    // The finish dialog only shows when the adapter holds a non-empty label and is
                    // locked; it is shown for the first item whose id matches that label and whose
                    // course count is complete and above zero, e.g. 5 of 5 shows it, while 0 of 0
                    // or 4 of 5 do not.
                    if (!TextUtils.isEmpty(routeAdapter.label) && routeAdapter.locked) {
                        for (int i = 0; i < route.items.size(); i++) {
                            LearnPhase model = route.items.get(i);
                            if (model.getId().equals(routeAdapter.label) && model.getCourse_finished_num() == model.getCourse_total_num() && model.getCourse_finished_num() > 0) {
                                showFinishDialog(currentActivity, model.getName());
                                break;
                            }
                        }
                    }
                }
                if (routeItems.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                listView.stopLoadMore(true);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }
        }

        @Override
        public void respMapRankConfig(boolean isSuccess, ApiResponse<MapConfig> response) {
            // Looks for the config with code "study-route"; if its display status is true the
            // header is shown, otherwise it is removed from the list, and the header's views still
            // receive later rank data.
            if (isSuccess && response != null) {
                MapConfig baseRes = response.data;
                // response.data may be null, so it is checked like the route response.
                if (baseRes != null && baseRes.getConfigs() != null) {
                    for (int i = 0; i < baseRes.getConfigs().size(); i++) {
                        if (baseRes.getConfigs().get(i).getCode().equals("study-route")) {
                            if (baseRes.getConfigs().get(i).isDisplay_status()) {
                                //显示排名
                                headerLayout.setVisibility(View.VISIBLE);
                            } else {
                                //不显示排名
                                listView.removeHeaderView(headerLayout);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * An empty route name keeps whatever title the view already shows.
     */
    private void showRouteName(RouteEn model) {
        if (!TextUtils.isEmpty(model.getRoute_name())) {
            routeTitleView.setText(model.getRoute_name());
        }
    }

    /**
     * Not cancelable, so only the confirm button closes it; the scrolling movement method lets a
     * long route name scroll inside the text view.
     */
    private void showFinishDialog(Context context, String routeName) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_route_map_finish, null);
        MessageDialog mFinishDialog = new MessageDialog.Builder(context).setCustomView(customView)
                .setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_map)).show();
        mFinishDialog.setCancelable(false);
        TextView tvName = (TextView) mFinishDialog.findViewById(R.id.tv_finish_name);
        ImageView ivSure = (ImageView) mFinishDialog.findViewById(R.id.iv_sure);
        tvName.setText(String.format(context.getString(R.string.congratulation_you_have_finish), routeName));
        tvName.setMovementMethod(new ScrollingMovementMethod());
        ivSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinishDialog.dismiss();
            }
        });

    }

    /**
     * Full-screen dialog closed by back, an outside touch or the confirm button; without routeInfo
     * or a description the intro text keeps its layout default.
     */
    private void showIntroDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_route_map_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView ivSure = (ImageView) dialog.findViewById(R.id.iv_sure);
        TextView intro = (TextView) dialog.findViewById(R.id.tv_intro);
        if (routeInfo != null && !TextUtils.isEmpty(routeInfo.getRoute_description())) {
            intro.setText(routeInfo.getRoute_description() + "");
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
     * Reuses the finish dialog layout with revoked text; it cannot be cancelled, and confirming
     * both dismisses it and finishes the activity.
     */
    private void showRevokedDialog() {
        View customView = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_route_map_finish, null);
        final MessageDialog revokedDialog = new MessageDialog.Builder(currentActivity).setCustomView(customView)
                .setBackground(currentActivity.getResources().getDrawable(R.drawable.bg_dialog_map)).show();
        revokedDialog.setCancelable(false);
        ((TextView) revokedDialog.findViewById(R.id.tv_finish_name)).setText(R.string.learning_map_has_been_revoked);
        ImageView sureBtn = (ImageView) revokedDialog.findViewById(R.id.iv_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revokedDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * An empty route id means no request is sent at all; otherwise the detail and the rank config
     * are both requested, and their replies reach routeCallback.
     */
    private void initData() {
        if (TextUtils.isEmpty(routeId)) {
            return;
        }
        long id = Long.parseLong(routeId);
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.loadStudyRouteDetail(id);
        manager.loadStudyRouteConfig();
    }

    private void initView() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // The retry button just reissues both requests.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

            @Override
            public void doRetry() {
                initData();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        // Pull-to-refresh and load-more are both turned off; the list loads only through initData.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        routeAdapter = new RouteAdapter(this, routeItems);
        // Each time the adapter reports a change while routeItems is empty, the container switches
        // to the no-data style.
        dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (emptyContainer != null) {
                    if (routeItems.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                }
            }
        };
        routeAdapter.registerDataSetObserver(dataObserver);
        headerLayout = (LinearLayout) LayoutInflater.from(currentActivity).inflate(R.layout.header_learning_map_route, null);
        // The header is added before setAdapter, and it stays removable later when the config says
        // not to show rank.
        listView.addHeaderView(headerLayout);
        userAvatar = (SimpleDraweeView) headerLayout.findViewById(R.id.civ_user);
        userNameView = (TextView) headerLayout.findViewById(R.id.tv_name);
        rankView = (TextView) headerLayout.findViewById(R.id.tv_rank);
        rankLayout = (RelativeLayout) headerLayout.findViewById(R.id.re_first);
        listView.setAdapter(routeAdapter);
        // Loading style is shown until a route response or observer change replaces it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        routeTitleView = (TextView) findViewById(R.id.tv_route_title);
        mapIntroIcon = (ImageView) findViewById(R.id.iv_map_intro);
        mapIntroIcon.setOnClickListener(this);
        routeAdapter.setClickListener(new RouteAdapter.OnRouteClickListener() {
            @Override
            public void onRouteClick(LearnPhase learnPhase) {
                // Locked phases only show a toast.
                if (learnPhase.isHas_lock()) {
                    ToastUtil.showToast(currentActivity, getResources().getString(R.string.study_map_learn_lock));
                } else {
                    // With reminders on, a passed phase or one with a non-negative reminder time
                    // that is not shown opens directly; an invalid phase, or a force-complete
                    // phase once the adapter reports expiry, shows a toast instead.
                    if (routeInfo.isHas_reminder()) {
                        if (learnPhase.getState().equals("pass")) {
                            MapCourseDetailActivity.launch(currentActivity, learnPhase.getId(), learnPhase.getName(), 7890);
                        } else if (!learnPhase.isShow_reminder_time() && learnPhase.getReminder_time() >= 0) {
                            MapCourseDetailActivity.launch(currentActivity, learnPhase.getId(), learnPhase.getName(), 7890);
                        } else {
                            if (learnPhase.getValid_status().equals("invalid") || (!TextUtils.isEmpty(learnPhase.getComplete_way()) && learnPhase.getComplete_way().equals("force_complete") && routeAdapter.isExpired())) {
                                ToastUtil.showToast(currentActivity, getResources().getString(R.string.study_route_detail_count_down_valid_status_tips));
                                // The server is told once about the invalid plan, guarded by
                                // valid_click, and the route is refetched so the new state shows
                                // up.
                                if (!learnPhase.isValid_click()) {
                                    // invalid 状态
                                    RemoteDataManager manager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
                                    manager.confirmPlanInvalid(Long.parseLong(learnPhase.getId()));
                                    initData();
                                }
                            } else {
                                MapCourseDetailActivity.launch(currentActivity, learnPhase.getId(), learnPhase.getName(), 7890);
                            }
                        }
                    } else {
                        learnPhase.getId();
                        MapCourseDetailActivity.launch(currentActivity, learnPhase.getId(), learnPhase.getName(), 7890);
                    }
                }
            }
        });
        headerLayout.findViewById(R.id.ll_header_map_route).setOnClickListener(this);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start it from a context that is not an activity; the id
     * is nested in a bundle under "bundle", the key onCreate reads back.
     */
    public static void launch(Context context, String routeId) {
        Intent intent = new Intent(context, LearningMapRouteListActivity.class);
        Bundle b = new Bundle();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        b.putString("id", routeId);
        intent.putExtra("bundle", b);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE takes priority: the screen closes and no refetch happens.
        if (resultCode == RESULT_CODE) {
            finish();
            return;
        }
        // Only results for the adapter's route request code trigger a refetch.
        if (requestCode == routeAdapter.routeCode) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The intro icon opens the description dialog; the header row opens the ranking list for
        // this route.
        if (id == R.id.iv_map_intro) {
            showIntroDialog();
        } else if (id == R.id.ll_header_map_route) {
            MapRankingListActivity.launcher(currentActivity, Integer.parseInt(routeId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_map_route_list);
        setTitle(R.string.text_learn_map);
        // The intent must carry the "bundle" extra, as launch adds it; without it getBundleExtra
        // returns null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        routeId = bundle.getString("id");
        // The observer is registered before initData so the replies to the first requests reach
        // routeCallback.
        appRuntime.registerObserver(routeCallback);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed and the countdown stopped so the adapter stops calling into this
        // finished screen.
        if (dataObserver != null) {
            routeAdapter.unregisterDataSetObserver(dataObserver);
        }
        appRuntime.unregisterObserver(routeCallback);
        routeAdapter.stopCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown is stopped while the screen is not in the foreground; onResume refetches,
        // and the route callback stops it again before it refreshes the list.
        if (routeAdapter != null) {
            routeAdapter.stopCountdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, which also runs after onCreate on first start, so the first
        // open sends each request twice.
        initData();
    }


    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }
}
