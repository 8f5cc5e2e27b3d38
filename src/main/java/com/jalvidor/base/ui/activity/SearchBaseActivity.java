/*
 * Drives a sliding multi-column category browser with two ranking lists beside it. init wires the
 * column ListViews, the rank lists and the back button, then asks classificationManager for the
 * root categories and both rankings. The replies arrive in ClassificationCallback, which stores
 * each list as its column's tag and adapter data. Item clicks go to processLastClick or
 * processMiddleClick depending on which visible column was tapped. These either open
 * SearchCourseByClassificationActivity, request children for the next column, or call
 * showSecondLevel, advanceLevel, backOneLevel or showFirstLevel, which resize and shift the
 * columns over 300 ms. currentLevel, levelAdapters and clickLocked are the state these paths
 * share, and init must run after onCreate because it needs classificationManager.
 */
package com.jalvidor.base.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.TreeItemEn;
import com.jalvidor.base.view.ClassifyListView;
import com.jalvidor.base.view.SwipeBackRelativeLayout;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.runtime.ApiResponse;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import app.helper.MessageDialog;

/**
 * 搜索分类_基类
 */
public class SearchBaseActivity extends TitlebarActivity implements SwipeBackRelativeLayout.PullBackListener {

    /**
     * 分类上一科
     */
    private ImageView backButton;
    /**
     * Backing list for the common ranking adapter; it is refilled in place on each non-empty
     * common-rank reply and emptied when the ranking is cleared.
     */
    private List<TreeItemEn> commonRankItems = new ArrayList<>();
    private ClassificationAdapter commonRankAdapter;
    private LinearLayout rankLayout;
    private LinearLayout rankChildLayout;
    private ListView commonRankList;
    private ListView hotRankList;
    /**
     * Index of the widest, rightmost visible column. At level 1, columns 0 and 1 share the screen;
     * at level n of 2 or more, columns n-2, n-1 and n are shown at a quarter, a quarter and half
     * the width.
     */
    private int currentLevel = 1; //分类当前科
    /**
     * Set on every column click and cleared 300 ms later, matching the animation duration, so a
     * second tap cannot start overlapping resize animations.
     */
    private boolean clickLocked = false; //点击事件锁定，动画执行中，锁定部分事件点击
    /**
     * Read once when the activity is constructed; every column starts at half of it.
     */
    private int screenWidth = EnvironmentUtils.getScreenWidth();
    /**
     * Keyed by column index. An adapter is created on a column's first data reply and reused
     * afterwards, and updateSelection looks it up, so it must exist before that column's items can
     * be selected or deselected.
     */
    private Map<Integer, ClassificationAdapter> levelAdapters = new HashMap<>(); //记录每个科的数据
    private RemoteDataManager classificationManager;
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * 刷新指定分类，去掉选中的标记
     */
    private void resetLevelSelection(int index) {
        // The try means a column that has not received data yet, and so has no tag list or no
        // adapter in levelAdapters, only prints the exception instead of stopping the navigation.
        try {
            ClassifyListView classifyListView = (ClassifyListView) classifyContainer.getChildAt(index);
            // 99999999 matches no index in any smaller list, so every item of that column is
            // marked unselected.
            updateSelection(99999999, (List<TreeItemEn>) classifyListView.getTag(), classifyListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns from level 2 to level 1 by doubling the widths of columns 0 and 1 together, e.g.
     * from 270 to 540 px each on a 1080 px screen. It also clears the selection left in column 1,
     * whose items are about to be replaced.
     */
    private void showFirstLevel() {
        currentLevel = 1;

        // Level 1 has no previous level, so the back button is hidden.
        backButton.setVisibility(View.GONE);
        resetLevelSelection(currentLevel);

        View leftChild = classifyContainer.getChildAt(0);
        View rightChild = classifyContainer.getChildAt(1);

        ValueAnimator widthAnimator0 = ValueAnimator.ofObject(new ViewWidthEvaluator(leftChild), leftChild.getWidth(), leftChild.getWidth() * 2);
        ValueAnimator widthAnimator1 = ValueAnimator.ofObject(new ViewWidthEvaluator(rightChild), rightChild.getWidth(), rightChild.getWidth() * 2);

        AnimatorSet listViewAnimatorSet = new AnimatorSet();
        listViewAnimatorSet.setDuration(300);
        listViewAnimatorSet.play(widthAnimator0).with(widthAnimator1);
        listViewAnimatorSet.addListener(animationListener);
        listViewAnimatorSet.start();
    }

    /**
     * Steps back from level n to n-1. index is column n-1, which widens from a quarter to half the
     * screen while the container shifts right by that quarter, bringing column n-3 back into view.
     * With a 1080 px screen at level 3, the container moves from -270 to 0 and column 2 grows from
     * 270 to 540.
     */
    private void backOneLevel(int index) {
        // Decremented first so that resetLevelSelection, and the later updateLevelHighlight, act
        // on the new last column.
        currentLevel--;

        backButton.setVisibility(View.VISIBLE);
        resetLevelSelection(currentLevel);

        View v = classifyContainer.getChildAt(index);

        // The offset is read before the animation starts, so each step back adds exactly one
        // quarter-screen column width to the current position.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(classifyContainer, "translationX", classifyContainer.getTranslationX() + v.getWidth());
        ValueAnimator widthAnimator = ValueAnimator.ofObject(new ViewWidthEvaluator(v), v.getWidth(), v.getWidth() * 2);

        AnimatorSet listViewAnimatorSet = new AnimatorSet();
        listViewAnimatorSet.setDuration(300);
        listViewAnimatorSet.play(widthAnimator).with(translationAnimator);
        listViewAnimatorSet.addListener(animationListener);
        listViewAnimatorSet.start();
    }

    private void initClassifyViews() {
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        // Consumes every touch so the columns underneath cannot be tapped while a request is
        // loading.
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        classificationLoading = (ProgressBar) findViewById(R.id.pb_loading_classification);
        // The bar is centred only once it has a measured width, and the listener removes itself so
        // this runs on the first layout pass only. Example: a 1080 px screen and a 100 px bar give
        // a left margin of 490.
        classificationLoading.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older releases only have the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= 16) {
                    classificationLoading.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    classificationLoading.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) classificationLoading.getLayoutParams();
                params.leftMargin = (EnvironmentUtils.getScreenWidth() - classificationLoading.getWidth()) / 2;
                classificationLoading.setLayoutParams(params);
            }
        });

