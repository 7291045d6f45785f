/*
 * Wires four clickable views of a FullScreenDialog layout built with cancelable = true, so the
 * back key closes it too; each action row calls the listener, if any, before closing.
 */
package com.obnevan.widget

import android.view.View
import android.widget.TextView
import com.obnevan.R

/**
 * 联系客服菜单，从底部弹出：“拨打客服电话”调 callPhone()，“在线客服”调 onlineService()，然后关闭；
 * “取消”或点空白处直接关闭。
 */
class CustomerDialog : FullScreenDialog(R.layout.dialog_customer, cancelable = true) {

    /**
     * Read only when a row is tapped, so it may be assigned at any point before then.
     */
    var mOnMenuClickListener: OnMenuClickListener? = null

    interface OnMenuClickListener {
        // 拨打客服电话
        fun callPhone()
        // 在线客服
        fun onlineService()
    }

    override fun bind(view: View) {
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
    }
}
