/*
 * Feeds BannerListModelItem entries to a banner view from the youth banner library. The library
 * calls onCreateHolder for each page and onBindView with that page's data item. Each page is a
 * bare, full-size, center-cropped ImageView whose picture is loaded from the item's url through
 * Glide as a bitmap, with a GlideRoundTransform applied.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.model.BannerListModelItem
import com.obnevan.widget.GlideRoundTransform
import com.youth.banner.adapter.BannerAdapter

/**
 * 自定义圆角Banner适配器
 */

class RoundImagesBannerAdapter : BannerAdapter<BannerListModelItem, RoundImagesBannerAdapter.ImageHolder> {

    var context: Context;

    var mList: MutableList<BannerListModelItem>;

    constructor(
        context: Context,
        list: MutableList<BannerListModelItem>
    ) : super(list) {
        this.context = context
        this.mList = list
    }

    class ImageHolder : RecyclerView.ViewHolder {
        lateinit var imageView: ImageView

        constructor(view: View) : super(view) {
            // The cast requires the holder's view to be an ImageView, which onCreateHolder
            // guarantees by passing one directly.
            this.imageView = view as ImageView
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView: ImageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(
        holder: ImageHolder,
        data: BannerListModelItem,
        position: Int,
        size: Int
    ) {
        // context is non-null, so let only binds it as it for the Glide call; the transform is
        // built with that context and 8 before loading into the holder's image.
        context.let {
            Glide.with(it).asBitmap().load(data.url)
                .transform(
                    GlideRoundTransform(
                        it,
                        8
                    )
                )
                .into(holder.imageView)
        }

    }

}
