/*
 * Keeps the SDK's collected records and its runtime state behind static methods. init builds
 * SQLite-backed stores for collected data and event bindings from one DatabaseHelper, and a
 * SharedPreferences store. From that store it restores the last saved runtime environment, server
 * config and visual-tracking config. The shared CURRENT_ENV holds the app version, IP, user id and
 * current session; callers change it through the setters and write it back with persistCurrentEnv.
 * Until init has run, every method that touches a store returns quietly or returns null or -1, so
 * earlier calls are dropped rather than failing.
 */
package com.nd.cloudatlas;

import android.content.Context;

import persist.PersistStore;
import persist.SharedPreferencesPersistStore;

import cloud.qualevel.db.CollectedDataDao;
import cloud.qualevel.db.DatabaseHelper;
import cloud.qualevel.db.SqliteCollectedDataStore;
import cloud.qualevel.db.TrackBindingDao;
import cloud.qualevel.db.TrackBindingStore;

import com.nd.cloudatlas.utils.AppInfo;
import com.nd.cloudatlas.utils.PersistSdkVersionUtils;
import com.nd.cloudatlas.utils.TimeFormatter;

import java.util.List;

import org.json.JSONObject;

import model.CollectedData;
import model.DeviceInfo;
import model.ErrorRecord;
import model.EventRecord;
import model.LoginRecord;
import model.PageVisibleRecord;
import model.RuntimeEnv;
import model.ServeConfig;

import com.nd.cloudatlas.vtrack.EventBinding;
import vtrack.VTrackConfig;

import com.nd.cloudatlas.utils.Logger;

/**
 * 采集到的数据(数据库和文件)操作相关接口
 */

public final class CollectedDataPersister {

    /**
     * Null until init; each data method checks it and skips its work, so records passed in before
     * init are lost, not queued.
     */
    private static CollectedDataDao sCollectedDataDao;

    /**
     * Created at class load, so the getters and setters below work even before init; init then
     * fills it from the persisted JSON and replaces the app version.
     */
    private static final RuntimeEnv CURRENT_ENV = new RuntimeEnv();

    /**
     * Preferences-backed store for the env JSON, server config JSON, visual-tracking config JSON
     * and SDK version; while it is null, each persist method returns early.
     */
    private static PersistStore sPersist;

    /**
     * Guards against a second init, which would build new DAOs and parse the stored env into
     * CURRENT_ENV again.
     */
    private static boolean sHasInit;

    /**
     * Volatile because the uploader replaces these from its handler thread through the setters,
     * while the getters may be called on other threads.
     */
    private static volatile ServeConfig sServeConfig;
    private static volatile VTrackConfig sVTrackConfig;

    /**
     * Bindings store; while it is null, clearing and inserting bindings do nothing and the query
     * returns null.
     */
    private static TrackBindingStore sVTrackDao;

    private CollectedDataPersister() {
    }

    /**
     * The uploader calls this just before inserting a freshly fetched list, so the table ends up
     * holding only the latest server bindings.
     */
    public static void clearBindingEvents() {
        if (sVTrackDao == null) {
            return;
        }
        Logger.debug("清空数据库中的绑定事件列表,delete rows:" + sVTrackDao.deleteAllBindings());
    }

    public static void deleteCollectedData(CollectedData collectedData) {
        if (sCollectedDataDao == null) {
            return;
        }
        sCollectedDataDao.delete(collectedData);
    }

    public static String getCurrentAppVer() {
        return CURRENT_ENV.getAppVer();
    }

    public static String getCurrentIp() {
        return CURRENT_ENV.getIp();
    }

    public static LoginRecord getCurrentSession() {
        return CURRENT_ENV.getSession();
    }

    public static String getCurrentUserId() {
        return CURRENT_ENV.getUserId();
    }

    public static ServeConfig getServeConfig() {
        return sServeConfig;
    }

    public static VTrackConfig getVTrackConfig() {
        return sVTrackConfig;
    }

