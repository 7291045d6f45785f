/*
 * Shows parking search results from map POI items in a RecyclerView, one card per item with name,
 * address and distance. Callers push a fresh result set through updateAll, which replaces the
 * backing list and redraws every row. Binding then reads each PoiItem by its position. Only the
 * navigation label reports back, handing its PoiItem to the registered OnItemClickListener.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.obnevan.R

class ParkSearchResultAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * JvmName renames the generated setter so it does not clash on the JVM with the explicit
     * setOnItemClickListener below. Both assign the same property, and a null listener makes
     * navigation taps do nothing.
     */
    @set:JvmName("assignOnItemClickListener")

    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    private val mData: MutableList<PoiItem> = mutableListOf()

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not shown until updateAll runs again; an empty list leaves zero rows.
     */
    fun updateAll(newData: List<PoiItem>) {
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ParkResultView(LayoutInflater.from(parent.context).inflate(R.layout.park_search_result_item, parent, false))

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ParkResultView -> {
                val poiItem: PoiItem = mData[position]
                with(holder) {
                    parkSearchResultTvName.text = poiItem.title
                    parkSearchResultTvAdd.text = poiItem.snippet
                    // The text is the string resource followed by the raw distance and the 米
                    // suffix, so a distance of 350 ends in "350米".
                    parkSearchResultTvDistance.text = context.resources.getString(R.string.text_distance) + poiItem.distance + "米"
                    // Only the navigation label is clickable, not the whole row, and the listener
                    // is read at tap time, so one set after binding still receives the tap.
                    parkSearchResultTvNavigation.setOnClickListener {
                        onItemClickListener?.navigation(poiItem)
                    }
                }
            }
        }
    }


    interface OnItemClickListener {
        fun navigation(item: PoiItem)
    }


    class ParkResultView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parkSearchResultTvName: AppCompatTextView = itemView.findViewById(R.id.park_search_result_tv_name)
        val parkSearchResultTvAdd: AppCompatTextView = itemView.findViewById(R.id.park_search_result_tv_add)
        val parkSearchResultTvDistance: AppCompatTextView = itemView.findViewById(R.id.park_search_result_tv_distance)
        val parkSearchResultTvNavigation: AppCompatTextView = itemView.findViewById(R.id.park_search_result_tv_navigation)
    }
}
