/*
 * Shows group-buy goods from a list handed in at construction, with one row per item showing a
 * cover picture, name, joined count, group price, struck-through original price and group number.
 * The adapter reads mList on every bind and never calls a notify method itself, so a caller that
 * changes or replaces the list must notify it. Prices are prefixed with the money_icon string from
 * the given context. A tap on a row reports through onItemClick, and a tap on the row's open
 * button reports through onBuyClick.
 */
package com.obnevan.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.GroupOrderItem

/**
 * 团购列表Adapter
 */
class GroupWorkListAdapter(var context: Context, var mList: List<GroupOrderItem>) :
    RecyclerView.Adapter<GroupWorkListAdapter.GoodsListHolder>() {
    /**
     * Renames the setter on the JVM so the property and the explicit setOnItemClickListener below
     * can both exist, since they share one signature.
     */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    /**
     * There is only one view type, so viewType is ignored and every row inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsListHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_group_work_order, parent, false)
        return GoodsListHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList.isEmpty()) 0 else mList.size
    }

    /**
     * Name and group_num are cleared when absent, so a recycled holder never keeps the values of
     * the row it showed before.
     */
    override fun onBindViewHolder(holder: GoodsListHolder, position: Int) {
        //加载图片
        Glide.with(holder.itemView.context).load(mList[position].cover_pic)
            .error(R.mipmap.empty_img).into(holder.pic_group_work_goods!!)
        //商品名
        if (!mList[position].name.isNullOrEmpty()) {
            holder.group_work_goods_name!!.text = mList[position].name
        } else {
            holder.group_work_goods_name!!.text = ""
        }
        //拼团人数
        if (!mList[position].groupCount.isNullOrEmpty()) {
            // A missing or empty count shows a fixed zero-count text instead, so this field is
            // never left blank.
            holder.group_work_flag!!.text = mList[position].groupCount
        } else {
            holder.group_work_flag!!.text = "0人已拼"
        }
        //拼团价格
        val price = mList[position].price

        // Unlike the name and count, the price has no fallback and is appended as it is.
        holder.group_work_goods_real_price!!.text =
            context.resources.getString(R.string.money_icon) + price

        //原价格
        val original_price = mList[position].original_price
        // Strike-through is added to the existing paint flags.
        holder.group_work_goods_old_price?.paint!!.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG } //设置中划线
        // OR-ing the strike-through bit again leaves the flags unchanged, so rebinding a recycled
        // holder keeps a single strike-through and never removes it.
        holder.group_work_goods_old_price!!.text = context.resources.getString(R.string.money_icon) +
                mList[position].original_price
        val group_num: String? = mList[position].group_num
        if (group_num != null) {
            holder.group_work_count?.text = group_num
        } else {
            holder.group_work_count?.text = ""
        }
        // Both listeners capture the bound position but read mList again at tap time, so they
        // report whatever mList holds at that index when the tap happens.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position, mList[position])
        }
        holder.group_work_go_open!!.setOnClickListener {
            onItemClickListener?.onBuyClick(position, mList[position])
        }
    }

    class GoodsListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pic_group_work_goods: ImageView? = itemView.findViewById(R.id.pic_group_work_goods)
        var group_work_goods_name: TextView? = itemView.findViewById(R.id.group_work_goods_name)
        var group_work_flag: TextView? = itemView.findViewById(R.id.group_work_flag)
        var group_work_goods_real_price: TextView? =
            itemView.findViewById(R.id.group_work_goods_real_price)
        var group_work_goods_old_price: TextView? = itemView.findViewById(R.id.group_work_goods_old_price)
        var group_work_count: TextView? = itemView.findViewById(R.id.group_work_count)
        var group_work_go_open: TextView? = itemView.findViewById(R.id.group_work_go_open)

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, goods: GroupOrderItem)
        fun onBuyClick(position: Int, goods: GroupOrderItem)
    }
}
