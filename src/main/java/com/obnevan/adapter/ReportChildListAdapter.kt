/*
 * Lists ReportModel entries, each row showing its creation time and location, and forwards a
 * tapped row's model to goDetails on an optional listener. The constructor's list is kept by
 * reference and the adapter has no way to change it, so the caller edits it and refreshes the
 * adapter.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.ReportModel

class ReportChildListAdapter : RecyclerView.Adapter<ReportChildListAdapter.ListViewHolder> {

    var mList : MutableList<ReportModel>

    var mOnItemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun goDetails(item: ReportModel)
    }

    constructor(list : MutableList<ReportModel>){
        this.mList = list
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportChildListAdapter.ListViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_park_report_child_item, parent, false) //加载布局
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if(mList.isEmpty()) 0 else mList.size//返回的是数据源的条数
    }

    override fun onBindViewHolder(holder: ReportChildListAdapter.ListViewHolder, position: Int) {
        holder.itemTime?.text = mList[position].createTime
        holder.itemLocation?.text = mList[position].location
        // On a tap, the item is fetched from mList by the position this row was bound at; with no
        // listener set, the tap is ignored.
        holder.itemView.setOnClickListener(View.OnClickListener {
            if(mOnItemClickListener !=null){
                mOnItemClickListener!!.goDetails(mList[position])
            }
        })
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * findViewById returns null when the layout lacks the id, and the nullable fields with the
         * safe calls in onBindViewHolder absorb that.
         */
        var itemTime: AppCompatTextView? = itemView.findViewById(R.id.item_time_tv_set)
        var itemLocation: AppCompatTextView? = itemView.findViewById(R.id.item_location_tv_set)
    }
}
