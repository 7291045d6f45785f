/*
 * Shows the details of one bill record. The record id arrives as an intent extra, initView stores
 * it, and getBillData asks the view model for that bill and fills the amount and time views from
 * the callback result. startEnvironmentDetailsActivity is the matching launcher that writes the id
 * under DETAILS_ID.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.RecordList
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.EnvironmentDetailsViewModel
import java.math.BigDecimal

@Viewable(layout = R.layout.activity_environment_details)
class EnvironmentDetailsActivity :
    BaseXActivity<EnvironmentDetailsViewModel>(EnvironmentDetailsViewModel::class.java) {
    private var recordList: RecordList? = null
    /**
     * Null when no DETAILS_ID extra was supplied. getBillData asserts it is non-null, so the
     * screen must be launched with an id.
     */
    private var id: Int? = null

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey(DETAILS_ID)) {
                id = bundle.getSerializable(DETAILS_ID) as Int
            }
        }
        getBillData()
    }

    private fun getBillData() {
        findViewById<TextView>(R.id.title_tvTitle).text = resources.getString(R.string.tv_detail)
        findViewById<RelativeLayout>(R.id.bill_detail_layout).visibility = View.VISIBLE
        viewModel.billDetail(id!!, {
            // Each field is written only when present, so a missing amount or time leaves that
            // view as the layout set it.
            if (it.amount != null) {
                // The amount is multiplied by 100, truncated by toInt and prefixed with a minus
                // sign, so 1.255 becomes -125. The second view shows the amount as its own decimal
                // string, so 1.50 keeps its scale and prints as 1.50.
                findViewById<TextView>(R.id.en_money).text =
                    "-" + it.amount!!.multiply(BigDecimal("100")).toInt().toString() + "星豆"
                findViewById<TextView>(R.id.en_money_set).text =
                    BigDecimal(it.amount!!.toString()).toString() + "元"
            }
            if (it.gmtCreate != null) {
                findViewById<TextView>(R.id.en_time).text = it.gmtCreate
            }
        }) {}
    }

    override fun addListener() {
    }

    companion object {
        const val DETAILS_ID = "id"

        /**
         * Stores the Int id as a Serializable, so initView can read it back with getSerializable
         * and cast it to Int.
         */
        fun startEnvironmentDetailsActivity(baseActivity: AppCompatActivity, id: Int) {
            val intent = Intent(baseActivity, EnvironmentDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(DETAILS_ID, id)
            baseActivity.startActivity(intent.putExtras(bundle))
        }
    }
}
