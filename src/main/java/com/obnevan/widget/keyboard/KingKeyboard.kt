package com.obnevan.widget.keyboard

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 车牌号键盘 shown in [parent] (for example a FrameLayout at the bottom of the screen) in place of
 * the system keyboard while a registered EditText has focus. While the field is empty it offers the
 * province abbreviations; after that letters and digits (I and O left out, as on plates), plus
 * 港/澳/学/警/领/挂 for the last character. "ABC"/"省" switch the two pages by hand, ⌫ deletes the
 * character before the cursor and 完成 closes the keyboard.
 */
class KingKeyboard(private val activity: Activity, private val parent: ViewGroup) {

    private val context: Context get() = activity
    private val density = activity.resources.displayMetrics.density
    private val keyboard = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.parseColor("#D1D5DB"))
        val pad = dp(3)
        setPadding(pad, pad, pad, pad)
        visibility = View.GONE
        // Taps between keys must not fall through to views under the keyboard.
        isClickable = true
    }
    private var target: EditText? = null
    private var provincePage = true

    init {
        parent.addView(keyboard, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Makes editText type through this keyboard. [type] names the layout; only the licence-plate one exists. */
    fun register(editText: EditText, type: Int) {
        editText.showSoftInputOnFocus = false
        editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) show(v as EditText) else if (target === v) hide()
        }
        editText.setOnClickListener { show(it as EditText) }
        if (editText.hasFocus()) show(editText)
    }

    /** Brings the keyboard back for a field that still has focus, with the system keyboard hidden. */
    fun onResume() {
        target?.let { if (it.hasFocus()) show(it) }
    }

    fun onDestroy() {
        hide()
        target = null
        parent.removeView(keyboard)
    }

    private fun show(editText: EditText) {
        target = editText
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
        provincePage = editText.text.isEmpty()
        build()
        keyboard.visibility = View.VISIBLE
    }

    private fun hide() {
        keyboard.visibility = View.GONE
    }

    private fun build() {
        keyboard.removeAllViews()
        val rows = if (provincePage) PROVINCE_ROWS else CHAR_ROWS
        rows.forEachIndexed { index, row ->
            val keys = row.map { it.toString() }.toMutableList()
            if (index == rows.lastIndex) {
                keys.add(0, if (provincePage) SWITCH_TO_CHARS else SWITCH_TO_PROVINCES)
                keys.add(DELETE)
                keys.add(DONE)
            }
            keyboard.addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                keys.forEach {
                    addView(key(it), LinearLayout.LayoutParams(0, dp(44), if (it.length > 1) 1.5f else 1f).apply {
                        setMargins(dp(2), dp(3), dp(2), dp(3))
                    })
                }
            })
        }
    }

    private fun key(label: String): TextView = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        setTextColor(Color.parseColor("#333333"))
        background = GradientDrawable().apply {
            setColor(if (label.length > 1 || label == DELETE) Color.parseColor("#ADB3BC") else Color.WHITE)
            cornerRadius = dp(4).toFloat()
        }
        setOnClickListener { press(label) }
    }

    private fun press(label: String) {
        val editText = target ?: return
        val text = editText.text
        when (label) {
            SWITCH_TO_CHARS, SWITCH_TO_PROVINCES -> {
                provincePage = label == SWITCH_TO_PROVINCES
                build()
            }
            DELETE -> {
                val start = editText.selectionStart
                val end = editText.selectionEnd
                if (start in 0 until end) text.delete(start, end)
                else if (start > 0) text.delete(start - 1, start)
                if (text.isEmpty() && !provincePage) {
                    provincePage = true
                    build()
                }
            }
            DONE -> {
                hide()
                editText.clearFocus()
            }
            else -> {
                val start = maxOf(editText.selectionStart, 0)
                val end = maxOf(editText.selectionEnd, start)
                text.replace(start, end, label)
                if (provincePage) {
                    provincePage = false
                    build()
                }
            }
        }
    }

    private fun dp(value: Int) = (value * density + 0.5f).toInt()

    private companion object {
        const val SWITCH_TO_CHARS = "ABC"
        const val SWITCH_TO_PROVINCES = "省"
        const val DELETE = "⌫"
        const val DONE = "完成"
        val PROVINCE_ROWS = listOf("京津沪渝冀豫云辽黑湘", "皖鲁新苏浙赣鄂桂甘", "晋蒙陕吉闽贵粤青藏", "川宁琼使")
        val CHAR_ROWS = listOf("1234567890", "QWERTYUP港澳", "ASDFGHJKL学挂", "ZXCVBNM警领")
    }
}
