/*
 * Binds a list of after-sales records to a RecyclerView, one row per record, and shows a single
 * empty-layout row when the list is empty. getItemCount and getItemViewType together choose
 * between these: an empty list reports one item of type 0, so onCreateViewHolder builds an
 * EmptyHolder and onBindViewHolder leaves it alone. For real rows, onBindViewHolder fills the
 * views from the record's first goods entry and its first attribute. It then turns the is_agree,
 * is_user_send, refund_status and refund_type codes into a status line. Row clicks go to the
 * listener held in clickListener.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.AfterSalesList

class MyAfterSalesAdapter(var mList: List<AfterSalesList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The property setter is renamed on the JVM so that it does not clash with the explicit
     * setClickListener function below, which has the same JVM signature.
     */
    @set:JvmName("assignClickListener")

    var clickListener: onClickListener? = null

    fun setClickListener(listener: onClickListener?) { clickListener = listener }
    /**
     * viewType 1 comes only from a non-empty list; any other value inflates the empty layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_after_sales_list, parent, false)
            MyAfterSalesHolder(view)
        } else {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty_layout, parent, false)
            EmptyHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyAfterSalesHolder) {
            // Only the first goods entry and its first attribute are shown, so every record is
            // expected to have at least one of each.
            val model = mList[position]
            val modelG = model.goods_list[0]
            val goods_pic = modelG.goods_pic
            val goods_name = modelG.goods_name
            val price = modelG.price
            val num = modelG.num
            val attr = modelG.attr_list[0]
            val attr_group_name = attr.attr_group_name
            val attr_name = attr.attr_name
            val refund_type = model.refund_type
            val refund_price = model.refund_price
            val isAgree = model.is_agree
            val isUserSend = model.is_user_send
            val refund_status = model.refund_status

            Glide.with(holder.itemView.context)
                    .load(goods_pic)
                    .into(holder.ivBg)
            holder.tvTitle.text = goods_name
            holder.tvPrice.text = "¥$price"
            holder.tvNum.text = "x$num"
            holder.tvGuiGe.text = "$attr_group_name:$attr_name"
            // A refund_type of "1" shows the refund amount, and a null refund_price prints as 0.
            // Any other code shows the exchange text.
            if (refund_type == "1") {
                holder.tvStatus1.text = "退货退款：¥${refund_price ?: 0}"
            } else {
                holder.tvStatus1.text = "换货"
            }
            //商家是否同意（0,未处理 1，同意 2，不同意）
            if (isAgree == "0") {
                // The merchant has not acted yet: refund_status "3" still reads as rejected by the
                // platform, and any other status reads as awaiting review.
                if (refund_status == "3") {
                    holder.tvStatus2.text = "平台已拒绝"
                } else {
                    holder.tvStatus2.text = "等待审核中"
                }

            } else if (isAgree == "1") {
                //买家是否发货（0,否  1是）
                if (isUserSend == "0") {
                    if (refund_type == "1") {
                        holder.tvStatus2.text = "已同意退货，请及时发货"
                    } else {
                        holder.tvStatus2.text = "已同意换货，请及时发货"
                    }
                } else {
                    // The buyer has shipped. Example: is_agree "1", is_user_send "1",
                    // refund_status "2", refund_type "1" skips the "0" branch and shows the
                    // agreed-return-and-refunded text.
                    when (refund_status) {
                        "0" -> {
                            holder.tvStatus2.text = "已发货，待平台确认"
                        }
                        else -> {
                            if (refund_type == "1") {
                                holder.tvStatus2.text = "已同意退货，并退款"
                            } else {
                                holder.tvStatus2.text = "卖家已发货"
                            }
                        }
                    }
                }
            } else {
                // Any is_agree value other than "0" or "1", including "2", shows the rejected
                // text.
                holder.tvStatus2.text = "平台已拒绝"
            }
            // The listener is read when the click happens, so a listener assigned after binding
            // still receives clicks, and a null listener ignores them.
            holder.itemView.setOnClickListener { clickListener?.OnItemClick(model) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type: 1 when items exist, 0 for the lone empty row.
        return if (mList.isNotEmpty()) 1 else 0
    }

    override fun getItemCount(): Int {
        // Example: three records give 3 rows; an empty list gives 1 row so that the empty layout
        // appears.
        return if (mList.isNotEmpty()) mList.size else 1
    }

    class MyAfterSalesHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivBg = view.findViewById<ImageView>(R.id.itemAfterSales_iv)
        var tvTitle = view.findViewById<TextView>(R.id.itemAfterSales_tvTitle)
        var tvPrice = view.findViewById<TextView>(R.id.itemAfterSales_tvPrice)
        var tvNum = view.findViewById<TextView>(R.id.itemAfterSales_tvNum)
        var tvGuiGe = view.findViewById<TextView>(R.id.itemAfterSales_tvGuiGe)
        var tvStatus1 = view.findViewById<TextView>(R.id.itemAfterSales_tvStatus1) //换货/退货退款：
        var tvStatus2 = view.findViewById<TextView>(R.id.itemAfterSales_tvStatus2)
    }

    class EmptyHolder(view: View) : RecyclerView.ViewHolder(view)

    interface onClickListener {
        fun OnItemClick(models: AfterSalesList)
    }

}
