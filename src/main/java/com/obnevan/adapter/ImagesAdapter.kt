/*
 * Supplies the image pages for a banner from the youth banner library: each page is a full-size,
 * center-cropped ImageView built in code rather than inflated. As each page is bound, the string
 * in mList for that position is handed to Glide as the image to load.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

//轮播图片适配
class ImagesAdapter(var context: Context, var mList: List<String>) :
    BannerAdapter<String, ImagesAdapter.ImageHolder>(mList) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        var imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: String, position: Int, size: Int) {
        Glide.with(context).load(data).into(holder.imageView)
    }

    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateHolder makes the ImageView itself the holder's root view.
         */
        var imageView: ImageView = itemView as ImageView
    }
}
