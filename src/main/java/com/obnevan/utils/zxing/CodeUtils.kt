/*
 * Wraps ZXing for the app's code scanning. It passes a layout id to the scan fragment, switches
 * its torch, reads a QR code or barcode from an image file and draws QR code bitmaps. Reading a
 * file follows one path: loadBitmap shrinks the image by a power of two until its longest side is
 * at most MAX_DECODE_SIDE. decodeBitmap then turns the pixels into a luminance source. decode
 * tries two binarizers on that source, and decodeBitmap repeats this on the inverted image.
 * newReader and decode are internal, so other code in this module can build a reader limited to
 * FORMATS and reuse the binarizer fallback.
 */
package com.obnevan.utils.zxing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.EncodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.WriterException
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/** 二维码/条码工具：扫码页参数、闪光灯、图片识别、生成二维码 **/
object CodeUtils {

    /** CaptureFragment 的布局参数键 **/
    const val LAYOUT_ID = "layout_id"

    private const val TAG = "CodeUtils"

    /** 图片识别时缩小到的最长边（px） **/
    private const val MAX_DECODE_SIDE = 1600

    /** 支持的码制：二维码和常见一维码（设备标签上的 IMEI 条码） **/
    internal val FORMATS = listOf(
        BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
        BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
        BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.ITF
    )

    /** 识别结果回调 **/
    interface AnalyzeCallback {
        // mBitmap is the downsampled bitmap that was decoded, not the file at full size; result is
        // "" when ZXing gives no text.
        fun onAnalyzeSuccess(mBitmap: Bitmap, result: String)

        fun onAnalyzeFailed()
    }

    /** 指定扫码页使用的布局，布局里需要有一个 SurfaceView 显示相机预览 **/
    fun setFragmentArgs(captureFragment: CaptureFragment, layoutId: Int) {
        // An id of 0 leaves the arguments untouched, so the fragment keeps whatever layout it
        // already had.
        if (layoutId == 0) return
        // The existing bundle is reused so that other keys already stored in it survive.
        val args = captureFragment.arguments ?: Bundle()
        args.putInt(LAYOUT_ID, layoutId)
        captureFragment.arguments = args
    }

    /** 打开/关闭当前扫码页相机的闪光灯 **/
    fun isLightEnable(isEnable: Boolean) {
        CaptureFragment.setTorch(isEnable)
    }

    /** 识别图片文件里的二维码/条码，在调用线程上回调 **/
    fun analyzeBitmap(path: String?, analyzeCallback: AnalyzeCallback) {
        // A null or empty path, a missing file or a file that is not an image all end in
        // onAnalyzeFailed. All decoding runs synchronously, so a large image blocks the calling
        // thread.
        val bitmap = if (path.isNullOrEmpty()) null else loadBitmap(path)
        if (bitmap == null) {
            analyzeCallback.onAnalyzeFailed()
            return
        }
        val result = decodeBitmap(bitmap)
        if (result != null) {
            analyzeCallback.onAnalyzeSuccess(bitmap, result.text ?: "")
        } else {
            analyzeCallback.onAnalyzeFailed()
        }
    }

    /**
     * 生成 w x h（px）的二维码图片，logo 不为空时画在中间（使用最高纠错级别）。
     * text 为空或无法编码时返回白色空图。
     */
    fun createImage(text: String?, w: Int, h: Int, logo: Bitmap?): Bitmap {
        // A size of zero or less is raised to 1, because Bitmap.createBitmap throws on
        // non-positive sizes.
        val width = w.coerceAtLeast(1)
        val height = h.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        if (text.isNullOrEmpty()) return bitmap
        // With a logo, level H (about 30% recovery) lets the code still read with its centre
        // covered; without one, M is used. MARGIN 1 keeps a one-module quiet zone.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to if (logo != null) ErrorCorrectionLevel.H else ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 1
        )
        // QRCodeWriter scales the matrix to exactly width × height, so it maps one-to-one onto the
        // bitmap. Text too long to encode, or bad arguments, return the plain white bitmap.
        val matrix = try {
            QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
        } catch (e: WriterException) {
            Log.w(TAG, "createImage failed", e)
            return bitmap
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "createImage failed", e)
            return bitmap
        }
        // Pixels are stored row by row at y * width + x; for a width of 200, pixel (5, 2) sits at
        // index 405.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        // A logo with a zero size is skipped, which also keeps the scale below from dividing by
        // zero.
        if (logo != null && logo.width > 0 && logo.height > 0) {
            // logo 最长边为二维码宽度的 1/5
            val side = minOf(width, height) / 5
            val scale = side.toFloat() / maxOf(logo.width, logo.height)
            val lw = (logo.width * scale).toInt()
            val lh = (logo.height * scale).toInt()
            val left = (width - lw) / 2
            val top = (height - lh) / 2
            // A null source rect draws the whole logo, stretched into the destination rect.
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, top, left + lw, top + lh), null)
        }
        return bitmap
    }

    /** 识别一帧亮度数据，先用 HybridBinarizer，失败再用 GlobalHistogramBinarizer **/
    internal fun decode(reader: MultiFormatReader, source: LuminanceSource): Result? {
        // Any RuntimeException from a binarizer or the reader is logged and counts as no result.
        try {
            // HybridBinarizer uses local thresholds, which suit uneven lighting.
            // GlobalHistogramBinarizer uses one threshold for the whole image and is the fallback.
            for (binarizer in listOf(HybridBinarizer(source), GlobalHistogramBinarizer(source))) {
                try {
                    // decodeWithState keeps the hints set by setHints instead of resetting them on
                    // each call.
                    return reader.decodeWithState(BinaryBitmap(binarizer))
                } catch (e: ReaderException) {
                    // 换下一种二值化方式
                } finally {
                    // The reader is reset after every attempt, successful or not, so no state
                    // carries into the next binarizer or the next call.
                    reader.reset()
                }
            }
        } catch (e: RuntimeException) {
            Log.w(TAG, "decode error", e)
        }
        return null
    }

    /**
     * Limits decoding to FORMATS and reads byte-mode text as UTF-8. TRY_HARDER is optional because
     * it trades speed for accuracy.
     */
    internal fun newReader(tryHarder: Boolean): MultiFormatReader {
        val hints = HashMap<DecodeHintType, Any>()
        hints[DecodeHintType.POSSIBLE_FORMATS] = FORMATS
        hints[DecodeHintType.CHARACTER_SET] = "UTF-8"
        if (tryHarder) hints[DecodeHintType.TRY_HARDER] = true
        return MultiFormatReader().apply { setHints(hints) }
    }

    private fun decodeBitmap(bitmap: Bitmap): Result? {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val source = RGBLuminanceSource(width, height, pixels)
        // Still images use TRY_HARDER, since one image is decoded only once.
        val reader = newReader(true)
        // The inverted source catches light-on-dark codes. The same reader can be reused because
        // decode resets it after each try.
        return decode(reader, source) ?: decode(reader, source.invert())
    }

    private fun loadBitmap(path: String): Bitmap? {
        // The first pass reads only the dimensions. A file that cannot be decoded leaves outWidth
        // or outHeight at zero or below, and the method returns null.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // For example, 4000 × 3000 gives 4000 > 1600, then 2000 > 1600, then 1000: sample 4, a
        // bitmap of about 1000 × 750. The loop only produces powers of two.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return BitmapFactory.decodeFile(path, options)
    }
}
