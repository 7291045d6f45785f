/*
 * Two views close it, the button and the root layout; cancelable = true adds the back key, and
 * get() returns a new instance each call.
 */
package com.obnevan.widget

import android.view.View
import android.widget.TextView
import com.obnevan.R

/**
 * 选择优惠券时没有可用优惠券的提示，点“我知道了”或空白处关闭。
 */
class NoCouponDialog : FullScreenDialog(R.layout.dialog_no_coupon, cancelable = true) {

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.no_coupon_btn).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.no_coupon_root).setOnClickListener { dismiss() }
    }

    companion object {
        fun get(): NoCouponDialog = NoCouponDialog()
    }
}
