/*
 * Shows one store service item for checkout, lets the user pick a coupon, toggle a coin deduction
 * and type a consumption-credit amount, then submits the order. initView reads the extras put by
 * startActivity, starts the view model requests and calls observe, whose LiveData observers redraw
 * text and mostly end in caculate. caculate rebuilds orderAmount from zero and sets
 * viewModel.coinNum and mHaveCoin from the item price, couponModels, the coin view's selected
 * state and inputXFJLiveData. A coupon chosen in CouponActivity returns through onActivityResult,
 * and the submit button sends the last computed values.
 */
package com.obnevan.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.GlideApp
import com.obnevan.base.Viewable
import com.obnevan.model.CouponListModel
import com.obnevan.model.CouponListModelItem
import com.obnevan.model.DeductionBody
import com.obnevan.model.GoodsInfo
import com.obnevan.model.ServiceDetail
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.equalThanZero
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.parseRate
import com.obnevan.utils.toPrice
import com.obnevan.utils.toSecret
import com.obnevan.viewmodel.StoreServiceSubmitOrderViewModel
import com.obnevan.widget.RxTextTool
import java.math.BigDecimal

/**
 * The layout comes from the Viewable annotation and the view model type from the BaseXActivity
 * constructor argument; screen state lives in the private fields below and in LiveData on
 * viewModel.
 */
@Viewable(layout = R.layout.activity_store_service_submit_order)
class StoreServiceSubmitOrderActivity : BaseXActivity<StoreServiceSubmitOrderViewModel>(StoreServiceSubmitOrderViewModel::class.java) {

    /**
     * Coupon chosen in CouponActivity; null means no coupon, and caculate then applies no
     * deduction.
     */
    private var couponModels: CouponListModelItem? = null

    /**
     * Available coupons from getCoupons; setCouponListData shows only their count.
     */
    private var couponMNodels: CouponListModel? = null
    /**
     * Category ids used for the coupon query and the coupon picker; the picker opens only when
     * this is set.
     */
    private var detailModel: ServiceDetail? = null
    /**
     * Item being ordered; its platPrice is the base of every amount, and the object itself is
     * passed to submitOrder.
     */
    private var service: GoodsInfo? = null
    /**
     * Coin count put into the DeductionBody on submit, refreshed by caculate; 0 until the first
     * calculation.
     */
    private var mHaveCoin = 0
    /**
     * Coupon id sent on submit; an empty string when no coupon, and reset to that when the picker
     * returns none.
     */
    private var mCouponId: String? = ""
    /**
     * Payable amount in the ¥ units shown on screen after coupon, coins and credit; caculate
     * recomputes it from zero and submit sends its toString.
     */
    private var orderAmount = BigDecimal(0)

    var selectDrawable: Drawable? = null
    var normalDrawable: Drawable? = null


    /**
     * Fills the item views from the extras and starts the loads; observers are attached at the
     * end, and LiveData hands its latest value to a new active observer, so a result set before
     * observe() is still delivered.
     */
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        val textView: TextView =findViewById<TextView>(R.id.title_tvTitle)
        textView.text = "提交订单"

        textView.setVisibility(View.VISIBLE)
        normalDrawable = resources.getDrawable(R.drawable.select_button)
        selectDrawable = resources.getDrawable(R.drawable.icon_check)

