/*
 * Keeps the app's language choice in the private "SP_ShareData" preferences and turns it into one
 * of three locales. getSavedLocale is the one place the stored "key_language_mode" string is
 * decoded. The code getters and the isChinese and isEnglish checks call it with the application
 * context from BaseApplication. applyLanguage returns a new configured context, but only on API 24
 * and up when "manual_set_language" is true. updateLocale instead rewrites the configuration of
 * the context's existing Resources.
 */
package app.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.jalvidor.lib.base.BaseApplication;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Below API 24, or with no manual choice recorded, the same context comes back unchanged.
     */
    public static Context applyLanguage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SharedPreferences sp = context.getSharedPreferences("SP_ShareData", Context.MODE_PRIVATE);
            if (sp.getBoolean("manual_set_language", false)) {
                //Android N use new API
                return createLocalizedContext(context);
            }
        }
        return context;
    }

    public static void updateLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getSavedLocale(context);
        // Configuration.setLocale exists from API 17; older releases get the public locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getLanguageCode() {
        Locale locale = getSavedLocale(BaseApplication.getInstance().getApplicationContext());
        if (locale.equals(Locale.ENGLISH)) {
            return "en";
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            return "zh-TW";
        } else {
            return "zh-CN";
        }
    }



    /**
     * Only "en" and "zh-TW" are recognised; a missing key or any other stored value gives
     * Simplified Chinese.
     */
    public static Locale getSavedLocale(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP_ShareData", Context.MODE_PRIVATE);
        String name = sp.getString("key_language_mode", "zh-CN");
        Locale locale;
        if (name.equals("en")) {
            locale = Locale.ENGLISH;
        } else if (name.equals("zh-TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        return locale;
    }

    /**
     * Differs from getLanguageCode only in returning "cn" instead of "zh-CN" for Simplified
     * Chinese.
     */
    public static String getLanguageCodeCn() {
        Locale locale = getSavedLocale(BaseApplication.getInstance().getApplicationContext());
        if (locale.equals(Locale.ENGLISH)) {
            return "en";
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            return "zh-TW";
        } else {
            return "cn";
        }
    }

    /**
     * Because getSavedLocale returns just three locales, this is always the opposite of isEnglish.
     */
    public static boolean isChinese() {
        Locale locale = getSavedLocale(BaseApplication.getInstance().getApplicationContext());
        if (locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.equals(Locale.TRADITIONAL_CHINESE)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEnglish() {
        Locale locale = getSavedLocale(BaseApplication.getInstance().getApplicationContext());
        if (locale.equals(Locale.ENGLISH)) {
            return true;
        } else {
            return false;
        }
    }


    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocalizedContext(Context context) {

        Resources resources = context.getResources();
        Locale locale = getSavedLocale(context);
        Configuration configuration = resources.getConfiguration();
        // Both the primary locale and a one-entry LocaleList are set, and
        // createConfigurationContext builds a new context from the result.
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));

        return context.createConfigurationContext(configuration);
    }
}
