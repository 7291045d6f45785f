/*
 * Displays area names as a list of text rows and hands the tapped AreaListItem to an optional
 * listener. The adapter only reads mList, and only while binding, so a caller that replaces or
 * changes the list must notify the adapter itself. Unlike the search-history adapter, this
 * callback receives only the item, not its position.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.AreaListItem

class SelectAreaAdapter(
    var context: Context,
    /*不会为null*/
    var mList: List<AreaListItem>
) :
    RecyclerView.Adapter<SelectAreaAdapter.SelectAreaHolder>() {
    /**
     * The JVM setter is renamed so that it does not clash in signature with the explicit
     * setMItemListener function.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    interface onClickItemListener {
        fun OnItemListener(model: AreaListItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectAreaHolder {
        //创建器，将“布局”文件转换成一个“视图” view
        return SelectAreaHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_select_area,
                parent, false
            )

        )

    }

    override fun getItemCount(): Int {
        return if (mList!!.size > 0) {
            mList.size

        } else {
            0
        }

    }

    class SelectAreaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvName: TextView

        init {
            tvName = itemView.findViewById(R.id.itemSelectArea_tvName)
        }
    }


    override fun onBindViewHolder(holder: SelectAreaHolder, position: Int) {

        val better = mList!![position]
        val carBrandId = better.id
        val name = better.name
        holder.tvName.text = name
        // The listener is read when the tap happens, so while it is null the tap is ignored.
        holder.itemView.setOnClickListener {
            mItemListener?.OnItemListener(better)
        }

    }
}
