/*
 * Displays recommended goods as rows with an image, title, price and sales figure, or a single
 * empty-state row when there is no data. getItemCount and getItemViewType both branch on whether
 * mList is empty, so onCreateViewHolder builds an EmptyViewHolder only in that case, and
 * onBindViewHolder leaves that holder unbound. Data arrives only through add, which replaces the
 * whole list. Row taps go to mOnItemClickListener.goDetails with the item and its position.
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
import com.obnevan.model.GoodsRecommendItem

class GoodsCollectionRecommendListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for goods rows; onCreateViewHolder treats any other type as the empty state.
     */
    private var viewTypeLeft = 0
    private val viewTypeEmpty = 2
    private var mList = mutableListOf<GoodsRecommendItem>()
    /**
     * Renames the generated Java setter so it does not clash with the explicit
     * setMOnItemClickListener, which has the same JVM signature.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeLeft) {
            RecommendListLeftViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_recommend_item,
                    parent,
                    false
                )
            )
        } else {
            EmptyViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_empty_layout,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Every position shares one type, decided only by whether the list has data.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mList.isEmpty()) {
            viewTypeEmpty
        } else {
            viewTypeLeft
        }
    }

    override fun getItemCount(): Int {
        // An empty list yields one empty-state row.
        return if (mList.isNotEmpty()) mList.size else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecommendListLeftViewHolder) {
            // Reached only when mList is non-empty, so position always indexes a real item.
            val item = mList[position]
            holder.itemTitle?.text = item.name
            holder.itemMoney?.text = "¥" + item.price
            holder.itemSales?.text = "已售${item.sales}件"
            // Glide loads the image into the view; itemImg must exist in the layout because of the
            // !!.
            Glide.with(holder.itemView.context)
                .load(item.pic_url)
                .into(holder.itemImg!!)

            // Any other is_hot value leaves the flag's visibility as the recycled view last had
            // it.
            when (item.is_hot) {
                "0" -> {
                    holder.itemHotFlag?.visibility = View.GONE

                }

                "1" -> {
                    holder.itemHotFlag?.visibility = View.VISIBLE

                }
            }
            // The position used here is the one captured at bind time.
            holder.itemView.setOnClickListener {
                mOnItemClickListener?.goDetails(item, position)

            }
        }


    }

    /**
     * Replaces the whole list rather than appending; an empty argument switches the view to the
     * single empty-state row.
     */
    fun add(data: MutableList<GoodsRecommendItem>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun goDetails(item: GoodsRecommendItem, position: Int)
    }

    /**
     * Fields are nullable, and binding reaches the text and flag views through ?., so a missing id
     * only skips that view.
     */
    class RecommendListLeftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView? = itemView.findViewById(R.id.item_img)
        var itemTitle: AppCompatTextView? = itemView.findViewById(R.id.item_title)
        var itemMoney: AppCompatTextView? = itemView.findViewById(R.id.item_money)
        var itemSales: AppCompatTextView? = itemView.findViewById(R.id.item_sales)
        var itemHotFlag: ImageView? = itemView.findViewById(R.id.item_hot_flag)

    }

    /**
     * Holds the empty-state layout; nothing is bound to it.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
