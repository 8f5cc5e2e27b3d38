/*
 * Runs one course package download on a worker thread. run moves a waiting course to started,
 * fetches the zip through NewFileDownloader with this task as its progress listener, then unpacks
 * it into info.path. It then records finished or stopped in the DAO and tells the DownloadManager
 * observers and the DownloadController. The CourseDownloadInfo is shared: its state and downloaded
 * fields are written here and by the progress callbacks. cancel has an effect only once run has
 * created the downloader.
 */
package app.download;

import app.offline.db.CourseDownloadInfo;
import app.remote.DownloadManager;

import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.Runnable;
import com.jalvidor.lib.util.ZipUtil;

import java.io.File;

/**
 * Downloads the package of an offline course and unpacks it into the course's folder, keeping the
 * stored state and the observers (DownloadManager events) up to date.
 */
public class ZipDownloadTask extends Runnable implements DownloadListener2 {
    private final CourseDownloadInfo info;
    /**
     * Set only inside run, so a cancel before that has nothing to stop.
     */
    private NewFileDownloader downloader;

    public ZipDownloadTask(CourseDownloadInfo info) {
        super("ZipDownload", 5);
        this.info = info;
    }

    private static DownloadManager events() {
        return (DownloadManager) BaseApplication.getInstance().getAppRuntime().getManager(6);
    }

    public void cancel() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    @Override
    public void run() {
        DownloadController controller = DownloadController.getInstance();
        // Only a waiting course starts; any other state means another path already took it or
        // stopped it.
        if (info.downloadState != DownloadState.WAIT) {
            return;
        }
        info.downloadState = DownloadState.STARTED;
        controller.getDao().updateCourseState(info, false);
        File dir = new File(info.path);
        File zip = new File(dir, info.courseId + ".zip");
        downloader = new NewFileDownloader(this);
        int ret = -1;
        // A result of -1 is retried, up to three tries in all; 0 and 1 end the loop at once.
        for (int i = 0; i < 3 && ret == -1; i++) {
            ret = downloader.download(new File(zip.getPath() + ".tmp"), zip, info.url);
        }
        // Detached so that no late progress callback writes into info after the outcome is
        // decided.
        downloader.removeListener();
        if (ret == 1) {
            // Paused or deleted: the state was set by whoever cancelled.
            return;
        }
        if (ret == 0) {
            try {
                ZipUtil.unzip(zip.getPath(), dir.getPath());
                zip.delete();
                // Set to the full size so progress reads complete even if the last progress
                // callback fell short of it.
                info.downloaded = info.size;
                info.downloadState = DownloadState.FINISHED;
                controller.getDao().updateCourseState(info, true);
                events().fireCourseZipDownloadSuccess(info.courseId);
                controller.notifyFinish();
                return;
            } catch (Exception e) {
                FLog.e("ZipDownloadTask", e, zip.getPath());
            }
        }
        // Reached on any result other than 0 or 1, and also when unpacking throws, in which case
        // the fail event carries 0.
        info.downloadState = DownloadState.STOPPED;
        controller.getDao().updateCourseState(info, false);
        events().fireCourseZipDownloadFail(info.courseId, ret);
        controller.notifyFail();
    }

    @Override
    public void onProgress(String key, String type, long progress) {
        info.downloaded = progress;
        events().fireCourseZipDownloadProgress(info.courseId, progress);
    }

    @Override
    public void onFinish(String key, String type) {
    }

    @Override
    public void onError(String key, String type, int errorCode) {
    }
}
