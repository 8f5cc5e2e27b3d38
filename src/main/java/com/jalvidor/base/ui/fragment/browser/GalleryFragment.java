/*
 * Shows a course's images in a paging view, one ImageWebView per page, and counts study seconds
 * while an image is on screen. The inner adapter shows local file images at once and prefetches
 * remote ones into the Fresco disk cache; ImageLoadSubscriber and ShowCachedImageRunnable then
 * call back into its showImage. showImage sets imageShown and restarts timing, after which
 * timerHandler ticks once a second through scheduleTimeTick, raising realStudyTime and tickCount
 * until realStudyTime passes passTime. Watermark data arrives through a registered response router
 * in two requests, and read time is reported from onDestroyView and refreshView.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import app.runtime.ApiResponse;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSettings;
import com.jalvidor.base.common.view.photodraweeview.MultiTouchViewPager;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.GalleryControlBarView;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.base.view.ZoomLayout;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.ImageWebView;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import app.helper.PrefStore;
import app.helper.UserInfoFieldHelper;

/**
 * 图片浏览
 */
public class GalleryFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserCallback> implements GalleryControlBarView.GalleryControlBarCallback {
    private ViewPager viewPager;
    private GalleryPagerAdapter pagerAdapter;
    private GalleryControlBarView controlBar;
    /**
     * Uri of the page on screen, kept current by onPageSelected and saved in onSaveInstanceState
     * so showGallery can reopen the same page.
     */
    private Uri currentUri;
    private WaterMarkConfig waterMarkConfig;
    /**
     * Gate for scheduleTimeTick: no tick is posted until showImage has run, and refreshView sets
     * it back to false.
     */
    private boolean imageShown = false;
    /**
     * Holds only the most recent remote prefetch started by instantiateItem; onDestroy closes it.
     */
    private DataSource<Void> prefetchDataSource;
    private BrowserEvent browserEvent = null;
    /**
     * Read from the isRecordTime argument in onCreate; when true, reqPutReadTime sends nothing and
     * onCourseFinished receives false.
     */
    private boolean recordTime = false;

    /**
     * Page count comes from the delegate's BrowserEvent on every call, so a changed image list
     * shows up after notifyDataSetChanged.
     */
    class GalleryPagerAdapter extends PagerAdapter {
        ImageWebView imageWebView;
        private Activity activity;
        private WaterMarkView waterMarkView;
        private ZoomLayout zoomLayout;

        GalleryPagerAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Draws only when both the global switch from respGetWaterMark and the config's
         * firstSwitchStatus are on, and hides the view otherwise. FULL style uses the config's row
         * and column counts with offset 0, 0; any other style uses a fixed 9 by 9 grid placed at
         * the x and y read from position. Opacity is multiplied by 255 and slop is negated before
         * being passed on.
         */
        private void showWaterMark(WaterMarkConfig waterMarkConfig) {
            if (waterMarkSwitch && waterMarkConfig.firstSwitchStatus) {

                String showContent = UserInfoFieldHelper.getUserInfoField(getActivity(), waterMarkConfig.contentType);
                int size = UserInfoFieldHelper.getDefaultSizeForType(waterMarkConfig.fontSize);

                if (WaterMarkConfig.StyleMode.FULL.getLabel().equals(waterMarkConfig.styleModeType)) {
                    waterMarkView.setWaterMark(showContent, waterMarkConfig.row, waterMarkConfig.column, waterMarkConfig.opacity * 255,
                            size, -waterMarkConfig.slop, 0, 0);
                } else {
                    int x = UserInfoFieldHelper.getFirstRowValue(waterMarkConfig.position);
                    int y = UserInfoFieldHelper.getSecondRowValue(waterMarkConfig.position);
                    waterMarkView.setWaterMark(showContent, 9, 9, waterMarkConfig.opacity * 255, size, -waterMarkConfig.slop, x, y);
                }
            } else {
                waterMarkView.setVisibility(View.GONE);
            }
        }

