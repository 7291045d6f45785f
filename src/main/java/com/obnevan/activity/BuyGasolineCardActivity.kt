/*
 * Runs the screen for buying or topping up a fuel card. It loads the available face values from
 * the view model into a three-column grid, preselects the last one and shows the member's
 * balances. The pay button creates an order for the chosen value. The view model then either
 * returns an Alipay order, which is paid through the SDK on a worker thread, or a pending order,
 * which opens a browser payment page and a result dialog that asks for the outcome. The activity
 * and the adapter each keep a selected value, linked by the adapter's callback. Both payment paths
 * end in the same success screen.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.Viewable
import com.obnevan.model.OilMemberInfoBean
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.BuyGasolineCardViewModel
import com.obnevan.widget.OilRulePop
import com.obnevan.widget.PayResultDialog
import com.jeremyliao.liveeventbus.LiveEventBus

import java.net.URLEncoder

@Viewable(layout = R.layout.activity_buy_gasoline_card)
class BuyGasolineCardActivity :
    BaseXActivity<BuyGasolineCardViewModel?>(BuyGasolineCardViewModel::class.java) {
    /**
     * The activity's copy of the chosen face value, set only through setDefault. The pay button
     * and the success screen read it.
     */
    private var selectedValue: OilValueBean? = null
    private var valueAdapter: OilCardValueAdapter? = null


    /**
     * The title is made visible in every case, but its text is set only for type 1 or 2. Any other
     * type keeps the layout's text.
     */
    override fun initView() {
        intent.extras?.let {
            val type = it.getInt("type", 0)
            findViewById<View>(R.id.title_tvTitle).visibility = View.VISIBLE
            when (type) {
                1 -> findViewById<TextView>(R.id.title_tvTitle).text = "购卡"
                2 ->  findViewById<TextView>(R.id.title_tvTitle).text = "充值"
            }
        }
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        observe()
        viewModel?.getCardValueList()
        OilMemberInfoBean.get()?.let {
            // A null or empty memberId is sent as an empty string, not skipped.
            viewModel?.queryMemberAccount(if (it.memberId.isNullOrEmpty()) "" else it.memberId!!)//查询余额
        }
    }

    override fun addListener() {
        // Each selection change in the grid is copied into the activity, so both sides agree on
        // the chosen value.
        valueAdapter = OilCardValueAdapter{
            setDefault(it)
        }
        findViewById<RecyclerView>(R.id.bug_gasoline_card_rv_product_list).let { rv ->
            val layoutManager = GridLayoutManager(this, 3)
            rv.layoutManager = layoutManager
            rv.adapter = valueAdapter
        }

        findViewById<AppCompatTextView>(R.id.bug_gasoline_card_tv_pay_now).setOnClickListener {
            // With nothing selected, no order is created and only a toast is shown.
            selectedValue?.let { it1 -> viewModel?.createOrder(it1) } ?: shortToast("请选择面额")
        }
        findViewById<AppCompatTextView>(R.id.bug_gasoline_card_tv_rule).setOnClickListener {
            OilRulePop(this).pop?.showAtLocation(
                findViewById<AppCompatTextView>(R.id.bug_gasoline_card_tv_rule),
                Gravity.BOTTOM,
                0,
                0
            )
        }
    }

    /**
     * Passing null resets both price fields, so they read "0" and "¥  0".
     */
    private fun setDefault(it: OilValueBean?) {
        selectedValue = it
        findViewById<AppCompatTextView>(R.id.bug_gasoline_card_tv_pre_pay_value).text =
            (if (selectedValue == null) "0" else selectedValue!!.amount)
        findViewById<AppCompatTextView>(R.id.bug_gasoline_card_tv_add_pay_value).text =
            "¥  " + (if (selectedValue == null) "0" else selectedValue!!.discount)
    }

    private fun observe() {
        viewModel?.apply {
            getCardValueErrorMsg.observe(
                this@BuyGasolineCardActivity
            ) {  shortToast(it) }
            cardValueMutableLiveData.observe(
                this@BuyGasolineCardActivity
            ) {
                // valueAdapter is null until addListener runs, and the safe calls skip the grid in
                // that case. setDefault still updates the price fields.
                valueAdapter?.updateAll(it)
                // The same list instance was just given to updateAll. The adapter compares beans
                // by reference, so the preselected item must come from this list.
                valueAdapter?.setDefaultData(it.get(it.size - 1))
                setDefault(it.get(it.size - 1))
            }
            isGettingCardValue.observe(
                this@BuyGasolineCardActivity
            ) {
                findViewById<ProgressBar>(R.id.bug_gasoline_card_pb_loading_product_list).visibility =
                    if (it) View.VISIBLE else View.GONE
            }

            // The usable field shows availableAmount and the total field shows toBeReturnedAmount.
            accountInfoLiveData.observe( //账户余额
                this@BuyGasolineCardActivity
            ) {
                findViewById<AppCompatTextView>(R.id.bug_gasoline_card_tv_usable_balance_value).text =
                    it?.availableAmount
                findViewById<AppCompatTextView>(R.id.bug_gasoline_card_tv_total_balance_value).text =
                    it?.toBeReturnedAmount
            }
            accountInfoErrorMsg.observe(
                this@BuyGasolineCardActivity
            ) { shortToast(it) }
            btnIsLoadingLiveData.observe(
                this@BuyGasolineCardActivity
            ) {
            }
            btnIsLoadingErrorMsg.observe(
                this@BuyGasolineCardActivity
            ) {
            }
            oilPayCardOrderLiveData.observe(
                this@BuyGasolineCardActivity
            ) {
                // 支付宝支付需在子线程中调用
                Thread{
                    val alipay = PayTask(this@BuyGasolineCardActivity)
                    val map = alipay.payV2(it.aliApp?.body,true)
                    // postValue is used rather than setValue because this runs off the main
                    // thread. The result map comes back to the payResultLiveData observer below.
                    viewModel?.payResultLiveData?.postValue(map)
                }.start()
            }
            payResultLiveData.observe(
                this@BuyGasolineCardActivity
            ) {
                // Only resultStatus is checked: "9000" is treated as success, "8000" as still
                // processing, and any other value, including "4000", as failure.
                if (it != null && it["resultStatus"] != null) {
                    if (it["resultStatus"] == "9000") {
                        // An established account sends the success screen false plus its
                        // elecAcctNo, and also posts "1" on the "pay_success" event bus. Otherwise
                        // the screen gets true and no account number, and no event is posted.
                        if (viewModel?.accountInfoLiveData?.value != null
                            && viewModel?.accountInfoLiveData?.value?.established == true
                        ) {
                            BuyGasolineCardSuccessActivity.startActivity(
                                this@BuyGasolineCardActivity,
                                selectedValue!!.amount!!,
                                selectedValue!!.discount!!,
                                false,
                                viewModel?.accountInfoLiveData?.value?.elecAcctNo
                            )
                            LiveEventBus.get("pay_success",String::class.java).post("1")
                        } else {
                            BuyGasolineCardSuccessActivity.startActivity(
                                this@BuyGasolineCardActivity,
                                selectedValue!!.amount!!,
                                selectedValue!!.discount!!,
                                true,
                                null
                            )
                        }
                    }else if(it["resultStatus"]== "4000"){
                        shortToast("支付失败")
                    }else if(it["resultStatus"]== "8000"){
                        shortToast("正在处理中")
                    }else{
                        shortToast("支付失败")
                    }
                }
            }
            waitPayOrderLiveData.observe(
                this@BuyGasolineCardActivity
            ) {
                // The URL carries the member's openId, the order id and a URL-encoded return page
                // that holds the same order id.
                val url = Constants.OIL_PAY_RELEASE_URL+"ghOpenId=${OilMemberInfoBean.get()?.openId}&orderNo=${it.orderId}&frontUrl="+ URLEncoder.encode("https://c2b.payment.example/bdh5std/oilcard.html#/payresult?orderNo=${it.orderId}")
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                // A chooser is shown so the user picks which browser opens the payment page.
                startActivity(Intent.createChooser(intent,"请选择浏览器"))
                // The caller, started through startActivityForResult with BUYOILCARDCODE, receives
                // RESULT_OK as soon as the browser is launched, before any payment outcome is
                // known.
                setResult(Activity.RESULT_OK)
                showResult()
            }
            // Same branching as the Alipay success case, keyed here on tradeStatus "SUCCESS". Any
            // other status only shows a toast telling the user the order is unpaid.
            oilPayResultLiveData.observe(
                this@BuyGasolineCardActivity
            ) {
                if (it.tradeStatus == "SUCCESS") {
                    if (viewModel?.accountInfoLiveData?.value != null
                        && viewModel?.accountInfoLiveData?.value?.established == true
                    ) {
                        BuyGasolineCardSuccessActivity.startActivity(
                            this@BuyGasolineCardActivity,
                            selectedValue!!.amount!!,
                            selectedValue!!.discount!!,
                            false,
                            viewModel?.accountInfoLiveData?.value?.elecAcctNo
                        )
                        LiveEventBus.get("pay_success",String::class.java).post("1")
                    } else {
                        BuyGasolineCardSuccessActivity.startActivity(
                            this@BuyGasolineCardActivity,
                            selectedValue!!.amount!!,
                            selectedValue!!.discount!!,
                            true,
                            null
                        )
                    }
                } else {
                    shortToast("订单尚未支付，请您重新支付，或联系客服")
                }
            }
        }
    }

    private fun showResult() {
        // A dialog already registered under the tag is reused, so the callback below is set on
        // that instance and no second copy is created.
        val dialog = if (supportFragmentManager.findFragmentByTag("PayResultDialog") != null) supportFragmentManager.findFragmentByTag("PayResultDialog") as PayResultDialog else PayResultDialog()
        dialog.setMCallback(object : PayResultDialog.Callback {
            override fun success() {
               // Confirming in the dialog asks the view model for the payment result.
               viewModel?.getPayResult()
            }
            override fun cancelPay() {}
        })
        // Showing a fragment that is already added throws an error, so the dialog is shown only
        // when it is not added, visible or being removed.
        if (!dialog.isRemoving && !dialog.isVisible && !dialog.isAdded) {
            dialog.show(supportFragmentManager, "PayResultDialog")
        }
    }

    /**
     * Grid adapter for face values. It keeps its own selection and reports every change through
     * onSelectChanged.
     */
    class OilCardValueAdapter (
        val onSelectChanged: (OilValueBean?) -> Unit,
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val valueList: MutableList<OilValueBean> = ArrayList()
        private var selectedValue : OilValueBean? = null
        /**
         * Replaces the whole list and redraws every cell. The current selection is kept even if it
         * is no longer in the new list.
         */
        fun updateAll(newData: List<OilValueBean>) {
            valueList.clear()
            valueList.addAll(newData)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return OilCardValueView(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.buy_gasoline_card_value_item_layout,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return valueList.size
        }

        /**
         * Sets the highlighted item without calling onSelectChanged. The caller updates the
         * activity itself.
         */
        fun setDefaultData(oilValueBean: OilValueBean) {
            selectedValue = oilValueBean
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is OilCardValueView) {
                val valueBean = valueList.get(position)
                // OilValueBean does not override equals, so == here is identity. A bean with equal
                // fields from another list would not be highlighted.
                holder.tvBg.isSelected = selectedValue == valueBean
                holder.tvValue.text = valueBean?.amount
                holder.tvValue.isSelected = selectedValue == valueBean
                holder.tvDiscount.text = "多赠 ${valueBean?.discount}元"
                holder.tvDiscount.isSelected = selectedValue == valueBean
                holder.tvBg.setOnClickListener {
                    // 再次点击已选中的面额则取消选择
                    selectedValue = if(it.isSelected) null else valueBean
                    onSelectChanged(selectedValue)
                    // The whole list is redrawn so the previously highlighted cell loses its
                    // selected state.
                    notifyDataSetChanged()
                }
            }
        }

        class OilCardValueView(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvBg : AppCompatTextView = itemView.findViewById(R.id.bug_gasoline_card_value_item_layout_tv_bg)
            val tvValue : AppCompatTextView = itemView.findViewById(R.id.bug_gasoline_card_value_item_layout_tv_value)
            val tvDiscount : AppCompatTextView = itemView.findViewById(R.id.bug_gasoline_card_value_item_layout_tv_discount)
        }

    }


    companion object {
        /**
         * type picks the title: 1 for buying a card, 2 for topping up.
         */
        fun startActivity(activity: Activity, type : Int) {
            activity.startActivityForResult(Intent(activity, BuyGasolineCardActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putInt("type",type)
                })
            }, BUYOILCARDCODE)
        }
        const val BUYOILCARDCODE = 257
    }

    /**
     * Plain holder of the server's string fields, with no equals or hashCode, so the adapter
     * matches beans by reference.
     */
    class OilValueBean  {
        var amount: String? = null
        var discount: String? = null
        var terms: String? = null
        var productId: String? = null
    }
}
