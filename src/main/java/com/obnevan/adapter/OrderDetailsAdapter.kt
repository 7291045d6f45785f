/*
 * Lists the Sku lines of an order, each with an image, spu title, sku title, price and quantity.
 * Rows are bound straight from mList, and the adapter never calls a notify method itself, so a
 * change to mList needs an outside refresh.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.Sku

import java.math.BigDecimal

class OrderDetailsAdapter(var context: Context, var mList: List<Sku>) : RecyclerView.Adapter<OrderDetailsAdapter.OrderDetailsHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailsHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_order_details, parent, false)
        return OrderDetailsHolder(view)
    }

    override fun getItemCount(): Int {
        if (mList.size > 0) {
            return mList.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: OrderDetailsHolder, position: Int) {
        val sku: Sku = mList[position]
        val img = sku.img
        val title = sku.title
        val price = sku.price
        val spuTitle = sku.spuTitle
        val num = sku.num

        // Glide loads img only when it is neither null nor empty; otherwise the image view is cleared.
        if (!img.isNullOrEmpty()) {
            Glide.with(context).load(img).into(holder.ivBg)
        } else {
            // Clearing cancels any load still pending from the row this recycled holder showed
            // before, so an old image cannot land after the reset.
            Glide.with(context).clear(holder.ivBg)
            holder.ivBg.setImageDrawable(null)
        }
        // The sku title fills tvColor, while the spu title goes to tvTitle.
        holder.tvColor.text = title
        // BigDecimal division by 100 keeps the exact quotient with no fixed decimals: a price of
        // 1250 shows as ¥12.5 and 1200 as ¥12.
        holder.tvPrice.text = "¥"+price.divide(BigDecimal("100"))
        holder.tvTitle.text = spuTitle
        // A quantity of 3 shows as x3.
        holder.tvNums.text = "x"+num
    }


    class OrderDetailsHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivBg: ImageView
        var tvTitle: TextView
        var tvColor: TextView
        var tvPrice: TextView
        var tvNums: TextView
        init {
            ivBg = itemView.findViewById(R.id.itemOrderDetails_iv)
            tvTitle = itemView.findViewById(R.id.itemOrderDetails_tvTitle)
            tvColor = itemView.findViewById(R.id.itemOrderDetails_tvColor)
            tvPrice = itemView.findViewById(R.id.itemOrderDetails_tvPrice)
            tvNums = itemView.findViewById(R.id.itemOrderDetails_tvNums)
        }
    }
}
