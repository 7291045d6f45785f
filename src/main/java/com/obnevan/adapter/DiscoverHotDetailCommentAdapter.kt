/*
 * Shows a list of CommentModelItem replies in a RecyclerView, using one row layout per comment
 * with avatar, nickname, content, reply time and thumb count. updateAll replaces the whole list
 * and redraws it, and tapping a row hands that comment to the optional OnItemClickListener.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.CommentModelItem

class DiscoverHotDetailCommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var childComment: MutableList<CommentModelItem> = mutableListOf()
    /**
     * Nullable; while it is null, row taps do nothing.
     */
    var onItemClickListener: DiscoverHotDetailCommentAdapter.OnItemClickListener? = null

    /**
     * Copies the given items into the adapter's own list and redraws every row; an empty list
     * leaves no rows.
     */
    fun updateAll(newData: List<CommentModelItem>) {
        childComment.clear()
        childComment.addAll(newData)
        notifyDataSetChanged()
    }

    class CommentView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivHeader: AppCompatImageView =
            itemView.findViewById(R.id.discover_hot_detail_comment_item_iv_header)
        val tvThumbCount: AppCompatTextView =
            itemView.findViewById(R.id.discover_hot_detail_comment_item_tv_thumb_count)
        val tvContent: AppCompatTextView =
            itemView.findViewById(R.id.discover_hot_detail_comment_item_tv_content)
        val tvReplyTime: AppCompatTextView =
            itemView.findViewById(R.id.discover_hot_detail_comment_item_tv_reply_time)
        val tvNickName: AppCompatTextView =
            itemView.findViewById(R.id.discover_hot_detail_comment_item_tv_nick_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CommentView(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.discover_hot_datail_comment_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return childComment.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
        is CommentView -> {
            // Inside apply the comment is the receiver, so headImg, zanNum and the other fields
            // are read from it, and a bare this is the comment itself.
            childComment[position].apply {
                holder.itemView.setOnClickListener {
                    // The adapter-qualified this resolves the listener on the adapter rather than
                    // on the receiver item, while the plain this passes the tapped comment.
                    this@DiscoverHotDetailCommentAdapter.onItemClickListener?.goToDetailClick(this)
                }
                // The avatar is loaded without cropping and shows the default header icon until it
                // arrives.
                GlideApp.with(holder.itemView.context)
                    .load(headImg)
                    .placeholder(R.mipmap.icon_my_header)
                    .into(holder.ivHeader)
                // Visibility is set on every bind, so a recycled row always shows the count.
                holder.tvThumbCount.apply {
                    text = zanNum
                    visibility = View.VISIBLE
                }
                holder.tvContent.text = replyContent
                // The creation time is shown as given, without the date smoothing used for essay
                // rows.
                holder.tvReplyTime.text = gmtCreate
                holder.tvNickName.text = nicName
            }
        }
        else -> {
        }
    }
    }

    interface OnItemClickListener {
        fun goToDetailClick(item: CommentModelItem)
    }
}
