/*
 * Builds a full-screen, focusable popup with an emoji-capable text field and a send button, for
 * entering a comment, an answer or a reply. The constructor stores the callback and type,
 * configures the window and inflates the content at once. The popup is then ready through pop, but
 * the caller has to show it. Sending passes the text to the callback and dismisses, while tapping
 * the dimmed surround dismisses without sending.
 */
package com.obnevan.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji.widget.EmojiEditText
import com.obnevan.R
import com.obnevan.utils.ToastUtil
import java.lang.ref.WeakReference

class InputReplyPop(
    baseActivity: Activity,
    callback: CallBack,
    type: String
) {
    private var popWindow: PopupWindow

    /**
     * Held weakly so the popup does not keep the activity alive. Both inflation and the keyboard
     * service lookup read it.
     */
    private val mActivity: WeakReference<Activity>

    private var callback: CallBack? = null

    private var type = ""

    init {
        this.callback = callback
        this.type = type
        baseActivity.let {
            mActivity = WeakReference(it)
        }
        popWindow = PopupWindow()
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000))

        initPop()
    }

    private fun initPop() {
        val contentView = View.inflate(mActivity.get(), R.layout.input_reply_pop_window, null)
        popWindow.contentView = contentView

        // 输入
        val mInputReplyET: EmojiEditText = contentView.findViewById(R.id.input_reply_pop_et_reply)

        // type selects the hint: "1" gives a comment prompt and "2" an answer prompt. Any other
        // value is inserted into a reply prompt.
        when (type) {
            "1" -> {
                mInputReplyET.hint = "写评论..."
            }
            "2" -> {
                mInputReplyET.hint = "请在此处认真填写您的回答..."
            }
            else -> {
                mInputReplyET.hint = "回复 $type:"
            }
        }



        // 发送
        contentView.findViewById<AppCompatTextView>(R.id.input_reply_pop_tv_send).setOnClickListener {
            // Whitespace-only input is rejected with a toast and the popup stays open. Otherwise
            // the untrimmed text is sent, so leading and trailing spaces reach the callback.
            if ("".equals(mInputReplyET.text.toString().trim())) {
                ToastUtil.showShort("请您输入内容")
                return@setOnClickListener
            }
            callback?.send(mInputReplyET.text.toString())
            popWindow.dismiss()
        }
        // 点击外围关闭
        contentView.findViewById<ConstraintLayout>(R.id.input_reply_pop_cl_parent).setOnClickListener {
            popWindow.dismiss()
        }
        // Focus and the soft keyboard are requested 100 ms later, after construction has returned
        // and the caller has had the chance to show the popup.
        mInputReplyET.postDelayed({
            mInputReplyET.requestFocus()
            val inputManager = mActivity.get()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(mInputReplyET, 0)
        }, 100)
    }

    val pop: PopupWindow get() = popWindow

    interface CallBack {
        fun send(content: String)
    }
}
