/*
 * Binds a ViewPager and a row of dots inside the given root to a list of HomeBannerEn. Data
 * arrives in two steps: requestBanners asks UserRequestManager, and the host passes the reply to
 * onBannersLoaded, which replaces the list, rebuilds the dots and returns to page 0. Auto-play is
 * a self-rescheduling Runnable on a main-looper Handler, switched on and off by startAutoPlay and
 * stopAutoPlay. Each page's tap goes to open, which picks a screen by link type.
 */
package banner;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.remote.UserRequestManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banner: a pager of advertisement images of one type with a row of indicator dots. It
 * pages on by itself while started, and a tap opens what the banner links to.
 */
public class BannerController {
    /**
     * Fallback dwell time in seconds, used when the current banner's duration is zero or negative.
     */
    private static final int DEFAULT_SECONDS = 4;

    private final Activity activity;
    private final int type;
    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * Backs the adapter; onBannersLoaded replaces its contents wholesale, and release clears it.
     */
    private final List<HomeBannerEn> banners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int normalDot = R.drawable.icon_ad_normal_rect;
    private int selectedDot = R.drawable.icon_ad_selected_rect;
    private int dotSpacing;
    private boolean playing;

    /**
     * Advances one page, wrapping with modulo: with 3 banners, page 2 goes to (2+1)%3 = 0. With
     * one banner or none it stays put but still reschedules, so the loop keeps running while
     * playing.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size(), true);
            }
            schedule();
        }
    };

    /**
     * With autoRequest the banners of the given type are asked for at once; otherwise the host
     * calls requestBanners when it refreshes.
     */
    public BannerController(Activity activity, View root, int type, boolean autoRequest) {
        this.activity = activity;
        this.type = type;
        pager = root.findViewById(R.id.viewPaper_ad);
        indicator = root.findViewById(R.id.ll_indicator);
        pager.setAdapter(new BannerAdapter());
        // The dots follow every page change, including swipes by the user, not only automatic
        // steps.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
        if (autoRequest) {
            requestBanners();
        }
    }

    /**
     * Affects only later updateDots calls; dots already on screen keep their image until the page
     * changes or the banners reload.
     */
    public void setIndicatorDrawables(int normal, int selected) {
        normalDot = normal;
        selectedDot = selected;
    }

    /**
     * Shows or hides the dots, spaced by the given number of pixels.
     */
    public void setIndicatorOptions(boolean visible, int spacing) {
        // The spacing applies only to dots built by the next onBannersLoaded; existing dots keep
        // their margins.
        indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        dotSpacing = spacing;
    }

    /**
     * The reply does not come back here, because this class registers no observer; the host must
     * hand the result to onBannersLoaded.
     */
    public void requestBanners() {
        // The cast throws ClassCastException if slot 1 holds any type other than
        // UserRequestManager.
        UserRequestManager manager = (UserRequestManager) BaseApplication.getInstance().getAppRuntime().getManager(1);
        manager.getAdvertisementList(type);
    }

    /**
     * A failed or empty load keeps the banners already shown.
     */
    public void onBannersLoaded(boolean success, List<HomeBannerEn> list) {
        if (!success || list == null || list.isEmpty()) {
            return;
        }
        banners.clear();
        banners.addAll(list);
        // The adapter returns POSITION_NONE for every page, so this rebuilds all pages instead of
        // reusing the old views.
        pager.getAdapter().notifyDataSetChanged();
        indicator.removeAllViews();
        // One dot per banner, each with half the spacing on both sides, so neighbouring dots end
        // up dotSpacing apart; for example, 10 gives 5 px margins, and an odd spacing loses a
        // pixel to integer division.
        for (int i = 0; i < banners.size(); i++) {
            ImageView dot = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(dotSpacing / 2, 0, dotSpacing / 2, 0);
            indicator.addView(dot, params);
        }
        // Setting the page that is already current does not fire onPageSelected, so the dots are
        // set explicitly here.
        pager.setCurrentItem(0, false);
        updateDots(0);
    }

    private void updateDots(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(i == position ? selectedDot : normalDot);
        }
    }

    /**
     * Always cancels any pending step first, so at most one nextPage is queued. The delay is the
     * current banner's duration, or 4 s when that is not positive; for example, duration 6 gives
     * 6000 ms.
     */
    private void schedule() {
        handler.removeCallbacks(nextPage);
        if (playing) {
            int seconds = DEFAULT_SECONDS;
            if (!banners.isEmpty() && banners.get(pager.getCurrentItem() % banners.size()).duration > 0) {
                seconds = banners.get(pager.getCurrentItem() % banners.size()).duration;
            }
            handler.postDelayed(nextPage, seconds * 1000L);
        }
    }

    /**
     * Calling it again restarts the countdown from the full delay, because schedule drops the
     * pending step.
     */
    public void startAutoPlay() {
        playing = true;
        schedule();
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(nextPage);
    }

    public void release() {
        // Stops paging before dropping the banners, so no queued nextPage runs against the emptied
        // list.
        stopAutoPlay();
        banners.clear();
    }

    /**
     * A banner opens something only when its link switch is 1; the link type picks the screen.
     */
    private void open(HomeBannerEn banner) {
        if (banner.link_switch != 1) {
            return;
        }
        switch (banner.link_type) {
            case HomeBannerEn.TYPE_LINK:
                if (banner.link_url != null && banner.link_url.contains("dx://lottery?")) {
                    LotteryWebActivity.launch(activity);
                } else if (banner.link_url != null) {
                    WebViewActivity.launch(activity, banner.link_url, activity.getString(R.string.ad_title));
                }
                break;
            case HomeBannerEn.TYPE_COURSE:
                CourseDetailActivity.launch(activity, banner.getPlan().getId(), banner.link_course_id);
                break;
            case HomeBannerEn.TYPE_LOTTERY:
                LotteryWebActivity.launch(activity);
                break;
            case HomeBannerEn.TYPE_EXAM:
                // The exam screen gets the course id as a string, along with the course name, the
                // solution id, and the plan's id and name.
                ExamDetailActivity.launch(activity, Integer.toString(banner.link_course_id), banner.link_course_name,
                        banner.solution_id, banner.getPlan().getId(), banner.getPlan().getName());
                break;
            case HomeBannerEn.TYPE_TRANIN_CLASS:
                TrainingCourseDetailActivity.launcher(activity, Integer.toString(banner.link_course_id));
                break;
            default:
                break;
        }
    }

    /**
     * Builds one SimpleDraweeView per page straight from banners; each page's click handler
     * captures its own HomeBannerEn, so a tap opens the banner the page was built for.
     */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, so a
            // new list never shows stale images.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final HomeBannerEn banner = banners.get(position);
            SimpleDraweeView image = new SimpleDraweeView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A banner with no image URL still gets a clickable page, just with no image.
            if (banner.image_url != null) {
                image.setImageURI(Uri.parse(banner.image_url));
            }
            image.setOnClickListener(v -> open(banner));
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view itself serves as the page key, which matches the identity check in
            // isViewFromObject.
            container.removeView((View) object);
        }
    }
}
