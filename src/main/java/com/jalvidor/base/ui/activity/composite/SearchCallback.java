/*
 * Receives server responses for the composite search screen and writes them into the host
 * activity's package-visible fields. A tab configuration response stores the tab lists and calls
 * setupTabs. A tab count response updates the tab adapter and reveals the tab indicator. A hot
 * keyword response rebuilds the clickable keyword views. The activity registers this object as its
 * tabListener, so each handler reads views and fields that were set up in onCreate.
 */
package com.jalvidor.base.ui.activity.composite;

import android.view.View;
import android.widget.TextView;

import app.runtime.ApiResponse;

import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.SearchHitsEn;
import com.jalvidor.base.common.entity.TabConfig;
import com.jalvidor.base.ui.activity.SearchBaseActivity;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.ms.R;

import java.util.List;
import java.util.Map;

class SearchCallback extends SearchBaseActivity.ClassificationCallback {
    final SearchCompositeActivity host;

    SearchCallback(SearchCompositeActivity activity) {
        // ClassificationCallback is an inner class of SearchBaseActivity, so its constructor needs
        // the activity as the enclosing instance.
        activity.super();
        host = activity;
    }

    @Override
    public void respCpsTab(boolean success, ApiResponse<TabConfig> resp) {
        if(resp != null && resp.data != null) {
            if(resp.data.getTab_str() != null) {
                // A null list leaves the previous tabs in place instead of clearing them.
                host.tabs = resp.data.getTab_str();
            }

            if(resp.data.getMul_str() != null) {
                host.mulTabs = resp.data.getMul_str();
            }
            // pendingSearch is true when search() asked for the tabs, so setupTabs runs that
            // search once the pager exists.
            host.setupTabs(host.pendingSearch);
        }
    }

    @Override
    public void respEsTabCounts(boolean status, ApiResponse<SearchHitsEn> resp) {
        if(resp != null && resp.data != null){
            // The doc_count object is serialized to JSON and parsed back, which turns whatever
            // shape it has into a map from tab key to hit count.
            Map<String, Integer> rawCounts = GsonUtil.fromJson2MapInt(GsonUtil.fromObject2Json(resp.data.getDoc_count()));
            if(host.tabAdapter != null) {
                // During a fresh search, the counts for every page are replaced. Otherwise only
                // the current tab's count changes, and only if the pager index is within the tab
                // list.
                if (host.searching) {
                    host.tabAdapter.setPageCounts(rawCounts);
                } else if (host.tabs != null &&
                        host.tabPager != null && host.tabs.size() > host.tabPager.getCurrentItem())
                    host.tabAdapter.updateCount(rawCounts, host.tabs.get(host.tabPager.getCurrentItem()));
            }
            if(host.tabIndicator != null && host.tabPager != null){
                host.tabContainer.setBackgroundColor(host.getResources().getColor(R.color.b_2_g));
                host.tabIndicator.setVisibility(View.VISIBLE);
                host.tabIndicator.setIsAverageWidth(false);
                host.tabIndicator.setViewPager(host.tabPager);
                host.tabIndicator.notifyDataSetChanged();
            }
            // Once this flag is cleared, later count responses update only the current tab.
            host.searching = false;

        }
    }

    @Override
    public void respGetHotKeyword(boolean status, ApiResponse<List<IdNameEn>> resp) {
        if (status && resp != null && resp.data != null && resp.data instanceof List) {
            List<IdNameEn> hotKeywords = resp.data;

            host.hotKeywordLayout.removeAllViews();

            for (IdNameEn keyword : hotKeywords) {
                // The view is inflated against the layout so it gets that parent's layout params,
                // but it is not attached until the addView below.
                TextView textView = (TextView) host.getLayoutInflater().inflate(R.layout.hot_keyword, host.hotKeywordLayout, false);
                // The fixed id makes the activity's onClick treat every keyword view as the
                // txtHotKeyword case.
                textView.setId(R.id.txtHotKeyword);
                // The screen width minus 15dp of margin on each side, for example 1080px at
                // density 3 gives 1080 - 90 = 990px.
                int maxWidth = EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(15 * 2);
                textView.setMaxWidth(maxWidth);
                textView.setText(keyword.name);
                textView.setOnClickListener(host);
                host.hotKeywordLayout.addView(textView);
            }

            // If the list was empty, the layout has no children and setHotKeywordVisible still
            // hides the section.
            host.setHotKeywordVisible(true);
        } else {
            host.setHotKeywordVisible(false);
        }
    }

}
