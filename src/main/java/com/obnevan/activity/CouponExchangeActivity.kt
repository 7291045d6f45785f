/*
 * Redeems a code typed by the user. initView styles the title bar and registers the LiveData
 * observers. addListener greys the button while the field is blank, and its click trims the code,
 * rejects an empty one, shows the loader, hides the keyboard and asks the view model to verify the
 * code. Both the success and the error LiveData end the loader, so every request that starts it
 * must lead to one of them emitting.
 */
package com.obnevan.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.Util
import com.obnevan.viewmodel.CouponExchangeViewModel
import kotlinx.android.synthetic.main.activity_coupon_exchange.*

@Viewable(R.layout.activity_coupon_exchange)
class CouponExchangeActivity :
    BaseXActivity<CouponExchangeViewModel>(CouponExchangeViewModel::class.java) {
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.color_blue_53), 0)
        title_tvTitle.visibility = View.VISIBLE
        title_tvTitle.text = resources.getString(R.string.coupon_exchange)
        title_tvTitle.setTextColor(resources.getColor(R.color.text_color_white))
        title_parent.setBackgroundColor(resources.getColor(R.color.color_blue_53))
        title_ivBack.setImageResource(R.mipmap.icon_white_back)

        observe()
    }

    override fun addListener() {
        et_exchange_code.addTextChangedListener(object : TextWatcher {
            // Blank text, including whitespace only, greys the button and makes it unclickable;
            // any other text restores it.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    exchange_now.isClickable = false
                    exchange_now.setBackgroundResource(R.drawable.login_with_phone_login_btn_tran80)
                } else {
                    exchange_now.isClickable = true
                    exchange_now.setBackgroundResource(R.drawable.login_with_phone_login_btn)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }
        })
        // setOnClickListener makes the view clickable, so the button can be tapped before any text
        // has been typed, which is why the handler checks for an empty code itself.
        exchange_now.setOnClickListener {
            var code = et_exchange_code.text.toString()
            // Trimming means a code such as "  ab12 " is sent as "ab12", and an input made only of
            // spaces becomes empty and is rejected.
            code = code.trim()
            if (code.isEmpty()) {
                ToastUtil.showShort("请填入兑换码！")
                return@setOnClickListener
            }
            showLoading()
            Util.hideKeyboard(et_exchange_code)
            viewModel.verifyExchangeCode(code)
        }
    }

    fun observe() {
        // The loader ends on every emission, but the success toast appears only for a non-null
        // value.
        viewModel.onExchangeCodeSuccess.observe(this, Observer {
            loadingFinish()
            if (it != null) {
                ToastUtil.showShort("兑换成功！")
            }
        })
        viewModel.errorMsgLiveData.observe(this, Observer {
            loadingFinish()
            ToastUtil.showShort(it!!)
        })
    }
}
