/* Stand-in for the JPush Android SDK (not served by any registry): only the members this app calls. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Push is an outside service, so nothing is sent to or received from a push server. init makes a
 * registration id once and keeps it; setAlias records the alias. Both report back to the app's
 * JPushMessageReceiver subclasses (found among the manifest's receivers) through explicit broadcasts.
 */
public class JPushInterface {
    public static final String ACTION_EVENT = "cn.jpush.android.intent.STANDIN_EVENT";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_SEQUENCE = "sequence";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_ALIAS = "alias";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_RID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String rid = prefs.getString(KEY_RID, null);
        if (rid == null) {
            rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_RID, rid).apply();
        }
        if (debugMode) {
            Log.d(TAG, "init, registration id " + rid);
        }
        Intent event = new Intent(ACTION_EVENT)
                .putExtra(EXTRA_EVENT, EVENT_REGISTER)
                .putExtra(EXTRA_REGISTRATION_ID, rid);
        dispatch(context, event);
    }

    /** Records the alias ("" clears it) and reports success with error code 0. */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias == null ? "" : alias).apply();
        if (debugMode) {
            Log.d(TAG, "setAlias #" + sequence + ": " + alias);
        }
        Intent event = new Intent(ACTION_EVENT)
                .putExtra(EXTRA_EVENT, EVENT_ALIAS)
                .putExtra(EXTRA_ERROR_CODE, 0)
                .putExtra(EXTRA_SEQUENCE, sequence);
        dispatch(context, event);
    }

    /** The id made by init, or "" before init ran. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_RID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void dispatch(Context context, Intent event) {
        Context app = context.getApplicationContext();
        String pkg = app.getPackageName();
        ActivityInfo[] receivers;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_RECEIVERS);
            receivers = info.receivers;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (receivers == null) {
            return;
        }
        for (ActivityInfo receiver : receivers) {
            try {
                Class<?> cls = Class.forName(receiver.name, false, app.getClassLoader());
                if (JPushMessageReceiver.class.isAssignableFrom(cls)) {
                    app.sendBroadcast(new Intent(event).setClassName(pkg, receiver.name));
                }
            } catch (ClassNotFoundException ignored) {
                // a receiver of another process or a removed class: not ours to call
            }
        }
    }
}
