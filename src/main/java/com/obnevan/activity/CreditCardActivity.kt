/*
 * Runs a form that collects a name, ID number, phone number and verification code, validates them,
 * and hands them to the view model. On success it opens a web page and clears the form two seconds
 * later. The get-code button first opens a captcha dialog. A response with status 1 starts a
 * one-second countdown that rewrites the button text and asks the view model to switch the button
 * between enabled and clickable. The getCode flag, set by receiveCode, ends the countdown early,
 * and onDestroy cancels the latest countdown timer.
 */
package com.obnevan.activity

import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.IdCard
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.isMobile
import com.obnevan.viewmodel.CreditCardViewModel
import com.obnevan.widget.DXCaptchaViewDialog
import kotlinx.android.synthetic.main.activity_credit_card.*
import org.json.JSONException
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

@Viewable(R.layout.activity_credit_card)
class CreditCardActivity : BaseXActivity<CreditCardViewModel>(CreditCardViewModel::class.java) {

    /**
     * Seconds left in the countdown. isGettingCode resets it to 60, and each timer tick lowers it
     * by one.
     */
    private var lastTime = 60
    /**
     * When true, the next countdown tick restores the button and cancels the timer instead of
     * counting down. Only receiveCode sets it.
     */
    private var getCode = false
    /**
     * Holds only the most recent countdown timer so onDestroy can cancel it. A second call to
     * isGettingCode replaces the reference to an earlier timer.
     */
    private var codeTimer: Timer? = null

    override fun initView() {
        setTitleBarlayout()
        // The agreement box starts ticked, so the agreement check at submit passes unless the user
        // unticks it.
        creditCard_tvSelect.isSelected = true
    }

