package com.obnevan.launcher

import android.content.Intent
import com.luck.picture.lib.tools.SPUtils
import com.obnevan.R
import com.obnevan.activity.LoginWithOtherActivity
import com.obnevan.activity.MainActivity
import com.obnevan.base.http.HttpUtils
import com.obnevan.widget.PrivateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import stubs.server.StandIn
import java.io.File

/** The start as a user meets it, from the manifest's launcher activity, against the stand-in backend. */
abstract class StartTestBase {
    protected var server: StandIn? = null
    private var driver: AppDriver? = null

    protected fun serve(seed: File = File("stubs/server/seed.json")): AppDriver {
        server = StandIn.start(0, seed.toPath())
        System.setProperty(HttpUtils.SERVER_PROPERTY, server!!.url())
        return AppDriver(server!!).also { driver = it }
    }

    /** A fresh install: the picture library's preferences helper outlives Robolectric's per-test app, so it is emptied. */
    @Before
    fun freshInstall() = SPUtils.getInstance().clear(true)

    @After
    fun stop() {
        driver?.close()
        System.clearProperty(HttpUtils.SERVER_PROPERTY)
        server?.stop()
    }

    /** First start: consent, then the guide of the first run. */
    protected fun firstStart(app: AppDriver) {
        app.launch()
        assertTrue(app.dialogs().any { it is PrivateDialog })
        app.tap(R.id.private_dialog_tv_agree)
        app.settle(2_000)
        assertTrue("the first run shows the guide", app.passGuide())
    }

    /** The whole start as a user meets it: consent, guide, splash, SMS sign-in, main screen. */
    protected fun startSignedIn(mobile: String = "13800000000"): AppDriver {
        val app = serve()
        firstStart(app)
        assertEquals(LoginWithOtherActivity::class.java, app.reachSignIn()!!.javaClass)
        app.signIn(mobile)
        assertEquals(MainActivity::class.java, app.follow(3_000)!!.javaClass)
        return app
    }

    /** Signed in on the SMS screen, then the main screen (its home tab) opened: for tests that begin past the splash. */
    protected fun signedInMain(mobile: String = "13800000000", seed: File = File("stubs/server/seed.json")): AppDriver {
        val app = serve(seed)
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
