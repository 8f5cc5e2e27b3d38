// Stand-in for the Gensee SDK's PreferUtil: a store of string settings in SharedPreferences.
package com.gensee.fastsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferUtil {
    private static PreferUtil instance;
    private final SharedPreferences prefs;

    private PreferUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("gensee_prefer", Context.MODE_PRIVATE);
    }

    public static synchronized void initPref(Context context) {
        if (instance == null) instance = new PreferUtil(context);
    }

    public static PreferUtil getIns() {
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
