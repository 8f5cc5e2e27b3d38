/*
 * Opens the SQLite file "eln.db" through OrmLite and keeps it at the current schema version.
 * onCreate creates each entity table that is missing. onUpgrade first drops tables according to
 * the old version, then reruns onCreate so that every table exists afterwards. getInstance hands
 * out one shared helper built from the first context passed in. SQL errors in either callback are
 * logged and not rethrown, so opening goes on with whatever tables were made.
 */
package com.jalvidor.base.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalvidor.base.ui.course.entity.CourseAlarmEn;
import com.jalvidor.base.ui.course.entity.LearningChapterEntity;
import com.jalvidor.base.ui.entity.UiRecordEntity;
import com.jalvidor.base.ui.moment.entity.MomentLatestContact;
import com.jalvidor.lib.log.FLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import app.db.LegacyRecordEntity;

/**
 * 显示类的数据库
 */
public class BaseDataHelper extends OrmLiteSqliteOpenHelper {
    // may need to change version when database table's schema change
    private static final int curDatabaseVersion = 2000002;
    /**
     * Shared helper returned by getInstance; it stays null until the first call.
     */
    private static BaseDataHelper instance;

    public BaseDataHelper(Context context) {
        super(context, "eln.db", null, curDatabaseVersion);
    }

    /**
     * Later calls return the first helper and ignore the context argument.
     */
    public static BaseDataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BaseDataHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created in this order. One try block covers them all, so if one creation
        // fails, the ones after it are skipped.
        try {
            TableUtils.createTableIfNotExists(connectionSource, LearningChapterEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, CourseAlarmEn.class);
            TableUtils.createTableIfNotExists(connectionSource, MomentLatestContact.class);
            TableUtils.createTableIfNotExists(connectionSource, LegacyRecordEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, UiRecordEntity.class);
        } catch (SQLException e) {
            FLog.e("onCreate", e, "Unable to create databases");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Databases older than 2000001 lose the LegacyRecordEntity table and its rows, and the
            // onCreate call below recreates it empty. The true flag makes the drop ignore errors.
            if (oldVersion < 2000001) {
                TableUtils.dropTable(this.connectionSource, LegacyRecordEntity.class, true);
            }
            if (oldVersion == 2000001) {
                onUpgradeFrom2000001();
            }
            // Runs for every old version, so tables new to this version and any dropped above get
            // created. createTableIfNotExists leaves existing tables and their data alone.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            FLog.e("onUpgrade", e, "Unable to onUpgrade databases");
        }
    }

    /**
     * upgrade from version 2000001
     */
    private void onUpgradeFrom2000001() {
    }
}
