/*
 * Fills item_bought_and_back rows for CatGoodsItem through BaseQuickAdapter, which holds the list
 * and creates the holders; convert binds each item. Each row gets a center-cropped image, the
 * title, the price and original price with the money_icon string in front, the integral, up to two
 * service tips, and a struck-through original price.
 */
package com.obnevan.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.model.CatGoodsItem

class BoughtAndBackAdapter (data: MutableList<CatGoodsItem>?,
                            ) : BaseQuickAdapter<CatGoodsItem, BaseViewHolder>(R.layout.item_bought_and_back,data) {

    override fun convert(holder: BaseViewHolder, item: CatGoodsItem) {
        // empty_img is shown while the image loads and also if the load fails.
        Glide.with(context)
            .load(item.pic_url)
            .apply(RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.empty_img)
                .error(R.mipmap.empty_img)
            )
            .into(holder.getView<ImageView>(R.id.iv_good))
        holder.setText(R.id.tv_title,item.name)
            .setText(R.id.tv_price,context.resources.getString(R.string.money_icon)+item.price)
            .setText(R.id.tv_price_old,context.resources.getString(R.string.money_icon)+item.original_price)
            .setText(R.id.tv_percent,item.integral)
        // A null service list skips this block, so both tips keep whatever visibility the recycled
        // view had before.
        item.service?.let {
            // An empty list hides both tips.
            if(it.isEmpty()){
                holder.getView<TextView>(R.id.tv_tips_1).visibility = View.GONE
                holder.getView<TextView>(R.id.tv_tips_2).visibility = View.GONE
            }else if(it.size == 1){
                holder.getView<TextView>(R.id.tv_tips_1).visibility = View.VISIBLE
                holder.setText(R.id.tv_tips_1,it[0])
                holder.getView<TextView>(R.id.tv_tips_2).visibility = View.GONE
            }else{
                holder.getView<TextView>(R.id.tv_tips_1).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_tips_2).visibility = View.VISIBLE
                holder.setText(R.id.tv_tips_1,it[0])
                    .setText(R.id.tv_tips_2,it[1])
            }
        }
        // Strike-through is added to the paint flags, so the old price is drawn crossed out.
        holder.getView<TextView>(R.id.tv_price_old).paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }

    }

}
