/*
 * Downloads an update APK in the background, shows its progress in a single notification, and
 * hands the finished file to the system installer. Callers send intents through startUpgrade,
 * requestInstall and cancelDownload, and onStartCommand routes them. The download itself runs in
 * downloadFile on a ThreadPool worker, and the fields downloading, cancelled, failed,
 * downloadedSize and contentLength are shared with the main thread. The worker never touches the
 * UI: it posts codes -1 (failure), 0 (forced start), 1 (progress) and 2 (finished) to
 * UpdateHandler, which shows toasts, updates the notification, renames the temporary file to its
 * .apk name and starts installation.
 */
package com.jalvidor.base.ui.versionupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import config.ApiConfig;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

/**
 * 版本更新任务Service
 */
public class UpdateService extends Service {
    /**
     * Directory under the external cache that holds both the .tmp download and the finished .apk;
     * getCachePath appends a per-URL name to it.
     */
    public static final String apkDir = FileUtil.getExternalCacheDir() + File.separator + "apk" + File.separator;

    public final static String packageInstalledAction = EnvironmentUtils.getPackageName() + ".SESSION_API_PACKAGE_INSTALLED";

    /**
     * Application context, assigned only when an upgrade intent arrives; the notification and
     * connection helpers read it, so an upgrade request must come first.
     */
    private Context context;
    /**
     * Created in onStartCommand, which runs on the main thread, so its messages are handled there
     * even when they are posted from the download worker.
     */
    private UpdateHandler handler;
    /**
     * Bytes written so far, kept as a float so the handler's percent division is done in floating
     * point; reset to zero before each read loop.
     */
    private float downloadedSize;
    /**
     * Response length from the server, or -1 when HttpURLConnection has none; used as the progress
     * denominator and to presize the file.
     */
    private int contentLength;
    private long lastNotifyTime;
    /**
     * Set by a cancel intent and checked by the read loop after every chunk; cleared after the
     * loop ends and again before a new upgrade task starts.
     */
    private boolean cancelled = false;
    /**
     * Blocks a second download while one is running; checked before the worker task is posted and
     * again at the top of downloadFile.
     */
    private boolean downloading = false;
    /**
     * Set whenever a -1 code passes through sendMessage, even when the message itself is
     * suppressed; downloadFile reads it to decide whether to retry.
     */
    boolean failed = false;
    /**
     * Reused across progress updates so the bar changes in place; replaced by a fresh builder for
     * the failed and finished states, which therefore show no bar.
     */
    private NotificationCompat.Builder notificationBuilder;

    public UpdateService() {
    }

