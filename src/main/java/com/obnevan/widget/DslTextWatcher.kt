package com.obnevan.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * 可用 DSL 设置回调的 TextWatcher：afterTextChanged { } 内 this 与 it 都是变化后的文字。
 */
class DslTextWatcher : TextWatcher {
    private var afterTextChangedAction: (Editable?.(Editable?) -> Unit)? = null

    fun afterTextChanged(action: Editable?.(Editable?) -> Unit) {
        afterTextChangedAction = action
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedAction?.invoke(s, s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

/**
 * Creates a watcher and runs the block with it as receiver, so callbacks can be set inline.
 */
fun addDSLTextWatcherListener(block: DslTextWatcher.() -> Unit): DslTextWatcher {
    return DslTextWatcher().also { it.block() }
}
