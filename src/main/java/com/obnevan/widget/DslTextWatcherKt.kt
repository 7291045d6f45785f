@file:JvmName("DslTextWatcherKt")

package com.obnevan.widget

/**
 * Creates a watcher and runs the block with it as receiver, so callbacks can be set inline.
 */
fun addDSLTextWatcherListener(block: DslTextWatcher.() -> Unit): DslTextWatcher {
    return DslTextWatcher().also { it.block() }
}
