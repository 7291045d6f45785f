/*
 * Shows recommended goods in a single row layout, each row with an image, a title, a current price
 * and an original price. The list is filled or emptied through replaceAll, add or clearAll, and
 * each of them is followed by a full notifyDataSetChanged. Prices are held in hundredths and are
 * divided by 100 when bound. Tapping a row calls goDetails on mOnItemClickListener, which must be
 * assigned first because it is dereferenced with !!.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.ItemsBean

import java.math.BigDecimal

class MallSearchListAdapter : RecyclerView.Adapter<MallSearchListAdapter.RecommendListViewHolder>() {

    // ui数据源
    private val mList: MutableList<ItemsBean> = ArrayList()

    /**
     * Only one view type exists, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_recommend_item, parent, false)
        return RecommendListViewHolder(view)

    }

    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) mList.size else 0
    }

    override fun onBindViewHolder(holder: RecommendListViewHolder, position: Int) {
        Glide.with(holder.itemView.context).load(mList[position].img).into(holder.recommendItemImg!!)
        holder.recommendItemTitle!!.text = mList[position].title
        // BigDecimal division by 100 keeps the converted price exact: 1990 becomes 19.9 and 500
        // becomes 5. The current price carries no currency sign, while the original price below
        // gets "¥ ".
        holder.recommendItemMoney!!.text = mList[position].price?.divide(BigDecimal("100")).toString()
        holder.recommendItemBeforeMoney!!.text = "¥ " + mList[position].originalPrice?.divide(BigDecimal("100"))
        holder.itemView.setOnClickListener {
            mOnItemClickListener!!.goDetails(mList[position], position)
        }
    }

    /**
     * Empties the list, so getItemCount returns 0 and every row is removed.
     */
    fun clearAll() {
        mList.clear()
        notifyDataSetChanged()
    }

    fun replaceAll(data: MutableList<ItemsBean>) {
        mList.clear()
        mList.addAll(data)
        this.notifyDataSetChanged()
    }

    /**
     * Appends after the existing items and redraws the whole list.
     */
    fun add(data: MutableList<ItemsBean>) {
        mList.addAll(data)
        this.notifyDataSetChanged()
    }

    class RecommendListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var recommendItemImg: ImageView? = itemView.findViewById(R.id.recommend_item_img)
        var recommendItemTitle: AppCompatTextView? = itemView.findViewById(R.id.recommend_item_title)
        var recommendItemMoney: AppCompatTextView? = itemView.findViewById(R.id.recommend_item_money)
        var recommendItemBeforeMoney: AppCompatTextView? = itemView.findViewById(R.id.recommend_item_before_money)

    }

    interface OnItemClickListener {
        fun goDetails(item: ItemsBean, position: Int)
    }

    var mOnItemClickListener: OnItemClickListener? = null
}
