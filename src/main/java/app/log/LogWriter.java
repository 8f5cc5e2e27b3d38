/*
 * Implements the FLog backend that writes timestamped lines to an hourly log file. Each logging
 * call builds a datetime|thread|tag|message line and posts it as MSG_LOG to a Handler on the
 * dedicated tLog HandlerThread, which appends it through writeLine; only the level-3 ISMS variants
 * write synchronously on the caller's thread. writeLine and openLogWriter are synchronized and
 * share writer, currentPath and lastRotateTime, and they reopen the file whenever resolveLogPath
 * reports a new slot. The same handler polls the server hourly for the upload switch and starts
 * LogUploadTask when it turns on.
 */
package app.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.log.FLogInterface;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.remote.ApiService;
import config.ApiConfig;
import faceapi.ApiCallback;
import faceapi.RetrofitFactory;
import app.runtime.AppRuntime2;
import app.helper.PrefStore;
import app.helper.TimeUtils;

public class LogWriter implements FLogInterface {

    /**
     * Append-mode writer for currentPath; it is null before the first successful open and briefly
     * during rotation, and writeLine drops the line while it is null.
     */
    private BufferedWriter writer;
    /**
     * Path of the file the writer is open on, returned by getCurrentLogPath; set only once the
     * file exists.
     */
    private String currentPath;

    /**
     * Runs on the tLog thread, so queued lines are written one at a time in the order they were
     * posted.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOG:
                    if (msg.obj instanceof String) {
                        String logText = (String) msg.obj;
                        writeLine(logText);
                        // Level 3 (the wtf variants) is also echoed to logcat; lower levels go
                        // only to the file.
                        if (msg.arg1 == 3) {
                            printLine(logText);
                        }
                    }
                    break;
                case MSG_REQUEST_LOG_CONFIG:
                    requestLogConfig();
                    int delay = 3600000; //1 hour
                    // Removing pending copies before re-posting keeps a single config request
                    // scheduled, one hour after the last one ran.
                    logHandler.removeMessages(MSG_REQUEST_LOG_CONFIG);
                    logHandler.sendEmptyMessageDelayed(MSG_REQUEST_LOG_CONFIG, delay);
                    break;
                case MSG_UPLOAD:
                    // Skips the post while an upload task is already running.
                    if (!LogUploadTask.isUploading()) {
                        FLog.d("FLog", "MSG DO UPLOAD");
                        ThreadPool.post(new LogUploadTask("LogUpload", 10));
                    }
                    break;
                case MSG_ZIP:
                    if (isZipEnabled()) {
                        // Posts a package task only while none is in progress.
                        if (!LogPackageTask.isPackaging()) {
                            FLog.d("FLog", "MSG ZIP LOG FILE");
                            ThreadPool.post(new LogPackageTask("LogZip", 5));
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler continue to its own handleMessage after this callback.
            return false;
        }
    };

    private boolean isLogEnabled() {
        return true;
    }

    private boolean isZipEnabled() {
        return false;
    }

    /************
     * message code
     ************/
    private final static int MSG_LOG = 1;
    private final static int MSG_REQUEST_LOG_CONFIG = 2;
    private final static int MSG_UPLOAD = 3;
    private final static int MSG_ZIP = 4;

    /**
     * Start of the current file's slot. The initial -1 forces the first resolveLogPath call to
     * open a new slot, and openLogWriter sets 0 to force one during a reopen.
     */
    private long lastRotateTime = -1;

    private final static long HOUR_1 = 60 * 60 * 1000;

    /**
     * Upload switch: loaded from the is_verbose tenant preference on each open and overwritten by
     * setLogUpload after a server response.
     */
    private boolean logUploadEnabled = false;
    /**
     * Becomes true after the first file opens and its device header is written; until then
     * isLogNeedUpload does not touch the file.
     */
    private boolean initialized = false;
    private HandlerThread logThread;
    private Handler logHandler;

