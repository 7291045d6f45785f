/*
 * Shows third-level items as a title and an image loaded with Glide, and remembers the last tapped
 * item so its view is marked selected. A match is judged by id, so the mark follows the item
 * rather than a position. A tap records the item, tells the listener and redraws every row to
 * refresh the selected flags.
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
import com.obnevan.model.CartListThirdItem

class SortListRightItemAdapter(var mList: List<CartListThirdItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mOnItemClickListener: SortListRightItemAdapter.OnItemClickListener? = null

    /**
     * 记录当前选择的条目
     */
    private var selectItem: CartListThirdItem? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TitleListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_sort_right_child_item, parent, false)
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
            // The drawable is set as the background, so it stays behind the image Glide loads.
            holder.itemImg?.background =
                holder.itemView.resources.getDrawable(R.drawable.shape_bg_eeeeee_4)
            Glide.with(holder.itemView.context).load(item.pic_url).into(holder.itemImg!!)

            // Example: after tapping an item whose id is 7, every row whose item id is 7 is
            // selected and all other rows are not.
            if (selectItem != null)
                holder.itemView.isSelected = selectItem?.id == mList[position].id
            else
                holder.itemView.isSelected = false

            holder.itemView.setOnClickListener {
                selectItem = mList[position]
                // A listener must be set before the first tap, or the !! throws.
                mOnItemClickListener!!.goDetails(selectItem!!, position)
                notifyDataSetChanged()
            }
        }
    }

    class TitleListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTitle: TextView? = itemView.findViewById(R.id.item_child_title)
        var itemImg: ImageView? = itemView.findViewById(R.id.item_child_iv)
    }

    interface OnItemClickListener {
        fun goDetails(item: CartListThirdItem, position: Int)
    }
}
