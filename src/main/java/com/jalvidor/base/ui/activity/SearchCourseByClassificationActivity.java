/*
 * Shows the courses of one classification in two tabs: the study plan at index 0 and electives at
 * index 1. A right-hand drawer holds a classification tree that filters both tabs. initViews
 * creates the two fragments and asks the account manager to load studies for the classification
 * id. searchListener, registered in onCreate and removed in onDestroy, receives the responses. The
 * full study response caches both item lists and the classification tree; treeListener filters
 * those caches by node and the reset button restores them. Every path rewrites tab counts through
 * updateTabCount and the title total in the same way.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;

import app.remote.ApiResponseRouter;
import remote.AccountManager;

import app.course.study.ArrangeIdUtils;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.CourseArrangement;
import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.common.entity.CourseItemEn;
import com.jalvidor.base.common.entity.ItemPageEn;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.fragment.SearchCourseResultFragment;
import com.jalvidor.base.view.treelistview.view.TreeListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.ms.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;
import com.jalvidor.base.view.treelistview.ClassificationWidget;
import com.jalvidor.base.view.treelistview.ClassificationNode;
import com.jalvidor.base.view.treelistview.holder.TreeItemHolder;
import app.helper.SerializationUtil;

/**
 * 根据类别查询课程
 */
public class SearchCourseByClassificationActivity extends TabPageBaseActivity {


    /**
     * initViews fixes the order: index 0 is the study_arrange fragment and index 1 the elective
     * one. Every loop here maps index 0 to studyArrangeItems and any other index to electiveItems,
     * so the order must not change. createFragments returns this same list rather than a copy.
     */
    private List<SearchCourseResultFragment> fragments = new ArrayList<>(2);
    private RelativeLayout filterContainer;
    private DrawerLayout drawerLayout;
    private TextView tvReset;
    private ImageView ivFilterForSearch;
    private View dividerFilter;
    private ActionBarDrawerToggle drawerToggle;
    private Classification classification;
    /**
     * Key for the Parcelable classification in both the launch intent and the saved-state bundle.
     */
    public static final String CLASSIFICATION = "classification";
    public static final String IS_FIRST_LEVEL = "is_first_level";
    /**
     * Read only from the launch intent, and false when absent. initFilterViews uses it to decide
     * whether the filter button starts visible.
     */
    private boolean isFirstLevel;
    /**
     * Each title starts with a "(0)" count. updateTabCount and the page-result callback replace
     * every run of digits in it, so digits elsewhere in a title would be replaced too.
     */
    private String[] tabTitles;
    private TreeListView treeView;
    private RelativeLayout rlTabTop;

    /**
     * Each of these two lists holds at most one deep copy of the latest classification response of
     * its type, because it is cleared before every add.
     */
    private List<CourseClassification> studyArrangeList = new ArrayList<>();
    private List<CourseClassification> electiveList = new ArrayList<>();

    /**
     * Unfiltered items from the last successful full study response. treeListener filters these,
     * and the reset button shows them again.
     */
    private List<CourseItemEn> studyArrangeItems = new ArrayList<>();
    private List<CourseItemEn> electiveItems = new ArrayList<>();
    private TextView tvNoData;
    /**
     * Set by the full study response and passed to ArrangeIdUtils.filterCourses on every node
     * click; null until that response arrives.
     */
    private List<CourseClassification> classificationTree;//课程带着的课程类别树

    /**
     * In showMergedTree, the parity of this count decides whether a call starts a new tree or
     * merges with the previous one.
     */
    private int mergeCount;//合并调用次数
    private List<CourseClassification> mergedClassifications = new ArrayList<>();//筛选的树形类别

    /**
     * Leaves out IS_FIRST_LEVEL, so the receiver hides the filter button until a non-empty
     * classification tree arrives. The cast needs Classification to implement Parcelable, or it
     * throws ClassCastException.
     */
    public static void launch(Context context, Classification classification) {
        Intent intent = new Intent(context, SearchCourseByClassificationActivity.class);
        intent.putExtra(CLASSIFICATION, (Parcelable) classification);
        context.startActivity(intent);
    }

