/*
 * Shows the details of one order: a status header chosen by the order's payStatus code, an item
 * row, the amount breakdown, and a way to pay in an external browser. Two fill methods cover two
 * order models: initRefuelData takes a refuel detail, and initData takes a card order, stores it
 * in model and subscribes to oil-payment results. The pay button builds its URL from model, so it
 * depends on initData having run first. A result of SUCCESS or PROCESSING, with an established
 * account, closes the screen with RESULT_OK for the caller that used the companion starters.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.Viewable
import com.obnevan.model.OilMemberInfoBean
import com.obnevan.model.QueryCardOrderInfoModel
import com.obnevan.model.QueryRefuelDetailModel
import com.obnevan.utils.toPrice
import com.obnevan.viewmodel.GasStationOrderDetailsViewModel
import com.obnevan.widget.PayResultDialog
import com.obnevan.widget.SelectableRoundedImageView

import java.net.URLEncoder

/**
 * Layout is bound through the Viewable annotation, and the view model class is handed to the
 * BaseXActivity constructor, which exposes it as viewModel.
 */
@Viewable(layout = R.layout.activity_gas_station_order_details)
class GasStationOrderDetailsActivity : BaseXActivity<GasStationOrderDetailsViewModel>(GasStationOrderDetailsViewModel::class.java) {


    /**
     * Filled only from the GAS_DETAILSID extra in initView; stays null when the extra is absent.
     */
    private var orderId: String? = null
    /**
     * Set by initRefuelData from the refuel order's orderId.
     */
    private var orderNo: String? = null
    /**
     * The card order last passed to initData; the pay click reads its orderId for both orderNo and
     * the return page.
     */
    private var model: QueryCardOrderInfoModel? = null

