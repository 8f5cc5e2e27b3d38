/*
 * Moves collected records from CollectedDataPersister to the server and pulls server and
 * visual-tracking configs, doing network work on one HandlerThread served by UploadHandler. init
 * must run first; until then most entry points return without effect. Upload requests become
 * messages: MSG_UPLOAD_RIGHT_NOW runs sendData once, while MSG_UPLOAD_BY_INTERVAL queues itself
 * again before each send, forming a repeating timer. sendData reads all stored records, splits
 * them into pages of at most PAGE_SIZE, and deletes a page from storage only after its upload
 * succeeds. Fetched configs are stored through CollectedDataPersister, and a new visual-tracking
 * config triggers a fetch of event bindings.
 */
package com.nd.cloudatlas;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.nd.cloudatlas.utils.AppInfo;
import com.nd.cloudatlas.utils.ErrorReporter;

import java.util.List;
import java.util.ListIterator;

import tracking.api.TrackingApi;
import tracking.api.TrackingApiClient;

import model.CollectedData;
import model.DeviceInfo;
import model.ErrorRecord;
import model.EventRecord;
import model.LoginRecord;
import model.ServeConfig;

import com.nd.cloudatlas.vtrack.EventBinding;
import vtrack.VTrackConfig;

import com.nd.cloudatlas.CloudAtlasConfig;

import com.nd.cloudatlas.utils.Logger;

/**
 * 1、按上传策略上传采集到的数据 2、初始化完成后上传一次数据 3、获取服务器配置和可视化埋点配置
 */

public final class CollectedDataUploader {

    /**
     * Message codes for UploadHandler: the interval code re-arms itself each time it is handled,
     * and the right-now code sends once.
     */
    private static final int MSG_UPLOAD_BY_INTERVAL = 2;

    private static final int MSG_UPLOAD_RIGHT_NOW = 1;

    /**
     * Largest number of records, counting sessions, events, errors and device infos together, sent
     * in one upload request.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Only UPLOAD_BY_INTERVAL changes behaviour: uploadByStrategyAfterInit then starts the
     * repeating timer, and any other value gets just the single upload.
     */
    private static UploadStrategy sCurrentUploadStrategy = UploadStrategy.UPLOAD_ON_START;
    private static boolean sHasInit;

    /**
     * Client for every server call; setNetwork can replace it at any time.
     */
    private static TrackingApi sNetwork;

    /**
     * Handler on the dedicated upload thread; sends, config requests and snapshots posted here run
     * one at a time in queue order.
     */
    private static UploadHandler sUploadHelper;

    private CollectedDataUploader() {
    }

    /**
     * 从服务端获取绑定事件列表
     */
    public static void getEventBindings() {
        if (!sHasInit || sNetwork == null || sUploadHelper == null) {
            Logger.error("未初始化完成，无法从服务端获取事件绑定列表");
            return;
        }
        // 根据可视化埋点开关判断是否获取绑定事件列表
        if (!CloudAtlasImpl.vTrackIsEnabled()) {
            Logger.warn("可视化埋点功能关闭，无法从服务端获取事件绑定列表");
            return;
        }

        // Already on the upload thread, as when requestVTrackConfig's task calls here, the fetch
        // runs inline instead of queueing behind the current task.
        if (sUploadHelper.getLooper().getThread() == Thread.currentThread()) {
            realGetEventBindings();
        } else {
            sUploadHelper.post(new Runnable() {
                @Override
                public void run() {
                    realGetEventBindings();
                }
            });
        }
    }

    public static void init() {
        if (sHasInit) {
            Logger.warn("CollectedDataUploader has initialized before, don't init again");
            return;
        }
        HandlerThread ht = new HandlerThread("ca_collected_data_uploader");
        // The thread is started before its looper is read, because getLooper returns null for a
        // thread that has not been started.
        ht.start();
        sUploadHelper = new UploadHandler(ht.getLooper());

        sNetwork = new TrackingApiClient();
        // Set only after both fields are assigned, so the guards elsewhere never see it true with
        // them still unset.
        sHasInit = true;
        Logger.debug("CollectedDataUploader init success");
    }

