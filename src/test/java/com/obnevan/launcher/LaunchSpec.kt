package com.obnevan.launcher

import com.obnevan.R
import com.obnevan.base.http.HttpUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StandIn

/**
 * Not a test (its name is outside surefire's patterns): starts the stand-in backend, then the app's launcher activity
 * under Robolectric, and goes the way a first-time user goes (consent, guide, splash, SMS sign-in, the four tabs),
 * printing the visible texts of each screen and saving a screenshot of each.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class LaunchSpec {
    @Test
    fun start() {
        val server = StandIn.start(0)
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.url())
        try {
            val app = AppDriver(server)
            app.launch()
            app.settle(2_000)
            show(app, "1-consent")
            app.find<android.view.View>(R.id.private_dialog_tv_agree)?.let {
                println("  (tapping ${(it as android.widget.TextView).text})")
                it.performClick()
                app.settle(2_000)
            }
            if (app.passGuide()) println("  (paging through the first-run guide, tapping its last picture)")
            app.settle(1_500)
            show(app, "2-splash")
            app.reachSignIn()
            show(app, "3-sign-in")
            println("  (signing in with 13800000000 and the SMS code the stand-in sent)")
            app.signIn("13800000000")
            app.follow(2_000)
            for ((tab, id) in listOf("home" to R.id.main_bottom_navigation_rb_home, "stores" to R.id.main_bottom_navigation_rb_discover,
                    "mall" to R.id.main_bottom_navigation_rb_mall, "mine" to R.id.main_bottom_navigation_rb_mine)) {
                app.tap(id)
                app.settle(2_000)
                show(app, "4-main-$tab")
            }
        } finally {
            server.stop()
        }
    }

    private fun show(app: AppDriver, name: String) {
        println("== ${app.current?.javaClass?.simpleName} ($name)")
        app.dialogs().forEach { println("  [${it.javaClass.simpleName}]") }
        app.texts().forEach { println("  $it") }
        app.screenshot(name)?.let { println("   screenshot: ${it.path}") }
    }
}
