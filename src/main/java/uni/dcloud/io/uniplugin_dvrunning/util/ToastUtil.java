/*
 * Shows short or long toasts with the application context from any thread. On the main thread a
 * toast shows at once; otherwise it is posted to the main looper. An empty message, or no
 * application yet, is ignored silently.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;

/**
 * 用应用上下文显示 Toast，可在任意线程调用（切到主线程显示）。
 */
public class ToastUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void showToastShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        MainApplication application = MainApplication.getApplication();
        if (TextUtils.isEmpty(msg) || application == null || application.getApp() == null) {
            return;
        }
        // The application context is used so that a toast does not hold on to an activity.
        final Context context = application.getApp();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            // Toasts need a looper thread, so calls from worker threads are moved to the main one.
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
