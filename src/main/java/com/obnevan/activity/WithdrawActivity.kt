/*
 * Lets the user build and submit a withdrawal request. One WithdrawRequestBody is filled in step
 * by step: a fixed customer type and service charge at start, then the amount from the text field,
 * a coupon from the bottom sheet and an account returned by the account screen. After each change
 * the same object is posted to withDrawData, whose observer enables the confirm button only when
 * the required fields are set and the amount does not exceed the loaded current amount. Confirm
 * checks these rules again before calling toWithdraw. On success it posts WITHDRAW_SUCCESS on
 * LiveEventBus and closes the screen.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.View
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CashAccountModel
import com.obnevan.model.ConsumerCouponsModel
import com.obnevan.model.LieveEvenBusKey
import com.obnevan.model.WithdrawRequestBody
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.WithdrawViewModel
import com.obnevan.widget.ConsumerCouponsBottomFragment
import com.obnevan.widget.addDSLTextWatcherListener
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_withdraw.*
import java.math.BigDecimal

/**
 * 提现页面
 */
@Viewable(layout = R.layout.activity_withdraw)
class WithdrawActivity : BaseXActivity<WithdrawViewModel>(WithdrawViewModel::class.java) {

    /**
     * The single request shared by the text watcher, the coupon callback and the account result;
     * because the same instance is posted each time, observers read its latest fields.
     */
    private val upData: WithdrawRequestBody = WithdrawRequestBody()
    /**
     * Holds the account from the last accepted result of the account screen; stays null until one
     * arrives.
     */
    var account: CashAccountModel? = null


    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        title_tvTitle.apply {
            visibility = View.VISIBLE
            text = "我要提现"
        }

        // Both loads start here; the coupon observer and the amount comparisons depend on their
        // results arriving later.
        viewModel.getCurrentAmount()
        viewModel.getConsumerCoupons()
        // custType is set once here, so the observer's custType check passes after this point.
        upData.custType = "1"
        upData.serviceCharge = "3"

