/*
 * Lists shop coupons, with each row showing an amount, a fixed type label, a title, expiry text
 * and a status button whose label, colors and background depend on the coupon's status. Status 0
 * gets the accent color and the use-button drawable, and its taps are forwarded to the listener.
 * Every other status gets grey styling and ignores taps. The listener receives the row's holder
 * rather than the coupon, so callers reach the coupon only through the holder's views or its
 * position.
 */
package com.obnevan.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.TtCouponList

class ItemTtShopCouponAdapter(var mList: List<TtCouponList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The setter is renamed on the JVM so it does not clash with the explicit
     * setOnItemClickListener function below.
     */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    interface OnItemClickListener {
        fun onItemClick(couponModel: TTShopView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.coupon_manager_item, parent, false)
        return TTShopView(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates TTShopView, so this check always passes for holders
        // made by this adapter.
        if (holder is TTShopView) {
            val model = mList[position]
            val sub_price = model.sub_price
            val name = model.title
            val endTime = model.end_time
            // The store line is hidden on every row.
            holder.couponManagerItemTvStore.visibility = View.GONE
            holder.couponManagerItemTvPrice.text = sub_price
            holder.couponManagerItemTvType.text = "满减券"
            holder.couponManagerItemTvName.text = name
            // The end time is shown as it arrives, followed by a fixed suffix.
            holder.couponManagerItemTvEndDate.text = "${endTime}到期"

            // Only unused coupons (status 0) react to clicks
            holder.itemView.setOnClickListener {
                if (model.status != 0) return@setOnClickListener
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick(holder)
                }
            }

            // Status 0 selects the accent color and any other status selects the grey one. The
            // same color is applied to the price, type and currency texts below.
            val color = holder.itemView.context.resources.getColor(if (model.status == 0) R.color.colorAccent else R.color.cBBBBBB)

            val drawable: Drawable = holder.itemView.context.resources.getDrawable(
                if (model.status == 0)
                    R.drawable.coupon_manager_item_use_btn
                else
                    R.drawable.coupon_manager_item_no_price_unuse
            )

            holder.couponManagerItemTvPrice.setTextColor(color)
            holder.couponManagerItemTvType.setTextColor(color)
            holder.couponManagerItemTvRmb.setTextColor(color)
            holder.couponManagerItemTvUseNow.background = drawable

            // Statuses 0, 1 and 2 each get their own label. Any other value gets empty text and
            // keeps the grey styling chosen above.
            holder.couponManagerItemTvUseNow.text = when (model.status) {
                0 -> "立即使用"
                1 -> "已使用"
                2 -> "已过期"
                else -> ""
            }
        }
    }

    override fun getItemCount(): Int = mList.size

    class TTShopView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val couponManagerItemTvPrice: AppCompatTextView = itemView.findViewById(R.id.coupon_manager_item_tv_price)
        val couponManagerItemTvRmb: AppCompatTextView = itemView.findViewById(R.id.coupon_manager_item_tv_rmb)
        val couponManagerItemTvType: AppCompatTextView = itemView.findViewById(R.id.coupon_manager_item_tv_type)
        val couponManagerItemTvName: AppCompatTextView = itemView.findViewById(R.id.coupon_manager_item_tv_name)
        val couponManagerItemTvEndDate: AppCompatTextView = itemView.findViewById(R.id.coupon_manager_item_tv_end_date)
        val couponManagerItemTvUseNow: AppCompatTextView = itemView.findViewById(R.id.coupon_manager_item_tv_use_now)
        val couponManagerItemTvStore: AppCompatTextView = itemView.findViewById(R.id.coupon_manager_item_tv_store)
        val couponManagerItemTvDes: AppCompatTextView = itemView.findViewById(R.id.coupon_manager_item_tv_des)
    }
}
