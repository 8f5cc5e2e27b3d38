/*
 * Shows one PDF course node inside a browser fragment whose current BrowserEvent comes from
 * mDelegate.queryData(). The displayed page and the read-page count are kept per document path in
 * tenant-scoped preferences. A one-second study timer counts study time up to the node's pass time
 * and then reports the course finished. Elapsed reading time is uploaded when the view is
 * destroyed or the node changes. Watermark settings arrive through an observer that is registered
 * before they are requested. Lifecycle order: onCreateView sets everything up, onResume/onPause
 * restart and stop the timer, onStop saves the page, onDestroyView uploads time, and onDestroy
 * releases the viewer and the observer.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.remote.ApiResponseRouter;
import app.remote.DownloadManager;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSettings;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.ui.ElnPdfView;
import com.jalvidor.base.ui.course.ui.PdfViewControlBarView;
import com.jalvidor.base.view.LeanTextView;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;
import java.util.List;

import app.runtime.ApiResponse;
import pdf.PdfViewCallback;
import app.helper.PrefStore;
import app.helper.Md5Util;
import app.helper.UserInfoFieldHelper;

/**
 * Serves as the PDF viewer's callback for paging, download and tap events, and as the control
 * bar's callback for menu, rotation and seek-bar drags.
 */
public class PdfFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserCallback> implements PdfViewCallback, PdfViewControlBarView.PdfViewControlBarCallback {
    private final static String TAG = "PdfFragment";
    private ElnPdfView pdfView = null;
    /**
     * Reset to 0 in applyEvent and set only by moveToPage, so the control bar shows 0 pages until
     * the viewer reports the real count.
     */
    private int totalPage = 0;
    /**
     * Zero-based page index; the control bar is always given this value plus one.
     */
    private int currentPage = 0;
    private int readPage = 0;//已阅读页数
    private PdfViewControlBarView controlBar = null;
    /**
     * Set only by notifyCourseFinish. When true, onStop and applyEvent write the finished read
     * state instead of the raw page position.
     */
    private boolean courseFinishNotified = false;
    /**
     * Makes moveToPage report the last-page finish at most once per event; applyEvent and
     * notifyCourseFinish clear it.
     */
    private boolean finishReported = false;
    private BrowserEvent browserEvent = null;
    /**
     * Read from the "isRecordTime" argument. When true, reqPutReadTime uploads nothing and
     * onCourseFinished receives false.
     */
    private boolean recordTime = false;// 是否是测试不做学时记录

    /**
     * Stays null whenever this node is not timed, so resumeCourse then has nothing to post.
     */
    private Runnable studyTimer;
    private boolean checkEnabled;
    private String nodeId;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler();

