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
            appVer = json.optString("app_ver", null);
            ip = json.optString("ip", null);
            userId = json.optString("user_id", null);
            JSONObject s = json.optJSONObject("session");
            session = null;
            if (s != null) {
                session = new LoginRecord();
                session.setSessionId(s.optString("session_id", null));
                session.setSessionStatus(s.optInt("session_status"));
                session.setUserId(s.optString("user_id", null));
                session.setAppVer(s.optString("app_ver", null));
                session.setIsRegister(s.optInt("is_register"));
                session.setTime(s.optLong("time"));
                session.setTimeFormat(s.optString("time_format", null));
                session.setIp(s.optString("ip", null));
                session.setGps(s.optString("gps", null));
                session.setNetworkType(s.optString("network_type", null));
                session.setBattery(s.optInt("battery"));
                session.setRemainRam(s.optString("remain_ram", null));
            }
        } catch (JSONException e) {
            // unreadable saved environment: keep the current values
        }
    }

    /**
     * Returns null when there is nothing to save.
     */
    public JSONObject toJson() {
        if (appVer == null && ip == null && userId == null && session == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.putOpt("app_ver", appVer);
            json.putOpt("ip", ip);
            json.putOpt("user_id", userId);
            if (session != null) {
                JSONObject s = new JSONObject();
                s.putOpt("session_id", session.getSessionId());
                s.put("session_status", session.getSessionStatus());
                s.putOpt("user_id", session.getUserId());
                s.putOpt("app_ver", session.getAppVer());
                s.put("is_register", session.getIsRegister());
                s.put("time", session.getTime());
                s.putOpt("time_format", session.getTimeFormat());
                s.putOpt("ip", session.getIp());
                s.putOpt("gps", session.getGps());
                s.putOpt("network_type", session.getNetworkType());
                s.put("battery", session.getBattery());
                s.putOpt("remain_ram", session.getRemainRam());
                json.put("session", s);
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "RuntimeEnv{appVer=" + appVer + ", ip=" + ip + ", userId=" + userId + ", session=" + session + "}";
    }
}