        /**
         * Posts to the UI handler because ImageLoadSubscriber calls it from the thread pool
         * executor its data source was subscribed on.
         */
        final void showViewOnUi(final View view) {
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Every page shows through the adapter's fields, which hold only the page that was current
         * when it was inflated. Setting imageShown and restarting timing here means timing begins only
         * once an image is actually displayed.
         */
        final void showImage(final ImageWebView imageWebView, String path) {
            // The tap listener goes on zoomLayout, the current page's layout, whichever page's web
            // view is passed in.
            zoomLayout.setImageViewInterface(new ImageWebView.ImageWebViewInterface() {
                @Override
                public void onSingleTap() {
                    mDelegate.onFullScreen(needFullScreen(), true);
                }
            });
            imageWebView.showImage(path, false);
            imageWebView.setVisibility(View.VISIBLE);
            imageShown = true;
            restartTiming();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Returns 0 while the delegate, its event or the uri list is null, so the pager shows
            // no pages instead of failing.
            if (mDelegate != null) {
                BrowserEvent event = mDelegate.queryData();
                if (event != null && event.imageUris != null) {
                    return event.imageUris.size();
                }
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with attachToRoot false because the view is added to the container
            // explicitly before returning.
            View view = inflater.inflate(R.layout.item_gallery_image, container, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelegate.onFullScreen(needFullScreen(), true);
                }
            });
            final View noPhoto = view.findViewById(R.id.iv_empty_photo);
            noPhoto.setVisibility(View.GONE);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            ImageWebView pageWebView = (ImageWebView) view.findViewById(R.id.photo_view);
            // Only the page at the pager's current item updates the adapter's view fields, so
            // neighbours inflated for the offscreen limit do not take over the watermark or tap
            // handling.
            if (position == viewPager.getCurrentItem()) {
                imageWebView = pageWebView;
                zoomLayout = (ZoomLayout) view.findViewById(R.id.zoomLayout);
                waterMarkView = (WaterMarkView) view.findViewById(R.id.water_mark_img);
            }
            // A fresh client per page; its onPageFinished sizes the watermark overlay.
            PageWebViewClient webViewClient = new PageWebViewClient();
            pageWebView.setWebViewClient(webViewClient);
            Uri uri = mDelegate.queryData().imageUris.get(position);
            String scheme = uri.getScheme();
            FLog.d("GalleryFragment.java", scheme);
            // File URIs are shown straight from their path with no spinner. Any other scheme is
            // prefetched to Fresco's disk cache, and the cached file is shown once the prefetch
            // finishes.
            if ("file".equals(scheme)) {
                FLog.d("GalleryFragment.java", uri.getPath());
                progressBar.setVisibility(View.GONE);
                showImage(pageWebView, uri.getPath());
            } else {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                ImageRequest request = ImageRequest.fromUri(uri);
                DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(request, null);
                // Overwritten for each remote page, so onDestroy closes only the last prefetch
                // started.
                prefetchDataSource = dataSource;
                dataSource
                        .subscribe(new ImageLoadSubscriber(this, uri, progressBar, noPhoto, pageWebView), ThreadPool.getThreadsExecutor());
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every notifyDataSetChanged, from showGallery and onConfigurationChanged,
            // destroy and re-create all pages, which also re-points the adapter fields at the
            // current page.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        class PageWebViewClient extends WebViewClient {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 100 ms so the web view has been measured, then, if a config has arrived,
                // sizes the current page's watermark overlay to the current page's web view before
                // showing it.
                waterMarkView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (waterMarkConfig != null) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
                            params.height = imageWebView.getMeasuredHeight();
                            params.width = imageWebView.getMeasuredWidth();
                            waterMarkView.getParent().requestLayout();
                        }
                        waterMarkView.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    /**
     * Set by respGetWaterMark; showWaterMark draws nothing while it is false.
     */
    private boolean waterMarkSwitch;
    /**
     * Copied from event.valid; when set and the current realStudyTime is one of the stored check
     * times, restartTiming does not start the timer.
     */
    private boolean requireCheck;

    /**
     * Two-step flow: a successful respGetWaterMark with the switch on requests the DOC config, and
     * respGetWaterMarkByType applies it to the adapter only when its type is DOC. Both callbacks
     * arrive while the router is registered, from onCreateView to onDestroy.
     */
    private ApiResponseRouter waterMarkListener = new ApiResponseRouter() {
        @Override
        public void respGetWaterMark(boolean succ, ApiResponse<WaterMarkSettings> r) {
            super.respGetWaterMark(succ, r);
            if (succ) {
                WaterMarkSettings settings = r.data;
                // Null settings leave waterMarkSwitch at its previous value.
                if (settings == null) return;
                waterMarkSwitch = settings.waterMarkSwitch;
                if (waterMarkSwitch) requestDocWaterMark();
            }
        }

        @Override
        public void respGetWaterMarkByType(boolean succ, ApiResponse<WaterMarkConfig> r) {
            if (succ) {
                waterMarkConfig = r.data;
                if (waterMarkConfig != null && WaterMarkConfig.ModuleType.DOC.getLabel().equals(waterMarkConfig.waterMarkType)) {
                    pagerAdapter.showWaterMark(waterMarkConfig);
                }
            }
        }
    };

    private void loadWaterMark() {
        ((RemoteDataManager) appRuntime.getManager(3)).getWatermark();
    }

    private void requestDocWaterMark() {
        ((RemoteDataManager) appRuntime.getManager(3)).getWatermarkByType(WaterMarkConfig.ModuleType.DOC.getLabel());
    }

    /**
     * Copies the delegate's BrowserEvent into the timing fields (passTime from pageIndex,
     * realStudyTime from pageCount, and the four ids that key the stored check times) and passes
     * realStudyTime to the delegate. tickCount is reset and the seek bar is set to span 0 to
     * passTime at progress 0; with a null event the previous values are kept.
     */
    private void applyEvent() {
        BrowserEvent event = mDelegate.queryData();
        if (event != null) {
            passTime = event.pageIndex;
            realStudyTime = event.pageCount;
            courseId = event.chapterId;
            planId = event.startTime;
            solutionId = event.endTime;
            nodeId = event.learnTime;
            requireCheck = event.valid;
            browserEvent = event;
            mDelegate.getProgress(realStudyTime);
        }
        tickCount = 0;
        controlBar.setSeekBarMax(passTime);
        updateProgress(0);
    }

    /**
     * Ticks counted since the last reset; reqPutReadTime sends it and needs it above 0.
     */
    private int tickCount = 0;

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        // Created once and reused, so later calls only refresh it through applyEvent.
        if (controlBar == null) {
            controlBar = new GalleryControlBarView(mActivity);
            controlBar.setControlBarCallback(this);
        }
        // Must run after controlBar exists, because applyEvent sets its seek bar and text.
        applyEvent();
        return controlBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registers the router before loadWaterMark fires the request so the response is received;
        // onDestroy unregisters it.
        registerWaterMarkListener();
        return view;
    }

