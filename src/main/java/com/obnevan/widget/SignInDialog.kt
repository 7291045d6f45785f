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
import java.math.BigDecimal

/**
 * 签到成功弹框，显示今天签到得到的星豆。number 是签到接口返回的金额，和奖励记录一样按 ×100 折成星豆
 * （0.05 显示 5 星豆）。“我知道了”调 ensure()，右上角关闭调 refuse()，然后关闭。
 */
class SignInDialog(number: Double = 0.0) : BaseDialogFragment() {

    @set:JvmName("assignMOnMenuClickListener")

    var mOnMenuClickListener: OnMenuClickListener? = null

    fun setMOnMenuClickListener(listener: OnMenuClickListener?) { mOnMenuClickListener = listener }
    interface OnMenuClickListener {
        fun ensure()
        fun refuse()
    }

    init {
        // 放进 arguments，页面重建后数字还在
        arguments = Bundle().apply { putDouble(KEY_NUMBER, number) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_sign_in, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val number = arguments?.getDouble(KEY_NUMBER) ?: 0.0
        val beans = BigDecimal(number.toString()).multiply(BigDecimal(100)).toInt()
        view.findViewById<TextView>(R.id.sign_in_reward).text = getString(R.string.dialog_sign_in_reward, beans)
        view.findViewById<TextView>(R.id.sign_in_ensure).setOnClickListener {
            mOnMenuClickListener?.ensure()
            dismiss()
        }
        view.findViewById<TextView>(R.id.sign_in_close).setOnClickListener {
            mOnMenuClickListener?.refuse()
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        isCancelable = false
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }

    companion object {
        private const val KEY_NUMBER = "number"
    }
}
