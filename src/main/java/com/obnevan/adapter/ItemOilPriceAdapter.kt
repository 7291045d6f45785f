/*
 * Binds a list of oil price entries into RecyclerView rows, each showing a price, a model label
 * and a trend icon. Each holder looks up its views once when it is created, and each bind copies
 * one list entry's fields into those views. The list is read directly on every call, so the
 * adapter must be notified whenever that list changes.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.OilPriceModelItem

class ItemOilPriceAdapter(
    var context: Context,
    var mList: List<OilPriceModelItem>
) :
    RecyclerView.Adapter<ItemOilPriceAdapter.ItemOilPriceHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemOilPriceHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_oil_price, parent, false)
        return ItemOilPriceHolder(view)
    }

    override fun getItemCount(): Int {
        // Reports the list size, or 0 when the list is empty.
        return if (mList != null && mList.size > 0) {
            mList.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: ItemOilPriceHolder, position: Int) {
        val list = mList[position]
        val price = list.price
        val trend = list.trend
        val model = list.model
        // The price is shown through toString, so its text follows that value type's default
        // string form.
        holder.tvPrice.text = price.toString()
        holder.tvType1.text = model
        // Trend "1" selects the upward icon, while "0" and "2" both select the downward one. Any
        // other value sets no background during this bind.
        when (trend) {
            "1" -> {
                holder.ivStatus.setBackgroundResource(R.mipmap.icon_oil_top)
            }
            "0" -> {
                holder.ivStatus.setBackgroundResource(R.mipmap.icon_oil_down)
            }
            "2" -> {
                holder.ivStatus.setBackgroundResource(R.mipmap.icon_oil_down)
            }
        }
    }

    class ItemOilPriceHolder : RecyclerView.ViewHolder {
        lateinit var tvPrice: TextView
        lateinit var tvType1: TextView
        lateinit var tvType2: TextView
        lateinit var ivStatus: ImageView

        constructor(itemView: View) : super(itemView) {
            tvType1 = itemView.findViewById(R.id.itemOilPrice_tvOilType)
            tvPrice = itemView.findViewById(R.id.itemOilPrice_tvPrice)
            ivStatus = itemView.findViewById(R.id.itemOilPrice_ivStatus)
        }
    }
}
