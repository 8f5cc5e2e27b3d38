/*
 * Manages the OrmLite SQLite database behind offline downloads, creating the five entity tables on
 * first install and migrating older schemas on upgrade. onUpgrade runs, in ascending order, each
 * step whose threshold the upgrade crosses; going from 2203 to 2208 adds planId, then drops and
 * recreates every table, then adds solutionId columns. DAOs are created lazily and cached in
 * fields, and the migration steps use them to run raw ALTER TABLE statements. SQLExceptions are
 * logged, not rethrown, so a failing step leaves the schema at that point and skips every later
 * step.
 */
package com.jalvidor.base.service.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalvidor.lib.log.FLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.offline.db.CourseDownloadInfo;
import app.offline.db.DownloadInfo;
import app.offline.db.ExerciseRecord;
import app.offline.db.OfflineCourseChapter;
import app.offline.db.OfflineCourseClassList;

import java.sql.SQLException;

public class DownloadDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "download_data.db";
    /**
     * Raising this makes onUpgrade run with the stored old version; each new migration needs a
     * matching threshold check there.
     */
    private static final int DATABASE_VERSION = 2208;

    /**
     * Cached per helper instance by the getters below; null until first requested.
     */
    private Dao<CourseDownloadInfo, Long> taskDao;
    private Dao<OfflineCourseClassList, Long> fileDao;
    private Dao<OfflineCourseChapter, Long> chunkDao;
    private Dao<ExerciseRecord, Long> recordDao;


    public DownloadDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // All five creates share one try, so one failure leaves the remaining tables uncreated
            // and is only logged.
            TableUtils.createTable(connectionSource, DownloadInfo.class);

            // DownloadInfo is created here, and it is also recreated in rebuildTables.
            TableUtils.createTable(connectionSource, CourseDownloadInfo.class);
            TableUtils.createTable(connectionSource, OfflineCourseClassList.class);
            TableUtils.createTable(connectionSource, OfflineCourseChapter.class);
            TableUtils.createTable(connectionSource, ExerciseRecord.class);
        } catch (SQLException e) {
            FLog.e(DownloadDatabaseHelper.class.getName(), e, "Unable to create databases");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Each check fires when the upgrade crosses its version; for example, 2204 to 2208
            // skips addPlanIdColumn and runs rebuildTables, then addSolutionIdColumns.
            if (newVersion >= 2204 && oldVersion < 2204) {
                addPlanIdColumn();
            }
            if (newVersion >= 2205 && oldVersion < 2205) {
                // Drops and recreates every table, so any upgrade starting below 2205 loses all
                // stored download data.
                rebuildTables();
            }
            if (newVersion >=2208 && oldVersion < 2208) {
                // When both steps apply, this runs after rebuildTables, so the columns are added
                // to the freshly created tables.
                addSolutionIdColumns();
            }
        } catch (SQLException e) {
            FLog.e(DownloadDatabaseHelper.class.getName(), e, "Unable to upgrade databases");
        }
    }

    private void addPlanIdColumn() throws SQLException {
        String key = "planId";
        String table = CourseDownloadInfo.getTableName();
        // Existing rows read 0 for the new column; SQLite rejects ALTER TABLE ADD COLUMN when the
        // column already exists.
        String sql = "alter table "+ table +" add column "+ key +" VARCHAR default 0";
        Dao<CourseDownloadInfo, Long> dao = getTaskDao();
        dao.executeRaw(sql);
    }

    private void rebuildTables() throws SQLException {
        // The true argument tells OrmLite to ignore errors, so dropping a table that does not
        // exist does not throw.
        TableUtils.dropTable(connectionSource, DownloadInfo.class, true);
        TableUtils.dropTable(connectionSource, CourseDownloadInfo.class, true);
        TableUtils.dropTable(connectionSource, OfflineCourseClassList.class, true);
        TableUtils.dropTable(connectionSource, OfflineCourseChapter.class, true);
        TableUtils.dropTable(connectionSource, ExerciseRecord.class, true);

        // Rebuilt from the current entity definitions, so each table gets whatever columns its
        // class now declares.
        TableUtils.createTable(connectionSource, DownloadInfo.class);
        TableUtils.createTable(connectionSource, CourseDownloadInfo.class);
        TableUtils.createTable(connectionSource, OfflineCourseClassList.class);
        TableUtils.createTable(connectionSource, OfflineCourseChapter.class);
        TableUtils.createTable(connectionSource, ExerciseRecord.class);
    }

    private void addSolutionIdColumns() throws SQLException {
        // solutionId 字段
        String key = "solutionId";
        // CourseDownloadInfo 表
        String sql = "alter table "+ CourseDownloadInfo.getTableName() +" add column "+ key +" VARCHAR default 0";
        Dao<CourseDownloadInfo, Long> taskDao = getTaskDao();
        taskDao.executeRaw(sql);
        // OfflineCourseClassList 表
        sql = "alter table "+ OfflineCourseClassList.getTableName() +" add column "+ key +" VARCHAR default 0";
        Dao<OfflineCourseClassList, Long> fileDao = getFileDao();
        fileDao.executeRaw(sql);
        // OfflineCourseChapter 表
        sql = "alter table "+ OfflineCourseChapter.getTableName() +" add column "+ key +" VARCHAR default 0";
        Dao<OfflineCourseChapter, Long> chunkDao = getChunkDao();
        chunkDao.executeRaw(sql);
        // ExerciseRecord 表
        sql = "alter table "+ ExerciseRecord.getTableName() +" add column "+ key +" VARCHAR default 0";
        Dao<ExerciseRecord, Long> recordDao = getRecordDao();
        recordDao.executeRaw(sql);
    }

    /**
     * Each DAO getter asks OrmLite's getDao on first use and keeps the result in its field, so
     * later calls reuse the same DAO.
     */
    public Dao<CourseDownloadInfo, Long> getTaskDao() throws SQLException {
        if (taskDao == null) {
            taskDao = getDao(CourseDownloadInfo.class);
        }
        return taskDao;
    }

    public Dao<ExerciseRecord, Long> getRecordDao() throws SQLException {
        if (recordDao == null) {
            recordDao = getDao(ExerciseRecord.class);
        }
        return recordDao;
    }

    public Dao<OfflineCourseChapter, Long> getChunkDao() throws SQLException {
        if (chunkDao == null) {
            chunkDao = getDao(OfflineCourseChapter.class);
        }
        return chunkDao;
    }

    public Dao<OfflineCourseClassList, Long> getFileDao() throws SQLException {
        if (fileDao == null) {
            fileDao = getDao(OfflineCourseClassList.class);
        }
        return fileDao;
    }

}