    public LogWriter(Context context) {
        logThread = new HandlerThread("tLog");
        logThread.start();
        Looper looper = logThread.getLooper();
        logHandler = new Handler(looper, messageCallback);
        // The first config request waits 5 seconds; MSG_REQUEST_LOG_CONFIG then reschedules itself
        // hourly.
        logHandler.sendEmptyMessageDelayed(MSG_REQUEST_LOG_CONFIG, 5000);
    }

    private String resolveLogPath() {
        long curTime = System.currentTimeMillis();
        // A new slot starts when the clock has moved backwards or HOUR_1 has passed: with
        // lastRotateTime T, a call at T+3,599,999 ms keeps the path and one at T+3,600,000 ms
        // clears it.
        if (curTime < lastRotateTime || curTime >= lastRotateTime + HOUR_1) {
            lastRotateTime = TimeUtils.floorToHour(curTime);
            currentPath = null;
            logHandler.removeMessages(MSG_ZIP);
            // Removing first keeps at most one MSG_ZIP pending when rotations come close together.
            logHandler.sendEmptyMessageDelayed(MSG_ZIP, 5000);
        }
        if (currentPath == null || currentPath.length() == 0) {
            // The name uses the current time, not lastRotateTime. logDir is joined without a
            // separator, so the file lands inside logDir only when logDir ends with one.
            return ApiConfig.CacheDirs.logDir
                    + "CF365"
                    + "." + TimeUtils.formatFileTimestamp(curTime)
                    + ".log";
        }
        return currentPath;
    }

