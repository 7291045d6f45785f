/*
 * Shows the evaluation screen: it sets a white status bar and shows the "我的评价" title, with no data
 * loading or listeners.
 */
package com.obnevan.activity

import android.view.View
import android.widget.TextView

import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.MyEvaluateViewModel

@Viewable(layout = R.layout.activity_evaluate)
class MyEvaluateActivity : BaseXActivity<MyEvaluateViewModel>(MyEvaluateViewModel::class.java) {

    override fun initView() {
        StatusBarUtil.setColor(this,resources.getColor(R.color.cFFFFF),0)

        findViewById<TextView>(R.id.title_tvTitle).text = "我的评价"
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
    }

    /**
     * Left empty; this screen registers no handlers.
     */
    override fun addListener() {
    }
}
