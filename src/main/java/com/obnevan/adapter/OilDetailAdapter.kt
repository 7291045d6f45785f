/*
 * Shows OilPrice entries as selectable code labels with exactly one index highlighted. That index
 * lives in mPos and starts at 0, so the first row is highlighted before any choice; setCurPos
 * moves it and rebinds every row. A tap only reports the item and position to mItemListener, so
 * the highlight moves only when the caller passes that position back to setCurPos.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.OilPrice

class OilDetailAdapter(var context: Context, var mList: List<OilPrice>) :
    RecyclerView.Adapter<OilDetailAdapter.OilDetailHolder>() {

    /**
     * Index of the highlighted row; it is not checked against mList, so a value outside the list
     * highlights no row.
     */
    private var mPos = 0

    fun setCurPos(pos: Int) {
        mPos = pos
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OilDetailHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_oil_detail, parent, false)
        return OilDetailHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList.size > 0) mList.size else 0
    }

    override fun onBindViewHolder(holder: OilDetailHolder, position: Int) {
        val oilPrice = mList[position]
        holder.tvName.text = oilPrice.oilCode

        // Both branches set text colour and background, so a recycled holder never keeps the
        // selected style it had for another row.
        if (mPos == position) {
            holder.tvName.setTextColor(context.resources.getColor(R.color.cFFFFF))
            holder.tvName.setBackgroundResource(R.drawable.gasoline_pay_gas_type_selected_shape)
        } else {
            holder.tvName.setTextColor(context.resources.getColor(R.color.c000000))
            holder.tvName.setBackgroundResource(R.drawable.gasoline_pay_gas_type_unselected_shape)
        }

        // 设置点击事件监听器
        holder.itemView.setOnClickListener {
            mItemListener?.OnItemListener(oilPrice, position)
        }
    }

    class OilDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.itemOilDetail_tvName)
    }

    /**
     * The JVM name is changed because the property's generated setter would have the same
     * signature as the explicit setMItemListener below.
     */
    @set:JvmName("assignMItemListener")

    var mItemListener: onClickItemListener? = null

    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    interface onClickItemListener {
        fun OnItemListener(model: OilPrice, position: Int)
    }
}
