/*
 * Runs the splash view model's version check against a local MockWebServer and reads the update
 * flag the view model publishes. setUp starts the server and points the app's HTTP layer at it
 * through a system property. tearDown clears the property and shuts the server down. updateFlagFor
 * queues one canned response and starts the check. It then runs the Robolectric main looper until
 * the LiveData holds a value or ten seconds pass.
 */
package com.obnevan.viewmodel

import android.os.Looper
import com.obnevan.base.MyApp
import com.obnevan.base.http.HttpUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The splash's version check: the server's answer decides the update flag; a failed check lets the app go on. */
@RunWith(RobolectricTestRunner::class)
class FlashingViewModelTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.url("/").toString())
    }

    @After
    fun tearDown() {
        System.clearProperty(HttpUtils.SERVER_PROPERTY)
        server.shutdown()
    }

    private fun updateFlagFor(answer: MockResponse): String? {
        server.enqueue(answer)
        val viewModel = FlashingViewModel(RuntimeEnvironment.getApplication() as MyApp)
        viewModel.getVersionInfo()
        val end = System.currentTimeMillis() + 10_000
        // Robolectric runs queued main-looper work only when the looper is idled, and the short
        // sleep gives the network thread time to answer between passes.
        while (viewModel.versionLiveData.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // This is null if nothing arrived within ten seconds, which fails either assertion.
        return viewModel.versionLiveData.value?.updateFlag
    }

    @Test
    fun serverUpdateFlagIsPassedOn() {
        assertEquals("2", updateFlagFor(MockResponse().setBody("""{"status":1,"data":{"updateFlag":"2","version":"1.1.0"}}""")))
    }

    @Test
    fun failedCheckMeansNoUpdate() {
        // A 500 still yields "1", so the failure path publishes a value rather than leaving the
        // LiveData empty.
        assertEquals("1", updateFlagFor(MockResponse().setResponseCode(500)))
    }
}
