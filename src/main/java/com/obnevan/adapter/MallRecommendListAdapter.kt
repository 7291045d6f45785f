/*
 * Lists recommended goods from GoodsListHomeBean items; add replaces the whole list and refreshes
 * every row. Binding fills the name, formatted price, sales text, subtitle and a Glide-loaded
 * picture, and shows the hot flag from is_hot. A click passes the bound bean and its position to
 * the optional listener. When activityStatus is "1", rows get an alternate background and icons,
 * and a decoration shows on the left or right side depending on whether the position is even or
 * odd.
 */
package com.obnevan.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.GoodsListHomeBean
import com.obnevan.utils.toPrice

/**
 * 商城-推荐商品列表
 */
class MallRecommendListAdapter(var activityStatus: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onCreateViewHolder inflates the item layout for viewTypeLeft (0) and the empty layout for
     * any other type.
     */
    private val viewTypeEmpty = 2
    private var viewTypeLeft = 0
    private var mList: MutableList<GoodsListHomeBean> = ArrayList()
    /**
     * Renaming the generated setter on the JVM keeps it from clashing with the explicit
     * setMOnItemClickListener below, since both would otherwise have the same name and parameter
     * type.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    interface OnItemClickListener {
        fun goDetails(item: GoodsListHomeBean, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeLeft) {
            RecommendListLeftViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_recommend_item, parent, false)
            )
        } else {
            EmptyViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_empty_layout, parent, false)
            )
        }
    }

    /**
     * The list is cleared before adding, so this replaces the contents rather than appending.
     * notifyDataSetChanged then rebinds every visible row.
     */
    fun add(data: List<GoodsListHomeBean>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The type depends on whether the whole list is empty, not on the position.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mList.isEmpty()) viewTypeEmpty else viewTypeLeft
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The lint check is suppressed because the displayed strings are built by concatenation
     * instead of from string resources.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecommendListLeftViewHolder) {
            val bean = mList[position]
            holder.itemTitle?.text = bean.name
            holder.itemMoney?.text = "¥${bean.price.toPrice()}"
            holder.itemSales?.text = "已售" + bean.sales + "件"
            holder.itemSubTitle?.text = bean.subtitle
            Glide.with(holder.itemView.context).load(bean.pic_url).into(holder.itemImg!!)
            // Only 0 and 1 are handled. Any other value leaves the flag's visibility as the
            // recycled view last had it.
            when (bean.is_hot) {
                0 -> {
                    holder.itemHotFlag?.visibility = View.GONE
                }
                1 -> {
                    holder.itemHotFlag?.visibility = View.VISIBLE
                }
            }
            // The listener is checked when the click happens, so one set after binding still
            // receives clicks. The bean and position are the values captured at bind time.
            holder.itemView.setOnClickListener {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.goDetails(bean, position)
                }
            }
            // For any other activityStatus this whole block is skipped, and these views keep
            // whatever the layout or an earlier bind gave them.
            if (activityStatus == "1") {
                holder.ll_parent?.setBackgroundResource(R.drawable.ic_mall_goods_item_bg)
                holder.item_iv1!!.setImageResource(R.mipmap.icon_new_mall_zhengpin_red)
                holder.item_iv2!!.setImageResource(R.mipmap.icon_new_mall_jisu_red)
                // Position 0 is even, so the left view ivDengLong shows and the right one hides.
                // Position 1 is odd, so the right one shows instead.
                if (position % 2 != 0) {
                    holder.ivDengLongRight?.visibility = View.VISIBLE
                    holder.ivDengLong?.visibility = View.GONE
                } else {
                    holder.ivDengLong?.visibility = View.VISIBLE
                    holder.ivDengLongRight?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Each lookup is nullable, but itemImg, item_iv1 and item_iv2 are dereferenced with !! during
     * binding, so a layout without those ids throws there.
     */
    class RecommendListLeftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView? = itemView.findViewById(R.id.item_img)
        var item_iv1: AppCompatImageView? = itemView.findViewById(R.id.item_iv1)
        var item_iv2: AppCompatImageView? = itemView.findViewById(R.id.item_iv2)
        var itemTitle: AppCompatTextView? = itemView.findViewById(R.id.item_title)
        var itemMoney: AppCompatTextView? = itemView.findViewById(R.id.item_money)
        var itemSales: AppCompatTextView? = itemView.findViewById(R.id.item_sales)
        var itemHotFlag: ImageView? = itemView.findViewById(R.id.item_hot_flag)
        var itemSubTitle: AppCompatTextView? = itemView.findViewById(R.id.item_sub_title)
        var ivDengLong: ImageView? = itemView.findViewById(R.id.recommendItem_tvDengLong)
        var ivDengLongRight: ImageView? = itemView.findViewById(R.id.recommendItem_tvDengLongRight)
        var ll_parent: LinearLayout? = itemView.findViewById(R.id.ll_parent)
    }

    /**
     * Holds no views; onBindViewHolder skips it because of the type check.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