    private static void realGetEventBindings() {
        String appPkgName = AppInfo.getPackageName();
        String versionName = AppInfo.getVersionName();

        Logger.debug("从服务端获取事件绑定列表,pkgName:" + appPkgName + ",versionName:" + versionName);
        List<EventBinding> list = sNetwork.getEventBindings(appPkgName, versionName);
        // A null list means the fetch failed; returning here keeps the bindings already stored and
        // in use.
        if (list == null) {
            Logger.warn("从服务端获取事件绑定列表失败");
            return;
        }

        // Clearing before inserting makes the table hold exactly the new list, which is then also
        // handed to the live tracker.
        CollectedDataPersister.clearBindingEvents();

        CollectedDataPersister.insertBindingEvents(list);

        CloudAtlasImpl.vTrackSetBindingEvents(list);
    }

    private static void realSendCollectedData(CollectedData dataToSend) {
        // On failure nothing is deleted, so the page's records stay in storage and the next
        // sendData reads them again.
        boolean isSendSuccess = sNetwork.uploadData(dataToSend);
        if (isSendSuccess) {
            // 上传数据成功，删除数据
            CollectedDataPersister.deleteCollectedData(dataToSend);
        }
    }

    public static void requestServeConfig() {
        if (!sHasInit) {
            return;
        }

        // Runs on the upload thread; a null reply keeps the current config, otherwise it is saved
        // and its upload interval is passed to CloudAtlasLifecycleHelper.
        sUploadHelper.post(new Runnable() {

            @Override
            public void run() {
                ServeConfig serveConfig = sNetwork.getServeConfig();
                if (serveConfig != null) {
                    CollectedDataPersister.setServeConfig(serveConfig);
                    CollectedDataPersister.persistServeConfig();
                    CloudAtlasLifecycleHelper.setIntervalMillis(serveConfig.getUploadIntervalMillis());
                }
            }
        });
    }

    public static void requestVTrackConfig() {
        if (!sHasInit) {
            return;
        }


        sUploadHelper.post(new Runnable() {

            @Override
            public void run() {
                String jsonStr = sNetwork.getVTrackConfig();
                // An empty or null reply keeps the current config and skips the bindings fetch.
                if (TextUtils.isEmpty(jsonStr)) {
                    Logger.warn("获取服务端可视化埋点配置失败");
                    return;
                }
                VTrackConfig vTrackConfig = new VTrackConfig();
                vTrackConfig.parse(jsonStr);
                CollectedDataPersister.setVTrackConfig(vTrackConfig);
                CollectedDataPersister.persistVTrackConfig();

                // This task runs on the upload thread, so the bindings fetch runs inline right
                // after the new config is saved.
                getEventBindings();
            }
        });
    }

