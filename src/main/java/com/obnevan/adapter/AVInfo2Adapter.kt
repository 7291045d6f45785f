/*
 * Binds each Product to a card in a horizontal row. The card shows the selling price beside a
 * struck-through face value and loads the logo with Glide. Tapping the buy label opens the order
 * screen.
 */
package com.obnevan.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.activity.AVOrderActivity
import com.obnevan.model.Product

class AVInfo2Adapter(data: MutableList<Product>) : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.item_av2, data) {
    override fun convert(holder: BaseViewHolder, item: Product) {
        // Both values go into one spanned string: the sell price at 16dp in red, then
        // goodsParvalue at 10dp in grey with a strikethrough.
        holder.setText(
                R.id.tv_item_mall_money,
                SpanUtils().append(item.sellPrice)
                        .setFontSize(16, true)
                        .setForegroundColor(ContextCompat.getColor(context, R.color.cf02b2b))
                        .append(item.goodsParvalue)
                        .setFontSize(10, true)
                        .setForegroundColor(ContextCompat.getColor(context, R.color.cAAAAAA))
                        .setStrikethrough()
                        .create()
        )
        Glide.with(context).load(item.logoUrl).into(holder.getView<ImageView>(R.id.iv_av))
        holder.getView<TextView>(R.id.tv_av_buy).setOnClickListener {
            val intent = Intent(context, AVOrderActivity::class.java)
            // The order screen receives type 1 and the whole Product as JSON under the key
            // "Product", so it must parse that back into a matching model.
            intent.putExtra("type", 1)
            intent.putExtra("Product", GsonUtils.toJson(item))
            ActivityUtils.startActivity(intent)
        }
    }
}
