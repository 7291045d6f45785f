/*
 * Background thread that trims the cached "thumb" folder to at most MAX_CACHE_BYTES, then reports
 * onFinish through HandlerUtil. It sums the size of every listed file, sorts the files by
 * last-modified time with the oldest first, and deletes in that order until the total is within
 * the limit. stopClear makes the delete loop stop early. The listener is called even when nothing
 * was deleted or the folder could not be listed.
 */
package uni.dcloud.io.uniplugin_dvrunning.task;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;
import uni.dcloud.io.uniplugin_dvrunning.util.HandlerUtil;

/**
 * 清理缓存的缩略图：超过上限时从最旧的删起，直到回到上限以内。
 * Thumbnails live in the app cache's "thumb" folder (AppUtils.getCacheThumbPath).
 */
public class ClearThumbTask extends Thread {
    /** Cached thumbnails kept at most. */
    static final long MAX_CACHE_BYTES = 50L * 1024 * 1024;
    private volatile boolean isRunning = true;
    private OnClearThumbTaskListener mListener;

    public interface OnClearThumbTaskListener {
        void onFinish();
    }

    public ClearThumbTask() {
        super("ClearThumbTask");
    }

    public void setOnClearThumbTaskListener(OnClearThumbTaskListener listener) {
        mListener = listener;
    }

    public void stopClear() {
        isRunning = false;
    }

    @Override
    public void run() {
        MainApplication application = MainApplication.getApplication();
        // files stays null when the application singleton or its context is missing, or when
        // listFiles cannot read the folder; nothing is deleted then, but onFinish still fires.
        File[] files = application == null || application.getApp() == null ? null
                : new File(application.getApp().getCacheDir(), "thumb").listFiles();
        if (files != null) {
            long total = 0;
            for (File file : files) {
                total += file.length();
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });
            // Example: with 60 MB cached and the oldest files at 4 MB and 7 MB, the first delete
            // leaves 56 MB, still over 50 MB, and the second leaves 49 MB, which ends the loop. A
            // failed delete leaves total unchanged, so the next older file is tried.
            for (int i = 0; i < files.length && total > MAX_CACHE_BYTES && isRunning; i++) {
                long length = files[i].length();
                if (files[i].delete()) {
                    total -= length;
                }
            }
        }
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        });
    }
}
