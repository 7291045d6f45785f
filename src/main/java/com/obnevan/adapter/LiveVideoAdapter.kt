/*
 * Lists video groups, each row showing a title above a three-column grid of its TfInfo entries
 * rendered by ItemVideoListAdapter. The holder sets up the grid's layout manager once, and each
 * bind swaps in a new inner adapter for that row's data. A tap in the grid is relayed to
 * mItemClickListener.clickItemListener.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.TfInfo
import com.obnevan.model.TfInfoSort

class LiveVideoAdapter(var mList: List<TfInfoSort>) : RecyclerView.Adapter<LiveVideoAdapter.liveVideoHolder>() {

    /**
     * Renames the property's JVM setter so it does not clash with the explicit
     * setMItemClickListener function, which compiles to the same signature.
     */
    @set:JvmName("assignMItemClickListener")

    var mItemClickListener: OnClickListener? = null

    fun setMItemClickListener(listener: OnClickListener?) { mItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): liveVideoHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_live_video, parent, false)

        return liveVideoHolder(view)
    }

    override fun getItemCount(): Int {
        if (mList.isNotEmpty()) {
            return mList.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: liveVideoHolder, position: Int) {
        val model = mList[position]
        val title = model.title
        holder.tvTime.text = title
        holder.tvTime.isFocusable = true
        holder.tvTime.isFocusableInTouchMode = true
        holder.tvTime.requestLayout()
        val data = model.data
        // When data is null or empty, RV's adapter is cleared for this bind.
        if (data == null || data.size == 0) holder.RV.adapter = null
        // A new inner adapter per bind wraps this row's data list; its click callback reads
        // mItemClickListener at tap time, so a listener set after binding still receives clicks.
        if (data != null) {
            if (data.size > 0) {
                val itemVideoListAdapter = ItemVideoListAdapter(data)
                itemVideoListAdapter.setMItemListener(object : ItemVideoListAdapter.OnClickListener{
                    override fun clickVideoListener(model: TfInfo) {
                        if (mItemClickListener != null) {
                            mItemClickListener?.clickItemListener(model)
                        }
                    }
                })
                holder.RV.adapter = itemVideoListAdapter
            }
        }
    }

    interface OnClickListener {
        fun clickItemListener(model: TfInfo)
    }

    class liveVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvTime: TextView
        lateinit var RV: RecyclerView

        init {
            tvTime = itemView.findViewById(R.id.itemLiveVideo_tvTime)
            RV = itemView.findViewById(R.id.itemLiveVideo_RV)
            // The layout manager is created once per holder and kept across rebinds; with span 3,
            // a group of 7 videos lays out as rows of 3, 3 and 1.
            val gridLayoutManager = GridLayoutManager(itemView.context, 3)
            RV.layoutManager = gridLayoutManager
        }
    }

}
