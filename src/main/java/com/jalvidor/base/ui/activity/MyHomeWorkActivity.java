/*
 * Two-tab screen: the first tab holds a HomeworkListFragment and the second a ReviewListFragment.
 * initViews builds both, together with their titles, and createFragments and createTitles return
 * those same instances, so they are empty or null until initViews has run. List replies arrive
 * through workListCallback, registered for the activity's lifetime, which passes each result to
 * its fragment and writes the page's total into that tab's title. The review tab and the tab top
 * bar are hidden while the review total is zero.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ExamResultList;
import com.jalvidor.base.common.entity.ReviewListResult;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.HomeworkListFragment;
import com.jalvidor.base.ui.fragment.ReviewListFragment;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：我的作业
 */
public class MyHomeWorkActivity extends TabPageBaseActivity {

    private String[] tabTitles;
    /**
     * Index 0 is the homework fragment and index 1 the review fragment. The callback casts each
     * one by its position.
     */
    private List<BaseFragment> tabFragments = new ArrayList<>(2);

    private RelativeLayout tabTopLayout;
    public static final String CLASSIFICATION = "classification";
    public static final String IS_FIRST_LEVEL = "is_first_level";

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Context context, Classification classification) {
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        intent.putExtra(CLASSIFICATION, (Parcelable) classification);
        context.startActivity(intent);
    }

    public static void launch(Context context, Classification classification, boolean is_first_level) {
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        intent.putExtra(CLASSIFICATION, (Parcelable) classification);
        intent.putExtra(IS_FIRST_LEVEL, is_first_level);
        context.startActivity(intent);
    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, an existing instance in the task is brought forward, and the
     * activities above it are closed. That instance receives the intent through onNewIntent
     * instead of being recreated.
     */
    public static void launch_top_one(Context context, Classification classification, boolean is_first_level) {
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        intent.putExtra(CLASSIFICATION, (Parcelable) classification);
        intent.putExtra(IS_FIRST_LEVEL, is_first_level);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return tabFragments;
    }

    @Override
    protected String[] createTitles() {
        return tabTitles;
    }

    private ApiResponseRouter workListCallback = new ApiResponseRouter() {
        @Override
        public void respPostMyHomeWorkList(boolean success, ExamResultList mlist) {

            // The size check skips replies that arrive before initViews has added the fragments.
            // The tab count is only updated when the reply has page info.
            if (tabFragments != null && tabFragments.size() > 0) {
                ((HomeworkListFragment) tabFragments.get(0)).onDataLoaded(success, mlist);
                if (mlist != null && mlist.getPage() != null) {
                    updateTabCount(0, mlist.getPage().getTotal_size());
                }
            }

        }

        @Override
        public void respPostMyHomeWorkReViewList(boolean success, ReviewListResult mlist) {
            // Needs both fragments present, because the review fragment is at index 1.
            if (tabFragments != null && tabFragments.size() > 1) {
                ((ReviewListFragment) tabFragments.get(1)).onDataLoaded(success, mlist);
                if (mlist != null && mlist.getPage() != null) {
                    updateTabCount(1, mlist.getPage().getTotal_size());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appRuntime.registerObserver(workListCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(workListCallback);
    }

    /**
     * Replaces every run of digits in the tab's current title with the total; for example, "Review
     * 3" with total 7 becomes "Review 7". A title without digits is left unchanged. Position 0
     * only changes its title.
     */
    private void updateTabCount(int position, int total_size) {
        String originTitle = tabIndicator.getTabTitle(position);
        String submitTitle = originTitle.replaceAll("\\d+", Integer.toString(total_size));
        tabIndicator.setTabTitle(position, submitTitle);
        tabIndicator.refreshTabs();
        // Only the review tab (position 1) can be hidden. A total of 0 hides it with
        // setItemNeedGone(1) and hides tabTopLayout, while a positive total shows tabTopLayout and
        // calls setItemNeedGone(200).
        boolean isGone = false;
        if (position == 1 && total_size == 0) {
            isGone = true;
        }
        if (position == 1 && total_size > 0) {
            tabTopLayout.setVisibility(View.VISIBLE);
        }
        if (isGone) {
            tabIndicator.setItemNeedGone(1);
            tabTopLayout.setVisibility(View.GONE);
            // The pager adapter is notified after each visibility change, and the tabs are
            // redrawn.
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.refreshTabs();
        } else if (position == 1) {
            tabIndicator.setItemNeedGone(200);
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.refreshTabs();
        }
    }

    @Override
    protected void setContentLayout() {
        // Uses a layout without the base title bar and sets up its own title and back button.
        setContentViewNoTitlebar(R.layout.layout_baomingcenter_tab_page);
        initTopLayout();
        initTitleBar();
    }

    private void initTopLayout() {
        LinearLayout topFill = (LinearLayout) findViewById(R.id.ll_top);
        int statusBarHeight1 = EnvironmentUtils.getStatusBarHeight();

        // Uses the status bar height as the top bar's top margin. The cast requires its parent to
        // be a RelativeLayout.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) topFill.getLayoutParams();
        lp1.setMargins(0, statusBarHeight1, 0, 0);
        topFill.setLayoutParams(lp1);

        TextView tvNoData = (TextView) findViewById(R.id.tv_no_data);
        // Read here only. updateTabCount relies on this field for the review tab.
        tabTopLayout = (RelativeLayout) findViewById(R.id.rl_tab_top);

    }

    private void initTitleBar() {
        TextView titleBarTitel = (TextView) findViewById(R.id.title);
        titleBarTitel.setText(getString(R.string.my_homework));
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        // Titles and fragments must stay in the same order, because index i of each goes to tab i.
        tabTitles = new String[]{getString(R.string.my_homework), getString(R.string.my_review)};
        tabFragments.add(HomeworkListFragment.newInstance("homework"));
        tabFragments.add(ReviewListFragment.newInstance("aready"));
        final RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
    }

}
