/*
 * TabPageIndicator reads each page's tab icon through this interface.
 */
package com.jalvidor.base.thirdpart.pager;

/**
 * A pager adapter that gives each page an icon for its tab (0 for none).
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
