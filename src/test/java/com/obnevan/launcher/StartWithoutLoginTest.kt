/*
 * Drives a first start with no saved login through StartTestBase's helpers. It checks that the
 * start ends on LoginWithOtherActivity without the network-error toast having shown.
 */
package com.obnevan.launcher

import com.obnevan.activity.LoginWithOtherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** First start without a login: consent, guide, splash, then the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
class StartWithoutLoginTest : StartTestBase() {
    @Test
    fun firstStartWithoutLoginReachesSignIn() {
        val app = serve()
        firstStart(app)
        // reachSignIn can return null; the !! fails the test there, before the class comparison.
        assertEquals(LoginWithOtherActivity::class.java, app.reachSignIn()!!.javaClass)
        assertFalse("the phone is online", ShadowToast.showedToast("网络异常，请检查网络后重试"))
    }
}
