/*
 * Key-value storage over two SharedPreferences files: a shared default file and a per-tenant,
 * per-user file chosen from the current user id. The singleton is built lazily and reads the last
 * user from the default file at construction. setUserId re-points the tenant store. Every put only
 * stages a change in an editor, and apply or commit writes both editors out. Plain methods use the
 * default file and Tenant methods the tenant file, which is the default file itself when no user
 * is set. All stores and editors are static, so every caller shares them.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.base.BaseApplication;

import java.util.Arrays;
import java.util.List;

/**
 * Put methods return this so calls chain, e.g. getInstance().putString(k, v).putTenantInt(k2,
 * 1).apply().
 */
public class PrefStore {

    private static volatile PrefStore instance = null;

    // 租户SharedPreferences实例
    private static SharedPreferences tenantPrefs;
    // 租户编辑器
    private static SharedPreferences.Editor tenantEditor;
    // 通用SharedPreferences实例
    private static SharedPreferences defaultPrefs;
    // 通用编辑器
    private static SharedPreferences.Editor defaultEditor;
    // 默认租户ID
    private static String defaultTenant = "SP";
    // 当前账号ID
    private static String userId = "0";
    // 当前账号所属租户ID
    private static String tenant = "CF365";

    /**
     * The default file must be opened first: the stored user record is read from it, and setUserId
     * then opens the tenant file.
     */
    private PrefStore(Context context) {
        initDefaultPrefs(context);
        // Reads the user id out of the stored "UserBean" JSON, so the tenant file is picked from
        // whoever was logged in last.
        setUserId(UserInfo2.getUserIdDirectFromJson(defaultPrefs.getString("UserBean", "")));
    }

    /**
     * Writes go only into the pending editor; nothing is stored until apply() or commit() is
     * called.
     */
    private PrefStore putBoolean(String key, boolean value, boolean isTenant) {
        if (isTenant) {
            tenantEditor.putBoolean(key, value);
        } else {
            defaultEditor.putBoolean(key, value);
        }
        return this;
    }

    private PrefStore putInt(String key, int value, boolean isTenant) {
        if (isTenant) {
            tenantEditor.putInt(key, value);
        } else {
            defaultEditor.putInt(key, value);
        }
        return this;
    }
    private PrefStore putLong(String key, long value, boolean isTenant) {
        if (isTenant) {
            tenantEditor.putLong(key, value);
        } else {
            defaultEditor.putLong(key, value);
        }
        return this;
    }

    private PrefStore putString(String key, String value, boolean isTenant) {
        if (isTenant) {
            tenantEditor.putString(key, value);
        } else {
            defaultEditor.putString(key, value);
        }
        return this;
    }

    /**
     * Joins values with commas, e.g. ["a","b"] becomes "a,b"; a value that itself holds a comma
     * splits into two on reading.
     */
    private PrefStore putStringList(String key, List<String> values, boolean isTenant) {
        StringBuilder str = new StringBuilder();
        for (String perValue : values) {
            str.append(perValue);
            str.append(",");
        }
        // Drops the trailing comma; an empty list stores "".
        if (str.length() > 0) {
            str.delete(str.length() - 1, str.length());
        }
        return putString(key, str.toString(), isTenant);
    }

    /**
     * Reads the static userId and tenant, so it must run after setUserId has set them. It replaces
     * both tenantPrefs and tenantEditor.
     */
    private static void initTenantPrefs(Context context) {
        // With no user (empty or "0") the tenant store falls back to the shared default file, so
        // tenant keys land in "SP_ShareData".
        if (TextUtils.isEmpty(tenant) || TextUtils.isEmpty(userId) || "0".equals(userId)) {
            // Opens the default file when it or the tenant editor is missing. On the first run
            // tenantEditor is still null, so the default file and a new default editor are fetched
            // again.
            if ((defaultPrefs == null) || (tenantEditor == null)) {
                initDefaultPrefs(context);
            }
            // Both stores then share one file and one editor object, so a tenant write and a plain
            // write to the same key overwrite each other.
            tenantPrefs = defaultPrefs;
            tenantEditor = defaultEditor;
        } else {
            // One file per tenant and user, e.g. tenant "CF365" and user "42" give
            // "CF365_ShareData_42".
            tenantPrefs = context.getSharedPreferences(tenant + "_ShareData_" + userId,
                    Context.MODE_PRIVATE);
            // A fresh editor for the new file. It is reused for all tenant writes until the next
            // switch.
            tenantEditor = tenantPrefs.edit();
        }
    }

    /**
     * 默认保存
     */
    private static void initDefaultPrefs(Context context) {
        // The same file name every time, so this store is shared by all users and tenants.
        defaultPrefs = context.getSharedPreferences(
                "SP_ShareData",
                Context.MODE_PRIVATE);
        defaultEditor = defaultPrefs.edit();
    }

    /**
     * Reads go straight to the file, so a value put but not yet applied or committed is not seen
     * here.
     */
    private boolean getBoolean(String key, boolean defValue, boolean isTenant) {
        SharedPreferences prefs;

        if (isTenant) {
            prefs = tenantPrefs;
        } else {
            prefs = defaultPrefs;
        }
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // rather than returning defValue.
        return prefs.getBoolean(key, defValue);
    }
    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static PrefStore getInstance() {
        // The context is fetched on every call, though only the first construction uses it.
        Context context = BaseApplication.getInstance();
        if (instance == null) {
            synchronized (PrefStore.class) {
                if (instance == null) {
                    instance = new PrefStore(context);
                }
            }
        }

        return instance;

    }

