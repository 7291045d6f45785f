/*
 * Drives a category column where each row shows a CartListItem name and the row at mPos is styled
 * as selected. Tapping a row reports that item's child list through goDetails and redraws, but
 * does not move mPos; only setCurPos does. Binding the selected row reports its child list through
 * getData. add replaces the whole list.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.CartListChildItem
import com.obnevan.model.CartListItem

class SortListLeftAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mList = mutableListOf<CartListItem>()
    /**
     * The property setter is renamed on the JVM so it does not clash with the explicit
     * setMOnItemClickListener method below, which has the same signature.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    /**
     * 获取当前选中的位置
     */
    var mPos: Int? = 0
    /**
     * 记录当前选择的条目
     */
    private var selectItem: CartListItem? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TitleListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_sort_left_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return if (mList.isNullOrEmpty()) 0
        else mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleListViewHolder) {
            val item = mList[position]

            holder.itemTitle?.text = item?.name

            // A tap needs a listener and a non-null child list, or the !! calls throw.
            holder.itemTitle?.setOnClickListener {
                selectItem = mList[position]
                mOnItemClickListener!!.goDetails(mList[position]!!.list!!, position)
                notifyDataSetChanged()
            }

            // Example: with mPos = 2, rows 0, 1 and 3 get the unselected text color and
            // background, while row 2 gets the selected ones and also calls getData.
            if (mPos == null || mPos != position) {
                holder.itemTitle?.setTextColor(holder.itemView.resources.getColor(R.color.c666666))
                holder.itemTitle?.background =
                    holder.itemView.context.resources.getDrawable(R.color.cEEEEE)

            } else if (mPos == position) {
                holder.itemTitle?.setTextColor(holder.itemView.resources.getColor(R.color.c0EA5E4))
                holder.itemTitle?.background =
                    holder.itemView.context.resources.getDrawable(R.drawable.shape_bg_ffffff_4_0)
                // Runs on every bind of the selected row, including each redraw after
                // notifyDataSetChanged, so getData can fire many times for the same position.
                mOnItemClickListener?.getData(mList[position]!!.list!!, position)
            }
        }
    }

    fun setCurPos(pos: Int) {
        mPos = pos
        notifyDataSetChanged()
    }

    class TitleListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTitle: TextView? = itemView.findViewById(R.id.item_left_title)
    }

    interface OnItemClickListener {
        fun goDetails(item: List<CartListChildItem>, position: Int)
        fun getData(item: List<CartListChildItem>, position: Int)
    }

    /**
     * Clears before adding, so each call replaces the rows rather than appending.
     */
    fun add(data: List<CartListItem>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }
}
