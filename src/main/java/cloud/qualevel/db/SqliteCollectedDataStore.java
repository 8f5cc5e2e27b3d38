/*
 * Moves telemetry records between model objects and four SQLite tables: session_status (as
 * LoginRecord), event, error and device. queryAll reads every row of the four tables into one
 * CollectedData, keeping each row's _id as rowId. delete later takes such a batch and removes rows
 * one by one by that rowId, so it removes only what was read, even if new rows arrived in between.
 * Each table has its own lock object, held only around the single query, insert or delete call and
 * not while a cursor is walked. The public methods catch exceptions, log them, and return 0, -1 or
 * an empty batch instead of throwing.
 */
package cloud.qualevel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

import com.nd.cloudatlas.utils.Logger;
import model.CollectedData;
import model.DeviceInfo;
import model.ErrorRecord;
import model.EventRecord;
import model.LoginRecord;

/**
 * 数据逻辑
 *
 */

public class SqliteCollectedDataStore implements CollectedDataDao {

    /**
     * Source of the database for every operation; getWritableDatabase is called anew in each
     * method rather than kept in a field.
     */
    private final DatabaseHelper dbHelper;

    public SqliteCollectedDataStore(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * sessionLock, eventLock, errorLock and deviceLock each guard one table, so work on different
     * tables does not block. A lock covers only the call that issues SQL, so two threads can still
     * iterate cursors on the same table at once.
     */
    private final Object sessionLock = new Object();
    private final Object spareLock = new Object();
    private final Object eventLock = new Object();
    private final Object errorLock = new Object();
    private final Object deviceLock = new Object();

    /**
     * Reads every event row with all columns in table order. Column 0 is _id because it is
     * declared first, so getLong(0) yields the rowId that deleteEvent later matches. The extra and
     * state columns are not read.
     */
    private List<EventRecord> queryEvents() {
        List<EventRecord> result = new LinkedList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (eventLock) {
            cursor = db.query("event", null, null, null, null, null, null);
        }
        try {
            // An empty table makes moveToFirst return false, so the result stays an empty list.
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    EventRecord event = new EventRecord();
                    event.setRowId(cursor.getLong(0));
                    event.setId(cursor.getString(cursor.getColumnIndex("id")));
                    event.setAppVer(cursor.getString(cursor.getColumnIndex("app_ver")));
                    event.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    event.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    event.setTimeFormat(cursor.getString(cursor.getColumnIndex("timeFormat")));
                    event.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    result.add(event);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // Closes the cursor before rethrowing so a failed read does not leave it open;
            // queryAll catches and logs what is rethrown.
            cursor.close();
            throw e;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Reads session_status rows as LoginRecord objects, again taking rowId from column 0 (_id).
     * The snake_case keys must match createSessionStatusTable exactly, since getColumnIndex
     * returns -1 for an unknown name.
     */
    private List<LoginRecord> querySessions() {
        List<LoginRecord> result = new LinkedList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (sessionLock) {
            cursor = db.query("session_status", null, null, null, null, null, null);
        }
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    LoginRecord session = new LoginRecord();
                    session.setRowId(cursor.getLong(0));
                    session.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
                    session.setSessionStatus(cursor.getInt(cursor.getColumnIndex("session_status")));
                    session.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    session.setAppVer(cursor.getString(cursor.getColumnIndex("app_ver")));
                    session.setIsRegister(cursor.getInt(cursor.getColumnIndex("is_register")));
                    session.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    session.setTimeFormat(cursor.getString(cursor.getColumnIndex("time_format")));
                    session.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    session.setGps(cursor.getString(cursor.getColumnIndex("gps")));
                    session.setNetworkType(cursor.getString(cursor.getColumnIndex("network_type")));
                    session.setBattery(cursor.getInt(cursor.getColumnIndex("battery")));
                    session.setRemainRam(cursor.getString(cursor.getColumnIndex("remain_ram")));
                    result.add(session);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            cursor.close();
            throw e;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Builds insert values from twelve session fields. _id is left for SQLite to assign, and extra
     * and state are not set, so they stay null.
     */
    private ContentValues toContentValues(LoginRecord session) {
        ContentValues values = new ContentValues();
        values.put("session_id", session.getSessionId());
        values.put("session_status", session.getSessionStatus());
        values.put("user_id", session.getUserId());
        values.put("app_ver", session.getAppVer());
        values.put("is_register", session.getIsRegister());
        values.put("time", session.getTime());
        values.put("time_format", session.getTimeFormat());
        values.put("ip", session.getIp());
        values.put("gps", session.getGps());
        values.put("network_type", session.getNetworkType());
        values.put("battery", session.getBattery());
        values.put("remain_ram", session.getRemainRam());
        return values;
    }

    /**
     * count(*) yields exactly one row, so moveToFirst succeeds and getInt(0) gives the row count;
     * count stays 0 only if the cursor is null or has no row. The other three count methods follow
     * the same pattern under their own locks.
     */
    private int countDevices() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (deviceLock) {
            cursor = db.rawQuery(" select count(*) from device", null);
        }
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    private int countErrors() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (errorLock) {
            cursor = db.rawQuery(" select count(*) from error", null);
        }
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    private int countEvents() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (eventLock) {
            cursor = db.rawQuery(" select count(*) from event", null);
        }
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    private int countSessions() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (sessionLock) {
            cursor = db.rawQuery(" select count(*) from session_status", null);
        }
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Passes the selection and args straight to SQLiteDatabase.delete and returns the number of
     * rows it reports removed; callers in this class only pass "_id = ? ".
     */
    private int deleteDevicesWhere(String selection, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (deviceLock) {
            return db.delete("device", selection, whereArgs);
        }
    }

    /**
     * Sums the per-item results. A null element adds 0, and so does a rowId no longer in the
     * table, so the sum can be below the list size. Example: devices with rowIds 5, 6 and 99,
     * where 99 is already gone, give 1 + 1 + 0 = 2.
     */
    private int deleteDeviceList(List<DeviceInfo> list) {
        int amount = 0;
        for (DeviceInfo it : list) {
            amount = amount + deleteDevice(it);
        }
        return amount;
    }

    /**
     * The rowId is bound as text; for example, rowId 42 becomes the argument "42", which SQLite
     * compares with the integer _id column numerically.
     */
    private int deleteDevice(DeviceInfo obj) {
        if (obj == null) {
            return 0;
        }
        return deleteDevicesWhere("_id = ? ", new String[] { String.valueOf(obj.getRowId()) });
    }

    private int deleteErrorsWhere(String selection, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (errorLock) {
            return db.delete("error", selection, whereArgs);
        }
    }

    private int deleteErrorList(List<ErrorRecord> list) {
        int amount = 0;
        for (ErrorRecord it : list) {
            amount = amount + deleteError(it);
        }
        return amount;
    }

    private int deleteError(ErrorRecord obj) {
        if (obj == null) {
            return 0;
        }
        return deleteErrorsWhere("_id = ? ", new String[] { String.valueOf(obj.getRowId()) });
    }

    private int deleteEventsWhere(String selection, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (eventLock) {
            return db.delete("event", selection, whereArgs);
        }
    }

    private int deleteEventList(List<EventRecord> list) {
        int amount = 0;
        for (EventRecord it : list) {
            amount = amount + deleteEvent(it);
        }
        return amount;
    }

    private int deleteEvent(EventRecord obj) {
        if (obj == null) {
            return 0;
        }
        return deleteEventsWhere("_id = ? ", new String[] { String.valueOf(obj.getRowId()) });
    }

    private int deleteSessionsWhere(String selection, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (sessionLock) {
            return db.delete("session_status", selection, whereArgs);
        }
    }

    private int deleteSessionList(List<LoginRecord> list) {
        int amount = 0;
        for (LoginRecord it : list) {
            amount = amount + deleteSession(it);
        }
        return amount;
    }

    private int deleteSession(LoginRecord obj) {
        if (obj == null) {
            return 0;
        }
        return deleteSessionsWhere("_id = ? ", new String[] { String.valueOf(obj.getRowId()) });
    }

    /**
     * Reads every device row into DeviceInfo. validSince is read as a long, the five integer
     * columns as ints, and the rest as strings, matching the declared column types.
     */
    private List<DeviceInfo> queryDevices() {
        List<DeviceInfo> result = new LinkedList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (deviceLock) {
            cursor = db.query("device", null, null, null, null, null, null);
        }
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    DeviceInfo device = new DeviceInfo();
                    device.setRowId(cursor.getLong(0));
                    device.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
                    device.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
                    device.setCarrier(cursor.getString(cursor.getColumnIndex("carrier")));
                    device.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
                    device.setCpu(cursor.getString(cursor.getColumnIndex("cpu")));
                    device.setCpuCoreNumber(cursor.getInt(cursor.getColumnIndex("cpuCoreNumber")));
                    device.setCpuFrequency(cursor.getInt(cursor.getColumnIndex("cpuFrequency")));
                    device.setCurBattery(cursor.getInt(cursor.getColumnIndex("curBattery")));
                    device.setLang(cursor.getString(cursor.getColumnIndex("lang")));
                    device.setManufacturer(cursor.getString(cursor.getColumnIndex("manufacturer")));
                    device.setModel(cursor.getString(cursor.getColumnIndex("model")));
                    device.setNetwork(cursor.getString(cursor.getColumnIndex("network")));
                    device.setRam(cursor.getString(cursor.getColumnIndex("ram")));
                    device.setRemainRam(cursor.getString(cursor.getColumnIndex("remainRam")));
                    device.setScreenHeight(cursor.getInt(cursor.getColumnIndex("screenHeight")));
                    device.setScreenWidth(cursor.getInt(cursor.getColumnIndex("screenWidth")));
                    device.setSystemVersion(cursor.getString(cursor.getColumnIndex("systemVersion")));
                    device.setValidSince(cursor.getLong(cursor.getColumnIndex("validSince")));
                    device.setValidSinceFormat(cursor.getString(cursor.getColumnIndex("validSinceFormat")));
                    result.add(device);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Throwable e) {
            cursor.close();
            throw e;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Reads error rows; type is the only int, and time is the only long besides the rowId.
     */
    private List<ErrorRecord> queryErrors() {
        List<ErrorRecord> result = new LinkedList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (errorLock) {
            cursor = db.query("error", null, null, null, null, null, null);
        }
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    ErrorRecord error = new ErrorRecord();
                    error.setRowId(cursor.getLong(0));
                    error.setAppVer(cursor.getString(cursor.getColumnIndex("app_ver")));
                    error.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    error.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    error.setTimeFormat(cursor.getString(cursor.getColumnIndex("timeFormat")));
                    error.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                    error.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    result.add(error);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            cursor.close();
            throw e;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 根据主键，删除各个表数据
     * @param data 数据
     * @return 行数
     */
    @Override
    public int delete(CollectedData data) {
        int result = 0;
        try {
            if (data == null) {
                Logger.warn("delete failed for collectedData is null");
                return 0;
            }

            // The four list getters must return non-null lists, because size() is called on each;
            // a null list throws here and is caught below, giving 0.
            List<LoginRecord> sessionList = data.getSessions();
            List<EventRecord> eventList = data.getEvents();
            List<ErrorRecord> errorList = data.getErrors();
            List<DeviceInfo> deviceList = data.getDeviceInfos();
            int sessions = sessionList.size();
            int events = eventList.size();
            int errors = errorList.size();
            int device = deviceList.size();
            Logger.debug(SqliteCollectedDataStore.class.getSimpleName() + " delete start" + ", totalSize=" + (sessions + events + errors + device) + ", sessionSize=" + sessions +
                ", eventSize=" + events + ", errorSize=" + errors + ", deviceSize=" + device);

            int sessionAmount = 0;
            int eventAmount = 0;
            int errorAmount = 0;
            int deviceAmount = 0;
            // Deletes sessions, events, errors and devices in that order, each row in its own
            // delete call with no shared transaction. If an exception stops the run partway,
            // earlier rows stay deleted, and result, assigned only after all four steps, stays 0.
            sessionAmount = deleteSessionList(sessionList);
            eventAmount = deleteEventList(eventList);
            errorAmount = deleteErrorList(errorList);
            deviceAmount = deleteDeviceList(deviceList);
            result = sessionAmount + eventAmount + errorAmount + deviceAmount;

            Logger.debug(SqliteCollectedDataStore.class.getSimpleName() + " delete end" + ", totalRows=" + result + ", sessionRows=" + sessionAmount + ", eventRows=" + eventAmount +
                ", errorRows=" + errorAmount + ", deviceRows=" + deviceAmount);

        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Returns the new rowid from SQLiteDatabase.insert, or -1 for a null session, a rejected
     * insert, or any exception, which is logged.
     */
    @Override
    public long insertSession(LoginRecord session) {
        if (session == null) {
            return -1;
        }
        long result = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = toContentValues(session);
            synchronized (sessionLock) {
                result = db.insert("session_status", null, values);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Writes six fields and leaves _id, extra and state to SQLite. The record's rowId is ignored,
     * so inserting the same record twice makes two rows.
     */
    @Override
    public long insertEvent(EventRecord event) {
        if (event == null) {
            return -1;
        }
        long result = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId", event.getUserId());
            values.put("app_ver", event.getAppVer());
            values.put("id", event.getId());
            values.put("time", event.getTime());
            values.put("timeFormat", event.getTimeFormat());
            values.put("value", event.getValue());
            synchronized (eventLock) {
                result = db.insert("event", null, values);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Same pattern as insertEvent for the error table; -1 means nothing was written.
     */
    @Override
    public long insertError(ErrorRecord error) {
        if (error == null) {
            return -1;
        }
        long result = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("app_ver", error.getAppVer());
            values.put("type", error.getType());
            values.put("time", error.getTime());
            values.put("timeFormat", error.getTimeFormat());
            values.put("msg", error.getMsg());
            values.put("value", error.getValue());
            synchronized (errorLock) {
                result = db.insert("error", null, values);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Each device snapshot becomes a new row and nothing replaces an older one, so countDevices
     * grows by one per successful call.
     */
    @Override
    public long insertDevice(DeviceInfo device) {
        if (device == null) {
            return -1;
        }
        long result = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("brand", device.getBrand());
            values.put("capacity", device.getCapacity());
            values.put("carrier", device.getCarrier());
            values.put("channelId", device.getChannelId());
            values.put("cpu", device.getCpu());
            values.put("cpuCoreNumber", device.getCpuCoreNumber());
            values.put("cpuFrequency", device.getCpuFrequency());
            values.put("curBattery", device.getCurBattery());
            values.put("lang", device.getLang());
            values.put("manufacturer", device.getManufacturer());
            values.put("model", device.getModel());
            values.put("network", device.getNetwork());
            values.put("ram", device.getRam());
            values.put("remainRam", device.getRemainRam());
            values.put("screenHeight", device.getScreenHeight());
            values.put("screenWidth", device.getScreenWidth());
            values.put("systemVersion", device.getSystemVersion());
            values.put("validSince", device.getValidSince());
            values.put("validSinceFormat", device.getValidSinceFormat());
            synchronized (deviceLock) {
                result = db.insert("device", null, values);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * 从各个事件表里获取数据
     * @return 数据集合
     */
    @Override
    public CollectedData queryAll() {
        CollectedData result = new CollectedData();
        try {
            Logger.debug(SqliteCollectedDataStore.class.getSimpleName() + " query start");

            // The four tables are read one after another, each under its own lock, so the lists
            // are not taken at a single instant. The batch is filled only after all four succeed,
            // so any failure returns an empty CollectedData rather than a partial one.
            List<LoginRecord> sessionList = querySessions();
            List<EventRecord> eventList = queryEvents();
            List<ErrorRecord> errorList = queryErrors();
            List<DeviceInfo> deviceList = queryDevices();

            int sessions = sessionList.size();
            int events = eventList.size();
            int errors = errorList.size();
            int device = deviceList.size();
            Logger.debug(SqliteCollectedDataStore.class.getSimpleName() + " query end" + ", totalRows=" + (sessions + events + errors + device) +
                ", sessionRows=" + sessions + ", eventRows=" + events + ", errorRows=" + errors + ", deviceRows=" + device);

            // 填充
            result.getSessions().addAll(sessionList);
            result.getEvents().addAll(eventList);
            result.getErrors().addAll(errorList);
            result.getDeviceInfos().addAll(deviceList);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Sums four count(*) queries. Example: 3 sessions, 10 events, 0 errors and 1 device give 14.
     * An exception in any query is logged, and 0 is returned because result is assigned only after
     * all four.
     */
    @Override
    public int countAll() {
        int result = 0;
        try {
            int sessionAmount = countSessions();
            int eventAmount = countEvents();
            int errorAmount = countErrors();
            int deviceAmount = countDevices();
            result = sessionAmount + eventAmount + errorAmount + deviceAmount;

            Logger.debug("totalDataCount=" + result + ", sessionCount=" + sessionAmount + ", eventCount=" + eventAmount + ", errorCount=" + errorAmount + ", deviceCount=" +
                deviceAmount);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        return result;
    }
}
