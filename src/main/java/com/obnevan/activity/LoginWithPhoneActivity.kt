/*
 * Runs the login entry screen, which tries one-tap login through OneLoginHelper when a masked
 * phone number is available and otherwise opens LoginWithOtherActivity for a result. initView
 * wires the LiveData observers first, starts location lookup and then chooses the login path. The
 * location callback fills mAdCode and mAreaName, and the optional carwash extra fills mCarWash;
 * all three go to viewModel.oneLogin together with the SDK's token fields. Every successful path
 * posts "user_login" to LoginStatusManager, sets RESULT_OK and finishes: the view model's result,
 * an OK from the other-login screen and an OK from the register screen. A back press exits the
 * whole app only when it repeats within 2000 ms.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout

import cn.jpush.android.api.JPushInterface

import com.amap.api.location.AMapLocation
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.model.LoginInfo
import com.obnevan.utils.DensityUtils
import com.obnevan.utils.LogUtils
import com.obnevan.utils.LoginStatusManager
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.getMD5String
import com.obnevan.utils.TimeUtils2
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.LoginWithPhoneViewModel
import com.geetest.onelogin.OneLoginHelper
import com.geetest.onelogin.config.AuthRegisterViewConfig
import com.geetest.onelogin.config.OneLoginThemeConfig
import com.geetest.onelogin.listener.AbstractOneLoginListener

import kotlinx.android.synthetic.main.activity_login_with_phone.*

import org.json.JSONObject

@Viewable(layout = R.layout.activity_login_with_phone)
class LoginWithPhoneActivity : BaseXActivity<LoginWithPhoneViewModel>(LoginWithPhoneViewModel::class.java) {

    /**
     * Follows the checked state of login_with_phone_tv_agree through the listener set in
     * addListener.
     */
    private var mIsAgree = false

    /**
     * Stays empty until the location callback delivers a non-null AMapLocation. If one-tap login
     * finishes first, viewModel.oneLogin receives the empty string.
     */
    private var mAdCode = ""
    /**
     * Filled from AMapLocation.address in the same callback as mAdCode, and empty under the same
     * conditions.
     */
    private var mAreaName = ""
    /**
     * Nullable because Bundle.getString can return null. Before it is passed on, both null and
     * empty are reduced to "".
     */
    private var mCarWash: String? = ""

    /**
     * The two request codes tell onActivityResult which child screen returned. CARWASH is the
     * extra key that is read from this screen's intent and forwarded to LoginWithOtherActivity.
     */
    companion object {
        const val CARWASH = "carwash"
        const val LOGIN_WITH_OTHER_REQUEST_CODE = 1
        const val TO_REGISTER_REQUEST_CODE = 2
    }

    /**
     * The order matters. The observers are attached before oneLogin can trigger view model work,
     * and mCarWash is read before either login path uses it.
     */
    override fun initView() {
        UmengConfig.umengEvent("007", hashMapOf())

        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        login_with_phone_tv_secret.text = OneLoginHelper.with().securityPhone
        tv_right_toolbar.text = resources.getString(R.string.quick_register)
        image_left_toolbar.visibility = View.GONE

        observe()
        locate()
        // The key is checked first, so a missing extra leaves mCarWash as "" and does not set it
        // to null.
        intent.extras?.let {
            if(it.containsKey(CARWASH)){
                mCarWash = intent.extras?.getString(CARWASH)
            }
        }
        val securityPhone = OneLoginHelper.with().securityPhone
        // An empty or null masked number means one-tap login cannot be offered, so the user goes
        // straight to the other login screen.
        if (securityPhone.isNullOrEmpty()) {
            val toLogin = Intent(this, LoginWithOtherActivity::class.java)
            // The carwash value is forwarded only when it is non-empty. Otherwise the intent
            // carries no extras.
            if(!(mCarWash.isNullOrEmpty())) {
                val bundle = Bundle()
                bundle.putString(CARWASH, mCarWash)
                toLogin.putExtras(bundle)
            }
            startActivityForResult(toLogin, LOGIN_WITH_OTHER_REQUEST_CODE)
        } else {
            oneLogin()
        }
    }

    /**
     * Each navigation here uses startActivityForResult or RegisterActivity with a request code, so
     * the outcomes come back through onActivityResult.
     */
    override fun addListener() {
        image_left_toolbar.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        login_with_phone_tv_other_phone.setOnClickListener {
            val toLogin = Intent(this, LoginWithOtherActivity::class.java)
            startActivityForResult(toLogin, LOGIN_WITH_OTHER_REQUEST_CODE)
        }
        login_with_phone_tv_one_login.setOnClickListener {
            oneLogin()
        }
        login_with_phone_tv_user_protocol.setOnClickListener {
            // Clicking disables the link so that repeated taps cannot open several web pages.
            // onResume makes it clickable again when the user returns.
            login_with_phone_tv_user_protocol.isClickable = false
            val url = "https://m.appvendor.example/deal/terms/service.html"
            LoadUrlActivity.startActivity(this, url)
        }
        login_with_phone_tv_private_protocol.setOnClickListener {
            // Same guard as the user-agreement link, and onResume clears it the same way.
            login_with_phone_tv_private_protocol.isClickable = false
            val url = "https://m.appvendor.example/deal/terms/privacy.html"
            LoadUrlActivity.startActivity(this, url)
        }
        tv_right_toolbar.setOnClickListener {
            RegisterActivity.startActivity(this, TO_REGISTER_REQUEST_CODE, null)
        }
        login_with_phone_tv_agree.setOnCheckedChangeListener { _, isChecked ->
            mIsAgree = isChecked
        }
    }

    /**
     * Attached with this activity as the lifecycle owner, so the callbacks run only while the
     * screen is active.
     */
    private fun observe() {
        viewModel.isLoadingLiveData.observe(this) { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                loadingFinish()
            }
        }
        viewModel.errorMsgLiveData.observe(this) { errorMsg ->
            shortToast(errorMsg)
        }

        // The emitted value is not examined. Any emission posts the login status, returns
        // RESULT_OK and closes the screen.
        viewModel.oneLoginResultLiveData.observe(this){ success ->
            LoginStatusManager.getInstance().userLoginStatusLiveData.postValue("user_login")
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Resets the click guard that the two protocol links set on themselves when tapped.
     */
    override fun onResume() {
        super.onResume()
        login_with_phone_tv_user_protocol.isClickable = true
        login_with_phone_tv_private_protocol.isClickable = true
    }

    /**
     * Request codes other than the two constants fall into the empty else branch and are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            LOGIN_WITH_OTHER_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    LoginStatusManager.getInstance().userLoginStatusLiveData.postValue("user_login")
                    // The push alias is set only when LoginInfo exists and holds a non-empty
                    // token. The alias is the MD5 of mobile, "#" and id; for example, mobile 123
                    // and id 7 give the MD5 of "123#7". MyApp.instance.scene is passed as the
                    // sequence number and then incremented, so each alias call uses a new value.
                    if (LoginInfo.get() != null) {
                        if (!(LoginInfo.get()!!.token.isNullOrEmpty())) {
                            JPushInterface.setAlias(
                                this, MyApp.instance.scene,
                                (LoginInfo.get()!!.mobile.toString() + "#" + LoginInfo.get()!!.id).getMD5String()
                            )
                            MyApp.instance.scene++
                        }
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
            TO_REGISTER_REQUEST_CODE -> {
                // Same success handling as LOGIN_WITH_OTHER_REQUEST_CODE: post the login status,
                // set the push alias when a token exists, then finish with RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    LoginStatusManager.getInstance().userLoginStatusLiveData.postValue("user_login")
                    if (LoginInfo.get() != null) {
                        if (!(LoginInfo.get()!!.token.isNullOrEmpty())) {
                            JPushInterface.setAlias(
                                this, MyApp.instance.scene,
                                (LoginInfo.get()!!.mobile.toString() + "#" + LoginInfo.get()!!.id).getMD5String()
                            )
                            MyApp.instance.scene++
                        }
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // This screen stays open only when the extras hold DON'T_FINISH set to true.
                    // Missing data, missing extras, or a flag that is absent or false all finish
                    // with RESULT_CANCELED.
                    if (data != null){
                        if (data.extras != null){
                            // The register screen may ask to go back to one-tap login instead of closing
                            if (data.extras!!.containsKey("DON'T_FINISH") && data.extras!!.getBoolean("DON'T_FINISH")){
                                setResult(Activity.RESULT_CANCELED)
                                // The result is set to canceled before one-tap login is started
                                // again. If the activity later finishes without a new result, the
                                // caller still sees a cancellation.
                                oneLogin()
                            }else{
                                setResult(Activity.RESULT_CANCELED)
                                finish()
                            }
                        }else{
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        }
                    }else{
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Builds two custom views and a theme, then asks the SDK for a token. The SDK shows its own
     * authorization page, and the outcome arrives in the listener's onResult.
     */
    private fun oneLogin() {
        // This button is registered with root view id 1 and right-aligned, so the quick-register
        // entry appears on the authorization page's title bar.
        val button = Button(this)
        button.text = "" + resources.getString(R.string.quick_register)
        button.setTextColor(Color.BLACK)
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        button.setBackgroundColor(Color.TRANSPARENT)
        val layoutParamsTitle = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParamsTitle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        button.layoutParams = layoutParamsTitle

        // The inflated advert layout is registered with root view id 0. It is centered
        // horizontally and sits 60 dp below the top, with the dp value converted through
        // DensityUtils.
        val extendLayout: RelativeLayout = LayoutInflater.from(this).inflate(
            R.layout.login_with_phone_adverts_layout, null
        ) as RelativeLayout
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, DensityUtils.dip2px(this, 60F), 0, 0)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        extendLayout.layoutParams = layoutParams

        // The numeric arguments are sizes and offsets in the SDK's own layout units. The two
        // protocol URLs match the ones opened by the links in addListener.
        val themeConfig = OneLoginThemeConfig.Builder()
            .setAuthNavReturnImgView(
                "gt_one_login_ic_chevron_left_black",
                40,
                40,
                false,
                View.GONE
            )
            .setBlockReturnEvent(true, true)
            .setLogoImgView("icon_login_logo", 0, 0, true, 0, 0, 0)
            .setNumberView(Color.parseColor("#333333"), 15, 230, 0, 0)
            .setLogBtnLayout("login_with_phone_login_btn", 300, 45, 275, 0, 0)
            .setSwitchView(
                "" + resources.getString(R.string.other_phone_login),
                Color.parseColor("#5388FC"),
                14,
                false,
                325,
                0,
                0
            )
            .setSwitchViewLayout("shape_white_solid_10_radius", 290, 45)
            .setSloganView(Color.parseColor("#AAAAAA"), 13, 500, 0, 0)
            .setPrivacyLayout(320, 535, 0, 0, true)
            .setPrivacyClauseText(
                null,
                null,
                resources.getString(R.string.user_agreement),
                "https://m.appvendor.example/deal/terms/service.html",
                "" + resources.getString(R.string.privacy_agreement),
                "https://m.appvendor.example/deal/terms/privacy.html"
            )
            .setPrivacyClauseView(Color.parseColor("#AAAAAA"), Color.parseColor("#333333"), 13)
            .setPrivacyAddFrenchQuotes(true)
            .setPrivacyCheckBox(null, null, true, 0, 0)
            .build()

        // Custom views are added to the helper chain before requestToken, so they are already
        // registered when the authorization page is built.
        OneLoginHelper.with()
            .addOneLoginRegisterViewConfig("title_button",
                AuthRegisterViewConfig.Builder()
                    .setView(button)
                    .setRootViewId(1)
                    .setCustomInterface {
                        // The authorization page is dismissed before RegisterActivity opens. If
                        // registration returns DON'T_FINISH, onActivityResult calls oneLogin again
                        // to rebuild the page.
                        OneLoginHelper.with().dismissAuthActivity()
                        UmengConfig.umengEvent("009", hashMapOf())
                        RegisterActivity.startActivity(this@LoginWithPhoneActivity, TO_REGISTER_REQUEST_CODE, null)
                    }
                    .build())
            .addOneLoginRegisterViewConfig("text_view",
                AuthRegisterViewConfig.Builder()
                    .setView(extendLayout)
                    .setRootViewId(0)
                    .build())
            .requestToken(themeConfig,
                object : AbstractOneLoginListener() {
                    // A response with errorCode dismisses the authorization page unless the code
                    // is "-20301" or "-20302", in which case the page stays up. A success response
                    // always dismisses it.
                    override fun onResult(jsonObject: JSONObject) {
                        UmengConfig.umengEvent("008", hashMapOf())
                        if (jsonObject.has("errorCode")) {
                            if (jsonObject.getString("errorCode") != "-20301" && jsonObject.getString(
                                    "errorCode"
                                ) != "-20302"
                            ) {
                                OneLoginHelper.with().dismissAuthActivity()
                            }
                        } else {
                            OneLoginHelper.with().dismissAuthActivity()
                        }
                        LogUtils.log("OneLoginHelper", "requestToken -> onResult:$jsonObject")
                        // Any error response stops here, so viewModel.oneLogin runs only for
                        // responses without errorCode. On those, getString throws JSONException if
                        // authcode, process_id or token is absent.
                        if (jsonObject.has("errorCode")) {
                            return
                        }
                        // The masked number is read back from login_with_phone_tv_secret, which
                        // initView filled from the SDK.
                        viewModel.oneLogin(jsonObject.getString("authcode"),
                            login_with_phone_tv_secret.text.toString(),
                            jsonObject.getString("process_id"),
                            jsonObject.getString("token"),
                            if(mCarWash.isNullOrEmpty()) "" else mCarWash!!,
                            mAdCode, mAreaName
                        )
                    }

                    // This callback and the others down to onLoginButtonClick only log the event
                    // and delegate to the default behavior of AbstractOneLoginListener.
                    override fun onLoginLoading() {
                        LogUtils.log("OneLoginHelper", "requestToken -> onLoginLoading")
                        super.onLoginLoading()
                    }

                    override fun onAuthWebActivityCreate(authActivity: Activity?) {
                        LogUtils.log("OneLoginHelper", "requestToken -> onAuthWebActivityCreate")
                        super.onAuthWebActivityCreate(authActivity)
                    }

                    override fun onRequestOtherVerify(): Boolean {
                        LogUtils.log("OneLoginHelper", "requestToken -> onRequestOtherVerify")
                        return super.onRequestOtherVerify()
                    }

                    override fun onPrivacyClick(name: String?, url: String?) {
                        LogUtils.log("OneLoginHelper", "requestToken -> onPrivacyClick")
                        super.onPrivacyClick(name, url)
                    }

                    override fun onAuthActivityCreate(authActivity: Activity?) {
                        LogUtils.log("OneLoginHelper", "requestToken -> onAuthActivityCreate")
                        super.onAuthActivityCreate(authActivity)
                    }

                    override fun onRequestTokenSecurityPhone(phone: String?) {
                        LogUtils.log(
                            "OneLoginHelper",
                            "requestToken -> onRequestTokenSecurityPhone"
                        )
                        super.onRequestTokenSecurityPhone(phone)
                    }

                    override fun onPrivacyCheckBoxClick(checked: Boolean) {
                        LogUtils.log(
                            "OneLoginHelper",
                            "requestToken -> onPrivacyCheckBoxClick"
                        )
                        super.onPrivacyCheckBoxClick(checked)
                    }

                    override fun onLoginButtonClick() {
                        LogUtils.log("OneLoginHelper", "requestToken -> onLoginButtonClick")
                        super.onLoginButtonClick()
                    }

                    // Does not call super. The back button on the authorization page follows the
                    // same double-press exit rule as onBackPressed.
                    override fun onBackButtonClick() {
                        LogUtils.log(
                            "OneLoginHelper",
                            "requestToken -> onBackButtonClick"
                        )
                        if (TimeUtils2.isFastDoubleClick(2000)) {
                            MyApp.instance.exitApp()
                        } else {
                            ToastUtil.showShort("再按一次退出程序")
                        }
                    }

                    // Opens the other login screen with LOGIN_WITH_OTHER_REQUEST_CODE, so its
                    // result is handled in onActivityResult like the screen's own "other phone"
                    // link. Unlike initView, no carwash extra is attached here.
                    override fun onSwitchButtonClick() {
                        LogUtils.log(
                            "OneLoginHelper",
                            "requestToken -> onSwitchButtonClick"
                        )
                        UmengConfig.umengEvent("010", hashMapOf())
                        val toLogin =
                            Intent(this@LoginWithPhoneActivity, LoginWithOtherActivity::class.java)
                        startActivityForResult(toLogin, LOGIN_WITH_OTHER_REQUEST_CODE)
                        super.onSwitchButtonClick()
                    }
                })
    }

    /**
     * The helper is built with the application instance, not this activity. Results arrive
     * asynchronously, and a null location leaves both fields unchanged whatever the result flag
     * says.
     */
    private fun locate() {
        val locationHelper = LocationHelper(MyApp.instance,
            object : LocationHelper.LocationListener {
                override fun loadingLocation() {
                    LogUtils.log("LoginWithOtherActivity", "定位中。。。")
                }

                override fun finishLocation(result: Boolean, aMapLocation: AMapLocation?) {
                    aMapLocation?.let {
                        mAreaName = it.address
                        mAdCode = it.adCode
                    }
                }
            }
        )
        locationHelper.startLocate()
    }

    /**
     * Does not call super, so back never closes just this screen. When
     * TimeUtils2.isFastDoubleClick(2000) reports a repeat press, MyApp.instance.exitApp runs;
     * otherwise a short toast asks for a second press.
     */
    override fun onBackPressed() {
        if (TimeUtils2.isFastDoubleClick(2000)) {
            MyApp.instance.exitApp()
        } else {
            ToastUtil.showShort("再按一次退出程序")
        }
    }
}
