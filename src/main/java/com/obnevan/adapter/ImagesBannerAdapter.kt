/*
 * Sets up banner pages the same way as ImagesAdapter, but its data are BannerListModelItem
 * entries. Only each entry's url is loaded into the page with Glide; no other field of the item is
 * used here.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.model.BannerListModelItem
import com.youth.banner.adapter.BannerAdapter

//轮播图片适配
class ImagesBannerAdapter(var context: Context, var mList: List<BannerListModelItem>) :
    BannerAdapter<BannerListModelItem, ImagesBannerAdapter.ImageHolder>(mList) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        var imageView = ImageView(parent.context)
        // Match-parent on both sides makes each page fill the banner. CENTER_CROP then covers that
        // area without stretching the image, cropping whatever overflows.
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: BannerListModelItem, position: Int, size: Int) {
        var url = data.url
        Glide.with(context).load(url).into(holder.imageView)
    }

    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This cast is valid only because onCreateHolder passes the bare ImageView as itemView.
         */
        var imageView: ImageView = itemView as ImageView
    }
}
