/*
 * Shows CatGoodsItem products in item_nine_dot_nie rows. BaseQuickAdapter inflates that layout and
 * calls convert for each item. convert loads the picture with Glide, sets the name and shows up to
 * two service tags.
 */
package com.obnevan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.model.CatGoodsItem

class NieDotNieAdapter(data: MutableList<CatGoodsItem>?) : BaseQuickAdapter<CatGoodsItem, BaseViewHolder>(R.layout.item_nine_dot_nie, data) {
    override fun convert(holder: BaseViewHolder, item: CatGoodsItem) {

            // The image is centre-cropped, and the launcher icon is used both while loading and if
            // the load fails.
            Glide.with(context)
                .load(item.pic_url)
                .apply(RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round))
                .into(holder.getView<ImageView>(R.id.iv_good))

            holder.setText(R.id.tv_body, item.name)

            // Empty service hides both tags, and one entry shows only the first tag. Two or more
            // show the first two entries, and any further entries are not shown. A null service
            // skips this block, so both tag views keep their current visibility and text.
            item.service?.let {
                if (it.isEmpty()) {
                    holder.getView<TextView>(R.id.tv_tips_1).visibility = View.GONE
                    holder.getView<TextView>(R.id.tv_tips_2).visibility = View.GONE
                } else if (it.size == 1) {
                    holder.getView<TextView>(R.id.tv_tips_1).visibility = View.VISIBLE
                    holder.setText(R.id.tv_tips_1, it[0])
                    holder.getView<TextView>(R.id.tv_tips_2).visibility = View.GONE
                } else {
                    holder.getView<TextView>(R.id.tv_tips_1).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tv_tips_2).visibility = View.VISIBLE
                    holder.setText(R.id.tv_tips_1, it[0])
                        .setText(R.id.tv_tips_2, it[1])
                }
            }
    }
}
