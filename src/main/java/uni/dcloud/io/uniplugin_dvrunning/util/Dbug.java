/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null".
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import android.util.Log;

/**
 * 日志输出。
 */
public class Dbug {
    private Dbug() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
