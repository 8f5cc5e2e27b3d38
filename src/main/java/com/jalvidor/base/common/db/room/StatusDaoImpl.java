/*
 * Implements CommonCourseDao with one insertion adapter that holds an INSERT OR REPLACE statement
 * and serves insert and insertAll, each run in a transaction inside a Completable. queryByUser
 * binds the user id into a SELECT and copies each cursor row into a new ElectiveItemState. No
 * database work happens until the returned Completable or Flowable is subscribed.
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
 * CommonCourseDao over the Room database, written as Room generates it.
 */
public final class StatusDaoImpl implements CommonCourseDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ElectiveItemState> __insertionAdapter;

    public StatusDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // createQuery gives the statement, and bind fills its four placeholders for each row in
        // the same column order, so a column change must touch both.
        this.__insertionAdapter = new EntityInsertionAdapter<ElectiveItemState>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `study_status` (`user_id`,`plan_id`,`item_id`,`is_new`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ElectiveItemState value) {
                stmt.bindLong(1, value.userId);
                stmt.bindLong(2, value.planId);
                stmt.bindLong(3, value.itemId);
                // Stored as 1 or 0, and read back by queryByUser as true for any non-zero value.
                stmt.bindLong(4, value.isNew ? 1 : 0);
            }
        };
    }

    @Override
    public Completable insert(final ElectiveItemState state) {
        return Completable.fromAction(() -> {
            // A single row also goes through a transaction: if it throws, setTransactionSuccessful
            // is skipped and endTransaction rolls the write back.
            __db.beginTransaction();
            try {
                __insertionAdapter.insert(state);
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable insertAll(final List<ElectiveItemState> states) {
        return Completable.fromAction(() -> {
            __db.beginTransaction();
            try {
                // A repeated key inside the list is not an error, because the later row replaces
                // the earlier one; the whole list commits or rolls back together.
                __insertionAdapter.insert(states);
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Flowable<List<ElectiveItemState>> queryByUser(final long userId) {
        // Runs the query on each subscription and emits one list, then completes; later table
        // changes are not pushed.
        return Flowable.fromCallable(() -> {
            // A pooled statement with one argument slot, returned to the pool by release in the
            // finally block.
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM study_status WHERE user_id = ?", 1);
            _statement.bindLong(1, userId);
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Column indexes come from the column names, so SELECT * order does not matter; a
                // missing column throws.
                final int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                final int _planId = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_id");
                final int _itemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
                final int _isNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
                // No rows for the user gives an empty list; the cursor count only sets the
                // starting capacity.
                final List<ElectiveItemState> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final ElectiveItemState _item = new ElectiveItemState();
                    _item.userId = _cursor.getLong(_userId);
                    _item.planId = _cursor.getLong(_planId);
                    _item.itemId = _cursor.getLong(_itemId);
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
