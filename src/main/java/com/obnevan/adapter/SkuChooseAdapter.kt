/*
 * Shows a list of attribute options and highlights the one last passed to setCurPos. A tap does
 * not move the highlight; it only reports the item and its position to mItemListener. The
 * highlight changes only when setCurPos is called, which rebinds every row.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.AttrListItem

class SkuChooseAdapter(var context: Context, var mList: List<AttrListItem>) : RecyclerView.Adapter<SkuChooseAdapter.ItemSkuHolder>(){
    var mItemListener: onClickItemListener? = null
    var mModel: AttrListItem? = null

    fun setCurPos(model: AttrListItem){
        mModel = model
        notifyDataSetChanged()
    }

    /**
     * The second argument is the view type; there is one layout, so it is not used.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, pos: Int):ItemSkuHolder {

        val itemView = LayoutInflater.from(viewGroup.context).inflate( R.layout.layout_sku_item, viewGroup,false)
        return ItemSkuHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Same result as mList.size: an empty list gives zero rows.
        return if (mList.isNotEmpty()) mList.size else 0
    }

    override fun onBindViewHolder(viewHolder: ItemSkuHolder, pos: Int) {

        val model = mList[pos]
        viewHolder.tvName.text = model.attr_name

        // Compared with ==, which calls equals, so an item equal to mModel is highlighted even if
        // it is a different instance; a null mModel highlights nothing.
        if (mModel == model){
            viewHolder.tvName.setBackgroundResource(R.drawable.shape_bg_6ed3fd_10)
            viewHolder.tvName.setTextColor(context.resources.getColor(R.color.cFFFFF))
        }else{
            viewHolder.tvName.setBackgroundResource(R.drawable.shape_bg_f5f5f5_15)
            viewHolder.tvName.setTextColor(context.resources.getColor(R.color.c666666))
        }

        viewHolder.itemView.setOnClickListener {
            // pos is the position captured when the row was bound.
            if (null != mItemListener) mItemListener?.OnItemListener(model, pos)
        }
    }

    class ItemSkuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvName: TextView

        init {
            tvName = itemView.findViewById(R.id.choose_tv_name)
        }

    }
    interface onClickItemListener{
        fun OnItemListener(sku: AttrListItem, pos: Int)
    }
}
