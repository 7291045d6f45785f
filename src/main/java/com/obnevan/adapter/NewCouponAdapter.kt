/*
 * Binds a list of Coupons into item_coupon_pop rows and marks one row as chosen. It shows the
 * amount, the minimum-spend text, a type label, the expiry and the event text. The displayed rows
 * come from mList, while mModel only decides which row gets the checked icon. setPosition replaces
 * mModel and redraws every row. Taps on either the check icon or the whole row go to the listener
 * registered through setMItemListener.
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
import com.obnevan.R
import com.obnevan.model.Coupons

/**
 * Rows are read from mList at bind time. If the public var is reassigned or changed, the rows do
 * not redraw until one of RecyclerView's notify calls is made.
 */
class NewCouponAdapter(var context: Context, var mList: List<Coupons>) :
    RecyclerView.Adapter<NewCouponAdapter.NewCouponHolder>() {

    /**
     * Callback that receives the bound position and the coupon of the tapped row.
     */
    interface onClickItemListener {
        fun OnItemListener(position: Int, lists: Coupons)
    }

    private var mItemListener: onClickItemListener? = null
    /**
     * Selection list. Only its first element is compared, and a null or empty list means no row is
     * checked.
     */
    private var mModel: List<Coupons>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewCouponHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_coupon_pop, parent, false)
        return NewCouponHolder(view)
    }

    /**
     * For any list this evaluates to mList.size, so an empty list gives zero rows.
     */
    override fun getItemCount(): Int = if (mList.size > 0) mList.size else 0

    /**
     * Stores the new selection and rebinds every row so the check icons follow the first coupon in
     * the new list.
     */
    fun setPosition(model: List<Coupons>) {
        this.mModel = model
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NewCouponHolder, position: Int) {
        val lists: Coupons = mList.get(position)
        val endTime = lists.end_time
        val subPrice = lists.sub_price
        val appointType = lists.appoint_type
        val minPriceDesc = lists.min_price_desc
        val event_desc = lists.event_desc

        holder.tv1.setText(subPrice.toString())
        holder.tv2.setText(minPriceDesc)
        // An appoint_type of "1" or "2" picks one of two fixed labels. Any other value leaves tv3
        // as it is.
        if (appointType == "1") {
            holder.tv3.setText("分类券")
        } else {
            if (appointType == "2") {
                holder.tv3.setText("商品券")
            }
        }
        // The end time is shown with a fixed suffix appended.
        holder.tv4.setText(endTime + "到期")
        holder.tv5.setText(event_desc)

        // A row gets icon_check only when mModel's first coupon has the same user_coupon_id as
        // this row. For example, with mModel = [coupon id 7], rows with ids 5 and 7 show unchecked
        // and checked. The background resource is the same in every branch.
        if (mModel != null) {
            if (mModel?.size!! > 0) {
                if (mModel?.get(0)?.user_coupon_id == lists.user_coupon_id) {
                    holder.llSelect.setBackgroundResource(R.drawable.coupon_item_uncheck)
                    holder.iv1.setImageResource(R.drawable.icon_check)
                } else {
                    holder.llSelect.setBackgroundResource(R.drawable.coupon_item_uncheck)
                    holder.iv1.setImageResource(R.drawable.icon_uncheck)
                }
            } else {
                holder.llSelect.setBackgroundResource(R.drawable.coupon_item_uncheck)
                holder.iv1.setImageResource(R.drawable.icon_uncheck)
            }
        } else {
            holder.llSelect.setBackgroundResource(R.drawable.coupon_item_uncheck)
            holder.iv1.setImageResource(R.drawable.icon_uncheck)
        }

        // The icon and the whole row fire the same callback, using the position captured when this
        // row was bound.
        holder.iv1.setOnClickListener {
            mItemListener?.OnItemListener(position, lists)
        }
        holder.itemView.setOnClickListener {
            mItemListener?.OnItemListener(position, lists)
        }

    }

    fun getMItemListener(): onClickItemListener? {
        return mItemListener
    }

    fun setMItemListener(mItemListener: onClickItemListener?) {
        this.mItemListener = mItemListener
    }

    /**
     * Looks up the row's views once per inflated item. tv1YuanName, tvTime, ll1 and ll1Yuan are
     * found here but not set by this adapter.
     */
    class NewCouponHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv1: ImageView = itemView.findViewById<ImageView>(R.id.itemCouponPop_ivSelect)
        var tv1: TextView = itemView.findViewById<TextView>(R.id.itemCouponPop_tv1)
        var tv2: TextView = itemView.findViewById<TextView>(R.id.itemCouponPop_tv2)
        var tv3: TextView = itemView.findViewById<TextView>(R.id.itemCouponPop_tv3)
        var tv4: TextView = itemView.findViewById<TextView>(R.id.itemCouponPop_tv4)
        var tv5: TextView = itemView.findViewById<TextView>(R.id.itemCouponPop_tv5)
        var tv1YuanName: TextView = itemView.findViewById<TextView>(R.id.itemCouponPop_tv1YuanName)
        var tvTime: TextView = itemView.findViewById<TextView>(R.id.itemCouponPop_tvTime)

        var llSelect: LinearLayout = itemView.findViewById<LinearLayout>(R.id.itemCouponPop_llSelect)
        var ll1: LinearLayout = itemView.findViewById<LinearLayout>(R.id.itemCouponPop_ll1)
        var ll1Yuan: LinearLayout = itemView.findViewById<LinearLayout>(R.id.itemCouponPop_ll1Yuan)
    }
}
