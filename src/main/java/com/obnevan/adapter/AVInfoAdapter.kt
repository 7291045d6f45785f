/*
 * Lists product groups vertically. Each row shows a title chosen from its first product's type
 * code and nests a horizontal AVInfo2Adapter list of that group's products.
 */
package com.obnevan.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.model.AVProductModel

class AVInfoAdapter(datas: MutableList<AVProductModel>) : BaseQuickAdapter<AVProductModel, BaseViewHolder>(R.layout.item_av, datas) {
    var datas = datas

    fun setData(data: MutableList<AVProductModel>) {
        datas = data
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AVProductModel) {
        // The title depends only on the first product's productType. Codes "1" to "12" map to
        // fixed names, and any other code gives an empty title. An empty productList throws here.
        val str = when (item.productList[0].productType) {
            "1" -> "爱奇艺"
            "2" -> "腾讯视频"
            "3" -> "优酷"
            "4" -> "芒果"
            "5" -> "搜狐"
            "6" -> "QQ音乐"
            "7" -> "网易云"
            "8" -> "酷狗"
            "9" -> "酷我"
            "10" -> "喜马拉雅"
            "11" -> "蜻蜓FM"
            "12" -> "懒人听书"
            else -> ""
        }
        holder.setText(R.id.tv_av_title, str)

        val rv = holder.getView<RecyclerView>(R.id.rv_av_info)
        rv.animation = null
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // A new layout manager and child adapter are built on every bind, over a new mutable copy
        // of productList.
        rv.adapter = AVInfo2Adapter(item.productList.toMutableList())
    }


}
