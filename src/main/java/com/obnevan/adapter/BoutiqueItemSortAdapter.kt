/*
 * Shows a row of category entries built from CartListThirdItem records, each with an icon and a
 * name, and colours the entry at mPos as selected. The entry at position 0 always shows the fixed
 * label "全部" and a theme-dependent drawable instead of its own icon and name. activityStatus
 * chooses between the red and the default drawable and between the two selected colours. Taps go
 * to the listener, but the highlight moves only when the host calls setCurPos.
 */
package com.obnevan.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.CartListThirdItem
import com.obnevan.utils.DensityUtils

class BoutiqueItemSortAdapter(
    var context: Context,
    val activityStatus: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Selected position. It starts at 0, so the first entry is highlighted until setCurPos is
     * called; null means no entry is selected.
     */
    var mPos: Int? = 0
    private var mList = mutableListOf<CartListThirdItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_boutique_sort_item, parent, false)
        return TitleListViewHolder(view)
    }

    override fun getItemCount(): Int {
        if (mList.isEmpty()) return 0
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleListViewHolder -> {
                val item = mList[position]
                holder.itemTitle?.text = item.name

                // This drawable is resolved on every bind, but only position 0 displays it.
                var drawable: Drawable = if (activityStatus == "1") {
                    holder.itemView.context.resources.getDrawable(R.drawable.icon_new_mall_all_btn_red)
                } else {
                    holder.itemView.context.resources.getDrawable(R.drawable.icon_new_mall_all_btn)
                }

                DensityUtils.zoomDrawable(drawable,30,30)


                // Position 0 ignores the item's pic_url and name. For example, a list of three
                // items shows the fixed label first and then items 1 and 2 with their own icons
                // and names.
                if (position == 0) {
                    Glide.with(context)
                        .load(drawable)
                        .into(holder.itemImg!!)

                    holder.itemTitle?.text = "全部"
                } else {
                    Glide.with(context)
                        .load(item?.pic_url)
                        .into(holder.itemImg!!)

                    holder.itemTitle?.text = item?.name
                }

                // The listener is force-unwrapped, so it must be set before any tap. The full
                // notifyDataSetChanged afterwards rebinds every row.
                holder.itemView.setOnClickListener {
                    mOnItemClickListener!!.goDetails(mList[position], position)
                    notifyDataSetChanged()
                }

                // The text colour is set in both branches, so a recycled holder never keeps an old
                // highlight colour.
                if (mPos == null || mPos != position) {//未选中
                    holder.itemTitle?.setTextColor(holder.itemView.resources.getColor(R.color.c666666))
                } else {//选中
                    holder.itemTitle?.setTextColor(holder.itemView.resources.getColor(if (activityStatus == "1") R.color.cF02B2B else R.color.c0EA5E4))
                }
            }
        }
    }

    /**
     * Renames the property setter on the JVM so it does not clash with setMOnItemClickListener.
     */
    @set:JvmName("assignMOnItemClickListener")

    var mOnItemClickListener: OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    interface OnItemClickListener {
        fun goDetails(item: CartListThirdItem, position: Int)
    }

    class TitleListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView? = itemView.findViewById<ImageView>(R.id.item_iv)
        var itemTitle: TextView? = itemView.findViewById<TextView>(R.id.item_title)
    }

    fun setCurPos(pos: Int) {
        mPos = pos
        notifyDataSetChanged()
    }

    /**
     * Despite its name, add replaces the list rather than appending. mPos is not reset, so the
     * previous selection index carries over to the new data.
     */
    fun add(data: List<CartListThirdItem>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }


}
