/*
 * Posts runnables to a handler bound to the main looper, so they run later on the main thread even
 * when posted from it.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务切到主线程执行。
 */
public class HandlerUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
