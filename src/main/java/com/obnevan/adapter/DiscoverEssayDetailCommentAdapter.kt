/*
 * Shows an article's comment list as RecyclerView rows, each with avatar, nickname, reply text,
 * time, like count and an optional nested list of child replies. A caller fills the rows through
 * updateAll, can drop one row by id with removeData, and receives user actions through the
 * OnItemClickListener it registers. The constructor's type string picks the row layout: when it is
 * "1" the plain like count and reply button show; otherwise the like and comment counts of the
 * answer layout show. Listeners are looked up at click time, so registering one after binding
 * still works, and with none registered every click is ignored.
 */
package com.obnevan.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.CommentModelItem
import com.obnevan.widget.StrokeSmallSpan

/**
 * 文章的评论列表
 * */
class DiscoverEssayDetailCommentAdapter(val type: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every row; it is replaced only by updateAll and shrunk only by removeData,
     * and each change is followed by a notify call so the RecyclerView stays in step.
     */
    private val childComment: MutableList<CommentModelItem> = mutableListOf()
    /**
     * The property's own setter would have the same JVM signature as the setOnItemClickListener
     * function below, so it is renamed to avoid the clash.
     */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    fun updateAll(newData: List<CommentModelItem>) {
        childComment.clear()
        childComment.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Removes only the first comment whose id matches; an unknown id leaves the list and the view
     * untouched. The index is read before removal so notifyItemRemoved points at the row that was
     * there. When two or fewer rows remain, the whole list is refreshed instead of animating one
     * removal.
     */
    fun removeData(id: String) {
        val temp = childComment.filter { id == it.id }
        if (temp.isNotEmpty()) {
            val index = childComment.indexOf(temp[0])
            childComment.remove(temp[0])
            if (childComment.size > 2) {
                notifyItemRemoved(index)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * There is only one row layout, so viewType is ignored and every holder is a CommentView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.discover_essay_datail_comment_item, parent, false)
        return CommentView(view)
    }

    override fun getItemCount(): Int {
        return childComment.size
    }

    /**
     * Binding rebuilds every part of the row, because a recycled holder may still carry the
     * previous comment's views, adapter and listeners.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentView) {
            val discoverCommentItem = childComment[position]
            holder.itemView.setOnClickListener {
                onItemClickListener?.goToDetailClick(discoverCommentItem)
            }
            // A null or empty reply list hides the nested list. Otherwise a new child adapter is
            // built on each bind from a copy of the replies plus the comment count, and its "more
            // replies" click is forwarded to goToDetailClick for this comment.
            if (discoverCommentItem.childComments.isNullOrEmpty()) {
                holder.childCommentRv.visibility = View.GONE
            } else {
                holder.childCommentRv.visibility = View.VISIBLE
                holder.childCommentRv.layoutManager =
                    LinearLayoutManager(holder.itemView.context)
                val itemAdapter = DiscoverEssayDetailCommentChildAdapter(
                    discoverCommentItem.childComments.toMutableList(),
                    discoverCommentItem.commentNum
                )
                itemAdapter.setOnItemClickListener(
                    object : DiscoverEssayDetailCommentChildAdapter.OnItemClickListener {
                        override fun onMoreCommentClick() {
                            onItemClickListener?.goToDetailClick(discoverCommentItem)
                        }
                    })
                holder.childCommentRv.adapter = itemAdapter
            }
            GlideApp.with(holder.itemView.context)
                .load(discoverCommentItem.headImg)
                .circleCrop()
                .placeholder(R.mipmap.icon_my_header)
                .into(holder.ivHeader)

            holder.tvThumbCount.text = discoverCommentItem.zanNum
            holder.tvThumbCount.visibility = if (type == "1") View.VISIBLE else View.GONE
            val drawableId =
                if (discoverCommentItem.isClickZan == "1") R.drawable.discover_essay_icon_thumb_yes_small else R.drawable.discover_essay_icon_thumb
            val drawable = holder.itemView.context.resources.getDrawable(drawableId)
            // setCompoundDrawables draws using the drawable's own bounds, so they must be set
            // first or the icon would not appear; the same applies to the second like icon below.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            holder.tvThumbCount.setCompoundDrawables(drawable, null, null, null)
            holder.tvThumbCount.setOnClickListener {
                onItemClickListener?.clickThumb(discoverCommentItem)
            }

            // The text is the reply content followed, when a reply-to nickname exists, by "//@",
            // that nickname, a full-width colon and the quoted content. The gray span starts after
            // the reply content and covers the nickname length plus 3, which is "//@" and the
            // name. For example "Hi" replying to "Bob" with "ok" gives "Hi//@Bob：ok", and the span
            // [2, 8) grays "//@Bob", leaving the colon and "ok" in the normal color. With no
            // nickname, start and end are equal and nothing is grayed.
            val value1: String? = discoverCommentItem.replyContent
            val value2 = discoverCommentItem.replyToNicName
            val content = (value1 ?: "") + if (value2.isNullOrEmpty()) "" else
                "//@" + discoverCommentItem.replyToNicName + "\uFF1A" + discoverCommentItem.replyToContent
            val spannableString = SpannableString(content)
            val colorSpan = ForegroundColorSpan(Color.GRAY)
            var s1 = if (value1.isNullOrEmpty()) 0 else value1.length
            var e1 = if (value1.isNullOrEmpty()) 0 else value1.length
            e1 += if (value2.isNullOrEmpty()) 0 else value2.length + 3
            spannableString.setSpan(colorSpan, s1, e1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.tvContent.text = spannableString

            holder.tvReplyTime.text = discoverCommentItem.gmtCreate
            // A null or empty nickname is shown as it is. Otherwise, when author is non-empty, the
            // two characters "作者" are appended and the StrokeSmallSpan covers exactly those two
            // characters, from the nickname's length to two past it; with no author the span is
            // zero-length.
            if (discoverCommentItem.nicName.isNullOrEmpty()) {
                holder.tvNickName.text = discoverCommentItem.nicName
            } else {
                val author: String? = discoverCommentItem.author
                val value3 = discoverCommentItem.nicName
                val spannable23 =
                    SpannableString(value3 + if (author.isNullOrEmpty()) "" else "作者")
                val nickDayNightSpan = StrokeSmallSpan(
                    Color.parseColor("#FFFFFF"),
                    Color.BLACK,
                    3,
                    Color.BLACK,
                    12,
                    1,
                    "作者",
                    holder.itemView.context.resources.displayMetrics.density.toInt()
                )
                val s2 = value3.length
                spannable23.setSpan(
                    nickDayNightSpan,
                    s2,
                    s2 + if (author.isNullOrEmpty()) 0 else 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                holder.tvNickName.text = spannable23
            }

            // The answer-layout like count repeats the icon choice and click handling of the first
            // like count, and the two are shown under opposite type values, so only one is visible
            // at a time.
            holder.tvThumbCountAnswer.text = discoverCommentItem.zanNum
            holder.tvThumbCountAnswer.visibility = if (type == "1") View.GONE else View.VISIBLE
            val drawableId2 =
                if (discoverCommentItem.isClickZan == "1") R.drawable.discover_essay_icon_thumb_yes_small else R.drawable.discover_essay_icon_thumb
            val drawable2 = holder.itemView.context.resources.getDrawable(drawableId2)
            drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
            holder.tvThumbCountAnswer.setCompoundDrawables(drawable2, null, null, null)
            holder.tvThumbCountAnswer.setOnClickListener {
                onItemClickListener?.clickThumb(discoverCommentItem)
            }
            holder.tvCommentCountAnswer.text = discoverCommentItem.commentNum
            holder.tvCommentCountAnswer.visibility = if (type == "1") View.GONE else View.VISIBLE

            // The avatar and the nickname both report onClickCustomer, while the reply and warning
            // controls send their own callbacks with the same comment item.
            holder.ivHeader.setOnClickListener {
                onItemClickListener?.onClickCustomer(discoverCommentItem)
            }
            holder.tvNickName.setOnClickListener {
                onItemClickListener?.onClickCustomer(discoverCommentItem)
            }
            holder.tvReply.setOnClickListener {
                onItemClickListener?.reply(discoverCommentItem)
            }
            holder.tvReply.visibility = if (type == "1") View.VISIBLE else View.GONE
            holder.ivWarning.setOnClickListener {
                onItemClickListener?.clickWarning(discoverCommentItem)
            }
        }
    }

    /**
     * Callbacks that pass back the comment item of the row that was clicked; goToDetailClick fires
     * both for a tap on the whole row and for the nested list's "more replies" action.
     */
    interface OnItemClickListener {
        /**
         * 点击头像或名称
         * */
        fun onClickCustomer(item: CommentModelItem)

        /**
         * 点击赞
         * */
        fun clickThumb(item: CommentModelItem)

        /**
         * 更多回复
         * */
        fun goToDetailClick(item: CommentModelItem)

        /**
         * 回复
         * */
        fun reply(item: CommentModelItem)

        /**
         * 点击警告
         * */
        fun clickWarning(item: CommentModelItem)
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets values on
     * these cached references.
     */
    class CommentView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val childCommentRv: RecyclerView =
            itemView.findViewById(R.id.discover_essay_detail_comment_item_rv_child_comment)
        val ivHeader: AppCompatImageView =
            itemView.findViewById(R.id.discover_essay_detail_comment_item_iv_header)
        val tvThumbCount: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_detail_comment_item_tv_thumb_count)
        val tvContent: EmojiTextView =
            itemView.findViewById(R.id.discover_essay_detail_comment_item_tv_content)
        val tvReplyTime: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_detail_comment_item_tv_reply_time)
        val tvNickName: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_detail_comment_item_tv_nick_name)
        val tvThumbCountAnswer: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_detail_comment_item_tv_thumb_count_answer)
        val tvCommentCountAnswer: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_detail_comment_item_tv_comment_count_answer)
        val tvReply: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_detail_comment_item_tv_reply)
        val ivWarning: ImageView =
            itemView.findViewById(R.id.discover_essay_detail_comment_item_ivWarning)
    }
}
