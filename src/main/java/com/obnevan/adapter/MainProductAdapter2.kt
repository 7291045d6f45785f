/*
 * Shows MainProductListItem rows in sections using BaseSectionQuickAdapter, which chooses the
 * header layout or the product layout for each item and calls convertHeader or convert to match.
 * activityStatus is fixed for the adapter's lifetime and decides whether every header carries the
 * red or the blue left icon.
 */
package com.obnevan.adapter

import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.model.MainProductListItem

import android.widget.ImageView

class MainProductAdapter2(data: MutableList<MainProductListItem>,val activityStatus:Boolean) :
    BaseSectionQuickAdapter<MainProductListItem, BaseViewHolder>(
        R.layout.item_home_grid_more_header,
        R.layout.item_main_product,
        data
    ) {
    override fun convertHeader(helper: BaseViewHolder, item: MainProductListItem) {
        val left =
            if (activityStatus) context.getDrawable(R.drawable.ic_left_red_header) else context.getDrawable(
                    R.drawable.ic_left_blue_header
                );
        // setCompoundDrawables draws with the drawable's own bounds, so without these bounds the
        // icon would have zero size and would not appear.
        if (left != null) left.setBounds(0, 0, left.minimumWidth, left.minimumHeight);

        var header = helper.getView<TextView>(R.id.header)
        header.setCompoundDrawables(left, null, null, null);
        header.text = item.proName
    }

    override fun convert(holder: BaseViewHolder, model: MainProductListItem) {
        var imgUrl = model.imageUrl
        var name = model.proName
        // As in MainProductAdapter, an empty URL clears both any pending Glide load and the
        // drawable, so a recycled view keeps no earlier image.
        if (imgUrl.isNotEmpty())
            Glide.with(context).load(imgUrl).into(holder.getView<ImageView>(R.id.itemMainProduce_iv))
        else {
            Glide.with(context).clear(holder.getView<ImageView>(R.id.itemMainProduce_iv))
            holder.getView<ImageView>(R.id.itemMainProduce_iv).setImageDrawable(null)
        }
        holder.setText(R.id.itemMainProduce_tvName,name)
        // The colour is set on every bind, so a recycled holder always shows the name in this
        // colour.
        holder.getView<TextView>(R.id.itemMainProduce_tvName)
            .setTextColor(holder.itemView.context.resources.getColor(R.color.c777777))
    }
}
