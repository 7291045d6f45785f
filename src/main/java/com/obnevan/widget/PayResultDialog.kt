package com.obnevan.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.obnevan.R

/**
 * 从支付宝/微信回来后询问支付结果：“取消支付”调 cancelPay()，“支付完成”调 success()，然后关闭。
 */
class PayResultDialog : BaseDialogFragment() {

    @set:JvmName("assignMCallback")

    var mCallback: Callback? = null

    fun setMCallback(listener: Callback?) { mCallback = listener }
    interface Callback {
        // 支付完成
        fun success()
        // 取消支付
        fun cancelPay()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_pay_result, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.pay_result_left).setOnClickListener {
            mCallback?.cancelPay()
            dismiss()
        }
        view.findViewById<TextView>(R.id.pay_result_right).setOnClickListener {
            mCallback?.success()
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // 必须选一个结果才能关闭
        isCancelable = false
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }
}
