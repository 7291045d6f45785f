/*
 * Keeps the amount in the arguments. `bind` converts it to beans for the reward text and sends the
 * two taps to the listener, which may be null.
 */
package com.obnevan.widget

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obnevan.R
import java.math.BigDecimal

/**
 * 签到成功弹框，显示今天签到得到的星豆。number 是签到接口返回的金额，和奖励记录一样按 ×100 折成星豆
 * （0.05 显示 5 星豆）。“我知道了”调 ensure()，右上角关闭调 refuse()，然后关闭。
 */
class SignInDialog(number: Double = 0.0) : FullScreenDialog(R.layout.dialog_sign_in) {

    /**
     * Renames the generated setter so it does not clash on the JVM with the explicit
     * `setMOnMenuClickListener` below, which has the same signature.
     */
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

    override fun bind(view: View) {
        val number = arguments?.getDouble(KEY_NUMBER) ?: 0.0
        // Going through `toString` keeps the decimal as printed. `0.29 * 100` in Double arithmetic
        // is 28.999999999999996 and would truncate to 28, while this gives 29. `toInt` drops any
        // fractional beans, so 0.055 shows as 5.
        val beans = BigDecimal(number.toString()).multiply(BigDecimal(100)).toInt()
        view.findViewById<TextView>(R.id.sign_in_reward).text = getString(R.string.dialog_sign_in_reward, beans)
        view.onTap(R.id.sign_in_ensure) { mOnMenuClickListener?.ensure() }
        view.onTap(R.id.sign_in_close) { mOnMenuClickListener?.refuse() }
    }

    companion object {
        private const val KEY_NUMBER = "number"
    }
}
