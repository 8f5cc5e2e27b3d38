/*
 * Carries one session row between the store, the saved environment and upload. The copy
 * constructor builds an independent record from an existing one. screenResolution and
 * screenDensity can be set and are printed, but they have no getters.
 */
package model;

/**
 * CloudAtlas session record (table session_status): status 0 marks a session's start, 1 its end;
 * the end record's time moves forward while the session lasts.
 */
public class LoginRecord {

    /**
     * Store row key. The copy constructor leaves it at 0, so a copy starts without the source's
     * row key.
     */
    private long rowId;
    private String sessionId;
    /**
     * 0 or 1 as in the class note. It is stored as a plain int, and nothing here checks the range.
     */
    private int sessionStatus;
    private String userId;
    private String appVer;
    private int isRegister;
    private long time;
    private String timeFormat;
    private String ip;
    private String gps;
    private String networkType;
    private int battery;
    private String remainRam;
    private String screenResolution;
    private float screenDensity;

    public LoginRecord() {
    }

    /**
     * Copies every field except rowId. All fields are strings, primitives or a float, so the copy
     * shares no mutable state with other. other must not be null.
     */
    public LoginRecord(LoginRecord other) {
        sessionId = other.sessionId;
        sessionStatus = other.sessionStatus;
        userId = other.userId;
        appVer = other.appVer;
        isRegister = other.isRegister;
        time = other.time;
        timeFormat = other.timeFormat;
        ip = other.ip;
        gps = other.gps;
        networkType = other.networkType;
        battery = other.battery;
        remainRam = other.remainRam;
        screenResolution = other.screenResolution;
        screenDensity = other.screenDensity;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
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

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getRemainRam() {
        return remainRam;
    }

    public void setRemainRam(String remainRam) {
        this.remainRam = remainRam;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setScreenDensity(float screenDensity) {
        this.screenDensity = screenDensity;
    }

    @Override
    public String toString() {
        // Prints timeFormat instead of the numeric time and leaves out isRegister, gps, battery
        // and remainRam.
        return "LoginRecord{sessionId=" + sessionId + ", status=" + sessionStatus + ", userId=" + userId
                + ", appVer=" + appVer + ", time=" + timeFormat + ", ip=" + ip + ", network=" + networkType
                + ", screen=" + screenResolution + "@" + screenDensity + "}";
    }
}
