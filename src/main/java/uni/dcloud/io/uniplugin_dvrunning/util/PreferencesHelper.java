package uni.dcloud.io.uniplugin_dvrunning.util;

import android.content.Context;
import android.content.SharedPreferences;

import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;

/**
 * SharedPreferences 读写工具。
 * Methods that take a Context all use one file; putIntValue writes a named file
 * (for example "front_view_info") through the context held by MainApplication.
 */
public class PreferencesHelper {
    private static final String PREFS_NAME = "dv_preferences";

    private PreferencesHelper() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putStringValue(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }

    /**
     * Does nothing before MainApplication.onCreate has run, since there is no context to write with.
     */
    public static void putIntValue(String prefsName, String key, int value) {
        MainApplication application = MainApplication.getApplication();
        if (application == null || application.getApp() == null) {
            return;
        }
        application.getApp().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply();
    }
}
