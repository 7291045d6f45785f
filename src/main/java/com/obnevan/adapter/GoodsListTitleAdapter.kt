/*
 * Backs a RecyclerView of title rows, each showing a bean's cat_name above its name. Callers
 * append data with add and move the marked row with setCurPos, and both rebind every row. While it
 * is bound, the row at mPos shows its image and reports its bean through getData. A tap reports
 * the tapped bean through goDetails. activityStatus sets the text colours and icon for all rows.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.ListHomeBean

class GoodsListTitleAdapter(//为"1"时是后台传过来的活动，否则为线上商城
    var activityStatus: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mList = mutableListOf<ListHomeBean>()
    /**
     * Gives the generated property setter a different JVM name, because the explicit
     * setMOnItemClickListener below has the same JVM signature and would otherwise clash with it.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    private var selectItem: ListHomeBean? = null

    /**
     * Position of the marked row. It starts at 0, so the first row is marked at first, and null
     * marks no row.
     */
    var mPos: Int? = 0

    /**
     * Rebinds all rows, so the row at pos reports itself through getData during its bind. A pos
     * outside the list marks no row.
     */
    fun setCurPos(pos: Int) {
        this.mPos = pos
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows each bean twice.
     */
    fun add(data: List<ListHomeBean>) {
        mList.addAll(data)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_title_item, parent, false)
        return TitleListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList.isNullOrEmpty()) return 0 else mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleListViewHolder) {
            val bean = mList!![position]

            holder.itemTitle!!.text = bean?.cat_name
            holder.itemTitleSecond!!.text = bean?.name

            // getData fires on every bind of the row at mPos, not once per selection, so each
            // notifyDataSetChanged from setCurPos, add or a tap repeats it.
            if (mPos == null || mPos != position) {
                holder.itemTitle?.setTextColor(holder.itemView.resources.getColor(R.color.c666666))
                holder.itemImg?.visibility = View.GONE
            } else {
                holder.itemTitle?.setTextColor(holder.itemView.resources.getColor(R.color.c0EA5E4))
                holder.itemImg?.visibility = View.VISIBLE
                mOnItemClickListener?.getData(mList[position], position)
            }

            if (activityStatus == "1") {
                // 后台活动
                holder.itemTitle?.setTextColor(holder.itemView.context.resources.getColor(R.color.cFFFFF))
                holder.itemTitleSecond?.setTextColor(holder.itemView.context.resources.getColor(R.color.cEFE2E2))
                holder.itemImg?.setImageResource(R.drawable.icon_new_index)
            } else {
                // 线上商城
                holder.itemTitle?.setTextColor(holder.itemView.context.resources.getColor(R.color.c666666))
                holder.itemTitleSecond?.setTextColor(holder.itemView.context.resources.getColor(R.color.c666666))
                holder.itemImg?.setImageResource(R.mipmap.icon_new_mall_select_index)
            }
            // The tap handler uses the position captured at bind time. It stores that bean in
            // selectItem but leaves mPos unchanged. The listener must already be set, because it
            // is dereferenced with !!.
            holder.itemView.setOnClickListener {
                selectItem = mList[position]
                mOnItemClickListener!!.goDetails(selectItem!!, position)
                notifyDataSetChanged()
            }
        }
    }

    class TitleListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTitle: TextView? = itemView.findViewById(R.id.item_title_first)
        var itemImg: ImageView? = itemView.findViewById(R.id.item_title_iv)
        var itemTitleView: View? = itemView.findViewById(R.id.item_title_view)
        var itemTitleSecond: TextView? = itemView.findViewById(R.id.item_title_second)
    }

    interface OnItemClickListener {
        fun goDetails(item: ListHomeBean, position: Int)
        fun getData(item: ListHomeBean, position: Int)
    }
}
