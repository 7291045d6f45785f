/*
 * Shows a list of text entries, each row with a title and a delete icon. replaceAll swaps in the
 * whole list and redraws it. The flag field decides, per bind, whether tapping a row calls delItem
 * with the icon shown or goDetails with the icon hidden; both calls get the entry text and its
 * position.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.GoodsItem

class RecentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing rows in display order; only replaceAll changes its contents.
     */
    private val mList: MutableList<String> = mutableListOf()
    private var mMaps: Map<String, GoodsItem>? = null
    /**
     * True puts rows in delete mode. Setting it does not redraw anything, so the mode applies only
     * when rows are bound again, such as after replaceAll or setCurPos.
     */
    var flag: Boolean = false
    /**
     * Renames the generated setter on the JVM so it does not clash with setMOnItemClickListener
     * below, which has the same JVM signature.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    interface OnItemClickListener {
        fun delItem(item: String, position: Int)
        fun goDetails(item: String, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_hot_search_del_item,
            parent,
            false
        )
        return ListViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) mList.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ListViewHolder) {
            holder.itemTitle?.text = mList.get(position)

            // In delete mode a click removes the entry, otherwise it opens the details
            if (flag) {
                holder.itemdelIv?.visibility = View.VISIBLE
                // The handler keeps the bind-time position and reads the entry from mList again
                // when the row is tapped.
                holder.itemView.setOnClickListener {
                    mOnItemClickListener?.delItem(mList.get(position), position)
                }
            } else {
                holder.itemdelIv?.visibility = View.GONE
                holder.itemView.setOnClickListener {
                    mOnItemClickListener?.goDetails(mList.get(position), position)
                }

            }
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen, then redraws every row.
     */
    fun replaceAll(data: List<String>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTitle: TextView? = itemView.findViewById(R.id.item_search_hot_del_tv)
        var itemdelIv: ImageView? = itemView.findViewById(R.id.item_search_hot_del_iv)
    }

    /**
     * Keeps the map reference and redraws all rows.
     */
    fun setCurPos(maps: Map<String, GoodsItem>) {
        mMaps = maps
        notifyDataSetChanged()
    }
}