    private void registerWaterMarkListener() {
        appRuntime.registerObserver(waterMarkListener);
        loadWaterMark();
    }

    @Override
    public void onFullScreenClick() {
        mDelegate.onChangeScreenConfiguration();
    }

    @Override
    public void onMenuClick() {
        mDelegate.onOpenMenu();
    }

    @Override
    public boolean hasRead() {
        return mDelegate.queryData().finished;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        viewPager = (MultiTouchViewPager) view.findViewById(R.id.gallery_dialog_view_pager);
        setTitle(mDelegate.queryData().courseId);

        // Restores the page that was on screen before recreation. On first creation currentUri is
        // null, so showGallery falls back to page 0.
        if (savedInstanceState != null) {
            currentUri = savedInstanceState.getParcelable("Current_Uri");
        }
        showGallery(currentUri);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (prefetchDataSource != null) {
            prefetchDataSource.close();
        }
        appRuntime.unregisterObserver(waterMarkListener);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    protected void scheduleTimeTick(long delayMillis) {
        // Order of checks: pending face collection stops timing, no shown image posts nothing,
        // first use shows the guide mask and pauses instead of ticking, and only then is read
        // state checked.
        if (faceCollectRecNotFinished()) {
            removeMessage();
            return;
        }
        // Clearing first keeps at most one tick message pending however often this is called.
        removeMessage();
        if (!imageShown) return;
        if (isFirstUse()) {
            setFirstUseFalse();
            pauseCourse();
            mDelegate.showMaskLayerView(R.drawable.icon_guide_browser_gallery_land, R.drawable.icon_guide_browser_gallery_port);
            return;
        }
        if (!hasRead()) {
            // Example: passTime 10 and realStudyTime 10 posts one more tick; the handler raises
            // realStudyTime to 11, and the next call reports the course finished instead of
            // ticking.
            if (realStudyTime > passTime) {
                mDelegate.onCourseFinished(!recordTime);
                displayRecommendTime(false, 0);
                removeMessage();
            } else {
                timerHandler.sendEmptyMessageDelayed(1, delayMillis);
                FLog.d("课程学习", "GalleryFragment");
            }
        } else {
            // Already finished: the bar is filled to passTime and no tick is posted.
            updateProgress(passTime);
        }
    }

    // 更新定时器信息
    private void restartTiming() {
        removeMessage();
        //重新查询新数据
        BrowserEvent event = mDelegate.queryData();
        browserEvent = event;
        if (event != null) {
            tickCount = 0;
            passTime = event.pageIndex;
        }
        UserInfo2 userInfo2 = UserInfo2.getInstance(getActivity());
        List<String> list = PrefStore.getInstance().getStringList(userInfo2.user_id + "_courseId_" + courseId + "_planId_" + planId + "_solution_id_" + solutionId + "_nodeId"
                + nodeId + "checkTimes");
        checkTimes = list;
        boolean exit = false;
        // An empty list or a blank first entry skips the loop; Integer.valueOf throws
        // NumberFormatException on any non-numeric entry.
        if (list != null && list.size() > 0 && !TextUtils.isEmpty(checkTimes.get(0))) {
            for (String time : checkTimes) {
                if (realStudyTime == Integer.valueOf(time)) {
                    exit = true;
                }
            }

        }
        if (exit && requireCheck) {
            return;
        }
        scheduleTimeTick(0);
    }

    private void removeMessage() {
        timerHandler.removeMessages(1);
    }

    /**
     * Sends nothing when offline, when passTime or tickCount is 0, when tickCount exceeds
     * realStudyTime, when any of the four event strings is null, or when recordTime is set. The
     * strings are parsed with Long.valueOf. Study time is capped at passTime: realStudyTime 12
     * with passTime 10 reports 10, along with tickCount and passTime.
     */
    public void reqPutReadTime() {
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            return;
        }
        if (passTime > 0 && tickCount > 0 && realStudyTime >= tickCount) {
            String startTime = browserEvent.startTime;
            String endTime = browserEvent.endTime;
            String chapterId = browserEvent.chapterId;
            String learnTime = browserEvent.learnTime;
            if (startTime != null && endTime != null && chapterId != null && learnTime != null) {
                RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
                if (recordTime) {
                    return;
                }
                dataManager.updateChapterNodeTime(Long.valueOf(startTime), Long.valueOf(endTime), Long.valueOf(chapterId), Long.valueOf(learnTime), Math.min(realStudyTime, passTime), tickCount, passTime);
            }
        }
    }

