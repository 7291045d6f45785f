/*
 * Lists second-level categories: each row shows a CartListChildItem name above a three-column grid
 * of its third-level items, served by SortListRightItemAdapter. Taps in any inner grid go straight
 * up through this adapter's goDetails. add replaces the whole list and redraws.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.CartListChildItem
import com.obnevan.model.CartListThirdItem

class SortListRightAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mList = mutableListOf<CartListChildItem>()
    /**
     * Renamed on the JVM so the property setter does not clash with setMOnItemClickListener below.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TitleListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_sort_right_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return if (mList.isNullOrEmpty()) 0
        else mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleListViewHolder) {
            val item = mList[position]

            holder.itemTitle!!.text = item?.name

            // A new grid manager and inner adapter are made on each bind, so the inner adapter's
            // remembered selection is lost whenever a row is rebound.
            holder.itemRecycler?.layoutManager =
                GridLayoutManager(holder.itemView.context, 3)
            // item and its list must be non-null, or the !! calls throw.
            val mListAdapter = SortListRightItemAdapter(item!!.list!!)
            holder.itemRecycler?.adapter = mListAdapter

            mListAdapter.mOnItemClickListener = object : SortListRightItemAdapter.OnItemClickListener {
                override fun goDetails(item: CartListThirdItem, position: Int) {
                    // The listener must be set before any tap, or the !! throws. position is the
                    // index inside the inner grid, not this row's position.
                    mOnItemClickListener!!.goDetails(item, position)
                }
            }
        }
    }

    class TitleListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTitle: TextView? = itemView.findViewById(R.id.item_right_title)
        var itemRecycler: RecyclerView? = itemView.findViewById(R.id.item_right_recycler)
    }


    interface OnItemClickListener {
        fun goDetails(item: CartListThirdItem, position: Int)
    }

    fun add(data: List<CartListChildItem>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }
}
