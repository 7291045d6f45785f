/*
 * Runs the order confirmation screen for either a direct purchase (the goods maps are sent to the
 * view model as they are) or a cart purchase (cart ids are first grouped by merchant with change).
 * initView starts the preview request. The orderConfimData observer then fills in the address,
 * goods list, freight, coupons and the XFJ and Cxb balances, and calls jiSuanPrice to work out the
 * payable amount. Edits to the XFJ field are debounced through mHandler and pushed into
 * inputXFJLiveData, whose observer asks the server for usable amounts; the onGetUseableCXD answer
 * refreshes the fields and recalculates again. A coupon or address picked on another screen
 * returns through onActivityResult, and submitting places the order, opens the returned payinfo
 * URI and shows PayResultDialog.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.ConfimOrderAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.items
import com.obnevan.model.AddressItem
import com.obnevan.model.ConfimOrderModel
import com.obnevan.model.Coupons
import com.obnevan.model.GoodsList
import com.obnevan.model.Mch
import com.obnevan.model.PaymentResponse
import com.obnevan.model.SubmitOrderResultModel
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.toPrice
import com.obnevan.viewmodel.ConfimOrderViewModel
import com.obnevan.widget.PayResultDialog
import com.obnevan.widget.RxTextTool

import java.math.BigDecimal
import android.net.Uri

/**
 * The layout comes from the Viewable annotation. viewModel is a ConfimOrderViewModel, and
 * addListener observes its LiveData fields for every server answer this screen reacts to.
 */
@Viewable(layout = R.layout.activity_confim_order)
class ConfimOrderActivity : BaseXActivity<ConfimOrderViewModel>(ConfimOrderViewModel::class.java) {

