package com.obnevan.launcher

import com.obnevan.activity.LoginWithOtherActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** First start without a login: consent, guide, splash, then the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
class StartWithoutLoginTest : StartTestBase() {
    @Test
    fun firstStartWithoutLoginReachesSignIn() {
        val app = serve()
        firstStart(app)
        assertEquals(LoginWithOtherActivity::class.java, reachSignIn(app)!!.javaClass)
    }
}
