/*
 * Each PersistStore slot is one string entry in a private SharedPreferences file, so a getter
 * returns null until its slot is saved and again after it is cleared. Every write goes through
 * apply(), which updates the in-memory preferences at once and writes to disk in the background,
 * so a read right after a save already sees the new value.
 */
package persist;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PersistStore kept in the shared preferences file "cloud_qualevel_persist".
 */
public class SharedPreferencesPersistStore implements PersistStore {

    /**
     * These are entry names inside the preferences file; renaming one orphans values already
     * stored under the old name.
     */
    private static final String KEY_ENV = "env_json";
    private static final String KEY_SERVE_CONFIG = "serve_config_json";
    private static final String KEY_VTRACK_CONFIG = "vtrack_config_json";
    private static final String KEY_SDK_VERSION = "sdk_version";

    private final SharedPreferences sp;

    public SharedPreferencesPersistStore(Context context) {
        sp = context.getSharedPreferences("cloud_qualevel_persist", Context.MODE_PRIVATE);
    }

    @Override
    public String getEnvJson() {
        return sp.getString(KEY_ENV, null);
    }

    @Override
    public void saveEnvJson(String json) {
        sp.edit().putString(KEY_ENV, json).apply();
    }

    @Override
    public void clearEnvJson() {
        sp.edit().remove(KEY_ENV).apply();
    }

    @Override
    public String getServeConfigJson() {
        return sp.getString(KEY_SERVE_CONFIG, null);
    }

    @Override
    public void saveServeConfigJson(String json) {
        sp.edit().putString(KEY_SERVE_CONFIG, json).apply();
    }

    @Override
    public void clearServeConfigJson() {
        sp.edit().remove(KEY_SERVE_CONFIG).apply();
    }

    @Override
    public String getVTrackConfigJson() {
        return sp.getString(KEY_VTRACK_CONFIG, null);
    }

    @Override
    public void saveVTrackConfigJson(String json) {
        sp.edit().putString(KEY_VTRACK_CONFIG, json).apply();
    }

    @Override
    public void clearVTrackConfigJson() {
        sp.edit().remove(KEY_VTRACK_CONFIG).apply();
    }

    @Override
    public String getSdkVersion() {
        return sp.getString(KEY_SDK_VERSION, null);
    }

    @Override
    public void setSdkVersion(String sdkVersion) {
        sp.edit().putString(KEY_SDK_VERSION, sdkVersion).apply();
    }

    @Override
    public void reset() {
        // clear() empties the whole preferences file, not only the four keys above, so anything
        // else stored in the same file is lost too.
        sp.edit().clear().apply();
    }
}
