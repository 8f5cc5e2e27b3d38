/*
 * Shows three full-image guide pages in a ViewPager above a row of dot indicators, one dot per
 * page, plus a button that appears only on the last page. initViews builds the pages and dots
 * before it sets the adapter. From then on the page-change listener keeps the selected dot and the
 * button's visibility in step with the current page. Tapping the button casts the host to
 * GuideAdActivity and calls exitAct(true), so the fragment has to be hosted by that activity.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment {
    private ViewPager pager;
    private LinearLayout dotsLayout;
    private List<View> guidePages;
    private Button experienceButton;

    /**
     * Pages over a fixed list of prebuilt views. Each page object is its view, so isViewFromObject
     * is a plain identity check.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in the list, so it is only detached here, and instantiateItem can add
            // the same view again later.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Each dot uses the dot_selector drawable. Its selected state is set by addDots and
     * onPageSelected.
     */
    private View createDotView() {
        ImageView dot = new ImageView(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(EnvironmentUtils.dip2px(15), 0, EnvironmentUtils.px2dip(15), 0);
        dot.setLayoutParams(lp);
        dot.setImageResource(R.drawable.dot_selector);
        return dot;
    }

    /**
     * Adds count dots and selects the first to match the pager's starting page 0. count must be at
     * least 1, because getChildAt(0) returns null on an empty layout.
     */
    private void addDots(int count) {
        for (int i = 0; i < count; i++) {
            View dotView = createDotView();
            dotsLayout.addView(dotView);
        }
        dotsLayout.getChildAt(0).setSelected(true);
    }

    private View createGuidePage(int id) {
        // Inflated with no parent, because the pager adapter adds the page to its container later.
        View guidePage = LayoutInflater.from(mActivity).inflate(R.layout.item_guide, null);
        ((ImageView)guidePage.findViewById(R.id.iguide_img)).setImageResource(id);
        return guidePage;
    }

    private void loadGuidePages() {
        guidePages = new ArrayList<>();
        // The array order sets the page order. The addDots(3) call below has to match this array's
        // length.
        int[] ids = new int[] {R.drawable.guide01, R.drawable.guide02, R.drawable.guide03};
        for (int id : ids) {
            View guidePage = createGuidePage(id);
            guidePages.add(guidePage);
        }
        addDots(3);
    }

    private void initViews(View view) {
        pager = (ViewPager) view.findViewById(R.id.guide_viewpager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.guide_dots);
        experienceButton = (Button) view.findViewById(R.id.experience_btn);
        loadGuidePages();
        // Pages and dots already exist at this point, so page 0 and dot 0 agree from the start.
        pager.setAdapter(new GuidePagerAdapter(guidePages));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: with 3 dots and position 2, dots 0 and 1 are deselected and dot 2 is
                // selected. Since 2 equals count - 1, the button becomes visible.
                int count = dotsLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View dot = dotsLayout.getChildAt(i);
                    dot.setSelected(i == position);
                }
                // the button only shows on the last page
                if (position == (count - 1)) {
                    experienceButton.setVisibility(View.VISIBLE);
                } else {
                    experienceButton.setVisibility(View.GONE);
                }
            }
        });
        experienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GuideAdActivity) mActivity).exitAct(true);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        initViews(rootView);
        return rootView;
    }

}
