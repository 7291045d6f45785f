/*
 * Shows an order-confirmation screen for a Product passed in as JSON, lets the user offset its
 * price with a 车星豆 balance, and submits the order. initView fills the screen from the intent and
 * asks the view model for the user's info and, when type is 2, an existing order. addListener
 * observes those results, which set deductPrice and may replace product. getPrice, getTempPrice
 * and carStartBean each recompute from the checkbox state, deductPrice and product.sellPrice.
 * Submitting sends an AVOrderModel and routes to the order list or the payment screen depending on
 * the reply.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.LoginInfo
import com.obnevan.model.Product
import com.obnevan.model.request.AVOrderModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.toPrice
import com.obnevan.viewmodel.AvModel
import java.math.BigDecimal

@Viewable(layout = R.layout.activity_confim_av_order)
class AVOrderActivity : BaseXActivity<AvModel>(AvModel::class.java) {

    /**
     * Set in initView from the intent; in type 2 it is replaced by data built from the fetched
     * order.
     */
    private lateinit var product: Product
    /**
     * Read from the "type" extra, default 1; 2 makes the screen load an existing order's details
     * and is also sent with the order.
     */
    var type = 1
    /**
     * Deductible amount in yuan, parsed with BigDecimal by the price helpers; set from currentCash
     * or from the order's carStartBean.
     */
    private var deductPrice = ""

    override fun initView() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).text = "提交订单"
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        product = GsonUtils.fromJson(intent.getStringExtra("Product"), Product::class.java)
        Glide.with(this).load(product.logoUrl).into(findViewById<ImageView>(R.id.iv_av))
        findViewById<TextView>(R.id.tv_av_name).text = product.productName
        findViewById<TextView>(R.id.tv_av_price).text = "￥${product.sellPrice}"
        findViewById<TextView>(R.id.tv_order_price).text = "￥${product.sellPrice}"
        // Its result arrives through infoLiveData, observed in addListener.
        viewModel.getMyInfo()
        findViewById<TextView>(R.id.tv_price).text = getPrice()
        type = intent.getIntExtra("type", 1)
        if (type == 2) {
            // 获取订单信息
            product.id?.let { viewModel.getOrderInfo(it, LoginInfo.get()?.token ?: "") }
        }
    }

    override fun addListener() {
        // The checkbox click listener is attached here, so clicks refresh tv_price only after the
        // info has arrived.
        viewModel.infoLiveData.observe(this) {
            findViewById<TextView>(R.id.tv_car_star).text = SpanUtils().run {
                append("车星豆").setFontSize(14, true)
                val currentCash = it.currentCash
                // The count is the cash times 100, shown only when its integer part is above zero,
                // e.g. 1.50 shows "(150.00)" while 0.50 shows nothing.
                append(
                    if (currentCash != null && currentCash.toInt() > 0) {
                        "(" + currentCash.multiply(BigDecimal(100)) + ")"
                    } else {
                        ""
                    }
                ).setFontSize(12, true)
                create()
            }
            it.currentCash?.let { cash ->
                deductPrice = cash.toPrice()
                // The label shows the smaller of sellPrice and the cash, e.g. price 30 with cash
                // 45 reads 可抵扣30元.
                findViewById<AppCompatCheckBox>(R.id.cb_car_pulse).text =
                    "可抵扣${
                        if ((product.sellPrice.toBigDecimal() >= BigDecimal(deductPrice)))
                            cash.toPrice()
                        else product.sellPrice.toBigDecimal().toPrice()
                    }元"
            }
            findViewById<AppCompatCheckBox>(R.id.cb_car_pulse).setOnClickListener {
                findViewById<TextView>(R.id.tv_price).text = getPrice()
            }
        }
        if (type == 2) {
            viewModel.orderInfo.observe(this) {
                // 是否使用车星豆
                findViewById<AppCompatCheckBox>(R.id.cb_car_pulse).isChecked =
                    it.carStartBean > 0.toBigDecimal()
                // totalPrice is divided by 100 to get yuan, e.g. 1990 becomes 19.9; only name,
                // price, logo and code are copied into the new Product.
                product = Product(
                    productName = it.productName,
                    sellPrice = it.totalPrice.divide(BigDecimal(100)).toString(),
                    logoUrl = it.logoUrl,
                    productCode = it.productCode
                )
                Glide.with(this).load(product.logoUrl).into(findViewById<ImageView>(R.id.iv_av))
                findViewById<TextView>(R.id.tv_av_name).text = product.productName
                findViewById<TextView>(R.id.tv_av_price).text = "￥${product.sellPrice}"
                findViewById<TextView>(R.id.tv_order_price).text = "￥${product.sellPrice}"
                // Deduction amount is reset so the price helpers use this order's stored value.
                deductPrice = it.carStartBean.toPrice()
                findViewById<TextView>(R.id.tv_price).text = getPrice()
                findViewById<EditText>(R.id.et_account).setText(it.mobile)
            }
        }
        findViewById<TextView>(R.id.tv_submit_order).setOnClickListener {
            val account = findViewById<EditText>(R.id.et_account).text
            if (account.isNullOrEmpty()) {
                ToastUtils.showShort("请输入充值账号!")
                return@setOnClickListener
            }
            // Captured outside apply because type inside that block resolves to the model's own
            // field.
            val orderType = this.type
            val model = AVOrderModel().apply {
                // Uses the activity's carStartBean() rather than the model field of the same name;
                // the yuan amount is scaled by 100 before sending.
                carStartBean = this@AVOrderActivity.carStartBean().multiply(BigDecimal(100)).toDouble()
                logoUrl = product.logoUrl
                mobile = findViewById<EditText>(R.id.et_account).text.toString()
                payMoney = getTempPrice().toString()
                productMoney = product.sellPrice
                productName = product.productName
                productType = product.productCode
                token = LoginInfo.get()?.token ?: ""
                type = orderType.toString()
            }
            // isZero 0 opens MainActivity on the order manager page; otherwise the returned price
            // is divided by 100 and passed to the payment screen.
            viewModel.getOrderNo(model, {
                if (it.isZero == 0) {
                    startActivity(
                        Intent(this, MainActivity::class.java).putExtras(Bundle().also { bundle ->
                            bundle.putString("target_page", "order_manager")
                        })
                    )
                } else {
                    PayNewActivity.startActivity(
                        this,
                        it.orderId,
                        it.price.divide(BigDecimal(100)).toPrice(),
                        it.businessClass
                    )
                }
            })
        }
    }

    /**
     * Red current price (after deduction when checked) followed by the struck-through grey
     * original sellPrice.
     */
    private fun getPrice() = SpanUtils().run {
        append(
            "￥${
                if (findViewById<AppCompatCheckBox>(R.id.cb_car_pulse).isChecked)
                    getTempPrice().toPrice()
                else product.sellPrice
            }"
        )
            .setFontSize(13, true)
            .setForegroundColor(ContextCompat.getColor(this@AVOrderActivity, R.color.cf02b2b))
            .appendSpace(20)
            .append(product.sellPrice)
            .setFontSize(12, true)
            .setForegroundColor(ContextCompat.getColor(this@AVOrderActivity, R.color.cAAAAAA))
            .setStrikethrough()
            .create()
    }

    /**
     * Checked: sellPrice minus deductPrice, floored at zero, e.g. 30 − 12.5 = 17.5 and 30 − 40
     * gives 0; unchecked: sellPrice.
     */
    private fun getTempPrice() = BigDecimal(
        if (findViewById<AppCompatCheckBox>(R.id.cb_car_pulse).isChecked) {
            if (product.sellPrice.toBigDecimal() >= BigDecimal(deductPrice)) product.sellPrice.toBigDecimal() - BigDecimal(
                deductPrice
            )
            else BigDecimal(0)
        } else {
            product.sellPrice.toBigDecimal()
        }.toString()
    )

    /**
     * Amount actually deducted: the smaller of deductPrice and sellPrice when checked, e.g. 40
     * against price 30 gives 30, else 0.
     */
    private fun carStartBean() = BigDecimal(
        if (findViewById<AppCompatCheckBox>(R.id.cb_car_pulse).isChecked) {
            if (product.sellPrice.toBigDecimal() >= BigDecimal(deductPrice))
                deductPrice else product.sellPrice.toBigDecimal().toString()
        } else {
            BigDecimal(0)
        }.toString()
    )
}