    private synchronized void openLogWriter() {
        // Called before every write; it serves both as the lazy first open and as the rotation
        // check.
        String newPath = resolveLogPath();
        File file = new File(newPath);
        if (writer == null) {
            PrefStore store = PrefStore.getInstance();
            // Reloaded on every open, so a rotation resets any server-set upload flag to the
            // stored preference.
            logUploadEnabled = store.getTenantBoolean("is_verbose", false);
            File logDir = file.getParentFile();
            if (!logDir.exists() || !logDir.isDirectory()) {
                logDir.mkdirs();
            }
            boolean isError = false;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Set before the writer is built, so it already names the new file if the
                // FileWriter constructor throws.
                currentPath = newPath;
                writer = new BufferedWriter(new FileWriter(file, true), 1024);
            } catch (Throwable e) {
                isError = true;
                e.printStackTrace();
            }
            if (isError) {
                // On failure the writer stays null, and the next writeLine tries the open again.
                return;
            }
            String deviceInfo = buildDeviceInfo();
            // The header goes through writeLine, which re-enters this method; the lock is
            // reentrant and currentPath now matches, so no second open happens.
            writeLine(deviceInfo);
            initialized = true;
        } else if (!file.exists() || (newPath != null && !newPath.equals(currentPath))) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Zeroing lastRotateTime makes the recursive call's resolveLogPath start a fresh slot
            // and build a new name from the current time.
            lastRotateTime = 0;
            writer = null;
            openLogWriter();
        }
    }

    /**
     * Shared by e and wtf; calls with an empty tag or message are dropped.
     */
    private void enqueueLog(String tag, String log, int levelCode, boolean isISMS) {
        if (tag == null || tag.length() <= 0) return;
        if (log == null || log.length() <= 0) return;
        String threadName = Thread.currentThread().getName();
        new StringBuilder()
                .append(threadName)
                .append("|")
                .append(log);
        String datetime = TimeUtils.formatDateTimeMillis(System.currentTimeMillis());
        String logText = datetime
                + "|" + threadName
                + "|" + tag
                + "|" + log;
        // Level 3 with isISMS bypasses the queue and writes on the calling thread, so the line is
        // in the file before the call returns; everything else goes through the tLog handler.
        if (levelCode == 3 && isISMS) {
            writeLine(logText);
            printLine(logText);
        } else {
            Message message = Message.obtain();
            message.what = MSG_LOG;
            message.obj = logText;
            message.arg1 = levelCode;
            logHandler.sendMessage(message);
        }
    }

    /**
     * Unlike enqueueLog, an empty message is allowed; the line is then datetime|thread|tag
     * followed by the trace.
     */
    private void enqueueLogWithError(String tag, Throwable e, final String log, final int levelCode, boolean isISMS) {
        if (tag == null || tag.length() <= 0) return;
        String threadName = Thread.currentThread().getName();
        String errorCode = null;
        if (e != null) {
            // The throwable is also printed to standard error before its trace is captured as a
            // string.
            e.printStackTrace();
            errorCode = Log.getStackTraceString(e);
        }
        String datetime = TimeUtils.formatDateTimeMillis(System.currentTimeMillis());
        String logText =
                datetime
                        + "|" + threadName
                        + "|" + tag;
        if (log != null && log.length() > 0) {
            logText += "|" + log;
        }
        if (errorCode != null && errorCode.length() > 0) {
            // The trace follows after CRLF, so one entry can span several lines in the file.
            logText += "\r\n" + errorCode;
        }
        if (levelCode == 3 && isISMS) {
            writeLine(logText);
            printLine(logText);
        } else {
            Message message = Message.obtain();
            message.what = MSG_LOG;
            message.obj = logText;
            message.arg1 = levelCode;
            logHandler.sendMessage(message);
        }
    }

    @Override
    public void d(String tag, String log) {
        // Level 0, gated by isLogEnabled; f below is level 1 and has no such gate.
        if (tag == null || tag.length() <= 0) return;
        if (log == null || log.length() <= 0) return;
        if (!isLogEnabled()) return;
        String threadName = Thread.currentThread().getName();
        String datetime = TimeUtils.formatDateTimeMillis(System.currentTimeMillis());
        String logText =
                datetime
                        + "|" + threadName
                        + "|" + tag
                        + "|" + log;
        Message message = Message.obtain();
        message.what = MSG_LOG;
        message.obj = logText;
        message.arg1 = 0;
        logHandler.sendMessage(message);
    }

    @Override
    public void f(String tag, String log) {
        if (tag == null || tag.length() <= 0) return;
        if (log == null || log.length() <= 0) return;
        String threadName = Thread.currentThread().getName();
        String datetime = TimeUtils.formatDateTimeMillis(System.currentTimeMillis());
        Message message = Message.obtain();
        message.what = MSG_LOG;
        message.obj = datetime
                + "|" + threadName
                + "|" + tag
                + "|" + log;
        message.arg1 = 1;
        logHandler.sendMessage(message);
    }

    private static void printLine(String logText) {
        Log.w("FLog", logText);
    }

    /**
     * 生成设备信息
     */
    public String buildDeviceInfo() {
        String datetime = TimeUtils.formatDateTimeMillis(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String buildCompileAt = format.format(new Date(1687178368416L));
        String channel = ApiConfig.getChannel();

        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both version fields fall back to none when the package lookup throws.
        String versionName = (packageInfo != null ? packageInfo.versionName : "none");
        String versionCode = (packageInfo != null ? Integer.toString(packageInfo.versionCode) : "none");

        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = DeviceUtil.getIMEI(BaseApplication.getInstance());

        String uid = AppRuntime2.getUserId();

        StringBuffer sb = new StringBuffer();
        // The header starts with CRLF so it begins on its own line, and its fields are
        // pipe-separated like log lines.
        sb.append("\r\n");
        sb.append(datetime).append("|");
        sb.append("Android").append(" api:").append(Build.VERSION.SDK_INT).append(" v").append(Build.VERSION.RELEASE).append("|");
        sb.append(imei).append("|");
        sb.append("CF365").append("|");
        sb.append(Build.CPU_ABI).append("(").append(Build.CPU_ABI2).append(")").append("|");
        sb.append("firstUid:").append(uid).append("|");
        sb.append(channel).append("|");
        sb.append("ver:").append(versionName).append("|");
        sb.append(versionCode).append("|");
        sb.append("ass:").append(buildCompileAt).append("|");
        sb.append("job:").append("none").append("#").append(0).append("|");
        sb.append("git:").append("none").append("(").append("none").append(")").append("|");
        sb.append(Build.PRODUCT).append(" ").append(Build.DEVICE).append(" ").append(Build.DISPLAY).append(" ").append(Build.FINGERPRINT);
        return sb.toString();
    }

    /**
     * 是否需要上传日志
     */
    @Override
    public boolean isLogNeedUpload() {
        // Before the first open the field is returned as is; afterwards the call also rotates the
        // file if due, which can reload the preference value.
        if (!initialized) {
            return logUploadEnabled;
        }
        openLogWriter();
        return logUploadEnabled;
    }

    @Override
    public String getCurrentLogPath() {
        return currentPath;
    }

    /**
     * 向服务器请求日志上传配置
     */
    @Override
    public void requestLogConfig() {
        d("FLog", "requestLogConfig...");
        // Runs on the tLog thread through MSG_REQUEST_LOG_CONFIG; it is skipped while AppRuntime2
        // reports offline, and the hourly re-post still happens.
        if (!AppRuntime2.isOnline()) {
            d("FLog", "requestLogConfig break! isLogin is false.");
            return;
        }
        Retrofit retrofit = RetrofitFactory.buildRetrofit(ApiConfig.baseUrl);
        ApiService service = retrofit.create(ApiService.class);
        Call<Map<String, Boolean>> call = service.getLogLockParams();
        // Asynchronous: the result is applied later from the callback, not before this method
        // returns.
        call.enqueue(new ApiCallback<Map<String, Boolean>>(false) {

            @Override
            public void onFailure(Call<Map<String, Boolean>> call, Throwable t, Response<Map<String, Boolean>> rsp, int code) {
                LogWriter.this.d("FLog", "requestLogConfig error.");
            }

            @Override
            public void onSuccess(Call<Map<String, Boolean>> call, Response<Map<String, Boolean>> rsp, int code) {
                Map<String, Boolean> map = rsp.body();
                Boolean data = map != null ? map.get("data") : null;
                // A missing body or missing data key leaves the upload flag unchanged.
                if (data == null) {
                    return;
                }
                boolean requestLog = data.booleanValue();
                LogWriter.this.setLogUpload(requestLog);
            }
        });
    }

    @Override
    public void setLogUpload(boolean enabled) {
        // Only a false-to-true change posts MSG_UPLOAD; repeating true does not start another
        // upload.
        if (logUploadEnabled != enabled) {
            logUploadEnabled = enabled;
            if (logUploadEnabled) {
                logHandler.sendEmptyMessage(MSG_UPLOAD);
            }
        }
        d("FLog", "set isLogNeedUpload=" + enabled);
    }

    /**
     * 写log: appends the line to the current hour's file, opening or rotating it first.
     */
    private synchronized void writeLine(String log) {
        // Opening first sends each line to the file for the current slot, rotating when needed.
        openLogWriter();
        if (writer == null) {
            return;
        }
        try {
            writer.write(log);
            writer.newLine();
            // Flushing after every line puts it in the file without waiting for the 1024-character
            // buffer to fill.
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void wtf(String tag, String log) {
        enqueueLog(tag, log, 3, false);
    }

    @Override
    public void wtf(String tag, String message, boolean isISMS) {
        enqueueLog(tag, message, 3, isISMS);
    }

    @Override
    public void e(String tag, String log) {
        // Level 2: queued and written to the file only, never echoed to logcat.
        enqueueLog(tag, log, 2, false);
    }

    @Override
    public void wtf(String tag, Throwable e, String log) {
        enqueueLogWithError(tag, e, log, 3, false);
    }

    @Override
    public void e(String tag, Throwable e, String log) {
        enqueueLogWithError(tag, e, log, 2, false);
    }

    @Override
    public void wtf(String tag, Throwable e, String log, boolean isISMS) {
        enqueueLogWithError(tag, e, log, 3, isISMS);
    }
}
