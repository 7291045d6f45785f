/*
 * Loads a refund preview for one order item and shows its picture, name, first spec, price and
 * quantity. The user then picks return-and-refund or exchange, and ReturnRefundActivity starts
 * with that type and the preview. initView checks the order_detail_id extra and calls
 * refundPreview. The observers in addListener store the result in refundModel and bind it, or show
 * the error. Both type buttons go through startRefund, which refuses to continue until refundModel
 * is set. A "refundSuccess" event on LiveEventBus closes the page.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ReturnFundModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.ReturnFundViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 选择售后类型：按订单商品（order_detail_id）取退款预览，展示商品后让用户选「退货退款」或「换货」，
 * 再带着类型和预览进 ReturnRefundActivity 填写申请。申请提交成功（"refundSuccess"）后本页也关闭。
 */
@Viewable(layout = R.layout.activity_select_after_sales_type)
class SelectAfterSalesTypeActivity :
    BaseXActivity<ReturnFundViewModel>(ReturnFundViewModel::class.java) {

    companion object {
        const val ORDER_DETAIL_ID = "order_detail_id"

        /** 售后类型，与 ReturnRefundActivity 和售后详情的 refund_type 一致 */
        const val TYPE_RETURN_REFUND = "1"
        const val TYPE_EXCHANGE = "2"

        fun startActivity(activity: Activity, orderDetailId: String) {
            val intent = Intent(activity, SelectAfterSalesTypeActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ORDER_DETAIL_ID, orderDetailId)
            activity.startActivity(intent.putExtras(bundle))
        }
    }

    private var refundModel: ReturnFundModel? = null

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "选择售后类型"
            visibility = View.VISIBLE
        }

        val orderDetailId = intent.extras?.getString(ORDER_DETAIL_ID)
        // A missing id ends the page before any request is made.
        if (orderDetailId.isNullOrEmpty()) {
            shortToast("订单商品信息有误")
            finish()
            return
        }
        showLoading()
        viewModel.refundPreview(orderDetailId)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }

        viewModel.refundLiveData.observe(this) {
            loadingFinish()
            // The preview is kept for startRefund, and each new emission replaces it.
            refundModel = it
            bindGoods(it)
        }
        viewModel.refundLiveErrorData.observe(this) {
            loadingFinish()
            // After an error the preview stays null, so both type buttons only show the wait
            // message.
            shortToast(it)
        }

        findViewById<View>(R.id.select_after_sales_ll_return_refund).setOnClickListener {
            startRefund(TYPE_RETURN_REFUND)
        }
        findViewById<View>(R.id.select_after_sales_ll_exchange).setOnClickListener {
            startRefund(TYPE_EXCHANGE)
        }

        // 申请提交成功后售后流程结束，这一页不再需要
        LiveEventBus.get("refundSuccess", String::class.java).observe(this) { finish() }
    }

    private fun bindGoods(model: ReturnFundModel) {
        Glide.with(this).load(model.goods_pic).into(findViewById(R.id.select_after_sales_iv_goods))
        findViewById<TextView>(R.id.select_after_sales_tv_name).text = model.name
        // 只展示第一组规格
        findViewById<TextView>(R.id.select_after_sales_tv_attr).text =
            model.attr.firstOrNull()?.let { "${it.attr_group_name}: ${it.attr_name}" } ?: ""
        // The price and quantity are shown as received. For example, price 9.9 and num 2 show "¥
        // 9.9" and "x2".
        findViewById<TextView>(R.id.select_after_sales_tv_price).text = "¥ ${model.price}"
        findViewById<TextView>(R.id.select_after_sales_tv_num).text = "x${model.num}"
    }

    private fun startRefund(type: String) {
        val model = refundModel
        // A tap before the preview arrives is turned away with a message instead of opening the
        // form.
        if (model == null) {
            shortToast("正在获取数据，请稍后重试")
            return
        }
        ReturnRefundActivity.startActivity(this, type, model)
    }
}
