/*
 * Shows the user's study plan as a paged list, with a sort dropdown, a type dropdown and a
 * right-side drawer of classification nodes that narrows the list by arrange id. Every change of
 * sort, type or node, and every refresh or load-more, goes through requestStudyPlan. It detaches
 * the filter controls, shows the spinner and asks RemoteDataManager for a page of 20 rows. The
 * studyCallback router then replaces or appends to homeTasks and reattaches the controls. sortKey,
 * typeKey, arrangeId and pageIndex hold the current query and are reused by each later request,
 * while the classification tree requested in onCreate both fills the drawer and supplies
 * arrangeTree.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import app.adapter.DropdownAdapter;
import app.adapter.HomeTaskAdapter2;
import app.course.study.ArrangeIdUtils;
import app.runtime.ApiResponse;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import com.jalvidor.base.view.treelistview.ClassificationNode;
import com.jalvidor.base.view.treelistview.ClassificationWidget;

import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ClassificationQuery;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.view.ClassificationFilterWidget;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.ms.R;

import app.helper.LocaleUtils;
import app.helper.OnFeedbackClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 学习计划
 */
public class StudyPlanActivity extends TitlebarActivity implements EmptyEmbeddedContainer.EmptyRetryListener,
        View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener,
        DropdownAdapter.OnEmptyAreaClickListener {
    /**
     * Values of choiceType that name which dropdown is open; choiceType is 0 when neither is.
     */
    public static final int CHOICE_SORT    = 1;
    public static final int CHOICE_TYPE    = 2;

    /**
     * Index into sortOptions shown at start; onItemClick maps position 2 to VALID_TIME, which
     * matches the initial sortKey.
     */
    public static final int DEFAULT_SORT   = 2;
    /**
     * Keys sent as sort_key. onItemClick picks DEFAULT for position 0 or any position it does not
     * list, PUBLISH_TIME for 1 and VALID_TIME for 2.
     */
    public static final String DEFAULT     = "default";
    public static final String PUBLISH_TIME ="publish_time";
    public static final String VALID_TIME  = "valid_time";
    public static final String NEWEST      = "newest";

    private XListView           studyListView;
    private HomeTaskAdapter2    studyAdapter;
    /**
     * Rows gathered across pages: a page-1 reply with data clears them first, and later pages
     * append.
     */
    private ArrayList<HomeTaskEn>  homeTasks;

    private RelativeLayout      sortButton;
    private RelativeLayout      typeButton;
    /**
     * Dropdown overlay, built lazily by initChoiceList on the first showChoice and after that only
     * shown or hidden.
     */
    private RelativeLayout      choiceLayout;
    /**
     * Button of the dropdown opened most recently; onItemClick writes the chosen label into its
     * first child.
     */
    private RelativeLayout      selectedButton;
    private DrawerLayout        drawerLayout;
    private RelativeLayout      topLayout;
    private ClassificationFilterWidget filterWidget;
    private ImageView           filterImage;

    private ProgressBar    loadingBar;
    private ActionBarDrawerToggle    drawerToggle;
    // ChoiceList
    private XListView           choiceListView;
    private DropdownAdapter     choiceAdapter;
    /**
     * Children of the root classification from the tree reply, which requestStudyPlan uses to
     * expand a node id into child ids; null until that reply succeeds.
     */
    private List<CourseClassification> arrangeTree;

    // State of the choice view
    private boolean    choiceShowing = false;
    private int     choiceType = 0;
    /**
     * Page requested last; it is 0 until onResume or the first requestStudyPlan sets it.
     */
    private int     pageIndex = 0;
    private int     loadState = 0;
    private String  sortKey = VALID_TIME;
    /**
     * An empty typeKey means no type filter, the same as position 0 in onItemClick.
     */
    private String  typeKey = "";
    /**
     * Classification node in effect; 0 means no node filter.
     */
    private long    arrangeId = 0;

    /**
     * Selected positions, passed to the dropdown adapter so it can mark the current option.
     */
    private int sortIndex = DEFAULT_SORT;
    private int typeIndex = 0;

    // List to store entries
    private LinkedList<String> sortOptions = new LinkedList<String>();
    private LinkedList<String> typeOptions = new LinkedList<String>();

    /**
     * Pushes the top layout down by the status bar height, because initDrawer makes the status bar
     * translucent over the drawer layout and content would otherwise start under it. The cast
     * requires rl_top to have DrawerLayout layout params.
     */
    private void applyStatusBarMargin(){
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        int topBarHeight = com.jalvidor.lib.util.EnvironmentUtils.getStatusBarHeight();
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.setMargins(0, topBarHeight, 0, 0);
        topLayout.setLayoutParams(layoutParams);
    }

    /**
     * The drawer starts locked closed, so a swipe cannot open it and the filter icon in onClick
     * does. The toggle is built only once; on close it locks the drawer again, and on open it
     * unlocks it so it can be swiped shut.
     */
    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); //默认不可滑动

        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_image_border,
                    R.string.app_name, R.string.app_name) {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);//滑动
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//不可滑动
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }
        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);
    }

    /**
     * Wires the filter icon and the drawer's two actions. Reset requests page 1 with arrangeId 0,
     * which sends no id list, and then greys itself out. A node click requests page 1 only when
     * the node id differs from the current arrangeId, so picking the same node again just closes
     * the drawer.
     */
    private void initFilter() {
        filterImage = (ImageView) findViewById(R.id.iv_filter);
        filterImage.setOnClickListener(this);
        filterWidget.setResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStudyPlan(1, 20, sortKey, typeKey, 0);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                filterWidget.setResetEnabled(false);
            }
        });
        filterWidget.setNodeClickListener(new ClassificationWidget.ClassificationNodeClickListener() {
            @Override
            public void onNodeClick(ClassificationWidget widget, Object node) {
                ClassificationNode classificationNode = (ClassificationNode) node;
                long arrangeId = classificationNode.id;
                if (StudyPlanActivity.this.arrangeId != arrangeId) {
                    requestStudyPlan(1, 20, sortKey, typeKey, arrangeId);
                }
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }


    /**
     * Inflates the dropdown overlay into topLayout, filling it below layout_filter. Item taps go
     * to onItemClick, taps on the overlay to onClick and taps on the adapter's empty area to
     * onEmptyAreaClick, so each of these can close it. Pull-to-refresh is off on this option list.
     */
    private void initChoiceList()
    {
        choiceLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.choice_or_filter_layout, topLayout, false);
        choiceLayout.setOnClickListener(this);
        choiceListView = (XListView)choiceLayout.findViewById(R.id.listChoiceOrFilter);
        choiceListView.setOnItemClickListener(this);
        choiceListView.setPullRefreshEnable(false);
        choiceAdapter = new DropdownAdapter();
        choiceListView.setAdapter(choiceAdapter);
        choiceAdapter.setOnEmptyAreaClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.layout_filter);
        topLayout.addView(choiceLayout, params);
    }

    /**
     * Sets the title, a left button that finishes the activity and a right button that opens
     * course search.
     */
    private void initTitlebar() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.study_plan);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.right_btn);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_elective_filter_search));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCourseActivity.launch(currentActivity, false);
            }
        });
    }

    /**
     * Requests the classification tree; the reply arrives in
     * studyCallback.respGetStudyArrangeTreeByUser. The argument is not read.
     */
    private void prepareManager(int arg) {
        // get arrange tree
        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        rdm.loadStudyArrangeTree();
    }

    private void initViews() {
        setContentViewNoTitlebar(R.layout.activity_study_plan);
        applyStatusBarMargin();
        initTitlebar();
    }

    /**
     * Detaching the listeners while a request is in flight stops sort, type and filter from
     * starting another one. Only studyCallback.respStudyPlan reattaches them.
     */
    private void setClicksEnabled(boolean enable)
    {
        sortButton.setOnClickListener(enable ? this : null);
        typeButton.setOnClickListener(enable ? this : null);
        filterImage.setOnClickListener(enable ? this : null);
    }

    /**
     * Opens the dropdown for the given type, or switches it. It builds the overlay on first use,
     * moves the highlight from the previous button to this type's button, and loads that type's
     * options with its stored index as the selection. Any other type leaves selectedButton and the
     * options as they were.
     */
    private void showChoice(int type) {
        choiceShowing = true;
        choiceType = type;

        if (choiceListView == null) {
            initChoiceList();
        } else if (choiceLayout.getVisibility() != View.VISIBLE){
            choiceLayout.setVisibility(View.VISIBLE);
        }
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        switch (choiceType) {
            case CHOICE_SORT:
                selectedButton = sortButton;
                selectedButton.setSelected(true);
                choiceAdapter.setItems(sortOptions, sortIndex);
                break;
            case CHOICE_TYPE:
                selectedButton = typeButton;
                selectedButton.setSelected(true);
                choiceAdapter.setItems(typeOptions, typeIndex);
                break;
            default:
                break;
        }
        choiceAdapter.notifyDataSetChanged();
    }

    public static void launch(Context activity) {
        Intent i = new Intent(activity, StudyPlanActivity.class);
        activity.startActivity(i);
    }

    /**
     * Tapping the button of the dropdown that is already open closes it; any other tap opens or
     * switches. After that, both buttons' layout widths are pinned to their current pixel widths,
     * so a label set later in onItemClick does not resize them; for example, a button measured at
     * 240 px keeps 240 px. Only sortButton's params are compared, so both are pinned together.
     */
    private void toggleChoice(int type) {
        if (choiceShowing) {      // previous showing
            if (choiceType == type) {
                hideChoice();       // toggle display, hide
                return;
            } else {
                showChoice(type);   // other choicelist
            }
        } else {    // first choice
            showChoice(type);
        }
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) sortButton.getLayoutParams();
        if (layoutParams.width != sortButton.getWidth()) {
            layoutParams.width = sortButton.getWidth();
            ((LinearLayout.LayoutParams) typeButton.getLayoutParams()).width =
                    typeButton.getWidth();
        }
    }

    /**
     * Clears the highlight and hides the overlay. It resets choiceType to 0, so the next
     * toggleChoice of either type opens a dropdown instead of closing one.
     */
    private void hideChoice() {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        if (choiceLayout != null && choiceLayout.getVisibility() != View.GONE) {
            choiceLayout.setVisibility(View.GONE);
        }
        choiceShowing = false;
        choiceType = 0;
    }

    @Override
    public void doRetry() {
        pageIndex = 1;
        requestStudyPlan(pageIndex, 20, sortKey, typeKey, 0);
    }

    @Override
    public void onBackPressed() {
        if (choiceLayout != null && choiceLayout.getVisibility() != View.GONE) {
            hideChoice();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.iv_filter:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
            // After toggleChoice the overlay exists, so choiceListView is not null here, and
            // load-more is turned off on the option list.
            case R.id.layoutSort:
                toggleChoice(CHOICE_SORT);
                choiceListView.setPullLoadEnable(false);
                break;
            case R.id.layoutType:
                toggleChoice(CHOICE_TYPE);
                choiceListView.setPullLoadEnable(false);
                break;
            // Tap on the overlay outside the options.
            case R.id.layoutChoiceOrFilter:
                hideChoice();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. initViews sets the content view before any findViewById, and
     * filterWidget, filterImage and the two buttons must exist before initFilter and
     * setClicksEnabled use them. The observer is registered before prepareManager and onRefresh
     * send requests, so their replies are received. In Chinese the sort label is cut to its first
     * three characters, which is the same cut onItemClick makes for position 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        for (String s : getResources().getStringArray(R.array.study_plan_sort)) {
            sortOptions.add(s);
        }

        for (String s : getResources().getStringArray(R.array.study_plan_type)) {
            typeOptions.add(s);
        }

        sortButton = ((RelativeLayout)findViewById(R.id.layoutSort));
        sortButton.setOnClickListener(this);
        TextView sortButtonText = (TextView) sortButton.getChildAt(0);
        sortButtonText.setText(
                LocaleUtils.isChinese()
                    ? sortOptions.get(DEFAULT_SORT).substring(0, 3)
                    : sortOptions.get(DEFAULT_SORT));


        typeButton = (RelativeLayout)findViewById(R.id.layoutType);
        typeButton.setOnClickListener(this);
        TextView typeButtonText = (TextView) typeButton.getChildAt(0);
        typeButtonText.setText(typeOptions.get(0));

        homeTasks = new ArrayList<>();
        studyListView = (XListView) findViewById(R.id.list);

        studyAdapter = new HomeTaskAdapter2(this, homeTasks);
        studyAdapter.setListView(studyListView);
        studyListView.setAdapter(studyAdapter);
        studyListView.setPullRefreshEnable(true);
        studyListView.setPullLoadEnable(false);
        studyListView.setXListViewListener(this);

        filterWidget = (ClassificationFilterWidget) findViewById(R.id.cfw);
        filterWidget.setResetText(R.string.all_classification);
        filterWidget.setResetEnabled(false);

        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        // Also sets a search icon and click handler through the titlebar's own API.
        setTitlebarDrawable(2, R.drawable.icon_elective_filter_search, 0);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View target) {
                SearchCourseActivity.launch(currentActivity, false);
                return true;
            }
        });

        initFilter();

        initDrawer();

        // register for responses
        appRuntime.registerObserver(studyCallback);

        loadState = 1;
        prepareManager(loadState);
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops replies that arrive after destruction from reaching this screen's
        // views.
        super.onDestroy();
        studyAdapter.unregisterListeners();
        appRuntime.unregisterObserver(studyCallback);
    }

    // 点击空白区域关闭下拉菜单
    @Override
    public void onEmptyAreaClick() {
        hideChoice();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String itemStr = null;
        Object posIndex = view.getTag(R.id.tv_position);
        if(posIndex instanceof Integer){
            position = (int)posIndex;
        }
        switch (choiceType) {
            case CHOICE_SORT:
                sortIndex = position;
                itemStr = sortOptions.get(position);
                switch (position) {
                    case 1:
                        sortKey = PUBLISH_TIME;
                        if (LocaleUtils.isChinese()) {
                            itemStr = itemStr.substring(0, 2);
                        }
                        break;
                    case 2:
                        sortKey = VALID_TIME;
                        if (LocaleUtils.isChinese()) {
                            itemStr = itemStr.substring(0, 3);
                        }
                        break;
                    case 0:
                    default:
                        sortKey = DEFAULT;
                        break;
                }
                break;
            case CHOICE_TYPE:
                typeIndex = position;
                itemStr = typeOptions.get(position);
                switch (position) {
                    case 1:
                        typeKey = "course";
                        break;
                    case 2:
                        typeKey = "trainingClass";
                        break;
                    case 3:
                        typeKey = "exam";
                        break;
                    case 4:
                        typeKey = "solution";
                        break;
                    case 0:
                        typeKey = "";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        FLog.d("StudyPlan", "onItemClick() typeChoice=" + choiceType + " pos=" + position
                + " str=" + itemStr);
        TextView selectedText = (TextView) selectedButton.getChildAt(0);
        selectedText.setText(itemStr);
        hideChoice();
        pageIndex = 1;
        requestStudyPlan(pageIndex, 20, sortKey, typeKey, arrangeId);
    }

    @Override
    public void onLoadMore() {
        requestStudyPlan(++pageIndex, 20, sortKey, typeKey, arrangeId);
    }

    @Override
    public void onRefresh() {
        requestStudyPlan(1, 20, sortKey, typeKey, arrangeId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets pageIndex to 1 only if it is still 0.
        if (pageIndex == 0) {
            pageIndex = 1;
        } else if (homeTasks.size() > 0){

        }

    }

    @Override
    public void onStartPullDown() {
        studyListView.stopLoadMore();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
    }

    /**
     * Node 0 sends null instead of an id list. Any other id is expanded by
     * ArrangeIdUtils.getChildIds against arrangeTree, and an empty result is also sent as null.
     * The query is stored in arrangeId and pageIndex after the call is made, so the next refresh
     * or load-more builds on it. The sort_type parameter carries typeKey.
     */
    public void requestStudyPlan(int index, int size, String sort_key, String sort_type, long arrangeId) {
        setClicksEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);

        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        List<Long> arrangeIds;
        if(arrangeId == 0){
            arrangeIds = new ArrayList<>();
        }else{
            arrangeIds = ArrangeIdUtils.getChildIds(arrangeId,arrangeTree);
        }
        rdm.loadStudyArrangeMore(index, size, sort_key, sort_type, arrangeIds.isEmpty()?null:arrangeIds, false);
        this.arrangeId = arrangeId;
        this.pageIndex = index;
    }

    /**
     * Receives server replies for this screen; registered in onCreate and unregistered in
     * onDestroy.
     */
    private ApiResponseRouter    studyCallback =  new ApiResponseRouter() {

        @Override
        public void respStudyPlan(boolean ok, ArrayList<HomeTaskEn> courses,
                                  ClassificationQuery query) {

            loadingBar.setVisibility(View.GONE);
            setClicksEnabled(true);

            if (courses != null && courses.size() != 0) {
                studyListView.stopLoadMore(courses.size() < 20);

                if(query.index == 1) {
                    homeTasks.clear();
                }
                homeTasks.addAll(courses);
                studyAdapter.setTasks(homeTasks);
                studyAdapter.notifyDataSetChanged();
            } else {
                if (query.index == 1) {       // 第一页无学习计划
                    FLog.d("StudyPlan", "requestStudyPlan() ok. data is empty");
                    studyListView.stopLoadMore(true);
                    studyAdapter.clear();
                    studyAdapter.notifyDataSetChanged();
                } else {
                    // An empty later page does not end paging, and pageIndex stays advanced, so
                    // the next load-more asks for the page after it. A failed page is stepped
                    // back, so the next load-more asks for it again.
                    if (!ok && pageIndex > 1) {
                        pageIndex--;
                    }
                    studyListView.stopLoadMore(false);
                }
            }
        }

        @Override
        public void respExpireConfirm(boolean isSuccess, ApiResponse response) {
            FLog.d("respExpireConfirm", "isSuccess: " + isSuccess);
        }

        @Override
        public void respGetTrainDetail(boolean isSuccess, TrainingCourseEn trainingEn,
                                       boolean isUpdatePageData, String msg) {
            if(isUpdatePageData){
                onRefresh();
            }
        }

        @Override
        public void respGetStudyArrangeTreeByUser(boolean isSuccess, ApiResponse<CourseClassification> response) {
            CourseClassification arrangeTree = response.data;
            if(isSuccess){
                filterWidget.setClassifications(StudyPlanActivity.this, arrangeTree);
                StudyPlanActivity.this.arrangeTree = arrangeTree.children;
                filterImage.setVisibility(arrangeTree.children == null || arrangeTree.children.size() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    };

}
