package com.obnevan.launcher

import com.obnevan.R
import com.obnevan.activity.FlashingActivity
import com.obnevan.widget.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start's other branches: consent refused, forced update. */
@RunWith(RobolectricTestRunner::class)
class StartBranchesTest : StartTestBase() {
    @Test
    fun refusedConsentClosesTheApp() {
        val app = serve()
        val splash = app.launch()
        app.tap(R.id.private_dialog_tv_not_use)
        assertTrue(splash.isFinishing)
        // An empty started-activity list shows that refusing opens no other screen.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun forcedUpdateHoldsTheStart() {
        val seed = Files.createTempFile("seed", ".json").toFile().apply { deleteOnExit() }
        // Writes a temporary copy of the shared seed with the latest and minimum versions set to
        // 9.0.0; the replacements must match the seed's text exactly, spacing included.
        seed.writeText(File("stubs/server/seed.json").readText()
            .replace("\"latestVersion\": \"1.0.0\"", "\"latestVersion\": \"9.0.0\"")
            .replace("\"minVersion\": \"0\"", "\"minVersion\": \"9.0.0\""))
        val app = serve(seed)
        firstStart(app)
        // Six seconds of app time let the splash get the version answer, and the splash stays the
        // top screen.
        assertEquals(FlashingActivity::class.java, app.follow(6_000)!!.javaClass)
        assertTrue(app.dialogs().any { it is UpdateDialog })
        assertTrue(app.texts().contains("立即更新"))
        assertFalse("no way to go on without the update", app.texts().contains("以后再说"))
    }
}
