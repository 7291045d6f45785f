/*
 * Static confirmation shown after coupons are saved, built directly on AppCompatActivity with its
 * layout set in onCreate. The back button finishes it, one button opens MainActivity with a
 * "target_page" extra of "coupon_manager", and another opens the same help URL that
 * GiftPackActivity uses.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity

class GiftPackResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_pack_result)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            visibility = View.VISIBLE
            text = "领取成功"
        }
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener {
            finish()
        }
        // Unlike the back button, this click does not call finish.
        findViewById<AppCompatTextView>(R.id.gift_pack_result_tv_go_center).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putString("target_page", "coupon_manager")
                })
            })
        }
        findViewById<AppCompatTextView>(R.id.gift_pack_result_tv_go_help).setOnClickListener {
            LoadUrlActivity.startActivity(this, Constants.GIFT_PACK_HELP_URL)
        }
    }
}
