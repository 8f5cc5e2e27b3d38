/*
 * Wraps four ORMLite DAOs from DownloadDatabaseHelper for course download rows, offline class
 * lists, offline chapter JSON and exercise records. Most methods match rows on course, plan,
 * solution and user ids, plus version either exactly (eq) or as older (lt) when pruning earlier
 * versions. Each save deletes the matching rows before writing, so one row is kept per key. Errors
 * are printed and swallowed: deletes and saves then change nothing, and queries return null, an
 * empty string or 0. A static lock serialises offline-chapter writes, two course-row reads and
 * state updates.
 */
package app.download;

import android.content.Context;

import com.jalvidor.base.service.download.DownloadDatabaseHelper;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import app.offline.db.CourseDownloadInfo;
import app.offline.db.ExerciseRecord;
import app.offline.db.OfflineCourseChapter;
import app.offline.db.OfflineCourseClassList;

public class DownloadDao {
    private DownloadDatabaseHelper dbHelper;
    private Dao<CourseDownloadInfo,Long> courseDao;
    private Dao<OfflineCourseClassList,Long> planDao;
    private Dao<OfflineCourseChapter,Long> offlineDao;
    private Dao<ExerciseRecord,Long> nodeDao;
    /**
     * Static, so it serialises deleteOffline, deleteOfflineBeforeVersion, saveOffline,
     * queryFinishedCourse, queryUserCourses and updateCourseState across every DownloadDao
     * instance; the other methods run without it.
     */
    private static final Object lock=new Object();
    /**
     * If a DAO cannot be obtained, a toast reports it and the object is still built, with the DAOs
     * after the failing one left null.
     */
    public DownloadDao(Context context){
        dbHelper=new DownloadDatabaseHelper(context);
        if (!initDaos()){
            ToastUtil.showToast(BaseApplication.getInstance(),context.getString(R.string.download_error));
        }
    }
    /**
     * Stops at the first failing helper call and returns false; planDao, offlineDao and nodeDao
     * come from getFileDao, getChunkDao and getRecordDao.
     */
    private boolean initDaos(){
        try {
            courseDao=dbHelper.getTaskDao();
            planDao=dbHelper.getFileDao();
            offlineDao=dbHelper.getChunkDao();
            nodeDao=dbHelper.getRecordDao();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Deletes every row for this course, user, plan and solution whatever its version, then
     * inserts info, so an upgraded course ends with a single row.
     */
    public void replaceCourse(CourseDownloadInfo info){
        try {
            DeleteBuilder<CourseDownloadInfo,Long> builder=courseDao.deleteBuilder();
            builder.where().eq("courseId",info.courseId).and().eq("userId",info.userId).and().eq("planId",info.planId).and().eq("solutionId",info.solutionId);
            builder.delete();
            courseDao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes only the row with this exact version, unlike replaceCourse, which ignores version.
     */
    public void deleteCourseVersion(CourseDownloadInfo info){
        try {
            DeleteBuilder<CourseDownloadInfo,Long> builder=courseDao.deleteBuilder();
            builder.where().eq("courseId",info.courseId).and().eq("planId",info.planId).and().eq("userId",info.userId).and().eq("version",info.version).and().eq("solutionId",info.solutionId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Exercise records use the columns course_id and plan_id while the other tables use courseId
     * and planId; keep column names matching each entity when editing these filters.
     */
    public void deleteNodes(CourseDownloadInfo info){
        try {
            DeleteBuilder<ExerciseRecord,Long> builder=nodeDao.deleteBuilder();
            builder.where().eq("course_id",info.courseId).and().eq("userId",info.userId).and().eq("version",info.version).and().eq("plan_id",info.planId).and().eq("solutionId",info.solutionId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs under the static lock and also catches non-SQL exceptions, so any failure is printed
     * and the call returns normally.
     */
    public void deleteOffline(CourseDownloadInfo info){
        synchronized (lock){
            try {
                DeleteBuilder<OfflineCourseChapter,Long> builder=offlineDao.deleteBuilder();
                builder.where().eq("courseId",info.courseId).and().eq("planId",info.planId).and().eq("userId",info.userId).and().eq("solutionId",info.solutionId).and().eq("version",info.version);
                builder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    public void deletePlan(CourseDownloadInfo info){
        try {
            DeleteBuilder<OfflineCourseClassList,Long> builder=planDao.deleteBuilder();
            builder.where().eq("courseId",info.courseId).and().eq("planId",info.planId).and().eq("userId",info.userId).and().eq("solutionId",info.solutionId).and().eq("version",info.version);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses lt on version: called with version 5 it removes records below 5 and keeps 5 and any
     * newer.
     */
    public void deleteNodesBeforeVersion(CourseDownloadInfo info){
        try {
            DeleteBuilder<ExerciseRecord,Long> builder=nodeDao.deleteBuilder();
            builder.where().eq("course_id",info.courseId).and().lt("version",info.version).and().eq("userId",info.userId).and().eq("plan_id",info.planId).and().eq("solutionId",info.solutionId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same version pruning as deleteNodesBeforeVersion, applied to offline chapters under the
     * static lock.
     */
    public void deleteOfflineBeforeVersion(CourseDownloadInfo info){
        synchronized (lock){
            try {
                DeleteBuilder<OfflineCourseChapter,Long> builder=offlineDao.deleteBuilder();
                builder.where().eq("courseId",info.courseId).and().eq("planId",info.planId).and().eq("userId",info.userId).and().eq("solutionId",info.solutionId).and().lt("version",info.version);
                builder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    /**
     * Prunes offline class lists older than info.version for the same ids.
     */
    public void deletePlanBeforeVersion(CourseDownloadInfo info){
        try {
            DeleteBuilder<OfflineCourseClassList,Long> builder=planDao.deleteBuilder();
            builder.where().eq("courseId",info.courseId).and().eq("planId",info.planId).and().eq("userId",info.userId).and().eq("solutionId",info.solutionId).and().lt("version",info.version);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Prunes course rows older than info.version; with v3 and v5 rows for the same ids, calling
     * with the v5 info leaves only v5.
     */
    public void deleteCourseBeforeVersion(CourseDownloadInfo info){
        try {
            DeleteBuilder<CourseDownloadInfo,Long> builder=courseDao.deleteBuilder();
            builder.where().eq("courseId",info.courseId).and().eq("planId",info.planId).and().eq("userId",info.userId).and().eq("solutionId",info.solutionId).and().lt("version",info.version);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the first class list matching all ids and the exact version, or null when none
     * matches or the query fails.
     */
    public OfflineCourseClassList queryPlan(CourseDownloadInfo courseDownloadInfo){
        Where<OfflineCourseClassList, Long> where=planDao.queryBuilder().where();
        try {
            where.eq("userId",courseDownloadInfo.userId).and().eq("courseId",courseDownloadInfo.courseId).and().eq("version",courseDownloadInfo.version).and().eq("planId",courseDownloadInfo.planId).and().eq("solutionId",courseDownloadInfo.solutionId);
            OfflineCourseClassList plan=where.queryForFirst();
            return plan;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Finds one exercise record by node id plus the full course key and version; null if absent or
     * on error.
     */
    public ExerciseRecord queryNode(String planId,String solutionId,String courseId,String nodeId,String userId,int version){
        ExerciseRecord exerciseRecord=null;
        try{
            QueryBuilder<ExerciseRecord,Long> queryBuilder=nodeDao.queryBuilder();
            queryBuilder.where().eq("node_id",nodeId).and().eq("userId",userId).and().eq("version",version).and().eq("course_id",courseId).and().eq("plan_id",planId).and().eq("solutionId",solutionId);
            exerciseRecord=queryBuilder.queryForFirst();
        }catch (SQLException e){
            e.printStackTrace();
        }
        return exerciseRecord;
    }
    /**
     * Matches any version in FINISHED state for these ids and returns the first such row, or null
     * when none matches or the query fails.
     */
    public  CourseDownloadInfo queryFinishedCourse(String planId, String solutionId, String courseId, String userId) {
        CourseDownloadInfo courseDownloadInfo = null;
        Where<CourseDownloadInfo, Long> where=courseDao.queryBuilder().where();
        synchronized (lock){
            try {
                where.eq("courseId", courseId).and().eq("planId", planId).and().eq("solutionId", solutionId).and().eq("downloadState", DownloadState.FINISHED).and().eq("userId", userId);
                courseDownloadInfo = where.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return courseDownloadInfo;
    }
    /**
     * Returns the stored chapter JSON for the exact version, or "" when no row exists or on any
     * error.
     */
    public String queryOfflineJson(CourseDownloadInfo courseDownloadInfo){
        String offlineString="";
        try {
            QueryBuilder<OfflineCourseChapter,Long> builder=offlineDao.queryBuilder();
            builder.where().eq("courseId",courseDownloadInfo.courseId).and().eq("planId",courseDownloadInfo.planId).and().eq("userId",courseDownloadInfo.userId).and().eq("solutionId",courseDownloadInfo.solutionId).and().eq("version",courseDownloadInfo.version);
            OfflineCourseChapter courseChapter=builder.queryForFirst();
            if (courseChapter!=null){
                offlineString=courseChapter.getOfflineJson();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offlineString;
    }


    /**
     * The single result row's first column holds the count, parsed to int. Unlike the builder
     * queries it does not filter on plan or solution, so the same course under any plan is
     * counted.
     */
    public int countCourseVersion(String courseId,String userId,int version){
        int count=0;
        try {
            GenericRawResults<String[]> raw=courseDao.queryRaw("select count(*) from course_download_info where courseId=? and userId=? and version=?",courseId,userId,String.valueOf(version));
            if (raw!=null){
                for(String[] strings:raw){
                    count=Integer.parseInt(strings[0]);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }
    /**
     * The FINISHED state is placed into the SQL text while the ids stay bound parameters; like
     * countCourseVersion it counts across all plans and solutions.
     */
    public int countFinishedVersion(String courseId, String userId, int version){
        String sql="select count(*) from course_download_info where downloadState='"+ DownloadState.FINISHED+"'and courseId=? and userId=? and version=?";
        int count=0;
        try {
            GenericRawResults<String[]> raw=courseDao.queryRaw(sql,courseId,userId,String.valueOf(version));
            if (raw!=null){
                for(String[] strings:raw){
                    count=Integer.parseInt(strings[0]);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }
    /**
     * Counts STARTED rows for this course, user and version across all plans; SQLite accepts == as
     * equality.
     */
    public int countStartedVersion(String courseId, String userId, int version){
        String sql="select count(*) from course_download_info where downloadState=='"+ DownloadState.STARTED+"'and courseId=? and userId=? and version=?";
        int count=0;
        try {
            GenericRawResults<String[]> raw=courseDao.queryRaw(sql,courseId,userId,String.valueOf(version));
            if (raw!=null){
                for(String[] strings:raw){
                    count=Integer.parseInt(strings[0]);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }
    /**
     * Returns all of the user's course rows in any state or version, or null on error, which
     * loadUser treats as empty.
     */
    public List<CourseDownloadInfo> queryUserCourses(String userId){
        synchronized (lock){
            try {
                return courseDao.queryBuilder().where().eq("userId",userId).query();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Deletes the row with the same ids and version, then writes plan, so saving twice replaces
     * rather than duplicates.
     */
    public void savePlan(OfflineCourseClassList plan){
        try {
            DeleteBuilder<OfflineCourseClassList,Long> builder=planDao.deleteBuilder();
            builder.where().eq("courseId",plan.courseId).and().eq("userId",plan.userId).and().eq("version",plan.version).and().eq("planId",plan.planId).and().eq("solutionId",plan.solutionId);
            builder.delete();
            planDao.createOrUpdate(plan);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the stored record for this node, course key and version with exerciseRecord.
     */
    public void saveNode( ExerciseRecord exerciseRecord) {
        try {
            DeleteBuilder<ExerciseRecord,Long> builder = nodeDao.deleteBuilder();
            // Like the other deletes, this key includes userId, so only this user's record for
            // the same node is removed.
            builder.where().eq("course_id", exerciseRecord.course_id).and().eq("plan_id", exerciseRecord.plan_id).and().eq("node_id", exerciseRecord.node_id).and().eq("solutionId", exerciseRecord.solutionId).and().eq("version", exerciseRecord.version).and().eq("userId", exerciseRecord.userId);
            builder.delete();
            nodeDao.createOrUpdate(exerciseRecord);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by DownloadController.saveOfflineInfo; under the static lock it deletes the matching
     * chapter row and writes the new JSON row.
     */
    public void saveOffline(OfflineCourseChapter offlineCourseChapter){
        synchronized (lock){
            try {
                DeleteBuilder<OfflineCourseChapter,Long> builder=offlineDao.deleteBuilder();
                builder.where().eq("courseId",offlineCourseChapter.getCourseId()).and().eq("planId",offlineCourseChapter.planId).and().eq("userId",offlineCourseChapter.userId).and().eq("solutionId",offlineCourseChapter.solutionId).and().eq("version",offlineCourseChapter.version);
                builder.delete();
                offlineDao.createOrUpdate(offlineCourseChapter);
            } catch (SQLException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    /**
     * Sets downloaded and downloadState on the row with matching ids and version; other columns
     * are left as they are. With isModifyTime the time column becomes the current time in ms,
     * which puts the course first in the controller's newest-first lists after loadUser rebuilds
     * its tasks.
     */
    public void updateCourseState(CourseDownloadInfo courseDownloadInfo,boolean isModifyTime){
        synchronized (lock){
            try {
                UpdateBuilder<CourseDownloadInfo,Long> builder=courseDao.updateBuilder();
                builder.where().eq("courseId",courseDownloadInfo.courseId).and().eq("planId",courseDownloadInfo.planId).and().eq("userId",courseDownloadInfo.userId).and().eq("version",courseDownloadInfo.version).and().eq("solutionId",courseDownloadInfo.solutionId);
                builder.updateColumnValue("downloaded",courseDownloadInfo.downloaded);
                builder.updateColumnValue("downloadState",courseDownloadInfo.downloadState);
                if (isModifyTime){
                    builder.updateColumnValue("time",new Date().getTime());
                }
                builder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }
}
