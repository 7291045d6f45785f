/*
 * Collects a buyer's city, name, phone and SMS code for a chosen car model and submits them as a
 * price request. The model arrives as a serialized extra written by the companion's startActivity,
 * and the area comes back from SelectAreaActivity through onActivityResult. The code is requested
 * through a captcha dialog, and a successful reply starts a 60-second countdown on the code
 * button. Text watchers on the four inputs keep the submit button's clickability and background in
 * step with whether all four are filled. Submission goes to the view model, and either LiveData
 * outcome opens GetPriceSuccessActivity with a success flag and closes this screen.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CarBySeriesIdModelItem
import com.obnevan.model.LoginInfo
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.isMobile
import com.obnevan.viewmodel.GetPriceViewModel
import com.obnevan.widget.DXCaptchaViewDialog
import kotlinx.android.synthetic.main.activity_get_price.*
import org.json.JSONException
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

@Viewable(layout = R.layout.activity_get_price)
class GetPriceActivity : BaseXActivity<GetPriceViewModel>(GetPriceViewModel::class.java) {

    /**
     * Car model passed in by the launcher. It stays null when the extras lack CARMODEL, yet
     * submission later dereferences its series id and name with !!.
     */
    private var modelItem: CarBySeriesIdModelItem? = null

    companion object {
        const val CARMODEL = "car_model"
        /**
         * Preferred way to open this screen, because initView reads the model back from the same
         * CARMODEL key and expects extras to be present.
         */
        fun startActivity(activity: Activity, model: CarBySeriesIdModelItem) {
            val intent = Intent(activity, GetPriceActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(CARMODEL, model)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Filled only by onActivityResult from the area picker's map. adCode is what the submit call
     * sends; the other three only build the shown city text.
     */
    private var province: String? = null
    private var city: String? = null
    private var district: String? = null
    private var adCode: String? = null

    private var mCaptDialog: DXCaptchaViewDialog? = null

    private var carName: String? = null
    private var carPhone: String? = null
    private var carCode: String? = null
    private var selectCity: String? = null
    /**
     * Written on the UI thread and read by the countdown's timer thread. True tells the next timer
     * tick to stop counting and restore the button.
     */
    private var getCode: Boolean = false

    override fun initView() {
        val extras = intent.extras
        if (extras!!.containsKey(CARMODEL)) {
            modelItem = extras.getSerializable(CARMODEL) as CarBySeriesIdModelItem
        }
        car_title.text = modelItem?.carModelName
        car_price.text = modelItem?.factoryPrice
        initData()
    }

    private fun initData() {
        // Both observers end this screen. A submit result opens the result screen with true; an
        // error opens it with false after toasting the message, or an empty string when the
        // message is null.
        viewModel.carSubmitLiveData.observe(this, Observer {
            GetPriceSuccessActivity.startActivity(this, true)
            finish()
        })
        viewModel.errorMessageLiveData.observe(this, Observer { error ->
            GetPriceSuccessActivity.startActivity(this, false)
            ToastUtil.showShort(error ?: "")
            finish()
        })
    }

    override fun addListener() {
        car_close.setOnClickListener { finish() }
        car_get_code.setOnClickListener {
            if (!car_phone.text.toString().isMobile()) {
                ToastUtil.showShort("请输入正确的手机号")
                return@setOnClickListener
            }
            // A new dialog is built on each tap, carrying the user's token, the entered phone
            // number and a 0 argument into its init.
            mCaptDialog = DXCaptchaViewDialog(this)
            mCaptDialog?.init(
                "https://api.example/cxj-api/intention/car/send/code",
                LoginInfo.get()?.token,
                car_phone.text.toString(), 0
            )
            mCaptDialog?.setOnDismissListener {
                it.dismiss()
            }
            mCaptDialog?.setCallback(object : DXCaptchaViewDialog.CallBackGetCode {
                override fun onSuccess(bodys: String) {
                    LogUtils.log("dxiang", bodys)
                    // Only status 1 starts the countdown, and any other status just shows the
                    // server message. A reply that is not valid JSON, or lacks message or status,
                    // is only logged, so the button stays usable.
                    try {
                        val obj = JSONObject(bodys)
                        val message = obj.getString("message")
                        if (obj.getInt("status") == 1) {
                            postMsg(message)
                            isGettingCode()
                        } else {
                            postMsg(message)
                        }
                    } catch (e: JSONException) {
                        LogUtils.log("DX", e.message)
                    }
                }

                // Failure sets getCode through receiveCode, whose argument is not read, so any
                // countdown already running stops at its next tick.
                override fun onFailed(message: String) {
                    postMsg(message)
                    receiveCode(false)
                }
            })
            // Skips showing a dialog on a finishing activity, and skips showing the same dialog
            // twice.
            if (!isFinishing) {
                if (!mCaptDialog!!.isShowing)
                    mCaptDialog?.show()
            }
        }

        car_price_btn.setOnClickListener {
            selectCity = car_select_city.text.toString()
            carName = car_name.text.toString()
            carPhone = car_phone.text.toString()
            carCode = car_code.text.toString()

            // Checks run in this order, and the first failure toasts and returns. For example, an
            // empty name together with a bad phone reports only the name. These checks use
            // untrimmed text, unlike isGetPriceClickable.
            if (selectCity.isNullOrEmpty()) {
                ToastUtil.showShort("请选择购车城市")
                return@setOnClickListener
            }
            if (carName.isNullOrEmpty()) {
                ToastUtil.showShort("请先输入您的姓名")
                return@setOnClickListener
            }
            if (carPhone.isNullOrEmpty()) {
                ToastUtil.showShort("请先输入您的手机号")
                return@setOnClickListener
            }
            if (!carPhone!!.isMobile()) {
                ToastUtil.showShort("请输入正确的手机号")
                return@setOnClickListener
            }
            if (carCode.isNullOrEmpty()) {
                ToastUtil.showShort("请先输入验证码")
                return@setOnClickListener
            }
            // adCode is assigned only in onActivityResult, so this relies on the city text having
            // come from a completed area pick.
            viewModel.carSubmit(
                carCode!!,
                carName!!,
                carPhone!!,
                adCode!!,
                modelItem?.carSeriesId!!,
                modelItem?.carModelName!!
            )
        }

        car_select_city_layout.setOnClickListener {
            // Request code 100 must match the check in onActivityResult.
            startActivityForResult(Intent(this, SelectAreaActivity::class.java), 100)
        }

        car_select_city.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isGetPriceClickable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        car_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isGetPriceClickable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        car_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isGetPriceClickable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        car_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isGetPriceClickable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Fields count as filled only after trimming, so a name made only of spaces keeps the button
     * unclickable and gray.
     */
    fun isGetPriceClickable() {
        car_price_btn.isClickable =
            (!car_select_city.text?.trim().isNullOrEmpty()
                    && !car_name.text?.trim().isNullOrEmpty()
                    && !car_phone.text?.trim().isNullOrEmpty()
                    && !car_code.text?.trim().isNullOrEmpty())

        if (car_price_btn.isClickable) {
            car_price_btn.setBackgroundResource(R.drawable.shape_mine_bg_4b4fff_20)
        } else {
            car_price_btn.setBackgroundResource(R.drawable.shape_mine_bg_gray_r20)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                // Expects the picker's result under areas as a map, and missing keys leave the
                // matching field null. For province A, no city and district C, the text reads AC.
                val result = data.getSerializableExtra("areas") as Map<String, Any>
                province = result["province"]?.toString()
                city = result["city"]?.toString()
                district = result["district"]?.toString()
                adCode = result["adCode"]?.toString()

                car_select_city.text = "$province${city ?: ""}${district ?: ""}"
            }
        }
    }

    /**
     * Wraps the toast in runOnUiThread so callers off the main thread can use it.
     */
    fun postMsg(msg: String) {
        this.runOnUiThread {
            shortToast(msg)
        }
    }

    fun receiveCode(ifSuccess: Boolean) {
        this.runOnUiThread {
            getCode = true
        }
    }

    // Counts down once a second until the code has arrived or the time is up
    fun isGettingCode() {
        // The timer is kept in countdownTimer so onDestroy can cancel it. getCode is cleared so an
        // earlier code result does not stop this countdown at once.
        val timer = Timer()
        countdownTimer = timer
        lastTime = 60
        getCode = false
        this.runOnUiThread {
            car_get_code.isEnabled = false
            car_get_code.text = lastTime.toString() + "s重新获取"
        }
        // The first tick runs with no delay and then every 1000 ms, so the text drops from 60 to
        // 59 straight away. Tick 60 comes at about 59 s, brings lastTime to 0 and restores the
        // button.
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (!getCode) {
                    lastTime--
                    this@GetPriceActivity.runOnUiThread {
                        car_get_code.isEnabled = false
                        car_get_code.text = lastTime.toString() + "s重新获取"
                        if (lastTime <= 0) {
                            car_get_code.isEnabled = true
                            car_get_code.text = "获取验证码"
                            timer.cancel()
                        }
                    }
                } else {
                    this@GetPriceActivity.runOnUiThread {
                        car_get_code.isEnabled = true
                        car_get_code.text = "获取验证码"
                        timer.cancel()
                    }
                }
            }
        }, 0, 1000)
    }

    private var lastTime = 60

    private var countdownTimer: Timer? = null

    /**
     * Cancelling before super stops ticks that would otherwise keep posting button updates after
     * the screen is gone.
     */
    override fun onDestroy() {
        countdownTimer?.cancel()
        super.onDestroy()
    }
}
