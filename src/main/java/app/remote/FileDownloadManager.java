/*
 * Downloads a remote file to local storage on a pool thread, resumes from the bytes already in a
 * temporary file, and reports start, progress, success, failure and cancel events through the
 * download manager taken from the runtime. Each URL has its own concurrent state map holding
 * isDownloading, isCancel, downloadSize and totalDownloadSize. startDownload claims the busy flag,
 * checks connectivity and posts work that calls downloadFile with path plus ".tmp". downloadFile
 * uses openConnection to send a Range request, streams the body into a RandomAccessFile and
 * renames the file when done. cancel and cancelAll only set isCancel, which the copy loop checks
 * after each chunk.
 */
package app.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Proxy.Type;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.ApiConfig;
import app.runtime.AppRuntime2;
import app.helper.PrefStore;

public class FileDownloadManager extends BusinessManager {

    private static final String TAG = "DownloadManager";

    private AppRuntime appRuntime = null;
    /**
     * State maps are shared by reference between the worker posted by startDownload and
     * downloadFile, so a flag written by cancel is seen by a copy loop that is already running.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> downloadStates = new ConcurrentHashMap<>();

    public FileDownloadManager(AppRuntime2 runtime) {
        appRuntime = runtime;
    }

    //返回当前存储容量
    private long getAvailableStorage() {
        // Free bytes on external storage are block size times available blocks: 4096-byte blocks
        // with 250000 free give 1,024,000,000 bytes. downloadFile compares the reported content
        // length against this value.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long long_size = statFs.getBlockSize();
        long long_avai = statFs.getAvailableBlocks();
        long long_fs = long_size * long_avai;
        return long_fs;
    }

    /**
     * Connects and returns the HTTP status, or -1 when httpConn is null or connecting throws.
     * downloadFile ignores the value and reads the headers afterwards.
     */
    private int connectForResponseCode(HttpURLConnection httpConn) {
        int response = -1;
        try {
            if (httpConn != null) {
                httpConn.connect();
                response = httpConn.getResponseCode();
            }
        } catch (IOException e) {
            FLog.e("DownloadManager", e, httpConn.getURL().toString());
        }
        return response;
    }

    private void disconnect(HttpURLConnection httpConn) {
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }

