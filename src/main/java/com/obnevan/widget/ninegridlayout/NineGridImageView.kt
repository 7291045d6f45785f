/*
 * Supplies image loading and click handling for a NineGridLayout. displayImage loads each cell
 * with Glide, using GlideRoundTransform and an error placeholder. displayOneImage loads a lone
 * image as a Bitmap first, so its real size can set the cell's size through
 * setOneImageLayoutParams. Clicks are passed on with the full URL list to an optional
 * NineGridListener, set through the property or through setNineGridListener.
 */
package com.obnevan.widget.ninegridlayout

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.base.MyApp
import com.obnevan.widget.GlideRoundTransform

class NineGridImageView : NineGridLayout {

    /**
     * Renames the property's generated setter so it does not clash on the JVM with
     * setNineGridListener, which has the same signature.
     */
    @set:JvmName("assignNineGridListener")

    var nineGridListener: NineGridListener? = null

    fun setNineGridListener(listener: NineGridListener?) { nineGridListener = listener }
    /**
     * Height-to-width ratio above which an image is treated as tall.
     */
    protected val MAX_W_H_RATIO=3

    constructor(context: Context) : super(context)
    constructor(context: Context,attrs: AttributeSet) : super(context,attrs)


    override fun displayOneImage(imageView: RatioImageView, url: String, parentWidth: Int): Boolean {
       GlideApp.with(MyApp.instance).asBitmap().load(url).addListener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide handle the failure in its usual way.
                    return false
                }

                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // A null bitmap falls back to 1x1, which avoids dividing by zero below and
                    // lands in the else branch.
                    val w: Int = resource?.width ?: 1
                    val h: Int = resource?.height ?: 1
                    val layoutWidth: Int
                    val layoutHeight: Int
                    // With parentWidth 900: 300x1200 is tall, giving 900x1500. 600x400 is wider
                    // than tall, giving 600x400. 400x600 falls to else, giving 900x1350.
                    when {
                        h > w * MAX_W_H_RATIO -> {//h:w = 5:3 竖长图
                            layoutWidth = parentWidth
                            layoutHeight = layoutWidth * 5 /3
                        }
                        h < w -> {//h:w = 2:3
                            layoutWidth = parentWidth * 2/3
                            layoutHeight = layoutWidth * 2 / 3

                        }
                        else -> {//普通图片
                            layoutWidth = parentWidth
                            // Multiplying before the integer division keeps precision. Here h is
                            // between w and 3w, so the height ranges from parentWidth to three
                            // times it.
                            layoutHeight = layoutWidth * h / w
                        }
                    }
                    // Only half the computed height is applied, so 900x1350 becomes 900x675.
                    setOneImageLayoutParams(imageView, layoutWidth, layoutHeight/2)
                    // Returning false lets Glide still deliver the bitmap into imageView.
                    return false
                }

            }).into(imageView)

        return false
    }

    override fun displayImage(imageView: RatioImageView, url: String) {
        // If the load fails, R.mipmap.empty_img is shown instead.
        Glide.with(MyApp.instance).load(url).apply(RequestOptions().transform(GlideRoundTransform(MyApp.instance,5)))
            .error(R.mipmap.empty_img)
            .into(imageView)
    }

    override fun onClickImage(position: Int, url: String, urlList: List<String>) {
        // With no listener set, the click is ignored.
        nineGridListener?.onItemClick(position, url, urlList)
    }



    interface NineGridListener {
        fun onItemClick(position: Int, url: String, urlList: List<String>)
        fun onImageReady()
    }

}
