/*
 * Shows the result after a car is added and offers two ways on. Each button posts "success" on the
 * "AddCarSuccess" LiveEventBus channel, opens MyCarActivity or TaskCenterActivity, and closes this
 * screen.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.viewmodel.MyCarViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

@Viewable(layout = R.layout.activity_add_car_success)
class AddCarSuccessActivity : BaseXActivity<MyCarViewModel>(MyCarViewModel::class.java) {

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "认证结果"
    }

    override fun addListener() {
        findViewById<TextView>(R.id.addCarSuccess_tvLeft).setOnClickListener {//我的车辆
            // The event is posted before the next screen starts, so listeners on "AddCarSuccess"
            // hear it whichever button is pressed.
            LiveEventBus.get("AddCarSuccess", String::class.java).post("success")
            startActivity(Intent(this@AddCarSuccessActivity, MyCarActivity::class.java))
            finish()
        }
        // Posts the same event as the left button; only the target screen differs.
        findViewById<TextView>(R.id.addCarSuccess_tvRight).setOnClickListener {//继续做任务
            LiveEventBus.get("AddCarSuccess", String::class.java).post("success")
            startActivity(Intent(this@AddCarSuccessActivity, TaskCenterActivity::class.java))
            finish()
        }
    }
}
