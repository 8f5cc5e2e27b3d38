/*
 * Keeps an in-memory registry of course download tasks for the current user, rebuilt from the
 * database by loadUser and changed by addTask, removeTask and stopAll. It also posts system
 * notifications about downloads, reports free space under the download root and builds per-user,
 * per-course, per-version folder paths. Tasks live in courseTasks under a
 * planId&solutionId&courseId key, while planProgress maps only the courseId to each task's zip
 * task. In addTask the record is written through the shared DownloadDao before the maps change,
 * and addTask, getAllTasks and pauseAll hold the lock field while touching the maps.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.ms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import config.ApiConfig;
import app.offline.db.CourseDownloadInfo;
import app.offline.db.OfflineCourseChapter;

public class DownloadController {
    /**
     * Created lazily by getInstance; the single static instance owns both maps below.
     */
    private static DownloadController instance;
    private DownloadDao dao;
    /**
     * At most one task per key; a newer FINISHED version replaces the entry under the same key.
     */
    private HashMap<String,DownloadTask> courseTasks; //key为planId+"&"+solutionId+"&"+courseId
    /**
     * Keyed by courseId alone, unlike courseTasks, so tasks for the same course under different
     * plans or solutions share one slot and the last one put wins.
     */
    private HashMap<String,ZipDownloadTask> planProgress; //zipdownloadtask集合
    /**
     * Held by addTask, getAllTasks and pauseAll while they read or change courseTasks and
     * planProgress.
     */
    final Object lock=new Object();
    private Context context;
    /**
     * Dismisses the notification with this id 3000 ms later on a new Timer thread, so the start,
     * pause and finish messages show only briefly.
     */
    private void cancelNotification(final int id){
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
            }
        },3000);
    }
    /**
     * Uses the application context for both the DAO and notifications, so the controller keeps no
     * activity alive.
     */
    private DownloadController(){
        dao=new DownloadDao(BaseApplication.getInstance());
        courseTasks=new HashMap<>();
        planProgress=new HashMap<>();
        this.context=BaseApplication.getInstance();
    }

    public static DownloadController getInstance(){
        if (instance==null){
            instance=new DownloadController();
        }
        return instance;
    }
    /**
     * Posts or replaces notification id with the given title. On API 26 and above it first creates
     * the "download" channel, named after the app label, because a channel must exist before
     * notify on those versions. Tapping opens MyDownloadActivity in a new task, clearing
     * activities above it.
     */
    private void showNotification(String text,int id){
        String channelId = "download";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            channelManager.createNotificationChannel(new NotificationChannel(channelId, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        Intent i = new Intent(context,MyDownloadActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(context,0,i, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(intent);
        builder.setSmallIcon(R.drawable.ic_launcher_notify);

        Resources r = context.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.ic_launcher_notify);
        builder.setLargeIcon(bmp);
        builder.setAutoCancel(true);
        builder.setContentTitle(text);


        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Assigning replaces every other flag with auto-cancel, so the notification is removed
        // when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(id, notification);
    }

    /**
     * Example: plan "p1", solution "s2", course "c3" give "p1&s2&c3"; getTasksByCourse relies on
     * this order, reading courseId as the third &-separated part.
     */
    private String buildKey(String planId,String solutionId,String courseId){
        return planId+"&"+solutionId+"&"+courseId;
    }
    /**
     * Newest first. Equal times compare as equal.
     */
    private List<DownloadTask> sortByTime(List<DownloadTask> tasks){
        // Sorts the passed list in place and returns that same list.
        Collections.sort(tasks,new Comparator<DownloadTask>() {
            @Override
            public int compare(DownloadTask o1, DownloadTask o2) {
                if (o1.getInfo().time>o2.getInfo().time){
                    return -1;
                }else if (o1.getInfo().time<o2.getInfo().time){
                    return 1;
                }else {
                    return 0;
                }
            }
        });
        return tasks;
    }
    /**
     * For a new key it writes the record, which replaces any row with the same course, user, plan
     * and solution, and stores a new task without starting it. For an existing key it acts only
     * when the stored task is FINISHED and the incoming version is higher: the new record replaces
     * the row and the task, and the new task starts at once. Any other existing task is left as
     * is, so re-adding a paused or same-version course does nothing.
     */
    public void addTask(CourseDownloadInfo courseDownloadInfo){
        synchronized (lock){
            DownloadTask task=null;
            if (courseTasks.get(buildKey(courseDownloadInfo.planId,courseDownloadInfo.solutionId,courseDownloadInfo.courseId))==null){
                dao.replaceCourse(courseDownloadInfo);
                task=new DownloadTask(courseDownloadInfo);
                courseTasks.put(buildKey(courseDownloadInfo.planId,courseDownloadInfo.solutionId,courseDownloadInfo.courseId),task);
                planProgress.put(courseDownloadInfo.courseId,task.getZipTask());
            }else {
                task=courseTasks.get(buildKey(courseDownloadInfo.planId,courseDownloadInfo.solutionId,courseDownloadInfo.courseId));
                CourseDownloadInfo info=task.getInfo();
                if (info.downloadState==DownloadState.FINISHED&&info.version< courseDownloadInfo.version){//已下载完成且当前版本高于已下载版本
                    // Carrying over the old time keeps the course in its place in the newest-first
                    // lists.
                    courseDownloadInfo.time=info.time;
                    dao.replaceCourse(courseDownloadInfo);
                    task=new DownloadTask(courseDownloadInfo);
                    courseTasks.put(buildKey(courseDownloadInfo.planId,courseDownloadInfo.solutionId,courseDownloadInfo.courseId),task);
                    planProgress.put(courseDownloadInfo.courseId,task.getZipTask());
                    task.start();
                }
            }
        }

    }

    /**
     * Example: root "/sd/dl/", user "u", course "c", version 3 give "/sd/dl/u/c/3", with the
     * folders created. The root is joined without a separator, so it must end in one; a null or
     * blank root returns "" and creates nothing.
     */
    public String getDownloadDir(String userId, String courseId, int version){
       String root=ApiConfig.CacheDirs.downloadRoot;
       if (root==null|| "".equals(root.trim()))
           return "";
       String dir=root+userId+ File.separator+courseId+File.separator+version;
       new File(dir).mkdirs();
       return dir;
    }
    public DownloadTask getTask(String planId,String solutionId,String courseId){
        return courseTasks.get(buildKey(planId,solutionId,courseId));
    }
    public DownloadDao getDao() {
        return dao;
    }
    /**
     * Returns every non-null task whose courseId matches, newest first; a null courseId throws.
     */
    public List<DownloadTask> getTasksByCourse(String courseId){//与key中分隔后的第三段精确匹配
        List<DownloadTask> tasks=new ArrayList<>();
        if (courseTasks!=null){
            for(Map.Entry<String,DownloadTask> entry:courseTasks.entrySet()){
                String parts[]=entry.getKey().split("&");
                if (courseId.equals(parts[2])){
                    DownloadTask task=entry.getValue();
                    if (task!=null)
                        tasks.add(task);
                }
            }
        }
        return sortByTime(tasks);
    }

    /**
     * Copies all non-null tasks under the lock into a new list, so callers may change the result
     * without touching the map.
     */
    public List<DownloadTask> getAllTasks(){
        synchronized (lock){
            List<DownloadTask> tasks=new ArrayList<>();
            if (courseTasks!=null){
                for(Map.Entry<String,DownloadTask> entry:courseTasks.entrySet()){
                    DownloadTask task=entry.getValue();
                    if (task!=null){
                        tasks.add(task);
                    }
                }
            }
            return sortByTime(tasks);
        }
    }
    /**
     * Free bytes on the file system holding the download root, as available blocks times block
     * size; returns 0 and logs if StatFs fails, for example when the root path does not exist.
     */
    public long getAvailableSpace(){
        long space=0;
        try {
            StatFs statFs=new StatFs(ApiConfig.CacheDirs.downloadRoot);
            long blocks=statFs.getAvailableBlocks();
            long blockSize=statFs.getBlockSize();
            space=blocks*blockSize;
        } catch (Exception e) {
            FLog.e("DownloadController.class",e,context.getString(R.string.get_space_fail));
        }
        return space;
    }
    /**
     * Clears both maps, then builds one unstarted task per saved row of this user. The DAO returns
     * null on a query error, which is treated as no rows, leaving the maps empty.
     */
    public void loadUser(String userId){
        courseTasks.clear();
        planProgress.clear();
        List<CourseDownloadInfo> infos=dao.queryUserCourses(userId);
        if (infos==null)
            infos=new ArrayList<>();
        for(CourseDownloadInfo info:infos){
            DownloadTask task=new DownloadTask(info);
            courseTasks.put(buildKey(info.planId,info.solutionId,info.courseId),task);
            planProgress.put(info.courseId,task.getZipTask());
        }
    }
    /**
     * Same free-space sum as getAvailableSpace; true only when free space strictly exceeds
     * needSpace, and false on any StatFs error.
     */
    public boolean hasSpace(long needSpace){
        boolean result=false;
        try {
            StatFs statFs=new StatFs(ApiConfig.CacheDirs.downloadRoot);
            long blocks=statFs.getAvailableBlocks();
            long blockSize=statFs.getBlockSize();
            long space=blocks*blockSize;
            result=space>needSpace;
        } catch (Exception e) {
            FLog.e("DownloadController.class",e,context.getString(R.string.get_space_fail));
        }
        return result;
    }
    /**
     * Pauses active tasks first, then empties both maps and stops the thread pool; tasks come back
     * only through loadUser or addTask.
     */
    public void stopAll(){
        pauseAll(false);
        courseTasks.clear();
        planProgress.clear();
        ThreadPool.stopAll();
    }
    /**
     * Calls pause(isStart) only on tasks in STARTED or WAIT; FINISHED and all other states are
     * skipped.
     */
    public void pauseAll(boolean isStart){
        synchronized (lock){
            if (courseTasks!=null){
                for(Map.Entry<String,DownloadTask> entry:courseTasks.entrySet()){
                    DownloadTask task=entry.getValue();
                    if (task!=null&&task.getInfo()!=null){
                        if (task.getInfo().downloadState== DownloadState.STARTED ||task.getInfo().downloadState== DownloadState.WAIT){
                            task.pause(isStart);
                        }
                    }
                }
            }
        }

    }
    /**
     * Drops the task from memory only; its database rows stay. The planProgress slot for this
     * courseId is removed even when another plan's task for the same course last set it.
     */
    public void removeTask(DownloadTask task){
        String courseId=task.getInfo().courseId;
        String planId=task.getInfo().planId;
        String solutionId=task.getInfo().solutionId;
        if (courseTasks.get(buildKey(planId,solutionId,courseId))!=null)
            courseTasks.remove(buildKey(planId,solutionId,courseId));
        if (planProgress.get(courseId)!=null)
            planProgress.remove(courseId);
    }

    /**
     * The DAO replaces any chapter row with the same ids and version; a null or empty courseId
     * saves nothing.
     */
    public void saveOfflineInfo(String userId, String planId, String solutionId, String courseId, String offlineJson, int version ){
        if (!TextUtils.isEmpty(courseId)){
            OfflineCourseChapter offlineCourseChapter=new OfflineCourseChapter(userId,planId,solutionId,courseId,offlineJson,version);
            getDao().saveOffline(offlineCourseChapter);
        }


    }
    /**
     * Unlike the other notify methods it is not dismissed after 3 s, so the failure stays until
     * tapped or cleared.
     */
    public void notifyFail(){
        String text = context.getString(R.string.course_download_fail);
        int id = -3;
        showNotification(text,id);
    }
    /**
     * Each message kind has a fixed id (1001 start, 1002 pause, 1003 finish), so a repeat call
     * replaces the earlier notification of the same kind.
     */
    public void notifyPause(){
        String text = context.getString(R.string.course_download_pause);

        int id = 1002;
        showNotification(text,id);
        cancelNotification(id);
    }
    public void notifyStart(){
        String text = context.getString(R.string.course_download_start);
        int id = 1001;
        showNotification(text,id);
        cancelNotification(id);
    }
    public void notifyFinish(){
        String text = context.getString(R.string.course_download_finish);
        int id = 1003;
        showNotification(text,id);
        cancelNotification(id);
    }
}
