/*
 * Shows a list of itinerary report rows, each with a formatted start time above a nested list that
 * renders the same item through ItineraryReportListChildAdapter. Data enters through replaceAll or
 * add. A click inside a nested row travels from the child adapter's listener up to this adapter's
 * mOnItemClickListener, which the host sets.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.ItineraryReportItem
import com.obnevan.utils.TimeUtils

class ItineraryReportListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mList = mutableListOf<ItineraryReportItem>()
    /**
     * The renamed JVM setter keeps the property's generated setter from clashing with the explicit
     * setMOnItemClickListener below, which has the same JVM signature.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    interface OnItemClickListener {
        fun goDetails(item: ItineraryReportItem)
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTime: AppCompatTextView? = itemView.findViewById(R.id.item_time)
        var itemRecycler: RecyclerView? = itemView.findViewById(R.id.item_recycler)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_itinerary_item, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) mList.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mList[position]
        when (holder) {
            is ListViewHolder -> {
                holder.itemTime?.text = TimeUtils.dateFormat(item.startTime)
                holder.itemRecycler?.layoutManager = LinearLayoutManager(holder.itemView.context)
                // A fresh child adapter and layout manager are created on every bind, so a
                // recycled row never keeps the previous item's nested list; the child always
                // receives a one-element list.
                var adapter = ItineraryReportListChildAdapter(mutableListOf(item))
                adapter.mOnItemClickListener = object : ItineraryReportListChildAdapter.OnItemClickListener {
                    override fun goDetails(item: ItineraryReportItem) { mOnItemClickListener?.goDetails(item) }
                }
                holder.itemRecycler?.adapter = adapter
            }
        }
    }

    fun replaceAll(data: MutableList<ItineraryReportItem>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing rows instead of replacing them; the full notify redraws every
     * row, old ones included.
     */
    fun add(data: MutableList<ItineraryReportItem>) {
        mList.addAll(data)
        notifyDataSetChanged()
    }

}