        classifyContainer = (LinearLayout) findViewById(R.id.ll_multiple_class);
        // Column 0 starts with the unhighlighted background; updateLevelHighlight later gives the
        // current column the selected colour.
        classifyContainer.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.b_1_g));
        // Clears any shift left by earlier advanceLevel or backOneLevel calls when init runs
        // again.
        classifyContainer.setTranslationX(0);

        swipeBackLayout = (SwipeBackRelativeLayout) findViewById(R.id.swipe_back_rl);
        for (int i = 0; i < classifyContainer.getChildCount(); i++) {
            final ClassifyListView classifyView = (ClassifyListView) classifyContainer.getChildAt(i);
            // The click handler compares this index with currentLevel to tell which visible column
            // was tapped.
            classifyView.setIndex(i);
            View header = getLayoutInflater().inflate(R.layout.item_classification, classifyView, false);
            TextView tv = (TextView) header.findViewById(R.id.tv);
            // Column 0's header is the recommended entry, shown as selected. Other columns get an
            // "all" header with an arrow that opens the parent category.
            if (i == 0) {
                tv.setText(R.string.recommend_classification);
                tv.setTextColor(getResources().getColor(R.color.color_f));
                header.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
            } else {
                tv.setText(R.string.all);
                tv.setTextColor(getResources().getColor(R.color.z_1_a));
                header.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
            }
            tv.setTextSize(15);
            // The header is added only once, since init can run again on the same views. On a
            // repeat call, column 0's existing header is just recoloured as selected.
            if (classifyView.getHeaderViewsCount() == 0) {
                classifyView.addHeaderView(header);
                //此处默认第一个header为选择标题
                classifyView.setHeaderView(header);
            } else {
                if (classifyView.getHeaderView() != null && i == 0) {
                    TextView headerTv = (TextView) classifyView.getHeaderView().findViewById(R.id.tv);
                    headerTv.setTextColor(getResources().getColor(R.color.color_f));
                }
            }
            classifyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // Taps that arrive during the 300 ms lock are dropped.
                    if (clickLocked) {
                        return;
                    }
                    new StringBuilder().append("class: ").append(classifyView.getIndex()).append(" position: ").append(position);
                    clickLocked = true;
                    List<TreeItemEn> items = (List<TreeItemEn>) classifyView.getTag();

                    // Routing by the tapped column: the last column can push a level, the leftmost
                    // narrow column steps back, column 0 at level 2 collapses to level 1, and
                    // other taps only reload the next column.
                    if (classifyView.getIndex() != 0) {
                        // The tapped column is the widest one, so the tap can push a new level.
                        if (currentLevel == classifyView.getIndex()) {
                            processLastClick(position, items, classifyView);
                        } else if (currentLevel == classifyView.getIndex() + 2) {
                            backOneLevel(classifyView.getIndex() + 1);
                            processMiddleClick(position, items, classifyView);
                        } else {
                            new StringBuilder().append(position).append(": 切换该级分类子分类数据显示或跳转到详情页");
                            processMiddleClick(position, items, classifyView);
                        }
                    } else {
                        // At level 2, column 0 is the leftmost column, so the layout returns to
                        // two half-width columns.
                        if (currentLevel == classifyView.getIndex() + 2) {
                            showFirstLevel();
                            processMiddleClick(position, items, classifyView);
                        } else {
                            new StringBuilder().append(position).append(": 切换该级分类子分类数据显示或跳转到详情页");
                            processMiddleClick(position, items, classifyView);
                        }
                    }

                    // Clears the lock after the same 300 ms that the resize animations take.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 300);

                    // Runs after the level change so that the new currentLevel column gets the
                    // selected background.
                    updateLevelHighlight();
                }
            });

            // Each column starts at half the screen, so level 1 shows columns 0 and 1 filling it;
            // the animations halve or double this width.
            classifyView.getLayoutParams().width = screenWidth / 2;
        }
        // Column 1 stays hidden while the rank lists are shown; setRankVisible(false) reveals it
        // when a first-level category is opened.
        classifyContainer.getChildAt(1).setVisibility(View.INVISIBLE);

    }

    private void initRankViews() {
        rankLayout = (LinearLayout) findViewById(R.id.ll_rank);
        rankChildLayout = (LinearLayout) findViewById(R.id.ll_rank_child);
        commonRankList = (ListView) findViewById(R.id.lv_common_rank);
        hotRankList = (ListView) findViewById(R.id.lv_hot_rank);

        // The header is added once so that a repeated init does not stack headers. The clear
        // button lives in that header, so its listener is set only then.
        if (commonRankList.getHeaderViewsCount() == 0) {
            commonRankList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_header_common_rank, null));
            commonRankList.findViewById(R.id.tv_clear_rank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing asks for confirmation first, and only the OK button calls
                    // clearCommonClassification.
                    MessageDialog.showWithButtons(currentActivity, getString(R.string.dlg_title), getString(R.string.hint_clear_common_classification), getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog, View view) {
                            classificationManager.clearCommonClassification();
                        }
                    }, getString(R.string.cancel), null);
                }
            });
        }

        if (hotRankList.getHeaderViewsCount() == 0) {
            hotRankList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_header_hot_rank, null));
        }
    }

    private void initBackButton() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Moved to the top of its parent's drawing order so the sliding columns do not cover it.
        backButton.bringToFront();
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPreviousClass();
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backButton.setLayoutParams(layoutParams);

        // A swipe-back gesture on this layout calls moveToPreviousClass, the same as tapping the
        // back button.
        swipeBackLayout.setPullBack(this);
    }

    /**
     * 显示两级分类
     */
    private void showSecondLevel() {
        // Goes from level 1 to level 2 by halving columns 0 and 1 at once, e.g. from 540 to 270 px
        // each on a 1080 px screen. This frees the right half for column 2 without moving the
        // container. It is called only for column 1 in processLastClick.
        currentLevel = 2;

        backButton.setVisibility(View.VISIBLE);

        View leftChild = classifyContainer.getChildAt(0);
        View rightChild = classifyContainer.getChildAt(1);

        ValueAnimator widthAnimator0 = ValueAnimator.ofObject(new ViewWidthEvaluator(leftChild), leftChild.getWidth(), leftChild.getWidth() / 2);
        ValueAnimator widthAnimator1 = ValueAnimator.ofObject(new ViewWidthEvaluator(rightChild), rightChild.getWidth(), rightChild.getWidth() / 2);

        AnimatorSet listViewAnimatorSet = new AnimatorSet();
        listViewAnimatorSet.setDuration(300);
        listViewAnimatorSet.play(widthAnimator0).with(widthAnimator1);
        listViewAnimatorSet.addListener(animationListener);
        listViewAnimatorSet.start();
    }

    /**
     * 前进一级分类
     *
     * @param index 当前点击的分类位置
     */
    private void advanceLevel(int index) {
        // Pushes from level n (2 or more) to n+1. The tapped last column shrinks to a quarter
        // width and the container slides left, so column index-1 becomes the leftmost visible one.
        // With a 1080 px screen and index 2, -1080/4*(2-1) gives -270, so column 0 leaves the
        // screen and column 3 takes the right half.
        currentLevel++;

        backButton.setVisibility(View.VISIBLE);

        View v = classifyContainer.getChildAt(index);

        ValueAnimator widthAnimator = ValueAnimator.ofObject(new ViewWidthEvaluator(v), v.getWidth(), v.getWidth() / 2);
        // The target is absolute and computed from the index, whereas backOneLevel adds to the
        // current offset. Both agree as long as each column they move is a quarter of the screen
        // wide.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(classifyContainer, "translationX", -screenWidth / 4 * (index - 1));

        AnimatorSet listViewAnimatorSet = new AnimatorSet();
        listViewAnimatorSet.setDuration(300);
        listViewAnimatorSet.play(widthAnimator).with(translationAnimator);
        listViewAnimatorSet.addListener(animationListener);
        listViewAnimatorSet.start();
    }

    /**
     * 查询基础分类
     *
     * @param pid   父id
     * @param index 处理数据位置
     */
    private void loadClassifications(int pid, int index) {
        // Shows the loading overlay, which blocks touches, until respGetClassificationById hides
        // it.
        classificationManager.getClassificationTreeByPid(pid, index, "");
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void loadSubClassifications(int pid, int index, String pName) {
        // pName comes back with the reply and is kept on the first item, so that column's "all"
        // header can open its parent category.
        classificationManager.getClassificationTreeByPid(pid, index, pName);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The two rankings are requested independently, and either successful reply shows the rank
     * layout.
     */
    private void requestRankData() {
        classificationManager.getCommonClassificationRank();
        classificationManager.getHotClassificationRank();
    }

    private void setRankVisible(boolean isBaseClassification) {
        // The rank lists and column 1 share the right half, so this call leaves exactly one of
        // them shown.
        rankLayout.setVisibility(isBaseClassification ? View.VISIBLE : View.GONE);
        classifyContainer.getChildAt(1).setVisibility(isBaseClassification ? View.GONE : View.VISIBLE);
    }

    /**
     * 更新级别标题背景
     */
    private void updateLevelHighlight() {
        // Assumes currentLevel is at least 1 so both indexes are valid. At level 3, for example,
        // column 2 gets the normal background and column 3 the selected one.
        classifyContainer.getChildAt(currentLevel - 1).setBackgroundColor(getResources().getColor(R.color.b_1_g));
        classifyContainer.getChildAt(currentLevel).setBackgroundColor(getResources().getColor(R.color.bg_classification_selected));
    }

    /**
     * 更新选择状态
     */
    private void updateSelection(int position, List<TreeItemEn> items, ClassifyListView classifyListView) {
        // position is an item index that does not count the header; any value outside the list,
        // such as 99999999, deselects every item.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isSelected = i == position;
        }
        // A copy is passed because replaceItems clears the adapter's list before refilling it. If
        // that list were items itself, the refill would find it already empty.
        levelAdapters.get(classifyListView.getIndex()).replaceItems(new ArrayList<TreeItemEn>(items));
    }

    protected LinearLayout classifyContainer;
    private ProgressBar classificationLoading;
    private FrameLayout loadingLayout;
    private SwipeBackRelativeLayout swipeBackLayout;

    /**
     * Column 0 receives the root categories (pid 0), and both rank lists are requested alongside.
     */
    private void initData() {
        loadClassifications(0, 0);
        requestRankData();
    }

    /**
     * Resets the level state before wiring the views, then issues the first requests. It needs the
     * content view with these ids, and classificationManager from onCreate.
     */
    protected void init() {
        currentLevel = 1;
        clickLocked = false;
        initClassifyViews();
        initRankViews();
        initBackButton();
        initData();
    }


    @Override
    public void moveToPreviousClass() {
        // At level 1 there is no previous level, so only the highlight is refreshed. Example: at
        // level 4, backOneLevel(3) widens column 3 and leaves the browser at level 3.
        if (currentLevel == 2) {
            showFirstLevel();
        } else if (currentLevel > 2) {
            backOneLevel(currentLevel - 1);
        }

        // 更新级别标题背景
        updateLevelHighlight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here, which is why init, since it issues requests, has to be called after
        // onCreate.
        classificationManager = (RemoteDataManager) appRuntime.getManager(3);
    }

    /**
     * Handles a tap in a column that is not the widest. A leaf item opens the course search, and a
     * branch loads its children into the next column. The header either opens the parent or, in
     * column 0, brings back the rankings.
     */
    public void processMiddleClick(int position, List<TreeItemEn> items, ClassifyListView classifyView) {
        if (position > 0) {
            // Subtracts the header count, so with one header position 1 maps to item 0.
            int index = position - classifyView.getHeaderViewsCount();
            TreeItemEn item = items.get(index);
            if (item.last_level) {
                // Leaves are marked by last_level, so the flag passed here is false.
                SearchCourseByClassificationActivity.launch(currentActivity, new Classification(item.id, item.name), !item.last_level);
            } else {
                // Tapping the already selected item skips the request, since selecting it earlier
                // already asked for its children.
                if (!item.isSelected) {
                    loadSubClassifications(item.id, classifyView.getIndex() + 1, item.name);
                    updateSelection(index, items, classifyView);
                    // Column 0's recommended header loses its selected colour once a real category
                    // is chosen.
                    if (classifyView.getIndex() == 0 && classifyView.getHeaderView() != null) {
                        TextView headerTv = (TextView) classifyView.getHeaderView().findViewById(R.id.tv);
                        headerTv.setTextColor(getResources().getColor(R.color.z_1_a));
                    }
                }
                // Runs even for an already selected item, so the columns replace the rank lists.
                setRankVisible(false);
            }
        } else {
            // The header of a later column is the "all" entry. It opens the parent whose pid and
            // pName the callback stored on the first item.
            if (classifyView.getIndex() > 0) {
                TreeItemEn classification = items.get(0);
                SearchCourseByClassificationActivity.launch(currentActivity, new Classification(classification.pid, classification.pName), true);
            } else {
                // The header of column 0 is the recommended entry: the rankings return, every
                // column-0 item is deselected and the header is recoloured.
                setRankVisible(true);
                updateSelection(99999999, items, classifyView);
                TextView tv = (TextView) classifyView.getChildAt(0).findViewById(R.id.tv);
                tv.setTextColor(getResources().getColor(R.color.color_f));
            }
        }
    }

    /**
     * Handles a tap in the widest column. A leaf opens the search. A branch first adds a level,
     * through showSecondLevel from column 1 or advanceLevel beyond that, and then loads its
     * children into the new column.
     */
    public void processLastClick(int position, List<TreeItemEn> items, ClassifyListView classifyView) {
        if (position == 0) { // header被点击
            TreeItemEn item = items.get(0);
            SearchCourseByClassificationActivity.launch(currentActivity, new Classification(item.pid, item.pName), true);
        } else {
            int index = position - classifyView.getHeaderViewsCount();
            TreeItemEn item = items.get(index);
            if (item.last_level) {
                SearchCourseByClassificationActivity.launch(currentActivity, new Classification(item.id, item.name), !item.last_level);
            } else {
                // The layout advances even when the item was already selected, because its
                // children were requested when it was first selected.
                if (classifyView.getIndex() == 1) {
                    showSecondLevel();
                } else {
                    advanceLevel(classifyView.getIndex());
                }
                if (!item.isSelected) {
                    loadSubClassifications(item.id, classifyView.getIndex() + 1, item.name);
                    updateSelection(index, items, classifyView);
                }
            }
        }
    }

    /**
     * Receives the replies to classificationManager's requests and applies them to the columns and
     * the rank lists.
     */
    public class ClassificationCallback extends ApiResponseRouter {
        @Override
        public void respGetClassificationById(boolean success, ApiResponse<List<TreeItemEn>> response) {
            // The overlay is hidden on every reply. Failures and empty lists leave the column's
            // previous items in place.
            loadingLayout.setVisibility(View.GONE);
            if (success && response.data != null && response.data.size() > 0) {
                // index and pName come back in the extras, matching the values passed to
                // getClassificationTreeByPid.
                int index = response.extras.getInt("index");
                String pName = response.extras.getString("pName");
                response.data.get(0).pName = pName;
                ListView listView = (ListView) classifyContainer.getChildAt(index);
                // The click handlers and resetLevelSelection read this tag, so it must be set on
                // each column that receives data.
                listView.setTag(response.data);
                // A column's first reply creates and registers its adapter, and later replies
                // reuse it through replaceItems.
                if (levelAdapters.get(index) != null) {
                    levelAdapters.get(index).replaceItems(response.data);
                } else {
                    ClassificationAdapter adapter = new ClassificationAdapter(response.data, false);
                    levelAdapters.put(index, adapter);
                    listView.setAdapter(adapter);
                }
            }
        }

        @Override
        public void respGetCommonClassificationRank(boolean success, ApiResponse<List<TreeItemEn>> response) {
            if (success) {
                rankLayout.setVisibility(View.VISIBLE);
                rankChildLayout.setBackgroundColor(getResources().getColor(R.color.bg_classification_selected));
                // An empty ranking hides the list but keeps the rank layout visible.
                if (response.data.size() > 0) {
                    commonRankItems.clear();
                    commonRankItems.addAll(response.data);
                    // Built on commonRankItems so that respPostClearCommonRank can empty that list
                    // and notify this adapter.
                    commonRankAdapter = new ClassificationAdapter(commonRankItems, true);
                    commonRankList.setAdapter(commonRankAdapter);
                    commonRankList.setVisibility(View.VISIBLE);
                } else {
                    commonRankList.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void respGetHotClassificationRank(boolean success, ApiResponse<List<TreeItemEn>> response) {
            if (success) {
                rankLayout.setVisibility(View.VISIBLE);
                if (response.data.size() > 0) {
                    // The hot ranking builds a new adapter over the returned list on each reply.
                    ClassificationAdapter adapter = new ClassificationAdapter(response.data, true);
                    hotRankList.setAdapter(adapter);
                    hotRankList.setVisibility(View.VISIBLE);
                } else {
                    hotRankList.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void respPostClearCommonRank(boolean success, ApiResponse<Void> response) {
            if (success) {
                commonRankItems.clear();
                // Relies on an earlier non-empty common-ranking reply, since that is what creates
                // commonRankAdapter.
                commonRankAdapter.notifyDataSetChanged();
                commonRankList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 分类列表的适配器
     */
    private class ClassificationAdapter extends BaseListAdapter<TreeItemEn> {
        /**
         * True for the two ranking lists, whose rows open the course search directly instead of
         * going through the column click handlers.
         */
        private boolean isCommonRank;

        public ClassificationAdapter(List<TreeItemEn> items, boolean isCommonRank) {
            super(items);
            this.isCommonRank = isCommonRank;
        }

        @Override
        protected void bindView(ViewHolder holder, final TreeItemEn item, int position) {
            TextView tv = holder.getTextView(R.id.tv);
            ImageView arrow = holder.getImageView(R.id.iv_arrow);
            tv.setText(item.name);
            // Selected items take the highlight colour; other items are coloured by whether they
            // are leaves.
            tv.setTextColor(item.isSelected ?
                    getResources().getColor(R.color.color_f) :
                    (item.last_level ? getResources().getColor(R.color.classification_last_level) : getResources().getColor(R.color.classification_normal)));
            // In the columns, only leaf items show the arrow.
            arrow.setVisibility(!isCommonRank && item.last_level ? View.VISIBLE : View.GONE);

            if (isCommonRank) {
                // Ranking rows handle their own clicks, opening the course search for the item.
                // The arrow and leaf colour are forced on every ranking row.
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchCourseByClassificationActivity.launch(currentActivity, new Classification(item.id, item.name), !item.last_level);
                    }
                });
                arrow.setVisibility(View.VISIBLE);
                tv.setTextColor(getResources().getColor(R.color.classification_last_level));
            }
        }

        public void replaceItems(List<TreeItemEn> items) {
            // Clears and refills the adapter's own list in place, then redraws; updateSelection
            // explains why callers pass a copy.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_classification;
        }
    }

    /**
     * 动画过程中同步更新视图宽度
     */
    private class ViewWidthEvaluator extends IntEvaluator {
        private View targetView;

        ViewWidthEvaluator(View view) {
            targetView = view;
        }

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            int currentValue = super.evaluate(fraction, startValue, endValue);
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            layoutParams.width = currentValue;
            // setLayoutParams is what requests the new layout; changing the width field alone
            // would not.
            targetView.setLayoutParams(layoutParams);
            return currentValue;
        }
    }
}
