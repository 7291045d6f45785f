/*
 * Shows ListHomeBean items as rows with a name and an image that Glide loads from each item's
 * pic_url. The host passes the list and an activityStatus string in the constructor and registers
 * an OnItemClickListener, which receives the tapped item and its index. Every row's text color is
 * chosen from activityStatus at bind time, so a change shows only on rows that are bound again.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.ListHomeBean

class MallSortListAdapter(var mList: List<ListHomeBean>, var activityStatus: String) :
    RecyclerView.Adapter<MallSortListAdapter.SortListViewHolder>() {
    /**
     * Renames the generated setter on the JVM so that it does not clash with the explicit
     * setMOnItemClickListener function below, which has the same signature.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_sort_item, parent, false)
        return SortListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) {
            mList.size
        } else 0
    }

    override fun onBindViewHolder(holder: SortListViewHolder, position: Int) {
        holder.sortName.text = mList[position].name
        Glide.with(holder.itemView.context).load(mList[position].pic_url).into(holder.sortImg)
        // The lambda captures position at bind time, so a click passes that index and the item
        // stored there.
        holder.itemView.setOnClickListener {
            mOnItemClickListener!!.goDetails(mList[position], position)
        }

        // Only the exact string "1" selects cFFFFF; any other value uses c000000.
        if (activityStatus == "1") {
            holder.sortName.setTextColor(holder.itemView.context.resources.getColor(R.color.cFFFFF))
        } else {
            holder.sortName.setTextColor(holder.itemView.context.resources.getColor(R.color.c000000))
        }
    }

    class SortListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sortName: AppCompatTextView = itemView.findViewById(R.id.itemMainProduce_tvName)
        var sortImg: AppCompatImageView = itemView.findViewById(R.id.itemMainProduce_iv)
    }

    interface OnItemClickListener {
        fun goDetails(itemInfo: ListHomeBean, position: Int)
    }
}
