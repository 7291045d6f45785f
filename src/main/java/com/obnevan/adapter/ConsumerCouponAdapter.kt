/*
 * Shows consumer coupons as selectable rows and tracks one selected coupon. A tap on a row or its
 * icon does not change the selection by itself: it only reports the position and model through
 * OnClickItemListener. The caller must pass the chosen model back to setPosition. That call stores
 * the model and rebinds every row, so the checked icon moves to the row whose custCouponId
 * matches.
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
import com.obnevan.model.ConsumerCouponsModel

class ConsumerCouponAdapter(
    var context: Context,
    var mList: List<ConsumerCouponsModel>
) : RecyclerView.Adapter<ConsumerCouponAdapter.CouponHolder>() {
    /**
     * The property's generated setter would have the same JVM signature as the explicit
     * setMItemListener below, so it is renamed to let both compile.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: OnClickItemListener? = null
    fun setMItemListener(listener: OnClickItemListener?) { mItemListener = listener }
    /**
     * Selected coupon, null until setPosition is first called; while it is null, every row shows
     * the unchecked icon.
     */
    private var mCliclId: ConsumerCouponsModel? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        return CouponHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_coupon_pop, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) mList.size else 0
    }

    /**
     * Takes a coupon model, not an index. notifyDataSetChanged is needed because the previously
     * checked row must also rebind to lose its checked icon.
     */
    fun setPosition(mId: ConsumerCouponsModel) {
        this.mCliclId = mId
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        val model = mList[position]
        val id = mList[position].custCouponId
        val name = mList[position].name
        val type = mList[position].type
        holder.tv2.text = name
        val str = mList[position].couponExplain
        holder.tv5.text = str
        //优惠券面值
        holder.tv1.text = mList[position].deductionAmount.toString()
        holder.tv3.text = mList[position].name
        // A null expiry date falls back to a fixed placeholder word before the suffix is appended.
        var str1 = mList[position].expiryDate
        if (str1 == null) str1 = "未知"
        holder.tv4.text = "${str1}到期"
        // Type "7" coupons use the alternate ll1Yuan block with its own name and expiry views, and
        // the other block is hidden. Both branches set visibility because holders are reused.
        if (type == "7") {
            holder.ll1.visibility = View.GONE
            holder.ll1Yuan.visibility = View.VISIBLE
            holder.tv1YuanName.text = mList[position].name
            var aString = mList[position].expiryDate
            if (aString == null) aString = "未知"
            holder.tvTime.text = "${aString}到期"
        } else {
            holder.ll1.visibility = View.VISIBLE
            holder.ll1Yuan.visibility = View.GONE
        }
        // Reset first so a recycled holder never keeps the check from another row; only a
        // custCouponId match switches to the checked icon.
        holder.iv1.setImageResource(R.mipmap.icon_uncheck)
        if (mCliclId != null){
            if (mCliclId!!.custCouponId == id){
                holder.iv1.setImageResource(R.mipmap.icon_check)
            }else{
                holder.iv1.setImageResource(R.mipmap.icon_uncheck)

            }
        }
        // Reports the position and model captured at this bind. Both the icon and the whole row
        // send the same callback.
        holder.iv1.setOnClickListener {
            if (mItemListener != null) {
                mItemListener?.onItemListener(position, model)
            }
        }

        holder.itemView.setOnClickListener {
            if (mItemListener != null) {
                mItemListener?.onItemListener(position, model)
            }
        }
    }

    class CouponHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every view is looked up once in init and then reused on each bind.
         */
        lateinit var llSelect: LinearLayout
        lateinit var ll1: LinearLayout
        lateinit var ll1Yuan: LinearLayout
        lateinit var tvTime: TextView
        lateinit var iv1: ImageView
        lateinit var tv1: TextView
        lateinit var tv2: TextView
        lateinit var tv3: TextView
        lateinit var tv4: TextView
        lateinit var tv5: TextView
        lateinit var tv1YuanName: TextView
        init {
            iv1 = itemView.findViewById(R.id.itemCouponPop_ivSelect)
            tv1 = itemView.findViewById(R.id.itemCouponPop_tv1)
            tv2 = itemView.findViewById(R.id.itemCouponPop_tv2)
            tv3 = itemView.findViewById(R.id.itemCouponPop_tv3)
            tv4 = itemView.findViewById(R.id.itemCouponPop_tv4)
            tv5 = itemView.findViewById(R.id.itemCouponPop_tv5)
            tv1YuanName = itemView.findViewById(R.id.itemCouponPop_tv1YuanName)
            tvTime = itemView.findViewById(R.id.itemCouponPop_tvTime)
            llSelect = itemView.findViewById(R.id.itemCouponPop_llSelect)
            ll1 = itemView.findViewById(R.id.itemCouponPop_ll1)
            ll1Yuan = itemView.findViewById(R.id.itemCouponPop_ll1Yuan)
        }
    }

    /**
     * Callback for taps on a coupon row or its select icon, carrying the row index and its model.
     */
    interface OnClickItemListener {
        fun onItemListener(position: Int,lists:ConsumerCouponsModel)
    }
}
