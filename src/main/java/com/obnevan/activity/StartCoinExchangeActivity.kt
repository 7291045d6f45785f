/*
 * Lets the user convert the current balance into x_dou units, at 100 units per balance unit, and
 * submit that exchange. initView styles the screen and starts the balance load. The load callback
 * stores the model, fills the input hint and sets all_x_dou_num, which the fill-all button and the
 * text watcher then check against. Each edit recomputes the converted amount shown in
 * exchange_money and switches the submit button's look and clickability. Submit sends both the
 * entered count and that shown amount to the view model and closes the screen on success.
 */
package com.obnevan.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CurrentModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.StartCoinExchangeViewModel
import kotlinx.android.synthetic.main.activity_start_coin_exchange.*
import java.math.BigDecimal

@Viewable(layout = R.layout.activity_start_coin_exchange)
class StartCoinExchangeActivity : BaseXActivity<StartCoinExchangeViewModel>(StartCoinExchangeViewModel::class.java) {

    private var currentModel: CurrentModel? = null
    /**
     * Largest count the user may enter: the balance times 100, truncated to an integer. It stays 0
     * until the balance loads, or when the balance is null, so every entry is rejected until then.
     */
    var all_x_dou_num: Int = 0

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        title_tvTitle.text = "星豆兑换"
        title_tvTitle.visibility = View.VISIBLE
        initData()
    }

    private fun initData() {
        viewModel.getCurrent({
            this.currentModel = it
            if (it?.currentCxb != null) {
                exchange_money_edit.hint =
                    resources.getString(R.string.can_exchange_count) + it.currentCxb!!.multiply(BigDecimal("100"))
                        .toInt() + resources.getString(R.string.x_dou)
                // toInt drops the fraction, so a balance of 12.345 gives 1234.5 and is stored as
                // 1234.
                all_x_dou_num = it.currentCxb!!.multiply(BigDecimal("100")).toInt()
            } else {
                exchange_money_edit.hint =
                    resources.getString(R.string.can_exchange_count) + "0" + resources.getString(R.string.x_dou)
            }
        }, {
            // errors while loading the balance are ignored
        })
    }


    override fun addListener() {
        see_exchange_detail.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ExchangeDetailsActivity::class.java
                )
            )
        }

        all_exchange_money_set.setOnClickListener {
            if (all_x_dou_num == 0) {
                ToastUtil.showShort("可用星豆数不足")
            } else {
                // Setting the text also fires the watcher below, which recomputes the same amount
                // and button state.
                exchange_money_edit.setText(all_x_dou_num.toString())
                // Dividing by 100 always gives a terminating decimal, so the unscaled BigDecimal
                // divide cannot throw; 1234 shows as 12.34.
                exchange_money.text = BigDecimal(all_x_dou_num.toString()).divide(BigDecimal("100")).toString()
            }
        }

        exchange_money_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().trim().isEmpty()) {
                    exchange_money_submit.setBackgroundResource(R.drawable.gray_r30_bg)
                    exchange_money.text = "0"
                    exchange_money_submit.isClickable = false
                    exchange_money_submit.setTextColor(resources.getColor(R.color.color_gray_cc))
                } else {
                    // toIntOrNull yields null for non-digit input or values beyond Int range, and
                    // both fall into the rejection branch.
                    val count = s.toString().trim().toIntOrNull()
                    // Accepts only counts from 1 to all_x_dou_num. With a limit of 1234, entering
                    // 250 shows 2.5 and enables submit, while 0 or 1235 shows 0, disables submit
                    // and shows a toast.
                    if (count != null && all_x_dou_num >= count && count > 0) {
                        exchange_money.text = BigDecimal(s.toString()).divide(BigDecimal("100")).toString()
                        exchange_money_submit.setBackgroundResource(R.drawable.bg_orange_corner_180_rectangle)
                        exchange_money_submit.isClickable = true
                        exchange_money_submit.setTextColor(resources.getColor(R.color.color_white))
                    } else {
                        exchange_money.text = "0"
                        exchange_money_submit.setBackgroundResource(R.drawable.gray_r30_bg)
                        exchange_money_submit.isClickable = false
                        exchange_money_submit.setTextColor(resources.getColor(R.color.color_gray_cc))
                        ToastUtil.showShort("可用星豆数不足")
                    }
                }
            }
        })

        exchange_money_submit.setOnClickListener {
            val money = exchange_money_edit.text.toString()
            if (money.isEmpty()) {
                ToastUtil.showShort("请先输入兑换数额")
            } else {
                // Sends the entered count, a constant "1" and the converted amount read back from
                // exchange_money, so that field must hold the result of the latest edit before
                // submit.
                viewModel.exchangeCxbs(
                    BigDecimal(exchange_money_edit.text.toString()),
                    "1",
                    BigDecimal(exchange_money.text.toString()),
                    {
                        // On success the screen closes; on failure the returned message is shown
                        // as a toast and the input is kept.
                        finish()
                    },
                    {
                        ToastUtil.showShort(it)
                    }
                )
            }
        }


    }

}
