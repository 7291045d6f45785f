package com.obnevan.launcher

import com.luck.picture.lib.tools.SPUtils
import com.obnevan.R
import com.obnevan.base.http.HttpUtils
import com.obnevan.widget.PrivateDialog
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import stubs.server.StandIn
import java.io.File

/**
 * The start as a user meets it, from the manifest's launcher activity, against the stand-in backend. The AMap location
 * client answers in the first app of a JVM only (its static state outlives Robolectric's app), so each class that
 * goes past the splash's location step runs alone in its own JVM (surefire reuseForks=false).
 */
abstract class StartTestBase {
    protected var server: StandIn? = null

    protected fun serve(seed: File = File("stubs/server/seed.json")): AppDriver {
        server = StandIn.start(0, seed.toPath())
        System.setProperty(HttpUtils.SERVER_PROPERTY, server!!.url())
        return AppDriver(server!!)
    }

    /** A fresh install: the picture library's preferences helper outlives Robolectric's per-test app, so it is emptied. */
    @Before
    fun freshInstall() = SPUtils.getInstance().clear(true)

    @After
    fun stop() {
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
}
