/*
 * Lists consumption balance items. Each row shows a total amount, a pending amount, a rate with a
 * percent sign and a type description. The data is swapped wholesale by setHideList or
 * setOpenList, which behave the same way: each stores the given list and rebinds everything.
 * Before either is called, the adapter reports no rows.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.ConsumptionBalanceItem
import com.obnevan.utils.parseRate

class ConsumptionFundSortAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mData: List<ConsumptionBalanceItem>? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_consumption_fund_sort_item, parent, false))
    }

    /**
     * A null or empty mData gives 0, so onBindViewHolder is only reached once a list is set, which
     * lets it use mData!!.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (mData != null && mData!!.isNotEmpty()) {
            count = mData!!.size
        }
        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ListViewHolder) {
            val item = mData!![position]
            holder.itemTotalFund?.text = "¥" + item.consumption
            holder.itemWaitFund?.text = "待返" + item.waitConsumption + '元'

            // A missing proportion shows "0%". Otherwise "%" is appended to the text from
            // parseRate, so a result of "85" shows "85%".
            if (item.proportion == null) {//折扣比例
                holder.itemRatio?.text = "0%"
            } else {
                holder.itemRatio?.text = item.proportion.parseRate() + "%"
            }


            holder.itemUseStore?.text = item.typeDesc
        }
    }

    /**
     * Keeps a reference to the caller's list, not a copy, and rebinds all rows from it.
     */
    fun setHideList(newList: List<ConsumptionBalanceItem>) {
        mData = newList
        notifyDataSetChanged()
    }

    fun setOpenList(openList: List<ConsumptionBalanceItem>) {
        mData = openList
        notifyDataSetChanged()
    }


    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTotalFund: AppCompatTextView? = null
        var itemRatio: AppCompatTextView? = null
        var itemWaitFund: AppCompatTextView? = null
        var itemUseStore: AppCompatTextView? = null

        init {
            itemTotalFund = itemView.findViewById(R.id.item_total_fund)
            itemRatio = itemView.findViewById(R.id.item_deduction_ratio)
            itemWaitFund = itemView.findViewById(R.id.item_wait_fund)
            itemUseStore = itemView.findViewById(R.id.item_fund_use_store)
        }
    }

}
