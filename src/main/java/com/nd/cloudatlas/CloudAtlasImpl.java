/*
 * Collects analytics for an Android app (sessions, custom events, page views and errors) and hands
 * them to CollectedDataPersister for storage and CollectedDataUploader for upload. init creates
 * one background HandlerThread, and almost every public entry point posts its work to that thread,
 * so all session and record changes run in order on one thread. sHandler being non-null means init
 * was called, and sHasInit means init's posted task finished successfully; posted tasks check it
 * and do nothing otherwise. Each session writes a begin LoginRecord at once and keeps an end copy
 * as the current session, which is stored when the session ends or at the next startup. Uploads
 * happen either at once (flush) or when the stored record count reaches the bulk size
 * (checkFlush).
 */
package com.nd.cloudatlas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import app.tracking.TrackingUtils;

import com.nd.cloudatlas.utils.ActivityUtils;
import com.nd.cloudatlas.utils.AppInfo;
import com.nd.cloudatlas.utils.ApplicationHolder;
import com.nd.cloudatlas.utils.DefaultEnvHosts;
import com.nd.cloudatlas.utils.DeviceInfoManager;
import com.nd.cloudatlas.utils.ErrorReporter;
import com.nd.cloudatlas.utils.IpResolver;
import com.nd.cloudatlas.utils.MemoryUtils;
import com.nd.cloudatlas.utils.NumericChecker;
import com.nd.cloudatlas.utils.TimeFormatter;
import com.nd.cloudatlas.vtrack.VTrackManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import model.DeviceInfo;
import model.ErrorRecord;
import model.EventRecord;
import model.LoginRecord;
import model.ServeConfig;

import com.nd.cloudatlas.vtrack.EventBinding;
import vtrack.VTrackConfig;

import com.nd.cloudatlas.CloudAtlasConfig;

import com.nd.cloudatlas.utils.Logger;

public final class CloudAtlasImpl {

    private final static long MAX_COUNT = 90;
    /**
     * Upper bound for setSessionContinueMillis: 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private static final long MAX_INTERVAL = 60 * 60 * 1000;
    /**
     * Lower bound for setSessionContinueMillis and the default timeout: 15,000 ms.
     */
    private static final long MIN_INTERVAL = 15 * 1000;
    /**
     * Reason codes passed to createNewSession; only REASON_STARTAPP and REASON_SIGNIN make it
     * upload at once, the others only run the bulk-size check.
     */
    private static final int REASON_NEW_BEGIN = 4;
    private static final int REASON_SIGNIN = 1;
    private static final int REASON_SIGNOFF = 2;
    private static final int REASON_STARTAPP = 7;
    /**
     * Stored-record count at which realCheckFlush uploads; the setter does not validate it.
     */
    private static int mFlushBulkSize = 100;
    /**
     * Milliseconds passed to CollectedDataUploader.uploadByStrategyAfterInit when init's task
     * runs, so it must be set before that task for that call to see it.
     */
    private static int mFlushInterval = 60 * 1000;
    private static String sAppId;
    private static String sComponentId;
    /**
     * Handler of the single worker thread created by init; it also serves as the init-once guard,
     * and while it is null every entry point that posts work returns at once.
     */
    private static Handler sHandler;
    /**
     * Set only at the end of a successful init task on the worker thread, and in this class it is
     * read only on that thread. Because tasks posted after init queue behind init's own task, they
     * see true unless init failed.
     */
    private static boolean sHasInit;
    /**
     * Session timeout used by isCreateNewSession; volatile because setSessionContinueMillis may
     * run on any thread while the worker thread reads it.
     */
    private static volatile long sSessionContinueMillis = MIN_INTERVAL;

    /**
     * Created when the class loads; init calls initialize(app) on it before the worker thread
     * exists.
     */
    private static VTrackManager sVTrackImpl = new VTrackManager();

    /**
     * 可视化埋点全局配置开关是否打开
     */
    private static volatile boolean sVTrackConfigSwitch = false;

    /**
     * Only static members; no instances.
     */
    private CloudAtlasImpl() {

    }

