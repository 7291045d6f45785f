/*
 * Left button reports cancelPay(), right reports success(); onTap closes the dialog after either,
 * even with no callback set.
 */
package com.obnevan.widget

import android.view.View
import com.obnevan.R

/**
 * 从支付宝/微信回来后询问支付结果：“取消支付”调 cancelPay()，“支付完成”调 success()，然后关闭。
 */
class PayResultDialog : FullScreenDialog(R.layout.dialog_pay_result) {

    /**
     * Renamed setter keeps the explicit setMCallback below from clashing on the JVM.
     */
    @set:JvmName("assignMCallback")

    var mCallback: Callback? = null

    fun setMCallback(listener: Callback?) { mCallback = listener }
    interface Callback {
        // 支付完成
        fun success()
        // 取消支付
        fun cancelPay()
    }

    override fun bind(view: View) {
        // 必须选一个结果才能关闭
        view.onTap(R.id.pay_result_left) { mCallback?.cancelPay() }
        view.onTap(R.id.pay_result_right) { mCallback?.success() }
    }
}
