/*
 * Holds one stored error entry: its store row key, kind, app version, time as a number and as
 * text, detail text and extra properties. Its only logic is a helper that turns a throwable into
 * stack trace text.
 */
package model;

import android.util.Log;

/**
 * CloudAtlas error record (table error): type 0 a reported message, 1 a reported exception,
 * 2 a crash; msg holds the detail, value the extra properties as JSON object text.
 */
public class ErrorRecord {

    private long rowId;
    private int type;
    private String appVer;
    private long time;
    private String timeFormat;
    private String msg;
    private String value;

    /**
     * Log.getStackTraceString renders the full trace, including causes, and returns an empty
     * string for a null throwable.
     */
    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Leaves out appVer, timeFormat and value, so two records that differ only in those fields
        // print the same.
        return "ErrorRecord{type=" + type + ", time=" + time + ", msg=" + msg + "}";
    }
}
