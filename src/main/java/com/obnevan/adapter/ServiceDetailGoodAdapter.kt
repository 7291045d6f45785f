/*
 * Lists the goods lines of a service detail, each as a numbered name, a price after the ¥ sign and
 * a quantity. updateAll replaces the whole backing list and redraws every row. Binding then reads
 * each row straight from that list by position.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.obnevan.R
import com.obnevan.model.GoodsInfo

class ServiceDetailGoodAdapter :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private val mData: MutableList<GoodsInfo> = mutableListOf()

    /**
     * 更新数据
     */
    fun updateAll(newData: List<GoodsInfo>?) {
        // Clearing before copying replaces the list instead of appending to it; a null newData
        // leaves the list empty, so no rows show.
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
            LayoutInflater.from(parent.context).inflate(R.layout.service_detail_good_item, parent, false)
        return SimpleGoodView(itemView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is SimpleGoodView) {
            val item = mData[position]
            // Numbering starts at 1, so the item at position 0 named Tea reads 1.Tea.
            holder.tvName.text = (position + 1).toString() + "." + item.goodsName
            // platPrice is shown as given after the ¥ sign; unlike originalPrice in the order
            // adapter, it is not divided by 100 here.
            holder.tvPrice.text = "¥" + item.platPrice
            holder.tvNum.text = item.num

        }
    }

    class SimpleGoodView(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val tvName: AppCompatTextView = itemView.findViewById(R.id.service_detail_good_item_tv_name)
        val tvPrice: AppCompatTextView =
            itemView.findViewById(R.id.service_detail_good_item_tv_price)
        val tvNum: AppCompatTextView = itemView.findViewById(R.id.service_detail_good_item_tv_num)

    }

}
