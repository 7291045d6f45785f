/*
 * Lists stores in a RecyclerView, with each row showing the first image, the name, the address and
 * a distance label. Tapping the row background and tapping the navigation text go to separate
 * callbacks. The rows come from a private copy of the data: updateAll replaces it, addNew appends
 * to it, and both redraw every row through notifyDataSetChanged. Click handlers look up mData by
 * the bound position when the tap happens. If onItemClickListener is null, taps do nothing.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.StoreItem

class SecondFragmentStoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Takes two lambdas instead of an interface, so callers pass one handler for the row body and
     * one for navigation.
     */
    class OnItemClickListener(val clickItem: (StoreItem) -> Unit, val clickNavigation: (StoreItem) -> Unit)

    var onItemClickListener: OnItemClickListener? = null

    /**
     * The adapter owns this list. Elements are copied in with addAll, so later changes to the
     * caller's list do not appear until updateAll or addNew is called again.
     */
    private val mData = ArrayList<StoreItem>()

    fun updateAll(newData: List<StoreItem>) {
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    fun addNew(newData: List<StoreItem>) {
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //创建器，将“布局”文件转换成一个“视图” view
        return StoreItemView(
            LayoutInflater.from(parent.context).inflate(
                R.layout.second_fragment_store_item,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates StoreItemView, and this check narrows the holder type so
        // its fields can be used below.
        if (holder !is StoreItemView) return
        // An image is loaded only when images is non-null and non-empty, and only the first entry
        // is used; Glide ties the request to the item view's context.
        mData[position].images?.let {
            if (it.isNotEmpty()) {
                Glide.with(holder.itemView.context)
                    .load(mData[position].images!![0])
                    .into(holder.secondFragmentStoreItemIvDoor)
            }
        }
        holder.apply {
            secondFragmentStoreItemTvName.text = mData[position].storeName
            secondFragmentStoreItemTvAddress.text = mData[position].storeAddress
            // The distance value is appended as it is after the fixed label, with no unit or
            // number formatting.
            secondFragmentStoreItemTvDistance.text = "距离${mData[position].distance}"
            secondFragmentStoreItemTvNavigation.setOnClickListener {
                onItemClickListener?.clickNavigation?.invoke(mData[position])
            }
            secondFragmentStoreItemVBg.setOnClickListener {
                onItemClickListener?.clickItem?.invoke(mData[position])
            }
        }
    }

    private class StoreItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val secondFragmentStoreItemIvDoor: AppCompatImageView =
            itemView.findViewById(R.id.second_fragment_store_item_iv_door)
        val secondFragmentStoreItemTvName: AppCompatTextView =
            itemView.findViewById(R.id.second_fragment_store_item_tv_name)
        val secondFragmentStoreItemTvAddress: AppCompatTextView =
            itemView.findViewById(R.id.second_fragment_store_item_tv_address)
        val secondFragmentStoreItemTvNavigation: AppCompatTextView =
            itemView.findViewById(R.id.second_fragment_store_item_tv_navigation)
        val secondFragmentStoreItemTvDistance: AppCompatTextView =
            itemView.findViewById(R.id.second_fragment_store_item_tv_distance)
        val secondFragmentStoreItemVBg: View =
            itemView.findViewById(R.id.second_fragment_store_item_v_bg)

    }
}
