/*
 * Shows up to three chosen pictures in a RecyclerView, followed by an add tile, and loads each
 * picture with Glide. The select list drives everything: getItemCount and getItemViewType come
 * from its size, and onBindViewHolder reads the entry at the bound position. Callers fill the list
 * through setData and must call a notify method themselves. Taps do nothing until a CallBack is
 * registered with setCallBack, and getAllImages returns the urls in list order.
 */
package com.obnevan.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.obnevan.R
import com.obnevan.model.UpLoadImageLocalMedia
import com.obnevan.utils.LogUtils

open class FeedBackAddPicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "FeedBackAddPicAdapter"
    /**
     * Backing list whose order is the order of the rows and of the urls from getAllImages; it is
     * public, so callers can also read or change it directly.
     */
    val select: MutableList<UpLoadImageLocalMedia> = arrayListOf()
    /**
     * Two view type ids that differ only to tell the add tile apart from picture rows.
     */
    private val showPlaceholder = 0x111111
    private val gonePlaceholder = 0x222222
    /**
     * Stays null until setCallBack is called, so earlier taps are ignored.
     */
    private var callBack:CallBack? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = View.inflate(parent.context, R.layout.feed_back_item_add_picture, null)
        return FeedBackAddPicHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FeedBackAddPicHolder ) return
        // Picture rows sit at positions below select.size, and the add tile is the single position
        // equal to it.
        if (getItemViewType(position) == gonePlaceholder) {
            val selectMedia = select.get(position)
            // An empty url starts no load and clears the row's earlier picture.
            if(selectMedia.url.isNotEmpty())
                Glide.with(holder.itemView.context).asBitmap()
                    .load(selectMedia.url)
                    .apply(getRequestOptions(holder.itemView.context))
                    .addListener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            LogUtils.log(TAG,"onLoadFailed")
                            // Counts failures on the item itself, and each failure rebinds the
                            // row, which starts a new load; once the counter reaches 10 the
                            // rebinding stops.
                            select[position].loadFiledTimes++
                            if(select[position].loadFiledTimes < 10){
                                notifyItemChanged(position)
                            }
                            // Returning false lets Glide handle the failure in its usual way.
                            return false
                        }
                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any,
                            target: Target<Bitmap>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            LogUtils.log(TAG,"onResourceReady")
                            return false
                        }
                    })
                    .into(holder.itemView.findViewById<ImageView>(R.id.feed_back_img_add))
            else
                Glide.with(holder.itemView.context).clear(holder.itemView.findViewById<ImageView>(R.id.feed_back_img_add))
            holder.itemView.findViewById<View>(R.id.feed_back_img_add).setOnClickListener {
                callBack?.showBig(position)
            }
            holder.itemView.findViewById<View>(R.id.feed_back_img_del).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.feed_back_img_del).setOnClickListener {
                callBack?.del(position)
            }
        }else {
            // The add tile shows the icon as its background, hides the delete button and asks the
            // callback to choose a picture.
            holder.itemView.findViewById<View>(R.id.feed_back_img_add).setBackgroundResource(R.mipmap.icon_feed_back)
            holder.itemView.findViewById<View>(R.id.feed_back_img_del).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.feed_back_img_add).setOnClickListener {
                callBack?.choosePicture(position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) {
            showPlaceholder
        } else {
            gonePlaceholder
        }
    }

    /**
     * With 2 pictures the count is 3 and position 2 is the add tile; with 3 pictures the count is
     * also 3 and there is no add tile, which caps the list at three.
     */
    override fun getItemCount(): Int {
        return if (select.size<3) {
            select.size + 1
        } else {
            select.size
        }
    }

    private fun isShowAddItem(position: Int): Boolean {
        // Both branches give select.size, so the check is simply position == select.size.
        val size = if (select.size == 0) 0 else select.size
        return position == size
    }
    /**
     * Replaces the list contents without notifying the RecyclerView.
     */
    fun setData( data: List<UpLoadImageLocalMedia>) {
        select.clear()
        select.addAll(data)
    }

    /**
     * Gives one string per entry, empty urls included.
     */
    fun getAllImages():List<String>{
        val list = arrayListOf<String>()
        select.forEach {
            list.add(it.url)
        }
        return list
    }
    interface CallBack{
        fun choosePicture(positon:Int)
        fun showBig(position: Int)
        fun del(position: Int)
    }
    fun setCallBack(callBack: CallBack){
        this.callBack = callBack
    }

    class FeedBackAddPicHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
    }
    private fun getRequestOptions(context:Context): RequestOptions {
        // DATA caches the original fetched data, so rebinding the same url can decode from disk;
        // RGB_565 uses 2 bytes per pixel instead of 4; the add icon shows while a load is pending.
        return RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .format(DecodeFormat.PREFER_RGB_565)
            .dontAnimate()
            .placeholder(context.resources.getDrawable(R.mipmap.icon_feed_back))
    }
}
