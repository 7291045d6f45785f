/*
 * Renders news posts as cards showing a pinned label, a view-count and date line, a title, and
 * zero, one or many images. updateAll replaces the backing list. onBindViewHolder chooses the
 * image layout from the URL count and wires tap handlers that forward to the optional
 * OnItemClickListener. The grid's readiness callback asks the adapter to rebind that row.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.NewsItemModel
import com.obnevan.utils.smoothDate
import com.obnevan.widget.ninegridlayout.NineGridImageView

class CarKeepHotNewsItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mData = mutableListOf<NewsItemModel>()
    /**
     * Renames the generated property setter on the JVM so that it does not clash with the explicit
     * setOnItemClickListener function, which has the same JVM signature.
     */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    /**
     * Copies the given items, so later changes to the caller's list do not reach the adapter until
     * the next call. It then redraws every row.
     */
    fun updateAll(newData: List<NewsItemModel>) {
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.car_keep_hot_news_item, parent, false)
        return NewsItem(view)
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NewsItem) {
            val newsItemModel = mData[position]
            // Only the exact string "1" shows the pinned label; null or any other value hides it.
            holder.carKeepHotNewsItemTvTop.visibility = if (newsItemModel.isTop == "1") View.VISIBLE else View.GONE
            // A missing view count prints as 0. A post with 12 views reads "12人浏览  " followed by
            // the formatted creation date.
            holder.carKeepHotNewsItemTvScanAndDate.text = StringBuilder()
                .append(newsItemModel.viewNum ?: 0)
                .append("人浏览  ")
                .append(smoothDate(newsItemModel.gmtCreate))
                .toString()
            holder.carKeepHotNewsItemTvTitle.text = newsItemModel.topic
            val imageUrl = newsItemModel.imageUrl
            // Null or empty URL lists hide both image areas, so a recycled row keeps none of the
            // previous post's pictures.
            if (imageUrl.isNullOrEmpty()) {
                holder.carKeepHotNewsItemIvOnePic.visibility = View.GONE
                holder.carKeepHotNewsItemFlNinePics.visibility = View.GONE
            } else {
                // Exactly one URL uses the single image view loaded by Glide. Two or more URLs use
                // the grid, and each branch hides the other container.
                if (imageUrl.size == 1) {
                    holder.carKeepHotNewsItemIvOnePic.visibility = View.VISIBLE
                    holder.carKeepHotNewsItemIvOnePic.setOnClickListener {
                        onItemClickListener?.onOneImgClick(newsItemModel.imageUrl!![0])
                    }
                    Glide.with(holder.itemView.context).load(imageUrl[0]).into(holder.carKeepHotNewsItemIvOnePic)
                    holder.carKeepHotNewsItemFlNinePics.visibility = View.GONE
                } else {
                    holder.carKeepHotNewsItemIvOnePic.visibility = View.GONE
                    holder.carKeepHotNewsItemFlNinePics.visibility = View.VISIBLE
                    holder.carKeepHotNewsItemNgivNinePics.setUrlList(imageUrl)
                    holder.carKeepHotNewsItemNgivNinePics.setNineGridListener(object : NineGridImageView.NineGridListener {
                        // Here position is the tapped image's index in the grid, which shadows the
                        // row position. It is forwarded together with the whole post.
                        override fun onItemClick(position: Int, url: String, urlList: List<String>) {
                            onItemClickListener?.onImageClick(position, newsItemModel)
                        }

                        // Here position is the adapter row captured at bind time, so this rebinds
                        // that row.
                        override fun onImageReady() {
                            notifyItemChanged(position)
                        }
                    })
                }
            }
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemClick(newsItemModel)
            }
        }
    }

    class NewsItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carKeepHotNewsItemIvOnePic: AppCompatImageView = itemView.findViewById(R.id.car_keep_hot_news_item_iv_one_pic)
        val carKeepHotNewsItemTvTitle: AppCompatTextView = itemView.findViewById(R.id.car_keep_hot_news_item_tv_title)
        val carKeepHotNewsItemFlNinePics: FrameLayout = itemView.findViewById(R.id.car_keep_hot_news_item_fl_nine_pics)
        val carKeepHotNewsItemNgivNinePics: NineGridImageView = itemView.findViewById(R.id.car_keep_hot_news_item_ngiv_nine_pics)
        val carKeepHotNewsItemTvTop: AppCompatTextView = itemView.findViewById(R.id.car_keep_hot_news_item_tv_top)
        val carKeepHotNewsItemTvScanAndDate: AppCompatTextView = itemView.findViewById(R.id.car_keep_hot_news_item_tv_scan_and_date)
    }

    interface OnItemClickListener {
        fun onItemClick(item: NewsItemModel)
        fun onOneImgClick(img: String)
        fun onImageClick(imgPosition: Int, item: NewsItemModel)
    }
}
