/*
 * Stores event bindings in v_track_binding_event, each row holding an activity, event name, code,
 * type and a JSON array of paths. insertBinding skips null, invalid or already-stored bindings by
 * first calling containsBinding, which matches all five fields, including the exact path JSON
 * text. insertBindings counts how many were written. queryBindings rebuilds bindings by parsing
 * the path JSON back into TrackBindingPath objects, and deleteAllBindings clears the table. No
 * locks are used here.
 */
package cloud.qualevel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import com.nd.cloudatlas.vtrack.EventBinding;
import binding.TrackBindingPath;
import com.nd.cloudatlas.utils.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import app.tracking.LevelLogger;

/**
 * 事件绑定管理类
 *
 */

public class TrackBindingDao implements TrackBindingStore {

    private static final String TAG = "e";
    /**
     * May be null, in which case each method returns its empty result (null, 0, -1 or false)
     * without touching the database.
     */
    private DatabaseHelper dbHelper;

    public TrackBindingDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public List<EventBinding> queryBindings() {
        if (dbHelper == null) {
            return null;
        }
        List<EventBinding> list = new ArrayList<>();
        String[] columns = null;
        String selection = null;
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // Null columns and clauses read every row with all columns.
        Cursor cursor = dbHelper.getReadableDatabase().query("v_track_binding_event", columns, selection, whereArgs, groupBy, having, orderBy);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        EventBinding binding = new EventBinding();
                        binding.setActivityName(cursor.getString(cursor.getColumnIndex("activity_name")));
                        binding.setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
                        binding.setEventCode(cursor.getString(cursor.getColumnIndex("event_code")));
                        binding.setEventType(cursor.getString(cursor.getColumnIndex("event_type")));

                        List<TrackBindingPath> trackBindingPaths = null;
                        String json = cursor.getString(cursor.getColumnIndex("path"));
                        // A null path column leaves the binding's paths null; only non-null text
                        // is parsed.
                        if (json != null) {
                            try {
                                JSONArray array = new JSONArray(json);
                                // The list is created only after the text parses as an array, so
                                // invalid text leaves paths null rather than empty.
                                trackBindingPaths = new ArrayList<>();
                                try {
                                    // If element i is not an object, getJSONObject throws and the
                                    // loop stops, keeping earlier paths; for [object, 5, object]
                                    // only the first path survives. A null result from fromJson is
                                    // skipped.
                                    for (int i = 0; i < array.length(); i++) {
                                        TrackBindingPath trackBindingPath = new TrackBindingPath().fromJson(array.getJSONObject(i));
                                        if (trackBindingPath != null) {
                                            trackBindingPaths.add(trackBindingPath);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // 保留已解析的路径
                                }
                            } catch (JSONException e) {
                                // path 不是合法的 JSON，路径为空
                            }
                        }
                        binding.setPaths(trackBindingPaths);
                        list.add(binding);
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    @Override
    public int insertBindings(List<EventBinding> list) {
        if (dbHelper == null) {
            return 0;
        }
        int result = 0;
        // A null or empty list returns 0. An id of -1 (null, invalid, duplicate or failed insert)
        // is not counted, so the result can be below the list size.
        if (list != null && !list.isEmpty()) {
            for (EventBinding it : list) {
                long id = insertBinding(it);
                if (id != -1) {
                    result++;
                }
            }
        }
        return result;
    }

    @Override
    public int deleteAllBindings() {
        int result = 0;
        if (dbHelper == null) {
            return 0;
        }
        try {
            // 删除数据表中的所有事件绑定信息
            String whereClause = null;
            String[] whereArgs = null;
            // A null where clause makes delete remove every row in the table.
            result = dbHelper.getWritableDatabase().delete("v_track_binding_event", whereClause, whereArgs);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * 将 binding 插入到数据库中，绑定信息不可为空,且存在该绑定信息时不插入
     *
     * @param binding 绑定信息
     * @return 插入成功返回行号，否则返回 -1
     */
    public long insertBinding(EventBinding binding) {
        if (dbHelper == null) {
            return -1;
        }
        long result = -1;
        if (binding == null) {
            // 绑定信息为空的话，不插入
            return result;
        }
        if (!binding.isValid()) {
            // 绑定信息无效的话，不插入
            return result;
        }
        // The duplicate check compares the same getPathJson text that is stored below, so two
        // bindings whose path JSON differs only in formatting count as different.
        if (containsBinding(binding)) {
            // 该绑定信息已存在
            LevelLogger.warn(TAG, "数据库中已存在" + binding);
            return result;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("activity_name", binding.getActivityName());
            values.put("event_name", binding.getEventName());
            values.put("event_code", binding.getEventCode());
            values.put("event_type", binding.getEventType());
            values.put("path", binding.getPathJson());
            // 将 binding 插入到数据库中
            result = dbHelper.getWritableDatabase().insert("v_track_binding_event", null, values);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * 判断事件绑定是否存在
     *
     * @param binding 事件绑定
     * @return true存在，false不存在
     */
    public boolean containsBinding(EventBinding binding) {
        if (dbHelper == null) {
            return false;
        }
        if (binding == null) {
            return false;
        }
        boolean result = false;
        // Only _id is selected because the query just tests for existence; moveToFirst returning
        // true means at least one row matched.
        String[] columns = new String[] { "_id" };
        String selection =
            "activity_name = ? and event_name = ? and event_code = ? and event_type = ? and path = ? ";
        String[] whereArgs =
            new String[] { binding.getActivityName(), binding.getEventName(), binding.getEventCode(), binding.getEventType(), binding.getPathJson() };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor =
            dbHelper.getReadableDatabase().query("v_track_binding_event", columns, selection, whereArgs, groupBy, having, orderBy);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = true;
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }
}
