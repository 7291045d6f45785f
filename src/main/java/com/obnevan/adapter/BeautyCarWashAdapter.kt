/*
 * Shows StoreRunTypeBean entries as item_car_wash tiles, each with its display name over a
 * background image. The images come from ivList, which pairs with mList by index. Glide loads each
 * Int from ivList as a resource ID into the tile, using the constructor's context. Tapping a tile
 * passes the bean bound to that tile to onItemClickListener, if one is set.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.bean.StoreRunTypeBean
import com.scwang.smart.refresh.layout.util.SmartUtil

class BeautyCarWashAdapter(var context : Context , var mList : List<StoreRunTypeBean> , var ivList : List<Int>) : RecyclerView.Adapter<BeautyCarWashAdapter.BeautyCarWashHolder>() {
    /**
     * Optional; taps do nothing while it is null.
     */
    var onItemClickListener: onClickItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeautyCarWashHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_car_wash, parent, false)
        return BeautyCarWashHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList.size > 0) mList.size else 0
    }

    override fun onBindViewHolder(holder: BeautyCarWashHolder, position: Int) {
        val item = mList[position]
        // Reads the same index as mList, so ivList must have at least as many entries as mList or
        // binding throws IndexOutOfBoundsException.
        val bgPic = ivList[position]
        holder.tvName.text = item.displayName
        Glide.with(context).load(bgPic).into(holder.ivBg)
        if (position == 0) {
            // The first tile gets its own padding: 25dp left, 17dp top, 34dp right and 16dp
            // bottom, each converted to pixels by SmartUtil.dp2px.
            holder.itemView.setPadding(SmartUtil.dp2px(25f), SmartUtil.dp2px(17f), SmartUtil.dp2px(34f), SmartUtil.dp2px(16f))
        }
        // The bean is captured at bind time, so the listener gets the entry this tile was last
        // bound to.
        holder.itemView.setOnClickListener {
            if ( onItemClickListener != null ) {
                onItemClickListener?.OnItemClickListener(item)
            }
        }
    }
    interface onClickItemListener {
        fun OnItemClickListener(model: StoreRunTypeBean)
    }
    /**
     * The lateinit fields are assigned in init, so they can be used as soon as the holder is
     * built.
     */
    class BeautyCarWashHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvName : TextView
        lateinit var ivBg : ImageView
        init {
            tvName = itemView.findViewById(R.id.itemCarWash_tvName)
            ivBg = itemView.findViewById(R.id.itemCarWash_ivBg)
        }
    }
}
