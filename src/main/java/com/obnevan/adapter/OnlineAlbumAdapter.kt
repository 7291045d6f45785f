/*
 * Shows uploaded album files as thumbnails, loading each photoPath with Glide. The adapter keeps
 * its own private list, which is filled only through replaceAll (swap contents) or add (append),
 * each followed by a full refresh. fileType 1 shows just the image, fileType 2 also shows the
 * stop-button overlay, and taps go to mOnItemClickListener with the item and its position.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.RealFileUploadModelItem

class OnlineAlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mList = mutableListOf<RealFileUploadModelItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_album_item, parent, false);
        return AlbumListHolder(itemView)
    }

    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) {
            mList.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always returns an AlbumListHolder, but this method receives the base
        // type, so the check is needed to reach its views.
        if (holder is AlbumListHolder) {
            val model = mList.get(position)
            // Hidden first so that a recycled row that last showed fileType 2 does not keep the
            // overlay.
            holder.itemStopBtn.visibility = View.GONE
            when (model.fileType) {
                1 -> {
                    Glide.with(holder.itemView)
                        .load(model.photoPath)
                        .into(holder.itemImg)
                }
                2 -> {
                    holder.itemStopBtn.visibility = View.VISIBLE
                    Glide.with(holder.itemView)
                        .load(model.photoPath)
                        .into(holder.itemImg)
                }
            }
            holder.itemView.setOnClickListener {
                // The position passed is the one captured at bind time, not read again when the
                // click happens.
                mOnItemClickListener?.itemClick(model, position)
            }
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class AlbumListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView
        var itemStopBtn: ImageView

        init {
            itemImg = itemView.findViewById(R.id.item_img)
            itemStopBtn = itemView.findViewById(R.id.item_stop_button)
        }
    }

    fun replaceAll(data: List<RealFileUploadModelItem>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    fun add(data: List<RealFileUploadModelItem>) {
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The renamed JVM setter avoids a signature clash with the explicit setMOnItemClickListener.
     */
    @set:JvmName("assignMOnItemClickListener")

    var mOnItemClickListener: OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    interface OnItemClickListener {
        fun itemClick(item: RealFileUploadModelItem, position: Int)
    }

}
