package com.obnevan.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** 图片选择器（PictureSelector）使用的 Glide 图片加载引擎 **/
class GlideEngine private constructor() : ImageEngine {

    /** 预览大图 **/
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        if (!isAlive(context)) return
        Glide.with(context).load(url).into(imageView)
    }

    /** 预览大图；长图交给 longImageView 分块显示，可缩放 **/
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        if (!isAlive(context)) return
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource == null) return
                val isLong = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                if (isLong) {
                    longImageView!!.visibility = View.VISIBLE
                    imageView.visibility = View.GONE
                    longImageView.isQuickScaleEnabled = true
                    longImageView.isZoomEnabled = true
                    longImageView.setDoubleTapZoomDuration(100)
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
                    // 从顶部开始显示，缩放比例由最小缩放类型限定
                    longImageView.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    longImageView?.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    /** 相册目录封面 **/
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        if (!isAlive(context)) return
        Glide.with(context).asBitmap().load(url)
            .override(180, 180)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(imageView)
    }

    /** 图片列表缩略图 **/
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!isAlive(context)) return
        Glide.with(context).load(url)
            .override(200, 200)
            .centerCrop()
            .into(imageView)
    }

    /** 页面已关闭时不再加载，避免 Glide 对已销毁的 Activity 抛异常 **/
    private fun isAlive(context: Context): Boolean {
        return !(context is Activity && (context.isFinishing || context.isDestroyed))
    }

    companion object {
        private val instance: GlideEngine by lazy { GlideEngine() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
