/*
 * Shows a list of NewsItemModel posts in a RecyclerView, binding each one into a LikeView holder
 * inflated from a single row layout. updateAll replaces the posts and the search keyword together,
 * then redraws every row. onBindViewHolder strips <em> tags from the content and, when the keyword
 * is non-empty, colours every occurrence of it red. Taps on the row, the comment count and the
 * thumb count go to onItemClickListener.onItemClick, and taps on a grid image go to onImageClick;
 * nothing is reported while the listener is null.
 */
package com.obnevan.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.NewsItemModel
import com.obnevan.widget.ninegridlayout.NineGridImageView
import java.util.regex.Matcher
import java.util.regex.Pattern

class FriendActivityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the adapter's own copy of the post references, so later changes to the caller's list
     * do not reach the rows.
     */
    private val mData=ArrayList<NewsItemModel>()
    /**
     * An empty keyword turns highlighting off and shows the stripped content as plain text.
     */
    private var keyWord = ""
    /**
     * The keyword is stored before notifyDataSetChanged, so every row that is rebound uses the new
     * keyword along with the new data.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateAll(newData:List<NewsItemModel>,key:String){
        this.keyWord = key
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LikeView(
            LayoutInflater.from(parent.context).inflate(
                R.layout.all_topic_like_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item=mData[position]
        val mContext = holder.itemView.context
        // The listener property is read when the click happens, so a listener set after binding
        // still receives clicks.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(item) }
        if(holder is LikeView){
            Glide.with(mContext).load(item.headImg).circleCrop().placeholder(R.mipmap.icon_my_header).into(holder.ivHeader)
            if(keyWord.isNotEmpty()){
                // The tags are removed before matching, so a keyword can match across them; for
                // example "<em>car</em> wash" becomes "car wash", and the keyword "car" is
                // coloured over offsets 0 to 3.
                val sequence = item.content?.replace("<em>", "")?.replace("</em>", "")
                val spannableString: SpannableString = SpannableString(sequence)
                // The keyword is matched literally, not as a regular expression
                val pattern: Pattern = Pattern.compile(Pattern.quote(keyWord))
                val matcher: Matcher = pattern.matcher(spannableString)
                // Each find moves past the previous match, so every non-overlapping occurrence
                // gets its own red span.
                while (matcher.find()) {
                    val start: Int = matcher.start()
                    val end: Int = matcher.end()
                    spannableString.setSpan(
                        ForegroundColorSpan("#FF0000".toColorInt()),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                holder.tvContent.text = spannableString
            }else{
                holder.tvContent.text=item.content?.replace("<em>", "")?.replace("</em>", "")
            }
            // The image container is hidden for both a null and an empty URL list.
            holder.flImageContainer.visibility = if (item.imageUrl.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // A null URL list becomes an empty one, so the grid always receives a list.
            holder.nineImage.setUrlList(item.imageUrl ?: listOf())
            // The grid listener is replaced on every bind because holders are recycled, so a tap
            // reports the item currently shown.
            holder.nineImage.setNineGridListener(object : NineGridImageView.NineGridListener {
                override fun onItemClick(position: Int, url: String, urlList: List<String>) {
                    onItemClickListener?.onImageClick(position,item)
                }

                override fun onImageReady() {

                }
            })

            // A null or empty count is shown as "0"; any other string is shown unchanged.
            holder.tvComment.text = if (item.commentNum.isNullOrEmpty()) "0" else item.commentNum
            holder.tvThumb.text = if (item.zanNum.isNullOrEmpty()) "0" else item.zanNum
            holder.tvName.text = item.nicName
            holder.tvComment.setOnClickListener { onItemClickListener?.onItemClick(item) }
            holder.tvThumb.setOnClickListener { onItemClickListener?.onItemClick(item) }
        }
    }
    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * view tree again.
     */
    class LikeView(itemView: View):RecyclerView.ViewHolder(itemView){
        val ivHeader=itemView.findViewById<AppCompatImageView>(R.id.discover_essay_topic_item_iv_header)
        val tvName=itemView.findViewById<AppCompatTextView>(R.id.discover_essay_topic_item_tv_nick_name)
        val tvContent=itemView.findViewById<AppCompatTextView>(R.id.discover_essay_topic_item_tv_content)
        val flImageContainer=itemView.findViewById<FrameLayout>(R.id.discover_essay_topic_item_fl_image_container)
        val nineImage=itemView.findViewById<NineGridImageView>(R.id.discover_essay_item_nine_image)
        val tvShare=itemView.findViewById<AppCompatTextView>(R.id.discover_essay_topic_item_tv_share)
        val tvComment=itemView.findViewById<AppCompatTextView>(R.id.discover_essay_topic_item_tv_comment)
        val tvThumb=itemView.findViewById<AppCompatTextView>(R.id.discover_essay_topic_item_tv_thumb)
    }

    var onItemClickListener:OnItemClickListener?=null
    interface OnItemClickListener{
        fun onItemClick(item:NewsItemModel)
        fun onImageClick(imgPosition: Int,item: NewsItemModel)
    }
}
