/*
 * Keeps the values that must outlive the process as one JSON object with snake_case keys. parse
 * restores them from saved text and toJson writes them back. The session record is nested under
 * session and rebuilt as a new LoginRecord on parse. Both methods list the same session keys, so a
 * field added to one must also be added to the other.
 */
package model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CloudAtlas running environment: app version, ip, signed-in user and the current session's end
 * record. It is saved as JSON at each change so the session survives an app exit.
 */
public class RuntimeEnv {

    private String appVer;
    private String ip;
    private String userId;
    /**
     * Saved without rowId, screenResolution or screenDensity. A restored session therefore has
     * rowId 0 and no screen values.
     */
    private LoginRecord session;

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LoginRecord getSession() {
        return session;
    }

    public void setSession(LoginRecord session) {
        this.session = session;
    }

    /**
     * Restores the fields from saved JSON; empty or unreadable text leaves them unchanged.
     */
    public void parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Fields are overwritten only after the whole text has parsed. Text that parses but
            // lacks a key sets that field to null.
            appVer = json.optString("app_ver", null);
            ip = json.optString("ip", null);
            userId = json.optString("user_id", null);
            JSONObject sessionJson = json.optJSONObject("session");
            // Cleared first, so saved text without a session drops the old session instead of
            // keeping it.
            session = null;
            if (sessionJson != null) {
                session = new LoginRecord();
                session.setSessionId(sessionJson.optString("session_id", null));
                // Missing numbers restore as 0, so an absent session_status reads back as a start
                // record.
                session.setSessionStatus(sessionJson.optInt("session_status"));
                session.setUserId(sessionJson.optString("user_id", null));
                session.setAppVer(sessionJson.optString("app_ver", null));
                session.setIsRegister(sessionJson.optInt("is_register"));
                session.setTime(sessionJson.optLong("time"));
                session.setTimeFormat(sessionJson.optString("time_format", null));
                session.setIp(sessionJson.optString("ip", null));
                session.setGps(sessionJson.optString("gps", null));
                session.setNetworkType(sessionJson.optString("network_type", null));
                session.setBattery(sessionJson.optInt("battery"));
                session.setRemainRam(sessionJson.optString("remain_ram", null));
            }
        } catch (JSONException e) {
            // unreadable saved environment: keep the current values
        }
    }

    /**
     * Returns null when there is nothing to save.
     */
    public JSONObject toJson() {
        // A session alone is enough to produce output; appVer, ip and userId may all be null.
        if (appVer == null && ip == null && userId == null && session == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            // putOpt skips null values, so null fields are left out and parse reads them back as
            // null.
            json.putOpt("app_ver", appVer);
            json.putOpt("ip", ip);
            json.putOpt("user_id", userId);
            if (session != null) {
                JSONObject sessionJson = new JSONObject();
                sessionJson.putOpt("session_id", session.getSessionId());
                // Numbers use put because they cannot be null; a 0 is written out and restored as
                // 0.
                sessionJson.put("session_status", session.getSessionStatus());
                sessionJson.putOpt("user_id", session.getUserId());
                sessionJson.putOpt("app_ver", session.getAppVer());
                sessionJson.put("is_register", session.getIsRegister());
                sessionJson.put("time", session.getTime());
                sessionJson.putOpt("time_format", session.getTimeFormat());
                sessionJson.putOpt("ip", session.getIp());
                sessionJson.putOpt("gps", session.getGps());
                sessionJson.putOpt("network_type", session.getNetworkType());
                sessionJson.put("battery", session.getBattery());
                sessionJson.putOpt("remain_ram", session.getRemainRam());
                json.put("session", sessionJson);
            }
            return json;
        } catch (JSONException e) {
            // Callers get null here as well, the same as when there is nothing to save.
            return null;
        }
    }

    @Override
    public String toString() {
        return "RuntimeEnv{appVer=" + appVer + ", ip=" + ip + ", userId=" + userId + ", session=" + session + "}";
    }
}
