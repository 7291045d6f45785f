/*
 * Shows a PayResultDialog twice, each time in a fresh activity, and taps one of its two buttons.
 * It checks that the right button reports success and the left one cancel, and that both dialogs
 * are no longer added to their fragment manager afterwards.
 */
package com.obnevan.widget

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obnevan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The pay-result dialog reports the user's answer through its callback and closes. */
@RunWith(RobolectricTestRunner::class)
class PayResultDialogTest {
    /**
     * Both tap calls share this list, so the assertion sees the two callbacks in the order the
     * taps happened.
     */
    private val calls = mutableListOf<String>()

    private fun tap(buttonId: Int): PayResultDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val dialog = PayResultDialog()
        dialog.setMCallback(object : PayResultDialog.Callback {
            override fun success() { calls.add("success") }
            override fun cancelPay() { calls.add("cancel") }
        })
        dialog.show(activity.supportFragmentManager, "PayResultDialog")
        // Runs the pending fragment transaction so the dialog's view exists; requireView throws
        // before that.
        ShadowLooper.idleMainLooper()
        dialog.requireView().findViewById<TextView>(buttonId).performClick()
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test
    fun paidAndCancelledAreReportedApart() {
        val paid = tap(R.id.pay_result_right)
        val cancelled = tap(R.id.pay_result_left)
        assertEquals(listOf("success", "cancel"), calls)
        assertEquals(false, paid.isAdded)
        assertEquals(false, cancelled.isAdded)
    }
}