    private WaterMarkView waterMarkView;
    /**
     * Global watermark switch from the first response; showWaterMark also requires it.
     */
    private boolean waterMarkOn;

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pdfView != null) {
            // Alerts paused in onStop resume here.
            pdfView.resumeAlerts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden())
            resumeCourse();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both views must exist, because the page position is read from pdfView and the read count
        // from controlBar.
        if (pdfView == null || controlBar == null) {
            return;
        }
        BrowserEvent event = mDelegate.queryData();
        if (event != null) {
            if (event.cacheFile != null && event.cacheFile.exists()) {
                // Re-encodes the cached file when the fragment stops, the counterpart of
                // fireDecodePdf in applyEvent.
                DownloadManager dm = (DownloadManager) appRuntime.getManager(6);
                dm.fireEncodePdf(event.cacheFile);
            }

            // Without a finish notification, the exact page and read count are kept so the next
            // visit resumes there.
            if (!courseFinishNotified) {
                savePage(recordKey(event.localPath), pdfView.getDisplayPage());
                savePage(readPageKey(event.localPath), controlBar.getHasReadPage());
            } else {
                saveReadState(event);
            }
        }
        pdfView.pauseAlerts();
    }

    /**
     * Returns 0 for a key never saved, which is the first page.
     */
    public static int loadPage(String key) {
        int result = PrefStore.getInstance().getTenantInt(key, 0);
        FLog.d(TAG, "load pdf page key:" + key + " value:" + result);
        return result;
    }

    public static void savePage(String key, int value) {
        FLog.d(TAG, "save pdf page key:" + key + " value:" + value);
        PrefStore.getInstance().putTenantInt(key, value).commit();
    }

    /**
     * The "isRecordTime" key must match the one onCreate reads.
     */
    public static PdfFragment newInstance(boolean isRecordTime) {
        PdfFragment fragment = new PdfFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to false when the flag is absent.
            recordTime = args.getBoolean("isRecordTime", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The observer is registered before requestWaterMark so its response is not missed.
        // initViews must run before applyEvent, which calls pdfView.loadPdf. applyEvent must run
        // before startStudyTimer, which checks the browserEvent that applyEvent sets.
        registerWaterMarkCallback();
        initViews(view);
        applyEvent();
        startStudyTimer();
        requestWaterMark();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pdfView) {
            pdfView.releaseResources();
        }

        // Pairs with registerWaterMarkCallback in onCreateView.
        appRuntime.unregisterObserver(waterMarkCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the timer first keeps readTicks from changing while the upload reads it.
        removeMessage();
        //判断学时
        if (!mDelegate.queryData().finished && !courseFinishNotified) {
            // Time is uploaded only while the node is still unfinished and no finish notification
            // has come.
            reqPutReadTime();
        }
    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_pdf_v1";
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);

        BrowserEvent event = mDelegate.queryData();
        if (event != null) {
            // These values are stored exactly as mapped here. passTime is taken from pageIndex,
            // realStudyTime from pageCount, and nodeId from learnTime. startStudyTimer and
            // reqPutReadTime read them.
            passTime = event.pageIndex;
            realStudyTime = event.pageCount;
            checkEnabled = event.allowDrag;
            nodeId = event.learnTime;
            mDelegate.getProgress(realStudyTime);
            // readTicks counts only the seconds spent in this view, not the earlier study time.
            readTicks = 0;
        }
        return view;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created once and reused, so later calls return the same bar with its callback already
        // set.
        if (controlBar == null) {
            controlBar = new PdfViewControlBarView(mActivity);
            controlBar.setIPdfViewControlCallback(this);
        }
        return controlBar;
    }


    private void initViews(View contentView) {
        pdfView = (ElnPdfView) contentView.findViewById(R.id.pdf_view);
        pdfView.setPdfViewCallback(this);
        if (controlBar != null)
            controlBar.setOrientation(mActivity.getResources().getConfiguration().orientation);
        // The usage mask is shown once, and then the first-use flag is cleared.
        if (isFirstUse()) {
            mDelegate.showMaskLayerView(R.drawable.pdf_usage_landscape, R.drawable.pdf_usage_portrait);
            setFirstUseFalse();
        }
        // 水印
        waterMarkView = (WaterMarkView) contentView.findViewById(R.id.water_mark);
        baseLayout = (LinearLayout) contentView.findViewById(R.id.ll_base);
        leanView = (LeanTextView) contentView.findViewById(R.id.lean);
        leanView2 = (LeanTextView) contentView.findViewById(R.id.lean2);
        UserInfo2 user = UserInfo2.getInstance(getActivity());
        leanView.setName(user.account_code);
        leanView2.setName(user.account_code);
        boolean open = mDelegate.queryData().showAccountMark;
        // With the account mark off, both lean views are hidden and no layout listener is added.
        if (!open) {
            leanView.setVisibility(View.GONE);
            leanView2.setVisibility(View.GONE);
            return;
        } else {
            // 有斜角
            final boolean isVertical = EnvironmentUtils.isVertical();
            leanView.setVisibility(View.VISIBLE);
            // The second lean view is only visible in landscape.
            leanView2.setVisibility(isVertical ? View.GONE : View.VISIBLE);
            // The listener removes itself on its first call, so the counts are set once, after
            // layout. Versions below API 16 use the older removal name. Both views end up with 5
            // in portrait and 3 in landscape.
            baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        baseLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        baseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    leanView.setCount(isVertical ? 5 : 3);
                    leanView2.setCount(!isVertical ? 3 : 5);
                }
            });
        }
    }

    private void applyEvent() {
        // Before switching to the new event, the finished state of the previous event is written
        // under its own path.
        if (courseFinishNotified) {
            BrowserEvent event = this.browserEvent;
            if (event != null) {
                saveReadState(event);
            }
        }

        courseFinishNotified = false;
        finishReported = false;
        BrowserEvent newEvent = mDelegate.queryData();
        browserEvent = newEvent;
        totalPage = 0;
        if (newEvent != null) {
            // Stored pages are zero-based, so a saved value of 4 is shown as page 5.
            currentPage = loadPage(recordKey(newEvent.localPath));
            readPage = loadPage(readPageKey(newEvent.localPath));
            if (controlBar != null) {
                controlBar.setProgressDrag(newEvent.finished);//判断进度条拖动的权限
                controlBar.setCurrentPage(currentPage + 1);
                controlBar.setTotalPage(totalPage);
                controlBar.setHasReadPage(readPage);
            }
            setTitle(newEvent.sourceUrl);
            // A cached file is decoded asynchronously and opened later in onDocumentLoaded.
            // Without one, the viewer loads by the event title.
            if (newEvent.cacheFile != null && newEvent.cacheFile.exists()) {
                DownloadManager dm = (DownloadManager) appRuntime.getManager(6);
                dm.fireDecodePdf(newEvent.cacheFile);
            } else {
                pdfView.loadPdf(newEvent.title);
            }
        }
    }

    /**
     * Seconds counted by this fragment since the last reset, unlike realStudyTime, which starts
     * from the event's stored value.
     */
    private int readTicks = 0;//计时

    private void startStudyTimer() {
        // Cancels any posted tick and drops the old runnable before deciding whether to build a
        // new one.
        removeMessage();
        studyTimer = null;
        BrowserEvent event = mDelegate.queryData();
        if (event != null) {
            readTicks = 0;
            passTime = event.pageIndex;
        }
        boolean contain = false;
        UserInfo2 userInfo = UserInfo2.getInstance(getActivity());
        // One key per user, course, plan, solution and node; it holds the list of check-time
        // values.
        String key = userInfo.user_id + "_courseId_" + courseId + "_planId_" + planId
                + "_solution_id_" + solutionId + "_nodeId" + nodeId + "checkTimes";
        List<String> list = PrefStore.getInstance().getStringList(key);
        // The list is only scanned when its first entry is non-empty. Each entry is parsed as an
        // integer and compared with realStudyTime.
        if (null != list && list.size() > 0 && !TextUtils.isEmpty(list.get(0))) {
            for (String str : list) {
                contain = realStudyTime == Integer.valueOf(str) ? true : contain;
            }
        }
        // When the current study time equals a stored check value and checking is enabled, no
        // timer is started.
        if (contain && checkEnabled) {
            return;
        }
        // Without a chapter node there is nothing to time, so studyTimer stays null.
        if (null == browserEvent || null == browserEvent.chapterNode) {
            return;
        }
        // Each run adds one second until realStudyTime reaches passTime. With passTime 60 and
        // realStudyTime 58, two runs raise it to 60 and the third reports the finish. When
        // passTime is 0 or less, the run does nothing and does not repost, so timing stops.
        studyTimer = new Runnable() {
            @Override
            public void run() {
                if (0 < passTime) {
                    if (realStudyTime >= passTime) {//用户学习时间为没秒增加一次，判断是否超过配置的合理学习时间
                        // 用户学习时间大于配置的合理学习时间
                        //测试不记录学时 不进行弹框测试
                        mDelegate.onCourseFinished(!recordTime);

                        displayRecommendTime(false, 0);
                        removeMessage();
                        // Cleared so that resumeCourse cannot restart a finished timer.
                        studyTimer = null;
                    } else {
                        readTicks += 1;
                        realStudyTime += 1;
                        mDelegate.getProgress(realStudyTime);
                        FLog.d("经过时间", "pdf-----" + realStudyTime);
                        handler.postDelayed(studyTimer, 1000);
                    }
                }
            }
        };
        handler.postDelayed(studyTimer, 1000);
    }

    private void removeMessage() {
        if (studyTimer != null) {
            FLog.d(TAG, "onDestroyView");
            handler.removeCallbacks(studyTimer);
        }
    }

    /**
     * Prefixes the path with the stored "nameAndtenant" value, so each account and tenant keeps
     * its own page position.
     */
    public static String recordKey(String path) {
        StringBuilder sb = new StringBuilder();
        sb.append(PrefStore.getInstance().getString("nameAndtenant"));
        sb.append(path);
        return sb.toString();
    }

    /**
     * Same prefix and path as recordKey, plus a "readPage" suffix, so the two values for one path
     * never share a key.
     */
    public static String readPageKey(String path) {
        StringBuilder sb = new StringBuilder();
        sb.append(PrefStore.getInstance().getString("nameAndtenant"));
        sb.append(path);
        sb.append("readPage");
        return sb.toString();
    }

    /**
     * Joins user id, course id and plan id with "|"; for example, user "u", course 12 and plan 3
     * give "u|12|3".
     */
    public static String userRecordKey(Context context, long courseId, int planId) {
        StringBuilder sb = new StringBuilder();
        sb.append(UserInfo2.getInstance(context).user_id);
        sb.append("|");
        sb.append(courseId);
        sb.append("|");
        sb.append(planId);
        return sb.toString();
    }

    @Override
    public void refreshView() {
        BrowserEvent event = mDelegate.queryData();
        // Uploads time for the old event first, because reqPutReadTime reads this.browserEvent
        // before applyEvent replaces it.
        reqPutReadTime();
        // 进入下一个节点后，重新计算学时
        if (!this.browserEvent.learnTime.equals(event.learnTime)) {
            realStudyTime = event.pageCount;
        }
        applyEvent();
        startStudyTimer();
    }

    @Override
    public void resumeCourse() {

        // Removing first keeps two copies from being queued, which would count two seconds each
        // second.
        removeMessage();
        // If startStudyTimer returned early or the node finished, studyTimer is null.
        if (studyTimer != null) {
            handler.postDelayed(studyTimer, 1000);
        }
    }

    @Override
    public void pauseCourse() {
        removeMessage();
    }

    private void reqPutReadTime() {
        // Uploads only with a positive pass time, at least one counted tick, and total study time
        // not below the ticks. The reported study time is capped at passTime: with realStudyTime
        // 75 and passTime 60, it sends 60.
        if (passTime > 0 && readTicks > 0 && realStudyTime >= readTicks) {
            BrowserEvent event = this.browserEvent;
            String startTime = event.startTime;
            String endTime = event.endTime;
            String sectionId = event.chapterId;//课程章节ID
            String scoID = event.learnTime;
            // Any missing time, chapter or node field skips the upload.
            if (startTime == null || endTime == null) {
                return;
            }
            if (sectionId == null) {
                return;
            }
            if (scoID == null) {
                return;
            }
            RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
            //测试不记录学时，不上传学习时间
            if (recordTime) {
                return;
            }
            // Each id and time string is parsed to a long before the call.
            dataManager.updateChapterNodeTime(Long.valueOf(startTime), Long.valueOf(endTime), Long.valueOf(sectionId),
                    Long.valueOf(scoID), Math.min(realStudyTime, passTime), readTicks, passTime);

        }
    }

    private void turnToPage(int page) {
        pdfView.setDisplayPage(page);
    }

    /**
     * Marks a node as read. If the display page is the last one, the position is reset to 0, so a
     * document with 10 pages viewed at index 9 reopens at 0, while index 4 is kept. The read-page
     * count is always set to 1.
     */
    private void saveReadState(BrowserEvent event) {
        int currentPage = 0;
        //该页为最后一页时已阅读页数从第一页开始
        if (pdfView.getDisplayPage() != totalPage - 1) {
            currentPage = pdfView.getDisplayPage();
        }
        // 已经阅读的课程下次默认展示第一页
        savePage(recordKey(event.localPath),currentPage);
        savePage(readPageKey(event.localPath), 1);//已阅读页数
    }

    @Override
    public void moveToPage(int pageNumber, int pageTotal) {
        FLog.d(TAG, "moveToPage:" + pageNumber + " " + pageTotal);
        this.currentPage = pageNumber;
        this.totalPage = pageTotal;
        if (pageNumber + 1 == pageTotal) {
            BrowserEvent event = mDelegate.queryData();
            if (event != null && !event.finished && !finishReported) {
                BrowserEvent lastEvent = this.browserEvent;
                if (lastEvent != null) {
                    CourseChapterNodeEn chapterNode = lastEvent.chapterNode;
                    if (chapterNode != null) {
                        // Only nodes with a pass time of 0 finish on reaching the last page; the
                        // others finish through the study timer.
                        if (chapterNode.getPass_time() == 0) {
                            finishReported = true;
                            mDelegate.onCourseFinished(!recordTime);
                            reqPutReadTime();
                            displayRecommendTime(false, 0);
                        }
                    }
                }
            }
        }

        if (controlBar != null) {
            controlBar.setTotalPage(pageTotal);
            controlBar.setCurrentPage(pageNumber + 1);
        }
    }

    //阅读计时结束
    @Override
    public void notifyCourseFinish(boolean finish) {
        // A new notification also allows moveToPage to report again, and it refreshes whether the
        // progress bar may be dragged.
        this.courseFinishNotified = finish;
        this.finishReported = false;
        BrowserEvent event = mDelegate.queryData();
        if (event != null && controlBar != null) {
            controlBar.setProgressDrag(event.finished);
        }
    }

    @Override
    public String getPdfSavePath(String md5) {
        BrowserEvent event = mDelegate.queryData();
        String path = "";
        if (event != null) {
            String pathName = StorageUtil.getWritePathIgnoreError(
                    BaseApplication.getInstance(),
                    ".dat"
            );
            if (TextUtils.isEmpty(pathName)) {
                return "";
            }

            pathName = pathName.replace(".dat", "");
            if (pathName == null || "".equals(pathName.trim())) {
                return "";
            }
            pathName = pathName + "cache";
            File file = new File(pathName);
            file.mkdirs();
            md5 = Md5Util.md5String(event.localPath + md5);
            path = pathName + File.separator + md5;
        }

        return path;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public boolean hasRead() {
        BrowserEvent event = mDelegate.queryData();
        if (null != event) {
            return event.finished;
        }
        return false;
    }

    @Override
    public void downloadPdfError(int errCode) {
        // Code -2 means not enough space, -3 means no internal card, and any other code gets the
        // generic download failure text.
        String hint = null;
        switch (errCode) {
            case -2:
                hint = getString(R.string.space_not_enough_retry);
                break;
            case -3:
                hint = getString(R.string.no_internal_card);
                break;
            default:
                hint = getString(R.string.downloaded_fail);
                break;
        }
        ToastUtil.showToast(mActivity, hint);
    }

    @Override
    public void downLoadSuc(String resultFile) {
        // Storing the file on the event lets onStop and a later applyEvent find the cached copy.
        BrowserEvent event = mDelegate.queryData();
        if (event != null) {
            event.cacheFile = new File(resultFile);
            NDVDecode.decodeFile(event.cacheFile);
        }
    }

    @Override
    public void openErrorError(String errorMsg) {
        ToastUtil.showToast(mActivity, errorMsg);
    }

    @Override
    public void onDocMotion() {
        mDelegate.onFullScreen(true, true);
    }

    @Override
    public void onTapMainDocArea() {
        mDelegate.onFullScreen(needFullScreen(), true);
    }

    @Override
    public void onMenuClick() {
        mDelegate.onOpenMenu();
    }

    @Override
    public void onScreenChangeClick() {
        mDelegate.onChangeScreenConfiguration();
    }

    /**
     * Status 0 shows the file-missing toast. Any other status with a file only logs it.
     */
    public void onDocumentEncoded(ApiResponse<File> apiResult) {
        if (null != apiResult) {
            if (0L == apiResult.status) {
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            } else if (null != apiResult.data) {
                FLog.d(TAG, apiResult.data.getAbsolutePath() + " encode result：" + apiResult.status);
            }
        }
    }

    /**
     * Status 1 or 2 opens the decoded file, status 3 logs the failure, and status 0 shows the
     * file-missing toast. Other statuses are ignored.
     */
    public void onDocumentLoaded(ApiResponse<File> apiResult) {
        if (null != apiResult) {
            if (2L == apiResult.status || 1L == apiResult.status) {
                pdfView.openFile(apiResult.data);
            } else if (3L == apiResult.status) {
                if (null != apiResult.data) {
                    FLog.d(TAG, "decode fail：" + apiResult.data.getAbsolutePath());
                }
            } else if (0L == apiResult.status) {
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            }
        }
    }

    /**
     * Only the global setting is requested first. Its response in waterMarkCallback triggers the
     * document-type request.
     */
    private void requestWaterMark() {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getWatermark();
    }

    private void requestDocWaterMark() {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getWatermarkByType(WaterMarkConfig.ModuleType.DOC.getLabel());
    }

    /**
     * Chains the two watermark responses: a successful global response with the switch on requests
     * the document-type config, and that config is shown.
     */
    private ApiResponseRouter waterMarkCallback = new ApiResponseRouter() {
        @Override
        public void respGetWaterMark(boolean success, ApiResponse<WaterMarkSettings> response) {
            super.respGetWaterMark(success, response);
            if (success) {
                WaterMarkSettings config = response.data;
                waterMarkOn = config.waterMarkSwitch;
                if (waterMarkOn) {
                    requestDocWaterMark();
                }
            }
        }

        @Override
        public void respGetWaterMarkByType(boolean success, ApiResponse<WaterMarkConfig> response) {
            if (success) {
                WaterMarkConfig waterMarkConfig = response.data;
                // Configs for any other module type are ignored.
                if (waterMarkConfig != null && WaterMarkConfig.ModuleType.DOC.getLabel().equals(waterMarkConfig.waterMarkType)) {
                    showWaterMark(waterMarkConfig);
                }
            }
        }
    };

    /**
     * The watermark needs both the global switch and the config's first switch; otherwise it is
     * hidden. FULL style takes rows and columns from the config. Other styles use a fixed 9 by 9
     * grid, with degree and row taken from position. In both cases opacity is scaled by 255 and
     * the slope is negated.
     */
    private void showWaterMark(WaterMarkConfig waterMarkConfig) {
        if (waterMarkOn && waterMarkConfig.firstSwitchStatus) {
            String textContent = UserInfoFieldHelper.getUserInfoField(getActivity(), waterMarkConfig.contentType);
            int fontSize = UserInfoFieldHelper.getDefaultSizeForType(waterMarkConfig.fontSize);
            if (WaterMarkConfig.StyleMode.FULL.getLabel().equals(waterMarkConfig.styleModeType)) {
                waterMarkView.setWaterMark(textContent, waterMarkConfig.row, waterMarkConfig.column, waterMarkConfig.opacity * 255, fontSize, -waterMarkConfig.slop, 0, 0);
            } else {
                int degree = UserInfoFieldHelper.getFirstRowValue(waterMarkConfig.position);
                int row = UserInfoFieldHelper.getSecondRowValue(waterMarkConfig.position);
                waterMarkView.setWaterMark(textContent, 9, 9, waterMarkConfig.opacity * 255, fontSize,
                        -waterMarkConfig.slop, degree, row);
            }
            waterMarkView.setVisibility(View.VISIBLE);
        } else {
            waterMarkView.setVisibility(View.GONE);
        }
    }
    private void registerWaterMarkCallback() {
        appRuntime.registerObserver(waterMarkCallback);
    }

    @Override
    public void onProgressTrack(int progress) {
    }

    @Override
    public void onStartTrack() {
        mDelegate.onFullScreen(false, false);
    }

    @Override
    public void onStopTrack(int currentProgress) {
        // The seek value is passed straight to the viewer as the page to display.
        turnToPage(currentProgress);
        mDelegate.onFullScreen(false, true);
    }

    private LinearLayout baseLayout;
    private LeanTextView leanView;
    private LeanTextView leanView2;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pdfView != null) {
            // The viewer releases its state on rotation, and the control bar then takes the new
            // orientation.
            pdfView.release();
        }
        if (controlBar != null) {
            controlBar.setOrientation(newConfig.orientation);
        }

        boolean open = mDelegate.queryData().showAccountMark;
        if (!open) {
            leanView.setVisibility(View.GONE);
            leanView2.setVisibility(View.GONE);
            return;
        } else {
            // 有斜角
            final boolean isVertical = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            leanView.setVisibility(View.VISIBLE);
            leanView2.setVisibility(isVertical ? View.GONE : View.VISIBLE);
            baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        baseLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        baseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    leanView.setCount(isVertical ? 5 : 3);
                    leanView2.setCount(!isVertical ? 3 : 5);
                }
            });
        }
    }
}
