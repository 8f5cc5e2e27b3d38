/*
 * Shows courses for one label in two tabs, hottest and newest, on TabPageBaseActivity, which gets
 * its pages from createFragments and its titles from createTitles. launch passes the label id and
 * name as extras; initViews sets the title and adds a QaMessageFragment and a
 * QaMessageFragmentAlt, each built with the id. courseListener sends hottest search results to
 * QaMessageFragment and newest ones to QaMessageFragmentAlt, with the id from the intent, and
 * reloads both when a training detail says the user can join study.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.remote.ApiResponseRouter;

import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.QaMessageFragment;
import com.jalvidor.base.ui.fragment.QaMessageFragmentAlt;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendLabelSearchResultActivity extends TabPageBaseActivity {

    /**
     * Resolved once, when the class loads, from the application's resources; the order, hottest
     * first, must match the order fragments6 is filled in.
     */
    private static final String[] tabTitles = new String[]{
            BaseApplication.getInstance().getString(R.string.hotest_course),
            BaseApplication.getInstance().getString(R.string.newest_course)
    };

    /**
     * createFragments returns this list itself, so it holds whatever initViews has added when the
     * base class reads it.
     */
    private List<Fragment> fragments6 = new ArrayList<>(2);

    public static void launch(Context context, String id, String name) {
        Intent intent = new Intent();
        intent.setClass(context, RecommendLabelSearchResultActivity.class);
        // Both keys are read back in initViews and in courseListener.
        intent.putExtra("label_id", id);
        intent.putExtra("label_name", name);
        context.startActivity(intent);
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments6;
    }

    @Override
    protected String[] createTitles() {
        return tabTitles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the activity's lifetime and removed in onDestroy.
        appRuntime.registerObserver(courseListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appRuntime.unregisterObserver(courseListener);
    }

    @Override
    protected void initViews() {
        //初始化界面参数
        String label_id = getIntent().getStringExtra("label_id");
        String label_name = getIntent().getStringExtra("label_name");
        setTitle(label_name);
        //初始化Fragment
        fragments6.add(QaMessageFragment.newInstance(label_id));
        // Index 1 matches the second title, newest, after the hottest fragment at index 0.
        fragments6.add(QaMessageFragmentAlt.newInstance(label_id));
    }

    private ApiResponseRouter courseListener = new ApiResponseRouter() {

        @Override
        public void respSearchCourseByLabelHottest(boolean success, List<CommonCourseEn> list) {
            if (fragments6 != null) {
                // Only QaMessageFragment gets hottest results; the type check skips the other tab.
                for (Fragment fragment : fragments6) {
                    if (fragment instanceof QaMessageFragment)
                        ((QaMessageFragment) fragment).onCoursesLoaded(success, getIntent().getStringExtra("label_id"), list);
                }
            }
        }

        @Override
        public void respSearchCourseByLabelNewest(boolean success, List<CommonCourseEn> list) {
            if (fragments6 != null) {
                // Only QaMessageFragmentAlt gets newest results.
                for (Fragment fragment : fragments6) {
                    if (fragment instanceof QaMessageFragmentAlt)
                        ((QaMessageFragmentAlt) fragment).onCoursesLoaded(success, getIntent().getStringExtra("label_id"), list);
                }
            }
        }

        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn data, boolean canJoinStudy, String message) {
            if (canJoinStudy && fragments6 != null) {
                // Each tab is cast to its own type before reload, since the list is typed only as
                // Fragment.
                for (Fragment fragment : fragments6) {
                    if (fragment instanceof QaMessageFragment)
                        ((QaMessageFragment) fragment).reload();
                    else if (fragment instanceof QaMessageFragmentAlt)
                        ((QaMessageFragmentAlt) fragment).reload();
                }
            }
        }

    };


}
