/*
 * Hosts a two-tab pager of enrollment lists, pending first and already enrolled second, each
 * backed by a BaoMingListFragment. initViews fills the titles and the fragment list that
 * createTitles and createFragments hand to the base class. setContentLayout inflates the layout
 * and sets up the top bar. While the activity lives, enrollListener is registered with appRuntime:
 * each list response is routed to its fragment by index, and the reported total replaces the
 * number in that tab's title.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.EnrollmentPage;
import com.jalvidor.base.ui.fragment.BaoMingListFragment;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名中心
 */


public class BaoMingCenterActivity extends TabPageBaseActivity {

    /**
     * Intent extra keys written by the launch overloads.
     */
    public static final String CLASSIFICATION = "classification";
    public static final String IS_FIRST_LEVEL = "is_first_level";

    /**
     * Index 0 holds the "wait" fragment and index 1 the "aready" fragment; both response handlers
     * depend on this order.
     */
    private List<BaoMingListFragment> fragments3 = new ArrayList<BaoMingListFragment>(2);


    private List<String> waitEnrollList = new ArrayList<String>();
    private List<String> enrolledList = new ArrayList<String>();
    private List<String> allEnrollList = new ArrayList<String>();
    private List<String> expiredEnrollList = new ArrayList<String>();
    private List<String> myEnrollList = new ArrayList<String>();
    /**
     * Built in initViews with a "(0)" suffix on each title, which updateTabCount later rewrites.
     */
    private String[] tabTitles;

    @Override
    protected List<? extends Fragment> createFragments() {
        // Returns the same list instance that initViews fills, not a copy.
        return fragments3;
    }

    @Override
    protected String[] createTitles() {
        return tabTitles;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context,BaoMingCenterActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Context context, Classification classification) {
        Intent intent = new Intent(context,BaoMingCenterActivity.class);
        intent.putExtra(CLASSIFICATION,(Parcelable) classification);
        context.startActivity(intent);
    }

    public static void launch(Context context, Classification classification,boolean isFirstLevel) {
        Intent intent = new Intent(context,BaoMingCenterActivity.class);
        intent.putExtra(CLASSIFICATION,(Parcelable) classification);
        intent.putExtra(IS_FIRST_LEVEL,isFirstLevel);
        context.startActivity(intent);
    }

    public static void launch_top_one(Context context, Classification classification,boolean isFirstLevel) {
        Intent intent = new Intent(context,BaoMingCenterActivity.class);
        intent.putExtra(CLASSIFICATION,(Parcelable) classification);
        intent.putExtra(IS_FIRST_LEVEL,isFirstLevel);
        // setFlags replaces any earlier flags. CLEAR_TOP together with SINGLE_TOP reuses an
        // existing instance in the task: activities above it are cleared, and the intent is
        // delivered to it instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so responses stop reaching this activity once it
        // is destroyed.
        appRuntime.registerObserver(enrollListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(enrollListener);
    }


    @Override
    protected void initViews() {

        // Both titles start with a count of 0 until the first response arrives.
        tabTitles = new String[]{getString(R.string.wait_signup) + "(0)", getString(R.string.aready_signup) + "(0)"};
        // Add order sets the indexes the response handlers use: "wait" becomes 0 and "aready"
        // becomes 1.
        fragments3.add(BaoMingListFragment.newInstance("wait"));// 待报名
        fragments3.add(BaoMingListFragment.newInstance("aready"));
        RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
    }


    @Override
    protected void setContentLayout() {
        setContentViewNoTitlebar(R.layout.layout_baomingcenter_tab_page);

        initTopLayout();
        initTitleBar();
    }


    private ApiResponseRouter enrollListener = new ApiResponseRouter() {

        @Override
        public void respGetWaitEnrollList(boolean success, EnrollmentPage enroll) {
            // Runs only when both fragments exist. A null page is still passed to handleResult,
            // but it leaves the tab count unchanged.
            if (fragments3 != null && fragments3.size() > 1){
                BaoMingListFragment df = fragments3.get(0);
                df.handleResult(success, enroll);
                if (enroll != null) {
                    updateTabCount(0,enroll.getTotal());
                }
            }
        }

        @Override
        public void respGetEnroledlList(boolean success, EnrollmentPage enroll) {

            // Same guard as the pending handler, applied to the enrolled tab at index 1.
            if (fragments3 != null && fragments3.size() > 1){
                BaoMingListFragment df = fragments3.get(1);
                df.handleResult(success, enroll);
                if (enroll != null) {
                    updateTabCount(1,enroll.getTotal());
                }
            }
        }

    };

    private void updateTabCount(int position, int count) {
        // Every run of digits in the title is replaced with the count, so "Wait(0)" with count 12
        // becomes "Wait(12)". Digits in the label text itself would be replaced as well.
        String tabTitle = pagerAdapter.getTitleAt(position).replaceAll("\\d+",Integer.toString(count));
        pagerAdapter.setPageTitle(position,tabTitle);
        // The indicator is refreshed so the changed title is redrawn.
        tabIndicator.notifyDataSetChanged();
    }


    private void initTopLayout() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_top);
        int height = EnvironmentUtils.getStatusBarHeight();
        // Top margin equal to the status bar height pushes the bar below the status bar. The cast
        // requires ll_top's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
        layoutParams.setMargins(0, height,0, 0);
        linearLayout.setLayoutParams(layoutParams);

        TextView tv = (TextView) findViewById(R.id.tv_no_data);

        RelativeLayout rl_tabtop = (RelativeLayout) findViewById(R.id.rl_tab_top);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.signup_center));
        // The left button closes the screen.
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
