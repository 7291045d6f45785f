/*
 * Fetches a video cover thumbnail from the connected device, stores it in the local cache and
 * reports progress through one shared OnThumbResultCallback. requestVideoCoverThumb checks the
 * connection and the hasRequest busy flag, creates the VideoThumbnail receiver and FrameCodec if
 * needed, and attaches the listeners. Frames then arrive in onFrame: AVI frames are saved as they
 * are, while other frames go to FrameCodec.convertToJPG, whose result returns through onCompleted
 * or onError. saveThumbToLocal finds the FileInfo for the frame's path, writes the bytes to its
 * cache path and posts onSuccess through HandlerUtil. Every failure path goes through
 * onFailureCallback, which closes the receiver and resets both flags.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import android.text.TextUtils;

import com.jieli.lib.dv.control.model.PictureInfo;
import com.jieli.lib.dv.control.player.OnCompletedListener;
import com.jieli.lib.dv.control.player.OnFrameListener;
import com.jieli.lib.dv.control.player.VideoThumbnail;

import uni.dcloud.io.uniplugin_dvrunning.bean.FileInfo;
import uni.dcloud.io.uniplugin_dvrunning.bean.FrameCodec;
import uni.dcloud.io.uniplugin_dvrunning.bean.MediaMeta;
import uni.dcloud.io.uniplugin_dvrunning.interfaces.OnThumbResultCallback;
import uni.dcloud.io.uniplugin_dvrunning.util.json.JSonManager;

/**
 * 获取设备视频缩略图封面的帮助类
 */
@SuppressWarnings("ALL")
public final class DeviceThumbHelper implements FrameCodec.OnFrameCodecListener {
    private String tag = this.getClass().getSimpleName();
    /**
     * Set by a request; while it is true, further requests fail with ERR_NOT_READY. It is cleared
     * by an AVI save, codec completion, any failure, stopRequestThumb and destroy.
     */
    private boolean hasRequest = false;//是否正在请求帧
    /**
     * When true, a successful save posts onFinish right after onSuccess and then clears itself, so
     * onFinish follows only the first saved thumbnail.
     */
    private boolean hasRecordingFinished = false;//是否录制结束之后再处理封面
    private VideoThumbnail mVideoThumbnail;
    private FrameCodec mFrameCodec;
    private OnThumbResultCallback mOnThumbResultCallback;

    /**
     * Codes passed to OnThumbResultCallback.onFailure; all are negative.
     */
    public static final int ERR_UNCONNECTED = -1;//未连接
    public static final int ERR_NOT_READY = -2;//未准备
    public static final int ERR_DATA_INCORRECT = -3;//帧数据不正确
    public static final int ERR_RESOLUTION_INCORRECT = -4;//分辨率不正确
    public static final int ERR_FRAME_CODEC = -5;//编码失败
    public static final int ERR_FRAME_CONVERT = -6;//转换失败
    public static final int ERR_CODEC_EXCEPTION = -7;//编码异常
    public static final int ERR_SAVE_EXCEPTION = -8;//保存异常
    public static final int ERR_FILE_INFO = -9;//找不到文件信息


    private DeviceThumbHelper() {
    }

    /**
     * The holder class creates the single instance the first time getInstance loads it, so every
     * caller shares the same flags and callback.
     */
    public static DeviceThumbHelper getInstance() {
        return DeviceThumbHelper.SingletonInstance.instance;
    }

    private static class SingletonInstance {
        private static final DeviceThumbHelper instance = new DeviceThumbHelper();
    }

    /**
     * Creates the objects only when missing, so a request after destroy builds them again.
     */
    private void prepare() {
        if (mVideoThumbnail == null) {
            mVideoThumbnail = new VideoThumbnail();
        }
        if (mFrameCodec == null) {
            mFrameCodec = new FrameCodec();
        }
    }

