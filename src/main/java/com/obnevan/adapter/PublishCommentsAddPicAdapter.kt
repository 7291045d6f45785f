/*
 * Shows the pictures picked for a comment as tiles, plus one trailing add tile while fewer than
 * nine are picked. `select` is the only data: `getItemCount` adds one slot for the add tile, and
 * `getItemViewType` marks the position equal to `select.size` as that tile. Binding loads each
 * picture's url with Glide, retrying failed loads, and routes taps to `CallBack`: `showBig` or
 * `del` for a picture and `choosePicture` for the add tile. `setData` only refills the list, so
 * the caller must refresh the adapter after it.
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
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.obnevan.R
import com.obnevan.model.UpLoadImageLocalMedia
import com.obnevan.utils.LogUtils

class PublishCommentsAddPicAdapter :  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "PublishCommentsAddPicAdapter"
    /**
     * Picked pictures in display order, so positions 0 to size-1 are picture tiles.
     */
    val select = mutableListOf< UpLoadImageLocalMedia>()
    /**
     * Two distinct view-type values: this one marks the add tile, the next one marks picture
     * tiles.
     */
    private val showPlaceholder = 0x111111
    private val gonePlaceholder = 0x222222
    /**
     * Stays null until `setCallBack`, and every tap is ignored through the safe calls until then.
     */
    private var callBack : CallBack ?= null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(parent.context, R.layout.comments_item_add_picture, null)
        return FeedBackAddPicHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeedBackAddPicHolder) {
            // Picture tile: the position is below `select.size`.
            if (getItemViewType(position) == gonePlaceholder) {

                // An empty url skips the load, so the tile keeps whatever image it already shows.
                if (select[position].url.isNotEmpty()) {
                    Glide
                        .with(holder.itemView.context)
                        .asBitmap()
                        .load(select[position].url)
                        .apply(getRequestOptions(holder.itemView.context))
                        .addListener(object : com.bumptech.glide.request.RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean
                            ): Boolean {
                                LogUtils.log(TAG,"onLoadFailed")
                                // Failures are counted on the item itself, so the count survives
                                // rebinds. Each failure below 10 triggers a rebind, and the rebind
                                // loads again. That gives at most ten attempts: counts 1 to 9
                                // retry, and count 10 stops.
                                select[position].loadFiledTimes++
                                if (select[position].loadFiledTimes < 10) {
                                    notifyItemChanged(position)
                                }
                                // Returning false lets Glide handle the failure on the target as
                                // usual.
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
                                // Returning false lets Glide set the bitmap into the ImageView
                                // itself.
                                return false
                            }
                        })
                        .into(holder.itemView.findViewById<View>(R.id.comments_img_add) as ImageView)
                }

                // The tap passes the position captured at bind time to the callback.
                holder.itemView.findViewById<View>(R.id.comments_img_add).setOnClickListener {
                    callBack?.showBig(position)
                }
                // The delete icon shows only on picture tiles and is hidden on the add tile below.
                holder.itemView.findViewById<View>(R.id.comments_img_del).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.comments_img_del).setOnClickListener {
                    callBack?.del(position)
                }
            } else {
                // Add tile: the position equals `select.size`, and the chooser callback receives
                // that value.
                holder.itemView.findViewById<View>(R.id.comments_img_add).setBackgroundResource(R.mipmap.icon_feed_back)
                holder.itemView.findViewById<View>(R.id.comments_img_del).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.comments_img_add).setOnClickListener {
                    callBack?.choosePicture(position)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 pictures the count is 4, so position 3 is the add tile and positions 0 to 2 are
        // pictures.
        return if (isShowAddItem(position)) showPlaceholder else gonePlaceholder
    }

    override fun getItemCount(): Int {
        // With 9 or more pictures there is no add tile. Nine pictures give nine items, and none of
        // them is the add tile.
        return if (select.size < 9) select.size + 1 else select.size
    }

    private fun isShowAddItem(position: Int): Boolean {
        return position == select.size
    }

    class FeedBackAddPicHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface CallBack {
        fun choosePicture(positon: Int)
        fun del(position: Int)
        fun showBig(position: Int)
    }

    /**
     * Replaces the contents of `select` but does not notify the RecyclerView.
     */
    fun setData(data: List<UpLoadImageLocalMedia>) {
        select.clear()
        select.addAll(data)
    }

    /**
     * Returns the urls in display order, including any empty ones.
     */
    fun getAllImages(): List<String> {
        val allImages: MutableList<String> = ArrayList()
        for (item in select) {
            allImages.add(item.url)
        }
        return allImages
    }

    fun setCallBack(callBack : CallBack) {
        this.callBack = callBack
    }

    private fun getRequestOptions(context: Context): RequestOptions {
        val requestOptions = RequestOptions()
        // Caches the source data on disk and decodes to RGB_565, which uses 2 bytes per pixel
        // instead of 4. Animation is off, and the add-picture icon shows until the load finishes.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
            .format(DecodeFormat.PREFER_RGB_565)
            .dontAnimate()
            .placeholder(context.resources.getDrawable(R.mipmap.icon_comments_add_pic))
        return requestOptions
    }
}
