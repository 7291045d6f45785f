/*
 * Shows recommended goods as cards with an image, title, price and struck-through original price,
 * reporting taps to mItemListener. updateAllLike is the only way to change the content: it
 * replaces the private list and rebinds every row. Both prices are divided by 100 before
 * formatting, so a stored 1990 reaches toPrice as 19.9.
 */
package com.obnevan.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.RecommendByTypeList
import com.obnevan.utils.LogUtils
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.toPrice
import java.math.BigDecimal

class GussYouLikeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mItemListener: onClickItemListener? = null
    /**
     * Owned by the adapter; updateAllLike copies the given items into it, so the caller's list can
     * change later without affecting what is shown.
     */
    private val mLike: MutableList<RecommendByTypeList> = mutableListOf()

    fun updateAllLike(newLike: List<RecommendByTypeList>) {
        mLike.clear()
        mLike.addAll(newLike)
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        LogUtils.log("OrderManagerOrderAdapter", "onAttachedToRecyclerView");
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        MainGoodsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_goods, parent, false))

    override fun getItemCount(): Int = mLike.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder as a MainGoodsHolder, so this check always
        // passes for holders made here.
        if (holder is MainGoodsHolder) {
            val model = mLike[position]
            val spuImg = model.spuImg
            // With no image URL, any pending load for the recycled view is cancelled and its
            // previous drawable is cleared.
            if (null != spuImg) {
                Glide.with(holder.itemView.context).load(spuImg).into(holder.iv1)
            } else {
                Glide.with(holder.itemView.context).clear(holder.iv1)
                holder.iv1.setImageDrawable(null)
            }
            holder.tv2.text = model.spuTitle
            // A null spuPrice skips the division, and null is passed on into toPrice.
            holder.tv7.text = model.spuPrice?.divide(BigDecimal(100)).toPrice().removeExtraZero()
            holder.tv8.apply {
                // Strike-through, added to the paint's flags, marks the original price.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                // Only the original price gets the ¥ prefix; each bind sets the strike flag again,
                // so every row shows it.
                text = "¥" + model.spuOriginalPrice?.divide(BigDecimal(100)).toPrice()
                    .removeExtraZero()
            }

            // The listener is read at tap time, so it may be set after rows are bound.
            holder.itemView.setOnClickListener {
                mItemListener?.Other1ItemListener(model)
            }
        }
    }

    class MainGoodsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv1 = itemView.findViewById<ImageView>(R.id.itemGoods_ivBg)
        val tv2 = itemView.findViewById<TextView>(R.id.itemGoods_tv2)
        val tv7 = itemView.findViewById<TextView>(R.id.itemGoods_tv7)
        val tv8 = itemView.findViewById<TextView>(R.id.itemGoods_tv8)
    }

    interface onClickItemListener {
        fun Other1ItemListener(good: RecommendByTypeList)
    }
}