    /**
     * Runs realCheckFlush on the worker thread. A call from another thread is posted and skipped
     * if init failed. A call already on the worker thread runs inline without the sHasInit check,
     * which lets createNewSession check during init before sHasInit is set.
     */
    public static void checkFlush() {
        if(sHandler == null) {
            return;
        }
        if(sHandler.getLooper().getThread() != Thread.currentThread()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!sHasInit) {
                        return;
                    }
                    realCheckFlush();
                }
            });
        } else {
            realCheckFlush();
        }
    }

    /**
     * Same as the three-argument form with the register flag cleared.
     */
    private static void createNewSession(long currentTime, int reasonType) {
        createNewSession(currentTime, reasonType, false);
    }

    /**
     * Uploads at once on the worker thread, with the same posting and inline rules as checkFlush;
     * inline calls come from createNewSession and uploadData.
     */
    public static void flush() {
        if(sHandler == null) {
            return;
        }
        if(sHandler.getLooper().getThread() != Thread.currentThread()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!sHasInit) {
                        return;
                    }
                    realFlush();
                }
            });
        } else {
            realFlush();
        }
    }

    public static String getChannelId(Context context) {
        return AppInfo.getChannelId(context);
    }

    /**
     * Builds the JSON context attached to every error record from app, device and current-user
     * data. If any put throws, the failure is logged and the fields added before it are still
     * returned.
     */
    private static String getErrorExtProp() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package_name", AppInfo.getPackageName());
            jsonObject.put("app_version", AppInfo.getVersionName());
            jsonObject.put("app_name", AppInfo.getAppLabel());
            jsonObject.put("device_id", DeviceInfoManager.getDeviceId());
            jsonObject.put("system_version", DeviceInfoManager.getDeviceInfo().getSystemVersion());
            jsonObject.put("model", DeviceInfoManager.getDeviceInfo().getModel());
            jsonObject.put("user_id", CollectedDataPersister.getCurrentUserId());
        } catch (JSONException e) {
            Logger.warn("getErrorExtProp failed for " + e.getMessage());
        }
        return jsonObject.toString();
    }

    public static int getFlushBulkSize() {
        return mFlushBulkSize;
    }

    public static int getFlushInterval() {
        return mFlushInterval;
    }

    /**
     * Adds class name, instance string, title and package name of the activity; with a null
     * activity or map nothing is added, so the page event then carries only session_id.
     */
    private static void getPageNameAndTitleFromActivity(Map<String, Object> extData, Activity activity) {
        if(activity == null || extData == null) {
            return;
        }
        extData.put("ca_class_name", activity.getClass().getCanonicalName());
        extData.put("ca_class_name_id", activity.toString());
        String title = ActivityUtils.getActivityTitle(activity);
        extData.put("ca_page_title", title);
        extData.put("ca_package_name", activity.getPackageName());
    }

    public static String getsAppId() {
        return sAppId;
    }

    public static String getsComponentId() {
        return sComponentId;
    }

    /**
     * The part before the post runs on the caller's thread: it stores the Application, initializes
     * error reporting and the visual tracking manager, and starts the worker thread. The rest runs
     * as the worker thread's first task. sHandler is set before that task runs, so a second init
     * returns early even if the first task later failed, and the failed init cannot be retried.
     */
    public static void init(final Context context, final String appKey) {
        if(sHandler != null) {
            Logger.warn("CloudAtlasImpl has initialized before, don't init again");
            return;
        }
        if(context == null) {
            Logger.warn("CloudAtlasImpl init failed for context is null");
            return;
        }
        // Assumes the application context is an Application; a different type throws
        // ClassCastException here, on the caller's thread.
        final Application app = (Application) context.getApplicationContext();
        ApplicationHolder.setApplication(app);
        ErrorReporter.init();
        sVTrackImpl.initialize(app);
        HandlerThread handlerThread = new HandlerThread("ca_cloud_qualevel_impl");
        handlerThread.start();
        sHandler = new Handler(handlerThread.getLooper());
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(sHasInit) {
                        return;
                    }
                    // An empty resolved app key or version name returns before sHasInit is set, so
                    // every later posted task does nothing while sHandler stays set.
                    String appKeyFromXml = AppInfo.resolveAppKey(app, appKey);
                    if(TextUtils.isEmpty(appKeyFromXml)) {
                        Logger.warn("CloudAtlasImpl init failed for appKeyFromXml is empty");
                        return;
                    }
                    AppInfo.loadAppInfo(app);
                    if(TextUtils.isEmpty(AppInfo.getVersionName())) {
                        Logger.warn("CloudAtlasImpl init failed for versionName is empty");
                        return;
                    }
                    CollectedDataPersister.init(app);
                    CollectedDataUploader.init();
                    Logger.info("保存上次app退出时未保存的session");
                    // Stores the end record left by the previous run, which the last onPause or
                    // crash report kept up to date, then clears it so the session created below
                    // cannot be mixed with it.
                    CollectedDataPersister.insertCurrentSession();
                    CollectedDataPersister.setCurrentSession(null);
                    CollectedDataPersister.persistCurrentEnv();
                    /**
                     * 设备信息获取
                     */
                    DeviceInfoManager.setContext(app);
                    /**
                     * RAM信息
                     */
                    MemoryUtils.setAppContext(app);
                    DeviceInfoManager.init(app);
                    // A device record is written only when the info differs from what was saved,
                    // then saved so the next launch compares against it.
                    if(DeviceInfoManager.isDeviceInfoChanged()) {
                        onDeviceInfoChanged(DeviceInfoManager.getDeviceInfo());
                        DeviceInfoManager.saveDeviceInfo(app);
                    }
                    if(CloudAtlasExceptionCatcher.CAPTURE_EXCEPTION_DETAIL) {
                        new CloudAtlasExceptionCatcher();
                    }
                    IpResolver.startMonitoring(app);

                    // Runs before sHasInit is true; its flush call is already on the worker
                    // thread, so it uploads inline instead of being posted and dropped.
                    createNewSession(System.currentTimeMillis(), REASON_STARTAPP);
                    sHasInit = true;
                    Logger.info("CloudAtlasImpl init success");
                    // Uses the VTrackConfig already stored at this point; the fresh request below
                    // comes after.
                    if(vTrackIsEnabled()) {
                        vTrackSetBindingEvents(CollectedDataPersister.queryBindingEvents());
                    }
                    IpResolver.refreshIp();
                    CollectedDataUploader.requestServeConfig();
                    CollectedDataUploader.requestVTrackConfig();
                    // The switch must be computed before vTrackRegisterSensorOrNot, which reads it
                    // to decide whether to register the shake listener.
                    setVTrackConfigSwitch(app);
                    vTrackRegisterSensorOrNot();
                    //更新持久化的sdkVersion
                    CollectedDataPersister.updatePersistSdkVersion();

                    CollectedDataUploader.uploadByStrategyAfterInit(getFlushInterval());
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    ErrorReporter.reportError(2);
                    if(CloudAtlasConfig.isDebug()) {
                        throw e;
                    }
                }

            }
        });
    }

    /**
     * A missing ServeConfig counts as disabled, so page events are not recorded until one is
     * stored.
     */
    public static boolean isAutoTrackEnabled() {
        ServeConfig serveConfig = CollectedDataPersister.getServeConfig();
        return serveConfig != null && serveConfig.isAutoTrackEnabled();
    }

    /**
     * Delegates the expiry test to the persister with the current timeout.
     */
    private static boolean isCreateNewSession(long currentTime) {
        return CollectedDataPersister.isCurrentSessionExpired(currentTime, sSessionContinueMillis);
    }

    public static boolean isVTrackConfigSwitchOpen() {
        return sVTrackConfigSwitch;
    }

    private static void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        CollectedDataPersister.insert(deviceInfo);
    }

    /**
     * No label and no map: the event is stored with only session_id.
     */
    public static void onEvent(String eventId) {
        onEvent(eventId, (String)null);
    }

    /**
     * A null or empty label adds nothing; otherwise the map is {ca_label: label}.
     */
    public static void onEvent(String eventId, String label) {
        Map<String, Object> extData = null;
        if(!TextUtils.isEmpty(label)) {
            extData = new HashMap<>();
            extData.put("ca_label", label);
        }
        onEventFinal(eventId, extData);
    }

    /**
     * The caller's map is copied, so the session_id added later never changes it.
     */
    public static void onEvent(String eventId, Map<String, String> extData) {
        Map<String, Object> wrappedData = null;
        if(extData != null) {
            wrappedData = new HashMap<>(extData);
        }
        onEventFinal(eventId, wrappedData);
    }

    public static void onEvent(String eventId, Map<String, String> extData, int count) {
        onEvent(eventId, extData, count, null);
    }

    /**
     * Always builds a map, since ca_int_value is always added. Example: extData {k:"v"}, count 3,
     * label "x" gives {k:"v", ca_int_value:3, ca_label:"x"} before session_id is added.
     */
    public static void onEvent(String eventId, Map<String, String> extData, int count, String label) {
        Map<String, Object> wrappedData = null;
        if(extData == null) {
            wrappedData = new HashMap<>();
        } else {
            wrappedData = new HashMap<>(extData);
        }
        wrappedData.put("ca_int_value", count);
        if(!TextUtils.isEmpty(label)) {
            wrappedData.put("ca_label", label);
        }

        onEventFinal(eventId, wrappedData);
    }

    public static void onEventByCompId(String compId, String eventId) {
        onEventByCompId(compId, eventId, (String) null);
    }

    /**
     * Label and component id are each added only when non-empty, so both empty gives a null map.
     */
    public static void onEventByCompId(String compId, String eventId, String label) {
        Map<String, Object> extData = null;
        if(!TextUtils.isEmpty(label)) {
            extData = new HashMap<>();
            extData.put("ca_label", label);
        }
        if(!TextUtils.isEmpty(compId)) {
            if(extData == null) {
                extData = new HashMap<String, Object>();
            }
            extData.put("ca_component_id", compId);
        }

        onEventFinal(eventId, extData);
    }

    public static void onEventByCompId(String compId, String eventId, Map<String, String> extData) {
        Map<String, Object> wrappedData = null;
        if(extData != null) {
            wrappedData = new HashMap<>(extData);
        }
        if(!TextUtils.isEmpty(compId)) {
            if(wrappedData == null) {
                wrappedData = new HashMap<>();
            }
            wrappedData.put("ca_component_id", compId);
        }

        onEventFinal(eventId, wrappedData);
    }

    public static void onEventByCompId(String compId, String eventId, Map<String, String> extData, int count) {
        onEventByCompId(compId, eventId, extData, count, null);
    }

    /**
     * Example: compId "c1", null extData, count 2, no label gives {ca_int_value:2,
     * ca_component_id:"c1"}; a key of the same name in extData is overwritten.
     */
    public static void onEventByCompId(String compId, String eventId, Map<String, String> extData, int count, String label) {
        Map<String, Object> wrappedData = null;
        if(extData == null) {
            wrappedData = new HashMap<>();
        } else {
            wrappedData = new HashMap<>(extData);
        }
        wrappedData.put("ca_int_value", count);
        if(!TextUtils.isEmpty(label)) {
            wrappedData.put("ca_label", label);
        }
        if(!TextUtils.isEmpty(compId)) {
            wrappedData.put("ca_component_id", compId);
        }

        onEventFinal(eventId, wrappedData);
    }

    /**
     * Shared tail of every event entry point. It returns when init was never called, tags the map
     * with the current session id read on the calling thread before queuing, then runs
     * onEventFinalReal on the worker thread. Calls already on that thread, such as page events
     * from recordPageEvent, run inline.
     */
    private static void onEventFinal(final String id, Map<String, Object> extData) {
        Logger.info("onEventFinal,id:" + id + ",map:" + extData);
        if(sHandler == null) {
            return;
        }
        if(extData == null) {
            extData = new HashMap<>();
        }
        if(CollectedDataPersister.getCurrentSession() != null) {
            extData.put("session_id", CollectedDataPersister.getCurrentSession().getSessionId());
        }
        if(sHandler.getLooper() != Looper.myLooper()) {
            // The anonymous Runnable needs a final reference to the map that may have been
            // replaced above.
            final Map<String, Object> finalMap = extData;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    onEventFinalReal(id, finalMap);
                }
            });
        } else {
            onEventFinalReal(id, extData);
        }
    }

    /**
     * Runs only on the worker thread. It builds the EventRecord, stores it, then checks the bulk
     * size inline. The record's time is taken here, so it is when the queued task runs, not when
     * the caller reported the event.
     */
    private static void onEventFinalReal(String eventId, Map<String, Object> extData) {
        if(!sHasInit) {
            return;
        }
        EventRecord eventRecord = new EventRecord();
        // Strips control characters from the id; for example "a\nb" becomes "ab".
        eventRecord.setId(eventId.replaceAll("\\p{Cc}", ""));
        if(extData != null) {
            // JSONObject serializes the map values, including the Integer count and session_id.
            eventRecord.setValue(new JSONObject(extData).toString());
        }
        eventRecord.setTime(System.currentTimeMillis());
        eventRecord.setUserId(CollectedDataPersister.getCurrentUserId());
        eventRecord.setAppVer(CollectedDataPersister.getCurrentAppVer());
        CollectedDataPersister.insert(eventRecord);
        checkFlush();
    }

    public static void onPageEnd(String pageName) {

    }

    public static void onPageStart(String pageName) {

    }

    /**
     * Sets the current session's end time to now and persists it, so if the process then dies, the
     * next init stores a session ending at this pause. Then it records a page leave event, only
     * when auto-tracking is enabled.
     */
    public static void onPause(final Activity activity) {
        if(sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!sHasInit) {
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    Logger.info("界面onPause，更新运行环境中session的结束时间,currentTime:" + TimeFormatter.formatTimestamp(currentTime) + ",activity:" + (activity == null ? null : activity.getClass().getCanonicalName()));
                    CollectedDataPersister.updateCurrentSession(currentTime);
                    CollectedDataPersister.persistCurrentEnv();
                    recordPageEvent("ca_pageview_leave", activity);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    ErrorReporter.reportError(5);
                    if(CloudAtlasConfig.isDebug()) {
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Uses the default provider and the non-register flag.
     */
    public static void onProfileSignIn(String userId) {
        onProfileSignIn("cloud_qualevel", userId, false);
    }

    /**
     * Rejects an empty provider, an empty user id or a non-numeric user id. Example with current
     * user "5" signing in as "7": the session of "5" is ended and stored, a user-less sign-off
     * session is created, then at once ended and stored at the same time, and a sign-in session
     * for "7" starts. If "5" signs in again, only the last step runs, ending and restarting the
     * session.
     */
    private static void onProfileSignIn(final String provider, final String userId, final boolean isRegister, String phone) {
        if(sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!sHasInit) {
                        return;
                    }
                    if(TextUtils.isEmpty(provider)) {
                        Logger.warn("onProfileSignIn failed for provider is empty");
                        return;
                    }
                    if(TextUtils.isEmpty(userId)) {
                        Logger.warn("onProfileSignIn failed for userId is empty");
                        return;
                    }
                    if(!NumericChecker.isNumeric(userId)) {
                        Logger.warn("onProfileSignIn failed for userId isn't numeric");
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    String oldUserId = CollectedDataPersister.getCurrentUserId();
                    Logger.info("用户登录, id=" + userId + ", oldUserId=" + oldUserId + ", currentTime=" + TimeFormatter.formatTimestamp(currentTime));
                    // Switching straight from one user to another first signs off the old user
                    // inline, before the rest of this task sets the new user.
                    if(!(userId.equals(oldUserId)) && !TextUtils.isEmpty(oldUserId)) {
                        CollectedDataPersister.updateCurrentSession(currentTime);
                        CollectedDataPersister.persistCurrentEnv();
                        CollectedDataPersister.insertCurrentSession();
                        CollectedDataPersister.setCurrentUserId(null);
                        createNewSession(currentTime, REASON_SIGNOFF);
                    }
                    Logger.info("结束当前会话，保存当前会话");
                    // The end time must be updated before persisting and storing, and the new user
                    // id set before createNewSession, which reads it into the new session.
                    CollectedDataPersister.updateCurrentSession(currentTime);
                    CollectedDataPersister.persistCurrentEnv();
                    CollectedDataPersister.insertCurrentSession();
                    CollectedDataPersister.setCurrentUserId(userId);
                    // isRegister becomes the begin record's register flag, and REASON_SIGNIN makes
                    // createNewSession upload at once.
                    createNewSession(currentTime, REASON_SIGNIN, isRegister);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    ErrorReporter.reportError(6);
                    if(CloudAtlasConfig.isDebug()) {
                        throw e;
                    }
                }
            }
        });
    }

    public static void onProfileSignIn(String provider, String userId, boolean isRegister) {
        onProfileSignIn(provider, userId, isRegister, "");
    }

    /**
     * Only acts when a user is signed in: it ends and stores the current session, clears the user
     * and starts a user-less session with REASON_SIGNOFF, which uploads only if the bulk size is
     * reached.
     */
    public static void onProfileSignOff() {
        if(sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!sHasInit) {
                    return;
                }
                try {
                    long currentTime = System.currentTimeMillis();
                    String oldUserId = CollectedDataPersister.getCurrentUserId();
                    Logger.info("用户登出, oldUserId=" + oldUserId + ", currentTime=" + TimeFormatter.formatTimestamp(currentTime));
                    if(!TextUtils.isEmpty(oldUserId)) {
                        Logger.info("结束当前会话，保存当前会话");
                        CollectedDataPersister.updateCurrentSession(currentTime);
                        CollectedDataPersister.persistCurrentEnv();
                        CollectedDataPersister.insertCurrentSession();
                        CollectedDataPersister.setCurrentUserId(null);
                        createNewSession(currentTime, REASON_SIGNOFF);
                    } else {
                        Logger.warn("no user is login now, don't need logout, maybe something wrong with app");
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    ErrorReporter.reportError(7);
                    if(CloudAtlasConfig.isDebug()) {
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * If the current session has expired under sSessionContinueMillis, it stores the old end
     * record, whose end time the last onPause set, and starts a session with REASON_NEW_BEGIN. A
     * page enter event is recorded either way, when auto-tracking is enabled.
     */
    public static void onResume(final Activity activity) {
        if(sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!sHasInit) {
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    Logger.info("界面onResume，检查是否重新创建session,currentTime:" + TimeFormatter.formatTimestamp(currentTime) + ",activity:" + (activity == null ? null : activity.getClass().getCanonicalName()));
                    if(isCreateNewSession(currentTime)) {
                        Logger.info("需要重新创建session，首先保存当前会话");
                        CollectedDataPersister.insertCurrentSession();
                        createNewSession(currentTime, REASON_NEW_BEGIN);
                    } else {
                        Logger.info("不需要重新创建session");
                    }
                    recordPageEvent("ca_pageview_enter", activity);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    ErrorReporter.reportError(4);
                    if(CloudAtlasConfig.isDebug()) {
                        throw e;
                    }
                }
            }
        });
    }

    public static void openActivityDurationTrack(boolean isOpen) {

    }

    /**
     * Counts the stored records and uploads only when the count reaches the bulk size; with 100, a
     * count of 99 waits and 100 uploads.
     */
    private static void realCheckFlush() {
        int dataCount = CollectedDataPersister.queryDataCount();
        int flushBulkSize = getFlushBulkSize();
        Logger.info("检查上传数据,dataCount = " + dataCount + ", flushBulkSize = " + flushBulkSize);
        if(dataCount >= flushBulkSize ) {
            CollectedDataUploader.uploadRightNow();
        }
    }

    private static void realFlush() {
        Logger.info("立即上传数据");
        CollectedDataUploader.uploadRightNow();
    }

    /**
     * Called on the worker thread, so the onEventFinal call runs inline and the record is stored
     * before the task returns.
     */
    private static void recordPageEvent(String customizeEventId, Activity activity) {
        if(isAutoTrackEnabled()) {
            Map<String, Object> extData = new HashMap<>();
            getPageNameAndTitleFromActivity(extData, activity);
            onEventFinal(customizeEventId, extData);
        }
    }

    /**
     * Needs init to have run first, since init's synchronous part stores the Application; before
     * that it returns false. Each successful call registers a new CloudAtlasLifecycleHelper.
     */
    public static boolean registerLifecycleHelper() {
        try {
            Application app = ApplicationHolder.getApplication();
            if(app != null) {
                app.registerActivityLifecycleCallbacks(new CloudAtlasLifecycleHelper());
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            ErrorReporter.reportError(3);
            if(CloudAtlasConfig.isDebug()) {
                throw e;
            }
            return false;
        }
    }

    /**
     * Type 2 is handled as a crash, as the log messages say: the current session's end time is
     * updated and persisted before the error record is stored, so the next init stores a session
     * ending at the crash. An empty detail is replaced with a fixed placeholder message.
     */
    private static void reportError(int type, String detail) {
        if(sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!sHasInit) {
                    return;
                }
                try {
                    long currentTime = System.currentTimeMillis();
                    Logger.info("记录应用错误日志(包括异常崩溃和主动上报), type=" + type + ", currentTime=" + TimeFormatter.formatTimestamp(currentTime));
                    if(type == 2) {
                        Logger.error("应用异常崩溃，更新运行环境中session的结束时间");
                        CollectedDataPersister.updateCurrentSession(currentTime);
                        CollectedDataPersister.persistCurrentEnv();
                    }

                    ErrorRecord errorRecord = new ErrorRecord();
                    errorRecord.setType(type);
                    errorRecord.setMsg(TextUtils.isEmpty(detail) ? "User don't need detail" : detail);
                    errorRecord.setTime(currentTime);
                    errorRecord.setAppVer(CollectedDataPersister.getCurrentAppVer());
                    errorRecord.setValue(getErrorExtProp());
                    CollectedDataPersister.insert(errorRecord);

                    checkFlush();
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    ErrorReporter.reportError(14);
                    if(CloudAtlasConfig.isDebug()) {
                        throw e;
                    }
                }
            }
        });
    }

    public static void reportError(String detail) {
        reportError(0, detail);
    }

    /**
     * A null throwable is accepted only for type 2, where the detail stays null and the
     * placeholder message is stored.
     */
    public static void reportError(int type, Throwable throwable) {
        if(throwable == null && type != 2) {
            Logger.error("reportError failed for (throwable == null && type != Error.TYPE_APP_CRASH)");
            return;
        }
        String detail = throwable == null ? null : ErrorRecord.getStackTrace(throwable);
        reportError(type, detail);
    }

    public static void setChannelId(String channelId) {
        AppInfo.setChannelId(channelId);
    }

    public static void setErrorCallback(CloudAtlasErrorCallback callback) {
        try {
            ErrorReporter.setErrorCallback(callback);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            if(CloudAtlasConfig.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * No validation; realCheckFlush compares the stored count against this value as given.
     */
    public static void setFlushBulkSize(int flushBulkSize) {
        mFlushBulkSize = flushBulkSize;
    }

    public static void setFlushInterval(int flushInterval) {
        mFlushInterval = flushInterval;
    }

    /**
     * Applied on the worker thread, after init, so it orders correctly with sessions created by
     * earlier queued tasks.
     */
    public static void setIp(final String ip) {
        if(sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!sHasInit) {
                    return;
                }
                try {
                    CollectedDataPersister.setCurrentIp(ip);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    ErrorReporter.reportError(8);
                    if(CloudAtlasConfig.isDebug()) {
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Accepts 15,000 to 3,600,000 ms inclusive; for example 10,000 is rejected and the old value
     * kept, while 60,000 is accepted and used by the next expiry check.
     */
    public static void setSessionContinueMillis(long interval) {
        if(interval < MIN_INTERVAL || interval > MAX_INTERVAL) {
            Logger.error("会话超时时间修改失败,sSessionContinueMillis=" + sSessionContinueMillis + "ms,interval=" + interval + "ms" );
            return;
        }

        Logger.info("会话超时时间由" + sSessionContinueMillis + "ms修改为" + interval + "ms");
        sSessionContinueMillis = interval;
    }

    public static void setUploadStrategy(UploadStrategy strategy) {
        CollectedDataUploader.setUploadStrategy(strategy);
    }

    /**
     * Read once during init, after the config request has been issued.
     */
    private static void setVTrackConfigSwitch(Context context) {
        sVTrackConfigSwitch = TrackingUtils.isTrackingEnabled(context);
        Logger.info("可视化埋点配置开关sVTrackConfigSwitch=" + sVTrackConfigSwitch);
    }

    public static void setsAppId(String appId) {
        sAppId = appId;
    }

    public static void setsComponentId(String componentId) {
        sComponentId = componentId;
    }

    /**
     * A null env is ignored; otherwise all five host fields are overwritten at once on the
     * caller's thread, for later reads of DefaultEnvHosts.
     */
    public static void switchEnv(ENV_TYPE envType) {
        if(envType != null) {
            DefaultEnvHosts.host = envType.getHost();
            DefaultEnvHosts.configHost = envType.getConfigHost();
            DefaultEnvHosts.vTrackHost = envType.getVTrackHost();
            DefaultEnvHosts.csHost = envType.getCsHost();
            DefaultEnvHosts.uploadServiceName = envType.getUploadServiceName();
        }
    }

    /**
     * Like onResume, but an expired session restarts with REASON_STARTAPP, whose createNewSession
     * uploads at once, and otherwise flush is called inline, so each path that passes the sHasInit
     * check uploads.
     */
    public static void uploadData(final Activity activity) {
        if(sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!sHasInit) {
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    Logger.info("界面onResume，检查是否重新创建session,currentTime:" + TimeFormatter.formatTimestamp(currentTime) + ",activity:" + (activity == null ? null : activity.getClass().getCanonicalName()));
                    if(isCreateNewSession(currentTime)) {
                        Logger.info("需要重新创建session，首先保存当前会话");
                        CollectedDataPersister.insertCurrentSession();
                        createNewSession(currentTime, REASON_STARTAPP);
                    } else {
                        Logger.info("不需要重新创建session");
                        flush();
                    }
                    recordPageEvent("ca_pageview_enter", activity);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    ErrorReporter.reportError(4);
                    if(CloudAtlasConfig.isDebug()) {
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Runs on the worker thread but without the sHasInit check, so it applies even if init's task
     * failed.
     */
    public static void vTrackAddBindingEvents(final List<EventBinding> bindingEvents) {
        if(sHandler == null) {
            return;
        }
        if(sHandler.getLooper().getThread() != Thread.currentThread()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    sVTrackImpl.setEditBindings(bindingEvents);
                }
            });
        } else {
            sVTrackImpl.setEditBindings(bindingEvents);
        }
    }

    public static boolean vTrackIsEnabled() {
        VTrackConfig vTrackConfig = CollectedDataPersister.getVTrackConfig();
        return vTrackConfig != null && vTrackConfig.isEnabled();
    }

    /**
     * Called only from init's task, after setVTrackConfigSwitch has set the switch it reads.
     */
    private static void vTrackRegisterSensorOrNot() {
        // 1. 先注销所有传感器
        sVTrackImpl.unregisterShakeListener();
        // 2. 根据可视化埋点配置开关的打开还是关闭，选择是否重新注册
        if(isVTrackConfigSwitchOpen()) {
            Logger.info("可视化埋点配置开关开启，注册传感器");

            sVTrackImpl.registerShakeListener();
        } else {
            Logger.error("可视化埋点配置开关关闭，无法注册传感器");
        }
    }

    /**
     * Runs on the worker thread without the sHasInit check.
     */
    public static void vTrackSendSnapshot(final String snapshotData) {
        if(sHandler == null) {
            return;
        }
        if(sHandler.getLooper().getThread() != Thread.currentThread()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    CollectedDataUploader.sendSnapshot(snapshotData);
                }
            });
        } else {
            CollectedDataUploader.sendSnapshot(snapshotData);
        }
    }

    /**
     * Also called from init's task with the stored bindings; there it runs inline because init's
     * task is already on the worker thread.
     */
    public static void vTrackSetBindingEvents(final List<EventBinding> bindingEvents) {
        if(sHandler == null) {
            return;
        }
        if(sHandler.getLooper().getThread() != Thread.currentThread()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    sVTrackImpl.setEventBindings(bindingEvents);
                }
            });
        } else {
            sVTrackImpl.setEventBindings(bindingEvents);
        }
    }

    /**
     * Reads version, user and IP from the persister, so callers must set the user first. It writes
     * a begin record (status 0) at once, keeps an end copy (status 1) as the current session and
     * persists it. That end copy is stored only later, by insertCurrentSession, when the session
     * ends or the next init runs.
     */
    private static void createNewSession(long currentTime, int reasonType, boolean needUpdateLastSession) {
        Logger.info("开始创建新会话, reasonType:" + reasonType + ",currentTime:" + TimeFormatter.formatTimestamp(currentTime));
        String ver = CollectedDataPersister.getCurrentAppVer();
        String userId = CollectedDataPersister.getCurrentUserId();
        String ip = CollectedDataPersister.getCurrentIp();

        // Each session gets a random UUID, which onEventFinal adds to every event as session_id.
        String sessionId = UUID.randomUUID().toString();

        LoginRecord sessionBegin = new LoginRecord();
        sessionBegin.setSessionId(sessionId);
        sessionBegin.setSessionStatus(0);
        sessionBegin.setTime(currentTime);
        sessionBegin.setTimeFormat(TimeFormatter.formatTimestamp(currentTime));
        sessionBegin.setAppVer(ver);
        sessionBegin.setUserId(userId);
        sessionBegin.setIp(ip);
        // The sign-in register flag is stored as 1 or 0; every caller except sign-in passes false.
        sessionBegin.setIsRegister(needUpdateLastSession ? 1 : 0);

        sessionBegin.setScreenResolution(ActivityUtils.getScreenResolution(ApplicationHolder.getApplication()));
        sessionBegin.setScreenDensity(ActivityUtils.getScreenDensity(ApplicationHolder.getApplication()));
        sessionBegin.setNetworkType(ActivityUtils.getNetworkType(ApplicationHolder.getApplication()));
        sessionBegin.setRemainRam(MemoryUtils.getAvailableMemory());
        CollectedDataPersister.insert(sessionBegin);

        // the in-memory copy marks the session end and is kept as the current session
        LoginRecord sessionEnd = new LoginRecord(sessionBegin);
        sessionEnd.setSessionStatus(1);
        Logger.info("新会话创建成功, sessionEnd:" + sessionEnd);

        // Persisting right after replacing the current session lets the end record survive process
        // death until the next init stores it.
        CollectedDataPersister.setCurrentSession(sessionEnd);
        CollectedDataPersister.persistCurrentEnv();
        // Start and sign-in upload at once; new-begin and sign-off sessions wait for the bulk-size
        // check.
        if(reasonType == REASON_STARTAPP || reasonType == REASON_SIGNIN) {
            flush();
        } else {
            checkFlush();
        }
    }
}
