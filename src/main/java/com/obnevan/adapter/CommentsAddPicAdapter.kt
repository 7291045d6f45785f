/*
 * Shows a grid of picked comment pictures, each with a delete badge, followed by one trailing add
 * slot while fewer than nine are picked. getItemCount and isShowAddItem decide which position is
 * the add slot, and getItemViewType turns that into one of two view-type values. onBindViewHolder
 * then binds either a picture loaded with Glide or the add button. Clicks are reported through
 * CallBack with the bound position, and the owner changes select and notifies the adapter
 * afterward.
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

class CommentsAddPicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "PublishCommentsAddPicAdapter"
    /**
     * Two distinct view-type values: showPlaceholder marks the add slot and gonePlaceholder marks
     * a picture item.
     */
    private val showPlaceholder = 0x111111
    private val gonePlaceholder = 0x222222
    private var callBack: CallBack? = null
    /**
     * Picked pictures in display order; positions from 0 up to select.size minus one map straight
     * onto this list.
     */
    val select: MutableList<UpLoadImageLocalMedia> = mutableListOf()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(parent.context, R.layout.layout_comment_add_picture, null)
        return FeedBackAddPicHolder(
            view
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is FeedBackAddPicHolder) {
            // Picture items index select directly, which holds because the add slot, when present,
            // is always at select.size.
            if (getItemViewType(position) == gonePlaceholder) {

                val entity = select[position]

                // An empty url skips the load and leaves whatever the view showed before.
                if (entity.url.isNotEmpty()) {
                    Glide.with(viewHolder.itemView.context)
                        .asBitmap()
                        .load(entity.url)
                        .apply(getRequestOptions(viewHolder.itemView.context))
                        .addListener(object : RequestListener<Bitmap> {
                            override fun onResourceReady(
                                resource: Bitmap,
                                model: Any,
                                target: Target<Bitmap>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                LogUtils.log(TAG, "onResourceReady")
                                // Returning false lets Glide go on to put the bitmap into the
                                // ImageView.
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean
                            ): Boolean {
                                LogUtils.log(TAG, "onLoadFailed")
                                // notifyItemChanged rebinds this row, and the rebind issues a new
                                // Glide request; returning false keeps Glide's own failure
                                // handling.
                                select[position].loadFiledTimes += 1
                                // retry loading until it has failed 10 times
                                if (select[position].loadFiledTimes < 10) {
                                    notifyItemChanged(position)
                                }
                                return false
                            }
                        })
                        .into(viewHolder.itemView.findViewById<ImageView>(R.id.comments_add_pic))
                }

                viewHolder.itemView.findViewById<View>(R.id.comments_add_pic).setOnClickListener {
                    callBack?.apply { showBig(position) }
                }

                viewHolder.itemView.findViewById<View>(R.id.comments_del_iv).visibility =
                    View.VISIBLE

                viewHolder.itemView.findViewById<View>(R.id.comments_del_iv).setOnClickListener {
                    callBack?.apply { del(position) }
                }

            } else {
                // The add slot shows a fixed icon as background, hides the delete badge and asks
                // the owner to pick pictures.
                viewHolder.itemView.findViewById<View>(R.id.comments_add_pic)
                    .setBackgroundResource(R.mipmap.icon_feed_back)
                viewHolder.itemView.findViewById<View>(R.id.comments_del_iv).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<View>(R.id.comments_add_pic).setOnClickListener {
                    callBack?.apply { choosePicture(position) }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) {
            showPlaceholder
        } else gonePlaceholder
    }

    override fun getItemCount(): Int {
        // The add slot is appended only below nine pictures: three picked gives four rows with the
        // add slot at position 3, while nine picked gives nine rows and no add slot.
        return if (select.size < 9) select.size + 1 else select.size
    }

    /**
     * True only for the position just past the last picture.
     */
    private fun isShowAddItem(position: Int) = position == select.size


    /**
     * Replaces the contents without notifying, so the caller must trigger a notify for the grid to
     * redraw.
     */
    fun setData(data: List<UpLoadImageLocalMedia>) {
        select.clear()
        select.addAll(data)
    }

    /**
     * Collects urls in list order, empty ones included.
     */
    fun getAllImages(): List<String> {
        val images = mutableListOf<String>()
        select.forEach {
            images.add(it.url)
        }
        return images
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    class FeedBackAddPicHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface CallBack {
        fun choosePicture(positon: Int)
        fun del(position: Int)
        fun showBig(position: Int)
    }

    /**
     * DATA caches the fetched source data on disk, RGB_565 uses two bytes per pixel instead of
     * four, and the placeholder shows while the load runs.
     */
    private fun getRequestOptions(context: Context): RequestOptions =
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
            .format(DecodeFormat.PREFER_RGB_565)
            .dontAnimate()
            .placeholder(context.resources.getDrawable(R.mipmap.icon_new_mall_add_pic))
}
