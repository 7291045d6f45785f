/*
 * Shows the user's favourite goods in a RecyclerView, or a single row with the empty-state text
 * 暂无收藏 when there are none. getItemCount and getItemViewType both switch on whether mList is
 * empty. An empty list gives one row of type 0, otherwise every row is type 1. Tapping a row or
 * its cart button passes the item and its position to OnItemClickListener. replaceAll and add
 * change the backing list and refresh all rows.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.CollectionListBean
import com.obnevan.model.GoodsItem

class CollectionListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * replaceAll and add copy elements into this list, so the list the caller passed is not kept.
     */
    private var mList: MutableList<CollectionListBean> = mutableListOf()

    private var mMaps: Map<String, GoodsItem>? = null
    /**
     * The setter gets a different JVM name because the explicit setMOnItemClickListener below has
     * the same JVM signature.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    /**
     * Both layouts are inflated on every call and one is discarded. viewType 1 returns the item
     * row, any other value returns the empty row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view1 = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_search_item, parent, false)
        val holder1 = CollectionListViewHolder(view1)
        val view2 = LayoutInflater.from(parent.context)
            .inflate(R.layout.empty_view, parent, false)
        val holder2 = EmptyHolder(view2)

        return if (viewType == 1) {
            holder1
        } else {
            holder2
        }

    }


    var flag: Boolean = false

    override fun getItemViewType(position: Int): Int {
        // The type depends only on emptiness, never on position, so all rows are items or the
        // single row is the empty view.
        return if (mList.size > 0) {
            1
        } else {
            0
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row so the empty view is shown.
        return if (mList.isEmpty()) {
            1
        } else {
            mList.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CollectionListViewHolder) {
            Glide.with(holder.itemView.context).load(mList[position]?.goods_pic)
                .into(holder.itemImg!!)
            holder.itemTitle?.text = mList[position].name
            holder.itemMoney?.text = "¥" + mList[position].price
            // The hot flag and subtitle are hidden on every row of this list.
            holder.itemHotFlag?.visibility = View.GONE
            holder.itemSubTitle?.visibility = View.GONE
            holder.itemView.background =
                holder.itemView.resources.getDrawable(R.drawable.shape_mine_bg_5)

            // position is captured at bind time. The tap reads mList at that index when it
            // happens.
            holder.itemView.setOnClickListener {
                mOnItemClickListener!!.goDetails(
                    mList[position],
                    position
                )
            }

            holder.itemAdd?.setOnClickListener {
                // With no listener set, a cart tap does nothing.
                mOnItemClickListener?.addShopCar(
                    mList[position],
                    position
                )
            }
        } else if (holder is EmptyHolder) {
            holder.tvContent.text = "暂无收藏"

        }
    }


    class CollectionListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView? = itemView.findViewById(R.id.item_img)
        var itemTitle: TextView? = itemView.findViewById(R.id.item_title)
        var itemMoney: TextView? = itemView.findViewById(R.id.item_money)
        var itemSales: TextView? = itemView.findViewById(R.id.item_sales)
        var itemHotFlag: ImageView? = itemView.findViewById(R.id.item_hot_flag)
        var itemAdd: ImageView? = itemView.findViewById(R.id.item_add_shop_car)
        var itemSubTitle: TextView? = itemView.findViewById(R.id.item_sub_title)

    }

    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvContent: TextView = itemView.findViewById(R.id.emptyView_tvContent)
    }

    interface OnItemClickListener {
        fun goDetails(
            item: CollectionListBean,
            position: Int
        )

        fun addShopCar(
            item: CollectionListBean,
            position: Int
        )
    }

    fun replaceAll(data: MutableList<CollectionListBean>) {
        // Clearing first means an empty data list switches the adapter to the empty row.
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }
    fun add(data: MutableList<CollectionListBean>) {
        // A full refresh also covers the switch from the empty row to item rows on the first add.
        mList.addAll(data)
        notifyDataSetChanged()
    }

    fun setCurPos(maps: Map<String, GoodsItem>) {

        // Stores the map and triggers a rebind of every row.
        mMaps= maps
        notifyDataSetChanged()

    }
}
