/*
 * Lists car wash items, each row showing the goods name and a styled price, and reports a tapped
 * row's item to an optional listener. Rows are bound from mList by position. The price line is
 * built with RxTextTool and written into the price view. The click handler passes back the whole
 * item, not its position.
 */
package com.obnevan.adapter

import android.content.Context
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.itemsItem
import com.obnevan.widget.RxTextTool

// 洗车 项目
class CarWashItemsAdapter(var context: Context, var mList: List<itemsItem>) :
    RecyclerView.Adapter<CarWashItemsAdapter.CarWashItemsHolder>() {

    /**
     * Gives the generated setter another JVM name so it does not clash with
     * setOnItemClickListener, which declares the same signature.
     */
    @set:JvmName("assignOnItemClickListener")

    var onItemClickListener: onClickItemListener? = null

    fun setOnItemClickListener(listener: onClickItemListener?) { onItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarWashItemsHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_car_wash_items, parent, false)
        return CarWashItemsHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: CarWashItemsHolder, position: Int) {
        val itemsItem = mList[position]
        val title = itemsItem.goodsName
        val price = itemsItem.promPrice
        holder.tvTitle.text = title
        // Builds the price as a red ¥ at 0.8 scale followed by the amount at 1.4 scale. A null
        // promPrice shows as 0, so the row reads ¥ then 0, while a promPrice of 25 reads ¥ then
        // 25.
        RxTextTool.getBuilder("", context).setBold()
            .setAlign(Layout.Alignment.ALIGN_CENTER)
            .append("¥").setForegroundColor(context.resources.getColor(R.color.color_red_f0))
            .setProportion(0.8f)
            .append(price?.toString() ?: "0").setProportion(1.4f)
            .into(holder.tvPrice)
        holder.itemView.setOnClickListener {
            onItemClickListener?.OnItemClickListener(itemsItem)
        }
    }

    class CarWashItemsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvTitle: TextView
        lateinit var tvPrice: TextView
        lateinit var view: View

        init {
            tvTitle = itemView.findViewById(R.id.itemCarWashItems_tvTitle)
            tvPrice = itemView.findViewById(R.id.itemCarWashItems_tvPrice)
            view = itemView.findViewById(R.id.itemCarWashItems_view)
        }
    }

    interface onClickItemListener {
        fun OnItemClickListener(model: itemsItem)
    }
}
