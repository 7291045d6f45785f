/*
 * Runs one round of video cover requests through DeviceThumbHelper and relays each of its
 * callbacks to the caller. The isLoading flag allows one round at a time: it is set on start and
 * cleared on finish, failure or release.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import uni.dcloud.io.uniplugin_dvrunning.interfaces.OnThumbResultCallback;

/**
 * 加载设备视频的封面：向设备请求一轮封面（DeviceThumbHelper），每保存一张就告诉监听者。
 * A round is asked once at a time; release stops it and frees the helper.
 */
public class ThumbLoader {
    private static final ThumbLoader sInstance = new ThumbLoader();
    private boolean isLoading;

    private ThumbLoader() {
    }

    public static ThumbLoader getInstance() {
        return sInstance;
    }

    public void loadVideoCovers(final OnThumbResultCallback callback) {
        // A call made while a round is running is dropped, and its callback never hears anything.
        if (isLoading) {
            return;
        }
        isLoading = true;
        DeviceThumbHelper.getInstance().requestVideoCoverThumb(new OnThumbResultCallback() {
            @Override
            public void onPrepare() {
                callback.onPrepare();
            }

            @Override
            public void onSuccess(byte[] bytes) {
                callback.onSuccess(bytes);
            }

            @Override
            public void onFinish() {
                // Cleared before the caller is told, so the caller can start a new round from
                // inside onFinish.
                isLoading = false;
                callback.onFinish();
            }

            @Override
            public void onFailure(int code, String msg) {
                isLoading = false;
                callback.onFailure(code, msg);
            }
        });
    }

    public void release() {
        isLoading = false;
        // Clears the flag first, so a later loadVideoCovers is not blocked even if the stopped
        // round never calls back.
        DeviceThumbHelper.getInstance().destroy();
    }
}
