/*
 * Pairs one course's stored download record with the ZipDownloadTask that fetches it, and saves
 * every state change through DownloadController's DAO. start queues the zip task on ThreadPool.
 * pause cancels the task and records PAUSED or TOSTART. delete cancels the task, unregisters it
 * and clears every record and file of the course.
 */
package app.download;

import app.offline.db.CourseDownloadInfo;
import app.remote.DownloadManager;

import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.thread.ThreadPool;

import java.io.File;

/**
 * The download of one offline course (a stored CourseDownloadInfo) and its package task.
 */
public class DownloadTask {
    private final CourseDownloadInfo info;
    private final ZipDownloadTask zipTask;

    public DownloadTask(CourseDownloadInfo info) {
        this.info = info;
        this.zipTask = new ZipDownloadTask(info);
    }

    public CourseDownloadInfo getInfo() {
        return info;
    }

    public ZipDownloadTask getZipTask() {
        return zipTask;
    }

    /** Queues the download; a finished course is left as it is. */
    public void start() {
        // WAIT and STARTED are also skipped, so a queued or running download is never posted
        // twice.
        if (info.downloadState == DownloadState.FINISHED || info.downloadState == DownloadState.WAIT
                || info.downloadState == DownloadState.STARTED) {
            return;
        }
        // The state is saved as WAIT before the task is posted, so the record shows the course as
        // queued even before a thread picks it up.
        info.downloadState = DownloadState.WAIT;
        DownloadController.getInstance().getDao().updateCourseState(info, false);
        ThreadPool.post(zipTask);
    }

    /** Stops the download; toStart keeps it marked to start again (TOSTART) instead of PAUSED. */
    public void pause(boolean toStart) {
        // The task is cancelled before the new state is saved.
        zipTask.cancel();
        info.downloadState = toStart ? DownloadState.TOSTART : DownloadState.PAUSED;
        DownloadController.getInstance().getDao().updateCourseState(info, false);
    }

    /** Stops the download and removes the course: its records, its files and its task. */
    public void delete() {
        // The task is cancelled first, so it stops before its files and records are removed.
        zipTask.cancel();
        DownloadController controller = DownloadController.getInstance();
        // The task is removed from the controller before its records are deleted.
        controller.removeTask(this);
        DownloadDao dao = controller.getDao();
        dao.deleteCourseVersion(info);
        dao.deleteNodes(info);
        dao.deleteOffline(info);
        dao.deletePlan(info);
        // Removes the course folder and everything in it.
        deleteFiles(new File(info.path));
        ((DownloadManager) BaseApplication.getInstance().getAppRuntime().getManager(6))
                .fireCourseZipDownloadDelete(info.planId, info.solutionId, info.courseId);
    }

    /**
     * Depth first: children are removed before their folder, since a folder that still holds files
     * cannot be deleted; a plain file simply has no children.
     */
    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }
}
