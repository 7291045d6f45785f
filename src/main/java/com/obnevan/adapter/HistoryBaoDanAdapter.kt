/*
 * Shows a list of policy history records, or a single placeholder row when there are none.
 * setAdapterData replaces the backing list and redraws everything. getItemViewType and
 * getItemCount both check whether mList is empty, and onCreateViewHolder and onBindViewHolder use
 * the resulting type to choose between HistoryBaoDanHolder and EmptyHolder. Taps on a record's tv2
 * view are passed to the optional onClickListener along with that record.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.utils.StringUtils
import com.obnevan.viewmodel.HistoryListViewModelItem

class HistoryBaoDanAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter owns this list. It is only refilled through setAdapterData, so the notify call
     * there always runs after a change.
     */
    var mList: MutableList<HistoryListViewModelItem> = mutableListOf()
    /**
     * Renames the generated setter on the JVM. Otherwise it would clash with the explicit
     * setClickListener method that has the same signature.
     */
    @set:JvmName("assignClickListener")
    var clickListener: onClickListener? = null
    fun setClickListener(listener: onClickListener?) { clickListener = listener }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Type 1 is returned only while mList is empty, so this branch creates the single
        // placeholder row.
        if (viewType == 1) {
            val emptyView = LayoutInflater.from(parent.context)
                .inflate(R.layout.empty_view, parent, false)
            return EmptyHolder(emptyView)
        } else {
            val historyBaoDanView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_history_bao_dan, parent, false)
            return HistoryBaoDanHolder(historyBaoDanView)
        }
    }

    /**
     * Copies the given items into mList instead of keeping the caller's list. It then redraws
     * every row, because no finer change notification is sent.
     */
    fun setAdapterData(list: MutableList<HistoryListViewModelItem>) {
        this.mList.clear()
        this.mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (mList.isEmpty()) 1 else 0
    }

    /**
     * Counts one extra placeholder row when empty. For example, 0 records gives 1 row of type 1,
     * and 3 records gives 3 rows of type 0.
     */
    override fun getItemCount(): Int = if (mList.isEmpty()) 1 else mList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HistoryBaoDanHolder) {
            // A HistoryBaoDanHolder exists only when mList is non-empty, so position indexes mList
            // directly.
            val data = mList[position]
            // Any insureType other than "1" or "2" leaves the title empty.
            holder.tv1.text = ""
            if (data.insureType == "1") {
                //交强险保单信息
                holder.tv1.text = "${context.resources.getString(R.string.traffic_compulsory_insurance_information)}"
            } else if (data.insureType == "2") {
                //商业险保单信息
                holder.tv1.text =
                    "${context.resources.getString(R.string.commercial_insurance_information)}"
            }
            holder.tv3.text = data.insureCom
            holder.tv4.text = "${data.gmtEffect} -- ${data.gmtExpire}"
            holder.tv5.text = data.name
            // A null or empty idCard shows "--". Otherwise the value is passed through
            // StringUtils.idEncrypt before display.
            holder.tv6.text =
                if (data.idCard.isNullOrEmpty()) "--" else StringUtils.idEncrypt(data.idCard)
            // The listener is read when the tap happens, not when the row is bound. The record
            // captured is the one from this binding.
            holder.tv2.setOnClickListener {
                clickListener?.OpenBaoDan(data)
            }
        } else if (holder is EmptyHolder) {
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_empty_history_bao_dan)
                .into(holder.ivBg)
            holder.tvContent.text = "${context.resources.getString(R.string.no_policy)}"
        }
    }

    class HistoryBaoDanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv1: TextView = itemView.findViewById(R.id.itemHistoryBaoDan_tv1)
        var tv2: TextView = itemView.findViewById(R.id.itemHistoryBaoDan_tv2)
        var tv3: TextView = itemView.findViewById(R.id.itemHistoryBaoDan_tv3)
        var tv4: TextView = itemView.findViewById(R.id.itemHistoryBaoDan_tv4)
        var tv5: TextView = itemView.findViewById(R.id.itemHistoryBaoDan_tv5)
        var tv6: TextView = itemView.findViewById(R.id.itemHistoryBaoDan_tv6)
    }

    class EmptyHolder(views: View) : RecyclerView.ViewHolder(views) {
        var ivBg: ImageView = views.findViewById(R.id.emptyView_ivContent)
        var tvContent: TextView = views.findViewById(R.id.emptyView_tvContent)
    }

    interface onClickListener {
        fun OpenBaoDan(model: HistoryListViewModelItem)
    }

}
