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
 * 选择优惠券时没有可用优惠券的提示，点“我知道了”或空白处关闭。
 */
class NoCouponDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_no_coupon, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.no_coupon_btn).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.no_coupon_root).setOnClickListener { dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        isCancelable = true
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }

    companion object {
        fun get(): NoCouponDialog = NoCouponDialog()
    }
}