    private int getInt(String key, int defValue, boolean isTenant) {
        SharedPreferences prefs;

        if (isTenant) {
            prefs = tenantPrefs;
        } else {
            prefs = defaultPrefs;
        }
        return prefs.getInt(key, defValue);
    }

    private long getLong(String key, long defValue, boolean isTenant) {
        SharedPreferences prefs;

        if (isTenant) {
            prefs = tenantPrefs;
        } else {
            prefs = defaultPrefs;
        }
        return prefs.getLong(key, defValue);
    }

    private String getString(String key, String defValue, boolean isTenant) {
        SharedPreferences prefs;

        if (isTenant) {
            prefs = tenantPrefs;
        } else {
            prefs = defaultPrefs;
        }
        return prefs.getString(key, defValue);
    }

    /**
     * Never returns defValues when reading works, because a missing key gives "" and "".split(",")
     * yields [""], a list of one empty string.
     */
    private List<String> getStringList(String key, List<String> defValues, boolean isTenant) {
        try {
            String str = getString(key, "", isTenant);
            // split drops trailing empty items but keeps inner ones, e.g. "a,,b" gives
            // ["a","","b"] and "a," gives ["a"].
            String[] values = str.split(",");
            // Arrays.asList gives a fixed-size list, so callers cannot add or remove items.
            defValues = Arrays.asList(values);
        } catch (Exception e) {
            //ignore
        }
        // defValues comes back only when reading throws, e.g. when the key holds a non-string
        // value and the ClassCastException is caught above.
        return defValues;
    }

    /**
     * Tenant variants write to the per-user file, the others to the shared default file.
     */
    public PrefStore putTenantBoolean(String key, boolean value) {
        return putBoolean(key, value, true);
    }

    public PrefStore putBoolean(String key, boolean value) {
        return putBoolean(key, value, false);
    }

    public PrefStore putTenantInt(String key, int value) {
        return putInt(key, value, true);
    }

    public PrefStore putInt(String key, int value) {
        return putInt(key, value, false);
    }

    public PrefStore putTenantLong(String key, long value) {
        return putLong(key, value, true);
    }

    public PrefStore putLong(String key, long value) {
        return putLong(key, value, false);
    }

    public PrefStore putStringList(String key, List<String> values) {
        return putStringList(key, values, false);
    }

    public PrefStore putTenantString(String key, String value) {
        return putString(key, value, true);
    }

    public PrefStore putString(String key, String value) {
        return putString(key, value, false);
    }

    /**
     * Removes only from the default store; tenant keys are untouched.
     */
    public PrefStore remove(String key) {
        // Only staged, like the puts. With no user set both stores share one editor, so the key is
        // then also gone from the tenant side.
        defaultEditor.remove(key);
        return this;
    }

    /**
     * Sets the static userId shared by all callers. Empty or "0" means no user and sends tenant
     * keys to the default file.
     */
    public void setUserId(String userId) {
        // userId 赋值
        this.userId = userId;

        // The tenant is always reset to "CF365", so the stored "SHARE_Tenant" branch below is
        // reached only if that constant becomes empty.
        tenant = "CF365";
        if (TextUtils.isEmpty(tenant)) {
            if (defaultPrefs != null) {
                tenant = defaultPrefs.getString("SHARE_Tenant", defaultTenant);
            }
        }
        // Re-points the tenant store at the new user's file; edits pending on the previous tenant
        // editor stay in that editor.
        initTenantPrefs(BaseApplication.getInstance());
    }

    public void apply() {
        // apply returns at once and writes to disk later. Unlike commit, it reports no success or
        // failure.
        tenantEditor.apply();
        defaultEditor.apply();
    }

    public boolean commit() {
        // Short-circuits: if the tenant commit fails the default editor is not committed. When
        // both share one file this commits it twice.
        return tenantEditor.commit() && defaultEditor.commit();
    }

    /**
     * Checks only the tenant store, which is the default store when no user is set.
     */
    public boolean contains(String key) {
        return tenantPrefs.contains(key);
    }

    public boolean getTenantBoolean(String key) {
        return getTenantBoolean(key, false);
    }

    public boolean getTenantBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, true);
    }

    /**
     * One-argument getters fall back to false, 0, 0L or "" when the key is missing.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, false);
    }

    public int getTenantInt(String key) {
        return getTenantInt(key, 0);
    }

    public int getTenantInt(String key, int defValue) {
        return getInt(key, defValue, true);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return getInt(key, defValue, false);
    }

    public long getTenantLong(String key) {
        return getTenantLong(key, 0L);
    }

    public long getTenantLong(String key, long defValue) {
        return getLong(key, defValue, true);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return getLong(key, defValue, false);
    }

    public String getTenantString(String key) {
        return getTenantString(key, "");
    }

    public String getTenantString(String key, String defValue) {
        return getString(key, defValue, true);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return getString(key, defValue, false);
    }

    public List<String> getStringList(String key, List<String> defValues) {
        return getStringList(key, defValues, false);
    }

    /**
     * Passes null as the fallback, so only a failed read returns null.
     */
    public List<String> getStringList(String key) {
        return getStringList(key, null);
    }
}
