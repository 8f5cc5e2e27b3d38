/*
 * Shows live banners in an endlessly paging ViewPager with indicator dots and auto-scroll.
 * onCreateView builds the pager over the shared banners list, registers bannerObserver and
 * requests banners; the reply refills the list, refreshes the adapter and, the first time, jumps
 * far into the virtual range so swiping works both ways. autoScrollHandler moves one page every 5
 * seconds between onResume and onPause, and onPageSelected resizes and highlights the dots. A tap
 * opens the banner's play or detail screen depending on whether the user has entered it.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.entity.LiveBanner;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import app.runtime.ApiResponse;
import app.helper.ImageControllerUtil;
import transformer.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveBannerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private LiveBannerAdapter adapter;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    /**
     * The adapter holds this same list object, so refilling it in place is what makes
     * notifyDataSetChanged show new data.
     */
    private List<LiveBanner> banners = new ArrayList<>();
    /**
     * Set once the pager has been moved to its middle start, so later refreshes keep the user's
     * position.
     */
    private boolean hasLoadedBanners = false;
    /**
     * Size copied after each successful reply; auto-scroll reads it rather than the list.
     */
    private int bannerCount;
    // advances the pager by one page and reschedules itself
    private Handler autoScrollHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // Advances only with two or more banners but always reschedules, so the loop runs
            // until stopAutoScroll removes the message.
            if (HomeLiveBannerFragment.this.viewPager != null && HomeLiveBannerFragment.this.bannerCount >= 2) {
                HomeLiveBannerFragment.this.viewPager.setCurrentItem(HomeLiveBannerFragment.this.viewPager.getCurrentItem() + 1);
            }
            HomeLiveBannerFragment.this.startAutoScroll();
            return true;
        }
    });
    private ApiResponseRouter bannerObserver = new ApiResponseRouter() {
        @Override
        public void respGetLiveBanner(boolean isSuccess, ApiResponse<List<LiveBanner>> response) {
            List<LiveBanner> bannerList = response.data;
            // A failure or null data leaves the current banners; an empty list clears them.
            if (isSuccess && bannerList != null) {
                HomeLiveBannerFragment.this.banners.clear();
                HomeLiveBannerFragment.this.banners.addAll(bannerList);
                HomeLiveBannerFragment.this.adapter.notifyDataSetChanged();
                HomeLiveBannerFragment.this.bannerCount = HomeLiveBannerFragment.this.banners.size();
                if (!HomeLiveBannerFragment.this.hasLoadedBanners && HomeLiveBannerFragment.this.bannerCount >= 2) {
                    HomeLiveBannerFragment.this.hasLoadedBanners = true;
                    // Starting at count × 100, e.g. item 300 for 3 banners, shows banner 0 (300 %
                    // 3) with 300 pages to the left for backward swipes.
                    HomeLiveBannerFragment.this.viewPager.setCurrentItem(HomeLiveBannerFragment.this.bannerCount * 100);
                } else if (HomeLiveBannerFragment.this.bannerCount == 1) {
                    HomeLiveBannerFragment.this.viewPager.setCurrentItem(0);
                }
            }
        }
    };

    /**
     * Pages over the shared list; each virtual position maps to position % size, and a fresh view
     * is built for each page.
     */
    static class LiveBannerAdapter extends PagerAdapter implements View.OnClickListener {
        private List<LiveBanner> items;

        LiveBannerAdapter(List<LiveBanner> items) {
            this.items = items;
        }

        // two or more banners page endlessly
        @Override
        public int getCount() {
            return this.items.size() < 2 ? this.items.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page object is the inflated View itself, as instantiateItem returns it.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            View view = View.inflate(context, R.layout.ad_live_cell, null);
            SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.iv_ad);
            ImageView ivLabel = (ImageView) view.findViewById(R.id.iv_label);
            // Wraps the virtual position, e.g. position 301 with 3 banners shows banner 1.
            LiveBanner item = this.items.get(position % this.items.size());
            String bizType = item.getBiz_type();
            // Other biz types leave the label with its layout default.
            if ("meeting".equals(bizType)) {
                ivLabel.setImageResource(R.drawable.icon_meeting);
            } else if ("open".equals(bizType)) {
                ivLabel.setImageResource(R.drawable.icon_public_class);
            } else if ("live".equals(bizType)) {
                ivLabel.setImageResource(R.drawable.icon_class);
            }
            // The banner rides on the view tag so the shared onClick knows which one was tapped.
            iv.setTag(item);
            iv.setOnClickListener(this);
            // The default ad image serves as both placeholder and failure image, stretched with
            // FIT_XY.
            iv.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources()).setFailureImage(context.getResources().getDrawable(R.drawable.ad_default), ScalingUtils.ScaleType.FIT_XY).setPlaceholderImage(context.getResources().getDrawable(R.drawable.ad_default), ScalingUtils.ScaleType.FIT_XY).build());
            iv.setController(ImageControllerUtil.buildDraweeController(iv.getController(), item.getImg()));
            container.addView(view);
            return view;
        }

        @Override
        public void onClick(View v) {
            String title;
            try {
                LiveBanner banner = (LiveBanner) v.getTag();
                // Banners without a positive biz_id do nothing on click.
                if (banner != null && banner.getBiz_id() > 0) {
                    String bizType = banner.getBiz_type();
                    // live and open both use the open-class title; unknown types pass an empty
                    // title.
                    if ("live".equals(bizType)) {
                        title = v.getContext().getString(R.string.live_title_open);
                    } else if ("meeting".equals(bizType)) {
                        title = v.getContext().getString(R.string.live_title_meeting);
                    } else if ("open".equals(bizType)) {
                        title = v.getContext().getString(R.string.live_title_open);
                    } else {
                        title = "";
                    }
                    if (banner.isHas_entered()) {
                        LivePlayActivity.launcher(v.getContext(), title, banner.getBiz_id());
                    } else {
                        LiveDetailActivity.launcher(v.getContext(), title, banner.getBiz_id(), false);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged makes the pager drop and
            // rebuild every page.
            return -2;
        }
    }

    private void startAutoScroll() {
        // The handler calls this again after each tick, so one call starts a 5000 ms loop that
        // stopAutoScroll ends by removing message 0.
        this.autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
    }

    private void stopAutoScroll() {
        this.autoScrollHandler.removeMessages(0);
    }

    public void loadBanners() {
        ((RemoteDataManager) this.appRuntime.getManager(3)).getLiveBanners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_live_banner, container, false);
        this.viewPager = (ViewPager) view.findViewById(R.id.vp_ad);
        this.viewPager.setPageMargin(EnvironmentUtils.dip2px(8.0f));
        this.viewPager.setOverScrollMode(2);
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setPageTransformer(true, new DepthPageTransformer());
        this.viewPager.setOffscreenPageLimit(3);
        this.adapter = new LiveBannerAdapter(this.banners);
        this.viewPager.setAdapter(this.adapter);
        this.indicatorLayout = (LinearLayout) view.findViewById(R.id.ll_ad_indicator);
        // Registered before the request so the reply cannot be missed.
        this.appRuntime.registerObserver(this.bannerObserver);
        loadBanners();
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistered and the loop stopped before super.onDestroy, so no late reply or tick
        // reaches the fragment.
        this.appRuntime.unregisterObserver(this.bannerObserver);
        stopAutoScroll();
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int childCount = this.indicatorLayout.getChildCount();
        int count = this.banners.size();
        // Maps the virtual position to a real banner, e.g. position 302 with 3 banners highlights
        // dot 2.
        int bannerIndex = position % count;
        // The dot row is made to hold exactly one ImageView per banner, trimming extras from the
        // end or appending new ones.
        if (childCount > count) {
            this.indicatorLayout.removeViews(count, childCount - count);
        } else if (count > childCount) {
            for (int i = 0; i < count - childCount; i++) {
                ImageView indicator = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(EnvironmentUtils.dip2px(8.0f), 0, EnvironmentUtils.px2dip(8.0f), 0);
                indicator.setLayoutParams(params);
                this.indicatorLayout.addView(indicator);
            }
        }
        // Only the dot at bannerIndex gets the selected image.
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) this.indicatorLayout.getChildAt(i);
            if (i == bannerIndex) {
                imageView.setImageResource(R.drawable.icon_ad_live_selected);
            } else {
                imageView.setImageResource(R.drawable.icon_ad_live_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoScroll();
    }
}
