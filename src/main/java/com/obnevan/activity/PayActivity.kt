/*
 * Takes an order number, amount, order type and optional source from the launching intent and lets
 * the user pick one of two payment channels. When the pay button is tapped, it asks PayViewModel
 * for payment data. The order type decides which view model call runs. The chosen channel decides
 * how the returned payinfo is used: opened as a URI through ACTION_VIEW, handed to
 * WxPayCodeActivity for a result, or sent as a WeChat mini-program launch. After a hand-off,
 * showResult puts up one PayResultDialog whose callbacks route to MainActivity with a target page
 * chosen by the order type.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.Layout
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.PayViewModel
import com.obnevan.widget.PayResultDialog
import com.obnevan.widget.RxTextTool
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@Viewable(layout = R.layout.activity_pay)
class PayActivity : BaseXActivity<PayViewModel?>(PayViewModel::class.java) {

    /**
     * Starts as "1", so the first channel is chosen by default, matching pay_ivZhi being marked
     * selected in initView; only the two row click listeners change it.
     */
    private var payType: String = "1" // 1支付宝 2微信
    /**
     * Used as Message.what by toAliPay to tag the payment result message.
     */
    private val SDK_PAY_FLAG = 1
    private var mOrderNo: String? = null //订单号
    private var payPrice: String = ""
    private var mOrderType: String? = null //订单类型
    /**
     * Read from the ORDER_BUS_CODE extra in initView; stashPayment gets an empty string when it is
     * null.
     */
    private var busCode: String? = null //订单类型为3时使用
    /**
     * Compared with "ttshop" in selectPay to choose ttShopPayment over payNow for order type 1.
     */
    private var mPaySource: String? = "" //支付业务来源

    companion object {
        const val ORDERNO = "orderNo";
        const val PAY_PRICE = "pay_price";
        const val ORDER_TYPE = "order_type"; //订单类型
        const val ORDER_BUS_CODE = "order_bus_code"; //订单类型为3时使用
        const val PAY_STATUS = 4; //startActivityForResult 请求码
        const val PAY_SOURCE = "pay_source"

        /**
         * @param activity 调用 Activity
         * @param orderNo 订单号
         * @param payPrice 支付金额
         * @param orderType 订单类型
         * @param paySource 支付业务来源
         */
        fun startActivity(
            activity: Activity,
            orderNo: String,
            payPrice: String,
            orderType: String,
            paySource: String? = null
        ) {
            val intent = Intent(activity, PayActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ORDERNO, orderNo)
            bundle.putString(PAY_PRICE, payPrice)
            bundle.putString(ORDER_TYPE, orderType)
            // Always written, so with the default null paySource the extra exists but reads back
            // null, and initView then keeps mPaySource as the empty string.
            bundle.putString(PAY_SOURCE, paySource)
            // Started for a result, so the caller's onActivityResult sees request code PAY_STATUS.
            activity.startActivityForResult(
                intent.putExtras(bundle),
                PAY_STATUS
            )
        }
    }

    override fun initView() {
        setTitleBarlayout()
        val bundleExtra = intent.extras
        // Each extra is applied only when present; a missing one leaves the field at its initial
        // value.
        bundleExtra?.getString(ORDERNO)?.let { mOrderNo = it }
        bundleExtra?.getString(PAY_PRICE)?.let {
            payPrice = it
            // The ¥ sign is drawn at 0.8 scale and the amount at 1.4 scale. For pay_price "9.90"
            // this shows a small ¥, a large 9.90, and a button reading 确认支付¥9.90. Without the
            // extra, both views keep their layout text.
            val builder: RxTextTool.Builder = RxTextTool.getBuilder("", this)
            builder.setBold() //设置为粗体
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append("¥")
                .setProportion(0.8f)
                .append(payPrice)
                .setProportion(1.4f)
                .into(findViewById<TextView>(R.id.pay_tvPrice))
            findViewById<TextView>(R.id.pay_tvPay).setText("确认支付¥$payPrice")
        }
        bundleExtra?.getString(ORDER_TYPE)?.let { mOrderType = it }
        bundleExtra?.getString(ORDER_BUS_CODE)?.let { busCode = it }
        bundleExtra?.getString(PAY_SOURCE)?.let { mPaySource = it }
        // Marks the first channel as chosen to match payType's default "1".
        findViewById<ImageView>(R.id.pay_ivZhi).setSelected(true)
    }

    override fun addListener() {
        // Each row sets payType and flips the two check images so only the tapped one shows as
        // selected.
        findViewById<LinearLayout>(R.id.pay_llWei).setOnClickListener {
            payType = "2"
            findViewById<ImageView>(R.id.pay_ivWei).setSelected(true)
            findViewById<ImageView>(R.id.pay_ivZhi).setSelected(false)
        }
        findViewById<LinearLayout>(R.id.pay_llZhi).setOnClickListener {
            payType = "1"
            findViewById<ImageView>(R.id.pay_ivZhi).setSelected(true)
            findViewById<ImageView>(R.id.pay_ivWei).setSelected(false)
        }
        findViewById<TextView>(R.id.pay_tvPay).setOnClickListener {
            // Without an order number the tap does nothing. Otherwise loading is shown, and the
            // success or failure callback passed in selectPay ends it.
            mOrderNo?.let { orderNo ->
                showLoading()
                selectPay(orderNo)
            }
        }
    }

    /**
     * @param orderNo 订单号
     */
    fun selectPay(orderNo: String) {
        // Dispatches on mOrderType: "1" uses ttShopPayment or payNow depending on the source, "2"
        // uses orderPayment, "3" uses stashPayment, and any other type makes no request and gets
        // no callback.
        when (mOrderType) {
            "1" -> {
                if (mPaySource == "ttshop") {
                    // For payType "1", payinfo is opened as a URI and the result dialog is shown
                    // at once, without waiting for a return. Any other payType passes payinfo to
                    // WxPayCodeActivity under request code 100, and its return shows the dialog.
                    // No success flag is checked in this branch.
                    viewModel?.ttShopPayment(orderNo, payType, { pay ->
                        loadingFinish()
                        pay?.let {
                            if (payType == "1") {
                                val intent = Intent()
                                intent.setAction(Intent.ACTION_VIEW)
                                intent.setData(Uri.parse(it.payinfo))
                                startActivity(intent)
                                showResult()
                            } else {
                                val intent = Intent(this, WxPayCodeActivity::class.java)
                                intent.putExtra("url", pay.payinfo)
                                startActivityForResult(intent, 100)
                            }
                        }
                    }, { loadingFinish() })
                } else {
                    viewModel?.payNow(orderNo, payType, { pay ->
                        loadingFinish()
                        pay?.let {
                            if (payType == "1") {
                                // The URI is opened only when success is true; a false or null
                                // flag just ends loading and shows nothing.
                                if (pay.success == true) {
                                    val intent = Intent()
                                    intent.setAction(Intent.ACTION_VIEW)
                                    intent.setData(Uri.parse(it.payinfo))
                                    startActivity(intent)
                                    showResult()
                                }
                            } else {
                                val intent = Intent(this, WxPayCodeActivity::class.java)
                                intent.putExtra("url", pay.payinfo)
                                startActivityForResult(intent, 100)
                            }
                        }
                    }, { loadingFinish() })
                }
            }
            "2" -> {
                viewModel?.orderPayment(orderNo, payType, { pay ->
                    loadingFinish()
                    pay?.let {
                        if (payType == "1") {
                            if (pay.success == true) {
                                // A successful response without payinfo shows errmsg as a toast
                                // instead; the force-unwrap expects errmsg to be present in that
                                // case.
                                if (pay.payinfo == null) {
                                    shortToast(pay.errmsg!!)
                                } else {
                                    val intent = Intent()
                                    intent.setAction(Intent.ACTION_VIEW)
                                    intent.setData(Uri.parse(it.payinfo))
                                    startActivity(intent)
                                    showResult()
                                }
                            }
                        } else {
                            val intent = Intent(this, WxPayCodeActivity::class.java)
                            intent.putExtra("url", pay.payinfo)
                            startActivityForResult(intent, 100)
                        }
                    }
                }, { loadingFinish() })
            }
            "3" -> {
                viewModel?.stashPayment(
                    busCode ?: "",
                    orderNo,
                    payType,
                    { pay ->
                        loadingFinish()
                        pay?.let {
                            if (payType == "1") {
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(it.payinfo)
                                startActivity(intent)
                                showResult()
                            } else {
                                // For type 3, the non-first channel launches a mini-program
                                // instead of WxPayCodeActivity, so nothing comes back through
                                // onActivityResult and showResult is not called for it.
                                val api = WXAPIFactory.createWXAPI(
                                    this,
                                    "YOUR_WECHAT_APP_ID"
                                )
                                val req = WXLaunchMiniProgram.Req()
                                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id的
                                // The path carries the order number, the response's sign and the
                                // displayed price, e.g. orderNo=A1&sign=s&amount=9.90.
                                req.path = "pages/pay/index?orderNo=${mOrderNo.toString()}&sign=${pay.sign}&amount=${payPrice}"  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页  orderNo=?，sign=?，amount=?
                                LogUtils.log("PayActivity", "orderNo=${mOrderNo.toString()}&sign=${pay.sign}&amount=${payPrice}")
                                // The preview type opens the preview build of the mini-program
                                // rather than the release build.
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW // 可选打开 开发版，体验版和正式版
                                api.sendReq(req)
                            }
                        }
                    },
                    { loadingFinish() })
            }
            else -> {
            }
        }
    }

    /**
     * Runs PayTask.payV2 on a new thread because the call blocks until the payment flow returns;
     * the result is wrapped in a Message tagged with SDK_PAY_FLAG.
     */
    private fun toAliPay(orderInfo: String) {
        Thread {
            val alipay = PayTask(this@PayActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
        }.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used when starting WxPayCodeActivity; the dialog is shown
        // whatever resultCode comes back.
        if (requestCode == 100) {
            showResult()
        }
    }

    /**
     * Makes the status bar translucent so content draws under it, then moves the title bar down by
     * the status bar height plus 15 px. For example, a 24 px bar gives a 39 px top margin. The
     * cast requires pay_rlTitle's parent to be a LinearLayout.
     */
    private fun setTitleBarlayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val window: Window? = getWindow()
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val statusBarHeight: Int = StatusBarUtil.getStatusBarHeight(this)

            val rlTitle: RelativeLayout = findViewById<RelativeLayout>(R.id.pay_rlTitle)
            val layoutParams = rlTitle.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.setMargins(0, statusBarHeight + 15, 0, 0)
        }
        // From API 23, the light status bar flag switches the status icons to dark for a light
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView: View = window?.getDecorView()!!
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun showResult() {
        var dialog: PayResultDialog? = null
        // A dialog already registered under the tag is reused instead of creating a second one, so
        // repeated calls do not stack dialogs.
        if (supportFragmentManager.findFragmentByTag("PayResultDialog") != null) {
            dialog =
                supportFragmentManager.findFragmentByTag("PayResultDialog") as PayResultDialog
        } else {
            dialog = PayResultDialog()
        }
        // The callback is reassigned on every call, so a reused dialog also routes through this
        // activity.
        dialog!!.mCallback = object : PayResultDialog.Callback {
            // Opens MainActivity with target_page set by order type: 1 gives order_manager, 2
            // gives service_order_manager, 3 gives coupon_manager, and any other type gives an
            // empty bundle.
            override fun success() {
                val intent = Intent(this@PayActivity, MainActivity::class.java)
                val bundle = Bundle()
                if (mOrderType == "1") { //订单
                    bundle.putString("target_page", "order_manager")
                } else if (mOrderType == "2") {
                    bundle.putString("target_page", "service_order_manager")
                } else if (mOrderType == "3") {
                    bundle.putString("target_page", "coupon_manager")
                }
                startActivity(intent.putExtras(bundle))
            }

            override fun cancelPay() {
                val intent = Intent(this@PayActivity, MainActivity::class.java)
                val bundle = Bundle()
                if (mOrderType == "1") {
                    bundle.putString("target_page", "order_manager")
                } else if (mOrderType == "2") {
                    bundle.putString("target_page", "service_order_manager")
                } else if (mOrderType == "3") {
                    // Cancelling a type 3 payment returns before starting MainActivity, so the
                    // user stays on this screen.
                    return
                }
                startActivity(intent.putExtras(bundle))
            }
        }
        // Showing only when the dialog is not added, visible or being removed keeps show from
        // adding the same fragment twice.
        if (!dialog!!.isRemoving && !dialog!!.isVisible && !dialog!!.isAdded) {
            dialog!!.show(supportFragmentManager, "PayResultDialog")
        }
    }
}
