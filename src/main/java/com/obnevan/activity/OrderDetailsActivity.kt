/*
 * Shows one order's details. The order id arrives in the launch intent, initView asks the view
 * model for that order, and the success callback stores it in model and fills the screen through
 * setData. setData chooses which rows and buttons to show from the numeric status code, formats
 * money fields stored in hundredths, and ends the loading indicator. The listeners set up in
 * addListener read the stored model, so they do nothing until a load has succeeded. A successful
 * cancel or confirm sets RESULT_OK and closes the screen, answering the caller's
 * startActivityForResult under request code ORDER_STATUS.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.adapter.OrderDetailsAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.Deduction
import com.obnevan.model.OrderDetailsModel
import com.obnevan.model.OrderDetailsViewModel
import com.obnevan.utils.parseRate
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.Util
import java.math.BigDecimal

@Viewable(layout = R.layout.activity_order_details)
class OrderDetailsActivity : BaseXActivity<OrderDetailsViewModel>(OrderDetailsViewModel::class.java) {

    companion object {
        const val ORDER_ID = "order_id"
        /**
         * Request code shared by both launchers. This screen sets RESULT_OK before finishing only
         * after a successful cancel or confirm.
         */
        const val ORDER_STATUS = 3
        fun startActivity(activity: Activity, orderId: String) {
            val b = Bundle()
            b.putString(ORDER_ID, orderId)
            activity.startActivityForResult(Intent(activity, OrderDetailsActivity::class.java).putExtras(b),ORDER_STATUS)
        }
        /**
         * Fragment overload: because Fragment.startActivityForResult is used, the result is
         * delivered to the fragment's onActivityResult.
         */
        fun startActivity(activity: Fragment, orderId: String){
            val b = Bundle()
            b.putString(ORDER_ID, orderId)
            activity.startActivityForResult(Intent(activity.context,OrderDetailsActivity::class.java).putExtras(b), ORDER_STATUS)
        }
    }

    /**
     * Last order loaded. It stays null until getOrderDetail delivers a non-null order, so every
     * listener checks it first.
     */
    private var model: OrderDetailsModel? = null

    override fun initView() {
        // If there are no extras or no order id, no request is made and the screen keeps its
        // layout defaults.
        intent.extras?.let { bundle ->
            bundle.getString(ORDER_ID)?.let { orderId ->
                showLoading()
                viewModel?.let {
                    // The first callback receives a possibly null order, and a null order stores
                    // nothing. The second callback calls loadingFinish directly; on the success
                    // path, setData ends loading itself.
                    it.getOrderDetail(orderId,{
                        it?.let { model ->
                            this.model = model
                            setData(model)
                        }
                    },{
                        loadingFinish()
                    })
                }
            }
        }
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "订单详情"
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.orderDetails_RV).layoutManager = manager
        // Starts with an empty list so the RecyclerView has an adapter before data arrives.
        // setData swaps in a new adapter that holds the order's items.
        val adapter = OrderDetailsAdapter(this,ArrayList())
        findViewById<RecyclerView>(R.id.orderDetails_RV).adapter = adapter
    }

    private fun setData(it: OrderDetailsModel) {
        val status = it.status
        val statusDesc = it.statusDesc
        findViewById<TextView>(R.id.orderDetails_tvStatus1).text = statusDesc
        // 10: awaiting payment, 20/30: awaiting receipt, 40/45/50: completed, 80/90: closed
        when(status){
            // Only this branch makes the cancel button visible. A tap on orderDetails_tvTure while
            // status is 10 goes to the purchase check in addListener.
            10 ->{
                findViewById<TextView>(R.id.orderDetails_tvCompany).text ="等待付款"
                findViewById<LinearLayout>(R.id.orderDetails_llBottom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.orderDetails_tvCancle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.orderDetails_tvTure).visibility = View.VISIBLE
                findViewById<TextView>(R.id.orderDetails_tvWaitStatus).text = "等待付款"
                findViewById<TextView>(R.id.orderDetails_tvTure).text = "去支付"
                Glide.with(this).load(R.mipmap.icon_order_details_1)
            }
            20 , 30 ->{
                val shipNo = it.shipNo
                val shipCode = it.shipCode
                // When there is no tracking number, the logistics row and the copy button are
                // hidden, so the copy listener can only be tapped when shipNo is present.
                if(shipNo.isNullOrEmpty()){
                    findViewById<LinearLayout>(R.id.goodsOrderInfo_llStatus3).visibility = View.GONE
                    findViewById<TextView>(R.id.orderDetails_tvCopy).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.orderDetails_tvCompany).text = "快递公司："
                    findViewById<TextView>(R.id.orderDetails_tvCompany).visibility = View.GONE
                    findViewById<TextView>(R.id.orderDetails_tvNumber).text = "单号：${if (shipNo.isNullOrEmpty()) "无" else shipNo}"
                    findViewById<TextView>(R.id.orderDetails_tvCopy).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.orderDetails_tvWaitStatus).text = "等待收货"
                findViewById<TextView>(R.id.orderDetails_tvTure).text = "确认收货"
                findViewById<LinearLayout>(R.id.orderDetails_llBottom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.orderDetails_tvTure).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.orderDetails_llPayDate).visibility = View.VISIBLE
                findViewById<TextView>(R.id.orderDetails_tvPayDate).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.orderDetails_llOrNum).visibility = View.VISIBLE
                Glide.with(this).load(R.mipmap.icon_order_details_car)

            }
            // A status outside the listed codes matches no branch and changes no visibility, so
            // the layout defaults remain.
            40 , 45 , 50 ->{
                findViewById<TextView>(R.id.orderDetails_tvCompany).text ="交易成功"
                findViewById<TextView>(R.id.orderDetails_tvPayDate).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.orderDetails_llPayDate).visibility = View.VISIBLE
                Glide.with(this).load(R.mipmap.icon_order_details_2)
            }
            80 , 90 ->{
                Glide.with(this).load(R.mipmap.icon_order_details_2)
                findViewById<LinearLayout>(R.id.goodsOrderInfo_llStatus3).visibility = View.GONE
            }
        }
        val skuList = it.skuList
        // A null or empty list keeps the empty adapter from initRecyclerView.
        if(!skuList.isNullOrEmpty()){
            if(skuList.size > 0){
                val adapter = OrderDetailsAdapter(this , skuList!!)
                findViewById<RecyclerView>(R.id.orderDetails_RV).adapter = adapter
            }
        }
        val consignee = it.consignee
        val phone = it.phone
        val dq = it.isDq
        findViewById<TextView>(R.id.orderDetails_tvPersionName).text ="$consignee $phone"
        findViewById<TextView>(R.id.orderDetails_tvPersionAddress).text = "送至：${it.province}${it.city}${it.county}${it.address}"
        // Prices arrive in hundredths, so 1250 prints as ¥12.5 and a null price prints as ¥0.
        // Dividing by 100 always gives a terminating decimal, so divide without a scale cannot
        // throw here.
        findViewById<TextView>(R.id.orderDetails_tvPrice).text = it.skuTotalPrice?.let { return@let "¥${it.divide(BigDecimal(100))}" } ?: "¥0"
        findViewById<TextView>(R.id.orderDetails_tvYunFei).text = it.freightPrice?.let { return@let "¥${it.divide(BigDecimal(100))}" } ?: "¥0"
        // couponPrice is printed as stored, without the division by 100 that the other amounts
        // get.
        findViewById<TextView>(R.id.orderDetails_tvQuan).text = it.couponPrice?.let { return@let "¥${it}" } ?: "¥0"
        findViewById<TextView>(R.id.orderDetails_tvShiPrice).text = it.actualPrice?.let { return@let "¥${it.divide(BigDecimal(100))}" } ?: "¥0"
        // Null or empty values fall back to "--".
        findViewById<TextView>(R.id.orderDetails_tvPayDate).text = it.gmtPay.let { if(it.isNullOrEmpty()) "--" else it }
        findViewById<TextView>(R.id.orderDetails_tvOrderNum).text = it.orderNo.let { if(it.isNullOrEmpty()) "--" else it }
        findViewById<TextView>(R.id.orderDetails_tvCreateDate).text = it.gmtCreate.let { if(it.isNullOrEmpty()) "--" else it }

        // Deduction rows are filled only when isDq is "1". A value of "0" hides the
        // orderDetails_llXingBi row, and any other value, including null, leaves that row as the
        // layout set it.
        if(!dq.isNullOrEmpty() && dq == "1"){
            it.deductionList?.let {
                if(it.size > 0){
                    val deductionList = ArrayList<Deduction>()
                    // Only the first deduction of type "1" is displayed; any later ones of that
                    // type are ignored.
                    for (deduction in it){
                        if(deduction.type == "1"){
                            deductionList.add(deduction)
                        }
                    }
                    if(deductionList.size > 0){
                        findViewById<LinearLayout>(R.id.orderDetails_llXingBi).visibility = View.VISIBLE
                        val deduction = deductionList[0]
                        val quantity = deduction.quantity
                        val amount = deduction.amount
                        findViewById<TextView>(R.id.orderDetails_tvXingBi1).text = "本次消耗${quantity}星豆"
                        // A zero or negative amount prints as 0. Any other amount passes through
                        // parseRate and then removeExtraZero before it is shown.
                        findViewById<TextView>(R.id.orderDetails_tvXingBi2).text = "- ¥ ${if(amount.compareTo(BigDecimal(0)) == -1 || amount.compareTo(BigDecimal(0)) == 0 ) "0" else removeExtraZero(amount.toString().parseRate())}"
                    }
                    // Type "3" entries are collected the same way and only the first is shown. Its
                    // amount is printed as stored, with no division by 100.
                    val deductionListXF = ArrayList<Deduction>()
                    for (deduction in it){
                        if(deduction.type == "3"){
                            deductionListXF.add(deduction)
                        }
                    }
                    if(deductionListXF.size > 0){
                        val deduction = deductionListXF[0]
                        val amount = deduction.amount
                        findViewById<TextView>(R.id.orderDetails_tvXFJ).text = "本次抵扣${amount}元"
                        findViewById<TextView>(R.id.orderDetails_tvXFJ2).text = "- ¥ ${amount}"
                    }
                }
            }
        }else if(dq == "0"){
            findViewById<LinearLayout>(R.id.orderDetails_llXingBi).visibility = View.GONE
        }

        // Ends the indicator that initView started, on the success path.
        loadingFinish()
    }

    override fun addListener() {
        findViewById<TextView>(R.id.orderDetails_tvCancle).setOnClickListener {
            // Before a load succeeds, model is null and a tap does nothing.
            model?.let {
                viewModel?.let { viewmodel ->
                    viewmodel.cancelOrder(it.orderNo , {
                        setResult(Activity.RESULT_OK)
                        finish()
                    })
                }
            }
        }
        findViewById<TextView>(R.id.orderDetails_tvTure).setOnClickListener {
            model?.let { model ->
                when(model.status){
                    // Calls queryIsCanBuy with the order id and opens payment only when the answer
                    // is "1". The amount passed is actualPrice divided by 100, so 1999 becomes
                    // "19.99".
                    10 -> {
                        model.id?.let {
                            viewModel?.queryIsCanBuy(it,{
                                if(it == "1"){
                                    PayActivity.startActivity(this,model.orderNo,model.actualPrice.divide(BigDecimal(100)).toString(),"1")
                                }
                            })
                        }
                    }
                    // Statuses 20 and 30 confirm receipt by order number. Every other status
                    // ignores the tap.
                    20,30 -> {
                        viewModel?.let { viewmodel ->
                            viewmodel.confirmOrder(model.orderNo , {
                                setResult(Activity.RESULT_OK)
                                finish()
                            })
                        }
                    }
                }
            }
        }

        // Copies the tracking number to the clipboard and shows a toast only when shipNo is
        // non-empty.
        findViewById<TextView>(R.id.orderDetails_tvCopy).setOnClickListener {
            model?.let {
                it.shipNo?.let {shipNo ->
                    if(!shipNo.isNullOrEmpty()){
                        Util.copyText(this,shipNo)
                        ToastUtil.showShort("复制成功")
                    }
                }
            }
        }

    }
}
