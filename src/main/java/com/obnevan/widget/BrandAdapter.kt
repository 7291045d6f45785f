/*
 * Lists dictionary entries by their caption and highlights the row whose position equals
 * selectedPos with a white-on-colored style, giving every other row a gray style.
 */
package com.obnevan.widget

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.model.DictList
import com.obnevan.model.DictListModel

class BrandAdapter(data: DictListModel) :
    BaseQuickAdapter<DictList, BaseViewHolder>(R.layout.item_pop_brand, data) {
    /**
     * Defaults to 0, so the first row starts out highlighted. convert reads this value only when a
     * row is bound, so the adapter must be notified after a change for rows to redraw.
     */
    var selectedPos = 0
    override fun convert(holder: BaseViewHolder, item: DictList) {
        val tvTitle = holder.getView<TextView>(R.id.tv_brand)
        tvTitle.text = item.caption
        if (selectedPos == holder.layoutPosition) {
            tvTitle.setTextColor(context.resources.getColor(R.color.bg_white))
            tvTitle.background = context.getDrawable(R.drawable.shape_fuel_charging_bg)
        } else {
            tvTitle.setTextColor(context.resources.getColor(R.color.c333333))
            tvTitle.background = context.getDrawable(R.drawable.shape_f4f4f4_15)
        }
    }
}
