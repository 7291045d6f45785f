/*
 * Shows comment sort keywords as checkboxes and keeps the ids of the checked ones in nList. Each
 * check or uncheck updates nList, recolors the text and hands nList to mItemListener, so the owner
 * receives the current selection. updateAll replaces the keywords but leaves nList as it is, so an
 * id stays checked if the same id appears in the new data.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.CommentsSortItem

class CommentssortAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The renamed setter avoids a JVM signature clash with the setMItemListener function below.
     */
    @set:JvmName("assignMItemListener")

    var mItemListener: onClickItemListener? = null

    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    private val mData: MutableList<CommentsSortItem> = mutableListOf()


    /**
     * Ids of checked keywords, without duplicates; the same list instance is passed to the
     * listener each time.
     */
    private var nList = mutableListOf<String>()


    interface onClickItemListener {

        fun onItemCLick(nList: MutableList<String>)

    }


    fun updateAll(newData: List<CommentsSortItem>) {
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_comments_sort_item, parent, false)
        return CommentsItemView(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentsItemView) {

            holder.sortItem.text = mData[position].keyword
            // The old listener is removed before isChecked is set; otherwise restoring the state
            // of a recycled view would fire it and change nList for the wrong item.
            holder.sortItem.setOnCheckedChangeListener(null)
            val checked = nList.contains(mData[position].id)
            holder.sortItem.isChecked = checked
            holder.sortItem.setTextColor(holder.itemView.context.resources.getColor(if (checked) R.color.cFF3838 else R.color.c343434))
            holder.sortItem.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked) {
                    holder.sortItem.setTextColor(holder.itemView.context.resources.getColor(R.color.cFF3838))
                    // Guards against adding an id twice when its box is checked again.
                    if (!nList.contains(mData[position].id)) {
                        nList.add(mData[position].id)
                    }
                    mItemListener?.onItemCLick(nList)

                } else {
                    nList.remove(mData[position].id)
                    mItemListener?.onItemCLick(nList)
                    holder.sortItem.setTextColor(holder.itemView.context.resources.getColor(R.color.c343434))
                }
            }
        }
    }

    private class CommentsItemView(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val sortItem: CheckBox = itemView.findViewById(R.id.comments_sort_item)
    }
}
