/*
 * Shows the detail screen for one order. It reads an order id from the launching intent, asks the
 * view model for the order detail and for a recommended goods list, and fills the views as each
 * live data emits. The status label comes from the last of several order flags that equals "1". A
 * paid and shipped order triggers a second request for express details. That observer shows the
 * logistics row and links it to the logistics page using the order id kept from the order result.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.OrderInfoGoodsItemAdapter
import com.obnevan.adapter.RecommendListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.Goods
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.NewOrderInfoViewModel
import com.google.gson.Gson

/**
 * The layout comes from the annotation, and the view model type is passed to the base class. The
 * screen lives on the observers registered in addListener.
 */
@Viewable(layout = R.layout.activity_new_order_info)
class NewOrderInfoActivity : BaseXActivity<NewOrderInfoViewModel>(NewOrderInfoViewModel::class.java) {

    /**
     * Overwritten by every non-null order result. It stays empty until the first result arrives,
     * and the logistics row click reads it.
     */
    private var mOrderId: String = ""

    companion object {
        /**
         * Extras key shared by both launchers and by initView, which reads the id back under the
         * same name.
         */
        const val ORDERID: String = "order_id"

        /**
         * Launches from an activity, passing the id as a string extra.
         */
        fun startActivity(activity: Activity, orderId: String) {
            val intent = Intent(activity, NewOrderInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ORDERID, orderId)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        /**
         * Launches from a fragment. The intent is built with the fragment's context and started
         * through the fragment.
         */
        fun startActivity(activity: Fragment, orderId: String) {
            val intent = Intent(activity.context, NewOrderInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ORDERID, orderId)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Sets the title, requests the recommended goods, prepares the goods list, and then requests
     * the order detail.
     */
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "订单详情"
        // 获取推荐商品 && 初始化RecyclerView
        viewModel?.getRecommendList()
        // Gives the goods list a layout manager before the order observer assigns it an adapter.
        initRecyclerView()

        //解析跳转携带的 订单id , 获取订单详情
        if (intent.extras?.containsKey(ORDERID)!!) {
            // Nothing is requested and no loading indicator is shown unless the id is non-null and
            // non-empty.
            val id = intent.extras?.getString(ORDERID)
            if (!id.isNullOrEmpty()) {
                // Both order observers call loadingFinish, so this indicator ends on success, on a
                // null result and on error.
                showLoading()
                viewModel!!.orderDetail(id)
            }
        }
    }

    /**
     * Vertical list for the order's goods.
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.newOrderInfo_RV1).layoutManager = LinearLayoutManager(this)
    }

    /**
     * Each observer is bound to this activity's lifecycle, so callbacks only arrive while the
     * activity is active.
     */
    override fun addListener() {

        //获取推荐商品列表成功
        viewModel!!.goodsRecommendLiveData.observe(this, androidx.lifecycle.Observer {
            // A null or empty list leaves the recommend grid without an adapter.
            if (it != null && it.size > 0) {
                initRecommendListAdapter(it)
            }
        })

        // 获取推荐商品列表失败
        viewModel!!.errorMessageLiveData.observe(this, androidx.lifecycle.Observer {
            // Any emission on this channel hides both the recommend grid and its header container.
            findViewById<RecyclerView>(R.id.newOrderInfo_RV2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.newOrderInfo_llRecommend).visibility = View.GONE
        })

        //获取订单详情成功
        viewModel!!.orderInfoLiveData.observe(this, androidx.lifecycle.Observer {
            // A null result skips all rendering but still reaches loadingFinish below.
            if (it != null) {
                // 获取订单id
                mOrderId = it.order_id

                val status_subtitle = it.status_subtitle
                val name = it.name
                val phone = it.mobile
                val address = it.address
                val goodsList = it.goods_list
                val price1 = it.total_price
                val price2 = it.express_price
                val price3 = it.coupon_sub_price
                val price4 = it.consumption_gold
                val price5 = it.pay_price
                val orderNo = it.order_no
                val date1 = it.addtime
                val date2 = it.paytime
                val payType = it.pay_type
                val isPay = it.is_pay
                val sendType = it.is_send
                val confirmType = it.is_confirm
                val revokeType = it.is_revoke
                val cancelType = it.is_cancel

                val isCommentType = it.is_comment
                val applyDeltType = it.apply_delete

                // 状态集合按插入顺序保存，取最后一个为 "1" 的状态
                val statusMap :LinkedHashMap<String,String> = linkedMapOf(
                    "isPay" to isPay,"is_send" to sendType,
                    "is_confirm" to confirmType,"is_comment" to isCommentType,
                    "is_cancel" to cancelType,"is_revoke" to revokeType,
                    "apply_delete" to applyDeltType)

                //遍历状态集合
                val statusMap2 = LinkedHashMap<String,String>()
                // Keeps only the flags equal to "1". The linked map keeps the fixed order isPay,
                // is_send, is_confirm, is_comment, is_cancel, is_revoke, apply_delete.
                for ((key,value) in statusMap) {
                    if(value == "1"){
                        statusMap2[key] = value
                    }
                }
                // Logs the kept flags as JSON, followed by how many were kept.
                LogUtils.log("filterlength", Gson().toJson(statusMap2)+" ,-- "+statusMap2.size)
                // The label is picked by the last kept flag. For example, isPay and is_send set
                // gives "订单待收货". If no flag is "1", the order is shown as awaiting payment.
                val status = if(statusMap2.isNotEmpty()){
                    var key = ""
                    // Each pass overwrites key, so the flag latest in insertion order wins.
                    for ((k, _) in statusMap2) {
                        key = k
                    }
                    when(key){
                        "isPay" -> "订单待发货"
                        "is_send" -> "订单待收货"
                        "is_confirm" -> "订单已完成"
                        "is_comment" -> "订单已评价"
                        "is_cancel" -> "订单已取消"
                        "is_revoke" -> when {
                            // is_revoke as the only set flag means cancelled. With other flags
                            // also set, it means refunded.
                            statusMap2.size == 1 -> "订单已取消"
                            statusMap2.size < 2 -> ""
                            else -> "订单已退款"
                        }
                        "apply_delete" ->when {
                            // The number of set flags decides the label: 1 is cancelled, 2 is
                            // refunding (for example isPay plus apply_delete), 3 is refunded, and
                            // more gives an empty label.
                            statusMap2.size == 1 -> "订单已取消"
                            statusMap2.size == 2 -> "订单退款中"
                            statusMap2.size == 3 -> "订单已退款"
                            else -> ""
                        }
                        else -> ""
                    }
                }else{
                    "订单待付款"
                }
                findViewById<TextView>(R.id.newOrderInfo_tvStatus1).text = status

                //<editor-fold defaultstate="collapsed" desc="商品列表 逻辑">
                //商品列表
                if (goodsList != null && goodsList.size > 0) {
                    // A new adapter is built and installed for every order result. It receives the
                    // shipping flag together with the goods.
                    OrderInfoGoodsItemAdapter(
                        this,
                        goodsList,
                        sendType
                    ).apply {
                        setMItemListener(object : OrderInfoGoodsItemAdapter.onClickItemListener {
                            override fun onAddShopCarListener(list: Goods) {
                                // Add to cart sends only the first attribute entry. A null or
                                // empty attr list sends no request.
                                val goodsId = list.goods_id
                                val num = list.num
                                // 注意 ： 这里默认规格第一个
                                list.attr?.let {
                                    if (it.isNotEmpty()) {
                                        val it0 = it[0]
                                        val attrGroupId = it0.attr_group_id
                                        val attrId = it0.attr_id
                                        val attrName = it0.attr_name
                                        val attrList: MutableList<Map<String, String>> = ArrayList()
                                        val map: MutableMap<String, String> = LinkedHashMap()
                                        map["attr_group_id"] = attrGroupId
                                        // Null or empty id and name become empty strings, while
                                        // the group id is passed as is.
                                        map["attr_id"] = if (attrId.isNullOrEmpty()) "" else attrId
                                        map["attr_name"] =
                                            if (attrName.isNullOrEmpty()) "" else attrName
                                        attrList.add(map)
                                        // Produces a JSON array holding one object with
                                        // attr_group_id, attr_id and attr_name.
                                        val str = Gson().toJson(attrList)

                                        // The callback gets a message string, and a toast appears
                                        // only when it is non-empty.
                                        viewModel!!.addShopCar(goodsId, num, str) {
                                            if (!it.isNullOrEmpty()) {
                                                ToastUtil.showShort(it)
                                            }
                                        }

                                    }
                                }
                            }

                            // "0" opens after-sales type selection with the order detail id. Any
                            // other value opens the existing after-sales record by its refund id.
                            override fun onShouHou(isOrderRefund: String, list: Goods) {
                                //逻辑 ： 0 待申请 , 1 已申请
                                if (isOrderRefund == "0") {
                                    SelectAfterSalesTypeActivity.startActivity(
                                        this@NewOrderInfoActivity,
                                        list.order_detail_id
                                    )
                                } else {
                                    AfterSalesDetailsActivity.startActivity(
                                        this@NewOrderInfoActivity,
                                        list.order_refund_id
                                    )
                                }
                                // Runs after either launch, so pressing back from the after-sales
                                // screen does not return here.
                                this@NewOrderInfoActivity.finish()
                            }
                        })
                        // Inside apply, this is the adapter itself.
                        findViewById<RecyclerView>(R.id.newOrderInfo_RV1).adapter = this
                    }
                }
                //</editor-fold>

                // 收获人信息
                findViewById<TextView>(R.id.newOrderInfo_tvName).text = name
                findViewById<TextView>(R.id.newOrderInfo_tvPhone).text = phone
                findViewById<TextView>(R.id.newOrderInfo_tvAddress).text = address

                // 实付款
                findViewById<TextView>(R.id.newOrderInfo_tvPrice1).text = "¥$price1"
                //运费
                findViewById<TextView>(R.id.newOrderInfo_tvPrice2).text = "¥$price2"
                //优惠券
                findViewById<TextView>(R.id.newOrderInfo_tvPrice3).text = "¥$price3"
                //星币
                findViewById<TextView>(R.id.orderDetails_tvXingBi1).text = "¥" + it.cxd
                //星币
                findViewById<TextView>(R.id.newOrderInfo_tvPrice4).text = "¥$price4"
                //应付款
                findViewById<TextView>(R.id.newOrderInfo_tvPrice5).text = "¥$price5"

                //订单编号
                findViewById<TextView>(R.id.newOrderInfo_tvOrderNo).text = orderNo
                //订单创建时间
                findViewById<TextView>(R.id.newOrderInfo_tvDate1).text = date1
                //支付方式
                findViewById<TextView>(R.id.newOrderInfo_tvPayType).text = when (payType) {
                    "0" -> "未支付"
                    "1" -> "微信支付"
                    "2" -> "支付宝扫码支付"
                    "3" -> "余额支付"
                    "4" -> "微信扫码支付"
                    "5" -> "微信支付"
                    "6" -> "微信小程序支付"
                    "7" -> "支付宝扫码支付"
                    "8" -> "支付宝扫码支付"
                    "9" -> "支付宝扫码支付"
                    else -> "未知"
                }
                //支付时间
                findViewById<TextView>(R.id.newOrderInfo_tvDate2).text = date2

                //是否支付判断 0 未支付； 1 已支付
                if (isPay == "0") {
                    //隐藏整个物流信息
                    findViewById<LinearLayout>(R.id.newOrderInfo_llStatus3).visibility = View.GONE
                    // An unpaid order hides both the logistics row and the payment time row.
                    findViewById<LinearLayout>(R.id.newOrderInfo_llDate2).visibility = View.GONE
                } else if (isPay == "1") {
                    // Paid but unsent shows the order's express_info text. Paid and sent fetches
                    // express details, which the express observer writes into the same row. Other
                    // values leave the row as the layout has it.
                    if (sendType == "0") {
                        //显示物流说明
                        findViewById<TextView>(R.id.newOrderInfo_tvStatus3).text =
                            it.express_info
                        findViewById<LinearLayout>(R.id.newOrderInfo_llStatus3).visibility =
                            View.VISIBLE
                    } else if (sendType == "1") {
                        //查询物流信息
                        viewModel!!.expressDetail(it.order_id)
                    }
                }

                //复制订单
                findViewById<TextView>(R.id.newOrderInfo_tvOrderCopy).setOnClickListener {
                    // The listener is set again on each result, so a click copies the order number
                    // from the latest result.
                    val clipboardManager =
                        getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("Label", orderNo)
                    clipboardManager.setPrimaryClip(clipData)
                    ToastUtil.showShort("复制成功")
                }
                //操作判断
                if (isPay == "1" && sendType == "1" && confirmType == "1") {
                    // The success icon appears only when the order is paid, sent and confirmed.
                    // Otherwise the layout's icon stays.
                    findViewById<ImageView>(R.id.newOrderInfo_ivStatus1).setImageResource(R.mipmap.icon_new_order_info_success)
                }
            }
            // Ends the loading started in initView, whether or not the result was null.
            loadingFinish()
        })

        //获取订单详情失败
        viewModel!!.orderInfoErrorLiveData.observe(this, androidx.lifecycle.Observer {
            // A failed detail request only ends loading and leaves the views as they are.
            loadingFinish()
        })

        //获取物流信息成功
        viewModel!!.expressListLiveData.observe(this, androidx.lifecycle.Observer {
            // A null express result changes nothing.
            if (it != null) {
                val expressCompany = it.express
                val expressMsg: String
                val list = it.list
                // Only the first entry's detail is shown, and an empty or null list gives an empty
                // time.
                val expressTime: String = if (list != null && list.size > 0) {
                    list[0].detail
                } else {
                    ""
                }
                // With an empty detail, only the company is shown. Otherwise the text is company,
                // a full-width colon, then the detail.
                expressMsg = if (expressTime.isNullOrEmpty()) {
                    expressCompany
                } else {
                    "$expressCompany：$expressTime"
                }

                findViewById<TextView>(R.id.newOrderInfo_tvStatus3).text = expressMsg

                findViewById<LinearLayout>(R.id.newOrderInfo_llStatus3).visibility = View.VISIBLE

                //查看物流信息
                findViewById<LinearLayout>(R.id.newOrderInfo_llStatus3).setOnClickListener {
                    // Reads mOrderId at click time, so it uses the order id from the most recent
                    // order result.
                    WuLiuInfoActivity.startActivity(this, mOrderId)
                }
            }
        })
    }

    /**
     * Shows recommendations in a two-column grid. A click opens goods details only when the item's
     * id is non-null and non-empty.
     */
    fun initRecommendListAdapter(mList: List<GoodsRecommendItem>) {
        findViewById<RecyclerView>(R.id.newOrderInfo_RV2).layoutManager =
            GridLayoutManager(this, 2)
        val an = RecommendListAdapter(mList)
        an.setClickListener(object : RecommendListAdapter.onClickListener {
            override fun OnItemClick(models: GoodsRecommendItem) {
                models.id?.let {
                    if (it.isNotEmpty())
                        GoodsDetailsActivity.startActivity(this@NewOrderInfoActivity, it)
                }
            }
        })
        findViewById<RecyclerView>(R.id.newOrderInfo_RV2).adapter = an
    }
}
