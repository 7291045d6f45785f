/*
 * Glide transformation that center-crops the image to the target size, then redraws it with
 * rounded corners into a bitmap taken from the pool. The corner radius is set once from a dp value
 * and is part of the disk cache key.
 */
package com.obnevan.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class GlideRoundTransform : BitmapTransformation {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight))!!
    }

    private var radius: Float

    @JvmOverloads
    constructor(context: Context?, dp: Int = 4) : super() {
        // Uses the system display density: 4 dp at density 3.0 gives a 12 px radius.
        radius = Resources.getSystem().displayMetrics.density * dp
    }

    private fun roundCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null
        // Reuse a pooled bitmap of the same size, creating one only if the pool returns none.
        var result = pool[source!!.width, source.height, Bitmap.Config.ARGB_8888]
        if (result == null) {
            result = Bitmap.createBitmap(source!!.width, source.height, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(result!!)
        val paint = Paint()
        // The shader paints the source only inside the rounded rectangle; ARGB_8888 keeps an alpha
        // channel for the corners outside it.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is in the key, so images rounded with different radii are cached apart.
        messageDigest.update((javaClass.name + radius).toByteArray(Charsets.UTF_8))
    }

    fun getId(): String {
        // Rounds the radius, so 12.0 px yields the class name followed by 12.
        return javaClass.name + Math.round(radius)
    }
}