    /**
     * Runs on a pool thread. path is the temporary name ending in .tmp, and its current length
     * becomes the resume offset.
     */
    private void downloadFile(String url, String path) {
        // Creates the state map if it is missing, so a direct call that bypasses startDownload
        // still has a place to record progress.
        ConcurrentHashMap<String, Object> stateMap = downloadStates.get(url);
        if (stateMap == null) {
            stateMap = new ConcurrentHashMap<>();
            downloadStates.put(url, stateMap);
        }
        // 6: 下载管理器
        DownloadManager manager = (DownloadManager) appRuntime.getManager(6);
        manager.fireStartDownloadFile(url);

        File fProgress = new File(path);
        byte[] rb = new byte[8192];
        int chars = 0;
        long lDownTotal = 0;
        long disCurTime = 0, disLenTime = 0;
        RandomAccessFile outfile = null;
        InputStream is = null;
        HttpURLConnection httpConn = null;
        BufferedInputStream bis = null;
        try {
            if (!(fProgress.getParentFile()).exists()) {
                fProgress.getParentFile().mkdirs();
            }
            if (!fProgress.exists()) {
                fProgress.createNewFile();
            }
            outfile = new RandomAccessFile(fProgress, "rw");
            // Bytes already on disk from an earlier attempt. For example, 4000 bytes produce the
            // header value bytes=4000- below.
            long lOffset = fProgress.length();
            FLog.d(TAG, "lOffset:" + lOffset);
            httpConn = openConnection(url);
            httpConn.setConnectTimeout(30 * 1000);
            httpConn.setReadTimeout(30 * 1000);
            httpConn.setRequestProperty("ticket", PrefStore.getInstance().getString("ticket"));
            // 按已下载长度断点续传
            httpConn.setRequestProperty("Range", "bytes=" + lOffset + "-");
            httpConn.setRequestProperty(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue());
            httpConn.setRequestProperty(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue());

            connectForResponseCode(httpConn);
            // After a Range request the content length counts only the remaining bytes, not the
            // whole file. It is -1 when the server sends no length.
            long AllSize = httpConn.getContentLength();
            // Failure code 0 is used only here, when the remaining bytes exceed the free external
            // storage.
            if (AllSize > getAvailableStorage()) {
                manager.fireFailDownloadFile(url, 0);
                stateMap.put("isDownloading", false);
                return;
            }
            is = httpConn.getInputStream();

            // A length of zero or less fails with code 1. The busy flag is cleared here because
            // these early returns skip the reset at the end of the method.
            if (AllSize <= 0) {
                manager.fireFailDownloadFile(url, 1);
                stateMap.put("isDownloading", false);
                return;
            }
            if (is == null)
                manager.fireFailDownloadFile(url, 1);
            bis = new BufferedInputStream(is);
            // A Content-Range header means the server honoured the Range request, so writing
            // continues at the offset. Without it the full body overwrites the existing file from
            // byte 0.
            boolean bSeek = (httpConn.getHeaderField("Content-Range") != null);
            if (bSeek) {
                outfile.seek(lOffset);
            } else {
                FLog.d(TAG, "not support range download");
                outfile.seek(0);
            }
            stateMap.put("totalDownloadSize", AllSize);
            // A downloadSize left in the state map by an earlier run takes precedence over the
            // file length as the starting count.
            if (stateMap.containsKey("downloadSize")) {
                lDownTotal = (long) stateMap.get("downloadSize");
            } else {
                lDownTotal = lOffset;
            }

            long lReportTime = 0;
            while ((chars = bis.read(rb)) != -1) {
                outfile.write(rb, 0, chars);
                lDownTotal += chars;
                stateMap.put("downloadSize", lDownTotal);
                disCurTime = SystemClock.elapsedRealtime();
                disLenTime = disCurTime - lReportTime;

                // Progress fires when more than 1000 ms have passed since the last report.
                // lReportTime starts at 0 and elapsedRealtime counts from boot, so the first chunk
                // normally reports at once.
                if (disLenTime > 1000) {
                    lReportTime = disCurTime;
                    // The total reported with progress is the remaining length plus the offset:
                    // resuming at 4000 bytes with 6000 reported gives 10000.
                    long totalSize = AllSize + lOffset;
                    manager.fireProgressFileDownload(url, lDownTotal, totalSize);
                }
                // Cancel is checked only after a chunk is written, so up to 8192 more bytes may
                // land after cancel is called. The partial .tmp file stays on disk, and a later
                // start resumes from it.
                if (isCancelled(url)) {
                    break;
                }
            }

            if (!isCancelled(url)) {
                // Strips .tmp to get the final name, so video.mp4.tmp becomes video.mp4.
                // startDownload treats an existing final file as already downloaded.
                String path_temp = fProgress.getAbsolutePath().replace(".tmp", "");
                path_temp = path_temp.trim();
                File file_result = new File(path_temp);
                fProgress.renameTo(file_result);
                manager.fireSucDownloadFile(url);
                downloadStates.remove(url);
            }
        } catch (IOException e) {
            FLog.e(TAG, e, "down_file()1 " + (httpConn != null ? httpConn.getURL().toString() : "httpConn null"));
            e.printStackTrace();
            manager.fireFailDownloadFile(url, 1);
        } catch (Exception ex) {
            FLog.e(TAG, ex, "down_file()2 " + (httpConn != null ? httpConn.getURL().toString() : "httpConn null"));
            manager.fireFailDownloadFile(url, 1);
        } finally {
            // Closing happens in finally, so streams, the connection and the file handle are
            // released on success, early return, failure and cancel alike.
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (httpConn != null) {
                    disconnect(httpConn);
                }
                if (outfile != null) {
                    outfile.close();
                }
            } catch (Exception ex) {
                FLog.e(TAG, ex, "down_file()3 " + httpConn.getURL().toString());
                manager.fireFailDownloadFile(url, 1);
            }
        }
        // Clears the busy flag so a later startDownload can run again, then stores the map back
        // under the URL.
        stateMap.put("isDownloading", false);
        downloadStates.put(url, stateMap);
        // The cancel event is sent only after all resources have been closed.
        if (isCancelled(url)) {
            manager.fireCancelDownloadFile(url);
        }
    }

    /**
     * Builds the connection without connecting. It returns null when the URL is malformed or
     * opening fails, and the exception downloadFile then meets while setting timeouts leads to
     * failure code 1.
     */
    private HttpURLConnection openConnection(String urlString) {
        URL url = null;
        HttpURLConnection httpConn = null;
        try {
            url = new URL(urlString);
            ConnectivityManager conMgr = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            if (info != null) {
                // On mobile networks the system default proxy is used when one is configured. It is
                // used as an HTTP proxy for every URL scheme.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    int port = android.net.Proxy.getDefaultPort();
                    if (proxyHost != null && port != -1) {
                        final InetSocketAddress socketAddress = new InetSocketAddress(proxyHost, port);
                        final Type type = Type.HTTP;
                        final Proxy proxy = new Proxy(type, socketAddress);
                        httpConn = (HttpURLConnection) url.openConnection(proxy);
                    } else {
                        httpConn = (HttpURLConnection) url.openConnection();
                    }
                } else {
                    httpConn = (HttpURLConnection) url.openConnection();
                }
                httpConn.setDoInput(true);
            } else {
                httpConn = (HttpURLConnection) url.openConnection();
            }
        } catch (NullPointerException e) {
            FLog.e(TAG, e, "1 " + (httpConn != null ? httpConn.getURL().toString() : "httpConn null"));
        } catch (MalformedURLException e) {
            final URL httpUrl = httpConn != null ? httpConn.getURL() : null;
            FLog.e(TAG, e, "2 " + (httpUrl != null ? httpUrl.toString() : " url null"));
        } catch (IOException e) {
            final URL httpUrl = httpConn != null ? httpConn.getURL() : null;
            FLog.e(TAG, e, "3 " + (httpUrl != null ? httpUrl.toString() : " url null"));
        }
        return httpConn;
    }


    /**
     * Marks every tracked URL as cancelled. Running loops stop after their next chunk.
     */
    public void cancelAll() {
        for (Map.Entry<String, ConcurrentHashMap<String, Object>> entry : downloadStates.entrySet()) {
            cancel(entry.getKey());
        }
    }

    public void cancel(String url) {
        ConcurrentHashMap<String, Object> stateMap = downloadStates.get(url);
        if (stateMap != null) {
            // The flag is set only when the key already exists. The worker in startDownload stores
            // isCancel as false before downloadFile runs, so a URL that was never started is left
            // untouched.
            if (stateMap.containsKey("isCancel")) {
                stateMap.put("isCancel", true);
            }
        }
    }

    /**
     * Refuses a second start while the URL is still marked busy, and fails at once with code 2
     * when there is no network.
     */
    public void startDownload(final String url, final String path) {
        FLog.d(TAG, "url:" + url + " path:" + path);
        final DownloadManager manager = (DownloadManager) appRuntime.getManager(6);
        ConcurrentHashMap<String, Object> stateMap = downloadStates.get(url);
        if (stateMap == null) {
            stateMap = new ConcurrentHashMap<>();
            downloadStates.put(url, stateMap);
        }
        final ConcurrentHashMap<String, Object> state = stateMap;
        // The check and the set run under the state map's lock, so two starts that share this map
        // cannot both pass the busy check.
        synchronized (state) {
            if (state.containsKey("isDownloading")) {
                boolean isDownloading = (boolean) state.get("isDownloading");
                if (isDownloading) {
                    return;
                }
            }
            state.put("isDownloading", true);
        }
        if(NetworkUtil.isNetworkConnected(BaseApplication.getInstance())) {
            ThreadPool.post(new com.jalvidor.lib.thread.Runnable("DownloadFile", 5) {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(url)) {
                        File file = new File(path);
                        // An existing final file counts as success, and no network transfer takes
                        // place.
                        if (file.exists()) {
                            state.put("isDownloading", false);
                            manager.fireSucDownloadFile(url);
                        } else {
                            state.put("isDownloading", true);
                            // Resetting isCancel lets a URL that was cancelled earlier be
                            // downloaded again. It also creates the key that cancel depends on.
                            state.put("isCancel", false);
                            downloadFile(url, path + ".tmp");
                        }
                    } else {
                        // An empty URL fails with code 1 and frees the busy flag.
                        FLog.d(TAG, "url not correct");
                        state.put("isDownloading", false);
                        manager.fireFailDownloadFile(url, 1);
                    }
                }
            });
        }else{
            state.put("isDownloading", false);
            manager.fireFailDownloadFile(url, 2);
        }
    }

    /**
     * Returns false when the URL has no state or no isCancel entry yet.
     */
    public boolean isCancelled(String url) {
        boolean cancelled = false;
        ConcurrentHashMap<String, Object> stateMap = downloadStates.get(url);
        if (stateMap != null) {
            if (stateMap.containsKey("isCancel")) {
                cancelled = (boolean) stateMap.get("isCancel");
            }
        }
        return cancelled;
    }
}
