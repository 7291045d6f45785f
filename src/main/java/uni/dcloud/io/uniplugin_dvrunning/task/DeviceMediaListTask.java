/*
 * Process-wide worker thread that fetches the device's media_list.json over HTTP and passes the
 * text to JSonManager for parsing. getInstance lazily creates the single instance, starts it and
 * attaches a Handler to its looper. requestMediaList queues each request on that looper, so
 * requests run one at a time, in the order they were made. quit detaches the singleton, so a later
 * getInstance builds a fresh thread.
 */
package uni.dcloud.io.uniplugin_dvrunning.task;

import android.os.Handler;
import android.os.HandlerThread;

import java.nio.charset.StandardCharsets;
import java.util.List;

import uni.dcloud.io.uniplugin_dvrunning.bean.FileInfo;
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils;
import uni.dcloud.io.uniplugin_dvrunning.util.ClientManager;
import uni.dcloud.io.uniplugin_dvrunning.util.HandlerUtil;
import uni.dcloud.io.uniplugin_dvrunning.util.json.JSonManager;
import uni.dcloud.io.uniplugin_dvrunning.util.json.listener.OnCompletedListener;

/**
 * 取设备的文件列表（设备 8080 端口上的 media_list.json），在自己的线程里依次处理请求，
 * 列表交给 JSonManager 解析保存。
 */
public class DeviceMediaListTask extends HandlerThread {
    static final String LIST_PATH = "/media_list.json";
    private static DeviceMediaListTask sInstance;
    private Handler mHandler;

    private DeviceMediaListTask() {
        super("DeviceMediaListTask");
    }

    public static synchronized DeviceMediaListTask getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceMediaListTask();
            sInstance.start();
            // getLooper blocks until the started thread has prepared its looper, so the Handler
            // exists before getInstance returns.
            sInstance.mHandler = new Handler(sInstance.getLooper());
        }
        return sInstance;
    }

    /** The listener hears the device's list on the main thread, or null when it could not be had. */
    public void requestMediaList(final OnCompletedListener<List<FileInfo>> listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, LIST_PATH);
                // No HTTP request is made while the client reports no connection; that case and a
                // failed fetch both end in onCompleted(null). The listener is called here without
                // a null check, so it must not be null.
                byte[] bytes = ClientManager.getClient().isConnected() ? AppUtils.httpGet(url) : null;
                if (bytes == null) {
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted(null);
                        }
                    });
                    return;
                }
                // The body is decoded as UTF-8, and from here delivery of the parsed list is left
                // to JSonManager with the same listener.
                JSonManager.getInstance().parseJSonData(new String(bytes, StandardCharsets.UTF_8), listener);
            }
        });
    }

    @Override
    public boolean quit() {
        synchronized (DeviceMediaListTask.class) {
            // Only the current singleton clears the field, so quitting an older instance cannot
            // detach a newer one.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        return super.quit();
    }
}
