/*
 * Shows up to three second-level replies under a post comment, one styled text row each, plus a
 * trailing row to view all replies when both the reply count and the list exceed three. The count
 * string is parsed once at construction and drives both getItemCount and getItemViewType, which
 * must agree that the fourth row is the control row. onCreateViewHolder picks the layout by view
 * type, and onBindViewHolder builds each reply's text and colour spans from character offsets.
 * Both row kinds forward clicks to the one OnItemClickListener.
 */
package com.obnevan.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.CommentModelItem
import com.obnevan.widget.StrokeSmallSpan

/**
 * 帖子详情-回复-二级回复
 */
class DiscoverEssayDetailCommentChildAdapter(
    val mData: List<CommentModelItem>,
    commentCount: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row type values; getItemViewType returns the control type only for position 3.
     */
    private val VIEW_TYPE_CONTROL = 1
    private var VIEW_TYPE_COMMENT = 0

    private var topicCommentCount = 0

    /**
     * An empty, null or unparseable count falls back to 0, which hides the control row. For
     * example, "12" gives 12, while "1.2k" throws inside toInt and gives 0.
     */
    init {
        if (commentCount.isNullOrEmpty()) {
            this.topicCommentCount = 0
        } else {
            try {
                this.topicCommentCount = commentCount.toInt()
            } catch (e: Exception) {
                this.topicCommentCount = 0
            }
        }
    }

    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setOnItemClickListener below.
     */
    @set:JvmName("assignOnItemClickListener")

    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    interface OnItemClickListener {
        // 显示更多评论
        fun onMoreCommentClick()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_CONTROL) {
            // 显示更多回复的控制按钮
            val commentControlView = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.discover_essay_detail_comment_child_control_item,
                    parent,
                    false
                )
            viewHolder = CommentControlView(commentControlView)
        } else {
            // 回复内容
            val commentChildView = LayoutInflater.from(parent.context)
                .inflate(R.layout.discover_essay_detail_comment_child_item, parent, false)
            viewHolder = CommentChildView(commentChildView)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        // Both conditions are needed. A count of 12 with 5 loaded items gives 4 rows, while a
        // count of 12 with 2 items gives 2 rows and no control row.
        return if (topicCommentCount > 3 && mData.size > 3) {
            3 + 1
        } else {
            mData.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (topicCommentCount > 3 && mData.size > 3) {
            // Position 3 is the row after the first three replies, matching the 3 + 1 count in
            // getItemCount.
            if (position == 3) VIEW_TYPE_CONTROL else VIEW_TYPE_COMMENT
        } else {
            VIEW_TYPE_COMMENT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is CommentChildView) {
            // 回复
            val item = mData[position]
            // The text is the nickname, an optional two-character author tag, a colon, the reply,
            // then an optional "//@name：content" quote. The span offsets below depend on exactly
            // this layout.
            val str = StringBuilder()
                .append(item.nicName)
                .append(if (item.author.isNullOrEmpty()) "" else "作者")
                .append(":")
                .append(item.replyContent ?: "")
                .append(if (item.replyToNicName.isNullOrEmpty()) "" else "//@${item.replyToNicName}：${item.replyToContent}")
                .toString()
            // With nickname "Al", an author, reply "hi" and a quoted "Bo", the text is
            // "Al作者:hi//@Bo：…". The nickname span is 0–2 and the tag span is 2–4, empty when there
            // is no author. The quote span starts at 2+1+2+2=7 and ends at 7+2+3=12, covering
            // "//@Bo" but not the colon or the quoted content.
            val spanElse = SpannableString(str)
            // 灰色的昵称
            spanElse.setSpan(
                ForegroundColorSpan(Color.GRAY),
                0,
                item.nicName!!.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // 作者标识
            spanElse.setSpan(
                StrokeSmallSpan(
                    Color.parseColor("#F9F9F9"),
                    Color.BLACK, 3, Color.BLACK,
                    12, 1, "作者",
                    holder.itemView.context.resources.displayMetrics.density.toInt()
                ),
                item.nicName!!.length,
                item.nicName!!.length + if (item.author.isNullOrEmpty()) 0 else 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // 设置灰色的回复
            spanElse.setSpan(
                ForegroundColorSpan(Color.GRAY),
                item.nicName!!.length + 1 + (if (item.replyContent.isNullOrEmpty()) 0
                else item.replyContent!!.length) + (if (item.author.isNullOrEmpty()) 0 else 2),
                item.nicName!!.length + 1 + (if (item.replyContent.isNullOrEmpty()) 0
                else item.replyContent!!.length) + (if (item.author.isNullOrEmpty()) 0 else 2) +
                        (if (item.replyToNicName.isNullOrEmpty()) 0 else item.replyToNicName!!.length + 3),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            holder.commentChildTvContent.text = spanElse

            // Tapping a reply row calls the same onMoreCommentClick as the control row. The
            // listener is read at click time, so one set after binding still applies.
            holder.itemView.setOnClickListener {
                if (onItemClickListener != null) onItemClickListener!!.onMoreCommentClick()
            }

        }
        if (holder is CommentControlView) {
            // 回复回复的数量太多，显示更多
            holder.commentControlTv.text = "查看全部$topicCommentCount" + "条回复"
            // The label above shows the parsed total count, not mData.size.
            holder.commentControlTv.setOnClickListener {
                if (onItemClickListener != null) onItemClickListener!!.onMoreCommentClick()
            }
        }
    }

    /**
     * The text view is looked up once per holder, so each rebind reuses it.
     */
    class CommentChildView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val commentChildTvContent =
            itemView.findViewById<EmojiTextView>(R.id.discover_essay_detail_comment_child_item_content)
    }

    class CommentControlView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val commentControlTv =
            itemView.findViewById<AppCompatTextView>(R.id.discover_essay_detail_comment_child_control_item_tv)
    }

}