    /**
     * Only reads intent extras and sets the title text ("order details"); no order content is
     * drawn here.
     */
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "订单详情"
        intent.extras?.getString(GAS_DETAILSID)?.let {
            orderId = it
        }
        intent.extras?.getString(GAS_TYPE)?.let {
        }
    }

    /**
     * 加油订单的初始化数据
     */

    private fun initRefuelData(refuel: QueryRefuelDetailModel?) {
        orderNo = refuel?.orderId
        // Status codes as the labels show them: "10" unpaid, "20" paid, "15" payment failed. Any
        // other code, or a null refuel, leaves the header views as they were.
        if (refuel?.payStatus == "10") {
            findViewById<TextView>(R.id.gas_order_details_tvStatus1).text = "买家未付款"
            findViewById<TextView>(R.id.gas_order_details_tvStatus2).text = "等待付款"
            findViewById<TextView>(R.id.gas_order_details_wait_status).text = "等待付款"
            // Unlike initData, a pending refuel order hides the whole bottom bar and the pay
            // button, so it cannot be paid from this screen.
            findViewById<LinearLayout>(R.id.gas_order_details_bottom_ll).visibility = View.GONE
            findViewById<TextView>(R.id.gas_order_details_cancle).visibility = View.GONE
            findViewById<TextView>(R.id.gas_order_details_toPay).visibility = View.GONE
            Glide.with(this).load(R.mipmap.icon_store_tobe_pay).into(
                findViewById<ImageView>(R.id.gas_order_details_ivStatus)
            )
        }
        if (refuel?.payStatus == "20") {
            findViewById<TextView>(R.id.gas_order_details_tvStatus1).text = "买家已支付"
            findViewById<TextView>(R.id.gas_order_details_tvStatus2).text = "支付成功"
            Glide.with(this).load(R.mipmap.icon_store_yishiyong).into(
                findViewById<ImageView>(R.id.gas_order_details_ivStatus)
            )
        }
        if (refuel?.payStatus == "15") {
            findViewById<TextView>(R.id.gas_order_details_tvStatus1).text = "买家支付失败"
            findViewById<TextView>(R.id.gas_order_details_tvStatus2).text = "支付失败"
            Glide.with(this).load(R.mipmap.icon_store_quxiao).into(
                findViewById<ImageView>(R.id.gas_order_details_ivStatus)
            )
        }
        findViewById<TextView>(R.id.details_item_title).text = refuel?.orderName
        Glide.with(this).load(R.mipmap.icon_gas).into(
            findViewById<SelectableRoundedImageView>(R.id.details_item_img)
        )
        // toPrice is called on a possibly null amount, so it must accept a nullable receiver; the
        // same holds for realPayAmount below.
        findViewById<TextView>(R.id.details_item_price).text =
            "¥${refuel?.amount.toPrice()}"

        findViewById<TextView>(R.id.gas_order_details_create_date).text = refuel?.createTime
        findViewById<TextView>(R.id.gas_order_details_order_num).text = refuel?.orderId
        findViewById<TextView>(R.id.gas_order_details_price).text =
            "¥${refuel?.amount.toPrice()}"
        findViewById<TextView>(R.id.gas_order_details_coupon).text =
            "-¥${refuel?.channelDiscountAmount?.toPrice() ?: 0}"
        findViewById<TextView>(R.id.gas_order_details_true_price).text =
            "¥${refuel?.realPayAmount.toPrice()}"
        findViewById<TextView>(R.id.gas_order_details_type).text = refuel?.payWay
    }

    private fun initData(info: QueryCardOrderInfoModel?) {
        model = info
        if (info?.payStatus == "10") {
            findViewById<TextView>(R.id.gas_order_details_tvStatus1).text = "买家未付款"
            findViewById<TextView>(R.id.gas_order_details_tvStatus2).text = "等待付款"
            findViewById<TextView>(R.id.gas_order_details_wait_status).text = "等待付款"
            // A pending card order shows the bottom bar and the pay button but keeps cancel
            // hidden; the paid and failed branches leave these visibilities untouched.
            findViewById<LinearLayout>(R.id.gas_order_details_bottom_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.gas_order_details_cancle).visibility = View.GONE
            findViewById<TextView>(R.id.gas_order_details_toPay).visibility = View.VISIBLE
            Glide.with(this).load(R.mipmap.icon_store_tobe_pay).into(
                findViewById<ImageView>(R.id.gas_order_details_ivStatus)
            )
        }
        if (info?.payStatus == "20") {
            findViewById<TextView>(R.id.gas_order_details_tvStatus1).text = "买家已支付"
            findViewById<TextView>(R.id.gas_order_details_tvStatus2).text = "支付成功"
            Glide.with(this).load(R.mipmap.icon_store_yishiyong).into(
                findViewById<ImageView>(R.id.gas_order_details_ivStatus)
            )
        }
        if (info?.payStatus == "15") {
            findViewById<TextView>(R.id.gas_order_details_tvStatus1).text = "买家支付失败"
            findViewById<TextView>(R.id.gas_order_details_tvStatus2).text = "支付失败"
            Glide.with(this).load(R.mipmap.icon_store_quxiao).into(
                findViewById<ImageView>(R.id.gas_order_details_ivStatus)
            )
        }
        Glide.with(this).load(R.mipmap.icon_buy_card).into(
            findViewById<SelectableRoundedImageView>(R.id.details_item_img)
        )
        findViewById<TextView>(R.id.details_item_title).text = info?.orderName
        // Card orders always show quantity 1; refuel orders leave this view as it is.
        findViewById<TextView>(R.id.details_item_num).text =
            "数量:1"
        findViewById<TextView>(R.id.details_item_price).text =
            "¥${info?.amount.toPrice()}"
        findViewById<TextView>(R.id.gas_order_details_price).text =
            "¥${info?.amount.toPrice()}"
        findViewById<TextView>(R.id.gas_order_details_coupon).text =
            "-¥${info?.channelDiscountAmount?.toPrice() ?: 0}"
        findViewById<TextView>(R.id.gas_order_details_true_price).text =
            "¥${info?.realPayAmount.toPrice()}"
        // The received-price line is cleared to empty text for card orders.
        findViewById<TextView>(R.id.gas_order_details_rec_price).text = ""
        findViewById<TextView>(R.id.gas_order_details_type).text = info?.payWay
        findViewById<TextView>(R.id.gas_order_details_order_num).text = info?.orderId
        findViewById<TextView>(R.id.gas_order_details_create_date).text = info?.createTime
        //--------油卡支付
        viewModel.btnIsLoadingErrorMsg.observe(this) {}
        // Each call to initData adds another observer tied to this activity's lifecycle. A
        // PROCESSING status counts the same as SUCCESS here.
        viewModel.oilPayResultLiveData.observe(this) {
            if (it.tradeStatus == "SUCCESS" || it.tradeStatus == "PROCESSING") {
                // The screen closes only when accountInfoLiveData already holds a value marked
                // established; otherwise a successful result leaves it open with no message.
                if (viewModel.accountInfoLiveData.value?.established == true) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else {
                // Any status other than SUCCESS or PROCESSING shows the "order not yet paid, pay
                // again or contact support" toast.
                shortToast("订单尚未支付，请您重新支付，或联系客服")
            }
        }
    }


    override fun addListener() {
        findViewById<TextView>(R.id.gas_order_details_toPay).setOnClickListener {
            // The query string is built by plain concatenation. Only frontUrl is URL-encoded,
            // using the one-argument encode and so the platform default charset. The openId and
            // order number go in raw, and a null value is written as the text "null".
            val param =
                Constants.OIL_PAY_RELEASE_URL +
                        "&ghOpenId=" + "${OilMemberInfoBean.get()?.openId}" +
                        "&orderNo=" + model?.orderId +
                        "&frontUrl=" + URLEncoder.encode("https://c2b.brightoilonline.com/bdh5std/oilcard.html#/payresult?orderNo=${model?.orderId}")
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val content_url = Uri.parse(param)
            intent.data = content_url
            // The chooser, titled "please choose a browser", lets the user pick an app that
            // handles VIEW for this URI.
            startActivity(Intent.createChooser(intent, "请选择浏览器"))
            // The result dialog is put up right after the browser is launched, so it is already
            // showing when the user comes back.
            showResult()
        }
    }

    /**
     * 是否支付成功
     */
    private fun showResult() {
        val resultDialog: PayResultDialog
        // An existing dialog found under the tag is reused, for example after recreation, instead
        // of stacking a second instance.
        if (supportFragmentManager.findFragmentByTag("PayResultDialog") != null) {
            resultDialog = supportFragmentManager.findFragmentByTag("PayResultDialog") as PayResultDialog
        } else {
            resultDialog = PayResultDialog()
        }
        // Both callbacks are empty, so choosing success or cancel in the dialog does nothing here.
        // The reused dialog's earlier callback is replaced.
        resultDialog.mCallback = object : PayResultDialog.Callback {
            override fun success() {

            }

            override fun cancelPay() {

            }
        }
        // The show is skipped when the dialog is added, visible or being removed, so repeated taps
        // do not throw or duplicate it.
        if (!resultDialog.isRemoving && !resultDialog.isVisible && !resultDialog.isAdded)
            resultDialog.show(supportFragmentManager, "PayResultDialog")
    }

    companion object {
        /**
         * Puts the order id and type into the extras under the shared keys and starts for a
         * result; RESULT_OK comes back only through the payment observer.
         */
        fun startActivity(activity: Activity, detailsId: String, type: String, requestCode: Int) {
            val intent = Intent(activity, GasStationOrderDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(GAS_DETAILSID, detailsId)
            bundle.putString(GAS_TYPE, type)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }

        /**
         * Fragment variant: the result is delivered to the fragment's onActivityResult, and the
         * Intent uses the fragment's context.
         */
        fun startActivity(activity: Fragment, detailsId: String, type: String, requestCode: Int) {
            val intent = Intent(activity.context, GasStationOrderDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(GAS_DETAILSID, detailsId)
            bundle.putString(GAS_TYPE, type)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }

        /**
         * Keys shared by both starters and initView; changing one side alone breaks the handoff.
         */
        const val GAS_DETAILSID = "gas_details_id"
        const val GAS_TYPE = "gas_type"
    }
}
