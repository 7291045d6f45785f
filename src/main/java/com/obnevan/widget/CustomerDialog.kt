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
 * 联系客服菜单，从底部弹出：“拨打客服电话”调 callPhone()，“在线客服”调 onlineService()，然后关闭；
 * “取消”或点空白处直接关闭。
 */
class CustomerDialog : BaseDialogFragment() {

    var mOnMenuClickListener: OnMenuClickListener? = null

    interface OnMenuClickListener {
        // 拨打客服电话
        fun callPhone()
        // 在线客服
        fun onlineService()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_customer, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.customer_phone).setOnClickListener {
            mOnMenuClickListener?.callPhone()
            dismiss()
        }
        view.findViewById<TextView>(R.id.customer_online).setOnClickListener {
            mOnMenuClickListener?.onlineService()
            dismiss()
        }
        view.findViewById<TextView>(R.id.customer_cancel).setOnClickListener { dismiss() }
        // 菜单本身可点击，点到这里的只有菜单外的空白处
        view.findViewById<View>(R.id.customer_root).setOnClickListener { dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        isCancelable = true
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }
}
