/*
 * A RecyclerView adapter that shows a mixed list of topic results in three layouts, picked per
 * item from its type string. A caller hands in the list and a search keyword through updateAll,
 * which replaces the stored data and redraws everything. At bind time each holder's text has its
 * <em> tags removed, and when the keyword is non-empty every literal match of it is coloured red.
 * Images load through Glide, either as one picture or as a nine-grid. A tap on any row passes its
 * NewsItemModel to onItemClickListener.
 */
package com.obnevan.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.NewsItemModel
import com.obnevan.utils.formatDateYMD
import com.obnevan.widget.ninegridlayout.NineGridImageView
import java.util.regex.Matcher
import java.util.regex.Pattern

class AllTopicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; hot is the
     * default for any type other than "1" or "2".
     */
    private var viewTypeHot = 0
    private val viewTypeLike = 1
    private val viewTypeAnswer = 2
    /**
     * The adapter's own list: updateAll copies the caller's elements into it, so later edits to
     * the caller's list show only after the next updateAll.
     */
    private val mData = mutableListOf<NewsItemModel>()
    /**
     * An empty keyword turns highlighting off; the non-empty checks below exist because a quoted
     * empty pattern would match a zero-length span at every position.
     */
    private var keyWord = ""

    var onItemClickListener: OnItemClickListener? = null

    /**
     * Sets the keyword before notifyDataSetChanged because the rebinding it triggers reads
     * keyWord. Every row is redrawn, with no per-item diffing.
     */
    fun updateAll(newData: MutableList<NewsItemModel>, key: String) {
        keyWord = key
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Any viewType that is neither the like nor the answer code gets the hot layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeLike) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.all_topic_like_item, parent, false)
            return LikeView(view)
        }

        if (viewType == viewTypeAnswer) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.all_topic_answer_item, parent, false)
            return AnswerView(view)
        }

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.all_topic_hot_item, parent, false)
        return HotView(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemModel = mData[position]
        val context = holder.itemView.context
        // Set again on every bind so a recycled holder reports its current item; the listener is
        // read at click time, so assigning it after binding still takes effect.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(itemModel)
        }

        if (holder is LikeView) {
            GlideApp.with(context).load(itemModel.headImg).circleCrop()
                .placeholder(R.mipmap.icon_my_header).into(holder.ivHeader)
            if (keyWord.isNotEmpty()) {
                // Null or empty content skips span building and is shown as is.
                if (itemModel.content.isNullOrEmpty()) {
                    holder.tvContent.text = itemModel.content
                } else {
                    // Strip <em> tags and highlight every occurrence of the keyword in red
                    val newText = itemModel.content?.replace("<em>", "")?.replace("</em>", "")
                    val spannableString = SpannableString(newText)
                    // Pattern.quote makes the keyword match literally and case-sensitively.
                    // Example: keyword "car" and content "<em>car</em> and car" become "car and
                    // car", with red spans at 0–3 and 8–11. Spans are set after stripping, so
                    // offsets match the shown text.
                    val pattern: Pattern = Pattern.compile(Pattern.quote(keyWord))
                    val matcher: Matcher = pattern.matcher(spannableString)
                    while (matcher.find()) {
                        val start = matcher.start()
                        val end = matcher.end()
                        spannableString.setSpan(
                            ForegroundColorSpan(Color.RED),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    holder.tvContent.text = spannableString
                }
            } else {
                if (itemModel.content.isNullOrEmpty()) {
                    holder.tvContent.text = itemModel.content
                } else {
                    holder.tvContent.text =
                        itemModel.content?.replace("<em>", "")?.replace("</em>", "")
                }
            }


            // The grid always receives a list, empty when imageUrl is null, so a recycled holder
            // drops the previous row's pictures.
            holder.flImageContainer.visibility =
                if (itemModel.imageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.nineImage.setUrlList(itemModel.imageUrl ?: listOf())
            // Null or empty counts display as "0".
            holder.tvComment.text =
                if (itemModel.commentNum.isNullOrEmpty()) "0" else itemModel.commentNum
            holder.tvThumb.text = if (itemModel.zanNum.isNullOrEmpty()) "0" else itemModel.zanNum
            holder.tvName.text = itemModel.nicName
        }

        // Here content fills the title and replyContent fills the body, each with the same
        // strip-and-highlight steps as the like layout.
        if (holder is AnswerView) {
            Glide.with(context).load(itemModel.headImg).circleCrop()
                .placeholder(R.mipmap.icon_my_header).into(holder.ivHeader)
            if (keyWord.isNotEmpty()) {
                if (itemModel.content.isNullOrEmpty()) {
                    holder.tvTitle.text = itemModel.content
                } else {
                    val newText = itemModel.content?.replace("<em>", "")?.replace("</em>", "")
                    val spannableString = SpannableString(newText)
                    val pattern: Pattern = Pattern.compile(Pattern.quote(keyWord))
                    val matcher: Matcher = pattern.matcher(spannableString)
                    while (matcher.find()) {
                        val start = matcher.start()
                        val end = matcher.end()
                        spannableString.setSpan(
                            ForegroundColorSpan(Color.RED),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    holder.tvTitle.text = spannableString
                }
            } else {
                if (itemModel.content.isNullOrEmpty()) {
                    holder.tvTitle.text = itemModel.content
                } else {
                    holder.tvTitle.text =
                        itemModel.content?.replace("<em>", "")?.replace("</em>", "")
                }
            }

            if (keyWord.isNotEmpty()) {
                if (itemModel.replyContent.isNullOrEmpty()) {
                    holder.tvContent.text = itemModel.replyContent
                } else {
                    val newText =
                        itemModel.replyContent?.replace("<em>", "")?.replace("</em>", "")
                    val spannableString = SpannableString(newText)
                    val pattern: Pattern = Pattern.compile(Pattern.quote(keyWord))
                    val matcher: Matcher = pattern.matcher(spannableString)
                    while (matcher.find()) {
                        val start = matcher.start()
                        val end = matcher.end()
                        spannableString.setSpan(
                            ForegroundColorSpan(Color.RED),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    holder.tvContent.text = spannableString
                }
            } else {
                if (itemModel.replyContent.isNullOrEmpty()) {
                    holder.tvContent.text = itemModel.replyContent
                } else {
                    holder.tvContent.text =
                        itemModel.replyContent?.replace("<em>", "")?.replace("</em>", "")
                }
            }

            // The reply body is hidden when there is no replyContent, so an empty text view takes
            // no space.
            holder.tvContent.visibility =
                if (itemModel.replyContent.isNullOrEmpty()) View.GONE else View.VISIBLE

            // The fixed prefix is always shown; a null or empty gmtCreate leaves only the prefix,
            // and otherwise formatDateYMD supplies the date.
            holder.tvDate.text =
                "发布时间：" + if (itemModel.gmtCreate.isNullOrEmpty()) "" else itemModel.gmtCreate?.formatDateYMD()

            // Only a null commentNum falls back to "0" here; an empty string leaves the number
            // blank before the suffix.
            holder.tvCount.text = "${itemModel.commentNum ?: "0"}回答"
            holder.tvNickName.text = itemModel.nicName
        }

        if (holder is HotView) {

            // No images hides both views, exactly one uses the single ImageView, and two or more
            // use the grid. The !! calls rely on the null check in the first branch.
            if (itemModel.imageUrl.isNullOrEmpty()) {
                holder.ivOnePic.visibility = View.GONE
                holder.flNine.visibility = View.GONE
            } else if (itemModel.imageUrl!!.size == 1) {
                holder.ivOnePic.visibility = View.VISIBLE
                holder.flNine.visibility = View.GONE
                Glide.with(context).load(itemModel.imageUrl!![0]).into(holder.ivOnePic)
            } else {
                holder.ivOnePic.visibility = View.GONE
                holder.flNine.visibility = View.VISIBLE
                holder.nineView.setUrlList(itemModel.imageUrl)
            }
            if (keyWord.isNotEmpty()) {
                val newText = itemModel.topic?.replace("<em>", "")?.replace("</em>", "")
                // Unlike the other layouts, a null topic is not bypassed; it becomes an empty
                // SpannableString, so the title shows nothing.
                val spannableString = SpannableString(newText ?: "")
                val pattern: Pattern = Pattern.compile(Pattern.quote(keyWord))
                val matcher: Matcher = pattern.matcher(spannableString)
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.RED),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                holder.tvTitle.text = spannableString
            } else {
                holder.tvTitle.text = itemModel.topic?.replace("<em>", "")?.replace("</em>", "")
            }
            holder.tvDate.text =
                if (itemModel.gmtCreate.isNullOrEmpty()) "" else itemModel.gmtCreate?.formatDateYMD()
        }

    }

    /**
     * Compares the raw type string. "1" gives the like layout, "2" gives the answer layout, and
     * anything else, including null, gives the hot layout.
     */
    override fun getItemViewType(position: Int): Int {
        val itemMode = mData[position]
        val type = itemMode.type
        return if (type == "1") {
            viewTypeLike
        } else if (type == "2") {
            viewTypeAnswer
        } else {
            viewTypeHot
        }


    }

    /**
     * Looks up its views once per holder so binding avoids repeated findViewById calls.
     */
    class LikeView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivHeader: AppCompatImageView =
            itemView.findViewById(R.id.discover_essay_topic_item_iv_header)
        val tvName: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_topic_item_tv_nick_name)
        val tvContent: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_topic_item_tv_content)
        val flImageContainer: FrameLayout =
            itemView.findViewById(R.id.discover_essay_topic_item_fl_image_container)
        val nineImage: NineGridImageView = itemView.findViewById(R.id.discover_essay_item_nine_image)
        val tvShare: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_topic_item_tv_share)
        val tvComment: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_topic_item_tv_comment)
        val tvThumb: AppCompatTextView =
            itemView.findViewById(R.id.discover_essay_topic_item_tv_thumb)

    }

    /**
     * Holder for the answer layout: title, reply body, avatar, date, answer count and nickname.
     */
    class AnswerView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: AppCompatTextView = itemView.findViewById(R.id.all_topic_answer_item_tv_title)
        val tvContent: AppCompatTextView =
            itemView.findViewById(R.id.all_topic_answer_item_tv_content)
        val ivHeader: AppCompatImageView =
            itemView.findViewById(R.id.all_topic_answer_item_iv_header)
        val tvDate: AppCompatTextView = itemView.findViewById(R.id.all_topic_answer_item_tv_date)
        val tvCount: AppCompatTextView =
            itemView.findViewById(R.id.all_topic_answer_item_tv_answer_count)
        val tvNickName: AppCompatTextView =
            itemView.findViewById(R.id.all_topic_answer_item_tv_nick_name)
    }

    /**
     * Holder for the hot layout, with both a single-image view and a grid container, toggled by
     * image count.
     */
    class HotView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivOnePic: AppCompatImageView =
            itemView.findViewById(R.id.car_keep_hot_news_topic_item_iv_one_pic)
        val tvTitle: AppCompatTextView =
            itemView.findViewById(R.id.car_keep_hot_news_topic_item_tv_title)
        val flNine: FrameLayout =
            itemView.findViewById(R.id.car_keep_hot_news_topic_item_fl_nine_pics)
        val nineView: NineGridImageView =
            itemView.findViewById(R.id.car_keep_hot_news_topic_item_ngiv_nine_pics)
        val tvDate: AppCompatTextView =
            itemView.findViewById(R.id.car_keep_hot_news_topic_item_tv_scan_and_date)

    }

    /**
     * Receives the bound model of the tapped row.
     */
    interface OnItemClickListener {
        fun onItemClick(item: NewsItemModel)
    }
}
