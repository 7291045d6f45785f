/*
 * Shows gas stations in a RecyclerView, or one placeholder row from the empty layout when the list
 * is empty. onBindViewHolder fills each station row from its item plus adapter-wide state: the id
 * set by setCurentId, the purchase amount in buyAmout that picks the rebate text, and the member
 * flag and subsidy set by setIsMember. Both setters refresh every row, but reassigning mData or
 * buyAmout refreshes nothing by itself. Row taps and navigation-icon taps go to the Callback,
 * which decides what changes next.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.GasolineStationModelItem
import com.obnevan.model.LoginInfo
import com.obnevan.utils.parseRate
import java.math.BigDecimal

class GasolineStationItemAdapter(
    var mData: List<GasolineStationModelItem>,
    var buyAmout: BigDecimal,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var callback: Callback? = null

    //被选中的加油站
    var selectedStation: GasolineStationModelItem? = null
    /**
     * Compared with each row's stationId during binding; this comparison, not selectedStation,
     * sets the checkbox's final state.
     */
    private var mId: String = ""

    //true 平台会员用户 false 非平台会员用户
    private var mIsMember: Boolean = false
    /**
     * When this is empty, the new-user label stays hidden even for members.
     */
    private var mSubsidy = ""

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            GasolineStationEmptyView(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.gasoline_station_item_empty,
                    parent,
                    false
                )
            )
        } else {
            GasolineStationView(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.gasoline_station_item,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * An empty list still reports one item, and getItemViewType returns 1 in that same case, so
     * the placeholder row is shown.
     */
    override fun getItemCount(): Int {
        return if (mData.isEmpty()) 1 else mData.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (mData.isEmpty()) 1 else 0
    }

    fun setCurentId(id: String) {
        mId = id
        notifyDataSetChanged()
    }

    fun setIsMember(isMember: Boolean, subsidy: String) {
        mIsMember = isMember
        mSubsidy = subsidy
        notifyDataSetChanged()
    }

    /**
     * Only station holders are bound; the placeholder holder has no views to fill.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GasolineStationView) {
            val data = mData[position]
            val price = data.stationPrice
            val stationName = data.stationName
            val stationId = data.stationId
            val distance = data.distance
            // This value is overwritten a few lines below by the mId comparison, so the checkbox
            // ends up following mId.
            holder.ctvIfSelected.isChecked = selectedStation == data
            holder.tvName.text = data.stationName
            // Distances under 1000 show as given in meters, e.g. 850 shows 距离850m; larger values
            // are divided by 1000 and passed to parseRate, with 0.0 shown when the quotient is not
            // positive.
            if (distance < 1000) {//小于1km
                holder.tvDistance.text = "距离${distance}m"
            } else {
                val distanceConvert = distance / 1000
                val distanceText = if (distanceConvert > 0) {
                    parseRate(distanceConvert.toString())
                } else {
                    "0.0"
                }
                holder.tvDistance.text =
                    "距离${distanceText}km"
            }
            holder.tvDetailAddress.text = data.addr
            // A null price shows as 0.
            holder.tvPrice.text = "${price ?: "0"}"
            val isSelected = mId == stationId
            if (isSelected) {
                holder.ctvIfSelected.isChecked = true
            } else {
                holder.ctvIfSelected.isChecked = false
            }
            // Listeners are set again on every bind because holders are recycled and each must
            // refer to its current item.
            holder.ivNavigation.setOnClickListener {
                callback?.toMap(data)
            }
            holder.itemView.setOnClickListener {
                callback?.selectItem(data)
            }
            // Without a login, or with a null or empty token, the full rebate range is shown.
            if (LoginInfo.get() == null) { //用户未登录，返现2%~3.5%
                holder.tvBenefit.text = "加油立返2%-3.5%"
            } else {
                val token = LoginInfo.get()!!.token
                if (token.isNullOrEmpty()) {
                    holder.tvBenefit.text = "加油立返2%-3.5%"
                } else {
                    // compareTo ignores scale, so 5000.00 counts as 5000: 4999 shows 2%, 5000
                    // through 7999 show 2.5%, above 7999 through 11999 shows 3%, and above 12000
                    // shows 3.5%. Amounts above 11999 up to and including 12000, such as 12000
                    // itself, match no tier and reach the final range text.
                    if (buyAmout.compareTo(BigDecimal(5000)) == -1) { //用户已登录，金额<5000,返现2%
                        holder.tvBenefit.text = "加油立返2%"
                    } else if (buyAmout.compareTo(BigDecimal(7999)) == -1) { //5000 <= 用户已登录输入金额 < 7999,返现2.5%
                        holder.tvBenefit.text = "加油立返2.5%"
                    } else if (buyAmout.compareTo(BigDecimal(7999)) == 0) { //用户已登录输入金额 = 7999,返现2.5%
                        holder.tvBenefit.text = "加油立返2.5%"
                    } else if (buyAmout.compareTo(BigDecimal(11999)) == -1) { //7999 < 用户已登录输入金额 < 11999,返现3%
                        holder.tvBenefit.text = "加油立返3%"
                    } else if (buyAmout.compareTo(BigDecimal(11999)) == 0) { //用户已登录输入金额 = 11999,返现3%
                        holder.tvBenefit.text = "加油立返3%"
                    } else if (buyAmout.compareTo(BigDecimal(12000)) == 1) { //用户已登录12000 < 输入金额,返现3.5%
                        holder.tvBenefit.text = "加油立返3.5%"
                    } else { //未设置返利情况
                        holder.tvBenefit.text = "加油立返2%-3.5%"
                    }
                }
            }
            // The label needs both the member flag and a non-empty subsidy.
            if (mIsMember && mSubsidy.isNotEmpty()) {
                holder.tvNewAccount.text = "新人限时补贴${mSubsidy}元"
                holder.tvNewAccount.visibility = View.VISIBLE
            } else {
                holder.tvNewAccount.visibility = View.GONE
            }
        }
    }

    /**
     * Each row view is looked up once per holder, so binding reuses these references.
     */
    class GasolineStationView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ctvIfSelected: AppCompatCheckedTextView
        val tvName: AppCompatTextView
        val tvDistance: AppCompatTextView
        val tvDetailAddress: AppCompatTextView
        val tvRmb: AppCompatTextView
        val tvPrice: AppCompatTextView
        val tvBenefit: AppCompatTextView
        val tvNewAccount: AppCompatTextView
        val ivNavigation: AppCompatImageView

        init {
            ctvIfSelected =
                itemView.findViewById(R.id.gasoline_station_ctv_if_selected)
            tvName =
                itemView.findViewById(R.id.gasoline_station_tv_name)
            tvDistance =
                itemView.findViewById(R.id.gasoline_station_tv_distance)
            tvDetailAddress =
                itemView.findViewById(R.id.gasoline_station_tv_detail_address)
            tvRmb =
                itemView.findViewById(R.id.gasoline_station_tv_rmb)
            tvPrice = itemView.findViewById(R.id.gasoline_station_tv_price)
            tvBenefit = itemView.findViewById(R.id.gasoline_station_tv_benefit)
            tvNewAccount = itemView.findViewById(R.id.gasoline_station_tv_newAccount)
            ivNavigation =
                itemView.findViewById(R.id.gasoline_station_iv_navigation)
        }
    }

    class GasolineStationEmptyView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    interface Callback {
        fun selectItem(model: GasolineStationModelItem)
        fun toMap(model: GasolineStationModelItem)
    }
}
