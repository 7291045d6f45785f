/*
 * Shows one attribute group's options as labels, highlighting the option last passed to setCurPos
 * and reporting taps to mItemListener. Each bind compares the row's item with mModel using ==
 * (equals), so only a matching row gets the highlighted style. A tap does not change mModel here;
 * the caller must call setCurPos for the highlight to move.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.AttrXX

class GroupWorkSkuChooseAdapter constructor(
    var context: Context,
    var mList: List<AttrXX>
) : RecyclerView.Adapter<GroupWorkSkuChooseAdapter.ItemSkuHolder>() {
    var mItemListener: onClickItemListener? = null
    /**
     * The selected option; while it is null, every row uses the unselected style.
     */
    var mModel: AttrXX? = null
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemSkuHolder = ItemSkuHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.layout_sku_item, parent, false)
    )

    override fun getItemCount(): Int = if (null != mList && mList.size > 0) mList.size else 0

    fun setCurPos(model: AttrXX) {
        this.mModel = model
        // Rebinds every row, because the previously highlighted row is not tracked.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemSkuHolder, position: Int) {
        val model = mList[position]
        holder.tvName.text = model.attr_name
        // Both branches set the background and the text color, so a recycled view never keeps the
        // other style.
        if (mModel == model) {
            holder.tvName.setBackgroundResource(R.drawable.shape_bg_6ed3fd_10)
            holder.tvName.setTextColor(context.resources.getColor(R.color.cFFFFF))
        } else {
            holder.tvName.setBackgroundResource(R.drawable.shape_bg_f5f5f5_15)
            holder.tvName.setTextColor(context.resources.getColor(R.color.c666666))
        }
        holder.itemView.setOnClickListener {
            mItemListener?.OnItemListener(model, position)
        }
    }

    class ItemSkuHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvName: TextView

        init {
            tvName = itemView.findViewById(R.id.choose_tv_name)
        }
    }

    interface onClickItemListener {
        fun OnItemListener(
            sku: AttrXX,
            pos: Int
        )
    }

}