        toObserve()
    }

    private fun toObserve() {
        viewModel.apply {

            isLoadingLiveData.observe(this@WithdrawActivity) {
                if (it)
                    showLoading()
                else
                    loadingFinish()
            }
            errorMsgLiveData.observe(this@WithdrawActivity) {
                shortToast(it)
            }
            coupons.observe(this@WithdrawActivity) {
                // A null or empty coupon list makes the coupon picker unclickable and shows a
                // toast.
                if(it.isNullOrEmpty())
                {
                    choose_coupon.isClickable = false
                    shortToast("暂无可用优惠券")
                }else{
                    choose_coupon.isClickable = true
                }
            }
            currentModelLiveData.observe(this@WithdrawActivity) {
                tv_current_cash.text = it.currentAmount.toString()
            }
            withDrawData.observe(this@WithdrawActivity) {
                // The button stays disabled while any of account, customer type or amount is
                // empty, for example before an account is picked.
                if(it.accountId.isEmpty() || it.custType.isEmpty() ||  it.amount.isEmpty())
                {
                    tv_confirm_withdraw.apply {
                        isClickable = false
                        isSelected = false
                    }
                }else
                {
                    var cashModel = currentModelLiveData.value
                    // If the current amount has not loaded yet, the button keeps its previous
                    // state.
                    if(cashModel == null) return@observe
                    // Compares exactly with BigDecimal: amount "150.0" against 100 gives 1, so the
                    // button is disabled; "100.0" gives 0, so it is enabled.
                    val a = BigDecimal(upData.amount).compareTo(cashModel.currentAmount)
                    if(a > 0)
                    {
                        tv_confirm_withdraw.apply {
                            isClickable = false
                            isSelected = false
                        }
                    }else
                    {
                        tv_confirm_withdraw.apply {
                            isClickable = true
                            isSelected = true
                        }
                    }
                }
            }

            // Other screens listening on this key are told about the withdrawal before this
            // activity finishes.
            sucessWithdraw.observe(this@WithdrawActivity) {
                if (it) {
                    LiveEventBus.get(LieveEvenBusKey.WITHDRAW_SUCCESS, String::class.java).post(LieveEvenBusKey.VALUE_WITHDRAW)
                    finish()
                }
            }

            et_money.addTextChangedListener(addDSLTextWatcherListener  {
                afterTextChanged {
                    if (it != null) {
                        var zhekou = it.toString()
                        // Valid numbers are stored in Double form, so "12" becomes "12.0". Empty
                        // or non-numeric text clears the amount, which disables confirm.
                        if (zhekou.isNotEmpty() && zhekou.toDoubleOrNull() != null) {
                            var discount_value: Double = zhekou.toDouble()
                            upData.amount = discount_value.toString()
                            viewModel.withDrawData.postValue(upData)
                        }else {
                            upData.amount = ""
                            viewModel.withDrawData.postValue(upData)
                        }
                    }
                }
            })
        }
    }

    override fun addListener() {
        choose_coupon.setOnClickListener {
            val data = viewModel.coupons.value
            // The sheet opens only when the loaded coupon list has entries.
            if (data.isNullOrEmpty())
                shortToast("暂无优惠券可用")
            else {
                //显示bottomSheetDialogFragment
                val bottomSheetDialogFragment = ConsumerCouponsBottomFragment.get(data)
                bottomSheetDialogFragment.show(supportFragmentManager, "coupons")
                bottomSheetDialogFragment.setCallback(object :ConsumerCouponsBottomFragment.CallBack{
                    override fun getDate(data: ConsumerCouponsModel?) {
                        // A null selection leaves the sheet open and the request unchanged.
                        // Otherwise the coupon id is stored as a string and its mark is shown on
                        // the picker.
                        if(data == null) return
                        upData.couponCustId = data.couponId.toString()
                        choose_coupon.text = data.couponMark
                        viewModel.withDrawData.postValue(upData)
                        bottomSheetDialogFragment.dismiss()
                    }
                })

            }
        }
        choose_account.setOnClickListener {
            val intent = Intent(this, WithDrawAccountManagerActivity::class.java)
            // The KEY extra tells the account screen which mode to use; the chosen account comes
            // back through onActivityResult.
            intent.putExtra(KEY, VALUE_STRING_CONSTRAINTS)
            startActivityForResult(intent, REQUEST_CODE_FOR_ACCOUNT)
        }

        tv_confirm_withdraw.setOnClickListener {
            if (upData.accountId.isEmpty()) {
                shortToast("请选择账户")
                return@setOnClickListener
            }
            if (upData.amount.isEmpty()) {
                shortToast("请填写")
                return@setOnClickListener
            }
            // If the current amount is not loaded, the upper-bound check is skipped and the
            // request is still sent.
            var cashModel = viewModel.currentModelLiveData.value
            if(cashModel != null)
            {
                val a = BigDecimal(upData.amount).compareTo(cashModel.currentAmount)
                if(a > 0)
                {
                    shortToast("输入金额不可大于可提现金额")
                    return@setOnClickListener
                }
            }
            viewModel.toWithdraw(upData)
        }

        tv_withdraw_record.setOnClickListener {
            startActivity(Intent(this, WithDrawRecordActivity::class.java))
        }
    }

    companion object {
        /**
         * Compared against both the request code and the result code in onActivityResult.
         */
        const val REQUEST_CODE_FOR_ACCOUNT = 0x111
        const val KEY = "with_draw_key"
        const val VALUE_STRING_CONSTRAINTS = "constraints"
        /**
         * Extra key under which the returned CashAccountModel is read.
         */
        const val VALUE_BUNDLE_CONSTRAINTS = "bundle"

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is used only when both codes equal REQUEST_CODE_FOR_ACCOUNT and data is
        // present. The account's alipayNo is shown and its id is stored as a string.
        if (requestCode == REQUEST_CODE_FOR_ACCOUNT && resultCode == REQUEST_CODE_FOR_ACCOUNT && data != null) {
            account = data.getParcelableExtra<CashAccountModel>(VALUE_BUNDLE_CONSTRAINTS)
            account?.let {
                choose_account.text = it.alipayNo
                upData.accountId = it.id.toString()
                viewModel.withDrawData.postValue(upData)
            }
        }
    }
}
