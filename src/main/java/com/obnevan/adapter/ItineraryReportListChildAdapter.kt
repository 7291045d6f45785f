/*
 * Renders itinerary report entries in one of two layouts, chosen by each item's state.
 * getItemViewType maps the state to a type code, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills whichever holder it gets. Only the state-0 layout reacts
 * to taps, passing the item to mOnItemClickListener, which the parent adapter sets.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.ItineraryReportItem
import com.obnevan.utils.TimeUtils

class ItineraryReportListChildAdapter(var mList: MutableList<ItineraryReportItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are view type codes: 0 selects the list layout and 1 the normal layout, and
     * getItemViewType and onCreateViewHolder must agree on these values.
     */
    private val ViewHolderList = 0
    private val ViewHolder = 1
    var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun goDetails(item: ItineraryReportItem)
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var totalSpace: AppCompatTextView? = itemView.findViewById(R.id.item_total_space)
        var startSet: AppCompatTextView? = itemView.findViewById(R.id.tem_start_tv_set)
        var endSet: AppCompatTextView? = itemView.findViewById(R.id.item_end_tv_set)
        var startTime: AppCompatTextView? = itemView.findViewById(R.id.item_start_time)
        var endTime: AppCompatTextView? = itemView.findViewById(R.id.item_end_time)
    }

    class NomalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var stateReport: AppCompatTextView? = itemView.findViewById(R.id.item_state_report)
        var startTime: AppCompatTextView? = itemView.findViewById(R.id.item_start_time)
        var endTime: AppCompatTextView? = itemView.findViewById(R.id.item_end_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ViewHolderList) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_itinerary_report_item, parent, false)
            return ListViewHolder(view)
        }else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_itinerary_report_nomal_item, parent, false)
            return NomalViewHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) mList.size else 0
    }

    /**
     * Only state 0 yields ViewHolderList; any other state, for example 2, yields the code 1 and so
     * a NomalViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val messageType = mList[position].state
        return when (messageType) {
            0 -> {
                ViewHolderList
            }
            else ->  {
                ViewHolder
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mList[position]
        when (holder) {
            is ListViewHolder -> {
                // This layout shows startTime and finishTime as stored, without formatting; the
                // leading dash makes start and end read as a range, e.g. 08:00 and 09:00 display
                // as 08:00 and -09:00.
                holder.startTime?.text = item.startTime
                holder.endTime?.text = "-" + item.finishTime
                holder.startSet?.text = item.startAddr
                holder.endSet?.text = item.endAddr
                holder.itemView.setOnClickListener {
                    mOnItemClickListener?.goDetails(mList[position])
                }
            }
        }

        // This is a second when rather than another branch of the first; since onCreateViewHolder
        // only makes these two holder classes, exactly one of the blocks runs for each bind.
        when (holder) {
            is NomalViewHolder -> {
                // Unlike the state-0 layout, times here pass through TimeUtils.dealDateFormat and
                // the label shows stateCn; no click listener is set, so these rows do not respond
                // to taps.
                val startTime = TimeUtils.dealDateFormat(item.startTime)
                val endTime = TimeUtils.dealDateFormat(item.finishTime)
                holder.startTime?.text = startTime
                holder.endTime?.text = "-" + endTime
                holder.stateReport?.text = item.stateCn

            }
        }


    }


}