    override fun addListener() {
        creditCard_tvAgreement.setOnClickListener {
            LoadUrlActivity.startActivity(this, "https://m.creditapp.example/deal/service.html")
        }

        creditCard_etGetCode.setOnClickListener {
            val phone = creditCard_etPhone.text.trim().toString()
            // The number is checked before the dialog is built, so an invalid number never reaches
            // the captcha request.
            if (!phone.isMobile()) {
                ToastUtil.showShort("请输入正确的手机号")
                return@setOnClickListener
            }
            val dialog = DXCaptchaViewDialog(this)
            dialog.init("https://api.creditapp.example/api/card/getCardCode", "", phone, 1)
            dialog.setOnDismissListener { dialogInterface -> dialogInterface.dismiss() }
            dialog.setCallback(object : DXCaptchaViewDialog.CallBackGetCode {
                // The body is parsed as JSON with a message and a status. Status 1 shows the
                // message and starts the countdown; any other status only shows the message. A
                // malformed body is logged and the user sees nothing.
                override fun onSuccess(bodys: String) {
                    LogUtils.log("dxiang", bodys)
                    try {
                        val resultJson = JSONObject(bodys)
                        val message = resultJson.getString("message")
                        if (resultJson.getInt("status") == 1) {
                            postMsg(message)
                            isGettingCode()
                        } else {
                            postMsg(message)
                        }
                    } catch (e: JSONException) {
                        LogUtils.log("DX", e.message)
                    }
                }

                // Marks the code as received, so a running countdown stops on its next tick.
                override fun onFailed(message: String) {
                    postMsg(message)
                    receiveCode(false)
                }
            })
            // Skips showing the dialog while the activity is finishing, since showing a dialog on
            // a finishing window can fail.
            if (!isFinishing && !dialog.isShowing) {
                dialog.show()
            }
        }

        creditCard_tvSelect.setOnClickListener {
            if (creditCard_tvSelect.isSelected) {
                creditCard_tvSelect.isSelected = false
            } else {
                creditCard_tvSelect.isSelected = true
            }
        }

        creditCard_btnNext.setOnClickListener {
            val userName = creditCard_etName.text.trim().toString()
            val userId = creditCard_etId.text.trim().toString()
            val phone = creditCard_etPhone.text.trim().toString()
            val code = creditCard_etCode.text.trim().toString()

            // Checks run in a fixed order and only the first failure is shown: name, ID empty, ID
            // format, phone, code, agreement.
            if (userName.isEmpty()) {
                ToastUtil.showShort("姓名不能为空")
                return@setOnClickListener
            }
            when {
                userId.isEmpty() -> {
                    ToastUtil.showShort("身份证号不能为空")
                }
                !IdCard.IDCardValidate(userId) -> ToastUtil.showShort("请输入正确的身份证号码")
                else -> {
                    when {
                        !phone.isMobile() -> ToastUtil.showShort("请输入正确的手机号")
                        code.isEmpty() -> ToastUtil.showShort("验证码不能为空")
                        !creditCard_tvSelect.isSelected -> ToastUtil.showShort("请先同意服务协议")
                        else -> {
                            // Blocks repeat submissions. initEdView makes the button clickable
                            // again after a non-null result; a null result re-enables it at once.
                            creditCard_btnNext.isClickable = false
                            viewModel?.apply {
                                saveHandleCardFlow(code, phone, userName, userId) {
                                    // The result callback may run off the UI thread, so every view
                                    // change below goes through runOnUiThread.
                                    it?.let {
                                        LoadUrlActivity.startActivity(this@CreditCardActivity, "http://partner.example/?Id=card01")
                                        // Waits 2000 ms before clearing the form on the UI thread.
                                        // The task cancels its own timer after its single run.
                                        val timer = Timer()
                                        timer.schedule(object : TimerTask() {
                                            override fun run() {
                                                runOnUiThread {
                                                    initEdView()
                                                }
                                                timer.cancel()
                                            }
                                        }, 2000)
                                    } ?: runOnUiThread { creditCard_btnNext.isClickable = true }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Can be called from background callbacks, because the toast is posted to the UI thread.
     */
    internal fun postMsg(msg: String) {
        runOnUiThread { shortToast(msg) }
    }

    /**
     * The timer starts with delay 0 and period 1000, so the first tick comes at once. For example,
     * the text shows 60, then 59 on the first tick; on the sixtieth tick lastTime reaches 0, the
     * button text resets and the timer cancels. lastTime is decremented on the timer thread but
     * read on the UI thread.
     */
    internal fun isGettingCode() {
        lastTime = 60
        getCode = false
        runOnUiThread {
            viewModel.setGetCodeBtnEnable()
            creditCard_etGetCode.setText("" + lastTime + "s重新获取") }
        val timer = Timer()
        codeTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (!getCode) {
                    lastTime--
                    runOnUiThread {
                        viewModel.setGetCodeBtnEnable()
                        creditCard_etGetCode.setText("" + lastTime + "s重新获取")
                        if (lastTime <= 0) {
                            viewModel.setGetCodeBtnClickAble()
                            creditCard_etGetCode.setText("获取验证码")
                            timer.cancel()
                        }
                    }
                } else {
                    runOnUiThread {
                        viewModel.setGetCodeBtnClickAble()
                        creditCard_etGetCode.setText("获取验证码")
                        timer.cancel()
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Sets getCode on the UI thread, so the countdown's next tick resets the button.
     */
    internal fun receiveCode(ifSuccess: Boolean) {
        runOnUiThread { getCode = true }
    }

    /**
     * Cancels the countdown so its ticks stop updating views after the activity is destroyed.
     */
    override fun onDestroy() {
        codeTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Empties all four inputs and makes the submit button clickable again. It touches views, so it
     * must run on the UI thread.
     */
    internal fun initEdView() {
        creditCard_etName.setText("")
        creditCard_etId.setText("")
        creditCard_etPhone.setText("")
        creditCard_etCode.setText("")
        creditCard_btnNext.isClickable = true
    }

    /**
     * 设置titlebar布局
     */
    private fun setTitleBarlayout() {
        //实现半透明效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A translucent status bar lets the layout draw beneath it, so the title bar gets a
            // top margin equal to the status bar height to stay below it.
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
            val params = creditCard_rlTitle.layoutParams as FrameLayout.LayoutParams
            params.setMargins(0, statusBarHeight, 0, 0)
        }
        //设置字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag switches the status bar icons to dark, and it is only
            // applied from API 23 on.
            window?.decorView!!.apply {
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
}
