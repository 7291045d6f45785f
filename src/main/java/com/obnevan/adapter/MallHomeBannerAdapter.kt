/*
 * Feeds the home banner one ListHomeBean per page, each shown as a single image. onCreateHolder
 * builds a bare ImageView that fills the page and crops to center, and onBindView loads the bean's
 * pic_url into it through Glide, using the adapter's context.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.model.ListHomeBean
import com.youth.banner.adapter.BannerAdapter

class MallHomeBannerAdapter(var context: Context, var mList: List<ListHomeBean>) :
    BannerAdapter<ListHomeBean, MallHomeBannerAdapter.ImageHolder>(mList) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: ListHomeBean, position: Int, size: Int) {
        Glide.with(context).load(data.pic_url).into(holder.imageView)
    }

    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var imageView: ImageView

        init {
            // This cast holds only because onCreateHolder passes the ImageView itself as the item
            // view; any other view type would throw a ClassCastException here.
            imageView = itemView as ImageView
        }
    }
}