    /**
     * 定时器处理,时间到时就要逻辑上更新剩余播时间
     */
    Handler timerHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Each what == 1 message is one second: progress is drawn with the old value, then
            // tickCount and realStudyTime each rise by one and the delegate gets the new value
            // before the next tick is posted 1000 ms later.
            if (msg.what == 1) {
                updateProgress(realStudyTime);
                tickCount++;
                mDelegate.getProgress(++realStudyTime);
                FLog.d("GalleryFragment.java", "time counter:" + tickCount);
                scheduleTimeTick(1000);
            }
            return true;
        }
    });

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilds the pager at the remembered page whenever the fragment becomes visible again.
        if (!hidden) {
            showGallery(currentUri);
        }
    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_gallery_v1";
    }

    @Override
    public void pauseCourse() {
        FLog.d("GalleryFragment.java", "pauseCourse");
        removeMessage();
    }

    @Override
    public void resumeCourse() {
        FLog.d("GalleryFragment.java", "resumeCourse");
        scheduleTimeTick(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticking while paused; onResume restarts it only if the fragment is not hidden.
        pauseCourse();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumeCourse();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateContentView under the same key.
        outState.putParcelable("Current_Uri", currentUri);
    }

    private void updateCurrentUri() {
        int index = viewPager.getCurrentItem();
        // Throws if the list is empty or the index is out of range; when reached from showGallery
        // the exception is logged there.
        currentUri = mDelegate.queryData().imageUris.get(index);
    }

    public void showGallery(Uri uri) {
        // Looks up uri in imageUris with == and opens page 0 when it is not found, including when
        // uri is null. The adapter is replaced each time, and any exception, such as a null event
        // or list, is logged and swallowed, leaving the pager as far as it got.
        try {
            BrowserEvent event = mDelegate.queryData();
            int index = 0;
            boolean found = false;
            for (Uri u : event.imageUris) {
                if (u == uri) {
                    found = true;
                    break;
                }
                index++;
            }
            // fall back to the first page when the uri is not in the list
            if (!found) {
                index = 0;
            }
            pagerAdapter = new GalleryPagerAdapter(mActivity);
            viewPager.setOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setEnabled(false);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(index > 0 ? index : 0);
            updateCurrentUri();
            setTitle(mDelegate.queryData().courseId);
        } catch (Exception e) {
            FLog.e("GalleryFragment.java", e, ">>>>>>>>>> showGallery() <<<<<<<<<<");
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the timer, then reports read time unless the course is already finished.
        super.onDestroyView();
        removeMessage();
        if (hasRead()) return;
        reqPutReadTime();
    }

    /**
     * Replaced in restartTiming by the list stored in PrefStore, which may be null.
     */
    List<String> checkTimes = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateCurrentUri();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * Set from event.learnTime in applyEvent and used in the PrefStore key for check times.
     */
    String nodeId;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controlBar.updateZoomIcon(newConfig.orientation);
        if (pagerAdapter != null) {
            // Re-creates pages for the new orientation and re-applies the DOC watermark to them.
            pagerAdapter.notifyDataSetChanged();
            if (waterMarkConfig != null && WaterMarkConfig.ModuleType.DOC.getLabel().equals(waterMarkConfig.waterMarkType)) {
                pagerAdapter.showWaterMark(waterMarkConfig);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to false when the argument is absent.
            recordTime = bundle.getBoolean("isRecordTime", false);
        }
    }

    /**
     * Stores the flag in the fragment arguments, which onCreate reads back, including after the
     * fragment is recreated.
     */
    public static GalleryFragment newInstance(boolean isRecordTime) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void refreshView() {
        BrowserEvent event = mDelegate.queryData();

        // Reports time for the old content before applyEvent replaces browserEvent, since
        // reqPutReadTime reads its ids.
        reqPutReadTime();
        if (!browserEvent.learnTime.equals(event.learnTime)) {
            realStudyTime = event.pageCount;
        }
        applyEvent();
        showGallery(currentUri);
        // Clears imageShown and any pending tick after rebuilding the pager, so ticking waits for
        // showImage.
        imageShown = false;
        timerHandler.removeMessages(1);
        // Re-fetches watermark settings for the refreshed content.
        loadWaterMark();
    }

    private void updateProgress(int time) {
        // Clamps to passTime: time 12 with passTime 10 shows progress 10 and the text "10' / 10'".
        if (time > passTime) {
            time = passTime;
        }
        controlBar.setSeekBarProgress(time);
        controlBar.setText(time + "' / " + passTime + "'");
    }

}
