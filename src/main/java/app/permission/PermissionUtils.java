/*
 * Checks runtime permissions and builds the permission explanation screen's data.
 * getPermissionConfig reads a per-language JSON asset into a key-to-element map.
 * buildPermissionConfig then makes one PermissionItem for each PermissionType whose name begins
 * some key. For each item it takes the intro and detail text from the map, and it reads the
 * permissions to check from a second asset, json/highsensitive_permissions.json. Whether any of
 * them is granted decides the status text and color. The permission checks use the application
 * context from BaseApplication.
 */
package app.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalvidor.base.ui.permission.PermissionType;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.ms.R;
import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.core.content.ContextCompat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.helper.LocaleUtils;

public final class PermissionUtils {
    private static final String TAG = "e";

    public static boolean hasCameraPermission() {
        return hasAllPermissions(Arrays.asList(CAMERA));
    }

    public static boolean hasMediaPermissions() {
        // All four permissions must be granted. A single denial makes the result false.
        return hasAllPermissions(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO));
    }

    /**
     * Stops at the first permission that is not granted. An empty list gives true.
     */
    private static boolean hasAllPermissions(List<String> permissions) {
        for (String p: permissions) {
            if (ContextCompat.checkSelfPermission(BaseApplication.getContext(), p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasStoragePermissions() {
       return hasAllPermissions(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE));
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the permission. */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** Opens this app's page in the system settings, where its permissions are granted. */
    public static void openPermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name points the settings screen at this
        // app's own details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static String getAppName(Context context) {
        // A null context is logged and gives null.
        if (context == null) {
            FLog.e(TAG, "context 为空，无法获取应用名称");
            return null;
        }
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            // The label is cast to String. If the package lookup fails, the result is null.
            return (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The asset path is built from the language code, e.g. "en" gives
     * "json/en/permission_config_data.json". If that load gives null, the zh-CN file is used
     * instead.
     */
    private static Map<String, JsonElement> loadPermissionConfig(String languageCode){
        String jsonStr = GsonUtil.loadJSONFromAsset(BaseApplication.getContext(), "json/" + languageCode + "/permission_config_data.json");
        if (jsonStr == null) {
            jsonStr = GsonUtil.loadJSONFromAsset(BaseApplication.getContext(), "json/zh-CN/permission_config_data.json");
        }
        Map<String, JsonElement> objJsonMap = GsonUtil.fromJson2MapJson(jsonStr);

        return objJsonMap;
    }

    /**
     * Reads and parses the assets again on every call; nothing is cached.
     */
    public static PermissionConfig getPermissionConfig(){
        Map<String, JsonElement> objJsonMap = loadPermissionConfig(LocaleUtils.getLanguageCode());
        return buildPermissionConfig(objJsonMap);
    }

    /**
     * Never returns null. A null object, an empty key, or a key that is missing or not an array
     * all give an empty list. A JSONException is logged, and the strings read before it are
     * returned.
     */
    public static List<String> getJsonStringList(JSONObject jsonObject, String key) {
        List<String> stringList = new ArrayList<String>();

        if (jsonObject == null) {
            return stringList;
        }

        if (TextUtils.isEmpty(key)) {
            return stringList;
        }

        try {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray == null) {
                return stringList;
            }

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                stringList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            FLog.e(TAG, e.getMessage());
        }

        return stringList;
    }

    /**
     * Returns null for a null context, an empty file name, an unreadable asset or text that is not
     * valid JSON. Otherwise it returns the parsed object.
     */
    public static JSONObject readJsonAsset(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder buf = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // The reader decodes with the platform default charset.
            inputStreamReader = new InputStreamReader(assetManager.open(fileName));
            bufferedReader = new BufferedReader(inputStreamReader);
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                // Lines are joined without their line breaks. That is harmless for JSON unless a
                // string value spans lines.
                buf.append(str);
            }
            return new JSONObject(buf.toString());

        } catch (IOException e) {
            FLog.e(TAG, e.getMessage());
        } catch (JSONException e) {
            FLog.e(TAG, e.getMessage());
        } finally {
            // Both readers are closed in the finally block, so they are released on the success
            // path and on both error paths.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }

                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                FLog.e(TAG, e.getMessage());

            }
        }
        return null;
    }

    public static List<String> getHighSensitivePermissions(Context context, String key) {
        // Re-reads the asset on every call. buildPermissionConfig calls this once per item.
        return getJsonStringList(readJsonAsset(context, "json/highsensitive_permissions.json"), key);
    }

    /**
     * Returns null when the map is null or empty, or when there is no application context.
     * Otherwise it returns a config whose item list may be empty.
     */
    private static PermissionConfig buildPermissionConfig(Map<String, JsonElement> objJsonMap) {
        PermissionConfig config = null;

        if (objJsonMap == null || objJsonMap.isEmpty()) {
            return config;
        }

        Context context = BaseApplication.getContext();
        if (context == null) {
            return config;
        }

        config = new PermissionConfig();
        if (objJsonMap.containsKey("InformationSecurity")) {
            // getAsString expects a primitive value under this key.
            config.setStrInformationSecurity(objJsonMap.get("InformationSecurity").getAsString());
        }

        if (objJsonMap.containsKey("PermissionSettingExplain")) {
            config.setStrPermissionSettingExplain(objJsonMap.get("PermissionSettingExplain").getAsString());
        }

        List<PermissionItem> items = new ArrayList<PermissionItem>();
        Set<String> permissionNameArray = new HashSet<String>();

        String appName = getAppName(context);
        String strTitle = context.getString(R.string.maincomponent_permission_item_title);
        // Each key is tested against every PermissionType. A key matches when it starts with the
        // type's name, so a key "X_intro" matches a type named "X". Item order follows the map's
        // key iteration order.
        for (String key : objJsonMap.keySet()) {
            for (PermissionType permissionType : PermissionType.values()) {

                String permissionName = permissionType.getName();
                if (!key.startsWith(permissionName)) {
                    continue;
                }

                // Several keys share a type's prefix, such as its intro and detail keys. The set
                // keeps the output to one item per type.
                if (permissionNameArray.contains(permissionName)) {
                    continue;
                }
                String permissionStringTitle = context.getString(permissionType.getStringResId());

                PermissionItem item = new PermissionItem();
                item.setStrDetailTitle(permissionStringTitle);
                // The title resource is formatted with two arguments: the app name, then the
                // permission's display name.
                item.setStrTitle(String.format(strTitle, appName, item.getStrDetailTitle()));

                String introKey = permissionName + "_intro";
                if (objJsonMap.containsKey(introKey)) {
                    item.setStrIntro(objJsonMap.get(introKey).getAsString());
                }

                String detailKey = permissionName + "_detail";
                if (objJsonMap.containsKey(detailKey)) {
                    item.setStrDetail(objJsonMap.get(detailKey).getAsString());
                }

                // An item counts as allowed as soon as any one of its permissions is granted.
                boolean isAllowed = false;

                // The permission's name is the key into the high-sensitivity asset. A missing
                // entry gives an empty list, so the item stays not allowed.
                List<String> highSensitivePermissions = getHighSensitivePermissions(context, permissionName);
                if (highSensitivePermissions != null && !highSensitivePermissions.isEmpty()) {
                    for (String perm : highSensitivePermissions) {
                        if (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED) {
                            isAllowed = true;
                            break;
                        }
                    }
                }

                // Allowed items get the "allowed" text in gray. Other items get the dialog-title
                // string and the other color, both resolved to final values here.
                if (isAllowed) {
                    item.setStrSet(context.getResources().getString(R.string.maincomponent_permission_allowed));
                    item.setColor(ContextCompat.getColor(context, R.color.skin_maincomponent_gray));
                } else {
                    item.setStrSet(context.getResources().getString(R.string.maincomponent_permission_dialog_title));
                    item.setColor(ContextCompat.getColor(context, R.color.bottom_pressed_color));
                }


                items.add(item);
                // The name is recorded only after the item is added, so later keys with the same
                // prefix are skipped.
                permissionNameArray.add(permissionName);
            }
        }

        config.setPermissionItems(items);
        return config;
    }
}
