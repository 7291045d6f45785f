/*
 * Lists payment methods as rows with a logo and a name, and keeps one chosen row marked with a
 * check drawable. The chosen index lives in selectNum, which starts at the first row whenever the
 * list has any items. A row tap first hands that row to goToPay, then moves the choice and redraws
 * all rows, so only one row shows as checked.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.DataBean

class PayChooseAdapter(var mList: List<DataBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the checked row; -1 means no row is checked, which holds only while the list is
     * empty.
     */
    private var selectNum: Int ?= -1

    /**
     * The loop body runs at most once, so a non-empty list starts with row 0 selected and an empty
     * one keeps -1.
     */
    init {
        for (item in mList) { // 默认选中第一个
            selectNum = 0
            break
        }
    }

    /**
     * JvmName keeps the generated setter from clashing with setMOnItemClickListener, which assigns
     * the same property.
     */
    @set:JvmName("assignMOnItemClickListener")

    var mOnItemClickListener: OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = PayChooseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_pay_choose_item, parent, false))

    /**
     * Returns 0 for an empty list and the list size otherwise.
     */
    override fun getItemCount(): Int = mList.apply {
        if (isNullOrEmpty())
            return 0
    }.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mData: DataBean = mList[position]
        when (holder) {
            is PayChooseViewHolder -> {
                Glide.with(holder.itemView.context).load(mData.logoUrl).into(holder.itemImg!!)
                holder.itemTitle?.text = mData.name
                // The listener is dereferenced with !!, so one must be set before any row is
                // tapped; it runs before the selection moves.
                holder.itemView.setOnClickListener {
                    mOnItemClickListener!!.goToPay(mList[position], position)
                    selectNum = position
                    notifyDataSetChanged()
                }
                // Each bind sets the background in both branches, since a recycled holder may
                // still carry the other state from an earlier row.
                if (selectNum != null && position == selectNum) {
                    holder.itemChoose!!.background = holder.itemView.resources.getDrawable(R.drawable.gift_pack_icon_check)
                } else
                    holder.itemChoose!!.background = holder.itemView.resources.getDrawable(R.drawable.gift_pack_icon_check_no)
            }
        }
    }

    // ---------------------------------------- 定义接口 --------------------------------------------
    interface OnItemClickListener {
        fun goToPay(item: DataBean, position: Int)
    }

    class PayChooseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView? = itemView.findViewById(R.id.pay_choose_item_img)
        var itemTitle: AppCompatTextView? = itemView.findViewById(R.id.pay_choose_item_name)
        var itemChoose: TextView? = itemView.findViewById(R.id.pay_choose_item_choose)
    }
}
