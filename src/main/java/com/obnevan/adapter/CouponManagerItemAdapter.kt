/*
 * Shows a user's coupons in a RecyclerView using three row layouts: a priced coupon card, a card
 * without a price, and an activity card. getItemViewType maps each coupon's type code to a layout,
 * and onCreateViewHolder inflates that layout into the matching holder. onBindViewHolder then
 * fills the holder from the coupon's useStatus, type and activation fields, and sends button and
 * row taps to the single OnItemClickListener. Every bind resets each view it touches, because
 * holders are recycled between rows with different states. updateAll must be called to supply
 * data, since the adapter keeps its own list and starts empty.
 */
package com.obnevan.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.CouponModel
import com.obnevan.utils.formatDatePoint
import com.obnevan.utils.formatDateYMD
import com.obnevan.utils.removeExtraZero

class CouponManagerItemAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own copy of the rows, filled only by updateAll. It holds the same CouponModel
     * objects the caller passed in, so toggling isOpenMore on a row changes the caller's object
     * too.
     */
    private val mData = mutableListOf<CouponModel>()

    /**
     * Renames the JVM setter of this property. Without the rename it would compile to
     * setOnItemClickListener(OnItemClickListener?), which clashes with the explicit method of the
     * same signature below.
     */
    @set:JvmName("assignOnItemClickListener")

    var onItemClickListener: OnItemClickListener? = null

    /**
     * Does the same as assigning onItemClickListener. Passing null makes every tap in the list do
     * nothing, because all calls below use ?.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    /**
     * Swaps in a whole new list and redraws every row. Later changes to newData's list do not
     * reach the adapter until updateAll is called again, because its elements are copied into
     * mData.
     */
    fun updateAll(newData: List<CouponModel>) {
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Picks the row layout from the type code. Types 2, 3, 5, 6 and 8 give 1, the priced card.
     * Type 7 gives 3, the activity card. Every other value, including "1" or null, gives 2, the
     * no-price card. For example, type "4" gives 2 and is drawn with coupon_manager_item_no_price.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mData[position].type == "2"
            || mData[position].type == "3"
            || mData[position].type == "5"
            || mData[position].type == "6"
            || mData[position].type == "8") {
            1
        } else if (mData[position].type == "7") {
            3
        } else {
            2
        }
    }

    /**
     * The view type numbers must match getItemViewType. Any value other than 1 or 3 falls through
     * to the no-price layout, so a new type code gets a no-price row unless it is added to both
     * methods.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                CouponNormalView(
                    LayoutInflater.from(parent.context).inflate(R.layout.coupon_manager_item, parent, false))
            }
            3 -> {
                CouponActivityView(
                    LayoutInflater.from(parent.context).inflate(R.layout.coupon_manager_item_activity, parent, false))
            }
            else -> {
                CouponNoPriceView(
                    LayoutInflater.from(parent.context).inflate(R.layout.coupon_manager_item_no_price, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Fills one row. The view types above decide which of the three holder branches runs. Every
     * visibility, colour and listener is set explicitly here, so a recycled holder keeps nothing
     * from the coupon it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mData[position]

        // Sets the base colour of the price, currency and type labels: yellow for useStatus "1"
        // and grey otherwise. The status block further down sets these colours again, and because
        // it runs later its choice is the one that shows.
        val priceColor = holder.itemView.context.resources.getColor(
            if (data.useStatus == "1") {
                R.color.color_yellow_ffab
            } else {
                R.color.cBBBBBB
            }
        )
        if (holder is CouponNormalView) {
            //normal
            holder.couponManagerItemTvPrice.let {
                it.setTextColor(priceColor)
                it.text = data.deductionAmount.removeExtraZero()
            }

            holder.couponManagerItemTvRmb.setTextColor(priceColor)

            holder.couponManagerItemTvType.let {
                it.setTextColor(priceColor)
                // The label comes only from the type code. Any code not listed, such as "6", gets
                // the last label.
                it.text = when {
                    data.type == "1" -> "现金券"
                    data.type == "2" -> "满减券"
                    data.type == "3" -> "提现券"
                    data.type == "5" -> "抵用券"
                    data.type == "8" -> "抵扣券"
                    else -> "兑换券"
                }
            }

            holder.couponManagerItemTvName.text = data.name

            holder.couponManagerItemTvEndDate.let {
                // When startDate is set, the text is always a date range. The useStatus cases
                // below apply only when startDate is null or empty. Status "2" shows the raw
                // gmtModify and status "3" the raw expiryDate, both without formatting.
                it.text = if (!data.startDate.isNullOrEmpty()) {
                    "${data.startDate.formatDatePoint()} - ${data.expiryDate.formatDatePoint()}"
                } else {
                    when (data.useStatus) {
                        "1" -> "${data.startDate.formatDatePoint()} - ${data.expiryDate.formatDatePoint()}"
                        "2" -> "使用时间：${data.gmtModify}"
                        "3" -> "到期时间：${data.expiryDate}"
                        else -> ""
                    }
                }
            }

            // Hides the date line for a usable type 3 coupon, or for any usable coupon with no
            // expiry date. For example, type "5" with useStatus "1" and expiryDate null is hidden.
            holder.couponManagerItemTvEndDate.visibility =
                if ((data.type == "3" && data.useStatus == "1")
                    || (data.expiryDate == null && data.useStatus == "1")) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // Restores the date colour captured from the layout when the holder was created. This
            // is needed because the else branch below turns it grey, and a recycled holder would
            // otherwise keep that grey on a usable coupon.
            holder.couponManagerItemTvEndDate.setTextColor(holder.couponManagerItemTvEndDateColors)
            if (data.useStatus == "2") {
                holder.couponManagerItemTvPrice.setTextColor(holder.itemView.context.resources.getColor(R.color.color_gray_cc))
                holder.couponManagerItemTvRmb.setTextColor(holder.itemView.context.resources.getColor(R.color.color_gray_cc))
                holder.couponManagerItemTvType.setTextColor(holder.itemView.context.resources.getColor(R.color.color_gray_cc))
                holder.coupon_manager_item_tv_coupon_tips.setTextColor(holder.itemView.context.resources.getColor(R.color.color_gray_cc))
                holder.coupon_manager_item_tv_coupon_tips.setBackgroundResource(R.drawable.white_r12_shape)
                holder.couponManagerItemTvName.setTextColor(holder.itemView.context.resources.getColor(R.color.color_black_33))
                holder.couponManagerItemTvUseNow.visibility = View.GONE
                holder.coupon_manager_alreadyuse_flag.setImageResource(R.mipmap.pic_already_use)
            } else if (data.useStatus == "1") {
                holder.couponManagerItemTvPrice.setTextColor(holder.itemView.context.resources.getColor(R.color.color_yellow_ffab))
                holder.couponManagerItemTvRmb.setTextColor(holder.itemView.context.resources.getColor(R.color.color_yellow_ffab))
                holder.couponManagerItemTvType.setTextColor(holder.itemView.context.resources.getColor(R.color.color_yellow_ffab))
                holder.coupon_manager_item_tv_coupon_tips.setTextColor(holder.itemView.context.resources.getColor(R.color.color_yellow_ffab))
                holder.coupon_manager_item_tv_coupon_tips.setBackgroundResource(R.drawable.yellow_lefttop10_rightbottom10)
                holder.couponManagerItemTvName.setTextColor(holder.itemView.context.resources.getColor(R.color.color_black_33))
                holder.couponManagerItemTvUseNow.visibility = View.VISIBLE
            } else {
                holder.couponManagerItemTvPrice.setTextColor(holder.itemView.context.resources.getColor(R.color.color_gray_cc))
                holder.couponManagerItemTvRmb.setTextColor(holder.itemView.context.resources.getColor(R.color.color_gray_cc))
                holder.couponManagerItemTvType.setTextColor(holder.itemView.context.resources.getColor(R.color.color_gray_cc))
                holder.coupon_manager_item_tv_coupon_tips.setTextColor(holder.itemView.context.resources.getColor(R.color.color_gray_cc))
                holder.couponManagerItemTvName.setTextColor(holder.itemView.context.resources.getColor(R.color.color_gray_cc))
                holder.couponManagerItemTvEndDate.setTextColor(holder.itemView.context.resources.getColor(R.color.color_gray_cc))
                holder.coupon_manager_item_tv_coupon_tips.setBackgroundResource(R.drawable.white_r12_shape)
                holder.couponManagerItemTvUseNow.visibility = View.GONE
                holder.coupon_manager_alreadyuse_flag.setImageResource(R.mipmap.pic_already_overdue)

            }

            // The button text depends on useStatus. Only for a usable type 8 coupon does it also
            // depend on activation. Each branch sets the activeStatus badge's visibility so a
            // recycled row never shows a stale badge.
            holder.couponManagerItemTvUseNow.let {

                it.text = when (data.useStatus) {
                    "1" -> {

                        // A type 8 coupon has two activation sources. When isFreeCarWashActivity
                        // is 1, fwIsActive decides: 0 shows the needs-activation badge and label,
                        // and any other value, including null, shows the activated badge.
                        // Otherwise activeStatus "1" means usable, and anything else hides the
                        // badge and shows a not-available label.
                        if (data.type == "8") {//抵扣券
                            //是否为服务卡券
                            if (data.isFreeCarWashActivity != null && data.isFreeCarWashActivity == 1) {
                                //服务卡卷
                                if (data.fwIsActive != null && data.fwIsActive == 0) {
                                    holder.activeStatus.visibility = View.VISIBLE
                                    holder.activeStatus.setImageResource(R.mipmap.icon_need_to_active)
                                    "立即激活"
                                } else {
                                    holder.activeStatus.visibility = View.VISIBLE
                                    holder.activeStatus.setImageResource(R.mipmap.icon_actived)
                                    "立即使用"
                                }
                            } else {
                                //激活状态
                                if (data.activeStatus == "1") {
                                    holder.activeStatus.visibility = View.VISIBLE
                                    holder.activeStatus.setImageResource(R.mipmap.icon_actived)
                                    "立即使用"
                                } else {
                                    holder.activeStatus.visibility = View.GONE
                                    "暂不可用"
                                }
                            }
                        } else {
                            holder.activeStatus.visibility = View.GONE
                            "立即使用"
                        }
                    }
                    "2" -> {
                        holder.activeStatus.visibility = View.GONE
                        "已使用"
                    }
                    else -> {
                        holder.activeStatus.visibility = View.GONE
                        "已过期"
                    }
                }
                // Only a usable coupon gets the active button background. Used and expired rows
                // share the grey drawable.
                it.background = holder.itemView.context.resources.getDrawable(
                    if (data.useStatus == "1") {
                        R.drawable.coupon_manager_item_use_btn
                    } else R.drawable.coupon_manager_item_no_price_unuse)
                // Dims the button to half opacity for any type 8 coupon whose activeStatus is not
                // "1". This check uses activeStatus even for rows whose label above was chosen
                // from fwIsActive.
                if (data.activeStatus != "1" && data.type == "8") {
                    it.alpha = 0.5f
                } else {
                    it.alpha = 1.0f
                }
                // Taps do nothing unless useStatus is "1". For a usable type 8 service-card
                // coupon, fwIsActive 0 calls authCar and 1 calls carCoupon, while null or any
                // other value calls nothing. For other type 8 coupons, only activeStatus "1" calls
                // scanStore(data). Type 3 calls cashOut, and every other type calls onItemClick.
                it.setOnClickListener {
                    if (data.useStatus == "1") {
                        if (data.type == "3") {
                            //提现券
                            onItemClickListener?.cashOut()
                        } else if (data.type == "8") {//抵扣券
                            //是否为服务卡券
                            if (data.isFreeCarWashActivity != null && data.isFreeCarWashActivity == 1){//服务卡卷
                                if (data.fwIsActive == 0){
                                    //激活
                                    onItemClickListener?.authCar(data)
                                }
                                if (data.fwIsActive == 1){
                                    //使用
                                    onItemClickListener?.carCoupon(data)
                                }
                            }else{
                                //激活状态
                                if (data.activeStatus == "1") {
                                    onItemClickListener?.scanStore(data)
                                }
                            }
                        } else {
                            onItemClickListener?.onItemClick(data)
                        }
                    }
                }
            }

            // The store button is always hidden here. It still gets a listener for the no-argument
            // scanStore.
            holder.couponManagerItemTvStore.let {
                it.visibility = View.GONE
                it.setOnClickListener {
                    onItemClickListener?.scanStore()
                }
            }

            holder.couponManagerItemTvDes.let {
                it.visibility = if (data.useStatus == "1") View.VISIBLE else View.GONE
                // The elvis applies only to the else branch. Types 5 and 6 always get the fixed
                // text, and other types get couponExplain, or the same fixed text when
                // couponExplain is null.
                it.text = if (data.type == "6" || data.type == "5") "请在有效期内尽快使用" else data.couponExplain
                    ?: "请在有效期内尽快使用"
            }

            // A tap on the row outside the button calls cashOut for type 3 in any status. Other
            // types call onItemClick only when useStatus is "1".
            holder.itemView.setOnClickListener {
                if (data.type == "3") {
                    //提现券
                    onItemClickListener?.cashOut()
                } else if (data.useStatus == "1") {
                    onItemClickListener?.onItemClick(data)
                }
            }

            //优惠券使用规则说明
            holder.ivMoreDes.setImageResource(
                if (data.isOpenMore)
                    R.drawable.coupon_close_more_des
                else
                    R.drawable.coupon_open_more_des
            )
            // The expanded state lives on the model, not the holder, so it survives scrolling and
            // recycling. It is flipped by the ivMoreDes listener below.
            holder.coupon_use_intro_layout.visibility = if (data.isOpenMore) View.VISIBLE else View.GONE
            // Only type 3 shows couponMark in the tips label. INVISIBLE, not GONE, keeps the
            // label's space in the layout when it is empty.
            if (!data.couponMark.isNullOrEmpty() && data.type == "3") {
                holder.coupon_manager_item_tv_coupon_tips.visibility = View.VISIBLE
                holder.coupon_manager_item_tv_coupon_tips.text = "${data.couponMark}"
            } else {
                holder.coupon_manager_item_tv_coupon_tips.visibility = View.INVISIBLE
            }
            // For other types, a non-empty couponMark on a usable coupon shows the expand arrow
            // and renders the mark as HTML into the intro text. Used or expired rows hide the
            // arrow.
            if (!data.couponMark.isNullOrEmpty() && data.type != "3" && data.useStatus == "1") {
                holder.ivMoreDes?.visibility = View.VISIBLE
                holder.coupon_manager_use_intro_content?.let {
                    it.text = Html.fromHtml(data.couponMark)
                }
            } else {
                holder.ivMoreDes?.visibility = View.GONE
            }

            // The intro section and the used/expired flag are mutually exclusive. Usable rows show
            // the intro, and all others show the flag image chosen in the status block above.
            if (data.useStatus == "1") {
                holder.coupon_intro_layout?.visibility = View.VISIBLE
                holder.coupon_manager_alreadyuse_flag.visibility = View.GONE
            } else {
                holder.coupon_intro_layout?.visibility = View.GONE
                holder.coupon_manager_alreadyuse_flag.visibility = View.VISIBLE
            }

            // Flips the model's expanded flag and rebinds this row, so the arrow image and intro
            // layout above are redrawn from the new value. The position is the one captured when
            // this bind ran.
            holder.ivMoreDes.setOnClickListener {
                data.isOpenMore = !data.isOpenMore
                notifyItemChanged(position)
            }

        } else if (holder is CouponNoPriceView) {
            //no price
            holder.couponManagerItemNoPriceTvName.text = data.name

            holder.couponManagerItemNoPriceTvDate.let {
                // Both labels show the raw startDate. Only the prefix changes: activation time
                // when activeStatus is "1", and receipt time otherwise, including when it is null
                // or empty.
                it.text = "${if (!data.activeStatus.isNullOrEmpty() && data.activeStatus == "1") "激活时间" else "领取时间"}：${data.startDate}"
            }

            holder.couponManagerItemNoPriceTvState.let {
                it.text = "激活状态：${if (data.activeStatus.isNullOrEmpty() || data.activeStatus != "1") "待激活" else "已激活"}"
            }

            // The badge is always visible for no-price rows. The activated icon appears only for
            // activeStatus "1". Null, empty and any other value all show the needs-activation
            // icon.
            if (data.activeStatus.isNullOrEmpty()) {
                holder.iv_activeStatus.visibility = View.VISIBLE
                holder.iv_activeStatus.setImageResource(R.mipmap.icon_need_to_active)
            } else if (data.activeStatus == "1") {
                holder.iv_activeStatus.visibility = View.VISIBLE
                holder.iv_activeStatus.setImageResource(R.mipmap.icon_actived)
            } else {
                holder.iv_activeStatus.visibility = View.VISIBLE
                holder.iv_activeStatus.setImageResource(R.mipmap.icon_need_to_active)
            }

        } else if (holder is CouponActivityView) {
            //activity
            holder.couponManagerItemActivityTvName.text = data.name

            holder.couponManagerItemActivityTvUseNow.let {
                // isAuth "0" shows the activate label whatever the useStatus. Any other isAuth,
                // including null, shows a label from useStatus: "1" usable, "2" used, anything
                // else expired.
                it.text = if (data.isAuth == "0") {
                    holder.iv_activeStatus.visibility = View.VISIBLE
                    holder.iv_activeStatus.setImageResource(R.mipmap.icon_need_to_active)
                    "去激活"
                } else {
                    holder.iv_activeStatus.visibility = View.VISIBLE
                    holder.iv_activeStatus.setImageResource(R.mipmap.icon_actived)
                    when (data.useStatus) {
                        "1" -> "立即使用"
                        "2" -> "已使用"
                        else -> "已过期"
                    }
                }
                it.background = holder.itemView.context.resources.getDrawable(
                    if (data.useStatus == "1") {
                        R.drawable.coupon_manager_item_use_btn
                    } else R.drawable.coupon_manager_item_no_price_unuse)
                // As on the priced card, taps act only when useStatus is "1". Type 7 calls
                // scanStore(data), and any other type calls onItemClick.
                it.setOnClickListener {
                    if (data.useStatus == "1") {
                        if (data.type == "7") {
                            onItemClickListener?.scanStore(data)
                        } else {
                            onItemClickListener?.onItemClick(data)
                        }
                    }
                }
            }

            // A used-time line, from gmtModify formatted as year-month-day, appears only when
            // isAuth is "1" and useStatus is neither "1" nor "3", for example "2". Every other
            // case shows the start-to-expiry range.
            holder.couponManagerItemActivityTvDate.text = if (data.isAuth == "1") {
                if (data.useStatus != "1" && data.useStatus != "3") {
                    "使用时间：${data.gmtModify.formatDateYMD()}"
                } else {
                    "${data.startDate.formatDatePoint()} - ${data.expiryDate.formatDatePoint()}"
                }
            } else {
                "${data.startDate.formatDatePoint()} - ${data.expiryDate.formatDatePoint()}"
            }

            holder.couponManagerItemActivityTvState.let {
                // The state line shows only on usable rows. Its text says to use the coupon soon
                // when isAuth is "1", and pending activation otherwise.
                it.visibility = if (data.useStatus == "1")  View.VISIBLE else View.GONE
                it.text = if (data.isAuth == "1") "请在有效期内尽快使用" else "激活状态：待激活"
            }
        }
    }



    /**
     * Looks up every view of the priced layout once when the holder is created, so binds never
     * search the view tree. All these ids must exist in coupon_manager_item.
     */
    class CouponNormalView(itemView: View): RecyclerView.ViewHolder(itemView) {
        val couponManagerItemTvPrice = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_tv_price)
        val couponManagerItemTvRmb = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_tv_rmb)
        val couponManagerItemTvType = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_tv_type)
        val couponManagerItemTvName = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_tv_name)
        val couponManagerItemTvEndDate = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_tv_end_date)
        /**
         * Captured before any bind changes the date colour, so this is the layout's own colour
         * list. onBindViewHolder restores it on each bind.
         */
        val couponManagerItemTvEndDateColors = couponManagerItemTvEndDate.textColors
        val couponManagerItemTvUseNow = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_tv_use_now)
        val couponManagerItemTvStore = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_tv_store)
        val couponManagerItemTvDes = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_tv_des)
        val coupon_manager_item_tv_coupon_tips = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_tv_coupon_tips)
        val coupon_manager_alreadyuse_flag = itemView.findViewById<ImageView>(R.id.coupon_manager_alreadyuse_flag)
        val coupon_intro_layout = itemView.findViewById<LinearLayout>(R.id.coupon_intro_layout)
        val ivMoreDes = itemView.findViewById<AppCompatImageView>(R.id.coupon_manager_item_iv_more_des)
        val coupon_use_intro_layout = itemView.findViewById<LinearLayout>(R.id.coupon_use_intro_layout)
        val coupon_manager_use_intro_content = itemView.findViewById<TextView>(R.id.coupon_manager_use_intro_content)
        val activeStatus: ImageView = itemView.findViewById<ImageView>(R.id.iv_status_active)
    }

    /**
     * Holds the views of coupon_manager_item_no_price. Its badge uses the same iv_status_active id
     * as the other two layouts.
     */
    class CouponNoPriceView(itemView: View): RecyclerView.ViewHolder(itemView) {
        val couponManagerItemNoPriceTvName = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_no_price_tv_name)
        val couponManagerItemNoPriceTvDate = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_no_price_tv_date)
        val couponManagerItemNoPriceTvState = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_no_price_tv_state)
        val iv_activeStatus: ImageView = itemView.findViewById(R.id.iv_status_active)
    }

    /**
     * Holds the views of coupon_manager_item_activity. It is created only for view type 3.
     */
    class CouponActivityView(itemView: View): RecyclerView.ViewHolder(itemView) {
        val couponManagerItemActivityTvName = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_activity_tv_name)
        val couponManagerItemActivityTvDate = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_activity_tv_date)
        val couponManagerItemActivityTvState = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_activity_tv_state)
        val couponManagerItemActivityTvUseNow = itemView.findViewById<AppCompatTextView>(R.id.coupon_manager_item_activity_tv_use_now)
        val iv_activeStatus: ImageView = itemView.findViewById<ImageView>(R.id.iv_status_active)
    }

    /**
     * Receives every tap that onBindViewHolder passes on. onItemClick covers usable coupons with
     * no special handling. The no-argument scanStore comes from the store button, while
     * scanStore(data) comes from usable type 8 and type 7 buttons. cashOut is used for type 3.
     */
    interface OnItemClickListener {
        fun onItemClick(data: CouponModel)

        fun scanStore()

        fun scanStore(data: CouponModel)

        fun cashOut()

        //激活认证
        fun authCar(data: CouponModel)

        //去使用
        fun carCoupon(data: CouponModel)

    }
}
