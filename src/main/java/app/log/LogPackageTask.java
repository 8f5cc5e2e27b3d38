/*
 * Compresses finished logs. Each .log file in the log directory, except the one FLog reports as
 * current, is zipped beside itself under a .pkg name. The source is deleted only when ZipUtil
 * reports a positive length. run raises the static packaging flag around the work, then posts a
 * LogCleanTask unless one is already running, so compression is followed by pruning.
 */
package app.log;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.Runnable;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ZipUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

import config.ApiConfig;

public class LogPackageTask extends Runnable implements FileFilter, Comparator<File> {
    private static boolean packaging;

    public LogPackageTask(String id, int priority) {
        super(id, priority);
    }

    public static boolean isPackaging() {
        return packaging;
    }

    private void packageLogs() {
        File pathFile = new File(ApiConfig.CacheDirs.logDir);
        if (!pathFile.exists()) {
            return;
        }
        if (pathFile.isFile()) {
            return;
        }
        File[] files = pathFile.listFiles(this);
        if (files == null || files.length == 0) {
            FLog.d("LogPkg", "listFiles.length = 0, pkg end..");
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Example: CF365.x.log becomes CF365.x.pkg in the same directory, where LogUploadTask
            // looks for .pkg files.
            String zipPath = file.getAbsolutePath().replace(".log", ".pkg");
            File zipFile = new File(zipPath);
            long zipLength = ZipUtil.createFileToZip(file, zipFile);
            // A zero or negative length leaves the .log in place, so it is listed again on the
            // next run.
            if (zipLength > 0) {
                file.delete();
            }
            FLog.d("LogPkg", String.format("pkg %s done", zipFile.getAbsolutePath()));
        }
    }

    @Override
    public int compare(File lhs, File rhs) {
        if (lhs == null || rhs == null) {
            return -1;
        }
        if (lhs.lastModified() < rhs.lastModified()) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public boolean accept(File file) {
        if (file == null || file.isDirectory()) {
            return false;
        }
        String path = file.getAbsolutePath();
        if (path == null) {
            return false;
        }
        if (path.equals(FLog.getCurrentLogPath())) {
            return false;
        }
        if (path.endsWith(".log")) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        packaging = true;
        packageLogs();
        // The clean also accepts .pkg files, so its size and age limits apply to the packages just
        // written.
        if (!LogCleanTask.isCleanRunning()) {
            ThreadPool.post(new LogCleanTask("LogClean", 5));
        }
        packaging = false;
    }
}
