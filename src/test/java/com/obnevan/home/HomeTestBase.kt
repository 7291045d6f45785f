package com.obnevan.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnevan.activity.LoginWithOtherActivity
import com.obnevan.activity.MainActivity
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The home area's tests. The AMap location client answers in the first app of a JVM only, so the first test of each
 * class (by name) goes the whole start, and the others sign in on the SMS screen and open the main screen.
 */
abstract class HomeTestBase : StartTestBase() {
    protected val mobile = "13800000000"

    /** The start as a user meets it: consent, guide, splash, SMS sign-in, then the main screen on its home tab. */
    protected fun startSignedIn(): AppDriver {
        val app = serve()
        firstStart(app)
        var screen = app.follow(6_000)
        for (wait in 1..30) if (screen !is LoginWithOtherActivity) screen = app.follow(1_000)   // the splash waits for the location answer
        app.signIn(mobile)
        assertEquals(MainActivity::class.java, app.follow(3_000)!!.javaClass)
        return app
    }

    /** Signed in on the SMS screen, then the main screen (its home tab) opened. */
    protected fun signedInMain(): AppDriver {
        val app = serve()
        val context = RuntimeEnvironment.getApplication()
        app.open(Intent(context, LoginWithOtherActivity::class.java))
        app.follow()
        app.signIn(mobile)
        app.follow(2_000)
        app.open(Intent(context, MainActivity::class.java))
        assertEquals(MainActivity::class.java, app.follow(2_000)!!.javaClass)
        return app
    }
}

/** Taps the button or list item that shows [text] on the current screen (the nearest tappable view around it). */
fun AppDriver.tapText(text: String) {
    var view: View = findText(current!!.window.decorView, text) ?: error("no \"$text\" on ${current?.javaClass?.simpleName}: ${texts()}")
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
