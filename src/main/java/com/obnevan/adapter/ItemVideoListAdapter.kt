/*
 * Shows video thumbnails in a RecyclerView and forwards the tapped entry to a listener. Each bind
 * loads the entry's thumbnail URL into the row's image through Glide. It also sets a fresh click
 * handler that captures that entry.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obnevan.R
import com.obnevan.model.TfInfo

class ItemVideoListAdapter(var mList: List<TfInfo>) : RecyclerView.Adapter<ItemVideoListAdapter.ItemVideoHolder>() {
    /**
     * The setter is renamed on the JVM so it does not clash with the explicit setMItemListener
     * function below.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: OnClickListener? = null
    fun setMItemListener(listener: OnClickListener?) { mItemListener = listener }
    interface OnClickListener {
        fun clickVideoListener(model: TfInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemVideoHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
        return ItemVideoHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList != null && mList.isNotEmpty()) mList.size else 0
    }

    override fun onBindViewHolder(holder: ItemVideoHolder, position: Int) {
        val model = mList[position]

        val thumbnailUrl = model.thumbnailUrl

        // DiskCacheStrategy.NONE keeps Glide from writing the image to its disk cache. A thumbnail
        // that is not held in memory is therefore loaded again from its source.
        Glide.with(holder.itemView.context)
            .load(thumbnailUrl)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(holder.ivBg)

        // The listener is read when the click happens, so a listener set after binding still
        // receives taps.
        holder.itemView.setOnClickListener {
            if (mItemListener != null) {
                mItemListener?.clickVideoListener(model)
            }
        }
    }

    class ItemVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var rlAll: FrameLayout
        lateinit var ivBg: ImageView

        init {
            rlAll = itemView.findViewById(R.id.itemVideo_rl)
            ivBg = itemView.findViewById(R.id.itemVideo_ivBg)
        }
    }
}
