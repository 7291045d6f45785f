/*
 * Shows the details of one order, fetched through GasStationOrderDetailsViewModel2 and drawn onto
 * a single shared layout. initView reads the launch extras, shows loading, and picks one of four
 * view-model queries: a non-empty "id" extra selects getOrderInfo, otherwise the category extra
 * selects the card, refuel or oil query. Each success callback hands its model to the matching
 * init…Data method. That method sets the header title, status text and icon from the model's
 * status and fills the shared price, order number, time and payment views. The companion launchers
 * store the extras under the same keys initView reads and start the screen for a result.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.GuangHuiOilDetailModel
import com.obnevan.model.LoginInfo
import com.obnevan.model.OrderInfoDetail
import com.obnevan.model.XiaoJuOilDetailModel
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.toPrice
import com.obnevan.viewmodel.GasStationOrderDetailsViewModel2
import java.math.BigDecimal

/**
 * Views are looked up by id on every use rather than cached, so each init…Data method writes into
 * whatever the layout named in Viewable defines.
 */
@Viewable(layout = R.layout.activity_gas_station_order_details2)
class GasStationOrderDetailsActivity2 :
    BaseXActivity<GasStationOrderDetailsViewModel2>(GasStationOrderDetailsViewModel2::class.java) {
    /**
     * Filled from the launch extras in initView; each stays null when its key is absent from the
     * bundle.
     */
    private var orderId: String? = null
    private var categoryId: String? = null
    private var orderNo: String? = null

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).run {
            visibility = View.VISIBLE
            text = "订单详情"
        }
        intent.extras?.getString(GAS_DETAILSID)?.let {
            orderId = it
        }
        intent.extras?.getString(GAS_TYPE)?.let {
            categoryId = it
        }
        intent.extras?.getString(GAS_DETAILSNO)?.let {
            orderNo = it
        }



        // Loading is shown before any branch, and every path below calls loadingFinish, including
        // the unknown-category else and both callbacks of each query, so the indicator is
        // dismissed on success, failure or no request at all.
        showLoading()
        val id = intent.getStringExtra("id")
        // A non-empty "id" extra takes precedence over the category; none of the companion
        // launchers sets it, so their launches always go through the category when.
        if (id.isNullOrEmpty()){
            // categoryId is null when a launcher that passes only detailsId opened the screen,
            // which leaves just the else branch and the layout's default contents.
            when(categoryId){
                "1" -> {
                    // The details-id extra is required here; without it the non-null assertion
                    // throws before any request is made.
                    val orderId = orderId!!
                    viewModel.queryCardOrderInfo(orderId,{
                        loadingFinish()
                        initRefuelData(it!!)
                    },{
                        loadingFinish()
                        ToastUtil.showShort(it!!)
                    })
                }
                "2" ->{
                    val orderId = orderId!!
                    viewModel.queryRefuelDetail(orderId,{
                        loadingFinish()
                        initRefuelData(it!!)
                    },{
                        loadingFinish()
                        ToastUtil.showShort(it!!)
                    })

                }
                "5" ->{
                    val orderId = orderId!!
                    val orderNo = orderNo!!
                    // This query needs both extras, and the id must parse as an Int: "42" becomes
                    // 42, while a non-numeric id makes toInt throw before the request.
                    viewModel.getOilOrderDetail(orderId.toInt(),orderNo,2,{
                        loadingFinish()
                        initXiaoJuOilData(it!!)
                    },{
                        loadingFinish()
                        ToastUtil.showShort(it!!)
                    })
                }
                else -> loadingFinish()
            }

        }else{
           viewModel.getOrderInfo(
               id,
               LoginInfo.get()?.token ?: "",{
                   loadingFinish()
                   // A null detail only dismisses loading; the views keep their layout values.
                   it?.let { it1 -> initAVData(it1) }
               },{
                   loadingFinish()
                   // The failure text is fixed and does not depend on the error the view model
                   // reports.
                   ToastUtil.showShort("订单详情获取失败")
               }
           )
        }
    }

    private fun initAVData(detail: OrderInfoDetail) {
        // The when has no else, so any status other than 10, 15, 20, 70 or 80 leaves the title,
        // status text and icon as the layout defines them; 80 shares the unpaid texts and icon
        // with 10 and 15.
        when(detail.orderStatus){
            //10 未支付
            10, 15-> {
                findViewById<AppCompatTextView>(R.id.tv_title).text = "买家未付款"
                findViewById<TextView>(R.id.tv_pay_status).text = "等待付款"
                Glide.with(this).load(R.mipmap.ic_gas_station_order_unpay)
                    .into(findViewById<AppCompatImageView>(R.id.iv_station_order))
            }
            20 -> {
                findViewById<AppCompatTextView>(R.id.tv_title).text = "买家已支付"
                findViewById<TextView>(R.id.tv_pay_status).text = "支付成功"
                Glide.with(this).load(R.mipmap.ic_gas_station_order)
                    .into(findViewById<AppCompatImageView>(R.id.iv_station_order))
            }
            //70: 退款
            70 -> {
                findViewById<AppCompatTextView>(R.id.tv_title).text = "买家已退款"
                findViewById<TextView>(R.id.tv_pay_status).text = "退款成功"
                Glide.with(this).load(R.mipmap.ic_gas_station_order_refund)
                    .into(findViewById<AppCompatImageView>(R.id.iv_station_order))
            }
            80 -> {
                findViewById<AppCompatTextView>(R.id.tv_title).text = "买家未付款"
                findViewById<TextView>(R.id.tv_pay_status).text = "等待付款"
                Glide.with(this).load(R.mipmap.ic_gas_station_order_unpay)
                    .into(findViewById<AppCompatImageView>(R.id.iv_station_order))
            }
        }
        // This is the only path that reveals the account row and fills it with the mobile number.
        findViewById<View>(R.id.view_account).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_account).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.invest_account).text = detail.mobile
        findViewById<AppCompatTextView>(R.id.tv_store_name).text =detail.productName
        // Prices arrive in hundredths and are divided exactly with BigDecimal, which keeps only
        // the digits the result needs: a whole total of 1250 becomes 12.5 and shows "¥12.5", while
        // 1200 becomes 12 and shows "¥12".
        val totalPrice = detail.totalPrice.divide(BigDecimal(100))
        val realityPrice = detail.realityPrice.divide(BigDecimal(100))
        findViewById<AppCompatTextView>(R.id.tv_price).text = "¥"+totalPrice
        findViewById<AppCompatTextView>(R.id.gas_order_details_price).text = "¥$totalPrice"
        findViewById<AppCompatTextView>(R.id.gas_order_details_true_price).text = "¥$realityPrice"
        findViewById<AppCompatTextView>(R.id.gas_order_details_order_num).text = detail.orderNo
        findViewById<TextView>(R.id.gas_order_details_create_date).text = detail.orderTime
        // The coupon line is the difference of the two divided prices, so 2000 and 1800 give 20
        // minus 18 and show "-¥2".
        findViewById<AppCompatTextView>(R.id.gas_order_details_coupon).text = "-¥${totalPrice-realityPrice}"
        Glide.with(this).load(detail.logoUrl).into(findViewById<AppCompatImageView>(R.id.iv_item))
        // A null payment type falls back to the fixed text.
        findViewById<AppCompatTextView>(R.id.gas_order_details_type).text = detail.paymentType ?: "其他"

    }

    /**
     * Three separate checks on payStatus, so at most one matches; any other value leaves the
     * header at its layout defaults.
     */
    private fun initRefuelData(it: GuangHuiOilDetailModel) {
        if (it.payStatus=="15"){
            findViewById<AppCompatTextView>(R.id.tv_title).text = "买家支付失败"
            findViewById<TextView>(R.id.tv_pay_status).text = "支付失败"
            Glide.with(this).load(R.mipmap.icon_store_quxiao)
                .into(findViewById<AppCompatImageView>(R.id.iv_station_order))
        }
        if (it.payStatus=="10"){
            findViewById<AppCompatTextView>(R.id.tv_title).text = "买家未付款"
            findViewById<TextView>(R.id.tv_pay_status).text = "等待付款"
            Glide.with(this).load(R.mipmap.icon_store_tobe_pay)
                .into(findViewById<AppCompatImageView>(R.id.iv_station_order))
        }
        if (it.payStatus=="20"){
            findViewById<AppCompatTextView>(R.id.tv_title).text = "买家已支付"
            findViewById<TextView>(R.id.tv_pay_status).text = "支付成功"
            Glide.with(this).load(R.mipmap.icon_store_yishiyong)
                .into(findViewById<AppCompatImageView>(R.id.iv_station_order))
        }
        // The address block is hidden on this path only, and the account row is left as the layout
        // sets it.
        findViewById<ConstraintLayout>(R.id.store_address_layout).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_store_name).text =it.orderName
        findViewById<AppCompatTextView>(R.id.tv_price).text = "¥"+it.amount.toPrice()
        findViewById<AppCompatTextView>(R.id.gas_order_details_price).text = "¥"+it.amount.toPrice()
        findViewById<AppCompatTextView>(R.id.gas_order_details_true_price).text = "¥"+it.realPayAmount.toPrice()
        findViewById<AppCompatTextView>(R.id.gas_order_details_order_num).text = it.orderId
        findViewById<TextView>(R.id.gas_order_details_create_date).text = it.createTime
        // A null channel discount shows "-¥0" without calling toPrice.
        findViewById<AppCompatTextView>(R.id.gas_order_details_coupon).text = "-¥${it.channelDiscountAmount?.toPrice() ?: "0"}"
        // type "1" shows the count line with ×1 and the icon_buy_card image; every other type
        // hides the count and uses ic_oil_order.
        if (it.type=="1"){
            findViewById<AppCompatTextView>(R.id.tv_count).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_count).text = "×1"
            Glide.with(this).load(R.mipmap.icon_buy_card).into(findViewById<AppCompatImageView>(R.id.iv_item))
        }else{
            Glide.with(this).load(R.mipmap.ic_oil_order).into(findViewById<AppCompatImageView>(R.id.iv_item))
            findViewById<AppCompatTextView>(R.id.tv_count).visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.gas_order_details_type).text = it.payWay
    }

    /**
     * Status is matched on the exact description text in an else-if chain, so an unmatched
     * description leaves the header unchanged.
     */
    private fun initXiaoJuOilData(it: XiaoJuOilDetailModel) {
        if (it.statusDesc == "已退款"){
            findViewById<AppCompatTextView>(R.id.tv_title).text = "买家已退款"
            findViewById<TextView>(R.id.tv_pay_status).text = "退款成功"
            Glide.with(this).load(R.mipmap.ic_gas_station_order_refund)
                .into(findViewById<AppCompatImageView>(R.id.iv_station_order))
        }else if (it.statusDesc == "待支付"){
            findViewById<AppCompatTextView>(R.id.tv_title).text = "买家未付款"
            findViewById<TextView>(R.id.tv_pay_status).text = "等待付款"
            Glide.with(this).load(R.mipmap.ic_gas_station_order_unpay)
                .into(findViewById<AppCompatImageView>(R.id.iv_station_order))
        }else if (it.statusDesc == "已支付"){
            findViewById<AppCompatTextView>(R.id.tv_title).text = "买家已支付"
            findViewById<TextView>(R.id.tv_pay_status).text = "支付成功"
            Glide.with(this).load(R.mipmap.ic_gas_station_order)
                .into(findViewById<AppCompatImageView>(R.id.iv_station_order))
        } else if (it.statusDesc=="已取消") {
            findViewById<AppCompatTextView>(R.id.tv_title).text = "买家已取消"
            findViewById<TextView>(R.id.tv_pay_status).text = "已取消"
            Glide.with(this).load(R.mipmap.icon_store_quxiao)
                .into(findViewById<AppCompatImageView>(R.id.iv_station_order))

        }else if (it.statusDesc=="支付失败"){
            findViewById<AppCompatTextView>(R.id.tv_title).text = "买家支付失败"
            findViewById<TextView>(R.id.tv_pay_status).text = "支付失败"
            Glide.with(this).load(R.mipmap.icon_store_tobe_pay)
                .into(findViewById<AppCompatImageView>(R.id.iv_station_order))

        }
        findViewById<AppCompatTextView>(R.id.tv_store_name).text =it.name
        findViewById<AppCompatTextView>(R.id.tv_store_name2).text =it.name
        // The item line joins name, two spaces, total and "L": a name "X" with total 30 gives "X
        // 30L".
        findViewById<AppCompatTextView>(R.id.tv_item_name).text =""+it.name+"  "+it.total+"L"

        // Amounts are converted from hundredths as on the order-info path; here tv_price shows the
        // unit price while the detail rows show total and actual.
        val price = BigDecimal(it.price).divide(BigDecimal(100))
        val totalPrice = BigDecimal(it.totalPrice).divide(BigDecimal(100))
        val actualPrice = BigDecimal(it.actualPrice).divide(BigDecimal(100))
        findViewById<AppCompatTextView>(R.id.tv_price).text = "¥$price"
        findViewById<AppCompatTextView>(R.id.gas_order_details_price).text = "¥$totalPrice"
        findViewById<AppCompatTextView>(R.id.gas_order_details_true_price).text = "¥$actualPrice"
        findViewById<AppCompatTextView>(R.id.gas_order_details_order_num).text = ""+it.orderNo
        findViewById<TextView>(R.id.gas_order_details_create_date).text = it.gmtCreate
        findViewById<AppCompatTextView>(R.id.tv_address).text = it.address
        // Discount is total minus actual: totals 3000 and 2850 give 30 minus 28.5 and show
        // "-¥1.5".
        findViewById<AppCompatTextView>(R.id.gas_order_details_coupon).text = "-¥${totalPrice-actualPrice}"
        Glide.with(this).load(R.mipmap.ic_oil_order).into(findViewById<AppCompatImageView>(R.id.iv_item))
        findViewById<AppCompatTextView>(R.id.gas_order_details_type).text = it.payment
    }



    override fun addListener() {

    }

    companion object {
        /**
         * These keys are shared by the launchers below and by initView; renaming one side alone
         * makes initView find nothing and leave the fields null.
         */
        const val GAS_DETAILSID = "gas_details_id"
        const val GAS_TYPE = "gas_type"
        const val GAS_DETAILSNO = "gas_details_no"
        /**
         * Passes only the details id, so the opened screen has no category and falls to the else
         * branch of initView.
         */
        fun startActivity(activity: Activity, detailsId: String,requestCode: Int) {
            val intent = Intent(activity, GasStationOrderDetailsActivity2::class.java)
            val bundle = Bundle()
            bundle.putString(GAS_DETAILSID, detailsId)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }

        fun startActivity(activity: Fragment, detailsId: String,requestCode: Int) {
            // The intent uses the fragment's context, and the fragment's own
            // startActivityForResult routes the result back to that fragment under requestCode.
            val intent = Intent(activity.context, GasStationOrderDetailsActivity2::class.java)
            val bundle = Bundle()
            bundle.putString(GAS_DETAILSID, detailsId)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }
        /**
         * This is the only launcher that sets the category and order number; the "5" branch needs
         * both, while "1" and "2" use only the id.
         */
        fun startActivity(activity: Fragment, detailsId: String,categoryId:String, orderNo: String, requestCode: Int) {
            val intent = Intent(activity.context, GasStationOrderDetailsActivity2::class.java)
            val bundle = Bundle()
            bundle.putString(GAS_DETAILSID, detailsId)
            bundle.putString(GAS_TYPE, categoryId)
            bundle.putString(GAS_DETAILSNO, orderNo)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }
    }
}