    /**
     * Free bytes on primary external storage, as block size times available blocks; for example,
     * 4096-byte blocks with 250000 free give 1024000000. Both values are widened to long first, so
     * the product cannot overflow int.
     */
    public static long getAvailableSize() {
        StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = localStatFs.getBlockSize();
        long availableBlocks = localStatFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Connects and returns the HTTP status, or -1 when the connection is null or when connecting
     * or reading the status throws an IOException, which is logged with the URL.
     */
    public static int connectAndGetCode(HttpURLConnection httpConn) {
        int respCode = -1;
        if (httpConn != null) {
            try {
                httpConn.connect();
                respCode = httpConn.getResponseCode();
            } catch (IOException e) {
                FLog.e("UpdateService", e, httpConn.getURL().toString());
            }
        }
        return respCode;
    }

    /**
     * 解析并安装APK
     *
     * @param apkPath apk地址(包含apk文件名)
     */
    public static void installApk(Context context, String apkPath) {
        // A missing file only produces a retry toast, and no installer is launched.
        if (!apkFileExists(apkPath)) {
            Toast.makeText(context, context.getString(R.string.apk_not_exist_retry_download), Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context passed in may be the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Any failure to start the installer is swallowed, so the caller gets no signal.
        try {
            context.startActivity(intent);
        } catch (final Exception e) {
            //do nothing
        }
    }

    /**
     * @param apkPath apk地址(包含apk文件名)
     * @return apk是否存在
     */
    public static Boolean apkFileExists(String apkPath) {
        File apkFile = new File(apkPath);
        return apkFile.exists();
    }

    /**
     * Cancellation is sent as an intent to the running service, which sets the cancelled flag that
     * the download loop checks.
     */
    public static void cancelDownload(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        intent.setAction("action_cancel_nd");
        context.startService(intent);
    }

    /**
     * Installs the cached APK for this URL; the path is derived from the URL exactly as it is
     * during download.
     */
    public static void requestInstall(Context context, String downloadUrl) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        intent.setAction("action_install_nd");
        intent.putExtra("download_url", downloadUrl);
        context.startService(intent);
    }

    private void postMessage(int method, String url) {
        sendMessage(method, url, false);
    }

    /**
     * With isForce true the message is not posted, but a -1 code still sets failed. This lets a
     * forced attempt fail quietly so that downloadFile can retry once in unforced mode, where
     * failures do reach the handler.
     */
    private void sendMessage(int method, String url, boolean isForce) {
        if (method == -1) {
            failed = true;
        }
        if (!isForce) {
            Message msg = new Message();
            msg.what = method;
            msg.obj = url;
            handler.sendMessage(msg);
        }
    }

    /**
     * Starts a download. While another download is running the service drops the request, and when
     * no network is connected it reports failure instead.
     */
    public static void startUpgrade(Context context, String downloadUrl) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        intent.setAction("action_upgrade_nd");
        intent.putExtra("download_url", downloadUrl);
        context.startService(intent);
    }

    /**
     * Removes notification 10086, the ID that showNotification posts under; any exception is
     * ignored.
     */
    public void cancelNotification() {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(10086);
        } catch (Exception e) {
        }
    }

    /**
     * Bound to the thread that created it, the main thread, so toasts and notification updates
     * happen here rather than on the download worker.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    // Failure: show a toast, switch the notification to a failed state whose tap
                    // restarts the upgrade, then stop the service.
                    case -1:
                        String url = msg.obj.toString();
                        String message = context.getString(R.string.app_name) + getString(R.string.downloaded_fail);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        updateNotification(url, 0, true);
                        stopSelf();
                        break;
                    // Posted once at the start of a forced download to say it continues in the
                    // background, then drawn like a progress update.
                    case 0:
                        lastNotifyTime = System.currentTimeMillis();
                        Toast.makeText(context, getString(R.string.is_download_back), Toast.LENGTH_SHORT).show();
                        url = msg.obj.toString();
                        // Percent is bytes written over the reported length; for example, 512000
                        // of 1024000 gives 50.
                        int percent = (int) (100f * downloadedSize / contentLength);
                        updateNotification(url, percent, false);
                        break;
                    // Progress tick, posted by the read loop at most about once per second.
                    case 1:
                        url = msg.obj.toString();
                        percent = (int) (100f * downloadedSize / contentLength);
                        updateNotification(url, percent, false);
                        break;
                    // Finished: rename the .tmp file to the .apk name that the install path and
                    // the existence check both use, then launch the installer and stop the
                    // service.
                    case 2:
                        url = msg.obj.toString();
                        Toast.makeText(context, context.getString(R.string.app_name) + getString(R.string.download_finish), Toast.LENGTH_SHORT).show();
                        updateNotification(url, 100, false);
                        File tmpFile = new File(getCachePath(url) + ".tmp");
                        String apkPath = getCachePath(url) + ".apk";
                        File apkFile = new File(apkPath);
                        tmpFile.renameTo(apkFile);
                        installApk(context, apkPath);
                        stopSelf();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Maps a URL to a base file name through its String hash code, so the same URL always finds
     * the same file again; callers append ".tmp" or ".apk".
     */
    String getCachePath(String url) {
        return apkDir + url.hashCode();
    }

