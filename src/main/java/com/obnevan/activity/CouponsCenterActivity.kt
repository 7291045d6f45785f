/*
 * Sets up a screen that only colours the status bar with cFFFFF and shows a fixed title. It
 * borrows MyEvaluateViewModel, makes no data requests and registers no listeners.
 */
package com.obnevan.activity

import android.view.View
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.MyEvaluateViewModel

@Viewable(layout = R.layout.activity_coupons_center)
class CouponsCenterActivity :
    BaseXActivity<MyEvaluateViewModel>(MyEvaluateViewModel::class.java) {
    override fun initView() {
        StatusBarUtil.setColor(
            this,
            resources.getColor(R.color.cFFFFF),
            0
        )
        findViewById<TextView>(R.id.title_tvTitle).text = "领券中心"
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
    }

    override fun addListener() {}
}
