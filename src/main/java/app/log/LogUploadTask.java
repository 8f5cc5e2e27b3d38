/*
 * Uploads packaged logs. run lists the non-directory .pkg files in the log directory and hands
 * each to the UserRequestManager fetched from the app runtime, walking the listing from its last
 * entry back to its first. Connectivity is rechecked before each file, and the loop stops at the
 * first failed check. The static uploading flag stays true for the whole run and is cleared on
 * every exit path; LogWriter reads it before posting another upload.
 */
package app.log;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.Runnable;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.File;
import java.io.FileFilter;

import app.remote.UserRequestManager;
import config.ApiConfig;

public class LogUploadTask extends Runnable implements FileFilter {
    public static boolean uploading;

    public LogUploadTask(String id, int priority) {
        super(id, priority);
    }

    public static boolean isUploading() {
        return uploading;
    }

    private void uploadFile(final File file) {
        // The manager is looked up on each call and cast directly; the transfer itself happens
        // inside uploadLogFile.
        UserRequestManager userRequestManager =((UserRequestManager) BaseApplication.getInstance().getAppRuntime().getManager(1));
        userRequestManager.uploadLogFile(file);
    }

    @Override
    public boolean accept(File file) {
        if (file == null || file.isDirectory()) {
            return false;
        }
        String name = file.getName();
        if (name == null || name.length() <= 0) {
            return false;
        }
        if (name.endsWith(".pkg")) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        uploading = true;
        File pathFile = new File(ApiConfig.CacheDirs.logDir);
        if (!pathFile.exists()) {
            uploading = false;
            return;
        }
        if (pathFile.isFile()) {
            uploading = false;
            return;
        }
        File[] files = pathFile.listFiles(this);
        if (files == null || files.length == 0) {
            FLog.d("LogUpload", "listFiles.length = 0, upload end..");
            uploading = false;
            return;
        }
        for (int i = files.length - 1; i >= 0; i--) {
            // Checked per file, so a connection lost midway leaves the remaining packages for a
            // later run.
            if (!NetworkUtil.isNetworkConnected(BaseApplication.getInstance())) {
                FLog.d("LogUpload", "selectUpload return. NO network.");
                break;
            }
            uploadFile(files[i]);
        }
        uploading = false;
    }
}