    /**
     * Downloads on the calling thread and blocks until the download finishes, is cancelled or
     * fails. With isForce true, failures are only recorded, and one retry with isForce false
     * follows. For example, a forced attempt that gets status 404 fails silently, and the retry
     * posts -1 and shows the failure toast.
     */
    public void downloadFile(String downloadUrl, String tmppath, boolean isForce) {
        if (downloading) {
            return;
        }
        downloading = true;
        // Cleared so that a failure from an earlier run doesn't trigger the retry at the end.
        failed = false;
        File file = new File(tmppath);
        // Shows a 0% notification at once, before any connection is made.
        updateNotification(downloadUrl, 0, false);
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        RandomAccessFile rfile = null;
        InputStream inputStream = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Any leftover partial file is deleted, so each attempt starts from zero bytes;
            // downloads do not resume.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            conn = openConnection(downloadUrl);
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue());
            conn.setRequestProperty(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue());
            int code = connectAndGetCode(conn);

            // Only status 200 counts as success; any other status, including -1 from a failed
            // connect, takes the failure branch.
            if (code == 200) {
                contentLength = conn.getContentLength();
                long availableSize = getAvailableSize();
                // If the reported size exceeds free storage, the download ends with a posted
                // failure even in forced mode, and this early return skips the retry check at the
                // end.
                if (contentLength > availableSize) {
                    ToastUtil.showToast(context, getString(R.string.sd_full_download_fail));
                    postMessage(-1, downloadUrl);
                    downloading = false;
                    disconnect(conn);
                    return;
                }
                inputStream = conn.getInputStream();
                if (contentLength <= 0) {
                    sendMessage(-1, downloadUrl, isForce);
                }
                if (inputStream == null) {
                    sendMessage(-1, downloadUrl, isForce);
                }
                byte[] buf = new byte[8192];
                downloadedSize = 0.0f;

                if (isForce) {
                    postMessage(0, downloadUrl);
                }
                // Bytes are written in sequence through fos, while rfile only sets the file length
                // to contentLength up front.
                fos = new FileOutputStream(file);
                rfile = new RandomAccessFile(file, "rw");
                rfile.setLength(contentLength);
                int readlen;
                long lastNotifyProgressTime = 0;
                // 循环读取
                while ((readlen = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, readlen);
                    downloadedSize += readlen;
                    // 保证1s只post一条通知
                    long currentTime = SystemClock.elapsedRealtime();
                    // Limits progress messages to one per second of elapsed real time;
                    // lastNotifyProgressTime starts at 0, so the first chunk always posts.
                    if (currentTime - lastNotifyProgressTime > 1000) {
                        lastNotifyProgressTime = currentTime;
                        postMessage(1, downloadUrl);
                    }
                    // Checked after the chunk is written, so one more 8192-byte buffer at most
                    // reaches the file after a cancel.
                    if (cancelled) {
                        break;
                    }
                }
                // A cancelled download posts no finish message, so the .tmp file is never renamed.
                if (!cancelled) {
                    postMessage(2, downloadUrl);
                }
            } else {
                FLog.e("UpdateService", null, "down_file()0 respCode=" + code + " url=" + conn.getURL().toString());
                sendMessage(-1, downloadUrl, isForce);
            }
        } catch (IOException e) {
            FLog.e("UpdateService", e, "down_file()1 " + downloadUrl);
            e.printStackTrace();
            sendMessage(-1, downloadUrl, isForce);

        } catch (Exception e) {
            FLog.e("UpdateService", e, "down_file()2 " + downloadUrl);
            sendMessage(-1, downloadUrl, isForce);
        } finally {
            // Streams and the connection are released on every path; an error while closing counts
            // as a failure.
            try {
                if (inputStream != null)
                    inputStream.close();
                disconnect(conn);
                if (fos != null) {
                    fos.close();
                }
                if (rfile != null) {
                    rfile.close();
                }
            } catch (Exception e) {
                FLog.e("UpdateService", e, "down_file()3 " + conn.getURL().toString());
                sendMessage(-1, downloadUrl, isForce);
            }
        }

        // After a cancel the notification is removed and the flag is reset so the next upgrade can
        // run.
        if (cancelled) {
            cancelNotification();
            cancelled = false;
        }

        // Cleared before the retry check so the recursive call is not rejected by its own
        // downloading guard.
        downloading = false;
        // Retries at most once, because the recursive call passes isForce false.
        if (failed && isForce) {
            downloadFile(downloadUrl, tmppath, false);
        }
    }

    /**
     * Accepts null, so callers may pass a connection that failed to open.
     */
    public void disconnect(HttpURLConnection httpconnection) {
        if (httpconnection != null) {
            httpconnection.disconnect();
        }
    }

    /**
     * On a mobile network this goes through the system default HTTP proxy when one is set (host
     * non-null and port not -1), and otherwise connects directly. Exceptions are logged and null
     * is returned, and the caller's first use of that null throws into its general failure catch.
     */
    public HttpURLConnection openConnection(String url) {
        HttpURLConnection httpconnection = null;
        try {
            URL u = new URL(url);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String host = Proxy.getDefaultHost();
                    int port = Proxy.getDefaultPort();
                    if (host == null || port == -1) {
                        httpconnection = (HttpURLConnection) u.openConnection();
                    } else {
                        InetSocketAddress addr = new InetSocketAddress(host, port);
                        java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);
                        httpconnection = (HttpURLConnection) u.openConnection(p);
                    }
                } else {
                    httpconnection = (HttpURLConnection) u.openConnection();
                }
                httpconnection.setDoInput(true);
            } else {
                httpconnection = (HttpURLConnection) u.openConnection();
            }
        } catch (NullPointerException e) {
            FLog.e("UpdateService", e, "1 " + (httpconnection != null ? httpconnection.getURL().toString() : "httpConn null"));
        } catch (MalformedURLException e) {
            URL url1 = httpconnection != null ? httpconnection.getURL() : null;
            FLog.e("UpdateService", e, "2 " + (url1 != null ? url1.toString() : " url null"));
        } catch (IOException e) {
            URL url1 = httpconnection != null ? httpconnection.getURL() : null;
            FLog.e("UpdateService", e, "3 " + (url1 != null ? url1.toString() : " url null"));
        }
        return httpconnection;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Made on the first start command, on the main thread, and kept for the life of the
        // service.
        if (handler == null) {
            handler = new UpdateHandler();
        }

        // A null intent means there is nothing to do, so the service stops.
        if (intent == null) {
            stopSelf();
            return 0;
        }
        String action = intent.getAction();
        if ("action_upgrade_nd".equals(action)) {
            context = getApplicationContext();
            final String downloadUrl = intent.getStringExtra("download_url");
            // Without a network the failure is posted at once; while a download is running, a new
            // request is dropped silently.
            if (NetworkUtil.isNetworkConnected(context)) {
                if (!downloading) {
                    ThreadPool.post(new com.jalvidor.lib.thread.Runnable("UpdateService", 5) {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(downloadUrl)) {
                                postMessage(-1, downloadUrl);
                                return;
                            }
                            File apkFile = new File(getCachePath(downloadUrl) + ".apk");
                            // An APK already finished for this URL skips the download and goes
                            // straight to the finish step, which launches the installer.
                            if (apkFile.exists()) {
                                postMessage(2, downloadUrl);
                            } else {
                                // Clears a cancel left over from an earlier request before a new
                                // forced download starts.
                                cancelled = false;
                                downloadFile(downloadUrl, getCachePath(downloadUrl) + ".tmp", true);
                            }
                        }
                    });
                }
            } else {
                postMessage(-1, downloadUrl);
            }
        } else if ("action_install_nd".equals(action)) {
            // A missing cached file gives the retry toast from installApk; the service stops
            // either way.
            String downloadUrl = intent.getStringExtra("download_url");
            String apkPath = getCachePath(downloadUrl) + ".apk";
            installApk(getApplicationContext(), apkPath);
            stopSelf();
        } else if ("action_cancel_nd".equals(action)) {
            // Sets the flag the worker checks and removes the notification at once; the service is
            // not stopped here.
            cancelled = true;
            cancelNotification();
        }
        // If the process is killed, the system does not recreate the service to redeliver the
        // work.
        return Service.START_NOT_STICKY;
    }

    /**
     * Posts or replaces notification 10086 and passes the same state to VersionUpdateManager
     * listeners. isStop gives a failed notification whose tap resends an upgrade intent. Progress
     * below 100 updates the bar on the reused builder, and its tap also resends upgrade. Anything
     * else gives a finished notification whose tap sends an install intent.
     */
    public void showNotification(String url, Context context, int smallIcon, CharSequence tickerText, CharSequence contentTitle, CharSequence contentText, int progress, boolean isStop) {
        //NT_ID为自定义通知ID
        int NT_ID = 10086;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        HashSet<VersionUpdateManager.DownloadListener2> listeners = VersionUpdateManager.getInstance().getListeners();
        // When isStop is true, listeners get onDownloadStart instead of a progress value;
        // otherwise they get the percent.
        if (listeners.size() != 0) {
            for (VersionUpdateManager.DownloadListener2 listener : listeners) {
                if (isStop) {
                    listener.onDownloadStart();
                } else {
                    listener.onProgress(progress);
                }
            }
        }

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder
                    .setSmallIcon(smallIcon)
                    .setTicker(tickerText)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis());
        }
        PendingIntent pendingIntent = null;
        notificationBuilder.setContentText(contentText);

        if (isStop) {
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder
                    .setSmallIcon(smallIcon)
                    .setTicker(tickerText)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis());
            // 重新下载
            Intent nidIntent = new Intent("action_upgrade_nd");
            nidIntent.putExtra("download_url", url);
            nidIntent.setClass(context, UpdateService.class);
            pendingIntent = PendingIntent.getService(context, 0, nidIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        } else if (progress < 100) {
            notificationBuilder.setProgress(100, progress, false);
            Intent nidIntent = new Intent("action_upgrade_nd");
            nidIntent.putExtra("download_url", url);
            nidIntent.setClass(context, UpdateService.class);
            // The retry and progress states share one PendingIntent identity (same action, class
            // and request code 0), and FLAG_UPDATE_CURRENT refreshes its download_url extra.
            pendingIntent = PendingIntent.getService(context, 0, nidIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            //安装apk
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder
                    .setSmallIcon(smallIcon)
                    .setTicker(tickerText)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis());
            Intent nidIntent = new Intent("action_install_nd");
            nidIntent.setClass(context, UpdateService.class);
            nidIntent.putExtra("download_url", url);
            pendingIntent = PendingIntent.getService(context, 0, nidIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        }

        // From Android 8 every notification needs a channel; creating the "update" channel again
        // with the same ID does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel("update", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            notificationBuilder.setChannelId("update");
        }
        Notification notification = notificationBuilder.build();
        // Assignment replaces any flags the builder set, leaving only auto-cancel, so tapping the
        // notification removes it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NT_ID, notification);
    }

    /**
     * Failed and finished states pass progress 100 with fixed texts; otherwise the content text is
     * the updating string plus the percent, so 42 ends in "42%".
     */
    void updateNotification(String url, int progress, boolean isStop) {
        if (isStop) {
            showNotification(url, context, R.drawable.ic_launcher_notify, context.getString(R.string.app_name) + context.getString(R.string.downloaded_fail),
                    context.getString(R.string.app_name), context.getString(R.string.downloaded_fail), 100, isStop);
        } else if (progress == 100) {
            showNotification(url, context, R.drawable.ic_launcher_notify, context.getString(R.string.app_name) + context.getString(R.string.download_finish), context.getString(R.string.app_name),
                    context.getString(R.string.download_finish), 100, isStop);
        } else {
            showNotification(url, context, R.drawable.ic_launcher_notify, "" + context.getString(R.string.app_name), context.getString(R.string.app_name),
                    context.getString(R.string.is_updating) + progress + "%", progress, isStop);
        }
    }

}
