/*
 * Hosts a fixed annual-report web page, built from ApiConfig plus a value from PrefStore, and
 * exposes two JavaScript bridge methods to it. downLoadImg either downloads an http image through
 * FileDownloadManager or decodes a base64 data string into a file under the app's external
 * Pictures directory. The decoded file is then handed to the main thread, which checks storage
 * permission and copies it into the system gallery. Page visibility is passed to the page's own
 * visibilitychange script on pause and resume. Back presses walk the web history before leaving
 * the activity.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;

import app.permission.PermissionUtils;
import app.remote.EventObserver;
import app.remote.FileDownloadManager;
import app.helper.MessageDialog;
import app.helper.PrefStore;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import config.ApiConfig;

public class AnnualReportWebViewActivity extends BaseWebViewActivity {

    private String pageUrl;
    public static final String TAG = "ExternalWebViewActivity";
    /**
     * This path is resolved once, when the class loads. Both download branches save under it.
     */
    public static final String FILE_PATH = BaseApplication.getContext()
            .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath();

    private Handler mainHandler;

    public static void launch(Context context, String url, String titleName) {
        Intent intent = new Intent(context, AnnualReportWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", titleName);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance is brought forward and any
        // activities above it in the task are removed, so a second report activity is not stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void initUrl() {
        localUrl = pageUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String pageUrl) {
        dismissProgress();
        setTitle(webView.getTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            pageUrl = intent.getStringExtra("url");
            intent.getStringExtra("titleName");
        }
        // The intent's url only decides whether the screen stays open; an empty url finishes it.
        // The address actually loaded is always the fixed report page built below.
        if (TextUtils.isEmpty(pageUrl)) {
            ToastUtil.showToast(this, getString(R.string.url_not_empty));
            finish();
        }
        // pageUrl is assigned before super.onCreate, so it is already in place for any initUrl
        // call the base class makes during creation.
        pageUrl = ApiConfig.getUrl("third/2020report/index.html") + "?ticket=" + PrefStore.getInstance().getString("ticket");
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Called from page JavaScript through the bridge. Strings starting with "http" are downloaded.
     * Anything else is treated as a data string whose payload follows the first comma; with no
     * comma, indexOf returns -1, and the whole string is decoded.
     */
    @JavascriptInterface
    public void downLoadImg(String url) {
        if(url.startsWith("http")){
            String targetPath = FILE_PATH + url;
            if (!isUnderDownloadPath(targetPath, "http")) {
                FLog.d(TAG, "下载路径无效");
                return;
            }
            // The observer is registered on every call and removed only in onDestroy.
            appRuntime.registerObserver(downloadCallback);
            ((FileDownloadManager) appRuntime.getManager(12))
                    .startDownload(url, targetPath);
            showProgress(getString(R.string.saving));
        }else {
            try {
                String name = String.valueOf(System.currentTimeMillis());
                String base64Data = url.substring(url.indexOf(",") + 1);
                // Invalid base64 throws an exception that the outer catch swallows, so nothing is
                // saved and no message is shown.
                byte[] imgData = Base64.decode(base64Data.getBytes(), Base64.DEFAULT);
                File file = new File(FILE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File qrimgFile = new File(file, name);
                if (!qrimgFile.exists()) {
                    try {
                        qrimgFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(qrimgFile);
                    fOut.write(imgData);
                    // The gallery step is posted to the main looper because the permission request
                    // and toasts must run on the UI thread, while bridge calls do not necessarily
                    // arrive there.
                    mainHandler.post(new ImageSaveTask(qrimgFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both paths are canonicalised, so "." and ".." segments and repeated separators are resolved
     * before the prefix test. A target that climbs out of base fails. An IOException during
     * canonicalisation counts as outside.
     */
    private static boolean isUnderDownloadPath(String path, String prefix) {
        try {
            String base = new File(FILE_PATH).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private EventObserver downloadCallback = new EventObserver() {

        @Override
        public void onFileDownloadSuccess(String msg) {
            super.onFileDownloadSuccess(msg);

            dismissProgress();
            ToastUtil.showToast(currentActivity, getString(R.string.save_success));
        }

        @Override
        public void onFileDownloadFail(String msg, int process) {
            FLog.d(TAG, "下载失败，请重试!");
            dismissProgress();
            ToastUtil.showToast(currentActivity, "下载失败，请重试!");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(downloadCallback);
    }

    // 把对应的图片写入到系统数据库
    class ImageSaveTask implements Runnable {

        private File imageFile;

        public ImageSaveTask(File imageFile) {
            this.imageFile = imageFile;
        }

        public void run() {
            checkPermissionAndSave(imageFile);
        }
    }

    private void checkPermissionAndSave(File imageFile) {
        RxPermissions rxPermissions = new RxPermissions(currentActivity);
        if (!PermissionUtils.hasStoragePermissions()) {
            // Below Android Q, write permission is requested; from Q on, read permission is
            // requested. The save continues only inside the subscription once the result arrives.
            rxPermissions.request(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(storageGranted -> onStoragePermissionResult(imageFile, storageGranted));
        } else {
            saveImageToGallery(imageFile);
        }
    }

    private void onStoragePermissionResult(File imageFile, Boolean granted) throws Throwable {
        if (granted) {
            saveImageToGallery(imageFile);
        } else {
            // On denial, a toast is shown when the system says a rationale is appropriate.
            // Otherwise a dialog explains the storage permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastUtil.showToast(currentActivity, R.string.toast_permission_storage);
            } else {
                MessageDialog.showMessage(currentActivity, currentActivity.getString(R.string.dlg_title),
                        currentActivity.getString(R.string.permission_storage_tips), currentActivity.getString(R.string.okay));
            }
        }
    }

    private void saveImageToGallery(File imageFile) {
        // From Q on, a MediaStore row is inserted under DCIM with the file's name and a PNG MIME
        // type, and the bytes are copied into it. If the insert returns no uri, the method returns
        // before the success toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String fileName = imageFile.getName();
            ContentValues values = new ContentValues();
            // 设置显示名称
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            // 设置媒体类型
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // 设置存储路径
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            // 插入文件记录并获得 uri
            final ContentResolver contentResolver = currentActivity.getContentResolver();
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            // 打开或创建文件并写入
            OutputStream os = null;
            try {
                os = contentResolver.openOutputStream(uri);
                FileInputStream is = new FileInputStream(imageFile);
                FileUtils.copy(is, os);
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                MediaStore.Images.Media.insertImage(currentActivity.getContentResolver(),
                        imageFile.getAbsolutePath(), imageFile.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Before Q, the image is inserted through the legacy API and a media-scan broadcast is
            // sent for the file path.
            currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile.getAbsolutePath())));
        }
        // This toast is shown after any path that reaches it, including one where the copy threw
        // an IOException.
        ToastUtil.showToast(currentActivity, R.string.signature_success);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page receives 'true' when the activity pauses and 'false' when it resumes.
        loadUrl("javascript:visibilitychange('true')");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUrl("javascript:visibilitychange('false')");
    }

    @JavascriptInterface
    public void goCourseList(){
        RecommendAllActivity.launch(currentActivity);
    }

    @Override
    public void onBackPressed() {
        // Web history is consumed first; the activity closes only when the WebView cannot go back.
        if(mWebView.canGoBack()){
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
