/*
 * Shows one after-sales request for an order item and lets the user submit their return shipment.
 * The companion launcher passes an order detail id as an extra, and initView reads it, shows
 * loading and asks ReturnFundViewModel for the refund detail. addListener observes the view
 * model's result and error LiveData. Each result fills the product, refund and address fields,
 * then picks a status text and which logistics panels and submit button to show from is_agree,
 * is_user_send, refund_status and refund_type. The order_refund_id kept from that result links the
 * observer to the submit button, which checks courier and tracking number before calling
 * refundSend.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AfterSalesInfoModel
import com.obnevan.model.Express
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.ReturnFundViewModel
import com.obnevan.widget.ChoosTypePop

@Viewable(layout = R.layout.activity_after_sales_details)
class AfterSalesDetailsActivity : BaseXActivity<ReturnFundViewModel>(ReturnFundViewModel::class.java) {
    companion object {
        const val ORDERID = "order_id"
        /**
         * Packs the id under ORDERID in a Bundle so initView can find it; that id is what
         * refundDetail is later called with.
         */
        fun startActivity(activty: Activity,orderDetailId: String) {
            var intent = Intent(activty, AfterSalesDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ORDERID, orderDetailId)
            intent.putExtras(bundle)
            activty.startActivity(intent)
        }
    }

    override fun initView() {
        // Both the key check and the null-safe getString must pass. Without an id no request is
        // made and loading is never shown, so the screen keeps its layout defaults.
        if (intent.extras?.containsKey(ORDERID) == true){
            intent.extras?.getString(ORDERID)?.let {
                showLoading()
                getViewModel()?.refundDetail(it)
            }
        }
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "售后详情"
            visibility = View.VISIBLE
        }
    }
    /**
     * Set only by the detail observer and empty until a detail arrives; the submit button refuses
     * to send while it is empty.
     */
    private var mOrderRefundId: String = ""
    override fun addListener() {
        // Runs for each detail the view model publishes. A null value skips rendering but still
        // ends loading below.
        getViewModel()?.afterSalesModelLiveData?.observe(this, Observer<AfterSalesInfoModel?> {
            it?.let {
                mOrderRefundId = it.order_refund_id
                val goods_pic = it.goods_pic
                val name = it.name
                val price = it.price
                val num = it.num
                val refund_desc = it.refund_desc
                val refund_status = it.refund_status
                val refund_type = it.refund_type
                val refund_price = it.refund_price
                val is_agree = it.is_agree
                val refuse_desc = it.refuse_desc
                val is_user_send = it.is_user_send// 1 是   0否
                val express_list = it.express_list
                val user_send_express = it.user_send_express
                val user_send_express_no = it.user_send_express_no
                val return_express = it.return_express
                val return_express_no = it.return_express_no
                val re_name = it.re_name
                val re_mobile = it.re_mobile
                val re_address = it.re_address
                Glide.with(this@AfterSalesDetailsActivity).load(goods_pic).into(findViewById<ImageView>(R.id.after_sales_img))
                findViewById<TextView>(R.id.after_sales_title).text = name
                findViewById<TextView>(R.id.after_sales_price).text = "¥$price"
                findViewById<TextView>(R.id.after_sales_num).text = "x$num"
                // Only the first attribute is shown, as "group: name"; an empty attribute list
                // gives a blank line.
                findViewById<TextView>(R.id.after_sales_sub_title).text = it.attr.firstOrNull()?.let { a -> a.attr_group_name + ": " + a.attr_name } ?: ""
                findViewById<TextView>(R.id.after_sales_total_count).text = "共1件商品"
                findViewById<TextView>(R.id.after_sales_total_price).text = "合计¥${it.total_price}"
                // A null refund description shows "--".
                findViewById<TextView>(R.id.after_sales_tvDesc).text = refund_desc?:"--"
                findViewById<TextView>(R.id.after_sales_tvTuiKuanPrice).text = "¥$refund_price"
                findViewById<TextView>(R.id.after_sales_name).text = re_name
                findViewById<TextView>(R.id.after_sales_phone).text = re_mobile
                findViewById<TextView>(R.id.after_sales_address).text = re_address
                findViewById<TextView>(R.id.after_sales_tvKuaiDi).text = user_send_express
                // Prefills the courier and tracking number already on record, so the submit button
                // reads the server's values unless the user changes them.
                findViewById<EditText>(R.id.after_sales_etKuaiDiNum).setText(user_send_express_no)
                findViewById<TextView>(R.id.after_sales_tvShouHuo4).text = return_express
                findViewById<EditText>(R.id.after_sales_etShouHuoNo).setText(return_express_no)
                // Stays empty if is_agree matches none of the cases below, and then the panels
                // keep whatever visibility they already had.
                var refundType = ""
                when(is_agree){
                    "0"->{
                        // Not yet agreed: refund_status "3" means rejected and reveals the refusal
                        // reason, and any other status means pending review. The logistics panels
                        // and the button are hidden either way.
                        if (refund_status == "3"){
                            refundType = "平台已拒绝"
                            findViewById<LinearLayout>(R.id.after_sales_llJuJueDesc).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.after_sales_tvJuJueDesc).text = refuse_desc
                        }else{
                            refundType = "等待审核中"
                        }
                        findViewById<ConstraintLayout>(R.id.after_sales_layout1).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.after_sales_clWuLiu).visibility = View.GONE
                        findViewById<TextView>(R.id.after_sales_btn).visibility = View.GONE
                    }
                    "1"->{
                        // Agreed and the user has not shipped: show the logistics inputs and the
                        // submit button. refund_type "1" picks the return-and-refund prompt, and
                        // any other value picks the exchange prompt.
                        if (is_user_send == "0"){
                            findViewById<ConstraintLayout>(R.id.after_sales_layout1).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.after_sales_clWuLiu).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.after_sales_btn).visibility = View.VISIBLE
                            refundType = if (refund_type =="1"){
                                "已同意退货退款，请及时发货"
                            }else{
                                "已同意换货，请及时发货"
                            }
                            // The courier field works as a picker. Tapping it opens ChoosTypePop
                            // over this detail's express list, and the chosen Express name is
                            // written back into the field that the submit button reads. An empty
                            // list makes the tap do nothing.
                            findViewById<TextView>(R.id.after_sales_tvKuaiDi).setOnClickListener {
                                if (express_list.size > 0){
                                    var expressPop = ChoosTypePop(this@AfterSalesDetailsActivity,express_list)
                                    expressPop.pop?.showAtLocation(findViewById<ImageView>(R.id.title_ivBack),Gravity.BOTTOM,0,0)
                                    expressPop.setCallBack(object : ChoosTypePop.CallBack {
                                        override fun getDate(data: Express) {
                                            var typeBean = data.name
                                            findViewById<TextView>(R.id.after_sales_tvKuaiDi).text = typeBean
                                        }

                                    })
                                }
                            }
                        }else if (is_user_send == "1") {
                            // The user has already shipped, so the field's drawables are removed
                            // and the tracking number is made non-focusable, leaving the sent
                            // values read-only.
                            findViewById<TextView>(R.id.after_sales_tvKuaiDi).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                            findViewById<EditText>(R.id.after_sales_etKuaiDiNum).isFocusable = false
                            // refund_status "0" shows the shipment awaiting confirmation, with no
                            // button. Otherwise everything is hidden, and then for an exchange
                            // (refund_type not "1") the logistics panels come back with the
                            // return-shipment block. For example, is_agree "1", is_user_send "1",
                            // refund_status "2" and refund_type "2" end on the seller-shipped
                            // status with both panels visible.
                            if (refund_status == "0"){
                                findViewById<ConstraintLayout>(R.id.after_sales_layout1).visibility = View.VISIBLE
                                findViewById<ConstraintLayout>(R.id.after_sales_clWuLiu).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.after_sales_btn).visibility = View.GONE
                                refundType = "已发货,待平台确认"
                            }else{
                                findViewById<ConstraintLayout>(R.id.after_sales_layout1).visibility = View.GONE
                                findViewById<ConstraintLayout>(R.id.after_sales_clWuLiu).visibility = View.GONE
                                findViewById<TextView>(R.id.after_sales_btn).visibility = View.GONE
                                if (refund_type =="1"){
                                    refundType = "已同意退货并退款"
                                }else{
                                    findViewById<ConstraintLayout>(R.id.after_sales_layout1).visibility = View.VISIBLE
                                    findViewById<ConstraintLayout>(R.id.after_sales_clWuLiu).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.after_sales_llShouHuoAll).visibility = View.VISIBLE
                                    refundType = "卖家已发货"
                                }
                            }
                        }
                    }
                    "2"->{
                        // is_agree "2" is shown as rejected whatever refund_status says, and the
                        // refusal reason is revealed.
                        refundType = "平台已拒绝"
                        findViewById<ConstraintLayout>(R.id.after_sales_layout1).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.after_sales_clWuLiu).visibility = View.GONE
                        findViewById<TextView>(R.id.after_sales_btn).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.after_sales_llJuJueDesc).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.after_sales_tvJuJueDesc).text = refuse_desc
                    }
                }
                // Written after the branch, so a case that set no text clears any earlier status.
                findViewById<TextView>(R.id.after_sales_tvOrderStatus).text = refundType
                // Service type label: "1" gives return and refund, "2" gives exchange, and
                // anything else leaves it blank.
                findViewById<TextView>(R.id.after_sales_tvShouHouStatus).text = if (refund_type =="1"){
                    "退货退款"
                }else if (refund_type =="2"){
                    "换货"
                }else{""}
            }
            // Sits outside the null check, so loading ends even when the published detail is null.
            loadingFinish()
        })
        // Errors only dismiss the loading indicator; the fields keep what they already showed.
        getViewModel()?.afterSalesErrorLiveData?.observe(this, Observer {
            loadingFinish()
        })
        // Checks run in order: courier, then tracking number, then refund id, so only the first
        // missing one is toasted. Inputs are trimmed, so entries of only spaces fail.
        findViewById<TextView>(R.id.after_sales_btn).setOnClickListener {
            val etKuaiDi = findViewById<TextView>(R.id.after_sales_tvKuaiDi).text.toString()
            val courierName = etKuaiDi.trim()
            val etKuaiDiNum = findViewById<EditText>(R.id.after_sales_etKuaiDiNum).text.toString()
            val trackingNo = etKuaiDiNum.trim()
            if (courierName.isEmpty()){
                ToastUtil.showShort("请选择快递公司")
                return@setOnClickListener
            }
            if (trackingNo.isEmpty()){
                ToastUtil.showShort("请输入快递单号")
                return@setOnClickListener
            }
            if (mOrderRefundId.isEmpty()){
                ToastUtil.showShort("订单异常")
                return@setOnClickListener

            }
            showLoading()
            // On success the screen closes. On failure only the loading ends, leaving the entered
            // values in place for another try.
            getViewModel()?.refundSend(mOrderRefundId,courierName,trackingNo, {
                loadingFinish()
                finish()
            }, {
                loadingFinish()
            })
        }

    }
}