    public static void init(Context appCtx) {
        if (sHasInit) {
            Logger.warn("CollectedDataPersister has initialized before, don't init again");
            return;
        }

        // Both DAOs are built on this one helper, so they open the database through the same
        // object.
        DatabaseHelper dbHelper = new DatabaseHelper(appCtx);
        sCollectedDataDao = new SqliteCollectedDataStore(dbHelper);
        sVTrackDao = new TrackBindingDao(dbHelper);

        sPersist = new SharedPreferencesPersistStore(appCtx);

        String envJsonStr = sPersist.getEnvJson();
        // Restores the env saved by persistCurrentEnv on an earlier run, including the last
        // session whose end time isCurrentSessionExpired measures from.
        CURRENT_ENV.parse(envJsonStr);
        Logger.debug("设置上次app退出时持久化的运行环境:" + CURRENT_ENV);
        // Set after parse, so the version of the running package overrides the one saved on the
        // previous run.
        CURRENT_ENV.setAppVer(AppInfo.getVersionName());

        Logger.debug("获取上次app退出时持久化的服务端配置");
        // The restored config is only a starting value; the uploader's requestServeConfig replaces
        // it once the server answers.
        ServeConfig serveConfig = ServeConfig.fromJson(sPersist.getServeConfigJson());
        setServeConfig(serveConfig);

        Logger.debug("获取上次app退出时持久化的服务端可视化埋点配置");
        String vTrackConfigStr = sPersist.getVTrackConfigJson();
        // A new VTrackConfig is always set here, so getVTrackConfig returns a non-null object
        // after init whatever the stored string held.
        VTrackConfig vTrackConfig = new VTrackConfig();
        vTrackConfig.parse(vTrackConfigStr);
        setVTrackConfig(vTrackConfig);

        // Set only at the end, so if an earlier step throws, the flag stays false and init can be
        // called again.
        sHasInit = true;
        Logger.debug("CollectedDataPersister init success");
    }

    public static void insert(LoginRecord session) {
        if (session == null) {
            Logger.warn("session为空，无法保存session");
            return;
        }
        if (sCollectedDataDao == null) {
            Logger.warn("CollectedDataPersister 未初始化完成，无法保存session");
            return;
        }
        long rowId = sCollectedDataDao.insertSession(session);
        // A row id of -1 marks a failed insert; the session is only logged either way, not
        // retried.
        if (rowId == -1) {
            Logger.warn("保存" + session + "失败");
        } else {
            Logger.debug("保存" + session + "成功");
        }
    }

    /**
     * 保存绑定事件配置
     *
     * @param bindingEventList 从服务端获取的需要绑定的事件的列表
     */
    public static void insertBindingEvents(List<EventBinding> bindingEventList) {
        if (sVTrackDao == null) {
            return;
        }
        // success is the count the store reports as inserted; a null list is logged as total 0.
        int success = sVTrackDao.insertBindings(bindingEventList);
        Logger.debug("保存绑定事件列表到数据库,total:" + (bindingEventList == null ? 0 : bindingEventList.size()) + ",success:" + success);
    }

    public static void insertCurrentSession() {
        // Writes the session held in CURRENT_ENV; insert rejects a null session with a warning.
        insert(CURRENT_ENV.getSession());
    }

    /**
     * Example: session time 1,000, now 31,000 and interval 30,000 give a gap of 30,000, which is
     * not greater than the interval, so the session is not expired; at now 31,001 it is. A missing
     * session always counts as expired.
     */
    public static boolean isCurrentSessionExpired(long nowTimestamp, long expireIntervalMillis) {
        boolean isExpired = true;
        LoginRecord session = CURRENT_ENV.getSession();
        if (session == null) {
            Logger.warn("运行环境中的session为空，session过期");
        } else {
            long logoutTimestamp = session.getTime();
            long sessionEndInterval = (nowTimestamp - logoutTimestamp);
            Logger.debug("expireInterval = " + expireIntervalMillis + "ms, sessionEndInterval = " + sessionEndInterval + "ms");
            isExpired = sessionEndInterval > expireIntervalMillis;
        }

        return isExpired;
    }

    /**
     * Saves the env for the next init; a null JSON clears the stored copy, so init will not
     * restore outdated values.
     */
    public static void persistCurrentEnv() {
        if (sPersist == null) {
            return;
        }
        JSONObject envJson = CURRENT_ENV.toJson();
        if (envJson == null) {
            sPersist.clearEnvJson();
        } else {
            sPersist.saveEnvJson(envJson.toString());
        }
    }

    /**
     * Mirrors sServeConfig into preferences, removing the saved copy when it is null.
     */
    public static void persistServeConfig() {
        if (sPersist == null) {
            return;
        }
        if (sServeConfig != null) {
            sPersist.saveServeConfigJson(sServeConfig.toJson().toString());
        } else {
            sPersist.clearServeConfigJson();
        }
    }

