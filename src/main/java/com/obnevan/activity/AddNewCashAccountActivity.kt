/*
 * Collects a name and an account number into one shared request body, and submits it through the
 * view model. Each text edit updates the body and posts it to upBody. The upBody observer enables
 * the add button only when both fields are non-empty. A click sends the body to addCashAccount,
 * and any isSuccess emission returns a result code and closes the screen.
 */
package com.obnevan.activity

import android.view.View
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AddCashAccountRequestBody
import com.obnevan.viewmodel.AddNewCashAccountViewModel
import com.obnevan.widget.addDSLTextWatcherListener
import kotlinx.android.synthetic.main.activity_add_new_account.*

@Viewable(layout = R.layout.activity_add_new_account)
class AddNewCashAccountActivity :
    BaseXActivity<AddNewCashAccountViewModel>(AddNewCashAccountViewModel::class.java) {

    // Both text watchers mutate and re-post this one instance, so every upBody emission carries
    // the latest value of both fields.
    val body = AddCashAccountRequestBody("", "1", "")

    override fun initView() {
        title_tvTitle.text = "绑定支付宝"
        title_tvTitle.visibility = View.VISIBLE
        toObserve()
    }

    override fun addListener() {
        et_name.addTextChangedListener(addDSLTextWatcherListener {
            afterTextChanged {
                // Every change, including clearing the field, updates body and the button state.
                body.realName = this?.toString() ?: ""
                viewModel.upBody.postValue(body)
            }
        })
        et_account.addTextChangedListener(addDSLTextWatcherListener {
            afterTextChanged {
                // Same rule as the name field: every change updates body.
                body.alipayNo = this?.toString() ?: ""
                viewModel.upBody.postValue(body)
            }
        })
        btn_add.setOnClickListener {
            // Sends the body as it is now.
            viewModel.addCashAccount(body)
        }
    }

    private fun toObserve() {
        viewModel.isLoadingLiveData.observe(this) {
            if (it) showLoading() else loadingFinish()
        }
        viewModel.errorMsgLiveData.observe(this) {
            shortToast(it)
        }
        viewModel.upBody.observe(this){
            // Both fields must be non-empty. For example, a name of "A" with an empty account
            // disables the button.
            if (it.alipayNo.isNotEmpty() && it.realName.isNotEmpty()){
                btn_add.isClickable = true
                btn_add.isSelected = true
            }else{
                btn_add.isClickable = false
                btn_add.isSelected = false
            }
        }

        viewModel.isSuccess.observe(this) {
            // Any isSuccess emission finishes the screen, whatever the emitted value is.
            setResult(WithDrawAccountManagerActivity.REQUEST_CODE_ADD)
            finish()
        }
    }
}
