/*
 * Shows attachment entries as tiles, each model being a map whose values mark the entry kind, with
 * "1" for an image and "2" for a PDF. onBindViewHolder picks the preview, background and label
 * from that kind, and a tap hands the whole map to ClickListener.OpenSource.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R

class LookBaoDanAdapter(var context: Context, var mList: List<Map<String,String>>) : RecyclerView.Adapter<LookBaoDanAdapter.LookBaoDanHolder>() {

    var ClickListener: OnClickListener? = null

    interface OnClickListener {
        fun OpenSource(model: Map<String, String>)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LookBaoDanHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_look_bao_dan, parent, false)
        return LookBaoDanHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) mList.size else 0
    }

    override fun onBindViewHolder(holder: LookBaoDanHolder, position: Int) {
        val model = mList[position]
        var map = model.entries
        if (map != null){
            // Every entry is checked in order, so when a map holds several matching entries the
            // last one decides the image, background and label; entries with any other value leave
            // the views untouched.
            var iterator = map.iterator()
            while (iterator.hasNext()){
                var mapModel = iterator.next()
                var value = mapModel.value
                if (value == "1") {// 图片
                    // The entry's key is what Glide loads, so for images the key must be a
                    // loadable path or URL; for PDFs the key is not read and a fixed icon is
                    // shown.
                    Glide.with(context).load(mapModel.key).into(holder.ivBg)
                    holder.rl.setBackgroundResource(R.drawable.shape_look_bao_dan)
                    holder.tv.text = "查看图片"
                }else if (value == "2") {// PDF
                    holder.ivBg.setImageResource(R.mipmap.icon_pdf)
                    holder.rl.setBackgroundResource(R.drawable.shape_5388fc_bottom_6)
                    holder.tv.text = "点击预览"
                }
            }
        }

        holder.itemView.setOnClickListener {
            if (ClickListener != null){
                ClickListener?.OpenSource(model)
            }
        }
    }

    class LookBaoDanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivBg: ImageView
        var rl : RelativeLayout
        var tv : TextView
        init {
            ivBg = itemView.findViewById(R.id.itemLookBaoDan_iv)
            rl = itemView.findViewById(R.id.itemLookBaoDan_rl)
            tv = itemView.findViewById(R.id.itemLookBaoDan_tv)
        }
    }


}
