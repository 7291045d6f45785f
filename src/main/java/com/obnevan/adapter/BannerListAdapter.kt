/*
 * Supplies pages to a banner view from the youth banner library, where each page is a full-size,
 * center-cropped ImageView. The list goes to BannerAdapter, which passes each element to
 * onBindView, and Glide loads its imgUrl.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.model.BannerList
import com.youth.banner.adapter.BannerAdapter

class BannerListAdapter(var context: Context, var mList: List<BannerList>) :
    BannerAdapter<BannerList, BannerListAdapter.ImageHolder>(mList) {
    /**
     * The ImageView is the holder's root view, which lets ImageHolder cast itemView directly.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(
        holder: ImageHolder,
        data: BannerList,
        position: Int,
        size: Int
    ) {
        Glide.with(context).load(data.imgUrl).into(holder.imageView)
    }

    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var imageView: ImageView

        init {
            // This cast holds only for holders built by onCreateHolder above.
            imageView = itemView as ImageView
        }
    }


}
