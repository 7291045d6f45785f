/*
 * Shows a list of Url entries as tiles, each with a thumbnail loaded by Glide from baseUrl plus
 * the entry's path, a play icon, and the entry's time as a date. The play icon depends only on
 * mType, so every tile in one adapter shows it or none does. Clicking a tile passes that entry to
 * mItemListener.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.Url
import com.obnevan.utils.LogUtils

import java.text.SimpleDateFormat
import java.util.Date

class M10ItemVideoListAdapter (var mType: String, var baseUrl: String, var mList: List<Url>) : RecyclerView.Adapter<M10ItemVideoListAdapter.M10ItemItemVideoHolder>() {
    //适配器的监听
    interface OnClickListener {
        fun clickVideoListener(model: Url)
    }

    /**
     * When null, tile clicks do nothing.
     */
    var mItemListener: OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): M10ItemItemVideoHolder {
        val views: View = LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
        return M10ItemItemVideoHolder(views)
    }

    override fun getItemCount(): Int {
        // A size is never negative, so this returns mList.size, and an empty list gives no tiles.
        return if (mList.size > 0) mList.size else 0
    }

    override fun onBindViewHolder(holder: M10ItemItemVideoHolder, position: Int) {
        val lists = mList[position]
        val urlPath = lists.urlPath
        LogUtils.log("图片地址", baseUrl + urlPath)
        // No separator is added between baseUrl and urlPath; if loading fails, video_default_img
        // is shown instead.
        Glide.with(holder.itemView.context).load(baseUrl + urlPath).error(R.mipmap.video_default_img).into(holder.ivBg)
        // 判断视频类型
        if (mType == "2") {
            holder.ivPlay.visibility = View.VISIBLE
        } else {
            holder.ivPlay.visibility = View.GONE
        }

        // time is taken as seconds and turned into milliseconds, so 60 becomes 60000 ms, one
        // minute after the epoch.
        val date = Date(lists.time * 1000)
        // The pattern uses the device's default locale and time zone, so the same time can show
        // differently on different devices.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val createDate = sdf.format(date)
        holder.tvDate.text = createDate

        // The listener is read when the click happens, so a listener set after binding still gets
        // the entry bound here.
        holder.itemView.setOnClickListener {
            mItemListener?.clickVideoListener(lists)
        }
    }

    class M10ItemItemVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlAll: FrameLayout = itemView.findViewById(R.id.itemVideo_rl)
        var ivBg: ImageView = itemView.findViewById(R.id.itemVideo_ivBg)
        var ivPlay: ImageView = itemView.findViewById(R.id.itemVideo_ivPlay)
        var tvDate: TextView = itemView.findViewById(R.id.itemVideo_tvDate)
    }
}
