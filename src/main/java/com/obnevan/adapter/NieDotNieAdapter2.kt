/*
 * Multi-layout version of the product list. Row 0 uses item_nine_dot_nie_2 and every other row
 * uses item_nine_dot_nie. Each entity is cast to CatGoodsItem and bound with an image, name, sales
 * count and up to two service tags.
 */
package com.obnevan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.model.CatGoodsItem

class NieDotNieAdapter2(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * View-type keys that init maps to layouts and getItemViewType returns.
     */
    companion object {
        const val ITEM_TYPE_ONE = 1
        const val ITEM_TYPE_TWO = 2
    }

    /**
     * Registers one layout per type so the base adapter can inflate the right one. Both layouts
     * need the ids that convert looks up.
     */
    init {
        addItemType(ITEM_TYPE_ONE, R.layout.item_nine_dot_nie_2)
        addItemType(ITEM_TYPE_TWO, R.layout.item_nine_dot_nie)
    }
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {

            // Every entity must be a CatGoodsItem, or the cast throws ClassCastException. After
            // the cast, item is smart-cast so its fields can be read.
            item as CatGoodsItem
            Glide.with(context)
                .load(item.pic_url)
                .apply(RequestOptions().centerCrop().placeholder(R.mipmap.empty_img)
                    .error(R.mipmap.empty_img))
                .into(holder.getView<ImageView>(R.id.iv_good))

            // The sales number is wrapped in fixed text before display.
            holder.setText(R.id.tv_body, item.name)
                .setText(R.id.tv_sales,"已购${item.sales}件")

            // Same rule as the single-layout adapter. Empty hides both tags, one entry shows the
            // first, two or more show the first two, and null leaves both views unchanged.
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

    /**
     * The type depends only on position, not on the entity's own item type. With three items the
     * types are 1, 2, 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if(position==0) ITEM_TYPE_ONE
        else ITEM_TYPE_TWO
    }

}
