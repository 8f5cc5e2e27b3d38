/*
 * Shows a full-screen ad carousel and hands control back to the hosting GuideAdActivity through
 * exitAct. When ads are wanted, onCreateView starts a request through the UserRequestManager, and
 * onAdsLoaded takes in the ad response. With no ads, or an empty response, message 1 closes the
 * screen after two seconds. Loaded ads go to a ViewPager whose adapter repeats them without end.
 * AdHandler moves the pager on with message 0 after each ad's own duration, while a CountDownTimer
 * counts down the skip time and exits when it runs out. The click listener, the lifecycle
 * callbacks and the page listener all share the handler, the timer and remainingMillis.
 */
package com.jalvidor.base.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.helper.ImageControllerUtil;
import app.remote.UserRequestManager;
import com.jalvidor.base.common.entity.HomeListEn;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class GuideAdFragment extends BaseFragment {

    private TextView enterButton;
    private TextView skipButton;
    private ViewGroup indicatorContainer;
    ViewPager adPager;

    private AdPagerAdapter adPagerAdapter;

    ArrayList<HomeBannerEn> adItems = new ArrayList<HomeBannerEn>();
    private AdHandler handler;
    /**
     * Skip countdown length in seconds, taken from the ad response; zero or less means no
     * countdown, only a plain skip label.
     */
    private int skipSeconds;
    private CountDownTimer countDownTimer;

    /**
     * Number of distinct ads; the adapter and listeners reduce ViewPager positions modulo this, so
     * showAds sets it from adItems before any page is built.
     */
    private int adCount = 1;
    int placeholderRes = 0;
    /**
     * Milliseconds left on the countdown as of its last tick, kept so onResume can restart a timer
     * where onPause stopped it; it stays zero until a countdown has ticked.
     */
    private long remainingMillis;
    /**
     * Read from the need_ad argument in onCreate; false skips the request and exits after two
     * seconds.
     */
    private boolean needAd = true;

    /**
     * Enter and skip behave alike: each disables its own button against repeat taps, drops pending
     * page-advance and exit messages, exits with true and stops the countdown; enableButtons
     * undoes the disabling.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == enterButton) {
                enterButton.setEnabled(false);
                handler.removeCallbacksAndMessages(null);
                ((GuideAdActivity) mActivity).exitAct(true);
                cancelCountDown();
            } else if (v == skipButton) {
                skipButton.setEnabled(false);
                handler.removeCallbacksAndMessages(null);
                ((GuideAdActivity) mActivity).exitAct(true);
                cancelCountDown();
            }
        }
    };

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Only starts the request; nothing here handles the answer, and onAdsLoaded is the method that
     * consumes an ad response.
     */
    private void fetchAdConfig() {
        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
        manager.getHomePageAdvertisement();
    }
    
    /**
     * @param needAd 是否需要获取广告
     */
    public static GuideAdFragment newInstance(boolean needAd) {
        GuideAdFragment fragment = new GuideAdFragment();
        Bundle args = new Bundle();
        args.putBoolean("need_ad", needAd);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the ads to the pager and starts the skip countdown when skipSeconds is positive. With
     * two or more ads it schedules the first auto-advance after the current ad's duration in
     * seconds, so a duration of 3 posts message 0 in 3000 ms. A single ad never auto-advances.
     */
    private void showAds() {
        adCount = adItems.size();
        adPagerAdapter = new AdPagerAdapter();
        adPager.setAdapter(adPagerAdapter);

        if (skipSeconds > 0) {
            startCountDown();
        } else {
            skipButton.setText("跳过");
        }
        if (adCount > 1) {
            adPager.setCurrentItem(adPager.getCurrentItem());
            handler.sendEmptyMessageDelayed(0, adItems.get(adPager.getCurrentItem() % adCount).duration * 1000);
        }
    }

    private void startCountDown() {
        // Counts skipSeconds down in 200 ms steps. On finish it shows zero, drops pending messages
        // and exits with false, checking getActivity first because the fragment may already be
        // detached.
        countDownTimer = new CountDownTimer(skipSeconds * 1000, 200) {

            int ticks = 0;

            @Override
            public void onFinish() {
                skipButton.setText(String.format("%d秒跳过", 0));
                handler.removeCallbacksAndMessages(null);
                if (getActivity() != null) {
                    ((GuideAdActivity) getActivity()).exitAct(false);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Only every fifth 200 ms tick rewrites the label (ticks 0, 5, 10 and so on),
                // about once a second. Seconds are rounded up, so 2400 ms left reads 3, not 2.
                if (ticks % 5 == 0) {
                    skipButton.setText(String.format("%d秒跳过", (int) Math.ceil(millisUntilFinished / 1000f)));
                }
                ticks++;
                // Saved on each tick so that a pause keeps the time still left.
                remainingMillis = millisUntilFinished;
            }
        };
        countDownTimer.start();
    }

    public void enableButtons() {
        enterButton.setEnabled(true);
        skipButton.setEnabled(true);
    }

    /**
     * Binds the views and their listeners; this must run before showAds or onPageSelected touch
     * the pager, the buttons or the indicator container.
     */
    public void initViews(View contentView) {
        indicatorContainer = (ViewGroup) contentView.findViewById(R.id.ll_ad_indicator);
        enterButton = (TextView) contentView.findViewById(R.id.tv_go_in);
        enterButton.setOnClickListener(clickListener);
        skipButton = (TextView) contentView.findViewById(R.id.tv_skip_time);
        skipButton.setOnClickListener(clickListener);
        adPager = (ViewPager) contentView.findViewById(R.id.vp_ad);
        adPager.setOnPageChangeListener(new AdPageChangeListener());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The handler is created here so it exists before onCreateView may post message 1; it
        // holds the activity only through a weak reference.
        handler = new AdHandler((GuideAdActivity) mActivity);
    }

    @Override
    public boolean onBackPressed() {
        // Back finishes the activity directly rather than going through exitAct; onDetach then
        // cancels the timer and clears the messages.
        getActivity().finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placeholderRes = R.drawable.transparent;
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Defaults to true when the argument is absent.
            needAd = bundle.getBoolean("need_ad", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_ad, container, false);
        initViews(contentView);

        // Without ads, message 1 fires after 2000 ms, which cancels the countdown and exits with
        // false.
        if (needAd) {
            fetchAdConfig();
        } else {
            handler.sendEmptyMessageDelayed(1, 2 * 1000);
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing messages and the timer here stops a late page advance or exit from running
        // against a detached fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        cancelCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer but keeps remainingMillis, so onResume can continue from it.
        cancelCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the countdown from remainingMillis, with a fresh tick counter. On the first
        // resume the value is still zero, so showAds is what starts the first timer. If the pause
        // came with 3200 ms left, the new timer runs for 3200 ms.
        if (remainingMillis > 0) {
            countDownTimer = new CountDownTimer(remainingMillis, 200) {

                int ticks = 0;

                @Override
                public void onFinish() {
                    skipButton.setText(String.format("%d秒跳过", 0));
                    handler.removeCallbacksAndMessages(null);
                    ((GuideAdActivity) getActivity()).exitAct(false);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (ticks % 5 == 0) {
                        skipButton.setText(String.format("%d秒跳过", (int) Math.ceil(millisUntilFinished / 1000f)));
                    }
                    ticks++;
                    remainingMillis = millisUntilFinished;
                }
            };
            countDownTimer.start();
        }
    }

    @SuppressLint("NewApi")
    public void onAdsLoaded(boolean success, HomeListEn resultEn) {
        // Accepts the response only if it has at least one item and the activity is still running;
        // the success flag is not read. In every other case the screen exits after two seconds
        // through message 1.
        if (resultEn != null && resultEn.items != null && resultEn.items.size() != 0
                && mActivity != null && !mActivity.isFinishing()) {
            skipSeconds = resultEn.skip_time;

            // Cleared first so that a repeated response replaces the ads instead of adding to
            // them.
            adItems.clear();
            adItems.addAll(resultEn.items);
            showAds();
        } else {
            handler.sendEmptyMessageDelayed(1, 2 * 1000);
        }
    }

    /**
     * Array-backed last-in-first-out stack of recycled pages. It starts with room for five and
     * doubles when full, so a sixth push grows it to ten. pop has no empty check, so callers test
     * isEmpty first.
     */
    static class ViewPool<E> {
        private Object[] pool;
        private int capacity = 5;
        private int size;

        public ViewPool() {
            pool = new Object[capacity];
        }

        public boolean isEmpty() {
            return size == 0;
        }

        public void push(E e) {

            if (capacity <= size) {
                int newCapacity = capacity * 2;
                Object[] newPool = new Object[newCapacity];
                System.arraycopy(pool, 0, newPool, 0, capacity);
                pool = newPool;
                capacity = newCapacity;
            }
            pool[size++] = e;
        }

        public E pop() {
            Object e = pool[--size];
            // Nulls the freed slot so the stack keeps no reference to a view it has handed out.
            pool[size] = null;
            return (E) e;
        }
    }

    class AdPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        ViewPool<View> viewPool = new ViewPool<View>();

        /**
         * Pages the ViewPager removes are pushed to the pool, and instantiateItem reuses them
         * before inflating new cells.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            viewPool.push(view);
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // With two or more ads the count is Integer.MAX_VALUE, so paging wraps around without
            // end. Zero or one ad gives that exact count, with no wrapping.
            return adItems.size() < 2 ? adItems.size() : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view;
            if (viewPool.isEmpty()) {
                view = View.inflate(mActivity, R.layout.ad_cell, null);
            } else {
                view = viewPool.pop();
            }
            final SimpleDraweeView adImageView = (SimpleDraweeView) view.findViewById(R.id.iv_ad);

            if (placeholderRes == 0) {
                placeholderRes = R.drawable.ad_default;
            }

            // Maps the virtual position onto a real ad: with three ads, position 7 gives item 1.
            // The ad is stored as the image's tag, so the click handler reads the ad of whichever
            // cell was reused.
            HomeBannerEn itemEn = adItems.get(position % adCount);
            adImageView.setTag(itemEn);
            adImageView.setController(ImageControllerUtil.buildDraweeController(adImageView.getController(), itemEn.image_url));

            adImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeBannerEn bannerEn = (HomeBannerEn) v.getTag();
                    // Taps do nothing unless link_switch is 1.
                    if (bannerEn.link_switch != 1) {
                        return;
                    }
                    // link_type picks the target screen; values outside 0 to 4 match no case and
                    // do nothing.
                    switch (bannerEn.link_type) {
                        case 0:
                            // For type 0, a link containing the lottery prefix opens the lottery
                            // page. Otherwise a valid URL opens the survey or the plain web page,
                            // and any other link does nothing.
                            if (bannerEn.link_url.contains("dx://lottery?")) {
                                LotteryWebActivity.launch(mActivity);
                            } else if (StringUtils.isUrl(bannerEn.link_url)) {
                                boolean isSurveyUrl = Survey2WebActivity.isSurveyUrl(bannerEn.link_url);
                                if (isSurveyUrl) {
                                    Survey2WebActivity.launchByUrl(getActivity(), bannerEn.link_url, getString(R.string.ad_title));
                                } else {
                                    WebViewActivity.launch(mActivity, bannerEn.link_url, mActivity.getResources().getString(R.string.ad_title));
                                }
                            }
                            break;
                        case 1:
                            CourseDetailActivity.launch(mActivity, bannerEn.getPlan().getId(), bannerEn.link_course_id);
                            break;
                        case 3:
                            ExamDetailActivity.launch(mActivity, bannerEn.link_course_id + "", bannerEn.link_course_name, bannerEn.solution_id, bannerEn.getPlan().getId(),
                                    bannerEn.getPlan().getName());
                            break;
                        case 2:
                            LotteryWebActivity.launch(mActivity);
                            break;
                        case 4:
                            TrainingCourseDetailActivity.launcher(mActivity,bannerEn.link_course_id+"");
                            break;
                    }

                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Message 0 moves the pager on by one page. Message 1 cancels the countdown, clears the
     * messages and exits with false through the weakly held activity.
     */
    private class AdHandler extends Handler {
        private final WeakReference<GuideAdActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int action = msg.what;
            if (action == 0) {
                adPager.setCurrentItem(adPager.getCurrentItem() + 1);
            } else if (action == 1) {
                cancelCountDown();
                handler.removeCallbacksAndMessages(null);
                activityRef.get().exitAct(false);
            }
        }

        private AdHandler(GuideAdActivity activity) {
            activityRef = new WeakReference<GuideAdActivity>(activity);
        }
    }

    class AdPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * When scrolling settles, the auto-advance is re-armed with the new current ad's duration.
         * A manual swipe therefore restarts the wait, and each automatic step schedules the next.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, adItems.get(adPager.getCurrentItem() % adCount).duration * 1000);
            }
        }

        /**
         * Keeps one indicator dot per ad, adding or removing dots to match adItems, then selects
         * the dot at the position modulo the ad count. With 3 ads, 5 existing dots and position 4,
         * two dots are removed and dot 1 is selected.
         */
        @Override
        public void onPageSelected(int position) {
            int oldCount = indicatorContainer.getChildCount();
            int newCount = adItems.size();
            position %= newCount;
            if (oldCount > newCount) {
                indicatorContainer.removeViews(newCount, oldCount - newCount);
            } else if (newCount > oldCount) {
                for (int i = 0; i < newCount - oldCount; i++) {
                    ImageView imageView = new ImageView(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(EnvironmentUtils.dip2px(8f), 0, EnvironmentUtils.px2dip(8f), 0);
                    imageView.setLayoutParams(params);
                    imageView.setImageResource(R.drawable.dot_selector);
                    indicatorContainer.addView(imageView);
                }
            }
            for (int i = 0; i < newCount; i++) {
                ImageView imageView = (ImageView) indicatorContainer.getChildAt(i);
                imageView.setSelected(i == position);
            }
        }

    }

}
