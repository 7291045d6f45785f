/*
 * Lists the giveaways that belong to one order goods row, nested inside MallOrderListChildAdapter.
 * Each row inflates order_manager_item_third, loads the giveaway's img with GlideApp and fills its
 * text views from the AllGiveawayDTOListBean. The parent adapter assigns mnGoodItemLickListener
 * right after creating this adapter, and each row tap passes the tapped giveaway to it.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.AllGiveawayDTOListBean
import com.obnevan.utils.toPrice

import java.math.BigDecimal

/**
 * 也是一个嵌套item
 */
class MallOrderListThirdAdapter(val mData: List<AllGiveawayDTOListBean>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The parent adapter sets this directly. While it is null, row taps do nothing.
     */
    var mnGoodItemLickListener: OnGoodItemLickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OrderGoodView(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.order_manager_item_third, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return if (mData == null) 0 else mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mData == null) {
            return
        }
        if (holder is OrderGoodView) {
            val bean = mData[position]
            GlideApp.with(holder.itemView.context)
                    .load(bean.img)
                    .into(holder.ivGood)
            holder.tvName.text = bean.title
            // The middle text field shows the giveaway's statusDesc rather than a price.
            holder.tvPrice.text = bean.statusDesc
            // Shows the count, then the giveaway label with its value. The price is divided by 100
            // first, so a price of 500 becomes 5 before toPrice formats it.
            holder.tvParam.text = "" + bean.sum + "件   赠品(价值¥${bean.price?.divide(BigDecimal(100)).toPrice()})"
            // Always ¥0.00 for a giveaway row, whatever its price.
            holder.tvTotalPrice.text = "¥0.00"
            holder.itemView.setOnClickListener(View.OnClickListener { v: View? -> if (mnGoodItemLickListener != null) { mnGoodItemLickListener!!.onItemClick(bean) } })
        }
    }

    /**
     * Reuses the order_manager_item_child_* view IDs, so order_manager_item_third must define each
     * of them. If one is missing, building the holder throws, because every field here is
     * non-null.
     */
    class OrderGoodView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivGood: AppCompatImageView
        val tvName: AppCompatTextView
        val tvPrice: AppCompatTextView
        val tvParam: AppCompatTextView
        val tvTotalPrice: AppCompatTextView

        init {
            ivGood = itemView.findViewById(R.id.order_manager_item_child_iv_good)
            tvName = itemView.findViewById(R.id.order_manager_item_child_tv_name)
            tvPrice = itemView.findViewById(R.id.order_manager_item_child_tv_price)
            tvParam = itemView.findViewById(R.id.order_manager_item_child_tv_param)
            tvTotalPrice = itemView.findViewById(R.id.order_manager_item_child_tv_coupon_price)
        }
    }

    interface OnGoodItemLickListener {
        fun onItemClick(item: AllGiveawayDTOListBean)
    }

}
