/*
 * Shows a remote document inside a TbsReaderView. The intent supplies a name and a URL, storage
 * permission is obtained, the file is downloaded into the app's documents folder, and on success
 * the reader opens the local copy. The steps run in order: requestStoragePermission,
 * startDownload, exportDocument, downloadObserver, openFile. They share localPath, which
 * startDownload sets and the success callback reads. A retry from the empty container or from the
 * permission helper's callback restarts the chain, and onDestroy cancels the manager's downloads
 * and stops the reader.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import app.helper.Md5Util;
import app.helper.PermissionCallback;
import app.helper.MessageDialog;
import app.helper.PermissionUtil;
import app.helper.PrefStore;
import app.permission.PermissionUtils;
import app.remote.EventObserver;
import app.remote.FileDownloadManager;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowDocsActivity extends TitlebarActivity implements PermissionCallback {

    public static final String NOTICE_NAME = "EXTRA_NOTICE_VIDEO_NAME";
    public static final String NOTICE_URL = "EXTRA_NOTICE_VIDEO_URL";
    private String fileName = null;
    private String fileUrl = null;
    private String localPath = null;//本地保存path
    /**
     * Name of the folder under the external storage root that the reader uses as its temp path;
     * openFile creates it when missing.
     */
    private String tempDirName = "TbsReaderTemp";
    TbsReaderView readerView;

    {
        PrefStore.getInstance().getString("ticket");
    }

    private EmptyEmbeddedContainer emptyContainer;
    private FileDownloadManager docExportManager;

    public static void launcher(Activity activity, String name, String url) {
        Intent intent = new Intent(activity, ShowDocsActivity.class);
        intent.putExtra(NOTICE_NAME, name);
        intent.putExtra(NOTICE_URL, url);
        activity.startActivity(intent);
    }

    /**
     * 点击空容器，获取权限
     */
    private void requestStoragePermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If the notice helper returns true, this method does nothing more here, and
        // callBackPerFun may re-enter it later. Otherwise a missing permission is requested at
        // runtime, and an existing one starts the download at once.
        if (!PermissionUtil.requestPermissionsWithNotice(this, permissionList, this)) {
            RxPermissions rxPermissions = new RxPermissions(currentActivity);
            if (!PermissionUtils.hasStoragePermissions()) {
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> onStoragePermissionResult(granted));
            } else {
                startDownload();
            }
        }
    }

    TbsReaderView.ReaderCallback readerCallback = new TbsReaderView.ReaderCallback() {
        @Override
        public void onCallBackAction(Integer integer, Object o, Object o1) {

        }
    };

    /**
     * 展示文件
     */
    private void openFile(String dirPath, String fileName) {
        try {
            //生成需要的参数
            String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/" + tempDirName;
            File tbsReaderTempFile = new File(tbsReaderTemp);
            // If the temp folder is missing and cannot be created, the method returns without
            // opening anything and without a message.
            if (!tbsReaderTempFile.exists()) {
                boolean mkdir = tbsReaderTempFile.mkdir();
                if (!mkdir) {
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("filePath", dirPath);
            bundle.putString("tempPath", tbsReaderTemp);
            // The file type is the text after the last dot of the whole local path, e.g.
            // ".../ab12.pdf" gives "pdf". openFile is called only when preOpen accepts that type.
            boolean result = readerView.preOpen(getFileExtension(new File(dirPath).toString()), false);
            if (result) {
                readerView.openFile(bundle);
            }
        } catch (Exception e) {
            // Any exception while opening shows the local-file error toast; the screen stays open.
            ToastUtil.showToast(this, R.string.get_local_file_error);
        }

    }

    /**
     * 导出文件
     */
    private void exportDocument(String url, String path) {
        // The result comes back through downloadObserver, which dismisses this progress on both
        // success and failure.
        docExportManager.startDownload(url, path);
        showProgress(getString(R.string.export_and_waiting));
    }

    /**
     * Returns the text after the last dot, or an empty string for null, empty or dotless input.
     * E.g. "x.docx" gives "docx" and "x" gives "".
     */
    private String getFileExtension(String netUri) {
        if (TextUtils.isEmpty(netUri))
            return "";

        int dotPos = netUri.lastIndexOf('.');
        if (0 <= dotPos) {
            return netUri.substring(dotPos + 1);
        }

        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docs_displayl);
        setTitle(fileName);
        // The reader is created in code and stretched to fill the display layout; it is stopped in
        // onDestroy.
        readerView = new TbsReaderView(this, readerCallback);
        RelativeLayout layout = findViewById(R.id.layout_for_display);
        layout.addView(readerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyContainer = findViewById(R.id.empty_container);
        // Tapping retry on the empty view asks for permission again, which restarts the whole
        // download chain.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {

            @Override
            public void doRetry() {
                requestStoragePermission();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        // The observer is registered and the download manager fetched before the permission
        // request, because that request may start a download straight away.
        appRuntime.registerObserver(downloadObserver);
        docExportManager = (FileDownloadManager) appRuntime.getManager(12);
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(downloadObserver);
        readerView.onStop();
        // Cancels all downloads in the manager after the observer has been unregistered.
        docExportManager.cancelAll();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        // Both extras are set by launcher. A missing URL makes startDownload stop without
        // downloading.
        fileName = intent.getStringExtra(NOTICE_NAME);
        fileUrl = intent.getStringExtra(NOTICE_URL);
    }

    @Override
    public void callBackPerFun() {
        // Called back by the permission helper. Rerunning the request either starts the download
        // or asks the system again.
        requestStoragePermission();
    }

    private void onStoragePermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startDownload();
        } else {
            // shouldShowRequestPermissionRationale is true after an ordinary denial, so a short
            // toast is shown. It is false after the user chose not to be asked again, so the
            // storage-permission tips dialog is shown instead.
            boolean shouldShowRequestPermissionsRationale = ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (shouldShowRequestPermissionsRationale) {
                ToastUtil.showToast(currentActivity, R.string.toast_permission_storage);
            } else {
                MessageDialog.showMessage(currentActivity,
                        currentActivity.getString(R.string.dlg_title),
                        currentActivity.getString(R.string.permission_storage_tips),
                        currentActivity.getString(R.string.okay));
            }
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // Without mounted external storage, the user sees the no-card toast and nothing else
        // happens.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(BaseApplication.getContext(), R.string.no_sdcard);
            return;
        } else {
            showProgress();
            if (!TextUtils.isEmpty(fileUrl)) {
                String commonsDir = currentActivity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                String dirName = commonsDir;
                // The local file name is the MD5 of the URL plus its suffix, so the same URL
                // always maps to the same file.
                String fileMd5 = Md5Util.md5String(fileUrl);
                // Only the last segment of the URL path counts; a dot at its start or no dot means no usable suffix.
                String urlPath = Uri.parse(fileUrl).getPath();
                if (urlPath == null) {
                    urlPath = "";
                }
                int dot = urlPath.lastIndexOf(".");
                String extensionName;
                int BASE = Math.max(0, urlPath.lastIndexOf('/'));
                // E.g. "/files/report.pdf" has its last slash at 6 and its dot at 13, so the
                // suffix is ".pdf". "/v1.0/report" has its dot at 3, before the slash at 5, so the
                // fallback suffix is used.
                if (dot > BASE && dot < urlPath.length()) {
                    // 扩展名保留前面的点
                    extensionName = urlPath.substring(dot);
                    urlPath.substring(dot + 1);
                } else {
                    extensionName = "jpg";
                }
                // localPath is stored in the field because the success callback opens this path
                // rather than the path it is given.
                localPath = dirName + File.separator + fileMd5 + extensionName;
                exportDocument(fileUrl,localPath);
            } else {
                // With no URL, the progress just shown is hidden again and nothing is downloaded.
                dismissProgress();
            }
        }
    }

    EventObserver downloadObserver = new EventObserver(){
        @Override
        public void onFileDownloadSuccess(String filePath) {
            super.onFileDownloadSuccess(filePath);
            // Opens the path built in startDownload; the filePath argument is passed only to the
            // parent implementation.
            dismissProgress();
            openFile(localPath,fileName);
        }

        @Override
        public void onFileDownloadFail(String filePath, int statusCode) {
            // A failure only informs the user and hides the progress. A retry through the empty
            // view starts the chain over.
            ToastUtil.showToast(currentActivity, R.string.download_failed_retry);
            dismissProgress();
        }
    };
}
