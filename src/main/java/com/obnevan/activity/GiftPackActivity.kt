/*
 * Lets the user spend a gift-pack allowance on coupons: it loads the allowance, then the coupon
 * list, keeps a running total of the chosen coupons against the allowance, and submits the
 * selection. Data moves through the view model's LiveData in a chain. getGiftQualificationInfo
 * fills the allowance text, which triggers getAllCouponType, and its result fills GiftItemAdapter;
 * a successful save opens GiftPackResultActivity. Adapter callbacks drive countAmount, which keeps
 * the amount field and the adapter's surplus in step. The exchange button reparses the two
 * displayed amounts instead of reading the field.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.GiftItemAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Viewable
import com.obnevan.model.Coupon
import com.obnevan.model.CouponType
import com.obnevan.utils.greaterThanZero
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.toPrice
import com.obnevan.viewmodel.GiftPackViewModel
import java.math.BigDecimal

@Viewable(layout = R.layout.activity_gift_pack)
class GiftPackActivity : BaseXActivity<GiftPackViewModel>(GiftPackViewModel::class.java) {
    private var mAdapter: GiftItemAdapter? = null
    /**
     * Sum of fullFee times count over the chosen coupons other than the adapter's extraCoupon;
     * only countAmount rebuilds it, starting from zero each time.
     */
    private var amount = BigDecimal(0)
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "礼包领取"
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener {
            finish()
        }
        mAdapter = GiftItemAdapter()
        mAdapter?.setOnItemClickListener(object : GiftItemAdapter.OnItemClickListener {
            override fun onCountChangedListener() {
                countAmount()
            }

            override fun outOfRange() {
                longToast("再次购买该优惠券将超过兑换额度，请您选择其他优惠券")
            }

            override fun error(msg: String) {
                shortToast(msg)
            }

            override fun extraAdded(extra: CouponType) {
                // Shows the running total plus the extra coupon's cost without storing the result
                // in amount; e.g. amount 80 and an extra with fullFee "20" and count 1 displays
                // the formatted 100, while amount stays 80.
                val tmp = BigDecimal(extra.fullFee).multiply(BigDecimal(extra.count))
                findViewById<AppCompatTextView>(R.id.gift_pack_tv_gift_amount).text =
                    removeExtraZero(toPrice(amount.add(tmp)))
            }
        })
        findViewById<RecyclerView>(R.id.gift_pack_rv_gift_item).run {
            layoutManager = LinearLayoutManager(this@GiftPackActivity)
            adapter = mAdapter
        }
        observe()
        viewModel.getGiftQualificationInfo()
    }

    override fun addListener() {
        // Checking or clearing the box selects or deselects every row through the adapter.
        findViewById<AppCompatCheckBox>(R.id.gift_pack_cb_check_all).setOnCheckedChangeListener { _, b ->
            if (b) mAdapter?.checkAll() else mAdapter?.unCheckAll()
        }
        findViewById<AppCompatTextView>(R.id.gift_pack_tv_exchange_now).setOnClickListener {
            // An empty amount text counts as "0"; any other text must parse as a BigDecimal.
            val gift =
                if (findViewById<AppCompatTextView>(R.id.gift_pack_tv_gift_amount).text.isEmpty()) "0"
                else findViewById<AppCompatTextView>(R.id.gift_pack_tv_gift_amount).text.toString()
            val needAmount = BigDecimal(gift)
            val pkg =
                if (findViewById<AppCompatTextView>(R.id.gift_pack_tv_pack_amount).text?.isEmpty() == true) "0"
                else findViewById<AppCompatTextView>(R.id.gift_pack_tv_pack_amount).text.toString()
            val canUseAmout = BigDecimal(pkg)
            // Passes when the selection is below the allowance, or when it equals the allowance
            // and greaterThanZero holds; with allowance 100, a selection of 100 passes only
            // through the equality branch, and 120 is rejected.
            if ((needAmount.greaterThanZero() && needAmount.compareTo(canUseAmout) == 0)
                || (needAmount.compareTo(canUseAmout) == -1)
            ) {
                val fit = mutableListOf<CouponType>()
                if (mAdapter != null) {
                    fit.addAll(mAdapter!!.mData)
                    // The extra coupon is dropped, so only regular coupons with a positive count
                    // become Coupon entries, each carrying its id and its count as a string.
                    if (fit.contains(mAdapter!!.extraCoupon)) fit.remove(mAdapter!!.extraCoupon)
                    val allDatas = mutableListOf<Coupon>()
                    fit.forEach {
                        if (it.count > 0) {
                            val coupon = Coupon()
                            coupon.counponId = it.id
                            coupon.num = it.count.toString()
                            allDatas.add(coupon)
                        }
                    }
                    // The second argument is the formatted allowance, and the third is null when
                    // the extra coupon's count is 0 and "1" otherwise.
                    viewModel.saveCoupon(
                        allDatas, removeExtraZero(toPrice(canUseAmout)),
                        if (mAdapter?.extraCoupon?.count == 0) null else "1"
                    )
                } else {
                    shortToast("兑换失败，请重试。")
                    finish()
                }
            } else {
                longToast("当前额度已超过可兑换额度！")
            }
        }
        findViewById<AppCompatTextView>(R.id.gift_pack_tv_use_doc).setOnClickListener {
            LoadUrlActivity.startActivity(this, Constants.GIFT_PACK_HELP_URL)
        }
    }

    private fun observe() {
        viewModel.errorMsgLiveData.observe(this) {
            shortToast(it ?: "")
        }
        viewModel.isLoadingLiveData.observe(this) {
            if (it) showLoading() else loadingFinish()
        }
        // A null or empty qualification ends the screen; otherwise the allowance is shown and only
        // then is the coupon list requested, so in this class the list never loads without an
        // allowance.
        viewModel.giftQualificationLiveData.observe(this) {
            if (it.isNullOrEmpty()) {
                shortToast("当前账户未获取礼包资格")
                finish()
            } else {
                findViewById<AppCompatTextView>(R.id.gift_pack_tv_pack_amount).text =
                    removeExtraZero(it)
                viewModel.getAllCouponType()
            }
        }
        viewModel.allCouponLiveData.observe(this) {
            mAdapter?.updateAll(it.toMutableList())
        }
        // Only a true value navigates, and the result screen then replaces this one.
        viewModel.saveCouponSuccess.observe(this) {
            if (it) {
                startActivity(
                    Intent(
                        this,
                        GiftPackResultActivity::class.java
                    )
                )
                finish()
            }
        }
    }

    private fun countAmount() {
        amount = BigDecimal(0)
        mAdapter?.mData?.forEach {
            // Skips the extra coupon, non-positive counts and empty fees; a fee that fails to
            // parse is logged and that coupon is left out of the total.
            if (it == mAdapter?.extraCoupon || it.count <= 0) return@forEach
            if (it.fullFee.isNullOrEmpty()) return@forEach
            try {
                val needAmount = BigDecimal(it.fullFee).multiply(BigDecimal(it.count))
                amount = amount.add(needAmount)
            } catch (e: Exception) {
                LogUtils.log("GiftPackActivity", "countAmount at position ${it.name} is error")
            }
        }
        findViewById<AppCompatTextView>(R.id.gift_pack_tv_gift_amount).text =
            removeExtraZero(toPrice(amount))
        try {
            val pkg = findViewById<AppCompatTextView>(R.id.gift_pack_tv_pack_amount).text.toString()
            val canUseAmount = BigDecimal(pkg)
            // Shows the warning when the total exceeds the allowance, and updates the adapter's
            // surplus only when it does not: allowance 100 with 30×2 selected gives surplus 40,
            // while 30×2 plus 50×1 = 110 shows the warning and leaves the earlier surplus in
            // place.
            if (amount.compareTo(canUseAmount) == 1) {
                findViewById<AppCompatTextView>(R.id.gift_pack_tv_warn).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.gift_pack_tv_warn).visibility = View.GONE
            }
            if (canUseAmount.compareTo(amount) != -1) {
                mAdapter?.setSurplusAmount(canUseAmount.subtract(amount))
            }
        } catch (e: Exception) {
            // Reached when the allowance text is not numeric, for example when it is still empty
            // before the qualification arrives, so the warning stays visible.
            shortToast("请您先获取礼包领取资格")
            findViewById<AppCompatTextView>(R.id.gift_pack_tv_warn).visibility = View.VISIBLE
        }
    }
}
