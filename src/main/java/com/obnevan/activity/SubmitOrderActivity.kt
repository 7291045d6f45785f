/*
 * Builds the order confirmation screen, works out the payable amount and submits the order.
 * initView reads the extras and picks one of two paths: a gift pack (spreeId set) or a goods list.
 * It then starts the view model requests. The observers in observe() update goodsAmount, freight
 * and coupons, and each ends in calculate(). calculate() is where orderAmount is recomputed, and
 * it writes the coin count and credit cents back to the view model. submit() recalculates, sends
 * orderAmount through the view model, and then opens a payment screen or a success screen.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.SubmitOrderGoodItemAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AddressItem
import com.obnevan.model.CouponListModelItem
import com.obnevan.model.SubmitGoodModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.toPrice
import com.obnevan.viewmodel.SubmitOrderViewModel

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 提交订单。两种来源：
 * - 购物车 / 商品详情带来的商品列表（GOOD_LIST，FROM_GOOD 表示从商品详情直接购买）：按收货地址算运费，
 *   可用优惠券、车星豆、消费金抵扣，提交后去 PayActivity 支付；
 * - H5 的 MALL_ORDER 带来的洗车礼包（spreeId）：商品由礼包查询得到，提交后去 PayNewActivity 支付。
 *
 * 金额：商品价格、运费、消费金按分给出，页面上按元显示；优惠券抵扣额是元。
 */
@Viewable(layout = R.layout.activity_submit_order)
class SubmitOrderActivity : BaseXActivity<SubmitOrderViewModel>(SubmitOrderViewModel::class.java) {

    companion object {
        /**
         * Extra keys. The goods list travels as a Parcelable ArrayList of SubmitGoodModel, and
         * FROM_GOOD as a boolean.
         */
        const val GOOD_LIST = "submit_good_list"
        const val FROM_GOOD = "from_good"

        /** Router 的 MALL_ORDER 用这个键带礼包 id */
        const val SPREE_ID = "spreeId"

        /**
         * Request code for the address picker, checked in onActivityResult.
         */
        private const val REQUEST_ADDRESS = 0x11
        /**
         * Converts between cents and yuan in both directions. Division by 100 always terminates,
         * so divide() without a scale never throws.
         */
        private val HUNDRED = BigDecimal(100)

        /**
         * @param fromGood true 表示从商品详情直接购买，false 表示从购物车结算
         */
        fun startActivity(activity: Activity, list: ArrayList<SubmitGoodModel>, fromGood: Boolean) {
            // initView finishes the screen at once if this list turns out empty.
            val intent = Intent(activity, SubmitOrderActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelableArrayList(GOOD_LIST, list)
            bundle.putBoolean(FROM_GOOD, fromGood)
            activity.startActivity(intent.putExtras(bundle))
        }
    }

    /**
     * Filled by the goodListLiveData observer.
     */
    private val adapter = SubmitOrderGoodItemAdapter()
    /**
     * Non-null selects the gift-pack path everywhere: no freight row, car-wash requests, and
     * PayNewActivity on submit.
     */
    private var spreeId: String? = null

    /**
     * Latest list from couponListLiveData. selectedCoupon is null when no coupon is chosen.
     */
    private var coupons: List<CouponListModelItem> = emptyList()
    private var selectedCoupon: CouponListModelItem? = null
    /**
     * Flipped by the coin row. calculate applies coins only while this is true.
     */
    private var useCoin = false

    /** 以下金额单位为元 */
    private var goodsAmount = BigDecimal(0)
    /**
     * Converted from the cents returned by getFreight. It stays zero on the gift-pack path.
     */
    private var freight = BigDecimal(0)
    /**
     * Result of the last calculate, never below zero. submit sends it to the server.
     */
    private var orderAmount = BigDecimal(0)

    /** calculate 回写消费金输入框时不再触发计算 */
    private var writingXfj = false

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "提交订单"
            visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.submit_order_rv_goods).apply {
            layoutManager = LinearLayoutManager(this@SubmitOrderActivity)
            adapter = this@SubmitOrderActivity.adapter
        }

        val extras = intent.extras
        // An empty spreeId counts as absent, so the goods-list path runs.
        spreeId = extras?.getString(SPREE_ID)?.takeIf { it.isNotEmpty() }
        // Missing extras mean a purchase from the cart.
        viewModel.fromGood = extras?.getBoolean(FROM_GOOD, false) ?: false

