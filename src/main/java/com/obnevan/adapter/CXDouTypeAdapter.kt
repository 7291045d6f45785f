/*
 * Shows a list of type names as labels, drawing the label at mPos with the yellow background and
 * white text and the others with the grey background and dark text. Taps pass the label text and
 * its position to clickListener. The host then calls setCurPos to move the highlight, which
 * rebinds every row.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R

/**
 * mList is a public var read on every bind, so changes to it appear only after a notify call.
 */
class CXDouTypeAdapter(
    var context: Context,
    var mList: ArrayList<String>,
) : RecyclerView.Adapter<CXDouTypeAdapter.BaoXianHolder>() {

    /**
     * Renames the property setter on the JVM so it does not clash with setClickListener.
     */
    @set:JvmName("assignClickListener")

    var clickListener: OnClickListener? = null

    fun setClickListener(listener: OnClickListener?) { clickListener = listener }
    /**
     * Starts at 0, so the first label is highlighted before any selection is made.
     */
    private var mPos: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaoXianHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cxdou_type_layout, parent, false)
        return BaoXianHolder(view)
    }

    override fun getItemCount(): Int {
        if (mList.size > 0) return mList.size
        return 0
    }

    override fun onBindViewHolder(holder: BaoXianHolder, position: Int) {
        var s = mList.get(position)
        holder.type_name.setText(s)

        // Background and colour are both set in each branch, so a recycled row loses any old
        // highlight.
        if (mPos==position){
            holder.type_name.setBackgroundResource(R.drawable.yellow_r30_bg)
            holder.type_name.setTextColor(context.resources.getColor(R.color.text_color_white))
        }else{
            holder.type_name.setBackgroundResource(R.drawable.gray_r30_bg)
            holder.type_name.setTextColor(context.resources.getColor(R.color.color_black_33))
        }
        // s and position are taken from this bind, while clickListener is read at tap time; if it
        // is null, the tap does nothing.
        holder.itemView.setOnClickListener {
            clickListener?.ItemClickListener(s, position)
        }


    }

    fun setCurPos(pos: Int) {
        mPos = pos
        notifyDataSetChanged()
    }

    class BaoXianHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var type_name: TextView

        init {
            type_name = itemView.findViewById(R.id.type_name)
        }
    }

    interface OnClickListener {
        fun ItemClickListener(type: String, position: Int)
    }
}
