/*
 * Concrete Room database behind AppRoomDatabase. It builds the SQLite open helper, whose delegate
 * creates, drops and validates the study_status and study_plan_status tables. It sets up change
 * tracking for those two tables and lazily creates one DAO of each kind bound to this database.
 * Room calls createOpenHelper and createInvalidationTracker while initialising. On each open, the
 * delegate stores the database handle and starts the tracker before any registered callbacks run.
 * Schema version 1 and the identity hash kept in room_master_table let Room tell whether the
 * stored schema matches this code.
 */
package com.jalvidor.base.common.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppRoomDatabase_Impl extends AppRoomDatabase {
    /**
     * Created on first request by getStatusDao. It is volatile so that the unlocked null check
     * sees a fully built instance.
     */
    private volatile CommonCourseDao statusDao;

    private volatile PlanStatusDao planStatusDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's argument 1 is the schema version. RoomOpenHelper checks the hash strings
        // passed at the end against the one stored in room_master_table to decide whether the
        // schema on disk is the expected one.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The composite primary key (user_id, plan_id, item_id) allows one row per user,
                // plan and item; every column is a NOT NULL integer.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `study_status` (`user_id` INTEGER NOT NULL, `plan_id` INTEGER NOT NULL, `item_id` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `plan_id`, `item_id`))");
                // One row per user and plan, keyed by (user_id, plan_id).
                _db.execSQL("CREATE TABLE IF NOT EXISTS `study_plan_status` (`user_id` INTEGER NOT NULL, `plan_id` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `plan_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the schema identity hash that later opens read back; INSERT OR
                // REPLACE keeps it to a single row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '41709b4e0b505134e30216f28a13e17e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on destructive migration. After both drops, each registered callback
                // receives onDestructiveMigration with the same database.
                _db.execSQL("DROP TABLE IF EXISTS `study_status`");
                _db.execSQL("DROP TABLE IF EXISTS `study_plan_status`");
                if (AppRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppRoomDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppRoomDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored before the invalidation tracker starts and before the
                // registered onOpen callbacks run, so those callbacks see an open database.
                AppRoomDatabase_Impl.this.mDatabase = _db;
                AppRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room's helper that removes full-text-search sync triggers before any migration
                // steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape of study_status. Each Column gives name, type, NOT NULL and its
                // position in the primary key, with 0 meaning not in the key. Here user_id,
                // plan_id and item_id are key positions 1 to 3 and is_new is 0.
                final HashMap<String, TableInfo.Column> _columnsStudyStatus = new HashMap<String, TableInfo.Column>(4);
                _columnsStudyStatus.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
                _columnsStudyStatus.put("plan_id", new TableInfo.Column("plan_id", "INTEGER", true, 2, null, 1));
                _columnsStudyStatus.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 3, null, 1));
                _columnsStudyStatus.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStudyStatus = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStudyStatus = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStudyStatus = new TableInfo("study_status", _columnsStudyStatus, _foreignKeysStudyStatus, _indicesStudyStatus);
                final TableInfo _existingStudyStatus = TableInfo.read(_db, "study_status");
                // TableInfo.read describes the table as found on disk. Any difference in columns,
                // foreign keys or indices returns an invalid result whose message shows both
                // descriptions, and Room then refuses to open the database.
                if (!_infoStudyStatus.equals(_existingStudyStatus)) {
                    return new RoomOpenHelper.ValidationResult(false, "study_status(com.jalvidor.base.common.db.room.model.StudyStatusEntity).\n"
                            + " Expected:\n" + _infoStudyStatus + "\n"
                            + " Found:\n" + _existingStudyStatus);
                }
                final HashMap<String, TableInfo.Column> _columnsStudyPlanStatus = new HashMap<String, TableInfo.Column>(3);
                _columnsStudyPlanStatus.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
                _columnsStudyPlanStatus.put("plan_id", new TableInfo.Column("plan_id", "INTEGER", true, 2, null, 1));
                _columnsStudyPlanStatus.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStudyPlanStatus = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStudyPlanStatus = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStudyPlanStatus = new TableInfo("study_plan_status", _columnsStudyPlanStatus, _foreignKeysStudyPlanStatus, _indicesStudyPlanStatus);
                final TableInfo _existingStudyPlanStatus = TableInfo.read(_db, "study_plan_status");
                if (!_infoStudyPlanStatus.equals(_existingStudyPlanStatus)) {
                    return new RoomOpenHelper.ValidationResult(false, "study_plan_status(com.jalvidor.base.common.db.room.model.StudyPlanStatusEntity).\n"
                            + " Expected:\n" + _infoStudyPlanStatus + "\n"
                            + " Found:\n" + _existingStudyPlanStatus);
                }
                // Reached only when both tables match their expected shape.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "41709b4e0b505134e30216f28a13e17e", "a1b09b8dd1a15f58f17ed1828962a2df");
        // The open helper comes from whatever factory the configuration holds, given the database
        // name and the callback above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only changes to these two tables are observed; the empty maps mean no shadow tables and
        // no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "study_status", "study_plan_status");
    }

    @Override
    public void clearAllTables() {
        // Must run off the main thread. Both DELETEs share one transaction, so a failure part way
        // leaves neither table cleared.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `study_status`");
            _db.execSQL("DELETE FROM `study_plan_status`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction even when a DELETE throws;
            // setTransactionSuccessful will not have run then, so the deletes roll back.
            super.endTransaction();
        }
    }

    @Override
    public CommonCourseDao getStatusDao() {
        // Fast path without locking once the DAO exists. The second null check inside the lock
        // stops two threads from each creating one.
        if (statusDao != null) {
            return statusDao;
        } else {
            synchronized(this) {
                if(statusDao == null) {
                    statusDao = new StatusDaoImpl(this);
                }
                return statusDao;
            }
        }
    }

    @Override
    public PlanStatusDao getPlanStatusDao() {
        // Same lazy, locked creation as getStatusDao, for the plan status DAO.
        if (planStatusDao != null) {
            return planStatusDao;
        } else {
            synchronized(this) {
                if(planStatusDao == null) {
                    planStatusDao = new PlanStatusDaoImpl(this);
                }
                return planStatusDao;
            }
        }
    }
}