        // startActivity puts both extras. The item block runs first, so service is already set
        // when the coupon request reads service.platPrice with !!, which throws if the item extra
        // is absent.
        intent.extras?.let {

            if ( it.containsKey(SUBMIT_SERVICE_ITEM)){
                service= it.getSerializable(SUBMIT_SERVICE_ITEM) as GoodsInfo

                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_name).setText(service?.goodsName)
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_price).setText("¥ " + service?.platPrice)
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_count_value).setText("×1")
                // The first payable figure is the plain price, a ¥ at 0.8 size then the price at
                // 1.4, before any coupon or coin is applied.
                RxTextTool.getBuilder("", this).setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER).append("¥")
                    .setProportion(0.8f).append("" + service?.platPrice)
                    .setProportion(1.4f)
                    .into(findViewById<TextView>(R.id.store_service_submit_order_tv_amount_value))

                // An empty or null coverPath shows the default picture without loading; the same
                // picture is Glide's error fallback for a failed load.
                if (!TextUtils.isEmpty(service?.coverPath)) {
                    GlideApp.with(this).load(service?.coverPath)
                        .error(R.mipmap.ic_default_picture)
                        .apply(
                            RequestOptions()
                                .transforms(CenterCrop(), RoundedCorners(20))
                        )
                        .into(findViewById<ImageView>(R.id.goods_pic))
                } else {
                    //设置默认图片
                    findViewById<ImageView>(R.id.goods_pic).setImageResource(R.mipmap.ic_default_picture)
                }
                // The first consumption request passes an empty coupon id and the coin view's
                // current selected state.
                viewModel.getCarWashConsumption(
                    "",
                    service?.itemId,
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).isSelected
                )
            }
            if (it.containsKey(DETAIL_MODEL)){
                detailModel = it.getSerializable(DETAIL_MODEL) as ServiceDetail
                // oneLevelId and platPrice are asserted non-null, while a missing twoLevelId or
                // storeId is sent as an empty string. The callback stores the list and updates the
                // coupon text.
                viewModel.getCoupons(
                    detailModel?.oneLevelId!!,
                    detailModel?.twoLevelId ?: "",
                    service?.platPrice!!,
                    if (service?.storeId.isNullOrEmpty()) "" else service?.storeId!!,
                    observer = {
                    couponMNodels = it
                    setCouponListData()
                })
            }
        }
        // The loading flag is set before getCoinRate, then observe() attaches the observers.
        viewModel.apply {
            isLoadingLiveData.value = true
            getCoinRate()
            observe()
        }
    }

    /**
     * With coupons, the count is drawn in red followed by the unit and the can-use text; for 3
     * coupons the span covers index 0 to 1, only the digit. A null or empty list shows the
     * no-coupon text in gray.
     */
    private fun setCouponListData() {
        if (couponMNodels != null && couponMNodels!!.size > 0) {
            val before: String = "" + resources.getString(R.string.coupon_can_use)
            val countStr: String = couponMNodels?.size.toString()
            val sb: SpannableString =
                SpannableString(countStr + resources.getString(R.string.unit_sheet) + before)
            sb.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_red_f0)),
                0,
                countStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coupon_value).setText(
                sb
            )
            findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coupon_value).setTextColor(
                resources.getColor(
                    R.color.color_red_f0
                )
            )
        } else {
            findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coupon_value).setText(
                "" + resources.getString(R.string.no_coupon)
            )
            findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coupon_value).setTextColor(
                resources.getColor(
                    R.color.color_gray_cc
                )
            )

        }
    }

    /**
     * Wires the coin toggle, submit, coupon picker and credit input; the toggle and submit both
     * refuse to act until myInfoLiveData has a value.
     */
    @SuppressLint("SetTextI18n")
    override fun addListener() {
        findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).setOnClickListener { v ->
            if (viewModel.myInfoLiveData.value == null) {
                shortToast("正在获取数据，请稍后重试")
                return@setOnClickListener
            }
            // This selected state is what caculate and submit read; flipping it asks the view
            // model for new consumption data with the current coupon id.
            v.isSelected = !v.isSelected

            viewModel.getCarWashConsumption(
                couponModels?.couponId,
                service?.itemId,
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).isSelected
            )
        }

        //提交订单
        findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_submit).setOnClickListener {
            if (viewModel.myInfoLiveData.value == null) {
                shortToast("正在获取数据，请稍后重试")
                return@setOnClickListener
            }
            // The deduction carries mHaveCoin from the last caculate and is sent only while the
            // coin view is selected; otherwise null goes in its place.
            val coinXfj=DeductionBody(mHaveCoin,"1")
            // mCouponId is asserted non-null. The first callback re-enables both coin views and
            // opens PayActivity with the returned order number and price; the second opens the
            // success screen directly. Both finish this screen.
            viewModel.submitOrder(mCouponId!!, orderAmount.toString(), service!!,if(!findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).isSelected){null}else{coinXfj}, {orderNo,price,_->
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_pay).isClickable=true
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).isClickable=true
                PayActivity.startActivity(this,orderNo,price,"2")
                finish()
            }, {
                startActivity(Intent(this, ServicePaySuccessActivity::class.java))
                finish()
            })
        }
        //选择卡券
        findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coupon_value).setOnClickListener {
            // Without detailModel the tap does nothing. The current couponModels goes to the
            // picker, and a null or empty storeId becomes an empty string.
            detailModel?.let {
                CouponActivity.startActivity(
                    this@StoreServiceSubmitOrderActivity,
                    it.oneLevelId!!,
                    it.twoLevelId ?: "",
                    service?.platPrice!!, couponModels,service?.storeId.let{if(it.isNullOrEmpty()){""}else{service?.storeId!!}}
                )
            }

        }


        findViewById<AppCompatEditText>(R.id.submit_service_Order_etXFJ).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Credit input is kept in hundredths: the typed amount is multiplied by 100 and capped
            // at XFJLiveData. With a cap of 1500, typing 20 gives 2000, so the cap is posted and
            // the field is rewritten to 15 formatted by toPrice; that setText fires this watcher
            // again, and the second pass finds 1500 not above the cap and just posts it.
            override fun afterTextChanged(s: Editable?) {

                // A lone dot or an empty field counts as zero; this value is set synchronously
                // rather than posted.
                if (s.toString() == "." || s.isNullOrEmpty()) {
                    viewModel.inputXFJLiveData.value=BigDecimal(0)
                    RxTextTool.getBuilder("", this@StoreServiceSubmitOrderActivity)
                        .setAlign(Layout.Alignment.ALIGN_CENTER).append("-").append("¥")
                        .setProportion(0.8f).append("0.0")
                        .setProportion(1.2f)
                        .into(findViewById<TextView>(R.id.submit_service_Order_tvXFJ))
                } else {
                    val af= BigDecimal(s.toString()).multiply(BigDecimal(100))
                    // compareTo returning 1 means strictly above the cap; a missing cap is
                    // compared as zero.
                    if(af.compareTo(viewModel.XFJLiveData.value?: BigDecimal(0))==1){
                        viewModel.inputXFJLiveData.postValue(viewModel.XFJLiveData.value)
                        findViewById<AppCompatEditText>(R.id.submit_service_Order_etXFJ).setText(viewModel.XFJLiveData.value?.divide(BigDecimal(100)).toPrice())
                        // The cursor is moved to the end of the rewritten text.
                        findViewById<AppCompatEditText>(R.id.submit_service_Order_etXFJ).setSelection(viewModel.XFJLiveData.value?.divide(BigDecimal(100)).toPrice().length)
                        RxTextTool.getBuilder("", this@StoreServiceSubmitOrderActivity)
                            .setAlign(Layout.Alignment.ALIGN_CENTER).append("-").append("¥")
                            .setProportion(0.8f).append(viewModel.XFJLiveData.value?.divide(BigDecimal(100)).toPrice())
                            .setProportion(1.2f)
                            .into(findViewById<TextView>(R.id.submit_service_Order_tvXFJ))
                    }else{
                        // At or below the cap the scaled value is posted; the inputXFJLiveData
                        // observer then recalculates the totals.
                        viewModel.inputXFJLiveData.postValue(af)
                        RxTextTool.getBuilder("", this@StoreServiceSubmitOrderActivity)
                            .setAlign(Layout.Alignment.ALIGN_CENTER).append("-").append("¥")
                            .setProportion(0.8f).append("" + af.divide(BigDecimal(100)).toPrice())
                            .setProportion(1.2f)
                            .into(findViewById<TextView>(R.id.submit_service_Order_tvXFJ))
                    }
                }
            }

        })


    }


    /**
     * Attaches every LiveData observer of this screen with the activity as lifecycle owner.
     */
    private fun observe() {
        viewModel.apply {
            errorMsgLiveData.observe(this@StoreServiceSubmitOrderActivity) {
                // The error text 退出 closes the screen after a toast about the missing coin rate;
                // any other text is only toasted.
                if (it == "退出") {
                    shortToast("没有获取到车星豆兑换比率")
                    finish()
                } else {
                    shortToast(it)
                }
            }
            isLoadingLiveData.observe(this@StoreServiceSubmitOrderActivity) {
                if (it) showLoading() else loadingFinish()
                // Every loading change, on or off, makes the submit button clickable again.
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_submit).isClickable = true
            }
            myInfoLiveData.observe(this@StoreServiceSubmitOrderActivity) {
                // These texts use coinNum from the previous calculation; for example 1000 coins at
                // a userRate of 0.01 are worth 10. caculate right after recomputes coinNum and
                // rewrites both coin texts.
                val before = "可用" + viewModel.coinNum + "车星豆抵扣"
                val coinPrice:String = removeExtraZero(BigDecimal(coinNum).multiply(userRate).toPrice())
                val sb = SpannableString(before + coinPrice + "元")
                sb.setSpan(ForegroundColorSpan(resources.getColor(R.color.cFF3737)), before.length, before.length + coinPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_pay)
                    .setText(resources.getString(R.string.cxing_dou)+"    (" + resources.getString(R.string.text_total)+coinNum+resources.getString(R.string.cxing_dou)+")")
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount)
                    .setText(resources.getString(R.string.useable_discount)+coinPrice+resources.getString(R.string.unit_price))
                // The phone number is shown through toSecret.
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_phone_value).text=it.tel.toSecret()

                //计算总价格
                caculate()
            }

            allMyXFJLiveData.observe(this@StoreServiceSubmitOrderActivity){
                // allMyXFJLiveData is in hundredths, so it is divided by 100 before parseRate and
                // removeExtraZero format it.
                findViewById<AppCompatTextView>(R.id.submit_service_Order_tvXFJ2).setText("(共"+removeExtraZero(parseRate(it.divide(BigDecimal(100)).toString()))+"元消费金)")
            }

            XFJLiveData.observe(this@StoreServiceSubmitOrderActivity){
                // Writing the cap into the field fires the text watcher, which posts it back as
                // the input, so a new cap also becomes the credit applied.
                findViewById<AppCompatEditText>(R.id.submit_service_Order_etXFJ).setText(it.divide(BigDecimal(100)).toPrice())
                RxTextTool.getBuilder("", this@StoreServiceSubmitOrderActivity)
                    .setAlign(Layout.Alignment.ALIGN_CENTER).append("-").append("¥")
                    .setProportion(0.8f).append(it.divide(BigDecimal(100)).toPrice())
                    .setProportion(1.2f)
                    .into(findViewById<TextView>(R.id.submit_service_Order_tvXFJ))
            }

            inputXFJLiveData.observe(this@StoreServiceSubmitOrderActivity){
                // caculateOrderAmount runs first, then caculate, which restarts orderAmount at
                // zero and sets coinNum again, so the figures shown come from caculate.
                caculateOrderAmount()
                caculate()
            }
        }

    }

    /**
     * Extra keys shared by startActivity and initView; both extras are needed for the item views
     * and the coupon query.
     */
    companion object {
        const val SUBMIT_SERVICE_ITEM = "submit_service_item"
        const val DETAIL_MODEL = "detaol_model"

        /**
         * Puts the item and the detail as Serializable extras, so both model classes must
         * implement Serializable, and starts this screen from the given activity.
         */
        fun startActivity(detailMode: ServiceDetail,service: GoodsInfo,activity: Activity) {
            val intent = Intent(activity, StoreServiceSubmitOrderActivity::class.java)
            val bundle = Bundle().apply {
                putSerializable(SUBMIT_SERVICE_ITEM,service)
                putSerializable(DETAIL_MODEL, detailMode)
            }
            activity.startActivity(intent.putExtras(bundle))
        }
    }



    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from CouponActivity is handled.
        if (requestCode == CouponActivity.COMMENT_MODELS_CODE && resultCode == Activity.RESULT_OK) {
            // A result without data changes nothing.
            if (data == null) return
            val couponItem = data.getSerializableExtra(CouponActivity.COUPON_MODELS)
            // A returned coupon replaces the selection and its id; otherwise the selection is
            // cleared, mCouponId goes back to empty and the coupon count text is restored.
            if (couponItem != null) {
                couponModels = couponItem as CouponListModelItem
                mCouponId = couponModels?.couponId

                //车星豆切为未选
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_pay).setSelected(false)
                // Both coin views are deselected, so the following caculate and consumption
                // request run without coins.
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).setSelected(false)
                // newPrice is the coupon's deduction; for type 7 it becomes the orderAmount held
                // before this recalculation, since it is read before caculate runs.
                var newPrice = couponModels?.deductionAmount
                // Type 7 makes both coin views unclickable, and caculate then ends with
                // orderAmount zero before credit; any other type makes them clickable again.
                if (couponModels?.type == "7") {
                    //类型7时车星豆不可点击
                    newPrice = orderAmount
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_pay).setClickable(false)
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).setClickable(false)
                    caculate()

                    viewModel?.getCarWashConsumption(
                        mCouponId,
                        service?.itemId,
                        findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).isSelected
                    )
                }else{
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_pay).setClickable(true)
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).setClickable(true)
                    caculate()

                    viewModel?.getCarWashConsumption(
                        mCouponId,
                        service?.itemId,
                        findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).isSelected
                    )
                }

                // When that amount is positive and at least platPrice, as with a 60 deduction on a
                // 50 item, both coin texts are overwritten to show zero coins.
                if (newPrice!=null && newPrice>BigDecimal(0) && (newPrice>BigDecimal(service?.platPrice) || newPrice.compareTo(BigDecimal(service?.platPrice)) == 0)) {
                    val before:String = "可用0车星豆抵扣0元"
                    val sb = SpannableString(before)
                    sb.setSpan(ForegroundColorSpan(resources.getColor(R.color.cFF3737)), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_pay)
                        .setText(resources.getString(R.string.cxing_dou)+"    (" + resources.getString(R.string.text_total)+0+resources.getString(R.string.cxing_dou)+")")
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount)
                        .setText(resources.getString(R.string.useable_discount)+0+resources.getString(R.string.unit_price))
                }
            } else {
                couponModels = null
                mCouponId = ""
                setCouponListData()
            }
            // caculate runs again here for both outcomes, including after the selection is
            // cleared.
            caculate()
        }
    }


    /**
     * Computes orderAmount and coinNum from price and coin value alone, without coupon or credit
     * input. rmbCoin is currentCash divided by rate and multiplied by userRate, or zero without
     * user info. With price 30, rmbCoin 10 and userRate 0.01, price is not below rmbCoin, so
     * orderAmount is 20 with coins selected or 30 without, and coinNum is 1000.
     */
    private fun caculateOrderAmount() {
        orderAmount = BigDecimal(0)
        //车星豆可抵现金额
        val rmbCoin =
            viewModel.myInfoLiveData.value?.currentCash?.divide(viewModel.rate)?.multiply(viewModel.userRate)
                ?: BigDecimal(0)
        //商品金额
        val price = BigDecimal(service?.platPrice)

            // When coins are worth more than the price, a selected toggle makes the order free and
            // coinNum counts only the coins the price needs; toInt drops any fraction. A price
            // equal to rmbCoin takes the other branch and also reaches zero.
            if (price < rmbCoin) {
                //是否使用
                if (findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).isSelected) {
                    orderAmount = BigDecimal(0)
                } else {

                    orderAmount = price
                }
                //可以抵扣的车星豆个数
                viewModel.coinNum = price.divide(viewModel.userRate).toInt()
            } else {

                if (findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).isSelected) {
                    orderAmount = price.subtract(rmbCoin)
                } else {
                    orderAmount = price
                }
                viewModel.coinNum = rmbCoin.divide(viewModel.userRate)?.toInt() ?: 0
            }

    }

    /**
     * Rebuilds the price panel: the coupon deduction comes off platPrice first, coins cover the
     * rest when selected, and credit input is subtracted last. With price 50, deduction 20,
     * rmbCoin 10 and userRate 0.01, the remainder is 30, above rmbCoin, so with coins selected
     * orderAmount is 20 and coinNum 1000; an input of 500, which is 5 after dividing by 100,
     * leaves 15 on the submit amount.
     */
    private fun caculate() {
        orderAmount = BigDecimal(0)
        //车星豆可抵现金额
        val rmbCoin =
            viewModel.myInfoLiveData.value?.currentCash?.divide(viewModel.rate)?.multiply(viewModel.userRate)
                ?: BigDecimal(0)
        var couponPrice = BigDecimal(0)
        var newPrice = BigDecimal(0)
        newPrice = newPrice.add(rmbCoin)
        couponPrice = couponModels?.deductionAmount ?: BigDecimal(0)

        newPrice = newPrice.add(couponPrice)
        //商品金额
        val price = BigDecimal(service?.platPrice)


        //判断卡券抵扣的金额是否大于商品的金额
        if (price < couponPrice) {
            orderAmount = BigDecimal(0)
            couponPrice = price
            viewModel.coinNum=0
        }else{
            //商品金额-卡券抵扣的金额 = 实际的车星豆可使用的金额
            val data = price.subtract(couponPrice)
            // Coins worth at least the remainder make the order free when selected, and coinNum
            // counts only the coins the remainder needs; equality lands here, unlike the strict
            // check in caculateOrderAmount.
            if (data <= rmbCoin) {

                //是否使用
                if (findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).isSelected) {
                    orderAmount = BigDecimal(0)
                } else {

                    orderAmount = data
                }
                //可以抵扣的车星豆个数
                viewModel.coinNum = data.divide(viewModel.userRate).toInt()
            } else {

                if (findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount).isSelected) {
                    orderAmount = data.subtract(rmbCoin)
                } else {
                    orderAmount = data
                }
                viewModel.coinNum = rmbCoin.divide(viewModel.userRate)?.toInt() ?: 0
            }
            // Only newCountPayPrice's effect on orderAmount matters here: a type 7 coupon sets it
            // to zero, and with a positive deduction a negative amount is raised to zero.
            newCountPayPrice()
        }

        if(orderAmount>BigDecimal(0)){
            // xh is orderAmount scaled by 100, so 0.50 left to pay gives 50.
            val xh=orderAmount.multiply(BigDecimal(100))

            // With a type 8 coupon the full coinNum is offered and recorded in mHaveCoin for
            // submit.
            if (couponModels?.type == "8") {
                val before =
                    "可用" + viewModel.coinNum + "车星豆抵扣"
                 mHaveCoin= viewModel.coinNum
                val coinPrice:String = removeExtraZero(BigDecimal(viewModel.coinNum).multiply(viewModel.userRate).toPrice())
                val sb = SpannableString(before + coinPrice + "元")
                sb.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.cFF3737)),
                    before.length,
                    before.length + coinPrice.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_pay)
                    .setText(resources.getString(R.string.cxing_dou)+"    (" + resources.getString(R.string.text_total)+ viewModel.coinNum +resources.getString(R.string.cxing_dou)+")")
                findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount)
                    .setText(resources.getString(R.string.useable_discount)+coinPrice+resources.getString(R.string.unit_price))
            } else {
                // This branch is taken when more coins are counted than xh; then only xh coins
                // are offered.
                if ((viewModel.coinNum > 0) && (xh < BigDecimal(viewModel.coinNum))) {
                    val s:String= removeExtraZero(xh.toPrice())
                    val before =
                        "可用" + removeExtraZero(rmbCoin.multiply(BigDecimal(100)).toPrice()) + "车星豆抵扣"
                     // mHaveCoin becomes xh truncated to an int, so with coinNum 1000 and xh 50
                     // only 50 coins are sent on submit; coin_pay shows xh and coin_discount shows
                     // xh times userRate.
                     mHaveCoin= xh.toInt()
                    val coinPrice:String = removeExtraZero(xh.multiply(viewModel.userRate).toPrice())
                    val sb = SpannableString(before + rmbCoin + "元")
                    sb.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.cFF3737)),
                        before.length,
                        before.length + rmbCoin.toPrice().length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_pay)
                        .setText(resources.getString(R.string.cxing_dou)+"    (" + resources.getString(R.string.text_total)+s+ resources.getString(R.string.cxing_dou) +")")
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount)
                        .setText(resources.getString(R.string.useable_discount)+coinPrice+ resources.getString(R.string.unit_price))
                } else {
                    val before:String =
                        "可用" + viewModel.coinNum + "车星豆抵扣"
                     mHaveCoin= viewModel.coinNum
                    val coinPrice:String = removeExtraZero(BigDecimal(viewModel.coinNum).multiply(viewModel.userRate).toPrice())
                    val sb = SpannableString(before + coinPrice + "元")
                    sb.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.cFF3737)),
                        before.length,
                        before.length + coinPrice.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_pay)
                        .setText(resources.getString(R.string.cxing_dou)+"    (" + resources.getString(R.string.text_total)+viewModel.coinNum+resources.getString(R.string.cxing_dou) +")")
                    findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount)
                        .setText(resources.getString(R.string.useable_discount)+coinPrice+resources.getString(R.string.unit_price))
                }
            }

        }else if(orderAmount.compareTo(BigDecimal(0)) == 0){
            //代表产品的实际金额等于0

            val before:String =
                "可用" + viewModel.coinNum + "车星豆抵扣"
             // With nothing left to pay, the full coinNum is still recorded in mHaveCoin and
             // shown.
             mHaveCoin= viewModel.coinNum
            val coinPrice:String = removeExtraZero(BigDecimal(viewModel.coinNum).multiply(viewModel.userRate).toPrice())
            val sb = SpannableString(before + coinPrice + "元")
            sb.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.cFF3737)),
                before.length,
                before.length + coinPrice.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_pay)
                .setText(resources.getString(R.string.cxing_dou)+"    (" + resources.getString(R.string.text_total)+viewModel.coinNum+ resources.getString(R.string.cxing_dou) +")")
            findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coin_discount)
                .setText(resources.getString(R.string.useable_discount)+coinPrice+resources.getString(R.string.unit_price))
        }


        // The credit input comes back from hundredths to the displayed unit; a missing value
        // counts as zero.
        var mineInputDou= viewModel.inputXFJLiveData.value?: BigDecimal(0)
        mineInputDou=mineInputDou.divide(BigDecimal(100))
        if(orderAmount>BigDecimal(0)){
            val result = mineInputDou.compareTo(orderAmount)
            // Input above the payable amount is cut to it and written into the field; that setText
            // fires the watcher, which posts the new input and causes another recalculation.
            if(result == 1){
                //直接使用全部的
                findViewById<AppCompatEditText>(R.id.submit_service_Order_etXFJ).setText(orderAmount.toPrice())
                mineInputDou= BigDecimal(0).add(orderAmount)
                RxTextTool.getBuilder("", this@StoreServiceSubmitOrderActivity)
                    .setAlign(Layout.Alignment.ALIGN_CENTER).append("-").append("¥")
                    .setProportion(0.8f).append(orderAmount.toPrice())
                    .setProportion(1.2f)
                    .into(findViewById<TextView>(R.id.submit_service_Order_tvXFJ))
            }
        }else{
            // When nothing is left to pay, the field and label are reset to 0 unless equalThanZero
            // accepts the stored input, and no credit is subtracted.
            if(!equalThanZero(viewModel.inputXFJLiveData.value)){
                findViewById<AppCompatEditText>(R.id.submit_service_Order_etXFJ).setText("0")
                RxTextTool.getBuilder("", this@StoreServiceSubmitOrderActivity)
                    .setAlign(Layout.Alignment.ALIGN_CENTER).append("-").append("¥")
                    .setProportion(0.8f).append("0")
                    .setProportion(1.2f)
                    .into(findViewById<TextView>(R.id.submit_service_Order_tvXFJ))
            }
            mineInputDou= BigDecimal(0)
        }

        // Once a coupon is selected, the coupon line shows the deduction, clamped to the price
        // when it was larger, instead of the count text.
        if (couponModels != null) {
            findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_coupon_value).text = "- ${couponPrice.toPrice()}元"
        }

        // The credit comes off last, so the submit amount and the orderAmount sent on submit are
        // net of coupon, coins and credit.
        orderAmount=orderAmount.subtract(mineInputDou)
        RxTextTool.getBuilder("",this).setBold()
            .setAlign(Layout.Alignment.ALIGN_CENTER).append("¥")
            .setProportion(0.8f).append(orderAmount.toPrice())
            .setProportion(1.4f)
            .into(findViewById<TextView>(R.id.store_service_submit_order_tv_submit_amount))

        findViewById<AppCompatTextView>(R.id.store_service_submit_order_tv_submit_old_price).apply {
            paint.apply {
                // Strike-through is added to the flags already set on this paint.
                flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // The struck-through reference price is promPrice, not platPrice.
            text = "¥" + service?.promPrice
        }
    }
    /**
     * Returns null without a coupon, or when a coupon other than type 7 has no positive deduction;
     * type 7 zeroes orderAmount and returns zero; otherwise returns orderAmount after raising a
     * negative value to zero.
     */
    private fun newCountPayPrice():BigDecimal? {

        if (couponModels == null) {


            return null
        } else {
            if (couponModels?.type == "7") {
                orderAmount = BigDecimal(0)
                return BigDecimal(0)
            } else {
                val deductionPrice = couponModels?.deductionAmount

                if (deductionPrice != null && deductionPrice > BigDecimal(0)) {
                    val price = orderAmount
                    if(price>BigDecimal(0)){
                        orderAmount=price
                    }else{
                        orderAmount=BigDecimal(0)
                    }
                    return price
                }
            }
        }
        return null
    }

}
