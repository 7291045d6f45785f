/*
 * Binds recommended goods to cards that show a Glide-loaded image, a title, a subtitle, a price, a
 * sales count and up to two tag labels. When the list is empty, the adapter reports a single row
 * of view type 0, which inflates a placeholder layout instead of a card. Tapping a card passes
 * that card's item to the registered onClickListener. mList is read on every bind, so a caller
 * that assigns a new list must also call a notify method to redraw.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.widget.SelectableRoundedImageView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * des:商品推荐
 *
 */
class RecommendListAdapter(var mList: List<GoodsRecommendItem>  ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Renamed on the JVM so the generated setter does not clash with setClickListener, which has
     * the same signature.
     */
    @set:JvmName("assignClickListener")
    var  clickListener: onClickListener? =null
    fun setClickListener(listener: onClickListener?) { clickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 is a goods card; any other type, which here can only be 0, gets the placeholder.
        return if (viewType == 1) {
            RecommendListHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_recommend_list, parent, false)
            )
        } else {
            EmptyHolder(
                LayoutInflater.from(parent.context).inflate(
                R.layout.layout_empty_layout, parent, false))
        }
    }

    /**
     * The type depends only on whether the list is empty, not on position. Every row is type 1
     * when there are goods, and the one row is type 0 when there are none.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mList.isNotEmpty()) {
            1
        } else {
            0
        }
    }

    /**
     * An empty list still yields one row, so the placeholder is shown.
     */
    override fun getItemCount(): Int  = if (mList.isNotEmpty()) mList.size else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecommendListHolder) {

            val item = mList[position]
            val name = item.name
            val subtitle = item.subtitle
            val price = item.price
            val service = item.service

            // 商品标签
            if( service!=null && service.size>0){
                // Holders are reused, so tags left by a previous item are removed before new ones
                // are added.
                holder.llTag.removeAllViewsInLayout()

                // Caps tags at two. With three or more, subList(0,2) takes indices 0 and 1 because
                // its end is exclusive; with one or two, all of them are shown.
                if( service.size>=3 ){
                    addTextTag(service.subList(0,2),holder)
                }else{
                    addTextTag(service,holder)
                }
            }else{
                holder.llTag.removeAllViewsInLayout()
            }

            //商品图片
            Glide.with(holder.itemView.context).load(item.pic_url).into(holder.goodsImg)

            holder.tvTitle.text = name
            holder.tvTitle2.text = subtitle
            holder.tvPrice.text = price
            // Builds the sold-count text around item.sales; for example, sales of 12 gives 已售12件.
            holder.tvNums.text = "已售" + item.sales + "件"

            // The lambda captures this item, so a tap reports the goods bound to this card.
            holder.itemView.setOnClickListener {
                clickListener?.OnItemClick(item)
            }

        }
    }

    /**
     * 添加商品标签
     */
    private fun addTextTag(subList: List<String>, holder: RecommendListHolder) {
        // Each tag becomes a small padded label with a white text colour and a 6dp gap on its
        // right.
        for (tag in subList) {
            val tag_tv = TextView(holder.itemView.context)
            tag_tv.text = tag
            tag_tv.textSize = 10F
            holder.llTag.addView(tag_tv)
            tag_tv.setPadding(SmartUtil.dp2px(6f), SmartUtil.dp2px(3f),SmartUtil.dp2px(6f), SmartUtil.dp2px(3f))
            tag_tv.background = holder.itemView.context.getDrawable(R.drawable.shape_shop_car_tv_style)
            tag_tv.setTextColor(holder.itemView.context.resources.getColor(R.color.cFFFFF))
            // The cast works only after addView, which gives the view LinearLayout params; before
            // that, layoutParams is null.
            val params_tag = tag_tv.layoutParams as LinearLayout.LayoutParams
            params_tag.setMargins(0, 0, SmartUtil.dp2px(6f), 0) //4个参数按顺序分别是左上右下
        }
    }

    class RecommendListHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var goodsImg: SelectableRoundedImageView = itemView.findViewById(R.id.item_img)
        var tvTitle: TextView = itemView.findViewById(R.id.itemRecommendList_tvTitle)
        var tvTitle2: TextView = itemView.findViewById(R.id.itemRecommendList_tvTitle2)
        var tvPrice: TextView = itemView.findViewById(R.id.itemRecommendList_tvPrice)
        var tvNums: TextView = itemView.findViewById(R.id.itemRecommendList_tvNums)
        var llTag: LinearLayout = itemView.findViewById(R.id.itemRecommendList_llTag)
    }

    /**
     * Holds only the inflated placeholder, and onBindViewHolder never changes it.
     */
    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    }

    interface onClickListener{
        fun OnItemClick(models: GoodsRecommendItem)
    }
}
