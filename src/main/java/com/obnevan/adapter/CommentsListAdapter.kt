/*
 * Shows a list of orders, and each row hosts its own nested list of goods through
 * CommentsListChildAdapter. updateAll replaces the orders and redraws the list. Each bind builds a
 * fresh child adapter whose button clicks are forwarded through mItemListener together with the
 * parent order.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.AllOrderGoodsDTOBean
import com.obnevan.model.AllOrderItem
import com.obnevan.utils.LogUtils

class CommentsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mData: MutableList<AllOrderItem> = mutableListOf()

    /**
     * The property setter is renamed on the JVM so it does not clash with the explicit
     * setMItemListener function, which has the same signature.
     */
    @set:JvmName("assignMItemListener")

    var mItemListener: onClickItemListener? = null

    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    fun updateAll(newData: List<AllOrderItem>) {
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }


    interface onClickItemListener {
        fun goPublishComments(items: AllOrderGoodsDTOBean,item: AllOrderItem)

    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        LogUtils.log("OrderManagerOrderAdapter", "onAttachedToRecyclerView")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.more_comment_item, parent, false)
        return OrderItemView(view)
    }

    override fun getItemCount(): Int {
        // With no orders the list still reports one row, so an empty row is inflated;
        // onBindViewHolder leaves it unbound.
        return if (mData.size == 0) 1 else mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderItemView && position < mData.size) {

            val item = mData[position]
            // A new layout manager and child adapter are made on every bind, so a recycled row
            // never keeps the previous order's goods.
            holder.rvChild.layoutManager = LinearLayoutManager(holder.itemView.context)
            val adapter = CommentsListChildAdapter(item.orderGoodsDTO)
            adapter.mnGoodItemLickListener = object : CommentsListChildAdapter.OnGoodItemLickListener {
                override fun onButtonClick(
                    items: AllOrderGoodsDTOBean,
                    pos: Int
                ) {
                    // The captured item is the order bound at this position, passed along with the
                    // clicked goods.
                    mItemListener?.goPublishComments(items, item)
                }
            }
            holder.rvChild.adapter = adapter
        }
    }


    private class OrderItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rvChild: RecyclerView = itemView.findViewById(R.id.item_rv_child)


    }

}
