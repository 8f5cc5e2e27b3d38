/*
 * Applies the runtime's replies for hot keywords, paged course searches and the all-study search
 * to a SearchCourseActivity by writing its package-private fields and calling its helpers. The
 * activity creates one instance, registers it as an observer in onCreate and unregisters it in
 * onDestroy. A paged reply goes to the fragment whose search type matches it. The all-study reply
 * fills both tabs, refreshes the activity's cached course lists and rebuilds its classification
 * tree.
 */
package com.jalvidor.base.ui.activity;

import android.widget.TextView;

import app.runtime.ApiResponse;

import com.jalvidor.base.common.entity.CourseArrangement;
import com.jalvidor.base.common.entity.CourseItemEn;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.ItemPageEn;
import com.jalvidor.base.ui.fragment.CourseSearchResultFragment;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

class SearchResponseHandler extends SearchBaseActivity.ClassificationCallback {
    /**
     * Activity whose views and cached lists each callback updates.
     */
    final SearchCourseActivity activity;

    SearchResponseHandler(final SearchCourseActivity activity) {
        // This is a qualified superclass constructor call, because ClassificationCallback is an inner
        // class that needs an enclosing SearchBaseActivity instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void respGetHotKeyword(boolean isSuccess, ApiResponse<List<IdNameEn>> list) {
        // Any failure or missing data hides the hot keyword section; on success the old chips are
        // removed before the new ones are added.
        if (isSuccess && list != null && list.data != null && list.data instanceof List) {
            List<IdNameEn> hotKeyWordList = list.data;
            activity.hotKeywordLayout.removeAllViews();
            for (IdNameEn hotKeyWord : hotKeyWordList) {
                TextView hotKeywordView = (TextView) activity.getLayoutInflater().inflate(R.layout.hot_keyword, activity.hotKeywordLayout, false);
                // The shared id routes each chip's click to the txtHotKeyword case of the
                // activity's onClick.
                hotKeywordView.setId(R.id.txtHotKeyword);
                // Each chip is capped at the screen width minus 30 dp, so a long keyword stays
                // within the screen's side margin.
                hotKeywordView.setMaxWidth(EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(30));
                hotKeywordView.setText(hotKeyWord.name);

                hotKeywordView.setOnClickListener(activity);
                activity.hotKeywordLayout.addView(hotKeywordView);
            }
            activity.setHotKeywordVisible(true);
        } else {
            activity.setHotKeywordVisible(false);
        }
    }


    @Override
    public void respSearchCourse(boolean isSuccess, ApiResponse<ItemPageEn> resp) {
        // When the reply's extras ask for it, the pager returns to the first tab.
        if (resp.extras.getBoolean("needShowFirstTab", false)) {
            if(activity.tabPager.getCurrentItem()!=0){
                activity.tabPager.setCurrentItem(0);
            }
        }
        String type = resp.extras.getString("type");
        //看哪个tab匹配返回的结果
        for (int i = 0; i < activity.courseFragments.size(); i++) {
            CourseSearchResultFragment fragment = activity.courseFragments.get(i);
            // A reply without data is reported as a failure to every fragment, whatever its type.
            if (resp.data == null) {
                //如果有异常，那么全部的fragment都显示异常
                fragment.onSearchResult(false, resp);
            } else if (type != null && type.equals(fragment.getSearchType())) {
                // Only the fragment whose search type equals the reply's type gets the result;
                // e.g. type "elective" matches index 1. Its title count becomes the total size
                // from the page info.
                String title = activity.tabAdapter.getTitleAt(i);
                title = title.replaceAll("\\d+", Integer.toString(resp.data.page.total_size));
                activity.tabAdapter.setPageTitle(i, title);
                activity.tabIndicator.notifyDataSetChanged();
                fragment.onSearchResult(isSuccess, resp);
            }
        }
    }

    @Override
    public void respSearchCourseAllStudy(boolean isSuccess, ApiResponse<CourseArrangement> resp) {
        // A failed reply changes nothing. Index 0 takes the study arrangement list and index 1 the
        // elective list. A missing list gives that tab an empty list and a count of 0, and leaves
        // its cached list as it was.
        if (isSuccess) {
            CourseArrangement arrangement = resp.data;
            for (int i = 0; i < activity.courseFragments.size(); i++) {
                CourseSearchResultFragment tab = activity.courseFragments.get(i);
                List<CourseItemEn> result;
                int count = 0;
                if (i == 0) {
                    if (arrangement.study_arrange_items != null && arrangement.study_arrange_items.items != null) {
                        //课程安排
                        result = arrangement.study_arrange_items.items;
                        count = result.size();
                        tab.onCourseListResult(isSuccess, arrangement.study_arrange_items.items);
                        // The cached copy is cleared and refilled so tree filtering and reset work
                        // on the newest full results.
                        activity.studyArrangeItems.clear();
                        activity.studyArrangeItems.addAll(arrangement.study_arrange_items.items);
                    } else {
                        tab.onCourseListResult(isSuccess, new ArrayList<CourseItemEn>());
                    }
                } else {
                    if (arrangement.elective_items != null && arrangement.elective_items.items != null) {
                        result = arrangement.elective_items.items;
                        count = result.size();
                        //自选课程
                        tab.onCourseListResult(isSuccess, arrangement.elective_items.items);
                        activity.electiveItems.clear();
                        activity.electiveItems.addAll(arrangement.elective_items.items);
                    } else {
                        tab.onCourseListResult(isSuccess, new ArrayList<CourseItemEn>());
                    }
                }
                activity.updateTabCount(i, count);
            }

            // The tree is rebuilt before classificationNodes is stored; the node click listener
            // reads that field only on a later click.
            activity.setupClassificationTree(arrangement.classification_tree);
            activity.classificationNodes = arrangement.classification_tree;
        }
    }



}
