/*
 * Registers a new account from a phone number and a verification code. The form also takes an
 * optional invite code and an agreement checkbox. A code is requested through a captcha dialog,
 * and a success reply starts a Timer-driven 60-second countdown on the get-code button. Submitting
 * passes the form, plus the address and adcode from a location lookup started in initView, to
 * RegisterViewModel.register. The view model's LiveData then drives button states, the progress
 * bar and error toasts. A login result is saved, announced on LiveEventBus, and finishes the
 * activity with RESULT_OK.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.amap.api.location.AMapLocation
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.Viewable
import com.obnevan.model.LoginInfo
import com.obnevan.utils.LogUtils
import com.obnevan.utils.isMobile
import com.obnevan.viewmodel.RegisterViewModel
import com.obnevan.widget.DXCaptchaViewDialog
import com.jeremyliao.liveeventbus.LiveEventBus

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_register.*

import org.json.JSONException
import org.json.JSONObject

@Viewable(layout=R.layout.activity_register)
class RegisterActivity : BaseXActivity<RegisterViewModel>(RegisterViewModel::class.java){

    /**
     * Set by receiveCode to make a running countdown restore the get-code button on its next tick;
     * isGettingCode resets it to false.
     */
    private var getCode = false
    /**
     * A new dialog is created on every get-code tap; the field is kept so show can check
     * isShowing.
     */
    private var mCaptDialog: DXCaptchaViewDialog? = null
    /**
     * Mirrors the agreement checkbox; the register button refuses to submit while it is false.
     */
    private var mIsAgree = false
    /**
     * Filled only by the location callback, so if no location arrives before submitting, empty
     * strings are sent to register.
     */
    private var mAdCode = ""
    private var mAreaName = ""

    companion object{

        const val LOGIN_PHONE = "login_phone"

        /**
         * Uses startActivityForResult so the caller gets RESULT_OK after a successful
         * registration, or RESULT_CANCELED with the DON'T_FINISH extra from the right toolbar
         * button. A null loginPhone leaves the bundle without the key, so initView leaves the
         * phone field blank.
         */
        fun startActivity(activity: Activity,requestCode:Int,loginPhone: String?){
            val intent = Intent(activity,RegisterActivity::class.java)
            val bundle =Bundle()
            if (loginPhone != null) {
                bundle.putString(LOGIN_PHONE,loginPhone)
            }
            activity.startActivityForResult(intent.putExtras(bundle),requestCode)
        }
    }

    override fun initView() {
        if (intent.extras!= null && intent.extras!!.containsKey(LOGIN_PHONE)){
            register_et_secret.setText(intent.extras!!.getString(LOGIN_PHONE))
        }

        observe()
        locate()
    }

    private fun observe(){
        // The get-code button's clickability and colour both follow this one value, so the
        // countdown changes them through the view model instead of touching the view directly.
        getViewModel().getCodeBtnClickAbleLiveData.observe(this){
            register_tv_get_code.isClickable = it
            register_tv_get_code.setTextColor(resources.getColor(if(it) R.color.colorAccent else R.color.c999999))
        }

        // While a request runs, the label is cleared and the button made unclickable, so the
        // progress bar shows and repeated taps cannot submit twice.
        getViewModel().isRegisteringLiveData.observe(this){
            if (it){
                register_pb_is_register.visibility = View.VISIBLE
                register_tv_login.text = ""
                register_tv_login.isClickable = false
            }else{
                register_pb_is_register.visibility = View.GONE
                register_tv_login.text = "注册"
                register_tv_login.isClickable = true
            }
        }

        getViewModel().errorMsgLiveData.observe(this){
            shortToast(it)
        }

        // Persists the response and posts login_success on the event bus for other screens before
        // returning RESULT_OK.
        getViewModel().loginResultLiveData.observe(this){
            LoginInfo.saveOneLoginResponse(it)
            LiveEventBus.get("login_success", String::class.java).post("login_success")
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun addListener() {
        // Finishing without setResult gives the caller RESULT_CANCELED with no data, unlike the
        // right button below, which adds the DON'T_FINISH flag.
        image_left_toolbar.setOnClickListener {
            finish()
        }

        tv_right_toolbar.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent().putExtras(Bundle().apply { putBoolean("DON'T_FINISH",true) }))
            finish()
        }

        register_tv_login.setOnClickListener {

            // Checks run in order: agreement, phone format through isMobile, then a non-empty
            // code; the first failure toasts and stops.
            if (!mIsAgree){
                shortToast("请勾选用户协议和隐私协议")
                return@setOnClickListener
            }

            val phone = register_et_secret.text.toString()
            val code = register_et_code.text.toString()
            if (!isMobile(phone)){
                shortToast("请输入正确手机号")
                return@setOnClickListener
            }

            if (code.isEmpty()){
                shortToast("请输入验证码")
                return@setOnClickListener
            }

            // The invite code is read even while its field is collapsed, so text typed before
            // hiding it is still sent.
            getViewModel().register(phone, code, register_et_invite_code.text.toString(), mAdCode, mAreaName)
        }

        // The edit text's visibility is the only toggle state; the close label, hint and arrow
        // icon are switched to match it.
        register_invite_code_layout.setOnClickListener {
            if (register_et_invite_code.visibility == View.GONE){
                register_et_invite_code.visibility = View.VISIBLE
                register_tv_invite_code_close.visibility = View.VISIBLE
                register_tv_invite_code.visibility = View.GONE
                register_iv_invite_code_arrow.setImageResource(R.drawable.pic_up_arrow)
            }else{
                register_et_invite_code.visibility = View.GONE
                register_tv_invite_code_close.visibility = View.GONE
                register_tv_invite_code.visibility = View.VISIBLE
                register_iv_invite_code_arrow.setImageResource(R.drawable.pic_down_arrow)
            }
        }

        register_tv_get_code.setOnClickListener {

            if (!isMobile(register_et_secret.text.toString())) {
                shortToast("请输入正确的手机号")
                return@setOnClickListener
            }

            // Initialised with the code endpoint and the typed phone number; the captcha flow
            // calls back through setCallback.
            mCaptDialog = DXCaptchaViewDialog(this)
            mCaptDialog!!.init("https://api.app.example/api/customer/getCode", "", register_et_secret.text.toString(), 0)
            mCaptDialog!!.setOnDismissListener { dialog -> dialog.dismiss() }
            val activity = this
            mCaptDialog!!.setCallback(object : DXCaptchaViewDialog.CallBackGetCode {
                // The body is parsed as JSON: status 1 toasts the message and starts the
                // countdown, and any other status only toasts. A parse error or missing key is
                // logged, and nothing is shown to the user.
                override fun onSuccess(bodys: String) {
                    LogUtils.log("dxiang", bodys)
                    try {
                        val jsonObject = JSONObject(bodys)
                        val errMsg = jsonObject.getString("message")
                        if (jsonObject.getInt("status") == 1) {
                            activity.postMsg(errMsg)
                            activity.isGettingCode()
                        } else {
                            activity.postMsg(errMsg)
                        }
                    } catch (e: JSONException) {
                        LogUtils.log("DX", e.message)
                    }
                }

                // Sets getCode, so if a countdown is already running, its next tick restores the
                // button.
                override fun onFailed(message: String) {
                    activity.postMsg(message)
                    activity.receiveCode(false)
                }
            })
            // Shows the dialog only while the activity is not finishing and the dialog is not
            // already visible.
            if (!isFinishing) {
                if (mCaptDialog?.isShowing != true) {
                    mCaptDialog?.show()
                }
            }
        }

        register_tv_user_protocol.setOnClickListener {
            // Disabled on tap so a double tap cannot open two pages; onResume makes it clickable
            // again.
            register_tv_user_protocol.isClickable = false
            LoadUrlActivity.startActivity(this,"https://m.app.example/deal/service.html")
        }

        register_tv_private_protocol.setOnClickListener {
            register_tv_private_protocol.isClickable = false
            LoadUrlActivity.startActivity(this,"https://m.app.example/deal/privacy.html")
        }

        // Both text fields call editWatch after each edit, so the register button tracks the two
        // fields together.
        register_et_secret.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                editWatch()
            }

        })

        register_et_code.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                editWatch()
            }

        })

        register_tv_agree.setOnCheckedChangeListener { _, isChecked ->
            mIsAgree = isChecked
        }


    }

    /**
     * Seconds remaining in the countdown shown on the get-code button.
     */
    private var lastTime = 60
    private var mTimer: Timer? = null

    /**
     * Enables and restyles the register button only when both phone and code contain
     * non-whitespace; for example, a phone of three spaces counts as empty.
     */
    private fun editWatch(){
        return if (TextUtils.isEmpty(register_et_secret.text.toString().trim()) || TextUtils.isEmpty(register_et_code.text.toString().trim())){
            register_tv_login.isClickable = false
            register_tv_login.setBackground(resources.getDrawable(R.drawable.login_with_phone_unselect))
        }else{
            register_tv_login.isClickable = true
            register_tv_login.setBackground(resources.getDrawable(R.drawable.login_with_phone_login_btn))
        }
    }

    /**
     * Cancels any previous timer so only one countdown runs. The task runs on the Timer's
     * background thread, so every view change is posted with runOnUiThread.
     */
    fun isGettingCode() {
        lastTime = 60
        getCode = false
        runOnUiThread {
            getViewModel().setGetCodeBtnEnable()
            register_tv_get_code.text = "${lastTime}s重新获取"
        }
        val timer = Timer()
        mTimer?.cancel()
        mTimer = timer
        // The first run is at 0 ms and takes 60 to 59, so the 60s label is replaced at once. The
        // 60th run, about 59 s later, reaches 0, restores the button and cancels the timer.
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (!getCode) {
                    lastTime--
                    runOnUiThread {
                        getViewModel().setGetCodeBtnEnable()
                        register_tv_get_code.text = "${lastTime}s重新获取"
                        if (lastTime <= 0) {
                            getViewModel().setGetCodeBtnClickAble()
                            register_tv_get_code.text = "获取验证码"
                            timer.cancel()
                        }
                    }
                } else {
                    runOnUiThread {
                        getViewModel().setGetCodeBtnClickAble()
                        register_tv_get_code?.text = "获取验证码"
                        timer.cancel()
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Sets the flag on the UI thread; the countdown task reads it on its next one-second tick.
     */
    fun receiveCode(ifSuccess: Boolean) {
        runOnUiThread { getCode = true }
    }

    /**
     * Wraps the toast in runOnUiThread so the captcha callbacks can report messages from any
     * thread.
     */
    fun postMsg(msg: String) {
        runOnUiThread { shortToast(msg) }
    }

    override fun onResume() {
        super.onResume()
        register_tv_user_protocol.isClickable = true
        register_tv_private_protocol.isClickable = true
    }

    /**
     * Stops the countdown so its task no longer posts updates to this activity's views after
     * destruction.
     */
    override fun onDestroy() {
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

    private fun locate(){
        // Runs with the application instance as context. Address and adCode are stored only when a
        // location object is delivered; otherwise the empty defaults remain.
        LocationHelper(MyApp.instance, object: LocationHelper.LocationListener{
            override fun loadingLocation() {
                LogUtils.log("LoginWithOtherActivity", "定位中。。。")
            }

            override fun finishLocation(result: Boolean, aMapLocation: AMapLocation?) {
                if (aMapLocation!= null){
                    mAreaName = aMapLocation!!.address
                    mAdCode = aMapLocation.adCode
                }
            }

        }).startLocate()
    }
}
