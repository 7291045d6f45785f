/*
 * Thread that downloads the device description text over HTTP from the connected client's address
 * on port 8080 and saves it as dev_desc.txt in the app cache. When run finishes, one result is
 * posted through HandlerUtil: onResponse with the local path when both the download and the write
 * succeed, and onFailure otherwise.
 */
package uni.dcloud.io.uniplugin_dvrunning.task;

import java.io.File;

import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils;
import uni.dcloud.io.uniplugin_dvrunning.util.ClientManager;
import uni.dcloud.io.uniplugin_dvrunning.util.HandlerUtil;

/**
 * 下载设备的描述文件（设备 8080 端口上的 dev_desc.txt）到应用缓存，结果在主线程回调。
 * The callback may be set after start: the result is delivered through the main thread.
 */
public class DeviceDescription extends Thread {
    static final String DESC_PATH = "/dev_desc.txt";
    private OnResultCallback mCallback;

    public interface OnResultCallback {
        void onFailure(String errorMsg);

        /** @param localPath the downloaded text file */
        void onResponse(String localPath);
    }

    public DeviceDescription() {
        super("DeviceDescription");
    }

    public void setOnResultCallback(OnResultCallback callback) {
        mCallback = callback;
    }

    @Override
    public void run() {
        String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, DESC_PATH);
        byte[] bytes = AppUtils.httpGet(url);
        File file = new File(MainApplication.getApplication().getApp().getCacheDir(), "dev_desc.txt");
        // A null download short-circuits, so no write is attempted and saved is false; a failed
        // write is reported the same way.
        final boolean saved = bytes != null && AppUtils.bytesToFile(bytes, file.getAbsolutePath());
        // The path is taken even on failure, because it is only handed on when saved is true.
        final String path = file.getAbsolutePath();
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback == null) {
                    return;
                }
                if (saved) {
                    mCallback.onResponse(path);
                } else {
                    mCallback.onFailure("Cannot download " + DESC_PATH);
                }
            }
        });
    }
}
