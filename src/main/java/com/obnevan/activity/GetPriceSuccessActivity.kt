/*
 * Shows the result of a price enquiry as either a success or a failure screen, chosen by a boolean
 * extra that the companion launcher puts on the intent. initView reads that flag once and swaps
 * the two texts, the image and the visibility of the two action buttons. addListener wires those
 * buttons to leave this screen, either back to car-model selection or on to MainActivity, and the
 * screen finishes itself in both cases.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.viewmodel.ChooseCarModelViewModel

@Viewable(layout = R.layout.activity_get_price_success)
class GetPriceSuccessActivity :
    BaseXActivity<ChooseCarModelViewModel>(ChooseCarModelViewModel::class.java) {
    companion object {
        const val CARMODEL = "car_price"

        /**
         * Writes the flag under the "is_success" key, which is the same key initView reads, so the
         * two must change together.
         */
        fun startActivity(activity: Activity, isSuccess: Boolean) {
            val intent = Intent(activity, GetPriceSuccessActivity::class.java)
            intent.putExtra("is_success", isSuccess)
            activity.startActivity(intent)
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "询价结果"
            visibility = View.VISIBLE
        }
        // Defaults to true, so an intent started without the extra shows the success layout.
        val isSuccess = intent.getBooleanExtra("is_success", true)
        if (isSuccess) {
            findViewById<AppCompatTextView>(R.id.car_tv1).text =
                resources.getString(R.string.commit_success)
            findViewById<AppCompatTextView>(R.id.car_tv2).text =
                resources.getString(R.string.enquiry_result_tips)
            findViewById<AppCompatTextView>(R.id.car_continue_btn).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.car_go_to_main).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.car_img)
                .setImageResource(R.mipmap.icon_authentication1)
        } else {
            findViewById<AppCompatTextView>(R.id.car_tv1).text =
                resources.getString(R.string.enquiry_fail)
            findViewById<AppCompatTextView>(R.id.car_tv2).text =
                resources.getString(R.string.enquiry_fail_reason)
            // INVISIBLE keeps the buttons' space in the layout, and invisible views take no
            // clicks, so the listeners set in addListener only act on the success screen.
            findViewById<AppCompatTextView>(R.id.car_continue_btn).visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.car_go_to_main).visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.car_img)
                .setImageResource(R.mipmap.pic_ask_price_fail)
        }
    }

    override fun addListener() {
        findViewById<AppCompatTextView>(R.id.car_continue_btn).setOnClickListener {
            SelectCarModelActivity.startActivity(
                this,
                "GetPriceSuccessActivity"
            )
            // Finishing after each navigation keeps this result screen off the back stack.
            finish()
        }
        findViewById<AppCompatTextView>(R.id.car_go_to_main).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

}
