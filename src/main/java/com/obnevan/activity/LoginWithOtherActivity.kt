/*
 * Runs a login screen that uses a phone number and an SMS code. Typing in the phone field enables
 * or disables the get-code button through the view model, and a verification dialog requests the
 * code. A successful request starts a 60-second countdown on a Timer thread that keeps the button
 * locked. Login calls fastLogin with the optional carwash extra plus an area name and ad code
 * taken from a background location request. The view model's LiveData streams drive button state,
 * the loading indicator, error toasts and finishing with RESULT_OK. Results from the register
 * screen are passed back to the caller in the same way.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.Viewable
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.isMobile
import com.obnevan.utils.maybePhone
import com.obnevan.utils.TimeUtils2
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.LoginWithOtherViewModel
import com.obnevan.widget.DXCaptchaViewDialog
import org.json.JSONException
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

@Viewable(layout = R.layout.activity_login_with_other)
class LoginWithOtherActivity : BaseXActivity<LoginWithOtherViewModel>(LoginWithOtherViewModel::class.java) {
    /**
     * Set to true by receiveCode. The next countdown tick sees it, restores the button and cancels
     * the timer early. isGettingCode resets it to false on each new countdown.
     */
    private var getCode = false

    private var mCaptDialog: DXCaptchaViewDialog? = null
    private var mIsAgree = false
    /**
     * Both location fields stay empty until locate's callback delivers a non-null location. Login
     * sends whatever they hold at tap time, so an early tap sends empty strings.
     */
    private var mAreaName = ""
    private var mAdCode = ""
    /**
     * Starts as "" and is replaced only when the launching intent has a "carwash" key. Login turns
     * null or empty into "".
     */
    private var mCarWash: String? = ""
    /**
     * Seconds left in the countdown. It is decremented on the Timer thread and then shown in a
     * block posted to the UI thread.
     */
    private var lastTime = 60
    /**
     * Kept so a new countdown can cancel the previous timer, and onDestroy can stop ticks once the
     * screen is gone.
     */
    private var mTimer: Timer? = null

    companion object {
        /**
         * Request code for RegisterActivity. onActivityResult reacts only to results that carry
         * this code.
         */
        const val TO_REGISTER_REQUEST_CODE = 0x01
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_right_toolbar).text = resources.getString(R.string.quick_register)
        findViewById<ImageView>(R.id.image_left_toolbar).visibility = View.INVISIBLE

        if (intent.extras != null && intent.extras!!.containsKey("carwash")) {
            mCarWash = intent.extras?.getString("carwash")
        }
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)

        // Observers are attached first. The get-code button then starts disabled and stays so
        // until the phone watcher accepts the typed text.
        observe()
        viewModel.setGetCodeBtnEnable()
        locate()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.image_left_toolbar).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // 获取验证码点击事件
        findViewById<TextView>(R.id.login_with_other_tv_get_code).setOnClickListener {
            // A new dialog is built on every tap and gets the phone text as it is at that moment.
            // Its callback receives the server's JSON body as a string on success.
            mCaptDialog = DXCaptchaViewDialog(this@LoginWithOtherActivity)
            if (mCaptDialog != null) {
                mCaptDialog?.init("https://api.example/api/getCode", "",
                        findViewById<EditText>(R.id.login_with_other_et_secret).text.toString(), 0)
                mCaptDialog?.setOnDismissListener {
                    it.dismiss()
                }
                mCaptDialog?.setCallback(object : DXCaptchaViewDialog.CallBackGetCode {
                    override fun onSuccess(bodys: String) {
                        LogUtils.log("dxiang", bodys)
                        try {
                            val jsonObject = JSONObject(bodys)
                            val msg = jsonObject.getString("message")
                            val status = jsonObject.getInt("status")
                            // Status 1 toasts the message and starts the countdown. Any other
                            // status only toasts. If "message" or "status" is missing, the
                            // JSONException is logged and nothing is shown.
                            if (status == 1) {
                                postMsg(msg)
                                isGettingCode()
                            } else {
                                postMsg(msg)
                            }
                        } catch (e: JSONException) {
                            LogUtils.log("DX", e.message)
                        }
                    }

                    override fun onFailed(message: String) {
                        postMsg(message)
                        // Marks the code as received, so a countdown that is already running stops
                        // at its next tick.
                        receiveCode(false)
                    }
                })
                // The dialog is not shown on a finishing activity or when it is already showing.
                if (!isFinishing) {
                    if (!mCaptDialog!!.isShowing) {
                        mCaptDialog?.show()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.login_with_other_tv_login).setOnClickListener {
            // Checks run in this order: agreement, phone format, non-empty code. The first check
            // that fails toasts and aborts the tap.
            if (!mIsAgree) {
                shortToast("请勾选用户协议和隐私协议")
                return@setOnClickListener
            }

            val phone = findViewById<EditText>(R.id.login_with_other_et_secret).text.toString()
            if (!phone.isMobile()) {
                shortToast("请输入正确的手机号")
                return@setOnClickListener
            }

            val code = findViewById<EditText>(R.id.login_with_other_et_code).text.toString()
            if (code.isEmpty()) {
                shortToast("请输入验证码")
                return@setOnClickListener
            }

            viewModel.fastLogin(code, phone, if (mCarWash.isNullOrEmpty()) "" else mCarWash!!, mAdCode, mAreaName)
        }
        findViewById<TextView>(R.id.login_with_other_tv_user_protocol).setOnClickListener {
            // The link is made unclickable so a quick second tap cannot open the page twice.
            // onResume makes both protocol links clickable again when the user returns.
            findViewById<TextView>(R.id.login_with_other_tv_user_protocol).isClickable =
                false
            LoadUrlActivity.startActivity(this@LoginWithOtherActivity,
                    "https://m.example/deal/service.html")
        }
        findViewById<TextView>(R.id.login_with_other_tv_private_protocol).setOnClickListener {
            findViewById<TextView>(R.id.login_with_other_tv_private_protocol).isClickable =
                false
            LoadUrlActivity.startActivity(this@LoginWithOtherActivity,
                    "https://m.example/deal/privacy.html")
        }

        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener {
            // 快速注册
            RegisterActivity.startActivity(this, TO_REGISTER_REQUEST_CODE, findViewById<EditText>(
                    R.id.login_with_other_et_secret).text.toString())
        }

        // The phone field has two watchers. This one updates the login button through editWatch;
        // the one further down switches the get-code button.
        findViewById<EditText>(R.id.login_with_other_et_secret).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                editWatch()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(R.id.login_with_other_et_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                editWatch()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        findViewById<CheckBox>(R.id.login_with_other_tv_agree).setOnCheckedChangeListener { _, isChecked ->
            // 是否同意协议
            mIsAgree = isChecked
        }
        // 电话号码输入框的变化事件
        findViewById<EditText>(R.id.login_with_other_et_secret).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 验证用户输入的是否是电话号码，如果不是电话号码，“获取验证码”按钮变灰
                if (s.toString().maybePhone()) viewModel.setGetCodeBtnClickAble() else viewModel.setGetCodeBtnEnable()
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * The login button becomes clickable, with the active drawable, only when both fields are
     * non-blank after trimming. In every other case it gets the grey drawable and is not
     * clickable. For example, a phone field of "   " trims to empty and disables the button.
     */
    private fun editWatch() {
        val phone = findViewById<EditText>(R.id.login_with_other_et_secret).text.toString()
        if (!TextUtils.isEmpty(phone.trim())) {
            val pwd = findViewById<EditText>(R.id.login_with_other_et_code).text.toString()
            if (!TextUtils.isEmpty(pwd.trim())) {
                findViewById<TextView>(R.id.login_with_other_tv_login).isClickable =
                    true
                findViewById<TextView>(R.id.login_with_other_tv_login).background =
                    resources.getDrawable(R.drawable.login_with_phone_login_btn)
                return
            }
        }
        findViewById<TextView>(R.id.login_with_other_tv_login).isClickable =
            false
        findViewById<TextView>(R.id.login_with_other_tv_login).background =
            resources.getDrawable(R.drawable.login_with_phone_unselect)
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.login_with_other_tv_user_protocol).isClickable =
            true
        findViewById<TextView>(R.id.login_with_other_tv_private_protocol).isClickable =
            true
    }

    override fun onDestroy() {
        mTimer?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // A single press only shows the toast. A second press that isFastDoubleClick(2000) accepts
        // exits the whole app through MyApp instead of just closing this screen.
        if (TimeUtils2.isFastDoubleClick(2000)) {
            MyApp.instance.exitApp()
        } else {
            ToastUtil.showShort("再按一次退出程序")
        }
    }

    private fun observe() {
        // 观察获取短信验证码按钮是否可以点击
        viewModel.getCodeBtnClickAbleLiveData.observe(this) {
            // Clickability and text colour both follow the LiveData value, so the button's look
            // always matches its state.
            findViewById<TextView>(R.id.login_with_other_tv_get_code).isClickable = it
            findViewById<TextView>(R.id.login_with_other_tv_get_code).setTextColor(resources.getColor(
                    if (it) R.color.colorAccent else R.color.c999999))
        }

        viewModel.isLoadingLiveData.observe(this) {
            if (it) showLoading() else loadingFinish()
        }
        viewModel.errorMsgLiveData.observe(this) {
            shortToast(it)
        }
        // Any emission finishes the screen with RESULT_OK. The emitted value itself is not read.
        viewModel.fastLoginResultLiveData.observe(this) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 判断60s
     */
    internal fun isGettingCode() {
        // Resetting the count and the flag here lets a second successful request restart the
        // countdown from 60.
        lastTime = 60
        getCode = false
        runOnUiThread {
            viewModel.setGetCodeBtnEnable()
            findViewById<TextView>(R.id.login_with_other_tv_get_code).text = lastTime.toString() + "s重新获取"
        }
        // Cancelling the old timer keeps two tasks from decrementing lastTime at the same time.
        mTimer?.cancel()
        val timer = Timer()
        mTimer = timer
        val task = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread, so every view change is posted with runOnUiThread.
                if (!getCode) {
                    lastTime--
                    runOnUiThread {
                        viewModel.setGetCodeBtnEnable()
                        findViewById<TextView>(R.id.login_with_other_tv_get_code).text = lastTime.toString() + "s重新获取"
                        // This check runs inside the posted block, after the decrement on the
                        // timer thread; a busy UI thread can let two ticks pass first, hence <= 0.
                        if (lastTime <= 0) {
                            viewModel.setGetCodeBtnClickAble()
                            findViewById<TextView>(R.id.login_with_other_tv_get_code).text = "获取验证码"
                            timer.cancel()
                        }
                    }
                } else {
                    // Early-stop path: the code was received, so the button is restored at once
                    // instead of waiting for zero.
                    runOnUiThread {
                        viewModel.setGetCodeBtnClickAble()
                        findViewById<TextView>(R.id.login_with_other_tv_get_code).text = "获取验证码"
                        timer.cancel()
                    }
                }
            }
        }
        // There is no initial delay and the period is 1000 ms. The first tick runs at once and
        // takes 60 to 59, and the sixtieth tick, about 59 seconds later, reaches 0 and re-enables
        // the button.
        timer.schedule(task, 0, 1000)
    }

    /**
     * Only sets the flag, on the UI thread. The countdown reacts on its next tick.
     */
    internal fun receiveCode(ifSuccess: Boolean) {
        runOnUiThread {
            getCode = true
        }
    }

    internal fun postMsg(msg: String) {
        runOnUiThread {
            shortToast(msg)
        }
    }

    /**
     * RESULT_OK from register finishes this screen with RESULT_OK. Any other result stays only
     * when the extras hold "DON'T_FINISH" set to true. No data, no extras, a missing key or false
     * all finish with RESULT_CANCELED.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TO_REGISTER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                if (data != null) {
                    if (data.extras != null) {
                        if (data.extras!!.containsKey("DON'T_FINISH")) {
                            if (data.extras!!.getBoolean("DON'T_FINISH")) {
                                setResult(Activity.RESULT_CANCELED)
                            } else {
                                setResult(Activity.RESULT_CANCELED)
                                finish()
                            }
                        } else {
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        }
                    } else {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    private fun locate() {
        // The helper gets the application context rather than the activity. The callback stores
        // the address and ad code whenever aMapLocation is non-null, and the result flag is not
        // checked.
        LocationHelper(MyApp.instance, object : LocationHelper.LocationListener {
            override fun loadingLocation() {
                LogUtils.log("LoginWithOtherActivity", "定位中。。。")
            }

            override fun finishLocation(result: Boolean, aMapLocation: AMapLocation?) {
                if (aMapLocation != null) {
                    mAreaName = aMapLocation.address
                    mAdCode = aMapLocation.adCode
                }
            }

        }).startLocate()
    }
}