        observe()
        viewModel.isLoadingLiveData.value = true
        val spree = spreeId
        if (spree != null) {
            // 礼包不发货，没有运费
            findViewById<View>(R.id.submit_order_ll_freight).visibility = View.GONE
            // Goods, coupons and credit limit are queried for the pack. The credit query starts
            // with an empty coupon id because no coupon is chosen yet.
            viewModel.getCarWashGoodsInfo(spree)
            viewModel.getCarWashCoupons(spree)
            viewModel.getCarWashConsumption("", spree)
        } else {
            // With no goods the screen toasts, finishes and returns before getDefaultAddress, so
            // no address request is made.
            val list = extras?.getParcelableArrayList<SubmitGoodModel>(GOOD_LIST)
            if (list.isNullOrEmpty()) {
                shortToast("没有要结算的商品")
                finish()
                return
            }
            // Setting the value fires the observer that sums goodsAmount.
            viewModel.goodListLiveData.value = list
            viewModel.getUsableCoupon()
            // No coupon is chosen yet, so the credit limit is asked for with an empty coupon id.
            loadConsumption()
        }
        // 依次取默认地址、兑换比例、我的信息，最后一步结束 Loading
        viewModel.getDefaultAddress()
    }

    private fun observe() {
        // A null or empty message is ignored. Only the exact text "退出" closes the screen.
        viewModel.errorMsgLiveData.observe(this) {
            // "退出" 表示没拿到车星豆兑换比例，无法计算金额
            if (it == "退出") {
                shortToast("没有获取到车星豆兑换比率")
                finish()
            } else if (!it.isNullOrEmpty()) {
                shortToast(it)
            }
        }
        viewModel.isLoadingLiveData.observe(this) {
            if (it) showLoading() else loadingFinish()
            // The submit button stays unclickable for as long as loading is shown.
            findViewById<TextView>(R.id.submit_order_tv_submit).isClickable = !it
        }
        viewModel.goodListLiveData.observe(this) { list ->
            adapter.updateAll(list ?: emptyList())
            // Each good adds price × num in cents, with a null price or count counting as 0. For
            // example, price 1999 × num 2 = 3998 cents, which becomes 39.98 yuan.
            goodsAmount = (list ?: emptyList()).fold(BigDecimal(0)) { sum, good ->
                sum.add((good.price ?: BigDecimal(0)).multiply(BigDecimal(good.num ?: 0)))
            }.divide(HUNDRED)
            calculate()
        }
        viewModel.addressLiveData.observe(this) {
            bindAddress(it)
            // Freight is fetched only on the goods path and only for a real address. Each new
            // address, including one picked in onActivityResult, fetches it again. A null result
            // means zero freight.
            if (spreeId == null && it != null) {
                viewModel.getFreight(it.id, { cents ->
                    freight = (cents ?: BigDecimal(0)).divide(HUNDRED)
                    calculate()
                })
            }
        }
        // Coin count and rate can change once my info arrives.
        viewModel.myInfoLiveData.observe(this) { calculate() }
        viewModel.couponListLiveData.observe(this) {
            coupons = it ?: emptyList()
            // 换了一批券后，原来选的不在其中就作废
            if (selectedCoupon != null && coupons.none { c -> c.couponId == selectedCoupon?.couponId }) {
                selectedCoupon = null
            }
            calculate()
        }
        // Holds the usable credit in cents. Each update recalculates.
        viewModel.XFJLiveData.observe(this) { calculate() }
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }

        findViewById<View>(R.id.submit_order_ll_address).setOnClickListener {
            // The current address is passed in, and the chosen one comes back in onActivityResult.
            MallAddressActivity.startActivity(REQUEST_ADDRESS, this, viewModel.addressLiveData.value)
        }

        findViewById<TextView>(R.id.submit_order_tv_coupon).setOnClickListener { chooseCoupon() }

        findViewById<View>(R.id.submit_order_ll_coin).setOnClickListener {
            // Toggling is blocked until my info has loaded.
            if (viewModel.myInfoLiveData.value == null) {
                shortToast("正在获取数据，请稍后重试")
                return@setOnClickListener
            }
            useCoin = !useCoin
            calculate()
        }

        findViewById<AppCompatEditText>(R.id.submit_order_et_xfj).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Each user edit recalculates. The writingXfj guard stops the recursion that would
                // start when calculate writes the clamped value back.
                if (!writingXfj) calculate()
            }
        })

        findViewById<TextView>(R.id.submit_order_tv_submit).setOnClickListener { submit() }
    }

    private fun bindAddress(address: AddressItem?) {
        val has = address != null
        findViewById<TextView>(R.id.submit_order_tv_no_address).visibility = if (has) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.submit_order_tv_name_phone).apply {
            visibility = if (has) View.VISIBLE else View.GONE
            // The null check above makes these !! safe to reach only when has is true.
            text = if (has) "${address!!.name}  ${address.mobile}" else ""
        }
        findViewById<TextView>(R.id.submit_order_tv_address).apply {
            visibility = if (has) View.VISIBLE else View.GONE
            text = if (has) {
                // Null or empty parts are skipped and the rest are joined without a separator.
                listOf(address!!.province, address.city, address.area, address.detailedAddress)
                    .filterNot { it.isNullOrEmpty() }.joinToString("")
            } else ""
        }
    }

    private fun chooseCoupon() {
        if (coupons.isEmpty()) {
            shortToast("暂无可用优惠券")
            return
        }
        // The last entry, "不使用优惠券", sits at index coupons.size. getOrNull then gives null, which
        // clears the selection.
        val names = coupons.map { "${it.name}（抵扣¥${it.deductionAmount.toPrice().removeExtraZero()}）" } + "不使用优惠券"
        AlertDialog.Builder(this)
            .setTitle("选择优惠券")
            .setItems(names.toTypedArray()) { _, which ->
                selectedCoupon = coupons.getOrNull(which)
                // 消费金可用额度随优惠券变化
                val spree = spreeId
                if (spree != null) {
                    viewModel.getCarWashConsumption(selectedCoupon?.couponId ?: "", spree)
                } else {
                    loadConsumption()
                }
                // Runs at once with the old credit limit. On the goods path it runs again when the
                // new limit reaches XFJLiveData.
                calculate()
            }
            .show()
    }

    /** 商品订单的消费金可用额度（分），按当前优惠券查询 */
    private fun loadConsumption() {
        // An empty coupon id means no coupon. The result goes through XFJLiveData, whose observer
        // recalculates.
        viewModel.getConsumption(selectedCoupon?.couponId ?: "", {
            viewModel.XFJLiveData.value = it
        })
    }

    /**
     * 重新计算应付：商品金额 - 优惠券 + 运费 - 车星豆 - 消费金，同时把车星豆个数、消费金（分）写回
     * view model 供提交使用，并刷新各行文字。
     */
    private fun calculate() {
        var payable = goodsAmount
        val coupon = selectedCoupon
        // A coupon other than type "7" is capped at the goods amount. For example, goods 30 with a
        // coupon of 50 takes off 30, so the goods part never goes negative.
        val couponOff = when {
            coupon == null -> BigDecimal(0)
            // 免单券抵扣全部商品金额
            coupon.type == "7" -> payable
            else -> (coupon.deductionAmount ?: BigDecimal(0)).min(payable)
        }
        // Freight is added after the coupon, so a coupon never reduces freight.
        payable = payable.subtract(couponOff).add(freight)

        // 车星豆：个数 × 兑换比例 = 可抵金额
        val rate = viewModel.rate
        // The full value of all coins. For example, 500 coins at a rate of 0.01 is worth 5.00.
        val coinValue = BigDecimal(viewModel.coinNum).multiply(rate)
        var coinUsed = 0
        // A rate of zero or less skips coins, which also avoids dividing by zero.
        if (useCoin && rate.signum() > 0) {
            // Whole coins only, rounded down. For example, payable 3.456 at a rate of 0.01 gives
            // min(5.00, 3.456) / 0.01 = 345 coins, taking off 3.45 and leaving 0.006.
            coinUsed = coinValue.min(payable).divide(rate, 0, RoundingMode.DOWN).toInt()
            payable = payable.subtract(BigDecimal(coinUsed).multiply(rate))
        }
        // Written even when coins are unchecked, so submit sees 0.
        viewModel.inputCoinLiveData.value = coinUsed

        // 消费金：输入框是元，可用额度和提交值是分
        val xfjEdit = findViewById<AppCompatEditText>(R.id.submit_order_et_xfj)
        // The limit is converted from cents to yuan here.
        val xfjMax = (viewModel.XFJLiveData.value ?: BigDecimal(0)).divide(HUNDRED)
        // Credit can cover at most what is still payable, and never less than zero.
        val cap = xfjMax.min(payable).max(BigDecimal(0))
        // Empty or non-numeric input counts as 0.
        var xfj = xfjEdit.text?.toString()?.toBigDecimalOrNull() ?: BigDecimal(0)
        if (xfj > cap) {
            xfj = cap
            // The flag is raised around setText so the watcher skips the calculate call it would
            // trigger.
            writingXfj = true
            xfjEdit.setText(cap.toPrice())
            // Puts the cursor after the rewritten text.
            xfjEdit.setSelection(xfjEdit.text?.length ?: 0)
            writingXfj = false
        }
        // Sent in cents, i.e. yuan × 100.
        viewModel.inputXFJLiveData.value = xfj.multiply(HUNDRED)
        payable = payable.subtract(xfj)

        orderAmount = payable.max(BigDecimal(0))

        findViewById<TextView>(R.id.submit_order_tv_goods_amount).text = "¥${goodsAmount.toPrice()}"
        findViewById<TextView>(R.id.submit_order_tv_freight).text = "¥${freight.toPrice()}"
        // The coupon row shows one of three states: the deduction when a coupon is chosen,
        // otherwise the number of usable coupons, otherwise a "none" text.
        findViewById<TextView>(R.id.submit_order_tv_coupon).apply {
            if (coupon != null) {
                text = "-¥${couponOff.toPrice()}"
                setTextColor(resources.getColor(R.color.cFF3737))
            } else if (coupons.isNotEmpty()) {
                text = "${coupons.size}张可用"
                setTextColor(resources.getColor(R.color.color_red_f0))
            } else {
                text = "暂无可用优惠券"
                setTextColor(resources.getColor(R.color.color_gray_cc))
            }
        }
        // Shows the total coins and their full value, not the part actually used.
        findViewById<TextView>(R.id.submit_order_tv_coin).text =
            "车星豆（共${viewModel.coinNum}个，可抵¥${coinValue.toPrice().removeExtraZero()}）"
        findViewById<ImageView>(R.id.submit_order_iv_coin)
            .setImageResource(if (useCoin) R.drawable.icon_check else R.drawable.icon_uncheck)
        findViewById<TextView>(R.id.submit_order_tv_xfj_usable).text = "消费金（可用¥${xfjMax.toPrice()}）"
        findViewById<TextView>(R.id.submit_order_tv_amount).text = "¥${orderAmount.toPrice()}"
    }

    private fun submit() {
        // Submitting waits for my info. An address is required only on the goods path.
        if (viewModel.myInfoLiveData.value == null) {
            shortToast("正在获取数据，请稍后重试")
            return
        }
        val spree = spreeId
        if (spree == null && viewModel.addressLiveData.value == null) {
            shortToast("请选择收货地址")
            return
        }
        // Recalculates so orderAmount and the coin and credit values in the view model match the
        // current inputs.
        calculate()
        // 请求结束（isLoadingLiveData 变 false）前不能重复提交
        findViewById<TextView>(R.id.submit_order_tv_submit).isClickable = false
        viewModel.isLoadingLiveData.value = true
        // An empty id means no coupon.
        val couponId = selectedCoupon?.couponId ?: ""
        if (spree != null) {
            // The first callback opens payment for the returned order. businessClass falls back to
            // "carWashSpreeService" when it is null or empty.
            viewModel.getCarWashOrderInfo(spree, orderAmount, couponId, goodsAmount, { qrcode ->
                val businessClass: String? = qrcode.businessClass
                PayNewActivity.startActivity(
                    this, qrcode.orderId, orderAmount.toPrice(),
                    if (businessClass.isNullOrEmpty()) "carWashSpreeService" else businessClass
                )
                finish()
            }, {
                // 抵扣后无需支付
                startActivity(Intent(this, ServicePaySuccessActivity::class.java))
                finish()
            })
        } else {
            // The first callback gets the order number and amount from the server. The second
            // means nothing is left to pay.
            viewModel.submitOrder(couponId, { orderNo, amount ->
                PayActivity.startActivity(this, orderNo, amount, "1")
                finish()
            }, {
                startActivity(Intent(this, PaymentSuccessActivity::class.java))
                finish()
            }, orderAmount)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful address pick is handled. A missing extra or a value that is not an
        // AddressItem is ignored.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            (data?.getSerializableExtra(MallAddressActivity.SELECTED_ADDRESS_RESULT) as? AddressItem)?.let {
                // Setting the value rebinds the address and refetches freight through the
                // observer.
                viewModel.addressLiveData.value = it
            }
        }
    }
}
