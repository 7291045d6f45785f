/*
 * Shows a list of coupon rows, each with its own count, and lets the user raise, lower or toggle
 * each count, reporting every change through OnItemClickListener. The counts live on the
 * CouponType objects in mData, so a listener reads the chosen quantities from those shared objects
 * after each callback. Setting surplusAmount compares the coupon fees against the remaining amount
 * and then adds, refreshes or removes the single extraCoupon row. Rows with a null id report
 * extraAdded instead of onCountChangedListener. updateAll clears mData, which drops the extra row
 * until surplusAmount is set again.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.CouponType
import com.obnevan.utils.LogUtils
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.toPrice
import java.math.BigDecimal

class GiftItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {

        fun onCountChangedListener()

        fun outOfRange()

        fun error(msg: String)

        fun extraAdded(extra: CouponType)

    }

    /**
     * One shared instance whose fullFee is overwritten with the surplus amount each time the row
     * is added or refreshed; mData.contains and remove locate it through CouponType's equals.
     */
    var extraCoupon: CouponType = CouponType(null, null, null, null, null, null, null, null, null, null, null, null, null,
            "洗车", null, null, null, null, null, null, null, "5")

    /**
     * Backing list read directly by onBindViewHolder, so an index into it is the adapter position.
     */
    val mData = mutableListOf<CouponType>()

    /**
     * Renames the generated Java setter so it does not clash with the explicit
     * setOnItemClickListener below, which has the same JVM signature.
     */
    @set:JvmName("assignOnItemClickListener")

    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    /**
     * Same renaming, to avoid a clash with the explicit setSurplusAmount.
     */
    @set:JvmName("assignSurplusAmount")
    var surplusAmount: BigDecimal? = null
        set(value) {
            // Stored first so that reads of field inside the loop, such as the log line, see the
            // new value.
            field = value
            var hasSurplus = false

            // Stays true only if no parsable coupon fee is below the remaining amount
            run loop@{
                mData.forEach {
                    try {
                        // A null or malformed fullFee throws here and is only logged, so
                        // hasSurplus keeps whatever the earlier items left it at.
                        val fullFeeB = BigDecimal(it.fullFee!!)
                        LogUtils.log("GiftItemAdapter", "fullFeeB = $fullFeeB + surplusAmount = ${field}")
                        // The first fee below the amount ends the loop. Example: with value 15,
                        // fees [20, 30] end true, while [20, 10] end false at the second item.
                        if (fullFeeB >= value!!) {
                            hasSurplus = true
                        } else {
                            hasSurplus = false
                            return@loop
                        }
                    } catch (e: Exception) {
                        LogUtils.log("GiftItemAdapter", "set surplusAmount Exception", e)
                    }
                }
            }

            // With no qualifying fee the extra row is removed if it is present; if it is absent,
            // nothing is refreshed.
            if (!hasSurplus) {
                if (mData.contains(extraCoupon)) {
                    mData.remove(extraCoupon)
                    notifyDataSetChanged()
                }

            } else {
                // When the row is already present, only its fee is updated, so the count the user
                // chose is kept.
                if (mData.contains(extraCoupon)) {
                    extraCoupon.fullFee = value!!.toPrice().removeExtraZero()
                    notifyDataSetChanged()
                    onItemClickListener?.extraAdded(extraCoupon)
                } else {
                    // A new extra row starts selected with count 1 and is appended at the end of
                    // the list.
                    extraCoupon.fullFee = value!!.toPrice().removeExtraZero()
                    extraCoupon.count = 1
                    mData.add(extraCoupon)
                    onItemClickListener?.extraAdded(extraCoupon)
                    notifyDataSetChanged()
                }
            }
        }
    fun setSurplusAmount(amount: BigDecimal?) { surplusAmount = amount }

    /**
     * addAll copies the references, so later changes to the newData list do not touch mData, but
     * the CouponType objects are shared.
     */
    fun updateAll(newData: MutableList<CouponType>) {
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Gives every unchecked item a count of 1 and keeps the counts already chosen, so null-id
     * items stay at one. There is no surplusAmount check.
     */
    fun checkAll() {
        mData.forEach {
            if (it.count == 0) it.count = 1
        }
        notifyDataSetChanged()
        onItemClickListener?.onCountChangedListener()
    }

    /**
     * Zeroes every row, including the extra row, and fires one onCountChangedListener for the
     * whole batch.
     */
    fun unCheckAll() {
        mData.forEach {
            it.count = 0
        }
        notifyDataSetChanged()
        onItemClickListener?.onCountChangedListener()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // The same layout serves every row, because getItemViewType is not overridden.
        return GiftView(LayoutInflater.from(parent.context).inflate(R.layout.gift_pack_gift_item, parent, false))

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is GiftView) {
            val gift = mData[position]
            // A null fee is shown as 0.
            holder.giftItemTvValue.text = gift.fullFee?.removeExtraZero() ?: "0"
            holder.giftItemTvDes.text = gift.name
            holder.giftItemTvCount.text = gift.count.toString()
            holder.giftItemCheck.isChecked = gift.count > 0

            // Never goes below zero. These click lambdas capture gift and position from this bind.
            holder.giftItemIvSubOne.setOnClickListener {
                if (gift.count > 0) {
                    gift.count--
                    onItemClickListener?.onCountChangedListener()
                    notifyItemChanged(position)
                }
            }

            holder.giftItemIvAddOne.setOnClickListener {
                // Rows with an id respect surplusAmount. Example: fullFee "12" with surplusAmount
                // 10 gives outOfRange, while with 12 it increments, because only a strictly
                // greater fee is rejected.
                if (gift.id != null) {
                    if (surplusAmount != null && !gift.fullFee.isNullOrEmpty()) {
                        try {
                            if (BigDecimal(gift.fullFee!!) > surplusAmount!!) {
                                onItemClickListener?.outOfRange()
                            } else {
                                gift.count++
                                onItemClickListener?.onCountChangedListener()
                                notifyItemChanged(position)
                            }
                        } catch (e: Exception) {
                            // An unparsable fee reports an error and leaves the count unchanged.
                            onItemClickListener?.error("数据异常")
                        }
                    } else {
                        // Without a surplus amount or a fee, there is no upper limit.
                        gift.count++
                        onItemClickListener?.onCountChangedListener()
                        notifyItemChanged(position)
                    }
                } else {
                    // Null-id rows, like extraCoupon, only go from 0 to 1, so this button cannot
                    // take them above one.
                    if (gift.count == 0) {
                        gift.count++
                        onItemClickListener?.extraAdded(gift)
                        notifyItemChanged(position)
                    }

                }
            }

            // Tapping the row toggles between 0 and 1 and discards any larger count; switching it
            // on does not check surplusAmount.
            holder.itemView.setOnClickListener {
                if (gift.count > 0) {
                    gift.count = 0
                    onItemClickListener?.onCountChangedListener()
                    notifyItemChanged(position)
                } else {
                    if (gift.id != null) {
                        gift.count = 1
                        onItemClickListener?.onCountChangedListener()
                        notifyItemChanged(position)
                    } else {
                        gift.count = 1
                        onItemClickListener?.extraAdded(gift)
                        notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /**
     * Looks the views up once per holder, so binding does not repeat findViewById.
     */
    class GiftView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val giftItemTvValue = itemView.findViewById<AppCompatTextView>(R.id.gift_item_tv_value)
        val giftItemTvDes = itemView.findViewById<AppCompatTextView>(R.id.gift_item_tv_des)
        val giftItemTvCount = itemView.findViewById<AppCompatTextView>(R.id.gift_item_tv_count)

        val giftItemIvAddOne = itemView.findViewById<AppCompatImageView>(R.id.gift_item_iv_add_one)
        val giftItemIvSubOne = itemView.findViewById<AppCompatImageView>(R.id.gift_item_iv_sub_one)
        val giftItemCheck = itemView.findViewById<CheckBox>(R.id.gift_item_check)

    }

}
