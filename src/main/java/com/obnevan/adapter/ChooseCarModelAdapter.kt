/*
 * Lists car models with name and factory price, and lets the user pick a model only when it has a
 * price. setData replaces the backing list and refreshes the view. onBindViewHolder sets the
 * button's look and click handler for each row, and a click passes the model at that position to
 * an optional listener.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.CarBySeriesIdModelItem

class ChooseCarModelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mList: MutableList<CarBySeriesIdModelItem> = mutableListOf()
    /**
     * Gives the generated setter another JVM name so it does not clash with
     * setOnItemClickListener.
     */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    interface OnItemClickListener {
        fun onItemClick(item: CarBySeriesIdModelItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout and holder, so viewType is ignored.
        var view = LayoutInflater.from(parent.context).inflate(R.layout.layout_choose_car_model_item, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ListViewHolder, so this check passes for every
        // holder this adapter made.
        if (holder is ListViewHolder) {
            var item = mList[position]
            holder.itemName.text = item.carModelName
            holder.itemPrice.text = item.factoryPrice
            // A null or empty factoryPrice shows a greyed button and clears any click listener here.
            // A row with a price gets an active button that reports its item.
            if (holder.itemPrice.text == null || holder.itemPrice.text.isEmpty()) {
                holder.itemBtn.setTextColor(holder.itemView.resources.getColor(R.color.color_gray_cc))
                holder.itemBtn.background = holder.itemView.resources.getDrawable(R.drawable.coupon_manager_item_no_price_unuse)
                holder.itemBtn.setOnClickListener(null)
            } else {
                holder.itemBtn.setTextColor(holder.itemView.resources.getColor(R.color.text_color_white))
                holder.itemBtn.background = holder.itemView.resources.getDrawable(R.drawable.coupon_manager_item_use_btn)
                holder.itemBtn.setOnClickListener {
                    onItemClickListener?.onItemClick(mList[position])
                }
            }
        }
    }

    fun setData(data: List<CarBySeriesIdModelItem>) {
        // Clears and then refills the same list object, so setData replaces the rows rather than
        // appending to them.
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups run once per holder, in its constructor, and the results are reused on
         * every rebind.
         */
        val itemName = itemView.findViewById<AppCompatTextView>(R.id.car_item_name)
        val itemPrice = itemView.findViewById<AppCompatTextView>(R.id.car_item_price)
        val itemBtn = itemView.findViewById<AppCompatTextView>(R.id.car_item_get_price_btn)
    }
}
