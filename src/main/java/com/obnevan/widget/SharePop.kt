/*
 * Builds a full-screen, dimmed PopupWindow with four share and report actions plus a cancel
 * option. Instead of binding those clicks itself, initPop passes each action's TextView and a
 * dismiss lambda to the matching CallBack method. The callback then decides what the view does and
 * when the popup closes. Tapping the parent layout or the cancel text dismisses the popup.
 */
package com.obnevan.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.obnevan.R

class SharePop {
    private var popWindow: PopupWindow? = null
    private var context: Context? = null
    private var callback:CallBack?=null

    /**
     * Each method is called once, during construction, with its action's TextView and a lambda
     * that dismisses the popup.
     */
    interface CallBack{
        fun weChatFriends(view: View,func:()->Unit)
        fun weChatMoments(view: View,func:() -> Unit)
        fun juBao(view: View,func:() -> Unit)
        fun pingBi(view: View,func:() -> Unit)
    }

    /**
     * callback is stored before initPop because initPop invokes it immediately.
     */
    constructor(context: Context?,callback: CallBack) {
        this.context=context
        this.callback=callback
        popWindow = PopupWindow()
        popWindow?.isFocusable = true //元素获取焦点的能力
        // Outside touches are ignored, but the popup fills the screen and the parent layout's
        // click listener closes it instead.
        popWindow?.isOutsideTouchable = false //点击外部popupWindow不消失
        popWindow?.width = WindowManager.LayoutParams.MATCH_PARENT
        popWindow?.height = WindowManager.LayoutParams.MATCH_PARENT
        popWindow?.setBackgroundDrawable(ColorDrawable(0x50000000)) //设置背景透明
        initPop()
    }

    private fun initPop() {
        val view =  View.inflate(this.context, R.layout.share_pop_layout, null)
        popWindow?.contentView = view
        view.findViewById<TextView>(R.id.popShare_tvWxFriends).also { view->
            callback?.weChatFriends(view) {
                popWindow?.dismiss()
            }
        }
        view.findViewById<TextView>(R.id.popShare_tvWxMoments).also { view->
            callback?.weChatMoments(view){
                popWindow?.dismiss()
            }
        }
        view.findViewById<TextView>(R.id.popShare_tvJuBao).also { view->
            callback?.juBao(view){
                popWindow?.dismiss()
            }
        }
        view.findViewById<TextView>(R.id.popShare_tvPingBi).also {  view->
            callback?.pingBi(view){
                popWindow?.dismiss()
            }
        }
        view.findViewById<LinearLayout>(R.id.share_pop_cl_parent).setOnClickListener{
            popWindow?.dismiss()
        }
        view.findViewById<TextView>(R.id.popShare_tvCancel).setOnClickListener{
            popWindow?.dismiss()
        }
    }
    val pop: PopupWindow get() = popWindow!!
}
