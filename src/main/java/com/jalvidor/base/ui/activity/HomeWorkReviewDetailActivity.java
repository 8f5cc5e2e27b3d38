/*
 * Shows one homework's review page as two tabs, pending and finished, each backed by a
 * HomeworkReviewFragment built for the same homework id. The id and title arrive through the
 * launch intent or saved state, and initViews uses the id to build both fragments. A response
 * router, registered for the activity's lifetime, receives both list responses. It hands each
 * response to its fragment by index and rewrites the matching tab title with the total from the
 * response's page data.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.ui.entity.HomeworkReviewList;
import com.jalvidor.base.ui.fragment.HomeworkReviewFragment;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;
import com.gensee.fastsdk.util.PreferUtil;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkReviewDetailActivity extends TabPageBaseActivity {

    public static final String ID = "id";
    public static final String CHECKTIME = "checkTime";
    /**
     * Static, so one timestamp is shared by every caller of the guard across all instances.
     */
    public static long lastClickTime_sign;

    public static boolean isFastDoubleClick_ForSign() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime_sign;
        // Only an accepted call moves the timestamp, so the 600 ms window runs from the last
        // accepted launch. Clicks at 1000 and 1400 ms give a gap of 400 and the second returns
        // true; a click at 1700 ms gives 700 and is accepted. A zero or negative gap is also
        // accepted.
        if (0 < timeD && timeD < 600) {
            return true;
        }
        lastClickTime_sign = time;
        return false;
    }

    public static void launcher(Context context, String homeWorkId, String title) {
        launcher(context, homeWorkId, false, title);
    }

    public static void launcher(Context context, String homeWorkId, boolean isFromScan, String title) {
        Intent intent = new Intent(context, HomeWorkReviewDetailActivity.class);
        intent.putExtra(ID, homeWorkId);
        intent.putExtra("qrcode", isFromScan);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Only this overload applies the double-click guard, and it sets no "title" extra, so
     * workTitle reads null when the activity is started through it.
     */
    public static void launcher(Context context, String homeWorkId, String checkTime, boolean isFromScan) {
        if (isFastDoubleClick_ForSign()) {
            return;
        }
        Intent intent = new Intent(context, HomeWorkReviewDetailActivity.class);
        intent.putExtra(ID, homeWorkId);
        intent.putExtra(CHECKTIME, checkTime);
        intent.putExtra("qrcode", isFromScan);
        context.startActivity(intent);
    }

    String homeWorkId;
    String workTitle = "";
    private String[] tabTitles;

    @Override
    protected List<? extends Fragment> createFragments() {
        // Index 0 holds the pending list and index 1 the finished list; the router below picks
        // fragments by these indexes.
        return fragments4;
    }

    @Override
    protected String[] createTitles() {
        return tabTitles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so list responses reach the tabs for as long
        // as the activity exists.
        appRuntime.registerObserver(reviewListener);

        setTitle(getString(R.string.review_homework));
        PreferUtil.initPref(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(reviewListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        homeWorkId = intent.getStringExtra(ID);
        workTitle = intent.getStringExtra("title");
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        homeWorkId = savedInstanceState.getString(ID);
        workTitle = savedInstanceState.getString("title");
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putString(ID, homeWorkId);
        outState.putString("title", workTitle);
    }

    private List<HomeworkReviewFragment> fragments4 = new ArrayList<>(2);

    @Override
    protected void initViews() {
        // Each title starts with a "(0)" count so updateTabTitle has a digit run to replace from
        // the first response on.
        tabTitles = new String[]{getString(R.string.homework_waitfor_check) + "(0)", getString(R.string.homework_done_check) + "(0)"};
        // homeWorkId is read at this point, so it must already have been set by onResolveIntent or
        // onRestoreData.
        fragments4.add(HomeworkReviewFragment.newInstance("wait", homeWorkId));
        fragments4.add(HomeworkReviewFragment.newInstance("done", homeWorkId));
        RemoteDataManager mCmsManager = ((RemoteDataManager) appRuntime.getManager(3));
    }

    @Override
    protected void setContentLayout() {
        // adjustTopLayout and initTitleBar look up views in this layout, so they must run after it
        // is set.
        setContentViewNoTitlebar(R.layout.layout_homework_review_tab_page);
        adjustTopLayout();
        initTitleBar();
    }

    private ApiResponseRouter reviewListener = new ApiResponseRouter() {

        @Override
        public void respPostHomeWorkReviewWaitList(boolean isSuccess, HomeworkReviewList entity) {
            // The size checks stop a response that arrives before initViews has filled the list
            // from indexing into it.
            if (fragments4 != null && fragments4.size() > 0) {
                fragments4.get(0).showResult(isSuccess,entity);
                int total = 0;
                // A null entity leaves the tab title unchanged, while an entity without page data
                // resets the count to 0.
                if(entity != null){
                    if (entity.getPage() != null) {
                        total = entity.getPage().getTotal_size();
                    }
                    updateTabTitle(0, total);
                }
            }
        }

        @Override
        public void respPostHomeWorkReviewDoneList(boolean isSuccess, HomeworkReviewList entity) {
            if (fragments4 != null && fragments4.size() > 1) {
                fragments4.get(1).showResult(isSuccess, entity);
                int total = 0;
                if (entity != null){
                    if(entity.getPage() != null){
                        total = entity.getPage().getTotal_size();
                    }
                    updateTabTitle(1, total);
                }
            }
        }
    };

    // Replaces the count shown in the tab title with the new total
    private void updateTabTitle(int i, int total) {
        String oldTitle = tabIndicator.getTabTitle(i);
        // Every run of digits in the title is replaced, not only the count: "Pending(0)" with a
        // total of 12 becomes "Pending(12)".
        String newTitle = oldTitle.replaceAll("\\d+", Integer.toString(total));
        tabIndicator.setTabTitle(i, newTitle);
        tabIndicator.refreshTabs();
    }


    private void adjustTopLayout() {
        LinearLayout row1 = (LinearLayout) findViewById(R.id.ll_top);
        int statusH = EnvironmentUtils.getStatusBarHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) row1.getLayoutParams();
        // The top margin equals the status bar height, so the top row starts below the status bar
        // in this layout, which has no title bar.
        params.setMargins(0, statusH, 0, 0);
        row1.setLayoutParams(params);
        TextView no_data = (TextView) findViewById(R.id.tv_no_data);
        RelativeLayout mTabRG = (RelativeLayout) findViewById(R.id.rl_tab_top);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.my_homework));
        View leftBtn = findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView name = (TextView) findViewById(R.id.tv_work_name);
        // workTitle comes from the "title" extra, or from saved state after recreation.
        name.setText(workTitle);
    }
}
