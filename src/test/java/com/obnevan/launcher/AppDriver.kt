package com.obnevan.launcher

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.dx.mobile.captcha.DXCaptchaView
import com.obnevan.R
import com.obnevan.activity.LoginWithOtherActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StandIn
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Drives the app under Robolectric as a user meets it: opens the activities the app starts, hands results back to
 * the screen that asked for them, lets time pass and network answers come back, and does what a user does on the
 * start path (consent, the first-run guide, SMS sign-in, the bottom tabs).
 */
class AppDriver(private val server: StandIn) {
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val forResult: Boolean) {
        val activity: Activity get() = controller.get()
    }

    private val stack = ArrayList<Screen>()

    /** The phone has a connection with internet, as a phone on its network has (Robolectric's default network has none). */
    init {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, caps)
    }

    val current: Activity? get() = stack.lastOrNull()?.activity

    /** Starts the manifest's launcher activity. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return follow()!!
    }

    /** Starts a screen by its own intent (as Android does for one that nothing in the app starts, or to begin a test there). */
    fun start(intent: Intent): Activity {
        open(intent)
        return follow()!!
    }

    /** Opens a screen by its intent, as Android does when something outside the app starts it. */
    fun open(intent: Intent, forResult: Boolean = false) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        stack.add(Screen(Robolectric.buildActivity(cls, intent).setup().visible(), intent, forResult))
    }

    /**
     * Ends the screens still open, as the system does when the app goes: their event-bus observers go with them, and
     * every window of the app (finished screens', dialogs', pop-ups') is removed. A timer or a late answer of this test
     * that touches a view then lays out nothing in the next test's start, where Robolectric runs the main looper
     * before its app exists.
     */
    fun close() {
        stack.reversed().forEach { s ->
            runCatching { s.controller.pause() }
            runCatching { s.controller.stop() }
            runCatching { s.controller.destroy() }
        }
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.forEach { name -> windows.getRootView(name)?.let { runCatching { windows.removeView(it, true) } } }
    }

    /** Hands a new intent to the current screen, as the system does for a singleTask activity already running. */
    fun newIntent(intent: Intent) {
        stack.last().controller.newIntent(intent)
        settle(500)
    }

    /** Lets [ms] milliseconds of app time pass, then opens what the app started and returns finished screens' results. */
    fun follow(ms: Long = 1_000): Activity? {
        settle(ms)
        while (true) {
            val top = stack.lastOrNull() ?: return null
            val shadow = shadowOf(top.activity)
            val forResult = shadow.nextStartedActivityForResult
            val started = forResult?.intent ?: shadow.nextStartedActivity
            if (forResult != null) shadow.nextStartedActivity   // the same start stands in the plain list too: drop it
            if (started != null && started.component == null) {
                // a system screen, such as the permission request: it isn't one of the app's, and stays unanswered
            } else if (started != null) {
                if (top.activity.isFinishing) stack.remove(top)
                open(started, forResult != null)
            } else if (top.activity.isFinishing) {
                stack.remove(top)
                if (top.forResult) stack.lastOrNull()?.let { shadowOf(it.activity).receiveResult(top.intent, shadow.resultCode, shadow.resultIntent) }
                stack.lastOrNull()?.controller?.pause()?.resume()   // the screen below comes to the front again
            } else {
                return top.activity
            }
            settle(ms)
        }
    }

    private val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))

    /**
     * Runs the main looper in steps of 100 ms of app time, giving the stand-in's answers time to come back; each step
     * draws a frame of the screen, as a device does, which carries on scrolls such as a pager's page change.
     */
    fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            current?.window?.decorView?.draw(frame)
            Thread.sleep(20)
            left -= 100
        }
    }

    /** Settles in steps of [stepMs] until [what] holds or [ms] of app time have passed; whether it holds then. */
    fun settleUntil(ms: Long = 5_000, stepMs: Long = 250, what: () -> Boolean): Boolean {
        var left = ms
        while (!what() && left > 0) {
            settle(stepMs)
            left -= stepMs
        }
        return what()
    }

    fun dialogs(): List<DialogFragment> =
        (current as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<DialogFragment>().orEmpty()

    /** Taps a view of the current screen or of one of its dialogs. */
    fun tap(id: Int) {
        val view = find<View>(id) ?: error("no view ${RuntimeEnvironment.getApplication().resources.getResourceName(id)} on ${current?.javaClass?.simpleName}")
        view.performClick()
    }

    fun <T : View> find(id: Int): T? = current?.findViewById<T>(id)
        ?: dialogs().firstNotNullOfOrNull { it.dialog?.findViewById<T>(id) }

    /** The first run shows a guide: the user pages to its last picture and taps it. */
    fun passGuide(): Boolean {
        val pager = find<ViewPager>(R.id.splash_pic_vp)
        if (pager == null || pager.visibility != View.VISIBLE) return false
        pager.currentItem = pager.adapter!!.count - 1
        settle(200)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.hasOnClickListeners() }.performClick()
        return true
    }

    /** After the first start: the splash waits for the location answer (later when the machine is busy), then sign-in opens. */
    fun reachSignIn(): Activity? {
        val deadline = System.currentTimeMillis() + 60_000
        var screen = follow(6_000)
        while (screen !is LoginWithOtherActivity && System.currentTimeMillis() < deadline) screen = follow(1_000)
        return screen
    }

    /** Signs in on the SMS sign-in screen: number, consent box, captcha slide, the code the phone receives, login. */
    fun signIn(mobile: String) {
        find<EditText>(R.id.login_with_other_et_secret)!!.setText(mobile)
        find<CheckBox>(R.id.login_with_other_tv_agree)!!.isChecked = true
        tap(R.id.login_with_other_tv_get_code)
        settle(300)
        val captcha = ShadowDialog.getLatestDialog() as Dialog
        captcha.findViewById<DXCaptchaView>(R.id.cv_captcha).Bridge().onSlideDone()   // the user slides the handle home
        settle(1_000)
        var code = server.smsCode(mobile)
        for (wait in 1..40) if (code == null) { Thread.sleep(100); settle(100); code = server.smsCode(mobile) }   // a busy machine answers later
        code ?: error("no SMS code was sent to $mobile")
        find<EditText>(R.id.login_with_other_et_code)!!.setText(code)
        tap(R.id.login_with_other_tv_login)
    }

    /** The shown texts of the current screen (of a pager, its current page only), then of its dialogs. */
    fun texts(): List<String> {
        val out = ArrayList<String>()
        current?.let { collect(it.window.decorView, out) }
        dialogs().forEach { d -> d.dialog?.window?.decorView?.let { collect(it, out) } }
        return out
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            if (view !is ViewPager || child.left == view.scrollX) collect(child, out)
        }
    }

    /** Saves the current screen (native graphics) as target/screenshots/[name].png. */
    fun screenshot(name: String): File? {
        val root = current?.window?.decorView ?: return null
        if (root.width <= 0 || root.height <= 0) return null
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        dialogs().forEach { d -> d.dialog?.window?.decorView?.takeIf { it.width > 0 }?.let { v ->
            val canvas = Canvas(bitmap)
            canvas.translate(((root.width - v.width) / 2).toFloat(), ((root.height - v.height) / 2).toFloat())
            v.draw(canvas)
        } }
        val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
