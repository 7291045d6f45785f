/*
 * Shows a list of PolicyListItem entries as rows, or one empty-state row when the list is empty.
 * The view-type codes run the opposite way from the other adapter: 0 marks item rows and 1 marks
 * the empty view. setAdapterData replaces the adapter's own list and refreshes everything. Rows
 * whose status is "10" or "11" are editable and pass their item to the onClilistener through
 * editInfo.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.PolicyListItem

class MyDaiBanAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setter is renamed on the JVM so it does not clash with the explicit setSetClickListener
     * function, which has the same signature.
     */
    @set:JvmName("assignSetClickListener")

    var setClickListener: onClilistener? = null

    fun setSetClickListener(listener: onClilistener?) { setClickListener = listener }
    /**
     * The adapter owns this list, and setAdapterData copies entries into it rather than keeping
     * the caller's list.
     */
    var mList: MutableList<PolicyListItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.mine_todo_empty_view, parent, false)
            EmptyHolder(view)
        } else {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_dai_ban, parent, false)
            MyDaiBanHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row, which getItemViewType marks as type 1 for the empty
        // view.
        return if (mList.isNotEmpty()) mList.size else 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (mList.isNotEmpty()) 0 else 1
    }

    fun setAdapterData(list: List<PolicyListItem>) {
        mList.clear()
        mList.addAll(list)
        // A full refresh is used because the whole content is replaced, with no per-item change
        // tracking.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyDaiBanHolder) {
            val data = mList[position]
            holder.tv1.text = data.plateNo
            holder.tv2.text = data.statusName
            holder.tvDate.text = data.gmtCreate
            // Only status "10" or "11" makes a row editable. The click passes the item bound at
            // this position.
            if (data.status == "10" || data.status == "11") {
                holder.rlEditFix.setOnClickListener { setClickListener?.editInfo(data) }
            } else {
                // recycled views must not keep the listener of an editable item
                holder.rlEditFix.setOnClickListener(null)
            }
            // The same status test chooses the label, so the edit text appears exactly on the rows
            // that react to clicks.
            if (data.status == "10" || data.status == "11") {
                holder.tvGo.text = "完善/编辑信息"
            } else {
                holder.tvGo.text = "已提交"
            }
        }
    }

    class MyDaiBanHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv1 = view.findViewById<TextView>(R.id.itemDaiBan_tv1)
        var tv2 = view.findViewById<TextView>(R.id.itemDaiBan_tv2)
        var tvDate = view.findViewById<TextView>(R.id.itemDaiBan_tvDate)
        var tvGo = view.findViewById<TextView>(R.id.itemDaiBan_tvGo)
        var rlEditFix = view.findViewById<RelativeLayout>(R.id.rl_edit_fix_info)
    }

    class EmptyHolder(views: View) : RecyclerView.ViewHolder(views)

    interface onClilistener {
        fun editInfo(dataItem: PolicyListItem)
    }
}
