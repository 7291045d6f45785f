/*
 * Uses the same row layout and click contract as the child report list, but this adapter owns its
 * list. Callers fill it through replaceAll or add, and each call triggers a full rebind through
 * notifyDataSetChanged. Rows show only createTime, and a tap hands the row's ReportModel to the
 * optional listener's goDetails.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.ReportModel

class ReportListAdapter : RecyclerView.Adapter<ReportListAdapter.ListViewHolder>() {

    private var mList : MutableList<ReportModel> = ArrayList()

    /**
     * Renames the property's generated setter so it does not clash with setMOnItemClickListener,
     * which has the same JVM signature.
     */
    @set:JvmName("assignMOnItemClickListener")

    var mOnItemClickListener: OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    interface OnItemClickListener {
        fun goDetails(item: ReportModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportListAdapter.ListViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_park_report_child_item, parent, false) //加载布局
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if(mList.isEmpty()) 0 else mList.size//返回的是数据源的条数
    }

    override fun onBindViewHolder(holder: ReportListAdapter.ListViewHolder, position: Int) {
        holder.itemTime?.text = mList[position].createTime
        holder.itemView.setOnClickListener(View.OnClickListener {
            if(mOnItemClickListener !=null){
                mOnItemClickListener!!.goDetails(mList[position])
            }
        })
    }

    /**
     * Copies the items into the adapter's own list, so later changes to data do not reach the
     * adapter; an empty list clears all rows.
     */
    fun replaceAll(data: List<ReportModel>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Appends to the end, so 10 shown plus 5 given gives 15 rows; the whole list is still rebound,
     * not only the new rows.
     */
    fun add(data: List<ReportModel>) {
        mList.addAll(data)
        notifyDataSetChanged()
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTime: AppCompatTextView? = itemView.findViewById(R.id.item_time_tv_set)
        var itemLocation: AppCompatTextView? = itemView.findViewById(R.id.item_location_tv_set)
    }
}
