/*
 * Shows searched goods in a RecyclerView, either as list rows or as grid cells. The flag given to
 * setType picks the layout for every item at once. replaceAll resets the backing list and add
 * appends to it, and each of them triggers a full redraw through notifyDataSetChanged. Both holder
 * kinds are bound with the same name, price, sales, image and hot badge; only an empty subtitle is
 * handled differently. A tap on a row goes to goDetails and a tap on its add icon goes to
 * addShopCar, so the listener must be set before the user can tap, because it is dereferenced with
 * !!.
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
import com.obnevan.model.SearchGoodsItem

class MallSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Layout flag read by getItemViewType; null, like any value other than "1", selects the grid
     * layout.
     */
    private var mflag: String? = null
    private val mList: MutableList<SearchGoodsItem> = ArrayList()

    /**
     * View type 1 inflates the list row into a ListViewHolder; any other type, which in practice
     * is 2, inflates the grid cell into a GrideViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_search_item, parent, false)
                holder = ListViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_gride_item, parent, false)
                holder = GrideViewHolder(view)
            }
        }
        return holder
    }

    // flag "1" uses the list layout, anything else the grid layout
    override fun getItemViewType(position: Int): Int {
        return if (mflag == "1") {
            1
        } else {
            2
        }
    }

    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) mList.size else 0
    }

    /**
     * Branches on the holder's class rather than on the view type, so each field is bound through
     * the holder that onCreateViewHolder built for the current flag.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ListViewHolder) {
            holder.itemTitle?.text = mList[position].name
            // The price is prefixed with a yen sign, e.g. a price whose toString is 12.5 shows as
            // ¥12.5, and the sales count is wrapped in fixed text before and after it.
            holder.itemMoney?.text = "¥" + mList[position].price.toString()
            holder.itemSales?.text = "已售" + mList[position].sales + "件"
            // A null or empty subtitle hides its view entirely; the else branch has to restore
            // VISIBLE because holders are recycled and may have been hidden for an earlier item.
            if (mList[position].subtitle == null || mList[position].subtitle!!.isEmpty()) {
                holder.itemSubTitle?.visibility = View.GONE
            } else {
                holder.itemSubTitle?.visibility = View.VISIBLE
                holder.itemSubTitle?.text = mList[position].subtitle
            }

            Glide.with(holder.itemView.context)
                .load(mList[position].pic_url)
                .into(holder.itemImg!!)

            // Listeners are reattached on every bind and capture the position as bound; the item
            // itself is read from mList only when the click happens.
            holder.itemAdd?.setOnClickListener {
                mOnItemClickListener!!.addShopCar(mList[position], position)
            }
            holder.itemView.setOnClickListener {
                mOnItemClickListener!!.goDetails(mList[position], position)
            }

            // Only "0" or null hide the hot badge and only "1" shows it; any other value leaves
            // whatever visibility the recycled view already had.
            when (mList[position].is_hot) {
                "0", null -> {
                    holder.itemHotFlag?.visibility = View.GONE
                }
                "1" -> {
                    holder.itemHotFlag?.visibility = View.VISIBLE
                }
            }
        }
        if (holder is GrideViewHolder) {
            holder.itemTitle?.text = mList[position].name
            holder.itemMoney?.text = "¥" + mList[position].price.toString()
            holder.itemSales?.text = "已售" + mList[position].sales + "件"
            // Unlike the list row, the grid keeps the subtitle view in the layout and sets empty
            // text instead of hiding it.
            holder.itemSubTitle?.text =
                if (mList[position].subtitle == null || mList[position].subtitle!!.isEmpty()) ""
                else mList[position].subtitle

            Glide.with(holder.itemView.context)
                .load(mList[position].pic_url)
                .into(holder.itemImg!!)

            holder.itemAdd?.setOnClickListener {
                mOnItemClickListener!!.addShopCar(mList[position], position)
            }
            holder.itemView.setOnClickListener {
                mOnItemClickListener!!.goDetails(mList[position], position)
            }

            when (mList[position].is_hot) {
                "0", null -> {
                    holder.itemHotFlag?.visibility = View.GONE
                }
                "1" -> {
                    holder.itemHotFlag?.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Discards every current item and shows only data; all visible rows are rebound.
     */
    fun replaceAll(data: MutableList<SearchGoodsItem>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Appends data after the existing items, e.g. 20 shown plus 10 added gives 30, yet the whole
     * list is redrawn, not only the new range.
     */
    fun add(data: MutableList<SearchGoodsItem>) {
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Changes only the flag and notifies nothing, so existing views keep their layout until the
     * adapter next rebinds them, for example after replaceAll or add.
     */
    fun setType(flag: String) {
        this.mflag = flag
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView? = itemView.findViewById(R.id.item_img)
        var itemTitle: TextView? = itemView.findViewById(R.id.item_title)
        var itemMoney: TextView? = itemView.findViewById(R.id.item_money)
        var itemSales: TextView? = itemView.findViewById(R.id.item_sales)
        var itemHotFlag: ImageView? = itemView.findViewById(R.id.item_hot_flag)
        var itemAdd: ImageView? = itemView.findViewById(R.id.item_add_shop_car)
        var itemSubTitle: TextView? = itemView.findViewById(R.id.item_sub_title)

    }

    class GrideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView? = itemView.findViewById(R.id.item_img)
        var itemTitle: AppCompatTextView? = itemView.findViewById(R.id.item_title)
        var itemMoney: AppCompatTextView? = itemView.findViewById(R.id.item_money)
        var itemSales: AppCompatTextView? = itemView.findViewById(R.id.item_sales)
        var itemHotFlag: ImageView? = itemView.findViewById(R.id.item_hot_flag)
        var itemAdd: ImageView? = itemView.findViewById(R.id.item_add_shop_car)
        var itemSubTitle: TextView? = itemView.findViewById(R.id.item_sub_title)
    }


    /**
     * Callback for item actions; both methods receive the item and the position it had when it was
     * bound.
     */
    interface OnItemClickListener {
        fun goDetails(item: SearchGoodsItem, position: Int)
        fun addShopCar(item: SearchGoodsItem, position: Int)
    }

    /**
     * The setter is renamed on the JVM because the property's default setter would have the same
     * signature as setMOnItemClickListener below.
     */
    @set:JvmName("assignMOnItemClickListener")

    var mOnItemClickListener: OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
}
