/*
 * Shows each search-history entry's searchContent as one text row in a RecyclerView and passes
 * taps back to the caller. The adapter reads mList directly each time it binds, so a caller that
 * changes the list must also notify the adapter. The click callback is looked up when the tap
 * happens, so a listener set after binding still receives it.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.SearchHistoryListModelItem

class SearchHistoryAdapter(
    var context: Context,
    /*不会为null*/
    var mList: MutableList<SearchHistoryListModelItem>
) :
    RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryHolder>() {
    /**
     * The setter gets its own JVM name so that it does not clash with the explicit
     * setMItemListener function below, which has the same signature.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    var mPos: Int? = 0

    interface onClickItemListener {
        fun OnItemListener(sku: SearchHistoryListModelItem, pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryHolder {
        //创建器，将“布局”文件转换成一个“视图” view
        return SearchHistoryHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_search_history,
                parent, false
            )

        )

    }

    override fun getItemCount(): Int {
        return if (mList!!.size > 0) {
            mList.size

        } else {
            0
        }

    }

    class SearchHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvName: TextView

        init {
            tvName = itemView.findViewById(R.id.searchHistory_tv)
        }
    }


    override fun onBindViewHolder(holder: SearchHistoryHolder, position: Int) {

        val better = mList!![position]
        val searchContent = better!!.searchContent
        holder.tvName.text = searchContent
        // The listener receives the bound item and the position it was bound at.
        holder.itemView.setOnClickListener {
            mItemListener?.OnItemListener(better, position)
        }

    }
}
