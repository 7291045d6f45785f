/*
 * Shows groups of M10UrlSort, each as a title above a nested three-column grid of its Url entries
 * drawn by M10ItemVideoListAdapter. An empty list becomes one placeholder row instead. mType and
 * baseUrl are passed unchanged to every inner adapter. A tile click travels from the inner
 * adapter's listener to mItemClickListener here, which is read at click time.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.M10UrlSort
import com.obnevan.model.Url

class M10VideoAdapter (var mType: String, var baseUrl: String, var mList: List<M10UrlSort>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //适配器的监听
    interface OnClickListener {
        fun clickItemListener(model: Url)
    }

    /**
     * Renaming the generated setter for the JVM avoids a clash with setMItemClickListener below,
     * which has the same signature.
     */
    @set:JvmName("assignMItemClickListener")

    var mItemClickListener: OnClickListener? = null

    fun setMItemClickListener(listener: OnClickListener?) { mItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val views: View
        val holders: RecyclerView.ViewHolder
        // Type 1 comes from getItemViewType and means the list is empty.
        if (viewType == 1) {
            views = LayoutInflater.from(parent.context).inflate(R.layout.empty_view, parent, false)
            holders = EmptyHolder(views)
        } else {
            views = LayoutInflater.from(parent.context).inflate(R.layout.item_live_video, parent, false)
            holders = M10VideoHolder(views)
        }
        return holders
    }

    /**
     * The type depends only on whether the list is empty, so all rows share one type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mList.isEmpty()) 1 else 0
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row so that the placeholder appears.
        return if (mList.isEmpty()) 1 else mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is M10VideoHolder) {
            val model = mList[position]
            val title = model.title

            holder.tvTime.text = title
            holder.tvTime.isFocusable = true
            holder.tvTime.isFocusableInTouchMode = true
            holder.tvTime.requestLayout()

            // A recycled holder may still hold the previous group's grid, so it is cleared first;
            // a group with null or empty data then shows no grid.
            holder.RV.adapter = null
            if (model.data != null) {
                val dataList = model.data
                if (dataList.size > 0) {
                    // A new inner adapter is built on every bind, and it reuses the group's own
                    // list.
                    val filterAdapter = M10ItemVideoListAdapter(mType, baseUrl, dataList)
                    filterAdapter.mItemListener = object : M10ItemVideoListAdapter.OnClickListener {
                        override fun clickVideoListener(model: Url) {
                            mItemClickListener?.clickItemListener(model)
                        }
                    }
                    holder.RV.adapter = filterAdapter
                }
            }
        } else if (holder is EmptyHolder) {
            holder.ivBg.setImageResource(R.mipmap.icon_cxj_album_no)
            // The placeholder text is fixed and not taken from any data.
            holder.tvContent.text = "暂无"
        }
    }

    class EmptyHolder(views: View) : RecyclerView.ViewHolder(views) {
        var ivBg: ImageView = views.findViewById(R.id.emptyView_ivContent)
        var tvContent: TextView = views.findViewById(R.id.emptyView_tvContent)
    }

    class M10VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTime: TextView = itemView.findViewById(R.id.itemLiveVideo_tvTime)
        var RV: RecyclerView = itemView.findViewById(R.id.itemLiveVideo_RV)

        init {
            // With three columns, a group of 7 entries fills three rows, and the last row holds
            // one tile.
            val gridLayoutManager = GridLayoutManager(itemView.context, 3)
            RV.layoutManager = gridLayoutManager
        }
    }
}