    public static void persistVTrackConfig() {
        if (sPersist == null) {
            return;
        }
        if (sVTrackConfig == null) {
            sPersist.clearVTrackConfigJson();
        } else {
            String jsonStr = sVTrackConfig.toJsonString();
            // A config whose JSON string is null is cleared the same way as a null config.
            if (jsonStr == null) {
                sPersist.clearVTrackConfigJson();
            } else {
                sPersist.saveVTrackConfigJson(jsonStr);
            }
        }
    }

    /**
     * 查询需要绑定的事件列表的数据
     *
     * @return 需要绑定的事件列表的数据
     */
    public static List<EventBinding> queryBindingEvents() {
        // null here means the persister is not initialized; otherwise the store's own result is
        // returned.
        if (sVTrackDao == null) {
            return null;
        }
        List<EventBinding> list = sVTrackDao.queryBindings();
        Logger.debug("查询数据库中的绑定事件列表,query rows:" + (list == null ? 0 : list.size()));
        return list;
    }

    public static CollectedData queryCollectedData() {
        if (sCollectedDataDao == null) {
            return null;
        }
        return sCollectedDataDao.queryAll();
    }

    public static int queryDataCount() {
        // -1 signals an uninitialized persister, distinct from an empty store's 0.
        if (sCollectedDataDao == null) {
            return -1;
        }
        return sCollectedDataDao.countAll();
    }

    public static void setCurrentIp(String ip) {
        CURRENT_ENV.setIp(ip);
    }

    public static void setCurrentSession(LoginRecord session) {
        CURRENT_ENV.setSession(session);
    }

    public static void setCurrentUserId(String userId) {
        CURRENT_ENV.setUserId(userId);
    }

    public static void setServeConfig(ServeConfig serveConfig) {
        sServeConfig = serveConfig;
        Logger.debug("设置服务器配置:" + sServeConfig);
    }

    public static void setVTrackConfig(VTrackConfig vTrackConfig) {
        sVTrackConfig = vTrackConfig;
        Logger.debug("设置服务器可视化埋点配置:" + sVTrackConfig);
    }

    /**
     * Moves the session end time forward; isCurrentSessionExpired measures from this time, and the
     * formatted form is updated with it.
     */
    public static void updateCurrentSession(long sessionEndTimeStamp) {
        LoginRecord session = CURRENT_ENV.getSession();
        if (session == null) {
            Logger.error("运行环境中session为空，无法更新结束时间");
            return;
        }
        session.setTime(sessionEndTimeStamp);
        session.setTimeFormat(TimeFormatter.formatTimestamp(sessionEndTimeStamp));
    }

    public static void updatePersistSdkVersion() {
        // Does nothing before init; otherwise it hands the preferences store to
        // PersistSdkVersionUtils.
        if (sPersist == null) {
            return;
        }
        PersistSdkVersionUtils.reportSdkVersion(sPersist);
    }

    /**
     * Same flow as the session insert, but a null record or a call before init is dropped without
     * logging.
     */
    public static void insert(EventRecord eventRecord) {
        if (eventRecord == null) {
            return;
        }
        if (sCollectedDataDao == null) {
            return;
        }
        long rowId = sCollectedDataDao.insertEvent(eventRecord);
        if (rowId == -1) {
            Logger.warn("保存" + eventRecord + "失败");
        } else {
            Logger.debug("保存" + eventRecord + "成功");
        }
    }

    public static void insert(PageVisibleRecord pageVisibleRecord) {

    }

    public static void insert(ErrorRecord errorRecord) {
        if (errorRecord == null) {
            return;
        }
        if (sCollectedDataDao == null) {
            return;
        }
        long rowId = sCollectedDataDao.insertError(errorRecord);
        if (rowId == -1) {
            Logger.warn("保存" + errorRecord + "失败");
        } else {
            Logger.debug("保存" + errorRecord + "成功");
        }
    }

    public static void insert(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }

        if (sCollectedDataDao == null) {
            return;
        }

        long rowId = sCollectedDataDao.insertDevice(deviceInfo);
        if (rowId == -1) {
            Logger.warn("保存" + deviceInfo + "失败");
        } else {
            Logger.debug("保存" + deviceInfo + "成功");
        }
    }
}