    /**
     * Runnables already posted read mOnThumbResultCallback when they run, so clearing it here
     * stops their onSuccess or onFinish calls.
     */
    public void destroy() {
        Dbug.i(tag, "destroy.... ");
        if (mVideoThumbnail != null) {
            mVideoThumbnail.release();
            mVideoThumbnail = null;
        }
        if (mFrameCodec != null) {
            mFrameCodec.setOnFrameCodecListener(null);
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
        hasRequest = false;
        mOnThumbResultCallback = null;
    }

    /**
     * Closes the receiver but keeps the objects and the callback for the next request;
     * hasRecordingFinished is left unchanged.
     */
    public void stopRequestThumb() {
        Dbug.i(tag, "stopRequestThumb.... ");
        if (mVideoThumbnail != null) {
            mVideoThumbnail.close();
        }
        hasRequest = false;
    }

    public void requestVideoCoverThumb(OnThumbResultCallback callback) {
        requestVideoCoverThumb(false, callback);
    }

    public void requestVideoCoverThumb(boolean hasFinished, OnThumbResultCallback callback) {
        if (!ClientManager.getClient().isConnected()) {
            if (callback != null) {
                callback.onFailure(ERR_UNCONNECTED, "Unconnected !!");
            }
            return;
        }
        // The connection is checked before the busy flag, so an unconnected client gets
        // ERR_UNCONNECTED even while a request is running.
        if (hasRequest) {
            if (callback != null) {
                callback.onFailure(ERR_NOT_READY, "Not ready to request thumb!");
            }
            return;
        }
        // prepare runs before onPrepare so that both objects exist when the listeners are attached
        // below.
        prepare();
        if (callback != null) {
            callback.onPrepare();
        }
        hasRequest = true;
        hasRecordingFinished = hasFinished;
        mOnThumbResultCallback = callback;
        mVideoThumbnail.create(2226, ClientManager.getClient().getAddress());
        mVideoThumbnail.setOnFrameListener(onFrameReceivedListener);
        mVideoThumbnail.setOnCompletedListener(onCompletedListener);
        mFrameCodec.setOnFrameCodecListener(this);
    }

    private OnFrameListener onFrameReceivedListener = new OnFrameListener() {
        @Override
        public void onFrame(byte[] frameData, PictureInfo pictureInfo) {
            if (frameData == null || pictureInfo == null) {
                Dbug.e(tag, "onFrame: object is null");
                onFailureCallback(ERR_DATA_INCORRECT, "Received frame error");
                return;
            }
            String path = pictureInfo.getPath();
            Dbug.w(tag, "onFrameReceivedListener: mediaInfo =" + pictureInfo.toString());
            // Matches only ".AVI" or ".avi", so a path ending in ".Avi" takes the conversion
            // branch. With no codec step, hasRequest is cleared here.
            if (!TextUtils.isEmpty(path) && (path.endsWith(".AVI") || path.endsWith(".avi"))) {// AVI视频直接保存帧数据
                hasRequest = false;
                saveThumbToLocal(frameData, path);
            } else {
                int width = pictureInfo.getWidth();
                int height = pictureInfo.getHeight();
                if (width <= 0 || height <= 0) {
                    Dbug.e(tag, "Error:width&height=" + width + " + " + height);
                    onFailureCallback(ERR_RESOLUTION_INCORRECT, "Width and height of frame incorrect");
                    return;
                }
                // The converted result arrives later through onCompleted or onError; a false
                // return here is only logged.
                if (!mFrameCodec.convertToJPG(frameData, width, height, path)) {
                    Dbug.w(tag, "-convertToJPG- fail!!");
                }
            }
        }
    };

    private OnCompletedListener onCompletedListener = new OnCompletedListener() {
        @Override
        public void onCompleted() {
            onCompleteCallback();
        }
    };

    /**
     * Reads the callback when the posted runnable runs, not when it is posted.
     */
    private void onCompleteCallback() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mOnThumbResultCallback != null) {
                    mOnThumbResultCallback.onFinish();
                }
            }
        });
    }

    /**
     * Calls onFailure directly, not through HandlerUtil, and resets both flags so the next request
     * is accepted.
     */
    private void onFailureCallback(int code, String msg) {
        mVideoThumbnail.close();
        if (mOnThumbResultCallback != null) {
            mOnThumbResultCallback.onFailure(code, msg);
        }
        hasRequest = false;
        hasRecordingFinished = false;
    }

    @Override
    public void onCompleted(final byte[] bytes, MediaMeta mediaMeta) {
        Dbug.w(tag, "OnFrameCodecListener: mediaMeta=" + mediaMeta);
        hasRequest = false;
        if (mediaMeta == null || TextUtils.isEmpty(mediaMeta.getPath())) {
            onFailureCallback(ERR_FRAME_CODEC, "Frame codec failed");
            return;
        }
        if (bytes != null) {
            saveThumbToLocal(bytes, mediaMeta.getPath());
        } else {
            onFailureCallback(ERR_FRAME_CONVERT, "Frame convert error!!");
        }
    }

    @Override
    public void onError(String s) {
        if (mVideoThumbnail != null) {
            Dbug.i(tag, "onError:" + s);
            mVideoThumbnail.close();
        }
        onFailureCallback(ERR_CODEC_EXCEPTION, s);
    }

    /**
     * Example: requestVideoCoverThumb(true, cb), then a found FileInfo and a successful write lead
     * to cb.onSuccess(bytes) and then cb.onFinish(). A missing FileInfo gives ERR_FILE_INFO, and a
     * failed write gives ERR_SAVE_EXCEPTION.
     */
    private void saveThumbToLocal(final byte[] bytes, String path) {
        FileInfo fileInfo = JSonManager.getInstance().findFileInfo(path);
        if (fileInfo != null) {
            final String outPath = AppUtils.getCacheThumbPath(fileInfo);
            Dbug.i(tag, "outPath " + outPath);
            if (AppUtils.bytesToFile(bytes, outPath)) {
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnThumbResultCallback != null) {
                            mOnThumbResultCallback.onSuccess(bytes);
                        }
                        if (hasRecordingFinished) {
                            hasRecordingFinished = false;
                            onCompleteCallback();
                        }
                    }
                });
                return;
            }
            onFailureCallback(ERR_SAVE_EXCEPTION, "Save thumb failure");
        } else {
            onFailureCallback(ERR_FILE_INFO, "Cannot find the file!!");
        }
    }
}
