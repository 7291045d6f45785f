/*
 * Binds gas-station rows through BaseQuickAdapter's convert: name, address, member and
 * struck-through store prices, distance, the first label and a logo loaded with Glide. Taps on the
 * charging and navigation views reach the base adapter's child click handling, and the row at
 * selectedPos gets a highlighted background.
 */
package com.obnevan.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.fragment.GasolineStationRow
import java.math.BigDecimal

class GasolineStationItemAdapter2(
    data: List<GasolineStationRow>,
) : BaseQuickAdapter<GasolineStationRow, BaseViewHolder>(R.layout.item_gasoline_station, data.toMutableList()) {
    /**
     * Position drawn in the highlight color; 0 highlights the first row, and changing it needs a
     * notify before rows redraw.
     */
    var selectedPos = 0

    init {
        addChildClickViewIds(R.id.tv_fuel_charging, R.id.tv_navigation)
    }

    override fun convert(holder: BaseViewHolder, item: GasolineStationRow) {
        holder.setText(R.id.gasoline_station_tv_name, item.storeName)
        holder.setText(R.id.gasoline_station_tv_detail_address, item.address)
        // Prices are stored scaled by 100, so a vipPrice of 745 shows 7.45; storePrice below is
        // handled the same way.
        holder.setText(
            R.id.gasoline_station_tv_price,
            BigDecimal(item.vipPrice).divide(BigDecimal(100)).toString()
        )
        val tvPrice = holder.getView<TextView>(R.id.tv_store_price)
        // Strike-through is added to the other paint flags.
        tvPrice.paint.flags = tvPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvPrice.text = "¥" + BigDecimal(item.storePrice).divide(BigDecimal(100))
        holder.setText(
            R.id.tv_distance,
            "距离${item.distance}km"
        )
        // Only the first label is shown. With none, tv_labels is cleared.
        if (item.huiLabels.size > 0) {
            holder.setText(
                R.id.tv_labels,
                item.huiLabels[0]
            )
        } else {
            holder.setText(R.id.tv_labels, "")
        }

        Glide.with(context).load(item.storeLogo).placeholder(R.mipmap.ic_oil_def)
            .into(holder.getView<ImageView>(R.id.iv_type))

        holder.itemView.setBackgroundResource(if (selectedPos == holder.layoutPosition) R.color.cF5F8FF else R.color.bg_white)
    }
}
