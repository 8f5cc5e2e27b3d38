/*
 * Prunes the log directory. It lists every file except subdirectories and the path FLog reports as
 * current, and sorts them newest first by modification time. It then walks the list with a running
 * byte total. While the total is under 10 MiB, a file is deleted only if it is at least seven days
 * old, and its size is subtracted again. Every file from the point the total reaches 10 MiB onward
 * is deleted.
 */
package app.log;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.Runnable;
import com.jalvidor.lib.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import config.ApiConfig;

public class LogCleanTask extends Runnable implements FileFilter, Comparator<File> {
    public LogCleanTask(String id, int puriority) {
        super(id, puriority);
    }

    /**
     * Set and cleared only by run; LogPackageTask reads it through isCleanRunning to avoid
     * queueing a second clean.
     */
    public static boolean cleanRunning;

    public static boolean isCleanRunning() {
        return cleanRunning;
    }

    /**
     * 清除最近7天以外的日志，以及超出最大容量的日志
     */
    private void clearOldLogs() {
        File pathFile = new File(ApiConfig.CacheDirs.logDir);
        if (!pathFile.exists()) {
            return;
        }
        if (pathFile.isFile()) {
            return;
        }

        FLog.d("CleanTask", "startClearHistoryLog() start..");

        File[] files = pathFile.listFiles(this);
        int count = 0;

        List<File> mlist = new LinkedList<File>();
        if (files != null && files.length > 0) {
            for (File file : files) {
                mlist.add(file);
            }
        }

        if (mlist.size() == 0) {
            FLog.d("CleanTask", "startClearHistoryLog() return. size=0");
            return;
        }
        try {
            // This class's compare puts the newest file first, so the size budget is spent on
            // recent logs and older ones overflow it.
            Collections.sort(mlist, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //清除超过7天的 和 保存限定最大值外的
        long nowTime = System.currentTimeMillis();
        long maxSize = 10 * 1024 * 1024;
        long totalSize = 0;
        for (File f : mlist) {
            long fileSize = f.length();
            totalSize += fileSize;
            // Example, newest first: 4 MiB, 5 MiB, 3 MiB give totals of 4, 9 and 12 MiB, so the
            // third is deleted for size; its size stays in the total, so every later file is
            // deleted too.
            if (totalSize < maxSize) {
                //小于最大值的验证是否超过7天了
                if ((nowTime - f.lastModified()) >= 7 * 24 * 3600000) {
                    //超过了那就删除
                    totalSize -= fileSize;
                    f.delete();
                    FLog.d("CleanTask", "outOf7Day delete " + f.getName() + " size=" + fileSize);
                }
                continue;
            }
            FLog.d("CleanTask", "outOfMaxSize delete " + f.getName() + " size=" + fileSize);
            FileUtil.deleteFile(f);
            // count tallies only size-based deletions, not the seven-day ones.
            count++;
        }

        FLog.d("CleanTask", "startClearHistoryLog() end. count=" + count);
    }

    @Override
    public int compare(File lhs, File rhs) {
        long l_lastModified = lhs.lastModified();
        long r_lastModified = rhs.lastModified();
        if (l_lastModified < r_lastModified) {
            return 1;
        } else if (l_lastModified > r_lastModified) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean accept(File file) {
        if (file == null || file.isDirectory()) {
            return false;
        }
        if (file.getAbsolutePath().equals(FLog.getCurrentLogPath())) {
            return false;
        }
        return true;
    }

    @Override
    public void run() {
        cleanRunning = true;
        clearOldLogs();
        cleanRunning = false;
    }
}
