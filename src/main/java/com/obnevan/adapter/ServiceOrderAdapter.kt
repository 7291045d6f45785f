/*
 * Lists service orders, each with a name, status text, rounded image, creation time, total price
 * and action buttons chosen by the status code. updateAll swaps in a new list and redraws all
 * rows, and onBindViewHolder reads each row from it by position. Taps on the row, the cancel
 * button or the pay/use button are forwarded to the optional listener with that row's
 * ServiceOrderModel. Status 10 shows cancel and pay, status 20 shows a use button, and any other
 * status hides both.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.ServiceOrderModel
import com.obnevan.utils.toPrice
import com.obnevan.widget.GlideRoundTransform

import java.math.BigDecimal

class ServiceOrderAdapter :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private val mData: MutableList<ServiceOrderModel> = mutableListOf()
    /**
     * Optional: when it is null, taps on rows and buttons do nothing, because each call goes
     * through the safe-call operator.
     */
    var mItemListener: onClickItemListener? = null

    interface onClickItemListener {
        fun onOrderClickListener(item: ServiceOrderModel)
        fun cancelOrder(item: ServiceOrderModel)
        fun payNowOrder(item: ServiceOrderModel)
        fun useNow(item: ServiceOrderModel)
    }

    /**
     * 更新数据
     */
    fun updateAll(newData: List<ServiceOrderModel>?) {
        // Replaces rather than appends; a null newData leaves no orders.
        mData.clear()
        newData?.let {
            mData.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.service_order_item, parent, false)
        return ServiceOrderView(itemView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is ServiceOrderView) {
            val item = mData[position]
            holder.tvName.text = item.serviceItems
            holder.tvStatusDes.text = item.statusDesc
            GlideApp.with(holder.itemView).load(item.img).transform(GlideRoundTransform(holder.itemView.context,4))
                .into(holder.iv)
            holder.tvDate.text = "下单时间：${item.gmtCreate}"
            // originalPrice is parsed as a decimal string and divided by 100 before toPrice
            // formats it, so 1999 becomes 19.99 before formatting; null or empty shows 0.0
            // instead.
            holder.tvAmount.text = "总价：¥" + "${
                if (item.originalPrice.isNullOrEmpty()) {
                    "0.0"
                } else {
                    BigDecimal(item.originalPrice).divide(BigDecimal(100)).toPrice()
                }
            }"

            // Listeners are set again on every bind because holders are recycled, so each click
            // reports the item bound at that moment.
            holder.itemView.setOnClickListener {
                mItemListener?.onOrderClickListener(item)
            }

            // Every branch sets the visibility of both buttons, so a recycled holder never keeps
            // the previous order's buttons shown or hidden.
            if (item.status == "10") {
                holder.tvCancel.visibility = View.VISIBLE
                holder.tvPayNow.visibility = View.VISIBLE
                holder.tvPayNow.text = "立即付款"
                holder.tvCancel.setOnClickListener {
                    mItemListener?.cancelOrder(item)
                }
                holder.tvPayNow.setOnClickListener {
                    mItemListener?.payNowOrder(item)
                }
            } else if (item.status == "20") {
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.visibility = View.VISIBLE
                // The same button is relabelled here, and its listener is replaced, so a tap now
                // calls useNow instead of payNowOrder.
                holder.tvPayNow.text = "使用"
                holder.tvPayNow.setOnClickListener {
                    mItemListener?.useNow(item)
                }
            } else {
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.visibility = View.GONE
            }


        }
    }

    /**
     * Looks up every child view once, when the holder is created, so binding only sets values.
     */
    class ServiceOrderView(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val tvName: AppCompatTextView = itemView.findViewById(R.id.service_order_item_tv_name)
        val tvStatusDes: AppCompatTextView =
            itemView.findViewById(R.id.service_order_item_tv_status_des)
        val iv: AppCompatImageView = itemView.findViewById(R.id.service_order_item_iv)
        val tvDate: AppCompatTextView = itemView.findViewById(R.id.service_order_item_tv_date)
        val tvAmount: AppCompatTextView = itemView.findViewById(R.id.service_order_item_tv_amount)
        val tvPayNow: AppCompatTextView = itemView.findViewById(R.id.service_order_item_tv_pay_now)
        val tvCancel: AppCompatTextView = itemView.findViewById(R.id.service_order_item_tv_cancel)

    }


}
