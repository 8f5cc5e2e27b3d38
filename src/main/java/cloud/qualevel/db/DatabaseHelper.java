/*
 * Creates the SQLite file for collected data and event bindings with six tables. Each table has an
 * autoincrement _id first and an integer state column last. The platform calls onCreate once for a
 * new file, and onUpgrade when an older file is opened with a higher version. The store classes
 * read and write these tables by the literal column names written here, so renaming a column means
 * changing both sides.
 */
package cloud.qualevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.cloudatlas.utils.Logger;

/**
 * Opens cloud_qualevel.db and creates or upgrades its tables. Column names here must stay in step
 * with the keys used by the stores.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cloud_qualevel.db";
    /**
     * 2:创建事件绑定表
     */
    private static final int DB_VERSION = 2;

    // 构造函数
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only for a brand-new database file and builds the full current schema, including the
     * binding table, so fresh installs never pass through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("SqliteHelper.onCreate, DB_VERSION = " + DB_VERSION);
        createSessionStatusTable(db);
        createLoginHistoryTable(db);
        createEventTable(db);
        createErrorTable(db);
        createDeviceTable(db);
        createTrackBindingTable(db);
    }

    /**
     * Runs when a stored file's version is below DB_VERSION. For example, opening a version-1 file
     * with version 2 gives oldVersion 1 and newVersion 2, and creates the binding table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("SqliteHelper.onUpgrade, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // The switch looks only at the target version, so the version-2 step runs whenever the
        // target is 2; any other target changes nothing.
        switch (newVersion) {
            // 2:创建事件绑定表
            case 2:
                createTrackBindingTable(db);
                break;
            default:
                break;
        }
    }

    /**
     * Columns here are snake_case, unlike the camelCase names in login_his, event, error and
     * device, and the store reads and writes session_id, time_format and remain_ram to match.
     */
    private void createSessionStatusTable(SQLiteDatabase db) {
        String sql = "create table session_status(_id integer primary key autoincrement, session_id varchar(64), session_status integer, user_id varchar(64), app_ver varchar(64), is_register integer, time integer, time_format varchar(64), ip varchar(64), gps varchar(64), network_type varchar(64), battery integer, remain_ram varchar(64), extra text, state integer )";
        db.execSQL(sql);
    }

    private void createLoginHistoryTable(SQLiteDatabase db) {
        String sql = "create table login_his(_id integer primary key autoincrement, userId varchar(64), type integer, provider varchar(64), time integer, timeFormat varchar(64), session_id varchar(64), extra text, state integer )";
        db.execSQL(sql);
    }

    private void createEventTable(SQLiteDatabase db) {
        String sql = "create table event(_id integer primary key autoincrement, id varchar(64), userId varchar(64), app_ver varchar(64), time integer, timeFormat varchar(64), value text, extra text, state integer )";
        db.execSQL(sql);
    }

    private void createErrorTable(SQLiteDatabase db) {
        String sql = "create table error(_id integer primary key autoincrement, type integer, app_ver varchar(64), time integer, timeFormat varchar(64), msg text, value text, extra text, state integer )";
        db.execSQL(sql);
    }

    private void createDeviceTable(SQLiteDatabase db) {
        String sql = "create table device(_id integer primary key autoincrement, brand varchar(64), model varchar(64), capacity varchar(64), carrier varchar(64), channelId varchar(64), cpu varchar(64), cpuCoreNumber integer, cpuFrequency integer, curBattery integer , lang varchar(64), manufacturer varchar(64), network varchar(64), ram varchar(64), remainRam varchar(64), screenWidth integer , screenHeight integer , validSince integer, validSinceFormat varchar(64), systemVersion varchar(64), extra text, state integer )";
        db.execSQL(sql);
    }

    private void createTrackBindingTable(SQLiteDatabase db) {
        // The "if not exists" clause lets this statement run from both onCreate and onUpgrade
        // without failing when the table is already present.
        String sql = "create table if not exists v_track_binding_event(_id integer primary key autoincrement, activity_name varchar(64), event_name varchar(64), event_code varchar(64), event_type varchar(64), path text, extra text, state integer )";
        db.execSQL(sql);
    }
}
