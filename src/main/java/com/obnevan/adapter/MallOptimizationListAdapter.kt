/*
 * Shows ListHomeBean pictures in a RecyclerView, one layout_optimization_item row each, with the
 * picture loaded by Glide from pic_url. A tap on a row goes to the OnItemClickListener the caller
 * sets, along with the bean and its index; if no listener is set, taps do nothing.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.ListHomeBean

class MallOptimizationListAdapter(
    val context: Context,
    var mList: List<ListHomeBean>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var perImageWidth: Int
    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setMOnItemClickListener below, which has the same signature.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    init {
        val delta: Int = context.resources.displayMetrics.density.toInt()
        perImageWidth =
            (context.resources.displayMetrics.widthPixels - delta * 75) / 4
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_optimization_item, parent, false)
        return OptimizationListViewHolder(view)
    }

    override fun getItemCount(): Int {
        if (mList != null && mList.isNotEmpty()) {
            return mList.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OptimizationListViewHolder -> {
                Glide.with(holder.itemView.context).load(mList[position].pic_url).into(holder.img!!)
                holder.itemView.setOnClickListener {
                    mOnItemClickListener?.goDetails(mList[position], position)
                }
            }
        }
    }

    class OptimizationListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img: ImageView? = itemView.findViewById(R.id.mall_sort_major_suit)
    }

    /**
     * Callback for row taps. goDetails receives the tapped bean and the row index it was bound at.
     */
    interface OnItemClickListener {
        fun goDetails(item: ListHomeBean, position: Int)
    }
}
