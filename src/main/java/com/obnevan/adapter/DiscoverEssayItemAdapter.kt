/*
 * Binds a list of NewsItemModel entries to one row layout in a RecyclerView. Each row shows either
 * a quotation with share, comment and thumb controls, or a question with an answer count and an
 * optional featured reply. updateAll replaces the list whole, removeData drops one entry at a
 * time, and onBindViewHolder reads the list by position. Taps on a row, grid image, avatar,
 * nickname, share, thumb or warning icon all go to one optional OnItemClickListener; while it is
 * null they do nothing.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.NewsItemModel
import com.obnevan.utils.smoothDate
import com.obnevan.widget.ninegridlayout.NineGridImageView

class DiscoverEssayItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter: updateAll copies callers' items into it, so later changes to the list
     * they passed do not show up here.
     */
    private var mData: MutableList<NewsItemModel> = mutableListOf()
    /**
     * Kotlin would generate a setter named setOnItemClickListener for this property, which clashes
     * on the JVM with the function below; the annotation renames the generated setter so both can
     * exist.
     */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Same effect as assigning the property; passing null stops all click callbacks.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    /**
     * Clears, then refills in place and redraws every row; an empty list leaves no rows.
     */
    fun updateAll(newData: List<NewsItemModel>) {
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Removes only the first entry whose id matches; further duplicates stay, and an unknown id
     * changes nothing. The size left after removal picks the notification: with four entries and
     * the match at index 1, three remain, so only row 1 is animated out; with three entries, two
     * remain and the whole list is redrawn.
     */
    fun removeData(id: String) {
        val removeData = mData.filter { id == it.id }
        if (removeData.isNotEmpty()) {
            val primary = mData.indexOf(removeData[0])
            mData.remove(removeData[0])
            if (mData.size > 2) {
                notifyItemRemoved(primary)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding does not search the view
     * tree again.
     */
    class EssayView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val discoverEssayItemNineImage: NineGridImageView = itemView.findViewById(R.id.discover_essay_item_nine_image)
        val discoverEssayItemIvHeader: AppCompatImageView = itemView.findViewById(R.id.discover_essay_item_iv_header)
        val discoverEssayItemTvNickName: AppCompatTextView = itemView.findViewById(R.id.discover_essay_item_tv_nick_name)
        val discoverEssayItemTvSubscribe: AppCompatTextView = itemView.findViewById(R.id.discover_essay_item_tv_subscribe)
        val discoverEssayItemTvContent: EmojiTextView = itemView.findViewById(R.id.discover_essay_item_tv_content)
        val discoverEssayItemTvUpdateTime: AppCompatTextView = itemView.findViewById(R.id.discover_essay_item_tv_update_time)
        val discoverEssayItemTvShare: AppCompatTextView = itemView.findViewById(R.id.discover_essay_item_tv_share)
        val discoverEssayItemTvComment: AppCompatTextView = itemView.findViewById(R.id.discover_essay_item_tv_comment)
        val discoverEssayItemTvThumb: AppCompatTextView = itemView.findViewById(R.id.discover_essay_item_tv_thumb)
        val discoverEssayItemTvAnswerCount: AppCompatTextView = itemView.findViewById(R.id.discover_essay_item_tv_answer_count)
        val discoverEssayItemVQualityCommentBg: View = itemView.findViewById(R.id.discover_essay_item_v_quality_comment_bg)
        val discoverEssayItemIvQualityCommentHeader: AppCompatImageView = itemView.findViewById(R.id.discover_essay_item_iv_quality_comment_header)
        val discoverEssayItemTvQualityCommentNick: AppCompatTextView = itemView.findViewById(R.id.discover_essay_item_tv_quality_comment_nick)
        val discoverEssayItemTvQualityCommentContent: EmojiTextView = itemView.findViewById(R.id.discover_essay_item_tv_quality_comment_content)
        val discoverEssayItemIvWarning: ImageView = itemView.findViewById(R.id.discover_essay_item_ivWarning)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EssayView(LayoutInflater.from(parent.context).inflate(R.layout.discover_essay_item, parent, false))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Sets every listener again on each bind, because a recycled row keeps whatever the previous
     * item left on it; the listeners capture this bind's item and position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is EssayView -> {
            val item = mData[position]
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemClick(item)
            }
            // A null image list is shown as an empty grid.
            holder.discoverEssayItemNineImage.setUrlList(item.imageUrl ?: listOf())
            holder.discoverEssayItemNineImage.setNineGridListener(object : NineGridImageView.NineGridListener {
                override fun onImageReady() {
                }

                // The grid reports the tapped image index, which is passed on with the item; the
                // URL arguments go unused.
                override fun onItemClick(position: Int, imgUrl: String, urlList: List<String>) {
                    onItemClickListener?.onImageClick(position, item)
                }
            })
            // Both avatars are loaded circle-cropped and show the default header icon until the
            // image arrives.
            GlideApp.with(holder.itemView.context)
                .load(item.headImg)
                .circleCrop()
                .placeholder(R.mipmap.icon_my_header)
                .into(holder.discoverEssayItemIvHeader)
            GlideApp.with(holder.itemView.context)
                .load(item.replyHeadImg)
                .circleCrop()
                .placeholder(R.mipmap.icon_my_header)
                .into(holder.discoverEssayItemIvQualityCommentHeader)
            holder.discoverEssayItemTvNickName.text = item.nicName
            holder.discoverEssayItemTvQualityCommentNick.text = item.replyNicName
            holder.discoverEssayItemTvContent.text = item.content
            holder.discoverEssayItemTvQualityCommentContent.text = item.replyContent
            holder.discoverEssayItemTvUpdateTime.text = item.gmtCreate.smoothDate()
            // Type "1" rows are quotations. Both branches set the same eight views, so no row
            // keeps a state left over from a previously bound item.
            if (item.type == "1") {//语录
                //隐藏评论相关数据
                val visibility = View.GONE
                holder.discoverEssayItemVQualityCommentBg.visibility = visibility
                holder.discoverEssayItemIvQualityCommentHeader.visibility = visibility
                holder.discoverEssayItemTvQualityCommentNick.visibility = visibility
                holder.discoverEssayItemTvQualityCommentContent.visibility = visibility
                holder.discoverEssayItemTvAnswerCount.visibility = visibility
                //显示分享/评论/点赞按钮
                holder.discoverEssayItemTvShare.apply {
                    this.visibility = View.VISIBLE
                    setOnClickListener { onItemClickListener?.onShareClick(position, item) }
                }
                holder.discoverEssayItemTvComment.apply {
                    this.visibility = View.VISIBLE
                    text = item.commentNum
                }
                holder.discoverEssayItemTvThumb.apply {
                    this.visibility = View.VISIBLE
                    text = item.zanNum
                    setOnClickListener { onItemClickListener?.onThumbClick(item) }
                }
            } else {
                // For any other type, the featured-reply block is shown only when replyContent is
                // non-null and non-empty.
                val visibility = if (item.replyContent.isNullOrEmpty()) {//未精选
                    View.GONE
                } else {//精选
                    View.VISIBLE
                }
                holder.discoverEssayItemVQualityCommentBg.visibility = visibility
                holder.discoverEssayItemIvQualityCommentHeader.visibility = visibility
                holder.discoverEssayItemTvQualityCommentNick.visibility = visibility
                holder.discoverEssayItemTvQualityCommentContent.visibility = visibility
                holder.discoverEssayItemTvAnswerCount.apply {
                    this.visibility = View.VISIBLE
                    // For example, commentNum "12" gives "12回答", and a null commentNum gives
                    // "0回答".
                    text = "${item.commentNum ?: "0"}回答"
                }
                //隐藏分享/评论/点赞按钮
                holder.discoverEssayItemTvShare.visibility = View.GONE
                holder.discoverEssayItemTvComment.visibility = View.GONE
                holder.discoverEssayItemTvThumb.visibility = View.GONE
            }
            // Avatar and nickname both lead to the same customer callback.
            holder.discoverEssayItemIvHeader.setOnClickListener { onItemClickListener?.onClickCustomer(item) }
            holder.discoverEssayItemTvNickName.setOnClickListener { onItemClickListener?.onClickCustomer(item) }
            holder.discoverEssayItemIvWarning.setOnClickListener { onItemClickListener?.onClickWarning(position, item) }
        }
        else -> {}
    }

    /**
     * Receives every tap from the rows. In onShareClick and onClickWarning, imgPosition carries
     * the adapter row position, while in onImageClick it is the index of the image inside the
     * grid.
     */
    interface OnItemClickListener {
        fun onItemClick(item: NewsItemModel)
        fun onImageClick(imgPosition: Int, item: NewsItemModel)
        fun onClickCustomer(item: NewsItemModel)//点击头像/昵称
        fun onShareClick(imgPosition: Int, item: NewsItemModel)//点击 分享 按钮
        fun onThumbClick(item: NewsItemModel)//点击 点赞 按钮

        fun onClickWarning(imgPosition: Int, item: NewsItemModel)//点击 预警 按钮
    }
}
