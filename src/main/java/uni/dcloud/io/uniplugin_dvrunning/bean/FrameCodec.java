package uni.dcloud.io.uniplugin_dvrunning.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.ByteArrayOutputStream;

/**
 * 把设备发来的一帧画面转成 JPEG。A frame of exactly width*height*3/2 bytes is raw NV21; any other
 * frame is an encoded picture (e.g. a JPEG key frame) that is decoded and compressed again at the
 * given size. The work runs on its own thread; the listener hears onCompleted or onError there.
 */
public class FrameCodec {
    private static final int JPEG_QUALITY = 80;
    private HandlerThread mThread;
    private Handler mHandler;
    private volatile OnFrameCodecListener mListener;

    public interface OnFrameCodecListener {
        void onCompleted(byte[] bytes, MediaMeta mediaMeta);

        void onError(String s);
    }

    public FrameCodec() {
        mThread = new HandlerThread("FrameCodec");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public void setOnFrameCodecListener(OnFrameCodecListener listener) {
        mListener = listener;
    }

    /** False when the frame is not accepted (no data, bad size, or destroyed). */
    public boolean convertToJPG(final byte[] frame, final int width, final int height, final String path) {
        if (frame == null || frame.length == 0 || width <= 0 || height <= 0 || mHandler == null) {
            return false;
        }
        return mHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] jpg = encode(frame, width, height);
                OnFrameCodecListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (jpg == null) {
                    listener.onError("Cannot convert the frame of " + path);
                } else {
                    listener.onCompleted(jpg, new MediaMeta(path, width, height));
                }
            }
        });
    }

    private static byte[] encode(byte[] frame, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (frame.length == width * height * 3 / 2) {
            YuvImage image = new YuvImage(frame, ImageFormat.NV21, width, height, null);
            return image.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, out) ? out.toByteArray() : null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        bitmap.recycle();
        return ok ? out.toByteArray() : null;
    }

    public void destroy() {
        mListener = null;
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }
}
