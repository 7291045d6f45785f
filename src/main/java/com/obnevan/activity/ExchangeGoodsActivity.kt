/*
 * Shows a screen whose header title is set to a fixed Chinese label and made visible. The screen
 * registers no listeners.
 */
package com.obnevan.activity

import android.view.View
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.viewmodel.ReturnFundViewModel

@Viewable(layout = R.layout.activity_exchange_goods)
class ExchangeGoodsActivity : BaseXActivity<ReturnFundViewModel>(ReturnFundViewModel::class.java) {
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).let {
            it.setText("换货")
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Left empty, so nothing on this screen responds to input beyond the base activity.
     */
    override fun addListener() {
    }


}
