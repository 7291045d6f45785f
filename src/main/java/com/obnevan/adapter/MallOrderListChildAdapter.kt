/*
 * Lists the goods of one order in one of two layouts, and systemType picks the layout for the
 * whole list. "ttshop" makes every row a layout_mall_item, while any other value, null included,
 * makes every row an order_manager_item_child. The old layout also shows or hides its fields by
 * type. For type "4" it shows the item's giveawayDTOList in a nested MallOrderListThirdAdapter. A
 * tap on a row, or on a giveaway inside it, reaches the one OnGoodItemLickListener with that row's
 * AllOrderGoodsDTOBean.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.AllGiveawayDTOListBean
import com.obnevan.model.AllOrderGoodsDTOBean
import com.obnevan.utils.toPrice

import java.math.BigDecimal

class MallOrderListChildAdapter(
    val systemType: String?,
    val mData: List<AllOrderGoodsDTOBean>?,
    val type: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Renames the generated setter on the JVM so it does not clash with setMnGoodItemLickListener
     * below, which has the same signature.
     */
    @set:JvmName("assignMnGoodItemLickListener")
    var mnGoodItemLickListener: OnGoodItemLickListener? = null
    fun setMnGoodItemLickListener(listener: OnGoodItemLickListener?) { mnGoodItemLickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 ->   //商城商品
            {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_mall_item, parent, false)
                return  OrderGoodView(view)
            }
            else ->  { //老商品
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.order_manager_item_child, parent, false)
                return OldOrderGoodView(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mData == null) 0 else mData.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on systemType, never on position, so all rows share one view type.
        // For example, "ttshop" gives 1 for every row, and onCreateViewHolder then inflates the
        // mall layout each time.
        return if (systemType=="ttshop"){
            1
        }else{
            2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is OrderGoodView) {
            val bean: AllOrderGoodsDTOBean = mData!![position]
            holder.tvTitle.text = bean.title
            holder.tvSubTitle.text = bean.specification
            Glide.with(holder.itemView.context).load(bean.img).into(holder.ivGood)
            // The price is divided by 100 before toPrice formats it, so a price of 1999 becomes
            // 19.99.
            holder.tvPrice.text = "¥" + bean.price?.divide(BigDecimal(100)).toPrice()
            holder.tvTotalNum.text = "x" + bean.sum
            holder.itemView.setOnClickListener {
                mnGoodItemLickListener?.onItemClick(bean)
            }
        }
        if (holder is OldOrderGoodView) {
            val item = mData!![position]
            GlideApp.with(holder.itemView.context)
                .load(item.img)
                .into(holder.ivGood)
            holder.tvName.text = item.title
            holder.tvPrice.text = "¥" + item.price?.divide(BigDecimal(100)).toPrice()
            // Types "1", "2" and "4" leave the count blank. Any other type, for example "3", shows
            // "x" followed by sum.
            holder.tvCount.text = if (!(type == "1" || type == "2" || type == "4")) "x" + item.sum else ""
            // Type "4" replaces the specification with the sum followed by 张, so a sum of 3 shows
            // "3张".
            holder.tvParam.text = if (type == "4") "" + item.sum + "张" else item.specification
            // The unit price is hidden for types "1" and "4". Only type "4" shows the total price
            // field instead, which holds the same price divided by 100.
            holder.tvPrice.visibility = if (type == "4" || type == "1") View.GONE else View.VISIBLE
            holder.tvTotalPrice.visibility = if (type == "4") View.VISIBLE else View.GONE
            holder.tvTotalPrice.text = "¥" + item.price?.divide(BigDecimal(100)).toPrice()
            holder.itemView.setOnClickListener { v -> mnGoodItemLickListener?.onItemClick(item) }
            holder.recycler.visibility = when (type) {
                "4" -> View.VISIBLE
                else -> View.GONE
            }
            // A new layout manager and nested adapter are set on every bind, even when the nested
            // list is hidden, so a recycled holder always shows the giveaways of the item now
            // bound.
            holder.recycler.layoutManager = LinearLayoutManager(holder.itemView.context)
            val adapter = MallOrderListThirdAdapter(item.giveawayDTOList)
            // A tap on a giveaway is reported as a tap on this outer goods item, so the listener
            // never learns which giveaway was tapped.
            adapter.mnGoodItemLickListener = object : MallOrderListThirdAdapter.OnGoodItemLickListener {
                override fun onItemClick(items: AllGiveawayDTOListBean) {
                    mnGoodItemLickListener?.onItemClick(item)
                }
            }
            holder.recycler.adapter = adapter

        }
    }

    class OldOrderGoodView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivGood: AppCompatImageView =
            itemView.findViewById(R.id.order_manager_item_child_iv_good)
        val tvName: AppCompatTextView = itemView.findViewById(R.id.order_manager_item_child_tv_name)
        val tvPrice: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_child_tv_price)
        val tvCount: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_child_tv_count)
        val tvParam: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_child_tv_param)
        val tvTotalPrice: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_child_tv_coupon_price)
        val recycler: RecyclerView = itemView.findViewById(R.id.order_manager_item_child_recycler)
    }

    class OrderGoodView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivGood: ImageView = itemView.findViewById(R.id.mall_item_iv)
        val tvTitle: TextView = itemView.findViewById(R.id.mall_item_title)
        val tvSubTitle: TextView = itemView.findViewById(R.id.mall_good_item_second_title)
        val tvPrice: TextView = itemView.findViewById(R.id.mall_item_price)
        val tvTotalNum: TextView = itemView.findViewById(R.id.mall_item_num)
    }

    /**
     * Callback for taps on a goods row or on a giveaway inside it. Both kinds of tap pass the
     * row's AllOrderGoodsDTOBean.
     */
    interface OnGoodItemLickListener {
        fun onItemClick(item: AllOrderGoodsDTOBean)
    }
}