    public static void launch(Context context, Classification classification, boolean isFirstLevel) {
        Intent intent = new Intent(context, SearchCourseByClassificationActivity.class);
        intent.putExtra(CLASSIFICATION, (Parcelable) classification);
        intent.putExtra(IS_FIRST_LEVEL, isFirstLevel);
        context.startActivity(intent);
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP plus FLAG_ACTIVITY_SINGLE_TOP, an instance already in the task
     * has the activities above it finished and receives the intent through onNewIntent instead of
     * being recreated. setFlags replaces any earlier flags, so addFlags must come after it.
     */
    public static void launch_top_one(Context context, Classification classification, boolean isFirstLevel) {
        Intent intent = new Intent(context, SearchCourseByClassificationActivity.class);
        intent.putExtra(CLASSIFICATION, (Parcelable) classification);
        intent.putExtra(IS_FIRST_LEVEL, isFirstLevel);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清空上一个 activity
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }

    @Override
    protected String[] createTitles() {
        // Null until initViews builds the titles.
        return tabTitles;
    }

    @Override
    protected void setContentLayout() {
        setContentViewNoTitlebar(R.layout.layout_search_classification_tab_page);
        initTopViews();
        initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering here lets responses to the request made in initViews reach searchListener;
        // onDestroy unregisters the same instance.
        super.onCreate(savedInstanceState);
        appRuntime.registerObserver(searchListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(searchListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        classification = intent.getParcelableExtra(CLASSIFICATION);
        // Falls back to false when the extra is missing, as it is with the two-argument launch.
        isFirstLevel = intent.getBooleanExtra(IS_FIRST_LEVEL, false);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Only classification is restored; isFirstLevel comes solely from the intent.
        classification = savedInstanceState.getParcelable(CLASSIFICATION);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable(CLASSIFICATION, classification);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
        return true;
    }


    @Override
    protected void initViews() {
        tabTitles = new String[]{getString(R.string.study_plan) + "(0)", getString(R.string.elective) + "(0)"};
        fragments.add(SearchCourseResultFragment.newInstance("study_arrange", classification));
        fragments.add(SearchCourseResultFragment.newInstance("elective", classification));
        initFilterViews();
        initDrawer();
        AccountManager am = (AccountManager) appRuntime.getManager(3);
        am.loadClassificationStudies(classification.id);
    }

    private void initTopViews() {
        // The top layout is pushed down by the status bar height because initDrawer makes the
        // status bar translucent over the drawer layout. The cast requires ll_top to be a direct
        // child of the DrawerLayout.
        LinearLayout topLayout = findViewById(R.id.ll_top);
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) topLayout.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        topLayout.setLayoutParams(params);
        tvNoData = findViewById(R.id.tv_no_data);
        rlTabTop = findViewById(R.id.rl_tab_top);
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed, the drawer cannot be opened by a swipe. The filter button and the menu
        // still open it through openDrawer, which ignores the lock.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//先锁定
        // The null check stops a second call from creating and registering another toggle.
        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                    R.drawable.ic_image_border, R.string.app_name, R.string.app_name) {

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // Relocking on close restores the swipe lock that onDrawerOpened lifted.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    // Unlocking while open lets the user swipe the drawer shut.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }

        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);
    }

    private void initFilterViews() {
        tvReset = (TextView) findViewById(R.id.tv_reset);
        ivFilterForSearch = (ImageView) findViewById(R.id.iv_filter_forsearch);
        dividerFilter = findViewById(R.id.divider_filter);
        ImageView ivFilter = findViewById(R.id.iv_filter);
        // Reset shows each tab's cached unfiltered list and recomputes the tab counts and the
        // title total. It then disables itself until the next node click enables it again.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置
                int count = 0;
                for (int i = 0; i < fragments.size(); i++) {
                    List<CourseItemEn> resultItems;
                    if (i == 0) {
                        resultItems = studyArrangeItems;
                    } else {
                        resultItems = electiveItems;
                    }
                    SearchCourseResultFragment b = fragments.get(i);
                    b.onSearchResult(true, resultItems);

                    updateTabCount(i, resultItems.size());
                    count += resultItems.size();

                }
                tvReset.setEnabled(false);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                if (classification != null) {
                    if (count > 0) {
                        ((TextView) findViewById(R.id.title)).setText(classification.name + "(" + count + ")");
                    } else {
                        ((TextView) findViewById(R.id.title)).setText(classification.name);
                    }
                }

            }
        });

        // Without the first-level flag the filter button and divider are hidden, so the tab
        // indicator is stretched to full width to take their space.
        if (!isFirstLevel) {
            TabPageIndicator stabIndicator = findViewById(R.id.tab_indicator);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) stabIndicator.getLayoutParams();
            lParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            stabIndicator.setLayoutParams(lParams);
            ivFilterForSearch.setVisibility(View.GONE);
            dividerFilter.setVisibility(View.GONE);
        } else {
            ivFilterForSearch.setVisibility(View.VISIBLE);
            dividerFilter.setVisibility(View.VISIBLE);
        }
        // Opens the drawer programmatically, which works despite the closed lock set in
        // initDrawer.
        ivFilterForSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);

                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);

                }

            }
        });
    }

    private void initTitleBar() {
        if (classification != null) {
            ((TextView) findViewById(R.id.title)).setText(classification.name);
        }
        // The left button only finishes the activity.
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 更新tab的item条数
     */
    private void updateTabCount(int index, int count) {
        String newTitle;

        // Replaces every digit run in the current title with the new count; for example,
        // "Elective(0)" with count 7 becomes "Elective(7)".
        String old = pagerAdapter.getTitleAt(index);

        newTitle = old.replaceAll("\\d+", Integer.toString(count));

        pagerAdapter.setPageTitle(index, newTitle);
        tabIndicator.notifyDataSetChanged();

        // Only the second tab reacts to its count: zero hides that tab and the whole tab bar, and
        // a positive count shows the bar again. Callers update index 0 before index 1, so the
        // second tab's call decides the final visibility. Every other call passes 200 to
        // setItemNeedGone instead of 1.
        boolean needGone = false;
        if (index == 1 && count == 0) {
            needGone = true;
        }

        if (index == 1 && count > 0) {
            rlTabTop.setVisibility(View.VISIBLE);
        }

        if (needGone) {
            //隐藏第二个tab
            tabIndicator.setItemNeedGone(1);
            rlTabTop.setVisibility(View.GONE);
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
        } else {
            tabIndicator.setItemNeedGone(200);
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();

        }
    }

    /**
     * Each of the three callbacks reads response.extras without a null check, so every response
     * must carry an extras bundle.
     */
    private ApiResponseRouter searchListener = new ApiResponseRouter() {

        @Override
        public void respSearchCourseByClassification(boolean isSuccess, ApiResponse<ItemPageEn> response) {
            Bundle extra = response.extras;
            if (extra.getBoolean("needShowFirstTab", false) && viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }
            String type = response.extras.getString("type");
            for (int i = 0; i < fragments.size(); i++) {
                SearchCourseResultFragment b = fragments.get(i);
                if (isSuccess && type != null && type.equals(b.getSearchType())) {
                    String newTitle;
                    String old = pagerAdapter.getTitleAt(i);

                    newTitle = old.replaceAll("\\d+", Integer.toString(response.data.page.total_size));

                    pagerAdapter.setPageTitle(i, newTitle);
                    tabIndicator.notifyDataSetChanged();
                    b.onCourseResult(isSuccess, response);
                }
            }
        }

        @Override
        public void respSearchCourseByClassificationAll(boolean isSuccess, ApiResponse<CourseClassification> response) {
            if (response.extras.getBoolean("needShowFirstTab", false) && viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }
            String type = response.extras.getString("type");
            for (int i = 0; i < fragments.size(); i++) {
                SearchCourseResultFragment b = fragments.get(i);
                if (isSuccess && type != null && type.equals(b.getSearchType())) {
                    if (response.data != null) {
                        String newTitle;
                        String old = pagerAdapter.getTitleAt(i);
                        // Counts the root's info plus the info of its direct children only; for
                        // example, a root with 2 items and children with 3 and 1 gives 6, and
                        // grandchildren are not counted.
                        int size = response.data.info.size();
                        for (CourseClassification classification : response.data.children) {
                            size += classification.info.size();
                        }
                        newTitle = old.replaceAll("\\d+", Integer.toString(size));
                        pagerAdapter.setPageTitle(i, newTitle);
                        tabIndicator.notifyDataSetChanged();
                        try {
                            // showMergedTree adds children into the response's own nodes, so the
                            // deep copy keeps the stored list free of those later merges. If
                            // copying fails, the stored list keeps its previous content.
                            CourseClassification tmp = (CourseClassification) SerializationUtil.deepCopy(response.data);
                            if (type.equals("study_arrange")) {
                                studyArrangeList.clear();//防止添加重复
                                studyArrangeList.add(tmp);
                            } else {
                                electiveList.clear();
                                electiveList.add(tmp);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    b.onClassificationResult(isSuccess, response);
                }
            }
            List<CourseClassification> classifications = new ArrayList<>();
            classifications.add(response.data);
            if (response.data != null) {
                showMergedTree(classifications);
            }
        }

        @Override
        public void respSearchCourseByClassificationAllStudy(boolean isSuccess, ApiResponse<CourseArrangement> response) {
            if (isSuccess && response.data != null) {
                CourseArrangement courseArrangement = response.data;
                int totalCount = 0;
                int size = 0;
                for (int i = 0; i < fragments.size(); i++) {
                    SearchCourseResultFragment b = fragments.get(i);
                    if (i == 0) {
                        // When a list is missing, the tab shows empty with count 0, and that tab's
                        // cache keeps its previous content.
                        if (courseArrangement.study_arrange_items != null && courseArrangement.study_arrange_items.items != null) {

                            size = courseArrangement.study_arrange_items.items.size();

                            b.onSearchResult(isSuccess, courseArrangement.study_arrange_items.items);
                            studyArrangeItems.clear();
                            studyArrangeItems.addAll(courseArrangement.study_arrange_items.items);
                        } else {
                            b.onSearchResult(isSuccess, new ArrayList<>());
                            size = 0;
                        }
                    } else {
                        if (courseArrangement.elective_items != null && courseArrangement.elective_items.items != null) {

                            size = courseArrangement.elective_items.items.size();
                            b.onSearchResult(isSuccess, courseArrangement.elective_items.items);

                            electiveItems.clear();
                            electiveItems.addAll(courseArrangement.elective_items.items);
                        } else {
                            b.onSearchResult(isSuccess, new ArrayList<>());
                            size = 0;
                        }
                    }

                    updateTabCount(i, size);
                    // totalCount sums both tabs: 5 and 0 give "name(5)", while 0 and 0 leave just
                    // the name.
                    totalCount += size;

                }
                if (classification != null) {
                    if (totalCount > 0) {
                        ((TextView) findViewById(R.id.title)).setText(classification.name + "(" + totalCount + ")");
                    } else {
                        ((TextView) findViewById(R.id.title)).setText(classification.name);
                    }
                }

                // Renders the tree with buildTree, replacing any drawer content, and keeps the
                // same list for filterCourses.
                showClassificationTree(courseArrangement.classification_tree);
                classificationTree = courseArrangement.classification_tree;


                if (classificationTree != null) {
                    // The tree's size decides the filter button and divider, overriding the choice
                    // initFilterViews made from isFirstLevel. A null tree leaves them as they
                    // were.
                    ivFilterForSearch.setVisibility(classificationTree.size() > 0 ? View.VISIBLE : View.GONE);
                    dividerFilter.setVisibility(classificationTree.size() > 0 ? View.VISIBLE : View.GONE);
                }
            } else {
                // A failed load ends each tab's loading state, so an empty tab offers retry.
                for (SearchCourseResultFragment b : fragments) {
                    b.onSearchResult(false, null);
                }
            }
        }
    };


    /**
     * 显示并合并树形结构
     */
    private void showMergedTree(List<CourseClassification> classifications) {
        // Odd calls start over with the given list, and even calls merge it into the previous
        // result, so two responses in turn yield one combined tree. Roots match by
        // classification_id: a matching root gains those incoming children whose ids it lacks, and
        // an unmatched root is appended.
        if (classifications == null) {
            return;
        }
        mergeCount++;
        if (mergeCount % 2 == 1) {//奇数次：重新开始
            mergedClassifications.clear();
            mergedClassifications.addAll(classifications);
        } else {//偶数次：与上一次的结果合并
            if (mergedClassifications.size() == 0) {
                mergedClassifications.addAll(classifications);
            } else {
                // The snapshot copies the list but shares its nodes, so index m names the same
                // node in both lists, and new roots go only to the end. Children added during the
                // loop are seen by later comparisons, which also catches duplicates within one
                // incoming list.
                List<CourseClassification> baseClassifications = new ArrayList<>(mergedClassifications);
                //两个树形结构合并  避免同个类别出现两次
                for (int i = 0; i < classifications.size(); i++) {
                    for (int m = 0; m < baseClassifications.size(); m++) {
                        if (classifications.get(i).classification_id
                                == baseClassifications.get(m).classification_id)//添加不存在的，或者相同加子节点
                        {
                            if (baseClassifications.get(m).children.size() == 0) {
                                mergedClassifications.get(m).children.addAll(classifications.get(i).children);
                            } else {//子节点存在重复，存在的去掉，不存在的加进去
                                for (int j = 0; j < classifications.get(i).children.size(); j++) {
                                    for (int k = 0; k < baseClassifications.get(m).children.size(); k++) {
                                        if (classifications.get(i).children.get(j).classification_id
                                                == baseClassifications.get(m).children.get(k).classification_id) {
                                            break;
                                        }
                                        if (k == baseClassifications.get(m).children.size() - 1) {
                                            mergedClassifications.get(m).children.add(classifications.get(i).children.get(j));
                                        }
                                    }
                                }

                            }
                            break;
                        } else if (m == baseClassifications.size() - 1) {
                            mergedClassifications.add(classifications.get(i));
                        }
                    }
                }
            }
        }

        // The empty-data text shows only when the merged result has no roots.
        if (!mergedClassifications.isEmpty()) {
            tvNoData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }

        // Unlike showClassificationTree, this builds the tree with buildSortedTree. Each call
        // replaces the drawer's content with a new collapsed tree.
        treeView = new TreeListView(SearchCourseByClassificationActivity.this,
                new ArrangeIdUtils().buildSortedTree(mergedClassifications));
        treeView.setNodeViewClass(TreeItemHolder.class);

        //初始化的时候只显示一级目录
        treeView.setExpandedByDefault(false);
        treeView.setDefaultStyle(0, R.style.TreeNodeStyleItem);
        treeView.setNodeClickListener(treeListener);
        treeView.setToggleOnClick(false);

        filterContainer = (RelativeLayout) findViewById(R.id.container_filter_classification);
        filterContainer.removeAllViews();
        filterContainer.addView(treeView.getView());

        treeView.collapseAll();
        // The container keeps the tree's view, so the field is cleared and a later call builds a
        // fresh tree.
        treeView = null;
    }

    /**
     * 显示tree 树形结构
     */
    private void showClassificationTree(List<CourseClassification> classifications) {


        // The empty-data text shows only for a null list; an empty list still hides it.
        if (classifications == null) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }

        treeView = new TreeListView(SearchCourseByClassificationActivity.this,
                new ArrangeIdUtils().buildTree(classifications));
        treeView.setNodeViewClass(TreeItemHolder.class);

        //初始化的时候只显示一级目录
        treeView.setExpandedByDefault(false);
        treeView.setDefaultStyle(0, R.style.TreeNodeStyleItem);
        treeView.setNodeClickListener(treeListener);
        treeView.setToggleOnClick(false);

        filterContainer = (RelativeLayout) findViewById(R.id.container_filter_classification);
        filterContainer.removeAllViews();
        filterContainer.addView(treeView.getView());

        treeView.collapseAll();
        treeView = null;
    }

    /**
     * Filters each tab's cached unfiltered items by the clicked node id against
     * classificationTree. Every click starts from the full lists, so filters never stack. It then
     * updates counts and the title total, enables reset and closes the drawer.
     */
    private ClassificationWidget.ClassificationNodeClickListener treeListener = new ClassificationWidget.ClassificationNodeClickListener() {
        @Override
        public void onNodeClick(ClassificationWidget parent, Object node) {
            ClassificationNode n = (ClassificationNode) node;
            long id = n.id;
            int totalCount = 0;
            for (int i = 0; i < fragments.size(); i++) {

                //区分是必修还是选修
                List<CourseItemEn> resultItems;
                List<CourseItemEn> targetItems;
                if (i == 0) {
                    targetItems = studyArrangeItems;
                } else {
                    targetItems = electiveItems;
                }
                resultItems = ArrangeIdUtils.filterCourses(id, targetItems, classificationTree);

                SearchCourseResultFragment b = fragments.get(i);
                b.onSearchResult(true, resultItems);

                updateTabCount(i, resultItems.size());
                totalCount += resultItems.size();
            }

            if (classification != null) {
                if (totalCount > 0) {
                    ((TextView) findViewById(R.id.title)).setText(classification.name + "(" + totalCount + ")");
                } else {
                    ((TextView) findViewById(R.id.title)).setText(classification.name);
                }
            }
            tvReset.setEnabled(true);
            drawerLayout.closeDrawer(Gravity.RIGHT);

        }
    };
}
