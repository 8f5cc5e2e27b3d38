/*
 * Holds one stored custom event: its store row key, event id, user, app version, time as a number
 * and as text, and extra data text. It has no behavior beyond accessors and a log form.
 */
package model;

/**
 * CloudAtlas custom event (table event); value holds the event's extra data as JSON object text.
 */
public class EventRecord {

    /**
     * rowId is the store key. id is a separate field set through setId and is never derived from
     * rowId.
     */
    private long rowId;
    private String id;
    private String userId;
    private String appVer;
    private long time;
    private String timeFormat;
    private String value;

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // appVer and timeFormat are not printed. value is printed as it stands, so large extra
        // data makes long log lines.
        return "EventRecord{id=" + id + ", userId=" + userId + ", time=" + time + ", value=" + value + "}";
    }
}