    /**
     * These are the Intent extra keys and the two origin codes that startActivity writes and
     * initView reads back.
     */
    companion object {
        const val GOODSIDS = "goods_ids"
        const val FROM_PARAMS = "from_activity"
        const val MCHID = "mch_id"
        /**
         * FROM_DETAIL_TYPE makes initView call submitPreview with the goods maps as they are.
         * FROM_CAR_TYPE makes it call carSubmitPreview with the merchant grouping built by change.
         */
        const val FROM_DETAIL_TYPE = 100
        const val FROM_CAR_TYPE = 101

        /**
         * The goods list travels as a Serializable in the extras bundle, while mch_id and from are
         * plain extras. For FROM_CAR_TYPE, every value in every map must be an items instance,
         * because change casts it without checking; the map keys are used as cart ids.
         */
        fun startActivity(activity: Activity, goodsIds: ArrayList<Map<String, Any>>, mch_id: String, from: Int) {
            val intent = Intent(activity, ConfimOrderActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(GOODSIDS, goodsIds)
            intent.putExtras(bundle)
            intent.putExtra(MCHID, mch_id)
            intent.putExtra(FROM_PARAMS, from)
            activity.startActivity(intent)
        }

    }

    /**
     * This holds the deserialized goods maps. For a direct purchase it is passed to submitPreview
     * and getUseableCXD unchanged, and its size being above zero is what allows those requests to
     * run.
     */
    private var listGoods: ArrayList<MutableMap<String, Any>>? = null
    /**
     * Maps a merchant id string to a list of single-entry maps holding "cart_id". The cart path
     * sends it in place of listGoods.
     */
    private var addMaps: Map<String, Any>? = null
    /**
     * The XFJ balance as the server sends it. It is divided by 100 wherever it is shown or
     * compared with typed input, so a balance of 1500 shows as 15.
     */
    private var currentXFJ = BigDecimal(0)
    /**
     * The last value seen on inputXFJLiveData. It is sent to getUseableCXD and compared with
     * oldXFJMount to decide whether a request is needed.
     */
    private var useXFJ = BigDecimal(0)
    /**
     * The Cxb balance, subtracted from the price as is in jiSuanPrice. Its total label multiplies
     * it by 100, so 0.5 is shown as 50.0.
     */
    private var currentCxb = BigDecimal(0)
    /**
     * The discount of the chosen coupon. Zero means no coupon, and jiSuanPrice takes its no-coupon
     * branch in that case.
     */
    private var subPrice = BigDecimal(0)
    /**
     * The freight summed over all merchants on each preview. jiSuanPrice adds it only after all
     * deductions, so coupon, Cxb and XFJ never reduce it.
     */
    private var expressPrice = BigDecimal(0)
    /**
     * The sum of all goods prices from the latest preview that had goods. It is the starting point
     * of every jiSuanPrice run.
     */
    private var totalPrice = BigDecimal(0)
    /**
     * The chosen coupon, set in onActivityResult. Its user_coupon_id goes to the usable-amount
     * requests, and on submit it is attached to the first merchant.
     */
    private var couponModelItem: Coupons? = null
    /**
     * Coupons from all merchants, cleared and refilled on each preview. It feeds the count label
     * and the coupon picker.
     */
    private var couponList: ArrayList<Coupons>? = ArrayList()
    private var mchList: ArrayList<Mch>? = null
    /**
     * Set on submit from the selected payment icon: "1" for the WX row and "2" for the ZFB row.
     */
    private var mPayment: String = ""
    /**
     * Filled by the preview response or by the address picker. If it is still empty, submit stops
     * with a toast.
     */
    private var mAddressId: String = ""
    /**
     * Assigned in addListener. Every setText that must not start a new debounce removes and
     * re-adds this watcher around the call.
     */
    lateinit var xfjWatcher: TextWatcher
    /**
     * Set to true when the XFJ field is clicked or gains focus, and to false at the start of
     * jiSuanPrice.
     */
    var isInPutFlag = true
    val EDIT_OK = 0x110
    /**
     * onActivityResult sets this to 1 or 2 before its request. The onGetUseableCXD observer
     * reloads currentXFJ only when it is 1 or 2, then resets it to 0.
     */
    var changeXFJFlag = 0  // 0 不计算可用金额,1 计算使用红包后的金额，2，解除红包后计算金额

    /**
     * Created in initView and bound to the Looper of the thread running it. It receives EDIT_OK
     * once typing in the XFJ field pauses.
     */
    private var mHandler: Handler? = null
    var mch_id: String = "0"
    /**
     * afterTextChanged removes this runnable and then posts it again with an 800 ms delay. Only an
     * edit followed by 800 ms of quiet reaches the handler, so typing "12" quickly produces one
     * EDIT_OK, not two.
     */
    private val mRunnable = Runnable {
        mHandler?.sendEmptyMessage(EDIT_OK)
    }

    var type = FROM_DETAIL_TYPE
    /**
     * The XFJ value last sent to the server. It is updated only when a request actually goes out.
     */
    var oldXFJMount = BigDecimal(0)
    /**
     * afterPrice, diKouPrice, inputCXD and inputXFJ are the results of jiSuanPrice. On submit,
     * inputXFJ and inputCXD are sent multiplied by 100.
     */
    var afterPrice = BigDecimal(0)
    var diKouPrice = BigDecimal(0)
    var inputCXD = BigDecimal(0)
    var inputXFJ = BigDecimal(0)

    //消费金意外减少的时候或者不能高于最大使用金额
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "确认订单"
        findViewById<RecyclerView>(R.id.confimOrder_RV).layoutManager = LinearLayoutManager(this)
        // A missing origin extra leaves type at FROM_DETAIL_TYPE.
        if(intent?.extras != null && intent?.extras!!.containsKey(FROM_PARAMS)){
            type = intent?.extras!!.getInt(FROM_PARAMS, FROM_DETAIL_TYPE)
        }

        when(type){
            FROM_DETAIL_TYPE ->{
                // Only the direct-purchase path reads the merchant id; the cart path takes
                // merchant ids from the items themselves.
                if (intent?.extras != null && intent?.extras!!.containsKey(MCHID)) {
                    mch_id = intent?.extras?.getString(MCHID, "0").toString()
                }
                //直接购买
                if (intent?.extras != null && intent?.extras!!.containsKey(GOODSIDS)) {
                    val serializable = intent?.extras?.getSerializable(GOODSIDS)
                    if (serializable != null) {
                        listGoods = serializable as ArrayList<MutableMap<String, Any>>
                        if (listGoods!!.size > 0) {
                            //取出id传进去
                            showLoading()
                            viewModel?.submitPreview(listGoods!!, "", mch_id = mch_id)
                        }
                    }
                }
            }
            FROM_CAR_TYPE ->{
                //从购物车再次购买
                if(intent?.extras != null && intent?.extras!!.containsKey(GOODSIDS)){
                    val serializable = intent?.extras?.getSerializable(GOODSIDS)
                    if (serializable != null) {
                        listGoods = serializable as ArrayList<MutableMap<String, Any>>
                        // Converts the cart maps into merchant groups before the request. An empty
                        // result skips the request, so no preview and no loading dialog appear.
                        addMaps = change(listGoods!!)
                        if(addMaps!!.isNotEmpty()){
                            showLoading()
                            viewModel?.carSubmitPreview(addMaps!!, "")
                        }
                    }
                }
            }
        }
        // ZFB is preselected, so submit has a payment method even if the user never taps a row.
        findViewById<ImageView>(R.id.confimOrder_ivZFB).isSelected = true
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Runs once typing has paused. It checks the text against the XFJ balance and
                // publishes the accepted amount to inputXFJLiveData, which triggers the server
                // request.
                if (msg.what == EDIT_OK) {
                    val text = findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).text
                    // A lone "." is not a number BigDecimal can parse, so it is treated as zero,
                    // both in the discount label and in the published value.
                    if(text.toString() == "."){
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                        RxTextTool.getBuilder("", this@ConfimOrderActivity).setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("-")
                            .append("¥")
                            .setProportion(0.8f)
                            .append("0.0")
                            .setProportion(1.2f)
                            .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                        viewModel.inputXFJLiveData.value = BigDecimal(0)
                        return
                    }
                    if (!text.isNullOrEmpty()) {
                        // The typed text is read in display units, the same units as currentXFJ
                        // divided by 100.
                        val decimal = BigDecimal(text.toString())//输入的消费金额度
                        // compareTo returning 1 means the input is larger. With currentXFJ at 1500
                        // and 20 typed, 20 is above 15, so the field is reset to 15 and 15 is
                        // published.
                        if(decimal.compareTo(currentXFJ.divide(BigDecimal(100))) == 1){  //输入的消费金额大于现有的可用消费金
                            // The watcher is detached so the corrected text does not post another
                            // debounce and loop back here.
                            findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).removeTextChangedListener(xfjWatcher)
                            findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).setText("" + removeExtraZero(currentXFJ.divide(BigDecimal(100)).toPrice()))
                            // 设置消费金使用额度
                            findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).addTextChangedListener(xfjWatcher)

