/*
 * Collects a plate number, phone number and optional name from a form and submits them through the
 * view model's buyDevice call when the submit button is tapped. initView and addListener override
 * BaseXActivity hooks. Validation stops at the first failed check with a toast, so no request is
 * sent unless plate and phone are non-empty and the phone passes isMobile.
 */
package com.obnevan.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.BuyServiceRequestBody
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.isMobile
import com.obnevan.viewmodel.PurchasEquipmentViewModel

/**
 * Description: 描述 购买设备
 */
@Viewable(layout = R.layout.activity_purchas_equipment)
class PurchasEquipmentActivity :
    BaseXActivity<PurchasEquipmentViewModel>(PurchasEquipmentViewModel::class.java) {

    override fun initView() {

        StatusBarUtil.setColor(this@PurchasEquipmentActivity, resources.getColor(R.color.cFFFFF), 0)
        val tvTitle: TextView = findViewById(R.id.title_tvTitle)
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = "购买设备"

    }

    override fun addListener() {

        findViewById<AppCompatTextView>(R.id.to_buy_equipment_btn).setOnClickListener {

            // Fields are read fresh on each tap, so edits made after the screen opened are used;
            // text is not trimmed, so whitespace-only input passes the empty check.
            val plateNo = findViewById<AppCompatEditText>(R.id.to_buy_equipment_edit_platno).text.toString()
            if (plateNo.isEmpty()) {
                ToastUtil.showShort("请先输入车牌号码")
                return@setOnClickListener
            }
            val phone = findViewById<AppCompatEditText>(R.id.to_buy_equipment_edit_phone).text.toString()
            if (phone.isEmpty()) {
                ToastUtil.showShort("请先输入手机号")
                return@setOnClickListener
            }

            // Runs only after the empty check, so an empty phone gets its own message rather than
            // the format message.
            if (!phone.isMobile()){
                ToastUtil.showShort("请输入正确的手机号")
                return@setOnClickListener
            }
            val requestBody = BuyServiceRequestBody()
            requestBody.mobile = phone
            requestBody.plateNo = plateNo
            // Name has no check and may be sent as an empty string.
            requestBody.name = findViewById<AppCompatEditText>(R.id.to_buy_equipment_edit_name).text.toString()

            // On success a toast is shown and the screen closes; on failure the received value is
            // shown as a toast and the form stays open for another try.
            viewModel.buyDevice(requestBody, {
                ToastUtil.showShort("操作成功")
                finish()
            },{
                ToastUtil.showShort(it)
            })
        }

    }
}
