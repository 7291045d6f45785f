package uni.dcloud.io.uniplugin_dvrunning.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码和一维条码图片（ZXing）。
 * Content that cannot be encoded (empty, or not valid for the format) gives a blank white image of
 * the requested size, never null.
 */
public class QRCode {
    private static final String TAG = "QRCode";
    /** Default side of a QR image in pixels; the ImageView scales it. */
    private static final int DEFAULT_QR_SIZE = 500;

    private QRCode() {
    }

    public static Bitmap createQRCode(String content) {
        return createQRCode(content, DEFAULT_QR_SIZE);
    }

    public static Bitmap createQRCode(String content, int size) {
        int side = size > 0 ? size : DEFAULT_QR_SIZE;
        return encode(content, BarcodeFormat.QR_CODE, side, side);
    }

    /** CODE_128 barcode, 300dp x 80dp. */
    public static Bitmap CreateOneDCode(Context context, String content) {
        return encode(content, BarcodeFormat.CODE_128, AppUtils.dp2px(context, 300), AppUtils.dp2px(context, 80));
    }

    private static Bitmap encode(String content, BarcodeFormat format, int width, int height) {
        if (!TextUtils.isEmpty(content)) {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            try {
                // The matrix is at least width x height; a 1-D code needing more modules is wider.
                BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
                int w = matrix.getWidth();
                int h = matrix.getHeight();
                int[] pixels = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                return bitmap;
            } catch (WriterException | IllegalArgumentException e) {
                Log.e(TAG, "encode " + format + " failed: " + e.getMessage());
            }
        }
        Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        return blank;
    }
}
