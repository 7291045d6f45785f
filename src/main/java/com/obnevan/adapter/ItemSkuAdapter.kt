/*
 * Shows selectable SKU titles as rounded chips, highlights the one at the stored position and
 * reports taps to a listener. The selection lives in mPos and changes only through setCurPos,
 * which redraws every row. A tap only forwards the SKU and its position, so whoever handles the
 * tap must call setCurPos to move the highlight.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.Sku

class ItemSkuAdapter(var context: Context, var mList: List<Sku>) :
    RecyclerView.Adapter<ItemSkuAdapter.ItemSkuHolder>() {
    /**
     * The property setter gets a different JVM name so it does not clash with the explicit
     * setMItemListener function below.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    /**
     * Starts at 0, so the first row is highlighted until setCurPos is called. A null value
     * highlights no row.
     */
    var mPos:Int? = 0
    interface onClickItemListener {
        fun OnItemListener(sku: Sku, pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemSkuHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_sku_dialog, parent, false)
        return ItemSkuHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList != null && mList.size > 0) {
            mList.size
        } else {
            0
        }
    }

    fun setCurPos(pos:Int){
        mPos = pos
        // Rebinds every row because both the previously highlighted row and the new one need their
        // colors changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemSkuHolder, position: Int) {
        val model = mList[position]
        val title = model.title
        holder.tvName.text = title
        if(mPos == null|| mPos !=position){
            holder.tvName.setBackgroundResource(R.drawable.shape_bg_f5f5f5_15)
            holder.tvName.setTextColor(context!!.resources.getColor(R.color.c000000))
        }else{
            holder.tvName.setBackgroundResource(R.drawable.shape_ff3737_15)
            holder.tvName.setTextColor(context!!.resources.getColor(R.color.cFFFFF))
        }
        holder.itemView?.setOnClickListener {
            if(mItemListener!=null){
                mItemListener?.OnItemListener(model, position)
            }
        }
    }

    class ItemSkuHolder : RecyclerView.ViewHolder {
        lateinit var tvName: TextView

        constructor(view: View) : super(view) {
            tvName = view.findViewById(R.id.itemSkuDialog_tv)
        }
    }
}
