/*
 * Shows rows of video players and reports taps on each row's start button and text label to a
 * listener. The list only sets the row count. onBindViewHolder sets up each player by position: it
 * hides the back button on every row and gives rows 0 and 1 their own thumbnail images through
 * GSYVideoOptionBuilder. Rows at other positions get no thumbnail. Each click handler reads the
 * listener when the tap happens, so the listener can be set at any time.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoListAdapter(
    var mData: List<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read on every tap, so setting it after rows are bound still takes effect. While it is null,
     * taps do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_video_list_item, parent, false)
        return ListViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ListViewHolder) {
            // position is captured when the row binds. If rows move without a rebind, the listener
            // receives the old index.
            holder.liveStartOne.startButton.setOnClickListener {
                onItemClickListener?.onItemClick(holder.liveStartOne, position)
            }

            holder.liveModelOneTv.setOnClickListener {
                onItemClickListener?.onTvClick(holder.liveModelOneTv)
            }

            holder.liveStartOne.backButton.visibility = View.GONE

            // A new thumbnail ImageView is made on each bind. Row 0 fits its image inside the
            // view, and row 1 crops its image to fill it. A recycled holder bound at position 2 or
            // later is not set up again here, so it keeps any options built on it before.
            when(position) {
                0 -> {
                    val ivMore = ImageView(holder.itemView.context)
                    ivMore.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    ivMore.setImageResource(R.mipmap.icon_cxj_video_player_one)
                    // build applies the options to this row's player; here the only option is the
                    // thumbnail.
                    GSYVideoOptionBuilder()
                        .setThumbImageView(ivMore)
                        .build(holder.liveStartOne)
                }
                1 -> {
                    val ivMore = ImageView(holder.itemView.context)
                    ivMore.scaleType = ImageView.ScaleType.CENTER_CROP
                    ivMore.setImageResource(R.mipmap.icon_cxj_video_player_two)
                    GSYVideoOptionBuilder()
                        .setThumbImageView(ivMore)
                        .build(holder.liveStartOne)
                }
            }
        }
    }

    class ListViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val liveStartOne: StandardGSYVideoPlayer = itemView.findViewById(R.id.live_start_one)
        val liveModelOneTv: AppCompatTextView = itemView.findViewById(R.id.live_model_one_tv)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.item_layout)
    }

    /**
     * onItemClick receives the tapped row's player and the position it was bound at. onTvClick
     * receives the tapped label.
     */
    interface OnItemClickListener {
        fun onItemClick(liveStartOne: StandardGSYVideoPlayer, position: Int)
        fun onTvClick(liveModelOneTv: TextView)
    }
}
