/*
 * Supplies fragments, titles and tab icons to a ViewPager from parallel arrays; the title array
 * sets the page count and must match the fragment list's size.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvidor.base.thirdpart.pager.IconPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private String[] pageTitles;
    private int pageIcons[];
    private List<? extends Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, String[] pageTitles, int[] pageIcons,
                           List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.pageIcons = pageIcons;
        this.pageTitles = pageTitles;
    }

    @Override
    public int getIconResId(int position) {
        // Icons wrap with modulo, so a short icon array repeats, e.g. 2 icons over 3 pages gives
        // page 2 the first icon; a null array yields 0.
        if (pageIcons != null) {
            final int pagerNum = pageIcons.length;
            return pageIcons[position % pagerNum];
        } else {
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null) {
            // The size check runs on each getItem call, so a mismatch throws when the pager asks
            // for a page, not at construction.
            if (fragments.size() != pageTitles.length) {
                throw new IllegalArgumentException("Fragment List size must equals title's length");
            }
            return fragments.get(position);
        } else {
            return null;
        }
    }

    /**
     * Indices at or past the end are ignored.
     */
    public void setPageTitle(int index, String title) {
        if (pageTitles != null && index < pageTitles.length) {
            pageTitles[index] = title;
        }
    }

    public String getTitleAt(int index) {
        if (pageTitles != null && index < pageTitles.length) {
            return pageTitles[index];
        }

        return null;
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (pageTitles != null) {
            final int pagerNum = pageTitles.length;
            // Titles wrap with modulo like the icons.
            return pageTitles[position % pagerNum];
        } else {
            return super.getPageTitle(position);
        }
    }
}
