/*
 * Shows the result of buying or recharging a fuel card. The companion startActivity packs the
 * amount, bonus, purchase flag and card number into a Bundle. initView reads them back with
 * fallbacks, and isOpenAccount then selects every text and the main button's destination.
 * addListener adds back navigation and a jump to MainActivity with a target page extra.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.BuyGasolineCardViewModel
import kotlinx.android.synthetic.main.activity_buy_gasoline_card_success.*

@Viewable(layout = R.layout.activity_buy_gasoline_card_success)
class BuyGasolineCardSuccessActivity :
    BaseXActivity<BuyGasolineCardViewModel>(BuyGasolineCardViewModel::class.java) {

    // True for a purchase and false for a recharge, and it picks each text and the main button's
    // action in initView.
    private var isOpenAccount = false
    // These stay strings because they are only inserted into display text.
    private var amount = "0"
    private var discount = "0"
    private var cardNo = "0"

    companion object {
        /**
         * Request code used when opening the complete-info screen from the main button.
         */
        const val COMPLETE_INFO_REQUEST_CODE = 1

        const val OIL_CARD_AMOUNT = "oil_card_amount"
        const val OIL_CARD_DISCOUNT = "oil_card_discount"
        const val OIL_CARD_IS_BUY = "oil_card_is_buy"
        const val OIL_CARD_NO = "oil_card_no"

        /**
         * cardNo may be null, in which case the key is stored with a null value and initView turns
         * it into "".
         */
        fun startActivity(
            activity: Activity,
            amount: String,
            discount: String,
            isBuy: Boolean,
            cardNo: String?
        ) {
            val intent = Intent(activity, BuyGasolineCardSuccessActivity::class.java)
            val bundle = Bundle()
            bundle.putString(OIL_CARD_AMOUNT, amount)
            bundle.putString(OIL_CARD_DISCOUNT, discount)
            bundle.putBoolean(OIL_CARD_IS_BUY, isBuy)
            bundle.putString(OIL_CARD_NO, cardNo)
            activity.startActivity(intent.putExtras(bundle))
        }
    }

    override fun initView() {

        StatusBarUtil.setTranslucentForImageView(
            this,
            bug_gasoline_card_result_iv_back
        )

        // A field is overwritten only when its key is present, so a missing amount keeps "0" while
        // a present but null one also falls back to "0".
        if (intent.extras != null) {
            if (intent.extras!!.containsKey(OIL_CARD_AMOUNT)) {
                amount = intent.extras!!.getString(OIL_CARD_AMOUNT) ?: "0"
            }
            if (intent.extras!!.containsKey(OIL_CARD_DISCOUNT)) {
                discount = intent.extras!!.getString(OIL_CARD_DISCOUNT) ?: "0"
            }
            if (intent.extras!!.containsKey(OIL_CARD_IS_BUY)) {
                isOpenAccount = intent.extras!!.getBoolean(OIL_CARD_IS_BUY)
            }
            if (intent.extras!!.containsKey(OIL_CARD_NO)) {
                cardNo = intent.extras!!.getString(OIL_CARD_NO) ?: ""
            }
        }

        // For example, a purchase with amount "100" and discount "200" gives 您已成功购买加油卡, a line
        // break, then 购买金额为100元，赠送200元, and a recharge swaps 购买 for 充值.
        bug_gasoline_card_result_tv_result_detail.text = // 您已成功购买加油卡
            // 购买金额为100元，赠送200元
            "您已成功${if (isOpenAccount) "购买" else "充值"}加油卡\n${if (isOpenAccount) "购买" else "充值"}金额为$amount" +
                    "元，赠送${discount}元"

        bug_gasoline_card_result_tv_complete_info.apply {
            text = if (isOpenAccount) "立即完善信息"
            else "去加油"
            // The branch reads isOpenAccount at click time, and since nothing changes it after
            // initView, it matches the button text chosen just above.
            setOnClickListener {
                if (isOpenAccount) BuyGasolineCompleteInfoActivity.startActivity(
                    this@BuyGasolineCardSuccessActivity,
                    COMPLETE_INFO_REQUEST_CODE
                )
                else BuyGasolineCardActivity.startActivity(
                    this@BuyGasolineCardSuccessActivity,
                    2
                )
            }
        }
        // A recharge puts cardNo into the tip, and it is "" when the card number was passed as
        // null.
        bug_gasoline_card_result_tv_tip.text =
            if (isOpenAccount) "您还未完善您的加油实名认证信息，\n第一次加油前，必须完善信息才能加油。"
            else "当油站有优惠活动时，您选择支付宝或微信用上海银行尾号${cardNo}的储蓄卡" +
                    "完成支付，即可获得加油立返，同时享受油站"
    }

    override fun addListener() {

        bug_gasoline_card_result_iv_back.setOnClickListener {
            finish()
        }

        // Opens MainActivity with a target_page string extra whose value is service_order_manager,
        // for MainActivity to act on.
        bug_gasoline_card_result_tv_scan_order.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putString("target_page", "service_order_manager")
            startActivity(intent.putExtras(bundle))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
