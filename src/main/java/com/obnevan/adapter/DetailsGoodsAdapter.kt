/*
 * Shows a list of giveaway items in a RecyclerView. setData copies the caller's list into mList,
 * and onBindViewHolder fills each inflated row from the entry at that position. The holder keeps
 * no view references, so each bind looks up its views by ID on itemView.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.GiveawayDTOListBean
import com.obnevan.utils.toPrice
import java.math.BigDecimal

class DetailsGoodsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter owns this copy of the data. setData replaces all of its contents, so later
     * changes to the caller's list don't reach the adapter.
     */
    private val mList = mutableListOf<GiveawayDTOListBean>()
    /**
     * A null argument just leaves the list empty. This method doesn't notify the RecyclerView, so
     * the caller has to refresh the adapter afterwards.
     */
    fun setData(data: MutableList<GiveawayDTOListBean>?){
        mList.clear()
        data?.let { mList.addAll(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CarListHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_store_details_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        Glide.with(holder.itemView.context!!).load(mList[position].img)
            .into(holder.itemView.findViewById<ImageView>(R.id.details_item_iv))
        // The title is only written when it is present, so a recycled row keeps its earlier title
        // when this item's title is null.
        if (mList[position].title != null){
            holder.itemView.findViewById<AppCompatTextView>(R.id.details_item_tv_title).text = mList[position].title
        }
        // price is stored in cents
        holder.itemView.findViewById<AppCompatTextView>(R.id.details_item_tv_give).text = "x"+mList[position].sum+"   赠品(价值¥"+mList[position].price?.divide(BigDecimal(100)).toPrice()+")"
        // The status view is made visible on every bind. Its text only changes when statusDesc is
        // non-null, so a null keeps whatever text the view already had.
        holder.itemView.findViewById<AppCompatTextView>(R.id.details_item_status).visibility = View.VISIBLE
        mList[position].statusDesc?.let {
            holder.itemView.findViewById<AppCompatTextView>(R.id.details_item_status).text = it
        }
        // The price field always shows ¥0.00, whatever the item's own price is.
        holder.itemView.findViewById<AppCompatTextView>(R.id.details_item_tv_price).text = "¥0.00"
    }


    class CarListHolder (itemView: View) : RecyclerView.ViewHolder(itemView)
}
