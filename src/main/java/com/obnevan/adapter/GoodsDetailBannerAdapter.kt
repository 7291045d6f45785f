/*
 * Feeds a list of image URLs to the banner as pages. Each page is a plain ImageView built in code
 * that fills the page and center-crops its image. Glide loads the page's URL into it when that
 * page is bound.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class GoodsDetailBannerAdapter(var context: Context,var mList: List<String>) : BannerAdapter<String,GoodsDetailBannerAdapter.ImageHolder>(mList){
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {

        val imageView = ImageView(parent.context)
        // MATCH_PARENT on both axes makes each page image fill the banner.
        var layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: String, position: Int, size: Int) {
        // data is the URL string for this page.
        Glide.with(context).load(data).into(holder.imageView)
    }

    class ImageHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

        lateinit var imageView: ImageView

        init {

            // The cast holds because onCreateHolder always passes an ImageView as the item view.
            this.imageView = itemView as ImageView

        }

    }

}
