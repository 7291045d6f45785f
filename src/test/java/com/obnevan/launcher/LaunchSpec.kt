package com.obnevan.launcher

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnevan.base.http.HttpUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandIn
import java.io.File

/**
 * Not a test (its name is outside surefire's patterns): starts the stand-in backend, then the app's launcher activity
 * under Robolectric, follows the screens it opens, prints the visible texts of each and saves a screenshot of each.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchSpec {
    @Test
    fun start() {
        val server = StandIn.start(0)
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.url())
        try {
            val app = RuntimeEnvironment.getApplication()
            var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            repeat(3) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<out Activity>
                val activity = Robolectric.buildActivity(cls, intent).setup().visible().get()
                settle(6_000)
                show(activity)
                // a first start asks for consent: the user agrees
                val agree = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
                    ?.firstNotNullOfOrNull { it.view?.findViewById<View>(com.obnevan.R.id.private_dialog_tv_agree) }
                if (agree != null) {
                    println("  (tapping ${(agree as TextView).text})")
                    agree.performClick()
                    settle(6_000)
                    show(activity)
                }
                intent = shadowOf(activity).nextStartedActivity ?: return
            }
        } finally {
            server.stop()
        }
    }

    /** Runs the main looper, and lets the app's network calls come back, for about [ms] milliseconds of app time. */
    private fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
            left -= 100
        }
    }

    private fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        println("== $name")
        dump(activity.window.decorView, 1)
        (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<androidx.fragment.app.DialogFragment>()?.forEach { dialog ->
                println("  [${dialog.javaClass.simpleName}]")
                dialog.dialog?.window?.decorView?.let { dump(it, 2) }
            }
        val root = activity.window.decorView
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screenshot: ${file.path}")
        }
    }

    private fun dump(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ".repeat(depth) + view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }
}
