/*
 * Shows a list of comments, each with avatar, nickname, time, expandable text, a five-star score
 * row and an optional picture grid. addData replaces the whole list and redraws it.
 * onBindViewHolder then fills one AssessListHolder per row from its CommentListBean, and
 * initImageView rebuilds the star row. Taps on a picture go to the listener given to
 * setOnItemClickListener, together with that row's own URL list.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.CommentListBean
import com.obnevan.widget.CircleImageView
import com.obnevan.widget.StretchyTextView
import com.obnevan.widget.ninegridlayout.NineGridImageView
import com.scwang.smart.refresh.layout.util.SmartUtil

class AllAssessListAdapter : RecyclerView.Adapter<AllAssessListAdapter.AssessListHolder>() {

    private var onItemClickListener: OnItemClickListener? = null
    private var imageList: ArrayList<String> = arrayListOf()
    /**
     * It is set to an empty list in init and never reassigned, so the !! accesses below do not
     * meet null.
     */
    private var mList: ArrayList<CommentListBean>? = null

    init {
        mList = ArrayList<CommentListBean>()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllAssessListAdapter.AssessListHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_all_assess_item, parent, false)
        return AssessListHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList != null && mList!!.size > 0) {
            mList!!.size
        } else {
            0
        }
    }

    /** 添加数据**/
    fun addData(data: List<CommentListBean>) {
        // The list is cleared before adding, so each call replaces the contents rather than
        // appending, and then every row is redrawn.
        mList?.clear()
        mList?.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Rebinds only the row at position, which reruns onBindViewHolder for it, including the star
     * row.
     */
    fun setIsStart(position: Int) {
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: AllAssessListAdapter.AssessListHolder, position: Int) {
        val commentListBean = mList!![position]
        val nickname = commentListBean.nickname
        val addtime = commentListBean.addtime
        val avatar_url = commentListBean.avatar_url
        val score_star = commentListBean.score_star
        val content = commentListBean.content
        val pic_list = commentListBean.pic_list
        Glide.with(holder.itemView.context).load(avatar_url).error(R.mipmap.icon_my_header).into(holder.header)
        holder.tvTime.text = addtime
        holder.tvNickName.text = nickname
        // Null or empty content hides the text view instead of leaving a blank gap in the row.
        if (content != null && content.isNotEmpty()) {
            holder.tvContent.setContent(content)
            holder.tvContent.setMaxLineCount(3)
            holder.tvContent.visibility = View.VISIBLE
        } else
            holder.tvContent.visibility = View.GONE
        if (!score_star.isNullOrEmpty()) {
            // A non-numeric score throws NumberFormatException. A null or empty score leaves the
            // star row empty.
            initImageView(score_star.toInt(), 0, holder)
        } else
            holder.llScore.removeAllViews()
        // When pictures exist, the grid gets a fresh copy of pic_list. Otherwise the grid is
        // hidden, so a recycled row does not keep the previous item's pictures.
        if (pic_list != null && pic_list.size > 0) {
            // each item gets its own picture list
            val images = arrayListOf<String>()
            imageList = images
            for (string in pic_list) {
                images.add(string)
            }
            holder.RvImag.setUrlList(images)
            holder.RvImag.visibility = View.VISIBLE
            // The grid listener is replaced on every bind. A tap forwards the tapped index and
            // this row's images list, not the urlList argument, and is dropped while no listener
            // is set.
            holder.RvImag.setNineGridListener(object : NineGridImageView.NineGridListener {
                override fun onImageReady() {
                }

                override fun onItemClick(i1: Int, url: String, urlList: List<String>) {
                    if (onItemClickListener != null && pic_list.size > 0) {
                        onItemClickListener?.onImageClick(i1, images)
                    }
                }
            })
        } else
            holder.RvImag.visibility = View.GONE
    }

    /**
     * Rebuilds the star row from scratch. A score of 5 or more gives five filled stars. A lower
     * score gives that many filled stars, then empty stars up to five. For example, 3 gives three
     * filled and two empty, while 0 or a negative score gives five empty stars, since 1..start is
     * then an empty range.
     */
    private fun initImageView(start: Int, end: Int, holder: AllAssessListAdapter.AssessListHolder) {
        holder.llScore.removeAllViewsInLayout()
        if (start >= 5) {
            for (i in 1..5) {
                val imageView = ImageView(holder.itemView.context)
                imageView.setBackgroundResource(R.mipmap.icon_new_mall_select_start)
                holder.llScore.addView(imageView)
                (imageView.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, SmartUtil.dp2px(8f), 0)
            }
        } else {
            for (i in 1..start) {
                val imageView = ImageView(holder.itemView.context)
                imageView.setBackgroundResource(R.mipmap.icon_new_mall_select_start)
                // The margin is set after addView because adding without params gives the view
                // LinearLayout layout params. Before that, layoutParams is null and the cast would
                // fail.
                holder.llScore.addView(imageView)
                (imageView.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, SmartUtil.dp2px(8f), 0)
            }
            if (holder.llScore.childCount < 5) {
                for (i2 in 1..(5 - holder.llScore.childCount)) {
                    val imageView1 = ImageView(holder.itemView.context)
                    imageView1.setBackgroundResource(R.mipmap.icon_star_empty)
                    holder.llScore.addView(imageView1)
                    (imageView1.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, SmartUtil.dp2px(8f), 0)
                }
            }
        }
    }

    /**
     * Holds the row's views, each looked up once by id when the holder is created.
     */
    class AssessListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var header: CircleImageView
        var tvNickName: TextView
        var tvContent: StretchyTextView
        var tvTime: TextView
        var llScore: LinearLayout
        var RvImag: NineGridImageView

        init {
            tvContent = itemView.findViewById(R.id.all_item_content)
            tvNickName = itemView.findViewById(R.id.all_item_name)
            tvTime = itemView.findViewById(R.id.all_item_time)
            header = itemView.findViewById(R.id.all_item_header)
            llScore = itemView.findViewById(R.id.all_item_star_layout)
            RvImag = itemView.findViewById(R.id.all_item_img)
        }

    }

    /**
     * Callback for picture taps; onImageClick receives the tapped index and that row's URL list.
     */
    interface OnItemClickListener {
        fun onImageClick(position: Int, urlList: List<String>)
        fun onImage2Click(position: Int, urlList: List<String>)
    }

    fun getOnItemClickListener(): OnItemClickListener? {
        return onItemClickListener
    }

    /**
     * Passing null stops picture taps from being forwarded.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }
}
