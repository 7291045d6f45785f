/*
 * Shows goods cards built from CatGoodsItem records, each with a name, a price, a sales count and
 * an image loaded with Glide. Data arrives through add, which appends pages, or through
 * refreshAll, which replaces the whole list. Both call notifyDataSetChanged, so every visible card
 * is rebound. During binding, activityStatus decides whether the themed background, the red badge
 * icons and an alternating left/right decoration are applied. Taps go to an optional
 * OnItemClickListener along with the item and its adapter position.
 */
package com.obnevan.adapter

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
import com.obnevan.model.CatGoodsItem

/**
 * activityStatus is mutable but is only read during binding, so a new value shows only after cards
 * are rebound.
 */
class BoutiqueGoodsListAdapter(
    var activityStatus:String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mList = mutableListOf<CatGoodsItem>()
    /**
     * View-type codes: viewTypeLeft selects the goods card layout and viewTypeEmpty selects the
     * empty layout.
     */
    private val viewTypeLeft = 0
    private val viewTypeEmpty = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeLeft) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_recommend_item, parent, false)
            return GoodsListViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty_layout, parent, false)
            return EmptyViewHolder(view)
        }
    }

    /**
     * The type depends only on whether the list is empty, not on position, so all cards in a
     * non-empty list share one type and one layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (mList.isEmpty()) {
            return viewTypeEmpty
        } else {
            return viewTypeLeft
        }
    }

    override fun getItemCount(): Int {
        if (mList.isEmpty()) return 0
        return mList.size
    }

    /**
     * Only GoodsListViewHolder is filled in; an EmptyViewHolder stays exactly as it was inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GoodsListViewHolder -> {
                val item = mList[position]
                holder.itemTitle?.text = item.name
                holder.itemMoney?.text = "¥${item.price}"
                holder.itemSales?.text = "已售${item.sales}"
                // The subtitle and the hot flag are hidden on every bind, so a recycled card never
                // shows them.
                holder.itemSubTitle?.visibility = View.GONE
                // itemImg is force-unwrapped, so the card layout must contain item_img.
                Glide.with(holder.itemView.context).load(item.pic_url)
                    .into(holder.itemImg!!)

                holder.itemHotFlag?.visibility = View.GONE
                // The listener is read when the tap happens, so a listener set after binding still
                // receives taps; item and position are taken from this bind.
                holder.itemView.setOnClickListener {
                    mOnItemClickListener?.goDetails(item, position)
                }

                // Themed styling is applied only when activityStatus equals "1"; item_iv1 and
                // item_iv2 are force-unwrapped here, so the layout must contain both.
                if (activityStatus=="1"){
                    holder.ll_parent?.setBackgroundResource(R.drawable.ic_mall_goods_item_bg)
                    holder.item_iv1!!.setImageResource(R.mipmap.icon_new_mall_zhengpin_red)
                    holder.item_iv2!!.setImageResource(R.mipmap.icon_new_mall_jisu_red)
                    // Odd positions show the right-hand decoration and even ones the left, e.g.
                    // position 3 shows ivDengLongRight and hides ivDengLong; hiding the other
                    // image matters because holders are reused at other positions.
                    if (position % 2 != 0) {
                        //右
                        holder.ivDengLongRight?.visibility = View.VISIBLE
                        holder.ivDengLong?.visibility = View.GONE
                    }else{
                        //左
                        holder.ivDengLong?.visibility = View.VISIBLE
                        holder.ivDengLongRight?.visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * Appends after the existing items, so successive pages build up; duplicate items in data are
     * kept.
     */
    fun add(data: List<CatGoodsItem>) {
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Clears the list before adding, so the result holds exactly the items in data.
     */
    fun refreshAll(data: List<CatGoodsItem>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Renames the property setter on the JVM so it does not clash with setMOnItemClickListener,
     * which has the same signature.
     */
    @set:JvmName("assignMOnItemClickListener")

    var mOnItemClickListener: OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    interface OnItemClickListener {
        fun goDetails(item: CatGoodsItem, position: Int)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each child view is looked up once per holder; a field is null if the inflated layout lacks
     * that id, and the safe calls in binding allow for that.
     */
    class GoodsListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView? = itemView.findViewById<ImageView>(R.id.item_img)
        var item_iv1: AppCompatImageView? = itemView.findViewById<AppCompatImageView>(R.id.item_iv1)
        var item_iv2: AppCompatImageView? = itemView.findViewById<AppCompatImageView>(R.id.item_iv2)
        var itemTitle: AppCompatTextView? = itemView.findViewById<AppCompatTextView>(R.id.item_title)
        var itemMoney: AppCompatTextView? = itemView.findViewById<AppCompatTextView>(R.id.item_money)
        var itemSales: AppCompatTextView? = itemView.findViewById<AppCompatTextView>(R.id.item_sales)
        var itemHotFlag: ImageView? = itemView.findViewById<ImageView>(R.id.item_hot_flag)
        var itemSubTitle: AppCompatTextView? =itemView.findViewById<AppCompatTextView>(R.id.item_sub_title)
        var ivDengLong: ImageView? =  itemView.findViewById<ImageView>(R.id.recommendItem_tvDengLong)
        var ivDengLongRight: ImageView? =  itemView.findViewById<ImageView>(R.id.recommendItem_tvDengLongRight)
        var ll_parent: LinearLayout? =  itemView.findViewById<LinearLayout>(R.id.ll_parent)
    }
}
