/*
 * Keeps a uid and a usable IP as strings in one preference group, through the SharedPrefsHelper
 * singleton. A value that was never stored reads back as an empty string.
 */
package app.prefs;

import android.content.Context;

public class PrefsManager {
    private static PrefsManager instance;

    private SharedPrefsHelper store;

    private PrefsManager(Context context) {
        if (store == null) {
            store = SharedPrefsHelper.getInstance(context.getApplicationContext(), "singsound_sdk_ps");
        }
    }

    /**
     * The instance is created on the first call; later calls return the same instance and ignore
     * their context.
     */
    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public void setUid(String uid) {
        store.put("singsound_sdk", "uid", uid);
    }

    public String getUid() {
        // The default is a String, so the helper reads a string and the cast holds.
        return (String) store.get("singsound_sdk", "uid", "");
    }

    public void setUsableIp(String ip) {
        store.put("singsound_sdk", "usable_ip", ip);
    }

    public String getUsableIp() {
        return (String) store.get("singsound_sdk", "usable_ip", "");
    }

    /**
     * This writes an empty string instead of removing the key, so getUsableIp returns "" in both
     * cases.
     */
    public void clearUsableIp() {
        store.put("singsound_sdk", "usable_ip", "");
    }
}
