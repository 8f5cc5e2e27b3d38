/*
 * Implements PlanStatusDao with one insertion adapter that holds the INSERT OR REPLACE statement
 * and serves both writes, each run in a transaction inside a Completable. The read binds the user
 * id into a SELECT and copies each cursor row into a PlanNewFlag. Nothing touches the database
 * until the returned Completable or Flowable is subscribed.
 */
package com.jalvidor.base.common.db.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;

/**
 * PlanStatusDao over the Room database, written as Room generates it.
 */
public final class PlanStatusDaoImpl implements PlanStatusDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PlanNewFlag> __insertionAdapter;

    public PlanStatusDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter builds its statement from createQuery and calls bind once per flag. The bind
        // positions follow the column order in that statement, so the two must change together.
        this.__insertionAdapter = new EntityInsertionAdapter<PlanNewFlag>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `study_plan_status` (`user_id`,`plan_id`,`is_new`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlanNewFlag value) {
                stmt.bindLong(1, value.userId);
                stmt.bindLong(2, value.planId);
                // SQLite has no boolean type, so isNew is stored as 1 or 0; getFlagsByUser reads
                // any non-zero value as true.
                stmt.bindLong(3, value.isNew ? 1 : 0);
            }
        };
    }

    @Override
    public Completable insertFlags(final List<PlanNewFlag> flags) {
        return Completable.fromAction(() -> {
            // The transaction makes the list all-or-nothing: if any insert throws,
            // setTransactionSuccessful is skipped and endTransaction in finally rolls back every
            // row.
            __db.beginTransaction();
            try {
                __insertionAdapter.insert(flags);
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable save(final PlanNewFlag flag) {
        return Completable.fromAction(() -> {
            __db.beginTransaction();
            try {
                // Even a single flag goes through a transaction, so a failed write leaves the
                // table unchanged and the Completable reports the error.
                __insertionAdapter.insert(flag);
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Flowable<List<PlanNewFlag>> getFlagsByUser(final long userId) {
        // Runs the query once per subscription, emits one list and completes; later changes to the
        // table are not pushed.
        return Flowable.fromCallable(() -> {
            // Takes a pooled statement with one argument slot; release in the finally block
            // returns it.
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM study_plan_status WHERE user_id = ?", 1);
            _statement.bindLong(1, userId);
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Indexes are looked up by column name, so the column order of SELECT * does not
                // matter; a missing column throws.
                final int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                final int _planId = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_id");
                final int _isNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
                // A user with no rows gets an empty list, not null; the cursor count only sets the
                // starting capacity.
                final List<PlanNewFlag> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final PlanNewFlag _item = new PlanNewFlag();
                    _item.userId = _cursor.getLong(_userId);
                    _item.planId = _cursor.getLong(_planId);
                    _item.isNew = _cursor.getInt(_isNew) != 0;
                    _result.add(_item);
                }
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        });
    }
}
