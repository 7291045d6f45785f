/*
 * Shows the payment screen for one order and takes the user through paying for it. The order id,
 * price and business class come from the launching intent, and PayViewModel loads the payment
 * methods, with the first one preselected. Pressing pay either calls selectPay directly or, for
 * the "wx_lite" method, first sends a WeChat login request. A code posted under "wx_code" is then
 * exchanged for an openid over HTTP before selectPay runs. Depending on the payType returned, the
 * payment goes to the Allinpay SDK, a WeChat mini program or an ACTION_VIEW intent.
 * onActivityResult reports a successful SDK result back through payResp.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.allinpay.unifypay.sdk.Allinpay
import com.obnevan.R
import com.obnevan.adapter.PayChooseAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.DataBean
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.PayViewModel
import com.obnevan.widget.PayResultDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import com.blankj.utilcode.util.GsonUtils
import com.obnevan.base.http.HttpUtils
import com.obnevan.model.response.WXModel
import com.obnevan.utils.LogUtils

import kotlinx.android.synthetic.main.activity_pay_new.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import okhttp3.Request

import org.json.JSONObject

@Viewable(layout = R.layout.activity_pay_new)
class PayNewActivity: BaseXActivity<PayViewModel>(PayViewModel::class.java) {
    /**
     * Read from the ORDERID extra; selectPay unwraps it with !!, so it must have been supplied
     * before pay is pressed.
     */
    private var orderId: String? = null
    /**
     * Both initData and selectPay unwrap this with !!, so the launching intent has to carry
     * ORDER_BUS_CODE.
     */
    private var businessClass: String? = null
    /**
     * Kept exactly as passed in and only used for display, so it stays empty if the extra is
     * absent.
     */
    private var payPrice: String = ""
    /**
     * The payment method currently chosen. It stays null until the list loads, or stays null if
     * the list is empty, and the pay button does nothing while it is null.
     */
    private var payModel: DataBean? = null
    private var adapter: PayChooseAdapter? = null
    /**
     * Only initWX creates this. The "wx_lite" branch of selectPay sends through it with a safe
     * call, so that send is skipped if initWX never ran.
     */
    private var api: IWXAPI?= null

    /**
     * These three fields are filled only when onActivityResult sees a successful SDK return.
     */
    private var mOrderId:String? = null
    private var trxStatus: String? = null  // 交易状态码
    private var trxErrmsg: String? = null  // 交易状态信息


    override fun initView() {
        setTitleBarlayout()
        // Each extra is optional here, and a missing one leaves the field at its default.
        intent.extras?.getString(ORDERID)?.let {
            orderId = it
        }
        intent.extras?.getString(PAY_PRICE)?.let {
            payPrice = it
            // For example, a price of "12.50" shows "¥12.50" here and "确认支付¥12.50" on the pay
            // button.
            pay_tvPrice.text = "¥$it"
            pay_center_tvPay.text = "确认支付¥$it"
        }
        intent.extras?.getString(ORDER_BUS_CODE)?.let {
            businessClass = it
        }
        // Must run after businessClass is read above, because payType needs it.
        initData()
    }

    /**
     * Creates and registers the WeChat API with the app id, then sends a SendAuth request with
     * scope "snsapi_userinfo". The loading indicator shown by the click stays up until selectPay's
     * callbacks or the exchange's catch block close it.
     */
    fun initWX(){
        val app_id = "YOUR_WECHAT_APP_ID"
        api = WXAPIFactory.createWXAPI(this, app_id, false)
        api?.registerApp(app_id)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_cxj"
        api?.sendReq(req)
    }

    private fun initData(){
        // On success a null list is ignored, so no adapter is set. On failure the error message is
        // shown as a toast.
        getViewModel().payType(businessClass!!, {
            if (it != null) {
                initAdapter(it)
            }
        }, { ToastUtil.showShort(it) })
    }

    private fun initAdapter(mList: MutableList<DataBean>){
        // An empty list gives null here, so the pay button stays inert.
        payModel = mList.firstOrNull()// 默认选择第一个

        pay_center_recycler.layoutManager = LinearLayoutManager(this)
        adapter = PayChooseAdapter(mList)
        pay_center_recycler.adapter = adapter

        // Tapping an item only changes payModel; the position argument is not used.
        adapter?.setMOnItemClickListener(object : PayChooseAdapter.OnItemClickListener{
            override fun goToPay(item: DataBean, position: Int) {
                payModel = item
            }
        })
    }

    fun  test(): Flow<Int> = flow <Int>{
        lifecycleScope .launch { test().collect { println(it) }}
        System.currentTimeMillis()
        System.currentTimeMillis()
    }

    override fun addListener() {
        pay_center_tvPay.setOnClickListener{
            // Ignores clicks until a payment method is available.
            if (payModel == null) return@setOnClickListener
            // Shown before both branches; each path later calls loadingFinish, in selectPay's
            // callbacks or in the catch block below.
            showLoading()
            if(payModel?.payTypeCode == "wx_lite"){
                initWX()//微信单独处理
            }else{
                selectPay()
            }
        }
        // The observer is bound to this activity's lifecycle. Each code it receives starts a token
        // request on the IO dispatcher, because execute() blocks the thread.
        LiveEventBus.get("wx_code",String::class.java).observe(this){
            lifecycleScope.launch(Dispatchers.IO){
                try {
                    val appid = "YOUR_WECHAT_APP_ID"
                    val secret = "YOUR_WECHAT_APP_SECRET"
                    // The received code is inserted into the query as the "code" parameter.
                    val url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=$appid&secret=$secret&code=$it&grant_type=authorization_code"
                    val request: Request = Request.Builder().url(HttpUtils.serverUrl(url)).get().build()
                    val response = HttpUtils.getInstance().getClient()?.newCall(request)?.execute()
                    response?.use { resp ->
                    if (resp.isSuccessful) {
                        val responseData = resp.body?.string()
                        if(responseData != null){
                            val wxModel = GsonUtils.fromJson(responseData,WXModel::class.java)
                            // The openid is passed to selectPay as its code, or an empty string if
                            // the response has none.
                            val code = wxModel?.openid?:""
                            selectPay(code)
                        }
                    }
                    }
                }catch (e: Exception){
                    // Any exception, whether network, parsing or from selectPay, is reported on
                    // the main thread, where the loading indicator is also closed.
                    runOnUiThread {
                        loadingFinish()
                        ToastUtil.showShort(e.message ?: "微信授权失败")
                    }
                }
            }
        }
    }

    /**
     * code defaults to "", and null is also sent as "". payMent's success callback picks the
     * hand-off by the returned payType.
     */
    fun selectPay(code:String?=""){
        getViewModel().payMent(businessClass!!,orderId!!,payModel?.payTypeCode!!,code ?: "",{
            loadingFinish()
            // equals is called on a nullable value, so a null result or payType matches neither
            // branch and falls to the final else.
            if(it?.payType.equals("PhoneSdk")){
                val payInfo: String? = it?.payinfo
                // payinfo must be a JSON object string; getString throws JSONException if any of
                // the keys below is missing.
                val jsonObject = JSONObject(payInfo)
                // 支付参数
                val map = hashMapOf<String, String>()
                val trxamt = jsonObject.getString("trxamt") // 交易金额
                val reqsn = jsonObject.getString("reqsn") // 商户交易单号
                val subject = jsonObject.getString("subject") // 商品名称
                val notifyurl = jsonObject.getString("notifyurl") // 支付结果后台通知地址
                val appid = jsonObject.getString("appid") // 支付APPID
                val cusid = jsonObject.getString("cusid") // 商户号
                val sign = jsonObject.getString("sign") // 签名

                val paytype = jsonObject.getString("paytype") // 支付类型
                val signtype = jsonObject.getString("signtype") // 签名方式
                val schemeurl = jsonObject.getString("schemeurl") // 支付完成后要返回的包名类名
                map["trxamt"] = trxamt
                map["reqsn"] = reqsn
                map["subject"] = subject
                map["notifyurl"] = notifyurl
                map["appid"] = appid
                map["cusid"] = cusid
                map["sign"] = sign

                map["paytype"] = paytype
                map["signtype"] = signtype
                map["schemeurl"] = schemeurl
                // The parsed fields are copied one-to-one into the map the Allinpay SDK takes.
                // onActivityResult below handles the request code 2001.
                Allinpay.createPayment(this, map, false)
            }else if(it?.payType.equals("wx_lite")){
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID"
                // The raw payinfo is appended to the mini program path as its query value.
                req.path = "pages/wechatPay/index?query=${it?.payinfo}"
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                api?.sendReq(req)
                // The outcome is not returned to this screen, so the result dialog is shown right
                // after the mini program is launched.
                showResult()
            } else {
                // Any other payType treats payinfo as a URI and opens it with ACTION_VIEW.
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(it?.payinfo)
                startActivity(intent)
                showResult()
            }

        },{
            ToastUtil.showShort(it)
            loadingFinish()
        })
    }
    private fun showResult() {
        // Reuses the dialog already registered under the "PayResultDialog" tag, so repeated calls
        // do not stack copies.
        val payResultDialog = if(supportFragmentManager.findFragmentByTag("PayResultDialog") != null){
            supportFragmentManager.findFragmentByTag("PayResultDialog") as PayResultDialog
        }else{
            PayResultDialog()
        }
        // The callback is set again every time, and both actions open MainActivity with
        // target_page "order_manager".
        payResultDialog.setMCallback(object :PayResultDialog.Callback{
            override fun cancelPay() {
                val intent = Intent(this@PayNewActivity, MainActivity::class.java)
                val bundle = Bundle()
                bundle.putString("target_page","order_manager")
                startActivity(intent.putExtras(bundle))
            }

            override fun success() {
                val intent = Intent(this@PayNewActivity, MainActivity::class.java)
                val bundle = Bundle()
                bundle.putString("target_page","order_manager")
                startActivity(intent.putExtras(bundle))
            }
        })
        // Shows the dialog only if it is not already added, visible or being removed.
        if (!payResultDialog.isRemoving && !payResultDialog.isVisible && !payResultDialog.isAdded) {
            payResultDialog?.show(supportFragmentManager, "PayResultDialog")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2001 with RESULT_OK is handled. If data is null, retCode is null and
        // nothing happens.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            // 返回码
            val retCode = data?.getIntExtra("retCode", 10001)
            // 状态信息
            val retErrmsg = data?.getStringExtra("retErrmsg") ?: ""
            if (retCode != null) {
                // 10000 means success. A missing retCode extra reads as 10001 and matches neither
                // case.
                if (retCode == 10000) {
                    // 交易成功
                    mOrderId = data?.getStringExtra("orderId")
                    trxStatus = data?.getStringExtra("trxStatus")
                    trxErrmsg = data?.getStringExtra("trxErrmsg")
                    showResult()
                    // The !! on the three extras requires that the SDK returned orderId, trxStatus
                    // and trxErrmsg. The failure callback is empty.
                    getViewModel().payResp(retCode, retErrmsg,trxStatus!!,trxErrmsg!!,mOrderId!!,{
                     LogUtils.log("PayNewActivity","保存成功")
                    },{

                    })
                }
                if (retCode == 10002) {
                    // 10002 prompts the user to install the mobile banking app.
                    ToastUtil.showShort("请先安装手机银行")
                }
            }
        }
    }
    private fun setTitleBarlayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
            // The status bar is made translucent, so the title is pushed down by its height plus
            // 15 px. For example, a 24 px bar gives a 39 px top margin.
            val layoutParams = pay_rlTitle.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, statusBarHeight + 15, 0, 0)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val decorView: View = window?.decorView!!
            val vis: Int = decorView.systemUiVisibility
            // OR keeps the existing visibility flags and adds the light status bar flag, which
            // gives dark icons.
            val newVis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = newVis
        }
    }
    companion object{
        /**
         * Request code used by startActivity below, so the caller's onActivityResult can recognise
         * this screen.
         */
        const val PAY_STATUS = 4
        const val ORDERID = "orderId"
        const val PAY_PRICE = "pay_price"
        const val ORDER_BUS_CODE = "order_bus_code"
        const val TAG = "PayNewActivity"

        /**
         * Packs the three values under the keys that initView reads and starts the screen for a
         * result.
         */
        fun startActivity(activity:Activity, orderId:String, payPrice:String, businessClass:String){
            val intent = Intent(activity, PayNewActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ORDERID,orderId)
            bundle.putString(PAY_PRICE,payPrice)
            bundle.putString(ORDER_BUS_CODE,businessClass)
            activity.startActivityForResult(intent.putExtras(bundle), PAY_STATUS)
        }
    }
}
