/*
 * Builds a home screen from fixed header widgets and a set of content cards whose order and
 * visibility come from a server config reply. Each card is inflated into its own view and stays
 * detached until respGetHomeConfigUi adds the chosen ones to moduleContainer in the order the
 * server lists them. Two response observers are registered in onCreate and removed in onDestroy,
 * and they forward each reply to its card. onResume and pull-to-refresh both go through
 * refreshAllModules, which sends every request at once. The flags set by the config reply
 * (hasHomeConfig, isStudyArrangePlan) decide which study card later refreshes reload.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helper.CloudAtlasLogger;
import app.runtime.ApiResponse;
import banner.BannerController;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.ApiResponseRouter;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.CommunityModule;
import com.jalvidor.base.common.entity.ClassificationRankEntity;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.LecturerListResponse;
import com.jalvidor.base.common.entity.RankSection;
import com.jalvidor.base.common.entity.UnreadMessagesEntity;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserRankEntry;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.activity.AiRobotActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.DailyStatus;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.ShowCompleteList;
import com.jalvidor.base.ui.entity.StudyPlanItem;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.base.ui.home.DailySignHolder;
import com.jalvidor.base.ui.home.ElectiveModule;
import com.jalvidor.base.ui.home.HeadlineModule;
import com.jalvidor.base.ui.home.HomeExamHolder;
import com.jalvidor.base.ui.home.HomeLecturerHolder;
import com.jalvidor.base.ui.home.HomeModule;
import com.jalvidor.base.ui.home.HomeStudyPlanCard;
import com.jalvidor.base.ui.home.HomeStudyPlanNewCard;
import com.jalvidor.base.ui.home.HomeStudyRankingCard;
import com.jalvidor.base.ui.home.HomeStudySuperPlanCard;
import com.jalvidor.base.ui.home.LiveModule;
import com.jalvidor.base.ui.home.NavigationHolder;
import com.jalvidor.base.ui.home.NewStaffHolder;
import com.jalvidor.base.ui.home.PeriodPlanHolder;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment2 extends ScanBaseFragment implements View.OnClickListener {
    private RelativeLayout headerLayout;
    private XScrollView scrollView;

    private View progressBar;
    private LinearLayout moduleContainer;

    private TextView noticePointView;

      private View bannerView;
    private BannerController bannerModule ;

    private DailySignHolder noticeModule;
    private NavigationHolder searchModule;
    private HomeExamHolder messageModule;
    private NewStaffHolder newStaffModule;
    private HomeStudyPlanCard studyArrangeCourseModule;
    private HomeStudyPlanNewCard studyArrangePlanModule;
    private PeriodPlanHolder periodPlanModule;
    private HeadlineModule headlineModule;
    private LiveModule liveModule;
    private HomeStudyRankingCard rankingModule;
    private HomeLecturerHolder lecturerModule;
    private ElectiveModule electiveModule;
    private HomeStudySuperPlanCard superPlanModule;
    private View noNetView;
    /**
     * Set to true by the first successful config reply and never cleared, so
     * refreshStudyPlanModules switches from loading both study cards to loading only the one that
     * is shown.
     */
    private boolean hasHomeConfig;
    private List<CommunityModule> configList;
    /**
     * True when the last displayed study_arrange entry asked for the plan card, false when it
     * asked for the course card; only meaningful once hasHomeConfig is true.
     */
    private boolean isStudyArrangePlan;
    SimpleDraweeView robotIcon;

    /**
     * Receives replies for the requests made in refreshAllModules and hands each one to its card;
     * most handlers skip the card when its field is still null.
     */
    private ApiResponseRouter configCallback = new ApiResponseRouter() {

        @Override
        public void respGetRankTopRanking(boolean isSuccess, RankSection homeRankingList) {
            // Only ranking results flagged isMainpage are forwarded, so ranking replies meant for
            // other screens are dropped here.
            if (rankingModule != null && homeRankingList != null && homeRankingList.isMainpage) {
                rankingModule.onRankingResult(isSuccess, homeRankingList);
            }
        }

        @Override
        public void respGetTopLecturer(boolean isSuccess, LecturerListResponse responseWraper) {
            if (lecturerModule != null) {
                lecturerModule.showLecturers(isSuccess, responseWraper);
            }
        }

        @Override
        public void respGetStudyRankingList(boolean isSuccess, List<UserRankEntry> listRank) {
            if (rankingModule != null) {
                rankingModule.onCreditRankingResult(isSuccess, listRank);
            }
        }

        @Override
        public void respGetNewStaff(boolean isSuccess, ApiResponse<TaskEn> response) {
            newStaffModule.onTaskLoaded(isSuccess, response);

        }

        @Override
        public void respGetPeriodPlan(boolean isSuccess, ApiResponse<List<TaskEn>> response) {
            periodPlanModule.onPlansLoaded(isSuccess, response);

        }

        @Override
        public void respHomeStudyPlan(boolean isSuccess, ArrayList<HomeTaskEn> taskList) {
            // Hides the spinner whatever the outcome, so a failed plan reply still clears the
            // loading state.
            hideProgressBar();
            if (studyArrangeCourseModule != null) {
                studyArrangeCourseModule.onTasksResult(isSuccess, taskList);
            }

        }

        @Override
        public void respGetLiveHome(boolean isSuccess, ArrayList<LiveRoom> livingList) {
            if (liveModule != null) {
                liveModule.onLivesLoaded(isSuccess, livingList);
            }
        }

        @Override
        public void respGetOptionalCourse(boolean isSuccess, ArrayList<CommonCourseEn> list) {
            // The elective reply ends the pull-to-refresh animation and the spinner, even if other
            // requests from the same refresh are still pending.
            scrollView.stopRefresh();
            hideProgressBar();
            if (electiveModule != null) {
                electiveModule.onCoursesResult(isSuccess, list);
            }
        }

        // On success this rebuilds the card list: fmap links config codes to cards, and both
        // "study_arrange" and "study_arrange_plan" map to the plan card. Each displayed entry
        // appends its card's root view, and codes with no card are skipped. The per-code settings
        // below run whether or not the entry is displayed. For example, {code "study_arrange",
        // sub_name "plan", value "3", rename "My plans", display_status true} attaches the plan
        // card, sets isStudyArrangePlan, limits it to 3 items and titles it "My plans". A failed
        // reply leaves the current layout untouched.
        @Override
        public void respGetHomeConfigUi(boolean isSuccess, ApiResponse<ConfigList> response) {
            if (isSuccess) {
                hasHomeConfig = true;

                Map<String, HomeModule> fmap = new HashMap<>();
                fmap.put("living", liveModule);
                fmap.put("hot_headlines", headlineModule);
                fmap.put("scholar_lord", rankingModule);
                fmap.put("new_staff", newStaffModule);
                fmap.put("period_plan", periodPlanModule);
                fmap.put("study_arrange", studyArrangePlanModule);
                fmap.put("study_arrange_plan", studyArrangePlanModule);
                fmap.put("study_arrange_course", studyArrangeCourseModule);
                fmap.put("lecturer_top", lecturerModule);
                fmap.put("elective_recommend", electiveModule);
                fmap.put("super_plan", superPlanModule);
                // A success reply with no data leaves configList null.
                configList = response.data != null ? response.data.configs : null;

                // Clears the previous layout first; a view can have only one parent, so adding an
                // already-attached card again would throw IllegalStateException.
                moduleContainer.removeAllViews();

                if (response.data != null) {
                    for (CommunityModule entry : response.data.configs) {
                        if (entry.display_status) {
                            // The study arrange block shows either the plan card or the course card
                            if(entry.code.startsWith("study_arrange")){
                                if("plan".equals(entry.sub_name)){
                                    moduleContainer.addView(fmap.get("study_arrange_plan").getRootView());
                                    isStudyArrangePlan = true;
                                }else{
                                    moduleContainer.addView(fmap.get("study_arrange_course").getRootView());
                                    isStudyArrangePlan = false;
                                }

                            }else {
                                if(null != fmap.get(entry.code)){
                                    moduleContainer.addView(fmap.get(entry.code).getRootView());
                                }

                            }
                        }
                        if ("study_arrange".equals(entry.code)) {
                            if ("plan".equals(entry.sub_name)) {
                                // entry.value goes through Integer.parseInt, so a non-numeric or
                                // null value throws NumberFormatException out of this callback.
                                studyArrangePlanModule.setMaxCount(Integer.parseInt(entry.value));
                                if (!StringUtils.isEmpty(entry.rename)) {
                                    studyArrangePlanModule.setTitle(entry.rename);
                                }
                            } else {
                                studyArrangeCourseModule.setMaxCount(Integer.parseInt(entry.value));
                                if (!StringUtils.isEmpty(entry.rename)) {
                                    studyArrangeCourseModule.setTitle(entry.rename);
                                }
                            }
                        }
                        if ("lecturer_top".equals(entry.code)) {
                            lecturerModule.setDisplayLimit(Integer.parseInt(entry.value));
                        }
                        // This checks whether "period_plan" contains the entry code, so it matches
                        // the exact code "period_plan" and also any code that is part of that
                        // string.
                        if ("period_plan".contains(entry.code)) {
                            periodPlanModule.requestPlans();
                        }
                        if ("super_plan".equals(entry.code)) {
                            superPlanModule.setTitle(entry.name);
                            superPlanModule.setMaxCount(Integer.parseInt(entry.value));
                        }
                        // Applies a non-empty rename to the card mapped to this code, except the
                        // ranking card ("scholar_lord"), which keeps its own title. Map keys are
                        // unique, so at most one card matches.
                        for (Map.Entry<String, HomeModule> entry2 : fmap.entrySet()) {
                            if (!"scholar_lord".equals(entry2.getKey()) && entry.code.equals(entry2.getKey())) {
                                if (!StringUtils.isEmpty(entry.rename)) {
                                    entry2.getValue().setTitle(entry.rename);
                                }
                                break;
                            }
                        }
                    }

                }

            }
        }

        @Override
        public void respGetGuessLikeCourse(boolean isSuccess, ArrayList<CommonCourseEn> list) {
            scrollView.stopRefresh();
            hideProgressBar();
            if (electiveModule != null) {
                electiveModule.onCoursesReloaded(isSuccess, list);
            }
        }

        @Override
        public void respGetNewNavigation(boolean isSuccess, ClassificationRankEntity nvList) {
            if (searchModule != null) {
                searchModule.onHomeDataLoaded(isSuccess, nvList);
            }
        }

        @Override
        public void respGetSuperPlanList(boolean isSuccess, ApiResponse<List<StudyPlanItem>> planList) {
            // A null reply is ignored entirely, and the spinner stays visible until another
            // handler hides it.
            if (planList != null) {
                hideProgressBar();
                if (superPlanModule != null) {
                    superPlanModule.onSuperPlansResult(isSuccess, planList);
                }
            }
        }

        @Override
        public void respHomeStudyPlanNew(boolean isSuccess, ShowCompleteList homeList) {
            // Only forwarded when the list exists and hasShowComplete is false; otherwise the plan
            // card and the spinner are left unchanged.
            if (homeList != null && !homeList.hasShowComplete) {
                hideProgressBar();
                if (studyArrangePlanModule != null) {
                    studyArrangePlanModule.onPlansResult(isSuccess, homeList);
                }
            }

        }
    };

    /**
     * Forwards banner, sign-in, message and announcement replies to the header widgets and to the
     * headline card.
     */
    private ResponseDispatcher messageCallback = new ResponseDispatcher() {
        @Override
        public void onAdvertisementList(boolean isSuccess, ArrayList<HomeBannerEn> bannerlist) {
            if (bannerModule != null) {
                bannerModule.onBannersLoaded(isSuccess, bannerlist);
            }
        }

        @Override
        public void onTodaySigninChecked(boolean isSuccess, boolean hasSignInfo) {
            if (noticeModule != null) {
                noticeModule.onSignStatus(isSuccess, hasSignInfo);
            }
        }

        @Override
        public void onLatestUserMessages(boolean isSuccess, List<HomeMessageEn> mlist) {
            if (messageModule != null) {
                messageModule.showNotification(isSuccess, mlist);
            }
        }


        @Override
        public void onNewMessageCheck(boolean isSuccess, DailyStatus dailyStatus) {
            if (isSuccess) {
                // The badge shows the count up to 99 and "99+" above that: 7 shows "7" and 150
                // shows "99+". A zero count, a null status or a failed reply hides it.
                if ((dailyStatus != null) && (dailyStatus.home_page_badge > 0)) {
                    noticePointView.setVisibility(View.VISIBLE);
                    noticePointView.setText(dailyStatus.home_page_badge > 99 ? "99+" : dailyStatus.home_page_badge + "");
                } else {
                    noticePointView.setVisibility(View.GONE);
                }
            } else {
                noticePointView.setVisibility(View.GONE);
            }
            if (noticeModule != null) {
                noticeModule.onDailyStatusLoaded(isSuccess, dailyStatus);
            }
        }

        @Override
        public void onSignin(boolean paramBoolean, boolean signFlag, TaskRewardInfo rewardInfo) {
            if (noticeModule != null) {
                noticeModule.onSignResult(paramBoolean, signFlag, rewardInfo);
            }
        }

        @Override
        public void onWeekUnreadAnnouncements(boolean isSuccess, UnreadMessagesEntity unread) {
            if (headlineModule != null) {
                headlineModule.onHeadlinesLoaded(isSuccess, unread);
            }
        }
    };

    /**
     * Shows the no-network view while offline; tapping it opens the downloads screen (see
     * onClick).
     */
    private void updateNetworkState() {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(mActivity);
        noNetView.setVisibility(isNetworkConnected ? View.GONE : View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Sizes the banner to the full screen width and to width / 2.86 for the height, truncated to
     * an int; a 1080 px wide screen gives 1080 / 2.86 = 377.6, so 377 px.
     */
    private void initBannerView() {
        bannerView = rootView.findViewById(R.id.banner);
        RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        bannerLayoutParams.width = EnvironmentUtils.getScreenWidth();
        bannerLayoutParams.height = (int) (bannerLayoutParams.width / 2.86f);
        bannerView.setLayoutParams(bannerLayoutParams);

         // The banner controller is built over rootView; its auto-play follows onResume and
         // onPause, and onDestroy releases it.
         bannerModule = new BannerController(mActivity, rootView, 0, false);
         bannerModule.setIndicatorDrawables(R.drawable.icon_ad_normal_rect, R.drawable.icon_ad_selected_rect);
        bannerModule.setIndicatorOptions(true, EnvironmentUtils.dip2px(10.0F));
    }

    /**
     * The cards are inflated with moduleContainer as parent but attachToRoot false, so they get
     * LinearLayout params without being attached; the config reply decides whether and where each
     * one is added.
     */
    private void initElectiveModule() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_home_module_elective, moduleContainer, false);
        electiveModule = new ElectiveModule(mActivity, view);
    }

    /**
     * The header widgets bind straight to rootView, so they are shown whatever the config says.
     * searchModule, messageModule and noticeModule are created here and not inside
     * moduleContainer.
     */
    private void initHeaderModules() {
        bindHeaderClicks();
        initBannerView();
        initSearchModule();
        initNoticeModule();
        initMessageModule();
    }

    private void initHeadlineModule() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_home_module_headline, moduleContainer, false);
        headlineModule = new HeadlineModule(mActivity, view);
    }

    private void initLiveModule() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_home_module_live, moduleContainer, false);
        liveModule = new LiveModule(mActivity, view);
    }

    private void initSearchModule() {
        searchModule = new NavigationHolder(mActivity, rootView);
    }

    private void initNewStaffModule() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_home_module_new_staff, moduleContainer, false);
        newStaffModule = new NewStaffHolder(mActivity, view);
    }

    private void initPeriodPlanModule() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_home_module_period_plan, moduleContainer, false);
        periodPlanModule = new PeriodPlanHolder(mActivity, view);
    }

    private void initMessageModule() {
        noticeModule = new DailySignHolder(mActivity, this, rootView);
    }

    /**
     * Creates every configurable card up front, so the config reply and refreshAllModules can use
     * all the fields without null checks.
     */
    private void initContentModules() {
        initLiveModule();
        initHeadlineModule();
        initRankingModule();
        initNewStaffModule();
        initStudyArrangeModules();
        initLecturerModule();
        initElectiveModule();

        initPeriodPlanModule();
        initSuperPlanModule();
    }

    /**
     * Both study cards are inflated from the same layout, so each needs its own inflate call to
     * get a separate view. The titles set here are defaults that a config rename can replace.
     */
    private void initStudyArrangeModules() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_home_module_study_arrange, moduleContainer, false);
        studyArrangePlanModule = new HomeStudyPlanNewCard(mActivity, view);
        studyArrangePlanModule.setTitle(getString(R.string.task_detail_plan));

        View module2 = inflater.inflate(R.layout.layout_home_module_study_arrange, moduleContainer, false);
        studyArrangeCourseModule = new HomeStudyPlanCard(mActivity, module2);
        studyArrangeCourseModule.setTitle(getString(R.string.study_plan));
    }

    private void initRankingModule() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_home_module_study_ranking, moduleContainer, false);
        rankingModule = new HomeStudyRankingCard(mActivity, view);
    }

    private void initSuperPlanModule() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_home_module_study_arrange_super, moduleContainer, false);
        superPlanModule = new HomeStudySuperPlanCard(mActivity, view);
    }

    private void initNoticeModule() {
        messageModule = new HomeExamHolder(mActivity, rootView);
    }

    private void bindHeaderClicks() {
        rootView.findViewById(R.id.txtSearchHint).setOnClickListener(this);
        rootView.findViewById(R.id.iv_scan).setOnClickListener(this);
        rootView.findViewById(R.id.tv_notice).setOnClickListener(this);
    }

    private void initLecturerModule() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_home_module_top_lecturer, moduleContainer, false);
        lecturerModule = new HomeLecturerHolder(mActivity, view);
    }

    /**
     * Must run before the module init calls at its end, because they inflate into moduleContainer
     * and bind to rootView views found here.
     */
    private void initContentView(View view) {
        scrollView = (XScrollView) view.findViewById(R.id.sv_content);
        scrollView.setEnableFullScroll(false);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            // Time of the last pull that was accepted, in elapsedRealtime milliseconds.
            private long last = 0;

            @Override
            public void onRefresh() {
                // Ignore pull-to-refresh within 5 seconds of the previous one
                if (last + 5000 > SystemClock.elapsedRealtime()) {
                    scrollView.stopRefresh();
                    return;
                }
                last = SystemClock.elapsedRealtime();
                refreshAllModules();
            }

            @Override
            public void onLoadMore() {


            }
        });
        noticePointView = (TextView) view.findViewById(R.id.tv_notice_point);
        progressBar = view.findViewById(R.id.progress_bar);

        moduleContainer = (LinearLayout) view.findViewById(R.id.ll_sortable);
        noNetView = view.findViewById(R.id.home_no_net);
        noNetView.setOnClickListener(this);
        robotIcon = (SimpleDraweeView) view.findViewById(R.id.iv_robot);
        // Loads the robot drawable through Fresco as a local resource URI so that its animation
        // plays automatically.
        Uri uri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(R.drawable.robot))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        robotIcon.setController(controller);
        robotIcon.setOnClickListener(this);
        UserInfo2 userInfo = UserInfo2.getInstance(getContext());
        // The robot entry is shown only when the stored user info has the AI robot switch on.
        if (userInfo != null && userInfo.isAi_robot_switch()) {
            robotIcon.setVisibility(View.VISIBLE);
        } else {
            robotIcon.setVisibility(View.GONE);
        }

        initHeaderModules();
        initContentModules();
    }

    /**
     * The reply arrives asynchronously in configCallback.respGetHomeConfigUi.
     */
    private void requestHomeConfig() {
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteDataManager.getIndexConfig();
    }

    private void requestUnreadMessages() {
        UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
        userRequestManager.checkAnnouncementNewMessage();
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Before any config has arrived, both study cards load because it is not yet known which one
     * will be shown; afterwards only the chosen card reloads.
     */
    public void refreshStudyPlanModules() {
        if (hasHomeConfig) {
            if (isStudyArrangePlan) {
                studyArrangePlanModule.loadPlans();
            } else {
                studyArrangeCourseModule.loadTasks();
            }
        } else {
            studyArrangePlanModule.loadPlans();
            studyArrangeCourseModule.loadTasks();
        }
    }

    /**
     * Called from onResume and from pull-to-refresh. When offline it only ends the refresh and the
     * spinner and sends no request. Because the config request is sent together with the card
     * requests, refreshStudyPlanModules at the end still sees the previous reply's flags; on the
     * first resume both study cards load.
     */
    public void refreshAllModules() {
        updateNetworkState();
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            scrollView.stopRefresh();
            hideProgressBar();
            return;
        }
        requestHomeConfig();
        requestUnreadMessages();
        bannerModule.requestBanners();
        noticeModule.checkSignState();
        searchModule.refreshHome();
        messageModule.requestData();
        newStaffModule.requestTask();
        liveModule.refreshLives();
        headlineModule.refreshHeadlines();
        lecturerModule.requestLecturers();
        electiveModule.refreshCourses();
        rankingModule.loadRanking();
        superPlanModule.loadSuperPlans();
        refreshStudyPlanModules();
    }

    /**
     * Moves the header down by the status bar height so it does not sit under the transparent
     * status bar.
     */
    @Override
    protected void fixTransparentStatusBar(View view) {
        headerLayout = (RelativeLayout) view.findViewById(R.id.rl_header);
        RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        headerLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.status_bar_height);
        headerLayout.setLayoutParams(headerLayoutParams);
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.home_fg_new;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSearchHint:
                UserInfo2 userInfo = UserInfo2.getInstance(getContext());
                // Opens the global search when the user info flag allows it and the course search
                // otherwise; each branch logs its own event ID to both analytics trackers.
                if (userInfo != null && userInfo.is_open_global_search()) {
                    SearchCompositeActivity.launch(mActivity, false);
                    MobclickAgent.onEvent(mActivity, "603");
                    CloudAtlasLogger.onEvent("603");
                } else {
                    SearchCourseActivity.launch(mActivity, false);
                    MobclickAgent.onEvent(mActivity, "601");
                    CloudAtlasLogger.onEvent("601");
                }
                break;
            case R.id.iv_scan:
                // The scan icon asks for camera permission through the base class instead of
                // opening a scanner directly.
                requestCameraPermission();
                break;
            case R.id.iv_robot:
                AiRobotActivity.launch(mActivity);
                break;
            case R.id.tv_notice:
                MessageNoticeActivity.launch(mActivity, MessageNoticeActivity.MESSAGE);
                break;
            case R.id.home_no_net:
                startActivity(new Intent(mActivity, MyDownloadActivity.class));
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The observers are registered before any view exists, and they stay registered until
        // onDestroy.
        super.onCreate(savedInstanceState);
        appRuntime.registerObserver(messageCallback);
        appRuntime.registerObserver(configCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initContentView(rootView);
        // The spinner is shown until one of the reply handlers hides it.
        showProgressBar();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the banner and unregisters the same two observers added in onCreate.
        super.onDestroy();
        bannerModule.release();
        appRuntime.unregisterObserver(messageCallback);
        appRuntime.unregisterObserver(configCallback);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Becoming visible again only requests the unread-message check; a full refresh happens
        // only on resume or on pull.
        if (!hidden) {
            requestUnreadMessages();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner auto-play is stopped while paused and restarted in onResume.
        bannerModule.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-sends all home requests, including the config that rebuilds the card
        // list.
        refreshAllModules();
        bannerModule.startAutoPlay();
    }


}
