/*
 * Lists the goods in an order being submitted, one row per item with its image, title, variant
 * title, unit price and quantity. updateAll copies the given list and redraws every row.
 * onBindViewHolder then copies each model's fields onto the holder's views, and a null title,
 * variant title or price shows as empty text.
 */
package com.obnevan.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.SubmitGoodModel
import java.math.BigDecimal

class SubmitOrderGoodItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The rows shown. updateAll replaces them as a whole; single items are never edited.
     */
    private val mData = mutableListOf<SubmitGoodModel>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateAll(newData: List<SubmitGoodModel>) {
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.submit_order_good_item, parent, false)
        return GoodView(itemView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is GoodView) {
            val data = mData[position]
            GlideApp.with(holder.itemView.context)
                .load(data.spuImg)
                .into(holder.ivDes)
            holder.tvDes.text = data.title ?: ""
            holder.tvParam.text = data.skuTitle ?: ""
            // Price is stored in cents
            holder.tvUnitPrice.text = data.price?.let { "¥${it.divide(BigDecimal("100"))}" } ?: ""
            // The quantity is printed as it is, so a num of 3 shows as x3.
            holder.tvCount.text = "x${data.num}"
        }
    }

    /**
     * Finds the row's child views once per holder, so rebinding only sets their contents.
     */
    class GoodView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivDes = itemView.findViewById<AppCompatImageView>(R.id.submit_order_good_item_iv)
        val tvDes = itemView.findViewById<AppCompatTextView>(R.id.submit_order_good_item_tv_des)
        val tvParam =
            itemView.findViewById<AppCompatTextView>(R.id.submit_order_good_item_tv_param)
        val tvUnitPrice =
            itemView.findViewById<AppCompatTextView>(R.id.submit_order_good_item_tv_unit_price)
        val tvCount = itemView.findViewById<AppCompatTextView>(R.id.submit_order_good_item_tv_count)
    }
}
