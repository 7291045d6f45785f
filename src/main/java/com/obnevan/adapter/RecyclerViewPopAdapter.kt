/*
 * Shows a list of BrandIdModelItem entries as single text rows, each labelled with its
 * carSeriesName, and passes a tapped row's model to an optional onClickItemListener.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.BrandIdModelItem

class RecyclerViewPopAdapter(context: Context, mList: List<BrandIdModelItem>) : RecyclerView.Adapter<RecyclerViewPopAdapter.RecyclerViewPopHolder>() {
    var context: Context
    var mList: List<BrandIdModelItem>
    /**
     * The renamed JVM setter avoids a clash with the explicit setMItemListener method.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewPopHolder {
        val bannerViewHolder: View = LayoutInflater.from(parent.context).inflate(R.layout.textview, parent, false)
        return RecyclerViewPopHolder(bannerViewHolder)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerViewPopHolder, position: Int) {
        val model: BrandIdModelItem = mList.get(position)
        holder.tvName.setText(model.carSeriesName)
        // The listener is read when the row is tapped, so a listener set after binding still
        // receives clicks, and a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener {
            if (mItemListener != null) {
                mItemListener?.OnItemListener(model)
            }
        }
    }

    class RecyclerViewPopHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView

        init {
            tvName = itemView.findViewById<TextView>(R.id.textView)
        }
    }

    interface onClickItemListener {
        fun OnItemListener(model: BrandIdModelItem)
    }

    /**
     * Assigns the constructor arguments; the list is stored as given, and getItemCount reads its
     * size on each call.
     */
    init {
        this.context = context
        this.mList = mList
    }
}
