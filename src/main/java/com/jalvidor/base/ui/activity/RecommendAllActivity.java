/*
 * Shows all recommended courses in two tabs, newest and hottest, with a right-side drawer that
 * filters both tabs by classification label. onCreate inflates the layout and title bar, registers
 * courseListener and requests the classification tree, wires the filter drawer, then creates or
 * restores the two tab fragments. When the tree arrives, its children go to the filter widget and
 * to both fragments, and label 0 is selected. Each label change goes through selectLabel, which
 * disables the filter button and shows the loading bar until a hottest or newest search response
 * turns them back.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabPagerAdapter;
import androidx.legacy.app.ActionBarDrawerToggle;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.runtime.ApiResponse;
import com.jalvidor.base.view.treelistview.ClassificationNode;
import com.jalvidor.base.view.treelistview.ClassificationWidget;

import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.CourseListFragment;
import com.jalvidor.base.ui.fragment.CourseListFragment2;
import com.jalvidor.base.ui.fragment.MomentPageFragment;
import com.jalvidor.base.view.ClassificationFilterWidget;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐课程-查看所有课程界面，参见 {@link CourseListFragment2}
 */
public class RecommendAllActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Keys for saving and restoring the two tab fragments; onSaveData and setupViewPager must use
     * the same strings.
     */
    public static final String TAG_NEWEST = "newest";
    public static final String TAG_HOTTEST = "hottest";

    private ViewPager viewPager = null;
    private TabPageIndicator tabIndicator = null;
    /**
     * Holds the same two fragments as newestFragment and hottestFragment, in tab order;
     * respGetTrainDetail walks it to reload both tabs.
     */
    private List<CourseListFragment> fragments = new ArrayList<>(2);
    private CourseListFragment2 newestFragment = null;
    private MomentPageFragment hottestFragment = null;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * 选中的标签 ID
     */
    private long selectedLabelId = -1;

    private ClassificationFilterWidget filterWidget;
    private ProgressBar loadingBar;
    private ImageView filterButton;
    private RelativeLayout topLayout;  //顶部布局

    /**
     * Starts the screen with no extras; everything it shows comes from the classification request.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RecommendAllActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before any layout is inflated in setupContent, so views created from
        // the layout use the StyledIndicators style.
        setTheme(R.style.StyledIndicators);
        setupContent();        //初始化titleBar视图
        registerListener();    //just for请求接口业务数据
        initView();            //初始化弹窗＋筛选视图
        setupViewPager(savedInstanceState);  //初始化分页栏，2个tab
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the observer so API responses stop reaching this destroyed activity's views.
        appRuntime.unregisterObserver(courseListener);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        super.onSaveData(outState);

        final FragmentManager fm = getSupportFragmentManager();
        // Only a fragment attached to the FragmentManager can be stored with putFragment, which
        // throws otherwise, so each one is checked first.
        if (newestFragment.isAdded()) {
            fm.putFragment(outState, TAG_NEWEST, newestFragment);
        }
        if (hottestFragment.isAdded()) {
            fm.putFragment(outState, TAG_HOTTEST, hottestFragment);
        }
    }

    private void setupViewPager(Bundle savedInstanceState) {

        final FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragments come back from the FragmentManager under the saved keys
        // instead of being created again, so the pager reuses the restored instances rather than
        // adding duplicates.
        if (savedInstanceState != null) {
            newestFragment = (CourseListFragment2) fm.getFragment(savedInstanceState, TAG_NEWEST);
            hottestFragment = (MomentPageFragment) fm.getFragment(savedInstanceState, TAG_HOTTEST);
        } else {
            newestFragment = new CourseListFragment2();
            hottestFragment = new MomentPageFragment();
        }

        // Clearing before filling leaves exactly two entries: newest at index 0, hottest at index
        // 1, matching the title order below.
        fragments.clear();
        fragments.add(newestFragment);
        fragments.add(hottestFragment);

        String[] titles = {getString(R.string.newest_course), getString(R.string.hotest_course)};

        TabPagerAdapter mAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, null, fragments);
        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        viewPager.setAdapter(mAdapter);
        // With only two pages, a limit of 2 keeps both alive, so switching tabs never destroys a
        // fragment or its loaded list.
        viewPager.setOffscreenPageLimit(2);

        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(viewPager);
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.all_course);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView iv = (ImageView) findViewById(R.id.right_btn);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_elective_filter_search));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCourseActivity.launch(currentActivity, false);
            }
        });
    }

    /**
     * Both tabs get the same top-level classification children.
     */
    private void updateFragments(List<CourseClassification> list) {
        hottestFragment.setCourseList(list);
        newestFragment.setCourseList(list);
    }

    private void setupContent() {
        setContentViewNoTitlebar(R.layout.activity_recommend_all);
        initTopLayout();
        initTitleBar();
    }

    /**
     * Acts only when the id differs from the current one; since selectedLabelId starts at -1, the
     * first call with 0 always goes through. Example: current 0, user taps node 7, so the button
     * is disabled, both fragments get 7 and selectedLabelId becomes 7; tapping 7 again does
     * nothing.
     */
    private void selectLabel(long labelId) {
        if (selectedLabelId != labelId) {
            setFilterClickable(false);
            loadingBar.setVisibility(View.VISIBLE);
            // hot
            hottestFragment.setCourseId(labelId);
            // new
            newestFragment.setCourseId(labelId);
            selectedLabelId = labelId;
        }
    }

    /**
     * Removing the listener, rather than hiding the button, leaves it visible but inert while a
     * search is loading.
     */
    private void setFilterClickable(boolean clickable) {
        filterButton.setOnClickListener(clickable ? this : null);
    }

    private void initView() {
        initFilter();
        initDrawer();
    }

    /**
     * Receives API responses for this screen; added in registerListener and removed in onDestroy.
     */
    private ApiResponseRouter courseListener = new ApiResponseRouter() {

        @Override
        public void respSearchCourseByLabelHottest(boolean success, List<CommonCourseEn> list) {

            // Whichever search response arrives first re-enables the filter and hides the loading
            // bar; the second repeats the same calls before passing its own data on.
            if (hottestFragment != null) {
                setFilterClickable(true);
                loadingBar.setVisibility(View.GONE);
                hottestFragment.onDataLoaded(success, list);
            }

        }

        @Override
        public void respSearchCourseByLabelNewest(boolean success, List<CommonCourseEn> list) {

            if (newestFragment != null) {
                setFilterClickable(true);
                loadingBar.setVisibility(View.GONE);
                newestFragment.onDataLoaded(success, list);
            }

        }

        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn data, boolean canJoinStudy, String message) {
            // When a training detail reports that the user can join study, every tab reloads.
            if (canJoinStudy && fragments != null) {
                for (CourseListFragment fragment : fragments) {
                    fragment.reload();
                }
            }
        }

        @Override
        public void respGetOptionalCourseTreeByUser(boolean success, ApiResponse<CourseClassification> resp) {
            CourseClassification actualData = resp.data;
            if (success) {
                filterWidget.setClassifications(RecommendAllActivity.this, actualData);
                updateFragments(actualData.children);
                // The filter button is hidden when the tree has no children, null or empty, since
                // there is nothing to pick.
                filterButton.setVisibility(actualData.children == null || actualData.children.size() == 0 ? View.GONE : View.VISIBLE);
            }
            // Runs on failure too, so label 0, the same id the reset action uses, is selected and
            // the loading state starts either way.
            selectLabel(0);
        }
    };

    private void registerListener() {
        // The observer is added before the tree request is sent, so the response can reach
        // courseListener.
        appRuntime.registerObserver(courseListener);
        ((RemoteDataManager) appRuntime.getManager(3)).getCourseClassificationTree();
    }

    private void initTopLayout() {
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        // The top layout gets a top margin equal to the status bar height so it starts below the
        // status bar; the cast needs its parent to be a DrawerLayout.
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) topLayout.getLayoutParams();
        lp.setMargins(0, statusBarHeight, 0, 0);
        topLayout.setLayoutParams(lp);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed, the drawer can't be swiped open; openDrawer in onClick still opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_image_border, R.string.app_name, R.string.app_name) {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    // Once open, the drawer is unlocked so the user can also swipe it shut.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    // Locked again on close, so only the filter button can reopen it.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }

        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);
    }

    private void initFilter() {
        filterWidget = (ClassificationFilterWidget) findViewById(R.id.cfw);
        filterWidget.setResetText(R.string.all_classification);
        // Reset starts disabled because label 0 is the initial selection.
        filterWidget.setResetEnabled(false);
        filterButton = (ImageView) findViewById(R.id.iv_filter);
        filterButton.setOnClickListener(this);
        //默认全选
        filterWidget.setResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to label 0 closes the drawer and disables reset again until another
                // label is chosen.
                selectLabel(0);
                drawerLayout.closeDrawer(Gravity.RIGHT);  //参数为xml中对应widgetID的gravity值
                filterWidget.setResetEnabled(false);
            }
        });
        // 标签选中
        filterWidget.setNodeClickListener(new ClassificationWidget.ClassificationNodeClickListener() {
            @Override
            public void onNodeClick(ClassificationWidget widget, Object node) {
                // The clicked node's id becomes the selected label for both tabs.
                ClassificationNode n = (ClassificationNode) node;
                selectLabel(n.id);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Toggles the right-side drawer: closes it if open, opens it otherwise.
        if (id == R.id.iv_filter) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }
}
