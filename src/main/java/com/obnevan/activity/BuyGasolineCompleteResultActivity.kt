/*
 * Shows the confirmation screen after account information is verified, using the
 * MemberAccountInfoModel passed in the MODEL extra. The model field is filled in initView and read
 * by the card-number toggle and the bind buttons in addListener. Binding starts
 * CardBindingActivity with FOR_CODE, and an OK result makes onActivityResult listen to the sticky
 * "card_binding" event to relabel the bound button.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView

import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.MemberAccountInfoModel
import com.obnevan.utils.bankCard
import com.obnevan.viewmodel.BuyGasolineCompleteResultViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

@Viewable(layout = R.layout.activity_buy_gasoline_complete_result)
class BuyGasolineCompleteResultActivity :
    BaseXActivity<BuyGasolineCompleteResultViewModel>(BuyGasolineCompleteResultViewModel::class.java) {
    /**
     * Set only in initView from the MODEL extra; it stays null when that extra is absent.
     */
    private var model: MemberAccountInfoModel? = null

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "信息认证成功"
            visibility = View.VISIBLE
        }

        intent.extras?.run {
            if (containsKey(MODEL)) {
                model = getSerializable(MODEL) as MemberAccountInfoModel

                findViewById<AppCompatTextView>(R.id.buy_gasoline_complete_result_tv_bank_card_no).apply {
                    // bankCard() is called on a nullable receiver here, because model?.elecAcctNo
                    // yields null when model is null.
                    text = "卡号" + model?.elecAcctNo.bankCard()
                }
            }
        }

    }

    override fun addListener() {


        // Checked shows the number passed through bankCard(), the same form initView writes.
        // Unchecked shows the raw elecAcctNo, and a null value prints as null after the prefix.
        findViewById<AppCompatCheckBox>(R.id.buy_gasoline_complete_result_iv_if_bank_card_no_show).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                findViewById<AppCompatTextView>(R.id.buy_gasoline_complete_result_tv_bank_card_no).apply {
                    text = "卡号" + model?.elecAcctNo.bankCard()
                }
            } else {
                findViewById<AppCompatTextView>(R.id.buy_gasoline_complete_result_tv_bank_card_no).apply {
                    text = "卡号" + model?.elecAcctNo
                }
            }
        }

        findViewById<AppCompatTextView>(R.id.buy_gasoline_complete_result_tv_go_to_add).setOnClickListener {
            //去添加 跳转到加油优惠页面
            startActivity(Intent(this, GasolineBenefitActivity2::class.java))
            finish()
        }

        findViewById<AppCompatTextView>(R.id.buy_gasoline_complete_result_tv_ali_bind).setOnClickListener {
            //去绑卡  支付宝
            CardBindingActivity.startActivity(this, "aflag", model!!.elecAcctNo, FOR_CODE)
        }

        findViewById<AppCompatTextView>(R.id.buy_gasoline_complete_result_tv_we_chat_bind).setOnClickListener {
            //去绑卡  微信
            CardBindingActivity.startActivity(this, "flag", model!!.elecAcctNo, FOR_CODE)
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FOR_CODE && resultCode == RESULT_OK) {
            // observeSticky also delivers a value posted before this subscription. A value of 1
            // relabels the Alipay button; any other value, such as 2, relabels the WeChat button.
            LiveEventBus.get("card_binding", Int::class.java)
                .observeSticky(this) {
                    if (it?.equals(1) == true)
                        findViewById<AppCompatTextView>(R.id.buy_gasoline_complete_result_tv_ali_bind).text =
                            "已绑卡"
                    else
                        findViewById<AppCompatTextView>(R.id.buy_gasoline_complete_result_tv_we_chat_bind).text =
                            "已绑卡"
                }

        }


    }


    companion object {
        const val MODEL = "memberAccountInfoModel"
        const val FOR_CODE = 0x01

        fun startActivity(
            activity: Activity,
            model: MemberAccountInfoModel
        ) {
            activity.startActivity(Intent(activity, BuyGasolineCompleteResultActivity::class.java).apply {
                this.putExtras(Bundle().apply {
                    putSerializable(
                        MODEL,
                        model
                    )
                })
            })
        }
    }
}
