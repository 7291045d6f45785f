package uni.dcloud.io.uniplugin_dvrunning.interfaces;

/**
 * 获取视频封面的结果（DeviceThumbHelper）。
 */
public interface OnThumbResultCallback {
    void onPrepare();

    /** One cover saved; the bytes are the JPEG written to the file's cache path. */
    void onSuccess(byte[] bytes);

    void onFinish();

    void onFailure(int code, String msg);
}