    /**
     * Reads all stored records in one query and uploads them, split into pages once their total
     * reaches PAGE_SIZE; any exception is logged and reported through ErrorReporter, and rethrown
     * only in debug builds.
     */
    private static synchronized void sendData() {
        try {
            CollectedData dataToSend = CollectedDataPersister.queryCollectedData();

            if (dataToSend == null) {
                Logger.warn("dataToSend == null，不上传数据");
                return;
            }

            int sendDataSize = dataToSend.getTotalCount();
            if (sendDataSize <= 0) {
                Logger.warn("dataToSend 数据为空，不上传数据");
                return;
            }

            Logger.debug("要上传的数据条数为:" + sendDataSize);

            // Example: 30 sessions, 120 events, 10 errors and no device infos, 160 in all. The 30
            // sessions enter the page whole; the event loop adds 70 more, reaching 100, and sends
            // that page. The other 50 events start a new page, the 10 errors join it for 60, and
            // the final check sends those 60.
            if (sendDataSize >= PAGE_SIZE) {
                // 数据过多，按照一页最大记录数拆分上传
                CollectedData pageData = new CollectedData();
                int curPageTotal = 0;
                // Each type is moved item by item only when it would fill the current page;
                // otherwise the whole list is moved in at once.
                if (dataToSend.getSessions().size() >= PAGE_SIZE) {
                    ListIterator<LoginRecord> iterator = dataToSend.getSessions().listIterator();
                    while (iterator.hasNext()) {
                        LoginRecord loginRecord = iterator.next();
                        pageData.getSessions().add(loginRecord);
                        // Removing from dataToSend only shrinks the in-memory copy; deleting from
                        // storage is left to realSendCollectedData.
                        iterator.remove();
                        ++curPageTotal;
                        // A full page is sent and replaced by an empty one, so no request holds
                        // more than PAGE_SIZE records.
                        if (curPageTotal >= PAGE_SIZE) {
                            realSendCollectedData(pageData);
                            pageData = new CollectedData();
                            curPageTotal = 0;
                        }
                    }
                } else {
                    curPageTotal = dataToSend.getSessions().size();
                    pageData.getSessions().addAll(dataToSend.getSessions());
                    dataToSend.getSessions().clear();
                }

                if ((curPageTotal + dataToSend.getEvents().size()) >= PAGE_SIZE) {
                    ListIterator<EventRecord> iterator = dataToSend.getEvents().listIterator();
                    while (iterator.hasNext()) {
                        EventRecord eventRecord = iterator.next();
                        pageData.getEvents().add(eventRecord);
                        iterator.remove();
                        ++curPageTotal;
                        if (curPageTotal >= PAGE_SIZE) {
                            realSendCollectedData(pageData);
                            pageData = new CollectedData();
                            curPageTotal = 0;
                        }
                    }
                } else {
                    curPageTotal += dataToSend.getEvents().size();
                    pageData.getEvents().addAll(dataToSend.getEvents());
                    dataToSend.getEvents().clear();
                }

                if ((curPageTotal + dataToSend.getErrors().size()) >= PAGE_SIZE) {
                    ListIterator<ErrorRecord> iterator = dataToSend.getErrors().listIterator();
                    while (iterator.hasNext()) {
                        ErrorRecord errorRecord = iterator.next();
                        pageData.getErrors().add(errorRecord);
                        iterator.remove();
                        ++curPageTotal;
                        if (curPageTotal >= PAGE_SIZE) {
                            realSendCollectedData(pageData);
                            pageData = new CollectedData();
                            curPageTotal = 0;
                        }
                    }
                } else {
                    curPageTotal += dataToSend.getErrors().size();
                    pageData.getErrors().addAll(dataToSend.getErrors());
                    dataToSend.getErrors().clear();
                }

                if ((curPageTotal + dataToSend.getDeviceInfos().size()) >= PAGE_SIZE) {
                    ListIterator<DeviceInfo> iterator = dataToSend.getDeviceInfos().listIterator();
                    while (iterator.hasNext()) {
                        DeviceInfo deviceInfo = iterator.next();
                        pageData.getDeviceInfos().add(deviceInfo);
                        iterator.remove();
                        ++curPageTotal;
                        if (curPageTotal >= PAGE_SIZE) {
                            realSendCollectedData(pageData);
                            pageData = new CollectedData();
                            curPageTotal = 0;
                        }
                    }
                } else {
                    curPageTotal += dataToSend.getDeviceInfos().size();
                    pageData.getDeviceInfos().addAll(dataToSend.getDeviceInfos());
                    dataToSend.getDeviceInfos().clear();
                }

                // 还存在剩下的数据，继续上传数据
                if (curPageTotal > 0) {
                    realSendCollectedData(pageData);
                }
            } else {
                // Fewer than PAGE_SIZE records go out as one request.
                realSendCollectedData(dataToSend);
            }
        } catch (Exception e) {
            Logger.exception("上传数据异常:" + e.getMessage(), e);
            ErrorReporter.reportError(15);
            if (CloudAtlasConfig.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * 发送视图快照给服务端
     *
     * @param snapshotData 视图快照数据
     */
    public static void sendSnapshot(final String snapshotData) {
        // Unlike uploads, a snapshot also needs the visual-tracking switch to be open.
        if (!sHasInit || sNetwork == null || sUploadHelper == null) {
            Logger.error("未初始化完成，无法发送视图快照给服务端");
            return;
        }

        if (!CloudAtlasImpl.isVTrackConfigSwitchOpen()) {
            Logger.warn("可视化埋点配置开关关闭，无法发送视图快照给服务端");
            return;
        }

        Logger.debug("发送视图快照给服务端");
        sUploadHelper.post(new Runnable() {

            @Override
            public void run() {
                boolean isSuccess = sNetwork.sendSnapshot(snapshotData);
                if (isSuccess) {
                    Logger.debug("发送视图快照给服务端成功");
                } else {
                    Logger.error("发送视图快照给服务端失败");
                }
            }
        });

    }

    /**
     * Replaces the client for all later calls, including tasks already queued, since they read
     * sNetwork when they run.
     */
    public static void setNetwork(TrackingApi network) {
        sNetwork = network;
    }

    /**
     * null is ignored; the strategy is read only in uploadByStrategyAfterInit, so a later change
     * neither starts nor stops the timer.
     */
    public static void setUploadStrategy(UploadStrategy strategy) {
        if (strategy != null) {
            sCurrentUploadStrategy = strategy;
        }
    }

    /**
     * Example: with 60,000 ms, the message handled after 60 s first queues the next one 60 s out
     * and then sends, so the period does not grow with send time.
     */
    private static void uploadByInterval(int intervalMillis) {
        if (!sHasInit) {
            return;
        }

        // Dropping any pending tick keeps a single timer chain, and calling this again restarts
        // the countdown.
        if (sUploadHelper.hasMessages(MSG_UPLOAD_BY_INTERVAL)) {
            sUploadHelper.removeMessages(MSG_UPLOAD_BY_INTERVAL);
        }

        Message msg = Message.obtain();
        msg.what = MSG_UPLOAD_BY_INTERVAL;
        msg.arg1 = intervalMillis;

        sUploadHelper.sendMessageDelayed(msg, intervalMillis);
    }

    /**
     * Sends once at once, then starts the timer when the strategy is UPLOAD_BY_INTERVAL; both
     * steps do nothing if init has not run.
     */
    public static void uploadByStrategyAfterInit(int intervalMillis) {
        Logger.debug("初始化完成后根据上传策略上传一次数据" + ",sCurrentUploadStrategy = " + sCurrentUploadStrategy + ", intervalMillis = " + intervalMillis + "ms");
        uploadRightNow();
        if (sCurrentUploadStrategy == UploadStrategy.UPLOAD_BY_INTERVAL) {
            uploadByInterval(intervalMillis);
        }
    }

    /**
     * 阻塞上传文件
     *
     * @param fileName 文件名
     *
     * @return 上传结果，未初始化完成或可视化埋点配置开关关闭时返回null
     */
    public static String uploadFileSync(String fileName) {
        if (!sHasInit || sNetwork == null || sUploadHelper == null) {
            Logger.error("未初始化完成，无法上传文件");
            return null;
        }

        if (!CloudAtlasImpl.isVTrackConfigSwitchOpen()) {
            Logger.warn("可视化埋点配置开关关闭，无法上传文件");
            return null;
        }

        // 在调用线程中同步上传
        return sNetwork.uploadImage(fileName);
    }

    /**
     * Queues a single send on the upload thread; it runs after any task already queued there.
     */
    public static void uploadRightNow() {
        if (!sHasInit) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_UPLOAD_RIGHT_NOW;

        sUploadHelper.sendMessage(msg);
    }

    private static class UploadHandler extends Handler {

        private UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_RIGHT_NOW:
                    sendData();
                    break;
                case MSG_UPLOAD_BY_INTERVAL:
                    // arg1 carries the interval, so each tick can re-arm with the same period.
                    int intervalMillis = msg.arg1;
                    // Re-armed before sending, so a slow send does not push back the next tick.
                    uploadByInterval(intervalMillis);

                    sendData();
                    break;
                default:
                    break;
            }
        }
    }
}
