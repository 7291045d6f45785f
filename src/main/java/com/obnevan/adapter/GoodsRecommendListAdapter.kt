/*
 * Shows recommended goods as rows with a picture, a name, a current price and a struck-through
 * original price, each price prefixed with a yen sign. add replaces the whole list and rebinds
 * every row. Tapping a row passes its item and position to goDetails.
 */
package com.obnevan.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.GoodsRecommendItem

class GoodsRecommendListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mList = mutableListOf<GoodsRecommendItem>()

    /**
     * Gives the property setter a different JVM name so it can exist beside
     * setMOnItemClickListener, which has the same JVM signature.
     */
    @set:JvmName("assignMOnItemClickListener")

    var mOnItemClickListener: OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    /**
     * Clears the list before adding, so each call shows exactly the given list, and an empty list
     * leaves no rows.
     */
    fun add(data: List<GoodsRecommendItem>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_goods_recommend_item, parent, false)
        return RecommendListLeftViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList.isNullOrEmpty()) return 0 else mList.size
    }

    /**
     * onCreateViewHolder only ever creates RecommendListLeftViewHolder, so this type check passes
     * for every holder the adapter binds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecommendListLeftViewHolder) {
            val item = mList[position]
            holder.itemTitle?.text = item.name
            holder.itemMoney?.text =
                "¥" + item.price
            holder.itemBeforeMoney?.text =
                "¥" + item.original_price
            // Glide replaces any earlier request on this image view, so a recycled row shows the
            // new picture. The image view is dereferenced with !! and must exist in the layout.
            Glide.with(holder.itemView.context).load(item.pic_url).into(holder.itemImg!!)
            // Strike-through is added to the existing paint flags.
            holder.itemBeforeMoney?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG } //设置中划线

            // The item and position are captured when the row is bound, so a tap reports the
            // values from that bind.
            holder.itemView.setOnClickListener {
                mOnItemClickListener?.goDetails(item, position)
            }
        }
    }

    class RecommendListLeftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView? = itemView.findViewById(R.id.item_img)

        //标题
        var itemTitle: AppCompatTextView? = itemView.findViewById(R.id.item_title)

        //现价
        var itemMoney: AppCompatTextView? = itemView.findViewById(R.id.item_money)

        //原价
        var itemBeforeMoney: AppCompatTextView? =
            itemView.findViewById(R.id.item_before_money)
    }

    interface OnItemClickListener {
        fun goDetails(item: GoodsRecommendItem, position: Int)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
