/*
 * Wraps one SharedPreferences file in a singleton. init must run before getInstance, or
 * getInstance throws IllegalStateException. Calling init again replaces the instance, so later
 * calls see the new file. putValue stores by the value's runtime type, and getValue reads by the
 * requested class, returning null or the default when the key is absent.
 */
package com.obnevan.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 的单例封装：MyApp 启动时 init，之后按 key 存取 String / Boolean / Int / Long / Float。
 */
public class SharedPreferencesManager {

    private static SharedPreferencesManager sInstance;
    private final SharedPreferences mPreferences;

    private SharedPreferencesManager(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * @param useDefault true 时使用应用默认的偏好文件，否则使用名为 name 的文件
     */
    public static void init(Context context, boolean useDefault, String name) {
        // Prefers the application context so the singleton does not hold on to an activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The default file is also used when name is null or empty.
        SharedPreferences preferences = useDefault || name == null || name.isEmpty()
                ? PreferenceManager.getDefaultSharedPreferences(app)
                : app.getSharedPreferences(name, Context.MODE_PRIVATE);
        sInstance = new SharedPreferencesManager(preferences);
    }

    public static SharedPreferencesManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SharedPreferencesManager.init 未调用");
        }
        return sInstance;
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // A null value removes the key.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString() text. For example, a Double 1.5 is saved
            // as the String "1.5".
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background. The in-memory value is readable at once.
        editor.apply();
    }

    /** 没有存过该 key 时返回 null。 */
    public <T> T getValue(String key, Class<T> clazz) {
        return mPreferences.contains(key) ? getValue(key, clazz, null) : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, Class<T> clazz, T defValue) {
        if (!mPreferences.contains(key)) {
            return defValue;
        }
        Object value;
        // The requested class picks the getter. Classes other than these are read as a String,
        // which matches how putValue stores them.
        if (clazz == Boolean.class || clazz == boolean.class) {
            value = mPreferences.getBoolean(key, false);
        } else if (clazz == Integer.class || clazz == int.class) {
            value = mPreferences.getInt(key, 0);
        } else if (clazz == Long.class || clazz == long.class) {
            value = mPreferences.getLong(key, 0L);
        } else if (clazz == Float.class || clazz == float.class) {
            value = mPreferences.getFloat(key, 0f);
        } else {
            value = mPreferences.getString(key, null);
        }
        return (T) value;
    }
}
