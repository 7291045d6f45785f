/*
 * Binds a list of Goods to order-detail rows: each row shows picture, name, price, quantity and
 * first attribute, plus an action area controlled by the adapter-wide isSend flag. Clicks on the
 * two actions go to an optional onClickItemListener with the row's Goods. The listener is read
 * when the click happens, so it can be set before or after binding.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.Goods

class OrderInfoGoodsItemAdapter(
    var context: Context,
    var mList: List<Goods>,
    var isSend: String //是否已发货
) : RecyclerView.Adapter<OrderInfoGoodsItemAdapter.OrderInfoItemHolder>() {

    /**
     * The JVM setter is renamed so that the generated property setter does not clash with the
     * explicit setMItemListener function, which has the same signature.
     */
    @set:JvmName("assignMItemListener")

    var mItemListener: onClickItemListener? = null

    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    /**
     * onShouHou also receives the item's is_order_refund string, the same value that chose the
     * row's action label.
     */
    interface onClickItemListener {
        fun onShouHou(isOrderRefund: String, list: Goods)
        fun onAddShopCarListener(list: Goods)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderInfoItemHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_new_order_info_goods_item, parent, false)
        return OrderInfoItemHolder(v)
    }

    override fun getItemCount(): Int {
        // Returns the list size, so an empty list gives 0 rows.
        return if (mList != null && mList.size > 0) mList.size else 0
    }

    override fun onBindViewHolder(holder: OrderInfoItemHolder, position: Int) {
        val item = mList[position]
        val goods_pic = item.goods_pic
        val name = item.name
        val goods_price = item.goods_price
        val attr = item.attr
        val num = item.num
        val isOrderRefund = item.is_order_refund
        holder.tvTitle.text = name
        holder.tvPrice.text = "¥$goods_price"
        Glide.with(context).load(goods_pic).into(holder.ivBg)
        // Only the first attribute is shown, as group name and value. With a null or empty attr,
        // the label keeps whatever text it already had.
        if (attr != null && attr.size > 0) {
            val attr_group_name = attr[0].attr_group_name
            val attr_name = attr[0].attr_name
            holder.tvLabel.text = "$attr_group_name: $attr_name"
        }
        holder.tvNum.text = "x $num"
        // A refund flag of exactly 0 picks the first label, and any other value picks the second.
        if (isOrderRefund == "0") {
            holder.tvShouHou.text = "申请售后"
        } else {
            holder.tvShouHou.text = "售后详情"
        }

        // isSend 0 hides the action area, and 1 shows it and wires its clicks. Any other value
        // changes neither visibility nor listeners.
        if (isSend == "0") {
            holder.llShouHou.visibility = View.GONE
        } else if (isSend == "1") {
            holder.llShouHou.visibility = View.VISIBLE
            // The lambda captures this row's item and refund flag. It checks the listener only
            // when clicked, so the click does nothing while no listener is set.
            holder.tvShouHou.setOnClickListener(View.OnClickListener {
                if (mItemListener != null) {
                    mItemListener!!.onShouHou(isOrderRefund, item)
                }
            })

            holder.tvAdd.setOnClickListener(View.OnClickListener {
                if (mItemListener != null) {
                    mItemListener!!.onAddShopCarListener(item)
                }
            })
        }
    }

    /**
     * Looks up each child view once per holder, so binding only assigns values.
     */
    class OrderInfoItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivBg: ImageView
        var tvTitle: TextView
        var tvPrice: TextView
        var tvNum: TextView
        var tvLabel: TextView
        var llShouHou: LinearLayout
        var tvShouHou: TextView
        var tvAdd: TextView

        init {
            ivBg = itemView.findViewById(R.id.newOrderInfoGoodsItem_iv)
            tvTitle = itemView.findViewById(R.id.newOrderInfoGoodsItem_tvTitle)
            tvPrice = itemView.findViewById(R.id.newOrderInfoGoodsItem_tvPrice)
            tvNum = itemView.findViewById(R.id.newOrderInfoGoodsItem_tvNum)
            tvLabel = itemView.findViewById(R.id.newOrderInfoGoodsItem_tvLabel)
            llShouHou = itemView.findViewById(R.id.newOrderInfoGoodsItem_llShouHou)
            tvShouHou = itemView.findViewById(R.id.newOrderInfoGoodsItem_tvShouHou)
            tvAdd = itemView.findViewById(R.id.newOrderInfoGoodsItem_tvAdd)
        }
    }
}
