/*
 * Binds each order record into an item_oil_list row: product name with litres, store, total price,
 * order time and a status label.
 */
package com.obnevan.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.model.QueryOrderInfoModel

class OilOrderListAdapter(data: MutableList<QueryOrderInfoModel>) :
    BaseQuickAdapter<QueryOrderInfoModel, BaseViewHolder>(R.layout.item_oil_list, data) {
    override fun convert(holder: BaseViewHolder, item: QueryOrderInfoModel) {

        holder.setText(R.id.tv_oil_type,item.itemName+"  "+item.quantity+"L")
        holder.setText(R.id.tv_name,item.storeName)
        holder.setText(R.id.tv_total,"总价￥"+item.totalMoney)
        holder.setText(R.id.tv_time,"下单时间："+item.payTime)
        val status = holder.getView<TextView>(R.id.tv_status)
        if (item.payStatus == 0){
            status.text = "未支付"
        }
        if (item.payStatus == 1){
            status.text = "已支付"
        }
        // The refund checks run after the payment checks, so refundStatus 0 or 1 overwrites the
        // payment text; payStatus 1 with refundStatus 0 shows 未退款.
        if (item.refundStatus == 0){
            status.text = "未退款"
        }
        if (item.refundStatus == 1){
            status.text = "已退款"
        }

    }
}
