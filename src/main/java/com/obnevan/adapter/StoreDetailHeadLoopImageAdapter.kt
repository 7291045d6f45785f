/*
 * Binds each image URL string to one row, loading it with Glide center-cropped into the niv view,
 * with a placeholder shown while it loads.
 */
package com.obnevan.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R

class StoreDetailHeadLoopImageAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_store_detail_head_image) {

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).apply(
            RequestOptions().placeholder(R.mipmap.empty_img).centerCrop()
        ).into(holder.getView<ImageView>(R.id.niv))
    }
}