                            RxTextTool.getBuilder("", this@ConfimOrderActivity).setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("-")
                                .append("¥")
                                .setProportion(0.8f)
                                .append("" + removeExtraZero(currentXFJ.divide(BigDecimal(100)).toPrice()))
                                .setProportion(1.2f)
                                .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                            viewModel.inputXFJLiveData.value = currentXFJ.divide(BigDecimal(100))
                            //进行抵扣价格

                        }else{
                            try {
                                removeExtraZero(decimal.toPrice()).length
                            } catch (exception: Exception) {
                            }
                            // An amount within the balance is published as typed. The later
                            // jiSuanPrice run may still lower it to the remaining price.
                            viewModel.inputXFJLiveData.value = decimal
                            //进行抵扣价格


                            RxTextTool.getBuilder("", this@ConfimOrderActivity).setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("-")
                                .append("¥")
                                .setProportion(0.8f)
                                .append("" + removeExtraZero(decimal.toPrice()))
                                .setProportion(1.2f)
                                .into(findViewById<TextView>(R.id.consume_fund_discount_price))

                        }
                    } else {
                        // Clearing the field counts as using zero XFJ.
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                        RxTextTool.getBuilder("", this@ConfimOrderActivity).setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("-")
                            .append("¥")
                            .setProportion(0.8f)
                            .append("0.0")
                            .setProportion(1.2f)
                            .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                        viewModel.inputXFJLiveData.value = BigDecimal(0)
                    }
                }
            }
        }
    }
     /**
      * Groups cart ids by merchant in two passes: the first collects the distinct mch_id values,
      * and the second scans every entry again for each id. For example, {"c1": item with mch 3,
      * "c2": item with null mch} becomes {"3": [{cart_id: c1}], "0": [{cart_id: c2}]}. Keys come
      * from String.format("%s"), and HashMap gives no key order.
      */
     private fun change(list: List<Map<String, Any>>): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        val set: MutableSet<Any?> = HashSet()
        for (m in list) {
            for ((_, value1) in m) {
                val cartItem = (value1 as items)
                // A null merchant id is replaced with 0 on the item itself, so those entries group
                // under "0" in both passes.
                if(cartItem.mch_id == null){
                    cartItem.mch_id = 0
                }
                set.add(cartItem.mch_id)
            }
        }
        for (id in set) {
            val key = String.format("%s", id)
            val list1: MutableList<Map<String, Any>> = ArrayList()
            for (m in list) {
                for ((key1, value1) in m) {
                    // Ids are compared by their formatted strings, so the match uses the same form
                    // as the map key.
                    if (String.format("%s", (value1 as items).mch_id) == key) {
                        val map2: Map<String, String> = mapOf<String, String>(
                            "cart_id" to key1
                        )
                        list1.add(map2)
                    }
                }
            }
            map[key] = list1
        }
        return map
    }


    override fun addListener() {
        // Each accepted XFJ amount leads to a getUseableCXD or getCarUseableCXD request carrying
        // the current address and coupon. The answer arrives at onGetUseableCXD.
        viewModel.inputXFJLiveData.observe(this, Observer {
            useXFJ = it!!
            // This uses BigDecimal equals, where scale counts: 15 and 15.0 are different values
            // here and would each cause a request.
            if (useXFJ != oldXFJMount) {
                if (type == FROM_DETAIL_TYPE){//立即购买
                    if(listGoods != null && listGoods!!.size > 0){
                        // The request goes out only when a loading dialog object exists and is not
                        // showing. Otherwise the observer returns before oldXFJMount is updated.
                        if (loadIngDialog == null || loadIngDialog!!.isVisible) return@Observer
                        showLoading()
                        // This passes "0" for the flag argument, while the coupon changes in
                        // onActivityResult pass "1".
                        if (couponModelItem != null) {
                            viewModel?.getUseableCXD(listGoods!!, mAddressId, "" + useXFJ, couponModelItem!!.user_coupon_id, "0", mch_id)  //使用红包了
                        } else {
                            viewModel?.getUseableCXD(listGoods!!, mAddressId, "" + useXFJ, "", "0", mch_id)
                        }
                        oldXFJMount = useXFJ
                    }
                }else{//购物车
                    if(addMaps != null && addMaps!!.isNotEmpty()){
                        if (loadIngDialog == null || loadIngDialog!!.isVisible) return@Observer
                        showLoading()
                        if (couponModelItem != null) {
                            viewModel?.getCarUseableCXD(addMaps!!, mAddressId, "" + useXFJ, couponModelItem!!.user_coupon_id, "0")  //使用红包了
                        } else {
                            viewModel?.getCarUseableCXD(addMaps!!, mAddressId, "" + useXFJ, "", "0")
                        }
                        oldXFJMount = useXFJ

                    }
                }
            }
        })

        // The answer to a usable-amount request. It rewrites the XFJ field and the Cxb display
        // from user_info, then recalculates.
        viewModel.onGetUseableCXD.observe(this, Observer<ConfimOrderModel> {
            loadingFinish()
            if (it.user_info != null) {
                // The XFJ balance is reloaded only after a coupon was set or cleared. Plain XFJ
                // edits keep the balance loaded by the preview.
                if (changeXFJFlag == 1 || changeXFJFlag == 2) {
                    currentXFJ = it.user_info!!.current_consumption
                    findViewById<TextView>(R.id.confimOrder_tvTotalXFJ).text = "(共" + currentXFJ!!.divide(BigDecimal(100)) + "元消费金)"
                    changeXFJFlag = 0
                }
                if (it.user_info!!.current_consumption!!.compareTo(BigDecimal(0)) == 0){
                    // This setText is not guarded by removing the watcher. Changing the field here
                    // starts the 800 ms debounce again, and the value then flows back through
                    // inputXFJLiveData.
                    findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).setText("0")
                    RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("-")
                        .append("¥")
                        .setProportion(0.8f)
                        .append("0.0")
                        .setProportion(1.2f)
                        .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                }else{
                    // The field is filled with the whole usable XFJ amount in display units, for
                    // example 800 from the server shows as 8.
                    findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).setText("" + removeExtraZero(it.user_info!!.current_consumption!!.divide(BigDecimal(100)).toPrice()))
                    RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("-")
                        .append("¥")
                        .setProportion(0.8f)
                        .append("" + removeExtraZero(it.user_info!!.current_consumption!!.divide(
                            BigDecimal(100)).toPrice()))
                        .setProportion(1.2f)
                        .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                }
                currentCxb = it.user_info!!.current_cxb
                // The Cxb toggle can be tapped only when the balance is above zero. Otherwise the
                // balance is forced to 0 so jiSuanPrice subtracts nothing.
                if (currentCxb!!.compareTo(BigDecimal(0)) == 1) {
                    findViewById<ImageView>(R.id.confimOrder_etXD_flag).isClickable = true
                    findViewById<TextView>(R.id.confimOrder_tvTotalXD).text = "(共" + currentCxb!!.multiply(BigDecimal(100)) + "车星豆)"
                    findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "" + currentCxb
                } else {
                    currentCxb = BigDecimal(0)
                    findViewById<ImageView>(R.id.confimOrder_etXD_flag).isClickable = false
                    findViewById<TextView>(R.id.confimOrder_tvTotalXD).text = "(共0车星豆)"
                    findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "0"
                }
            }else{
                //获取失败
                findViewById<ImageView>(R.id.confimOrder_etXD_flag).isClickable = false
                currentCxb = BigDecimal(0)
                findViewById<TextView>(R.id.confimOrder_tvTotalXD).text = "(共0车星豆)"
                findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "0"
            }
            // This runs on both the success and failure branches, so the totals reflect the
            // updated Cxb balance.
            jiSuanPrice()
        })
        // The preview response. It fills the address, goods, freight, coupons and balances, then
        // runs jiSuanPrice. It fires both for the first preview and for the re-preview after an
        // address is picked.
        viewModel.orderConfimData.observe(this, Observer<ConfimOrderModel?> {
            loadingFinish()
            if (it != null) {
                val address = it.address
                if (address == null) {
                    findViewById<LinearLayout>(R.id.confimOrder_llLocation).visibility = View.GONE       //没有地址信息
                    findViewById<TextView>(R.id.confimOrder_tvNoLocation).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.confimOrder_ivLocation).setImageResource(R.mipmap.icon_order_unlocation)
                    // Tapping opens the address picker with request code 101, which
                    // onActivityResult handles.
                    findViewById<LinearLayout>(R.id.confimOrder_llLocation1).setOnClickListener {
                        MallAddressActivity.startActivity(101, this,null)
                    }

                } else {
                    findViewById<LinearLayout>(R.id.confimOrder_llLocation).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.confimOrder_tvNoLocation).visibility =  View.GONE
                    findViewById<ImageView>(R.id.confimOrder_ivLocation).setImageResource(R.mipmap.icon_order_location)
                    val name = address.name
                    val mobile = address.mobile
                    // The server's address id becomes the one submitted, unless the user picks
                    // another address later.
                    mAddressId = address.id
                    val province = address.province
                    val city = address.city
                    val district = address.district
                    val detail = address.detail
                    RxTextTool.getBuilder("", this).setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("" + name)
                        .append("　　" + mobile)
                        .setForegroundColor(resources.getColor(R.color.color_gray_aa))
                        .into(findViewById<TextView>(R.id.confimOrder_tvName))
                    findViewById<TextView>(R.id.confimOrder_tvLocation).text = province + city + district + detail
                    findViewById<LinearLayout>(R.id.confimOrder_llLocation).setOnClickListener {
                        MallAddressActivity.startActivity(101, this,null)
                    }

                }
                mchList = it!!.mch_list
                if (mchList != null && mchList!!.size > 0) {
                    val orderList = ArrayList<GoodsList>()
                    if (orderList.isNotEmpty()) orderList.clear()
                    // 重新预览时重新累计运费和优惠券
                    expressPrice = BigDecimal(0)
                    couponList?.clear()
                    if (mchList != null) {
                        for (inner in mchList!!) {
                            if (inner.goods_list != null && inner.goods_list!!.isNotEmpty()) {
                                orderList.addAll(inner.goods_list!!)
                            }
                            //运费
                            expressPrice = expressPrice.add(inner.express_price)
                            if (inner.coupon_list != null && inner.coupon_list!!.isNotEmpty()) {
                                couponList!!.addAll(inner.coupon_list!!)
                            }
                        }

                    }
                    // This runs after couponList is rebuilt, so the label shows the count from
                    // this response.
                    setCouponListData()
                    findViewById<TextView>(R.id.confimOrder_tvPeiSongPrice).text = "¥" + expressPrice  //运费
                    //应付总额
                    var currentPrice = BigDecimal(0)
                    // totalPrice is replaced only when the response has goods. For item prices 10
                    // and 25.5, the total becomes 35.5.
                    if (orderList.size > 0) {
                        for (mInnerBean in orderList) {
                            currentPrice = currentPrice.add(mInnerBean!!.price)
                        }
                        findViewById<TextView>(R.id.confimOrder_tvPrice1).text = "" + currentPrice
                        totalPrice = currentPrice
                        findViewById<TextView>(R.id.confimOrder_tvOrderNums).text = "共" + orderList.size + "件"
                        // A new adapter is built on each preview, replacing the previous list.
                        var adapter = ConfimOrderAdapter(this,orderList)
                        findViewById<RecyclerView>(R.id.confimOrder_RV).adapter = adapter
                    }
                }
                for (payTypes in it!!.pay_type_list) {
                    // The ZFB row is shown only when a pay type with payment "0" is offered, while
                    // its icon was preselected in initView.
                    if (payTypes?.payment == "0")
                        findViewById<LinearLayout>(R.id.confimOrder_llZFB).visibility = View.VISIBLE
                }

                if (it?.user_info != null) {
                    currentCxb = it?.user_info!!.current_cxb
                    // These balances replace any earlier ones. The Cxb balance is used as is, and
                    // XFJ is divided by 100 for display.
                    currentXFJ = it?.user_info!!.current_consumption
                    if (currentXFJ!!.compareTo(BigDecimal(0)) == 0) {
                        findViewById<TextView>(R.id.confimOrder_tvTotalXFJ).text = "(共0元消费金)"
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                        RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("-")
                            .append("¥")
                            .setProportion(0.8f)
                            .append("0.0")
                            .setProportion(1.2f)
                            .into(findViewById<TextView>(R.id.consume_fund_discount_price))

                    } else {
                        findViewById<TextView>(R.id.confimOrder_tvTotalXFJ).text = "(共" + currentXFJ!!.divide(BigDecimal(100)) + "元消费金)"
                        // The field is prefilled with the whole XFJ balance. That setText goes
                        // through the watcher, so after 800 ms the amount is checked and sent as a
                        // usable-amount request.
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).setText("" + removeExtraZero(currentXFJ!!.divide(BigDecimal(100)).toPrice()))
                        RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("-")
                            .append("¥")
                            .setProportion(0.8f)
                            .append("" + removeExtraZero(currentXFJ!!.divide(BigDecimal(100)).toPrice()))
                            .setProportion(1.2f)
                            .into(findViewById<TextView?>(R.id.consume_fund_discount_price))
                    }
                    if (currentCxb!!.compareTo(BigDecimal(0)) == 1) {
                        findViewById<ImageView>(R.id.confimOrder_etXD_flag).isClickable = true
                        findViewById<TextView>(R.id.confimOrder_tvTotalXD).text = "(共" + currentCxb!!.multiply(BigDecimal(100)).toString() + "车星豆)"
                        findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "" + currentCxb

                    } else {
                        findViewById<ImageView>(R.id.confimOrder_etXD_flag).isClickable = false
                        findViewById<TextView>(R.id.confimOrder_tvTotalXD).text = "(共0车星豆)"
                        findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "0"
                    }
                } else {
                    findViewById<ImageView>(R.id.confimOrder_etXD_flag).isClickable = false
                    findViewById<TextView>(R.id.confimOrder_tvTotalXD).text = "(共0车星豆)"
                    findViewById<TextView>(R.id.confimOrder_tvTotalXFJ).text = "(共0元消费金)"
                    findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "0"
                    findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                    RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("-")
                        .append("¥")
                        .setProportion(0.8f)
                        .append("0.0")
                        .setProportion(1.2f)
                        .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                }
                // The recalculation uses the new totalPrice and expressPrice, but inputXFJLiveData
                // still holds its previous value until the debounce publishes the prefilled
                // amount.
                jiSuanPrice()
            }
            loadingFinish()
        })

        // Debounces the XFJ field. Each change cancels the pending runnable and posts a new one
        // 800 ms later, and the text itself is read only in the handler.
        xfjWatcher = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (mHandler != null) {
                    mHandler!!.removeCallbacks(mRunnable)
                }
                if (mHandler != null) {
                    mHandler!!.postDelayed(mRunnable, 800)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        }

        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).addTextChangedListener(xfjWatcher)

        // The two payment rows act as one toggle group. Tapping one clears the other, and tapping
        // the selected row again leaves neither selected.
        findViewById<LinearLayout>(R.id.confimOrder_llZFB).setOnClickListener {
            findViewById<ImageView>(R.id.confimOrder_ivWX).isSelected = false
            findViewById<ImageView>(R.id.confimOrder_ivZFB).isSelected = !findViewById<ImageView>(R.id.confimOrder_ivZFB).isSelected
        }

        findViewById<LinearLayout>(R.id.confimOrder_llWX).setOnClickListener {
            findViewById<ImageView>(R.id.confimOrder_ivZFB).isSelected = false
            findViewById<ImageView>(R.id.confimOrder_ivWX).isSelected = !findViewById<ImageView>(R.id.confimOrder_ivWX).isSelected
        }

        // Submitting checks the address, then the payment method, then needs a non-empty merchant
        // list. Only after those checks does it show loading and send the order.
        findViewById<TextView>(R.id.confimOrder_tvSaveOrder).setOnClickListener {

            if (findViewById<ImageView>(R.id.confimOrder_ivWX).isSelected) {
                mPayment = "1"
            }
            if (findViewById<ImageView>(R.id.confimOrder_ivZFB).isSelected) {
                mPayment = "2"
            }
            if (mAddressId.isEmpty()) {
                ToastUtil.showShort("请选择配送地址")
                return@setOnClickListener
            }
            if (!findViewById<ImageView>(R.id.confimOrder_ivWX).isSelected && !findViewById<ImageView>(R.id.confimOrder_ivZFB).isSelected) {
                ToastUtil.showShort("请选择支付方式")
                return@setOnClickListener
            }
            // mList refers to the same list as mchList, so the coupon is set on the first merchant
            // of the list this screen keeps.
            if (mchList != null && mchList!!.size > 0) {
                val mList = mchList
                if (couponModelItem != null) {
                    mList!![0].picker_coupon = couponModelItem
                }
                showLoading()
                // Amounts go back in the server's units. An inputXFJ of 15 is sent as "1500", and
                // Cxb is sent only while its toggle is selected; otherwise "0" is sent.
                if (findViewById<ImageView>(R.id.confimOrder_etXD_flag).isSelected) {//有使用车星豆
                    viewModel?.submitOrder(mAddressId, "${inputXFJ.multiply(BigDecimal(100))}", "" + ""+removeExtraZero(inputCXD.multiply(BigDecimal(100)).toString()), "" + mPayment, mList!!)
                }else{
                    viewModel?.submitOrder(mAddressId, "${inputXFJ.multiply(BigDecimal(100))}", "0", "" + mPayment, mList!!)
                }
            }
        }
        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).setOnClickListener {
            isInPutFlag = true
        }

        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, p1: Boolean) {
                isInPutFlag = true
            }
        }
        viewModel.orderConfimErrorData.observe(this, Observer<String> {
            loadingFinish()
        })
        // When the submit result carries an order id, the payment request starts. Both its success
        // and error callbacks close the loading dialog.
        viewModel.submitOrderLiveData.observe(this, Observer<SubmitOrderResultModel?> {
            if (it != null) {
                val order_id = it?.order_id
                if (!order_id.isNullOrEmpty()) {
                    viewModel?.shopPayment(order_id,
                        { mPayResult: PaymentResponse? ->
                            loadingFinish()
                            mPayResult?.let { payResult ->
                                val intent = Intent()
                                // The payinfo string is opened with a VIEW intent, so any app that
                                // handles that URI takes over. The result dialog is shown at once
                                // so it is waiting when the user returns.
                                intent.action = "android.intent.action.VIEW"
                                val url = Uri.parse(payResult.payinfo)
                                intent.data = url
                                startActivity(intent)
                                showResult()
                            }
                        },
                        { _: String? ->
                            loadingFinish()
                        }
                    )

                }
            }
        })

        // Toggling Cxb only recalculates locally; no server request is made.
        findViewById<ImageView>(R.id.confimOrder_etXD_flag).setOnClickListener {
            findViewById<ImageView>(R.id.confimOrder_etXD_flag).isSelected = !findViewById<ImageView>(R.id.confimOrder_etXD_flag).isSelected
            jiSuanPrice()
        }
    }


    //优惠券列表
    private fun setCouponListData() {
        // Shows the count of coupons gathered from all merchants. The span starts at index 0 and
        // is as long as the count text. For 3 coupons, "3张优惠券可用" is coloured from index 0
        // to 1.
        if (couponList != null && couponList!!.size > 0) {
            val couponAvailableStr = "${couponList!!.size}"
            val num = SpannableString(couponAvailableStr.plus("张优惠券可用"))//将这个文本转换为可设置的文本
            num.setSpan(ForegroundColorSpan(resources.getColor(
                R.color.cFF3737)), 0, couponAvailableStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.confimOrder_tvCoupon).text = num
            findViewById<TextView>(R.id.confimOrder_tvCoupon).setTextColor(resources.getColor(
                R.color.color_red_f0))
            // The list is checked again at click time because a later preview may have emptied it.
            // The pick comes back to onActivityResult under NEW_COUPON_LIST_RESULT_CODE.
            findViewById<LinearLayout>(R.id.confimOrder_llCoupon).setOnClickListener {
                val mCouponList = if (couponList != null && couponList!!.size > 0) couponList else null
                NewCouponGoodsActivity.startActivity(this,mCouponList,couponModelItem)
            }
        } else {
            findViewById<TextView>(R.id.confimOrder_tvCoupon).text = "暂无优惠券"
            findViewById<TextView>(R.id.confimOrder_tvCoupon).setTextColor(resources.getColor(R.color.color_gray_77))
        }
    }


    //订单结算                                              应付金额                 红包抵扣                    消费金                 车星豆
    fun jiSuanPrice() {
        // Works out what is left to pay by taking totalPrice, then the coupon, then Cxb if its
        // toggle is selected, then XFJ. Each deduction is capped at what is left, and freight is
        // added last. Example: total 100, coupon 10, Cxb 20 selected, XFJ 80 gives 90, then 70,
        // then XFJ capped to 70 and 0 left, plus freight 8 makes 8 to pay, with a deduction of 10
        // + 20 + 70 = 100.
        isInPutFlag = false
        afterPrice = totalPrice   //订单总金额
        inputXFJ = viewModel.inputXFJLiveData.value ?: BigDecimal(0)
        inputCXD = currentCxb ?: BigDecimal(0)
        LogUtils.log("总金额", "" + afterPrice)
        // compareTo returning 1 means a coupon is active. A zero subPrice takes the no-coupon
        // branch further down.
        if (subPrice.compareTo(BigDecimal(0)) == 1) {//如果有优惠券
            // A coupon worth more than the goods zeroes the payable amount and drops Cxb and XFJ.
            // With coupon 30 and goods 20, only freight remains. A coupon equal to the goods goes
            // to the else branch, where 0 is left and later caps hold Cxb and XFJ at 0.
            if (subPrice.compareTo(afterPrice) == 1) {
                //优惠券大于订单总金额
                afterPrice = BigDecimal(0)
                // Clearing the toggle keeps Cxb out of diKouPrice further down.
                findViewById<ImageView>(R.id.confimOrder_etXD_flag).isSelected = false
                findViewById<ImageView>(R.id.confimOrder_etXD_flag).isSelected = false
                inputCXD = BigDecimal(0)
                findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "0"
                inputXFJ = BigDecimal(0)
                RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("-")
                    .append("¥")
                    .setProportion(0.8f)
                    .append("0.0")
                    .setProportion(1.2f)
                    .into(findViewById<TextView>(R.id.consume_fund_discount_price))
            } else {
                afterPrice = afterPrice.subtract(subPrice) //订单总金额 -  优惠券价格
                // Cxb is subtracted only while its toggle is selected and the balance is positive.
                if (findViewById<ImageView>(R.id.confimOrder_etXD_flag).isSelected && (inputCXD != null && inputCXD!!.compareTo(BigDecimal(0)) == 1)) {
                    // Cxb larger than what is left is cut down to it. With 15 left and Cxb 20, the
                    // label shows 15, nothing is left, and XFJ becomes 0.
                    if (inputCXD != null && inputCXD!!.compareTo(afterPrice) == 1) {
                        findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "" + afterPrice
                        inputCXD = afterPrice   //车星豆 = 剩余价格
                        afterPrice = BigDecimal(0)
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                        inputXFJ = BigDecimal(0)
                        RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("-")
                            .append("¥")
                            .setProportion(0.8f)
                            .append("0.0")
                            .setProportion(1.2f)
                            .into(findViewById<TextView>(R.id.consume_fund_discount_price))

                    } else {
                        findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "" + inputCXD
                        inputCXD = currentCxb  //用完现有的车星豆
                        afterPrice = afterPrice.subtract(inputCXD)
                        // XFJ is deducted after Cxb, so it is capped at what Cxb left.
                        if (inputXFJ != null && (inputXFJ!!.compareTo(BigDecimal(0)) == 1)) {
                            if (inputXFJ != null && inputXFJ!!.compareTo(afterPrice) == 1) {
                                inputXFJ = afterPrice
                                // The capped value is written without the watcher attached, so it
                                // does not start another debounce or server request.
                                findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).removeTextChangedListener(xfjWatcher)
                                findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).setText("" + removeExtraZero(afterPrice.toPrice()))
                                findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).addTextChangedListener(xfjWatcher)
                                RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                                    .append("-")
                                    .append("¥")
                                    .setProportion(0.8f)
                                    .append("" + removeExtraZero(afterPrice.toPrice()))
                                    .setProportion(1.2f)
                                    .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                                afterPrice = BigDecimal(0)
                            } else {
                                afterPrice = afterPrice.subtract(inputXFJ)
                            }
                        } else {
                            //没输入消费金
                            findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                            inputXFJ = BigDecimal(0)
                            RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("-")
                                .append("¥")
                                .setProportion(0.8f)
                                .append("0.0")
                                .setProportion(1.2f)
                                .into(findViewById<TextView>(R.id.consume_fund_discount_price))

                        }
                    }
                } else {
                    // Without Cxb, XFJ is capped at what remains after the coupon alone. For
                    // example, 40 left and 55 typed rewrites the field to 40 and leaves 0.
                    if (inputXFJ != null && (inputXFJ!!.compareTo(BigDecimal(0)) == 1)) {   //输入的消费金额大于0
                        if (inputXFJ != null && inputXFJ!!.compareTo(afterPrice) == 1) {
                            inputXFJ = afterPrice
                            findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).removeTextChangedListener(xfjWatcher)
                            findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).setText("" + removeExtraZero(afterPrice.toPrice()))
                            findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).addTextChangedListener(xfjWatcher)
                            RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("-")
                                .append("¥")
                                .setProportion(0.8f)
                                .append("" + removeExtraZero(afterPrice.toPrice()))
                                .setProportion(1.2f)
                                .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                            afterPrice = BigDecimal(0)
                        } else {
                            afterPrice = afterPrice.subtract(inputXFJ)
                        }

                    } else {
                        //没输入消费金
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                        inputXFJ = BigDecimal(0)
                        RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("-")
                            .append("¥")
                            .setProportion(0.8f)
                            .append("0.0")
                            .setProportion(1.2f)
                            .into(findViewById<TextView>(R.id.consume_fund_discount_price))

                    }
                }


            }
        } else {  //没有优惠券
            // Without a coupon, the same Cxb-then-XFJ order starts from totalPrice. For example,
            // total 50 with Cxb 60 selected shows Cxb as 50 and sets XFJ to 0.
            if (findViewById<ImageView>(R.id.confimOrder_etXD_flag).isSelected && (inputCXD!!.compareTo(BigDecimal(0)) == 1)) {
                if (inputCXD!!.compareTo(afterPrice) == 1) {
                    findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "" + afterPrice
                    inputCXD = afterPrice   //车星豆 = 剩余价格
                    afterPrice = BigDecimal(0)
                    findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                    inputXFJ = BigDecimal(0)
                    RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("-")
                        .append("¥")
                        .setProportion(0.8f)
                        .append("0.0")
                        .setProportion(1.2f)
                        .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                } else {
                    findViewById<AppCompatTextView>(R.id.confimOrder_etXD).text = "" + inputCXD
                    afterPrice = afterPrice.subtract(inputCXD)
                    if (inputXFJ != null && (inputXFJ!!.compareTo(BigDecimal(0)) == 1)) {
                        if (inputXFJ != null && inputXFJ!!.compareTo(afterPrice) == 1) {
                            inputXFJ = afterPrice
                            findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).removeTextChangedListener(xfjWatcher)
                            findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).setText("" + removeExtraZero(afterPrice.toPrice()))
                            findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).addTextChangedListener(xfjWatcher)
                            RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("-")
                                .append("¥")
                                .setProportion(0.8f)
                                .append("" + removeExtraZero(afterPrice.toPrice()))
                                .setProportion(1.2f)
                                .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                            afterPrice = BigDecimal(0)
                        } else {
                            afterPrice = afterPrice.subtract(inputXFJ)
                        }
                    } else {
                        //没输入消费金
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                        inputXFJ = BigDecimal(0)
                        RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("-")
                            .append("¥")
                            .setProportion(0.8f)
                            .append("0.0")
                            .setProportion(1.2f)
                            .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                    }
                }
            } else {
                // With neither coupon nor Cxb, XFJ is the only deduction, capped at totalPrice.
                if (inputXFJ != null && (inputXFJ!!.compareTo(BigDecimal(0)) == 1)) {
                    if (inputXFJ != null && inputXFJ!!.compareTo(afterPrice) == 1) {
                        inputXFJ = afterPrice
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).removeTextChangedListener(xfjWatcher)
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).setText("" + removeExtraZero(afterPrice.toPrice()))
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).addTextChangedListener(xfjWatcher)
                        RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("-")
                            .append("¥")
                            .setProportion(0.8f)
                            .append("" + removeExtraZero(afterPrice.toPrice()))
                            .setProportion(1.2f)
                            .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                        afterPrice = BigDecimal(0)
                    } else {
                        afterPrice = afterPrice.subtract(inputXFJ)
                    }

                } else {
                    //没输入消费金
                    findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).hint  = "0"
                    inputXFJ = BigDecimal(0)
                    RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("-")
                        .append("¥")
                        .setProportion(0.8f)
                        .append("0.0")
                        .setProportion(1.2f)
                        .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                }
            }
        }


        // The deduction total counts Cxb only when its toggle is selected. For example, coupon 10,
        // Cxb 5 and XFJ 3 give 18.
        if (findViewById<ImageView>(R.id.confimOrder_etXD_flag).isSelected) {
            diKouPrice = subPrice.add(inputCXD).add(inputXFJ)
        } else {
            diKouPrice = subPrice.add(BigDecimal(0)).add(inputXFJ)
        }

        // Freight is added only when positive, and after the caps, so the payable amount never
        // drops below the freight.
        if (expressPrice.compareTo(BigDecimal(0)) == 1) {
            afterPrice = afterPrice.add(expressPrice)
        }

        findViewById<TextView>(R.id.confimOrder_tvPrice3).text = removeExtraZero(diKouPrice.toPrice())

        // The payable amount is shown after removeExtraZero trims the text from toPrice.
        findViewById<TextView>(R.id.confimOrder_tvOrderPrice).text = removeExtraZero(afterPrice.toPrice())

    }

    /**
     * Reuses the dialog already registered under the "PayResultDialog" tag, or creates a new one.
     * Both callbacks open MainActivity with target_page set to the order manager page and close
     * this screen.
     */
    internal fun showResult() {
        val payResultDialog: PayResultDialog
        if(supportFragmentManager.findFragmentByTag("PayResultDialog") != null) {
            payResultDialog = supportFragmentManager.findFragmentByTag("PayResultDialog") as PayResultDialog
        }else {
            payResultDialog = PayResultDialog()
        }
        payResultDialog.setMCallback(object : PayResultDialog.Callback {
                override fun cancelPay() {
                    val intent = Intent(this@ConfimOrderActivity, MainActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("target_page", "service_order_manager")
                    startActivity(intent.putExtras(bundle))
                    finish()
                }
                override fun success() {
                    val intent = Intent(this@ConfimOrderActivity, MainActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("target_page", "service_order_manager")
                    startActivity(intent.putExtras(bundle))
                    finish()
                }
            })

        // The dialog is shown only when it is not already added, visible or being removed. Showing
        // an already-added fragment again would make the FragmentManager throw.
        if (!payResultDialog.isRemoving && !payResultDialog.isVisible && !payResultDialog.isAdded) {
            payResultDialog.show(supportFragmentManager, "PayResultDialog")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // NEW_COUPON_LIST_RESULT_CODE carries the coupon picker result. A non-null select_model
            // applies that coupon; a null one means the coupon was cleared.
            NewCouponGoodsActivity.NEW_COUPON_LIST_RESULT_CODE ->            //得到优惠券
            {
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the picked coupon from the result intent.
                    couponModelItem = data?.getSerializableExtra(NewCouponGoodsActivity.NEW_SELECT_COUPON_MODEL) as Coupons?
                    if (couponModelItem != null) {
                        // The coupon must carry sub_price; a null one would throw here.
                        subPrice = couponModelItem!!.sub_price!!
                        findViewById<TextView>(R.id.confimOrder_tvCoupon).text = "-${subPrice}元"
                        findViewById<TextView>(R.id.confimOrder_tvPrice2).text = subPrice.toString()
                        // Applying a coupon sets XFJ to 0 without starting a debounce and clears
                        // the Cxb toggle. The server is then asked again, with flag "1" and
                        // changeXFJFlag 1, so the answer reloads the XFJ balance under the coupon.
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).removeTextChangedListener(xfjWatcher)
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).setText(""+0)
                        findViewById<AppCompatEditText>(R.id.confimOrder_etXFJ).addTextChangedListener(xfjWatcher)
                        findViewById<ImageView>(R.id.confimOrder_etXD_flag).isSelected = false
                        RxTextTool.getBuilder("", this).setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("-")
                            .append("¥")
                            .setProportion(0.8f)
                            .append("0.0")
                            .setProportion(1.2f)
                            .into(findViewById<TextView>(R.id.consume_fund_discount_price))
                        if(type == FROM_DETAIL_TYPE){
                            if(listGoods != null && listGoods!!.size > 0 && couponModelItem != null) {
                                changeXFJFlag = 1
                                // useXFJ still holds the amount from before the field was reset to
                                // 0.
                                viewModel?.getUseableCXD(listGoods!!, mAddressId, "" + useXFJ, couponModelItem!!.user_coupon_id, "1", mch_id)
                            }
                        }else{
                            if(addMaps != null && addMaps!!.size > 0 && couponModelItem != null) {
                                changeXFJFlag = 1
                                viewModel?.getCarUseableCXD(addMaps!!, mAddressId, "" + useXFJ, couponModelItem!!.user_coupon_id, "1")
                            }
                        }
                    } else {
                        // Clearing the coupon sets changeXFJFlag to 2 and requests with XFJ "0"
                        // and an empty coupon id, so the answer reloads the balance without a
                        // coupon.
                        changeXFJFlag = 2
                        couponModelItem = null
                        if(type == FROM_DETAIL_TYPE){
                            if(listGoods != null && listGoods!!.size > 0){
                                viewModel?.getUseableCXD(listGoods!!, mAddressId, "" + 0, "", "1", mch_id)
                            }
                        }else{
                            if(addMaps != null && addMaps!!.size > 0 ){
                                viewModel?.getCarUseableCXD(addMaps!!, mAddressId, "" + 0, "", "1")
                            }
                        }
                        // The coupon label goes back to the coupon count, or "暂无优惠券" if none are
                        // left.
                        setCouponListData()
                        subPrice = BigDecimal(0)
                        findViewById<TextView>(R.id.confimOrder_tvPrice2).text = subPrice.toString()
                        findViewById<LinearLayout>(R.id.confimOrder_llXFJ).visibility = View.VISIBLE
                    }
                }
            }


            // 101 is the request code used when the address rows open MallAddressActivity.
            101 ->//收货地址
            {
                if (resultCode == Activity.RESULT_OK) {
                    val addressModel = data?.getSerializableExtra(MallAddressActivity.SELECTED_ADDRESS_RESULT) as AddressItem?
                    if (addressModel != null) {
                        // A picked address replaces mAddressId and sends a new preview with it.
                        // Freight, goods and balances are then reloaded through orderConfimData.
                        mAddressId = addressModel!!.id.toString()
                        val name = addressModel.name
                        val mobile = addressModel.mobile
                        val province = addressModel.province
                        val city = addressModel.city
                        val detailedAddress = addressModel.detailedAddress
                        findViewById<ImageView>(R.id.confimOrder_ivLocation).setImageResource(R.mipmap.icon_order_location)
                        findViewById<TextView>(R.id.confimOrder_tvNoLocation).visibility = View.GONE//没有地址信息
                        findViewById<LinearLayout>(R.id.confimOrder_llLocation).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.confimOrder_tvName).text = name + "　　" + mobile
                        findViewById<TextView>(R.id.confimOrder_tvLocation).text = province + city + detailedAddress
                        if (type == FROM_DETAIL_TYPE) {
                            if (listGoods != null && listGoods!!.size > 0) {
                                //取出id传进去
                                showLoading()
                                viewModel?.submitPreview(listGoods!!, mAddressId, mch_id = mch_id)
                            }
                        } else {
                            if (addMaps != null && addMaps!!.isNotEmpty()) {
                                showLoading()
                                viewModel?.carSubmitPreview(addMaps!!, mAddressId)
                            }
                        }
                    }
                }
            }
        }
    }
}
