/*
 * Base for screens that show fragments as tabbed pages. onCreate sets the theme and layout, finds
 * the pager and indicator, and runs the initViews hook. It then collects titles, optional icons
 * and fragments from the subclass factory methods and wires them together through TabPagerAdapter.
 * initialTab must be set before onCreate reaches setupPager, and onPagerReady runs once the wiring
 * is done.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.thirdpart.pager.TabPageIndicator;

import app.adapter.TabPagerAdapter;

import java.util.List;

public abstract class TabPageBaseActivity extends TitlebarActivity implements ViewPager.OnPageChangeListener {
    protected ViewPager viewPager;
    protected TabPageIndicator tabIndicator;
    protected TabPagerAdapter pagerAdapter;
    protected int initialTab = 0;

    private int[] tabIcons;
    private List<? extends Fragment> fragments;
    private String[] titles;

    protected abstract String[] createTitles();

    protected abstract List<? extends Fragment> createFragments();

    protected int[] createTabIcons() {
        return null;
    }

    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, tabIcons, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so every page stays alive and fragments are not
        // destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setCurrentItem(initialTab);
        onPagerReady();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentLayout so the indicator styles take effect when the layout is
        // inflated.
        setTheme(com.jalvidor.ms.R.style.StyledIndicators);
        setContentLayout();
        viewPager = (ViewPager) findViewById(com.jalvidor.ms.R.id.tab_pager);
        tabIndicator = (TabPageIndicator) findViewById(com.jalvidor.ms.R.id.tab_indicator);
        initViews();
        titles = createTitles();
        tabIcons = createTabIcons();
        fragments = createFragments();
        setupPager();
    }

    protected void onPagerReady() {

    }

    protected void initViews() {
    }

    protected void setContentLayout() {
        setContentView(com.jalvidor.ms.R.layout.layout_base_tab_page);
    }

    protected void selectTab(int index, boolean force) {
        tabIndicator.selectTab(index, force);
    }

    protected void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
        // onPageSelected is called directly so the tab indicator follows the page change made in
        // code.
        onPageSelected(index);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int index) {
        tabIndicator.selectTab(index, false);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
