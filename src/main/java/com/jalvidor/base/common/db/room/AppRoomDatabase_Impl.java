package com.jalvidor.base.common.db.room;

import androidx.room.e_2;
import androidx.room.h_2;
import androidx.room.i_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import dao.CommonCourseDao;
import dao.PlanStatusDao;
import dao.PlanStatusDaoImpl;
import dao.StatusDaoImpl;

public final class AppRoomDatabase_Impl extends AppRoomDatabase {
    private volatile CommonCourseDao statusDao;

    private volatile PlanStatusDao planStatusDao;

    @Override
    protected g0.c_2 f(androidx.room.a_2 configuration) {
        // The 1 passed here is the schema version; it must go up with any table change, along with
        // the identity hash.
        final i_2 _openCallback = new i_2(configuration, new i_2.a_2(1) {
            @Override
            public void a(g0.b_2 _db) {
                // Composite primary keys (user, plan, item) and (user, plan) allow one row per
                // key; a duplicate insert conflicts instead of adding a row.
                _db.n("CREATE TABLE IF NOT EXISTS `study_status` (`user_id` INTEGER NOT NULL, `plan_id` INTEGER NOT NULL, `item_id` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `plan_id`, `item_id`))");
                _db.n("CREATE TABLE IF NOT EXISTS `study_plan_status` (`user_id` INTEGER NOT NULL, `plan_id` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `plan_id`))");
                _db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored here must match the one passed to the callback below; otherwise
                // opening the database fails the identity check.
                _db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '41709b4e0b505134e30216f28a13e17e')");
            }

            @Override
            public void b(g0.b_2 _db) {
                // Drops both tables with all their rows; the registered callbacks are told
                // afterwards.
                _db.n("DROP TABLE IF EXISTS `study_status`");
                _db.n("DROP TABLE IF EXISTS `study_plan_status`");
                if (AppRoomDatabase_Impl.this.h != null) {
                    int _size = AppRoomDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppRoomDatabase_Impl.this.h.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void c(g0.b_2 _db) {
                if (AppRoomDatabase_Impl.this.h != null) {
                    int _size = AppRoomDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppRoomDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(g0.b_2 _db) {
                // The open connection is stored before o(_db) and before the callbacks run, so
                // they can already use it.
                AppRoomDatabase_Impl.this.a = _db;
                AppRoomDatabase_Impl.this.o(_db);
                if (AppRoomDatabase_Impl.this.h != null) {
                    int _size = AppRoomDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppRoomDatabase_Impl.this.h.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void e(g0.b_2 _db) {
            }

            @Override
            public void f(g0.b_2 _db) {
                f0.c_2.a(_db);
            }

            @Override
            protected i_2.b_2 g(g0.b_2 _db) {
                final HashMap<String, f0.e_2.a_2> _columnsStudyStatus = new HashMap<String, f0.e_2.a_2>(4);
                // The fourth argument is the column's place in the primary key (1..3), with 0 for
                // a non-key column; it must match the CREATE statement.
                _columnsStudyStatus.put("user_id", new f0.e_2.a_2("user_id", "INTEGER", true, 1, null, 1));
                _columnsStudyStatus.put("plan_id", new f0.e_2.a_2("plan_id", "INTEGER", true, 2, null, 1));
                _columnsStudyStatus.put("item_id", new f0.e_2.a_2("item_id", "INTEGER", true, 3, null, 1));
                _columnsStudyStatus.put("is_new", new f0.e_2.a_2("is_new", "INTEGER", true, 0, null, 1));
                final HashSet<f0.e_2.b_2> _foreignKeysStudyStatus = new HashSet<f0.e_2.b_2>(0);
                final HashSet<f0.e_2.d_2> _indicesStudyStatus = new HashSet<f0.e_2.d_2>(0);
                final f0.e_2 _infoStudyStatus = new f0.e_2("study_status", _columnsStudyStatus, _foreignKeysStudyStatus, _indicesStudyStatus);
                // Reads the schema that is actually on disk and compares it to the expected one;
                // any mismatch returns false, with both schemas in the message.
                final f0.e_2 _existingStudyStatus = f0.e_2.a(_db, "study_status");
                if (!_infoStudyStatus.equals(_existingStudyStatus)) {
                    return new i_2.b_2(false, "study_status(com.jalvidor.base.common.db.room.model.StudyStatusEntity).\n"
                            + " Expected:\n" + _infoStudyStatus + "\n"
                            + " Found:\n" + _existingStudyStatus);
                }
                final HashMap<String, f0.e_2.a_2> _columnsStudyPlanStatus = new HashMap<String, f0.e_2.a_2>(3);
                _columnsStudyPlanStatus.put("user_id", new f0.e_2.a_2("user_id", "INTEGER", true, 1, null, 1));
                _columnsStudyPlanStatus.put("plan_id", new f0.e_2.a_2("plan_id", "INTEGER", true, 2, null, 1));
                _columnsStudyPlanStatus.put("is_new", new f0.e_2.a_2("is_new", "INTEGER", true, 0, null, 1));
                final HashSet<f0.e_2.b_2> _foreignKeysStudyPlanStatus = new HashSet<f0.e_2.b_2>(0);
                final HashSet<f0.e_2.d_2> _indicesStudyPlanStatus = new HashSet<f0.e_2.d_2>(0);
                final f0.e_2 _infoStudyPlanStatus = new f0.e_2("study_plan_status", _columnsStudyPlanStatus, _foreignKeysStudyPlanStatus, _indicesStudyPlanStatus);
                final f0.e_2 _existingStudyPlanStatus = f0.e_2.a(_db, "study_plan_status");
                if (!_infoStudyPlanStatus.equals(_existingStudyPlanStatus)) {
                    return new i_2.b_2(false, "study_plan_status(com.jalvidor.base.common.db.room.model.StudyPlanStatusEntity).\n"
                            + " Expected:\n" + _infoStudyPlanStatus + "\n"
                            + " Found:\n" + _existingStudyPlanStatus);
                }
                // Both tables matched, so the open goes ahead.
                return new i_2.b_2(true, null);
            }
        }, "41709b4e0b505134e30216f28a13e17e", "a1b09b8dd1a15f58f17ed1828962a2df");
        final g0.c_2.b_2 _sqliteConfig = g0.c_2.b_2.a(configuration.b)
                .c(configuration.c)
                .b(_openCallback)
                .a();
        final g0.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected e_2 e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Lists the tables that observers and invalidation watch; a new table must be added here
        // or its changes go unnoticed.
        return new e_2(this, _shadowTablesMap, _viewTables, "study_status", "study_plan_status");
    }

    @Override
    public CommonCourseDao getStatusDao() {
        // Lazy double-checked creation; the volatile field keeps the unlocked first read correct,
        // and each DAO is built once per database.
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
