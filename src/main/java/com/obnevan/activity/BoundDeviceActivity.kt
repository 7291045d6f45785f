/*
 * Drives a screen that binds a device to a car: the user fills in IMEI, serial number, phone, SMS
 * verification code and plate number, then submits them through BindDeviceViewModel. initView
 * reads the launch extras and prefills fields, and for scan launches it asks the view model for
 * equipment info. initData then subscribes to the view model's LiveData results. addListener wires
 * five text watchers that restyle the submit button, a submit handler that validates before
 * binding, and a get-code handler that starts a one-second Timer countdown. The countdown fields
 * lastTime and getCode are shared between the Timer thread and UI-thread callbacks, and onDestroy
 * cancels the latest timer.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.BindDeviceViewModel
import com.obnevan.widget.DXCaptchaViewDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.Timer
import java.util.TimerTask

/**
 * The layout is named by the Viewable annotation, and BaseXActivity is given the
 * BindDeviceViewModel class. Every network step below goes through viewModel, and each result
 * comes back through the observers registered in initData.
 */
@Viewable(layout = R.layout.activity_bound_device)
class BoundDeviceActivity
    : BaseXActivity<BindDeviceViewModel>(BindDeviceViewModel::class.java) {


    private var mCaptDialog: DXCaptchaViewDialog? = null

     // Stop flag for the countdown. It is reset to false when a countdown starts and set true by
     // receiveCode. The Timer thread reads it on each tick, and true ends the countdown and
     // restores the button.
     private var getCode: Boolean = false
    // Seconds left on the get-code button. It is reset to 60 per request and decremented once per
    // Timer tick, so it reaches 0 on the sixtieth tick.
    private var lastTime: Int = 60
    // Latest countdown timer, kept so onDestroy can cancel it; each request replaces it with a new
    // Timer.
    private var mTimer: Timer? = null
    // Plate value passed in by the launching screen under the extra like_platNo. It prefills the
    // plate field, and it must be non-empty for submit to proceed because it is sent as its own
    // argument to bindEquipmentDevice.
    private var like_platNo: String? = null
    // Launch source, FROM_CAR_ACTIVITY unless the intent carries another value; it decides how a
    // successful bind is reported back.
    var type = FROM_CAR_ACTIVITY
    // Scanned text from the result_string extra, read only when the screen was opened from a scan.
    var scan_result: String = ""

    override fun initView() {
        // Hides one title view and shows the other, filled with the bind-and-activate string.
        findViewById<TextView>(R.id.title_tvTitle_new).visibility = View.GONE
        findViewById<TextView>(R.id.title_tvTitle).apply {
            this.visibility = View.VISIBLE
            text = "${resources.getString(R.string.bind_and_active)}"
        }
        // A missing extra falls back to FROM_CAR_ACTIVITY, so a plain launch reports success
        // through setResult.
        type = intent.getIntExtra(FROM_ACTIVITY, FROM_CAR_ACTIVITY)
        like_platNo = intent.getStringExtra("like_platNo")
        if (!like_platNo.isNullOrEmpty()) {
            findViewById<AppCompatEditText>(R.id.bound_device_platno_edit).setText(like_platNo)
        }
        // Only scan launches look up equipment info; the result arrives through
        // onGetEquipmentInfoSuccess, which initData subscribes to right after.
        if (type == FROM_SCAN_ACTIVITY) {
            scan_result = intent.getStringExtra("result_string").toString()
            if (!scan_result.isNullOrEmpty()) {
                viewModel.getEquipmentInfo(scan_result)
            }
        }
        // Observers are registered after the lookup request is made; a LiveData observer still
        // receives the latest value posted before it subscribed once the activity is started.
        initData()
    }

    private fun initData() {
        // Every observer here is tied to this activity's lifecycle, so callbacks stop after it is
        // destroyed.
        viewModel.onBindEquipmentSuccess.observe(this, Observer {
            loadingFinish()
            ToastUtil.showShort("绑定成功")
            // Car-screen launches return RESULT_OK to the caller's onActivityResult. Every other
            // type, including scan launches, posts "success" on the LiveEventBus key
            // equipment_bind_success so any subscriber to that key is told, and both paths then
            // finish the screen.
            if (type == FROM_CAR_ACTIVITY) {
                setResult(Activity.RESULT_OK, Intent())
            } else {
                LiveEventBus.get("equipment_bind_success", String::class.java).post("success")
            }
            finish()
        })
        viewModel.onBindEquipmentError.observe(this, Observer {
            // The loading indicator shown by the submit handler is cleared first, leaving the form
            // open for another attempt.
            loadingFinish()
            ToastUtil.showShort(it!!)
        })
        // Only a toast. The countdown was already started by the click handler, whatever this
        // request's outcome.
        viewModel.onGetVerifyCodeSuccess.observe(this, Observer {
            ToastUtil.showShort("验证码已发送到您的手机！")
        })
        viewModel.onGetVerifyCodeError.observe(this, Observer {
            ToastUtil.showShort(it!!)
        })
        // IMEI and serial are handled separately: an empty imei or sn shows a toast and leaves
        // that field as it was. A present value is written into its field, which fires that
        // field's TextWatcher and re-evaluates the submit button.
        viewModel.onGetEquipmentInfoSuccess.observe(this, Observer {
            if (it != null) {
                if (it.imei.isNullOrEmpty()) {
                    ToastUtil.showShort("获取的imei错误！")
                } else {
                    findViewById<AppCompatEditText>(R.id.bound_device_imie_edit).setText("${it.imei}")
                }
                if (it.sn.isNullOrEmpty()) {
                    ToastUtil.showShort("获取的imei错误！")
                } else {
                    findViewById<AppCompatEditText>(R.id.bound_device_serial_edit).setText("${it.sn}")
                }
            }
        })
        // General errors from the view model, shown as a toast without changing any screen state.
        viewModel.errorMsgLiveData.observe(this, Observer {
            ToastUtil.showShort(it!!)
        })
    }


    override fun addListener() {

        // Each of the five fields gets a watcher with the same rule: the button turns
        // white-on-blue and clickable only when this field's text and the other four fields are
        // all non-empty; otherwise it is gray and unclickable. Example: with phone, code, plate
        // and IMEI filled and serial empty, typing a phone digit keeps the button gray.
        findViewById<AppCompatEditText>(R.id.bound_device_phone_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // s is this field's new text, while the other four are read from their views at
                // this moment, so the rule always sees all five current values.
                if (!s.isNullOrEmpty() && !findViewById<AppCompatEditText>(R.id.bound_device_code_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_platno_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_serial_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_imie_edit).text.toString().isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setTextColor(resources.getColor(R.color.text_color_white))
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setBackgroundResource(R.drawable.blue_r30_bg)
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).isClickable = true
                } else {
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).isClickable = false
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setTextColor(resources.getColor(R.color.color_gray_cc))
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setBackgroundResource(R.drawable.gray_r30_bg)
                }
            }

        })

        // Same rule, triggered by edits to the verification code field.
        findViewById<AppCompatEditText>(R.id.bound_device_code_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty() && !findViewById<AppCompatEditText>(R.id.bound_device_phone_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_platno_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_serial_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_imie_edit).text.toString().isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setTextColor(resources.getColor(R.color.text_color_white))
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setBackgroundResource(R.drawable.blue_r30_bg)
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).isClickable = true
                } else {
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).isClickable = false
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setTextColor(resources.getColor(R.color.color_gray_cc))
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setBackgroundResource(R.drawable.gray_r30_bg)
                }
            }
        })

        // Same rule, triggered by edits to the plate field.
        findViewById<AppCompatEditText>(R.id.bound_device_platno_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty() && !findViewById<AppCompatEditText>(R.id.bound_device_phone_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_code_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_imie_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_serial_edit).text.toString().isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setTextColor(resources.getColor(R.color.text_color_white))
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setBackgroundResource(R.drawable.blue_r30_bg)
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).isClickable = true
                } else {
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).isClickable = false
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setTextColor(resources.getColor(R.color.color_gray_cc))
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setBackgroundResource(R.drawable.gray_r30_bg)
                }
            }
        })

        // Same rule, triggered by edits to the serial field.
        findViewById<AppCompatEditText>(R.id.bound_device_serial_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty() && !findViewById<AppCompatEditText>(R.id.bound_device_phone_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_code_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_imie_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_platno_edit).text.toString().isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setTextColor(resources.getColor(R.color.text_color_white))
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setBackgroundResource(R.drawable.blue_r30_bg)
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).isClickable = true
                } else {
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).isClickable = false
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setTextColor(resources.getColor(R.color.color_gray_cc))
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setBackgroundResource(R.drawable.gray_r30_bg)
                }
            }
        })

        // Same rule, triggered by edits to the IMEI field, including the programmatic fill from
        // the equipment lookup.
        findViewById<AppCompatEditText>(R.id.bound_device_imie_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty() && !findViewById<AppCompatEditText>(R.id.bound_device_phone_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_code_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_serial_edit).text.toString().isNullOrEmpty()
                        && !findViewById<AppCompatEditText>(R.id.bound_device_platno_edit).text.toString().isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setTextColor(resources.getColor(R.color.text_color_white))
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setBackgroundResource(R.drawable.blue_r30_bg)
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).isClickable = true
                } else {
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).isClickable = false
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setTextColor(resources.getColor(R.color.color_gray_cc))
                    findViewById<AppCompatTextView>(R.id.bound_device_submit).setBackgroundResource(R.drawable.gray_r30_bg)
                }
            }
        })

        // Validation is repeated here because setOnClickListener makes the view clickable, so the
        // button can be tapped before any watcher has run.
        findViewById<AppCompatTextView>(R.id.bound_device_submit).setOnClickListener {
            val phone = findViewById<AppCompatEditText>(R.id.bound_device_phone_edit).text.toString()
            val code = findViewById<AppCompatEditText>(R.id.bound_device_code_edit).text.toString()
            val plateNO = findViewById<AppCompatEditText>(R.id.bound_device_platno_edit).text.toString()
            val imie = findViewById<AppCompatEditText>(R.id.bound_device_imie_edit).text.toString()
            val serialNo = findViewById<AppCompatEditText>(R.id.bound_device_serial_edit).text.toString()
            // Checks run in a fixed order (IMEI, serial, phone, code, plate) and stop at the first
            // empty field, so each tap shows at most one hint toast.
            if (findViewById<AppCompatEditText>(R.id.bound_device_imie_edit).text.toString().isNullOrEmpty()) {
                ToastUtil.showShort("${resources.getString(R.string.hint_imie)}")
                return@setOnClickListener
            }
            if (findViewById<AppCompatEditText>(R.id.bound_device_serial_edit).text.toString().isNullOrEmpty()) {
                ToastUtil.showShort("${resources.getString(R.string.hint_serial_no)}")
                return@setOnClickListener
            }
            if (findViewById<AppCompatEditText>(R.id.bound_device_phone_edit).text.toString().isNullOrEmpty()) {
                ToastUtil.showShort("${resources.getString(R.string.please_input_phone)}")
                return@setOnClickListener
            }
            if (findViewById<AppCompatEditText>(R.id.bound_device_code_edit).text.toString().isNullOrEmpty()) {
                ToastUtil.showShort("${resources.getString(R.string.please_input_verify_code)}")
                return@setOnClickListener
            }
            if (findViewById<AppCompatEditText>(R.id.bound_device_platno_edit).text.toString().isNullOrEmpty()) {
                ToastUtil.showShort("${resources.getString(R.string.hint_car_number)}")
                return@setOnClickListener
            }
            // The plate handed in by the intent is checked separately from the typed plate, and
            // both are passed to the view model.
            if (like_platNo.isNullOrEmpty()) {
                ToastUtil.showShort("当前爱车车盘号为空！")
                return@setOnClickListener
            }
            // The loading indicator is shown before the request and cleared by either bind
            // observer in initData.
            showLoading()
            viewModel.bindEquipmentDevice(code, imie, like_platNo!!, phone, plateNO, serialNo)
        }
        // Requests an SMS code for the typed phone. The countdown makes the button disabled until
        // it expires or receiveCode stops it.
        findViewById<AppCompatTextView>(R.id.bound_device_get_code).setOnClickListener {
            val phone = findViewById<AppCompatEditText>(R.id.bound_device_phone_edit).text.toString()
            if (phone.isEmpty()) {
                ToastUtil.showShort("请先输入手机号")
                return@setOnClickListener
            }
            // The countdown starts before the request is sent.
            isGettingCode()
            viewModel.getVerifyCode(phone)
        }
    }

    // Starts a 60-second lockout on the get-code button. It shows the starting label at once on
    // the main thread, then schedules a Timer whose ticks update the label until lastTime reaches
    // 0 or getCode turns true.
    private fun isGettingCode() {
        lastTime = 60
        getCode = false
        // runOnUiThread runs the block at once when called on the main thread, as it is from the
        // click handler.
        runOnUiThread {
            findViewById<AppCompatTextView>(R.id.bound_device_get_code).isEnabled = false
            findViewById<AppCompatTextView>(R.id.bound_device_get_code).text = "${lastTime}s重新获取"
        }
        val timer = Timer()
        mTimer = timer
        // Delay 0 and period 1000 ms mean the first tick runs immediately. The label goes from 60s
        // to 59s right away and reaches 0s about 59 seconds later, when the button is re-enabled
        // and the timer cancels itself.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // This runs on the Timer's background thread: lastTime is changed here, while
                // views are touched only inside runOnUiThread.
                if (!getCode) {
                    lastTime -= 1
                    runOnUiThread {
                        findViewById<AppCompatTextView>(R.id.bound_device_get_code).isEnabled = false
                        findViewById<AppCompatTextView>(R.id.bound_device_get_code).text = "${lastTime}s重新获取"
                        if (lastTime <= 0) {
                            findViewById<AppCompatTextView>(R.id.bound_device_get_code).isEnabled = true
                            findViewById<AppCompatTextView>(R.id.bound_device_get_code).text = "获取验证码"
                            timer.cancel()
                        }
                    }
                } else {
                    // getCode set by receiveCode ends the countdown early on the next tick,
                    // restoring the button label and cancelling this timer.
                    runOnUiThread {
                        findViewById<AppCompatTextView>(R.id.bound_device_get_code).isEnabled = true
                        findViewById<AppCompatTextView>(R.id.bound_device_get_code).text = "获取验证码"
                        timer.cancel()
                    }
                }
            }
        }, 0, 1000)
    }

    // Sets the stop flag on the main thread; the next Timer tick sees it and restores the get-code
    // button.
    private fun receiveCode(ifSuccess: Boolean) {
        runOnUiThread {
            getCode = true
        }
    }

    // Shows a short toast through shortToast, posted to the main thread so the method can be
    // called from any thread.
    private fun postMsg(msg: String) {
        runOnUiThread { shortToast(msg) }
    }

    // Cancels the latest countdown before base teardown, so no later tick posts view updates to a
    // destroyed activity.
    override fun onDestroy() {
        mTimer?.cancel()
        super.onDestroy()
    }

    // Intent extra key and the two launch-type values that callers put under it.
    companion object {
        var FROM_ACTIVITY = "from-activity"
        var FROM_CAR_ACTIVITY = 100
        var FROM_SCAN_ACTIVITY = 101
    }


}
