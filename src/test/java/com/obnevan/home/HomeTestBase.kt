package com.obnevan.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The home area's tests: one test of each class goes the whole start (startSignedIn), the others sign in on the SMS
 * screen (signedInMain).
 */
abstract class HomeTestBase : StartTestBase() {
    protected val mobile = "13800000000"
}

/** Taps the button or list item that shows [text] on the current screen or in [root] (the nearest tappable view around it). */
fun AppDriver.tapText(text: String, root: View = current!!.window.decorView) {
    var view: View = findText(root, text) ?: error("no \"$text\" on ${current?.javaClass?.simpleName}: ${texts()}")
    while (!view.hasOnClickListeners()) view = view.parent as? View ?: error("\"$text\" is not tappable")
    view.performClick()
}

private fun findText(view: View, text: String): View? {
    if (view.visibility != View.VISIBLE) return null
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
    return null
}

/** The screen the current one started last (not opened by the driver), or null; taken from both lists the shadow keeps. */
fun AppDriver.started(): Intent? {
    val shadow = shadowOf(current)
    val forResult = shadow.nextStartedActivityForResult
    return shadow.nextStartedActivity ?: forResult?.intent
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
