/*
 * Pager adapter for the search result tabs, where each page is a supplied SearchFragment. Each
 * page is titled from its string resource plus a result count, looked up in pageCounts by the
 * fragment's type key. The current keyword reaches a page as a "search_keyword" argument when
 * getItem supplies it and through setKeyword each time it is instantiated. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged rebuilds every page, so a new keyword or new counts
 * take effect.
 */
package app.cps.search;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.search.SearchFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTabAdapter extends FragmentPagerAdapter {
    private List<? extends SearchFragment> fragments;
    private Context context;
    private String keyword = "";
    /**
     * Result counts, keyed by each fragment's getTypeKey value.
     */
    private Map<String, Integer> pageCounts = new HashMap<>();

    public SearchTabAdapter(FragmentManager fm, Context context, List<? extends SearchFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public SearchFragment getItem(int position) {
        if (fragments != null) {
            // A fresh Bundle carries the keyword that is current when the page is supplied.
            Bundle bundle = new Bundle();
            bundle.putString("search_keyword", keyword);
            SearchFragment fragment = fragments.get(position);
            if (null != fragment) {
                fragment.setArguments(bundle);
            }
            return fragment;
        }
        return null;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Replaces the map as a whole, so the caller's map becomes the adapter's state.
     */
    public void setPageCounts(Map<String, Integer> pageCounts) {
        this.pageCounts.clear();
        this.pageCounts = pageCounts;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (fragments != null) {
            String title = context.getString(fragments.get(position).getTitleRes());
            Integer count = pageCounts.get(fragments.get(position).getTypeKey());
            // Counts from 1 to 99 are appended as they are, for example "Title 42", and counts
            // above 99 show as "99+". Zero, negative or missing counts give the plain title.
            if (count != null && count > 0 && count <= 99) {
                return title + " " + count;
            } else if (count != null && count > 99) {
                return title + " 99+";
            }

            return title;
        }
        return super.getPageTitle(position);
    }

    /**
     * Copies a single tab's entry from counts and leaves the other tabs' counts unchanged.
     */
    public void updateCount(Map<String, Integer> counts, String typeKey) {
        pageCounts.put(typeKey, counts.get(typeKey));
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter returns a fragment it already holds without calling getItem, so the
        // keyword is also pushed here to keep reused pages current.
        SearchFragment f = (SearchFragment) super.instantiateItem(container, position);
        f.setKeyword(keyword);
        return f;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // forces every page to be rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
