/*
 * Collects a name, ID card number, bank card number and phone number, checks them, and asks the
 * view model to apply for a member account, which sends an SMS code. The model returned on success
 * is kept in memberModel, and submitting needs it: its memberId, result and signSeqNo go out with
 * the typed SMS code. A successful submit opens the result screen, posts a "bind_card_success"
 * event on LiveEventBus and finishes; a failed one shows a CompleteInfoDialog with the error text.
 * After a code is sent, a Timer counts the get-code button down from 60 seconds, updating it
 * through runOnUiThread.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Viewable
import com.obnevan.model.MemberAccountApplayModel
import com.obnevan.model.MemberAccountApplayRequestBody
import com.obnevan.model.MemberAccountInfoRequestBody
import com.obnevan.model.OilMemberInfoBean
import com.obnevan.utils.IdCard
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.isMobile
import com.obnevan.viewmodel.BuyGasolineCompleteInfoViewModel
import com.obnevan.widget.CompleteInfoDialog
import com.obnevan.widget.DXCaptchaViewDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_buy_gasoline_complete_info.*

import java.util.Timer
import java.util.TimerTask

@Viewable(layout = R.layout.activity_buy_gasoline_complete_info)
class BuyGasolineCompleteInfoActivity : BaseXActivity<BuyGasolineCompleteInfoViewModel>(BuyGasolineCompleteInfoViewModel::class.java) {

    //获取验证码的倒计时秒数
    private var lastTime = 60
    /**
     * When true, the next countdown tick resets the get-code button and cancels the timer instead
     * of counting down.
     */
    private var getCode = false
    private var mCaptDialog: DXCaptchaViewDialog? = null
    private var memberId: String? = null
    /**
     * Set only by a successful applay call; submit refuses to run while its memberId or signSeqNo
     * is null or empty.
     */
    var memberModel: MemberAccountApplayModel? = null

    companion object {
        const val MEMBER_ID = "memberId"


        /**
         * Opens this screen for a result under requestCode, with empty extras.
         */
        fun startActivity(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, BuyGasolineCompleteInfoActivity::class.java)
            activity.startActivityForResult(intent.putExtras(Bundle()), requestCode)
        }
    }

    override fun addListener() {

        // Checks run in order and the first failure shows a toast and stops. Emptiness is tested
        // on trimmed text, while the ID validation and the request body use the untrimmed text for
        // all fields except the phone.
        bug_gasoline_complete_info_tv_get_code.setOnClickListener {
            if (bug_gasoline_complete_info_tv_name_value.text.toString().trim().isEmpty()) {
                ToastUtil.showShort("请输入您的姓名")
                return@setOnClickListener
            }
            if (bug_gasoline_complete_info_tv_id_value.text.toString().trim().isEmpty()) {
                ToastUtil.showShort("请输入您的身份证号")
                return@setOnClickListener
            }
            if (bug_gasoline_complete_info_tv_bank_value.text.toString().trim().isEmpty()) {
                ToastUtil.showShort("请输入您的银行卡号")
                return@setOnClickListener
            }
            if (bug_gasoline_complete_info_tv_phone_value.text.toString().trim().isEmpty()) {
                ToastUtil.showShort("请输入您的手机号")
                return@setOnClickListener
            }
            if (!(IdCard.IDCardValidate(bug_gasoline_complete_info_tv_id_value.text.toString()))) {
                ToastUtil.showShort("请输入正确的身份证号码")
                return@setOnClickListener
            }
            if (!isMobile(bug_gasoline_complete_info_tv_phone_value.text.toString().trim())) {
                ToastUtil.showShort("请输入正确的手机号")
                return@setOnClickListener
            }

            val input = MemberAccountApplayRequestBody()
            input.name = bug_gasoline_complete_info_tv_name_value.text.toString()
            input.bankNo = bug_gasoline_complete_info_tv_bank_value.text.toString()
            input.idenCode = bug_gasoline_complete_info_tv_id_value.text.toString()
            input.mobile = bug_gasoline_complete_info_tv_phone_value.text.toString().trim()
            // Requires cached member info with a non-null memberId; the double-bang throws if
            // either is missing.
            input.memberId = OilMemberInfoBean.get()!!.memberId!!
            // Success starts the countdown and stores the returned model for submit; failure
            // toasts the message, which the double-bang requires to be non-null.
            viewModel.memberAccountApplay(input, {
                isGettingCode()
                ToastUtil.showShort("验证码发送成功")
                memberModel = it
            }, {
                ToastUtil.showShort(it!!)
            })
        }
        // Repeats the emptiness checks, then requires a code and the ticked protocol box, and
        // finally a model from an earlier successful code request.
        bug_gasoline_complete_info_tv_submit.setOnClickListener {
            if (bug_gasoline_complete_info_tv_name_value.text.toString().trim().isEmpty()) {
                ToastUtil.showShort("请输入您的姓名")
                return@setOnClickListener
            }
            if (bug_gasoline_complete_info_tv_id_value.text.toString().trim().isEmpty()) {
                ToastUtil.showShort("请输入您的身份证号")
                return@setOnClickListener
            }
            if (bug_gasoline_complete_info_tv_bank_value.text.toString().trim().isEmpty()) {
                ToastUtil.showShort("请输入您的银行卡号")
                return@setOnClickListener
            }
            if (bug_gasoline_complete_info_tv_phone_value.text.toString().trim().isEmpty()) {
                ToastUtil.showShort("请输入您的手机号")
                return@setOnClickListener
            }
            if (bug_gasoline_complete_info_tv_code_value.text.toString().trim().isEmpty()) {
                ToastUtil.showShort("请输入验证码")
                return@setOnClickListener
            }
            if (!bug_gasoline_complete_info_cb_read_protocol.isChecked) {
                ToastUtil.showShort("请先同意服务协议")
                return@setOnClickListener
            }
            if (memberModel?.memberId.isNullOrEmpty() || memberModel?.signSeqNo.isNullOrEmpty()) {
                ToastUtil.showShort("请先点击获取验证码")
                return@setOnClickListener
            }
            val input = MemberAccountInfoRequestBody()
            input.memberId = memberModel?.memberId
            input.result = memberModel?.result
            input.signSeqNo = memberModel?.signSeqNo
            input.smsCode = bug_gasoline_complete_info_tv_code_value.text.toString()
            viewModel.memberAccountInfo(input,{
                ToastUtil.showShort("提交成功")
                // The success value must be non-null and is handed to the result screen before
                // this screen finishes.
                BuyGasolineCompleteResultActivity.startActivity(this,it!!)
                LiveEventBus.get("bind_card_success", String::class.java)
                    .post("bind_card_success")
                finish()
            },{ errMsg ->
                dialog = supportFragmentManager.findFragmentByTag("CompleteInfoDialog") as CompleteInfoDialog?
                        ?: CompleteInfoDialog(
                                object : CompleteInfoDialog.Callback {
                                    override fun title(): String {
                                        return "提示"
                                    }
                                    override fun content(): String {
                                        return errMsg!!
                                    }

                                    override fun btnText(): String {
                                        return "重新填写信息"
                                    }

                                    override fun clickBtn() {
                                        dialog?.dismiss()
                                    }
                                }
                        )
                // Shows only when the dialog is not being removed, not visible and not yet added,
                // since adding the same fragment twice makes the fragment manager throw.
                if (dialog != null && dialog!!.isRemoving.not() && (dialog?.isVisible?.not() == true)) {
                    if (dialog?.isAdded?.not() == true) {
                        dialog?.show(supportFragmentManager, "CompleteInfoDialog")
                    }
                }
            })
        }

        bug_gasoline_complete_info_tv_protocol_1.setOnClickListener {
            LoadUrlActivity.startActivity(this, Constants.SERVICE_COOPERATION)
        }
        bug_gasoline_complete_info_tv_protocol_2.setOnClickListener {
            LoadUrlActivity.startActivity(this, Constants.SERVICE_RELATED)
        }

    }



    /**
     * Also read by the dialog callback's clickBtn to dismiss itself.
     */
    var dialog: CompleteInfoDialog? = null

    /**
     * Fills the shared title bar found by R.id.title_tvTitle.
     */
    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.title_tvTitle)
        tvTitle.text = "完善信息"
        tvTitle.visibility = View.VISIBLE
    }

    /**
     * Example: lastTime starts at 60 and the button shows "60s重新获取". The first tick runs at once
     * (delay 0) and shows 59, then one tick a second, so the sixtieth tick, about 59 seconds in,
     * reaches 0 and restores "获取验证码" and clickability.
     */
    public fun isGettingCode() {
        lastTime = 60
        getCode = false
        runOnUiThread(Runnable {
            bug_gasoline_complete_info_tv_get_code.isClickable = false
            bug_gasoline_complete_info_tv_get_code.text = "${lastTime}s重新获取"
        })
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Stops ticking once the activity is finishing, so no UI posts are made for a
                // closing screen.
                if (isFinishing) {
                    timer.cancel()
                    return
                }
                if (!getCode) {
                    lastTime--
                    val remaining = lastTime
                    // Cancels on the timer thread so no further ticks are scheduled; the UI
                    // runnable cancels again after resetting the button.
                    if (remaining <= 0) timer.cancel()
                    runOnUiThread(Runnable {
                        bug_gasoline_complete_info_tv_get_code.isClickable = false
                        bug_gasoline_complete_info_tv_get_code.text = "${remaining}s重新获取"
                        if (remaining <= 0) {
                            bug_gasoline_complete_info_tv_get_code.isClickable = true
                            bug_gasoline_complete_info_tv_get_code.text = "获取验证码"
                            timer.cancel()
                        }
                    })
                } else {
                    // Early stop requested through getCode: restore the button and end the timer.
                    runOnUiThread(Runnable {
                        bug_gasoline_complete_info_tv_get_code.isClickable = true
                        bug_gasoline_complete_info_tv_get_code.text = "获取验证码"
                        timer.cancel()
                    })
                }
            }
        }, 0, 1000)
    }

    /**
     * Sets getCode on the main thread whatever ifSuccess is, so a running countdown ends at its
     * next tick.
     */
    private fun receiveCode(ifSuccess: Boolean) = runOnUiThread {
        getCode = true
    }

    /**
     * Lets a background thread show a short toast by posting it to the main thread.
     */
    private fun postMsg(msg: String) = runOnUiThread {
        shortToast(msg)
    }

}
