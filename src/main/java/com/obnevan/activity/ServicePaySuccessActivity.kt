/*
 * Post-payment screen with three buttons: back closes it, and the other two both open
 * MainActivity, with the order button adding a target_page extra that names the order manager
 * page.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle

import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.viewmodel.ServicePaySuccessViewModel
import kotlinx.android.synthetic.main.activity_service_pay_success.*

@Viewable(R.layout.activity_service_pay_success)
class ServicePaySuccessActivity : BaseXActivity<ServicePaySuccessViewModel>(ServicePaySuccessViewModel::class.java) {
    override fun initView() {

    }

    override fun addListener() {
        service_pay_success_back.setOnClickListener { finish() }
        service_pay_success_to_mall.setOnClickListener { startActivity(Intent(this, MainActivity::class.java)) }
        service_pay_success_to_order.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            val bundle = Bundle()
            // This extra is the only difference between the two MainActivity launches; the mall
            // button sends none.
            bundle.putString("target_page", "service_order_manager")
            startActivity(intent.putExtras(bundle))
        }
    }
}
