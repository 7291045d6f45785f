package com.obnevan.store

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.launcher.AppDriver
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate

/** Driver steps of the stores area: lists, pop-up choices, the back key, hand-offs to other apps. */

/** Lays a list out tall enough to hold every row; the texts of each row. */
fun RecyclerView.rows(): List<Pair<View, List<String>>> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    return (0 until childCount).map { getChildAt(it) to texts(getChildAt(it)) }
}

fun RecyclerView.rowWith(text: String): View =
    rows().firstOrNull { (_, t) -> t.any { text in it } }?.first ?: error("no row with $text in ${rows().map { it.second }}")

/** Taps the row that shows [text]. */
fun RecyclerView.tapRowWith(text: String) = rowWith(text).performClick()

/** Taps the view [id] inside the row that shows [text]. */
fun RecyclerView.tapInRowWith(text: String, id: Int) = rowWith(text).findViewById<View>(id).performClick()

fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The pop-up window the app showed last. */
fun latestPopup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!

/** Intents handed to other apps (dialer, map, pay app): taken off the start queue, which the driver opens by class. */
val handoffs = ArrayList<Intent>()

fun AppDriver.takeHandoffs() {
    while (true) {
        val shadow = current?.let { shadowOf(it) } ?: return
        val next = shadow.peekNextStartedActivity() ?: return
        if (next.component != null) return
        // an activity's own start stands in the for-result list too: taken off both
        if (shadow.peekNextStartedActivityForResult()?.intent === next) shadow.nextStartedActivityForResult
        handoffs.add(shadow.nextStartedActivity ?: return)
    }
}

/** The intent the app last handed to another app. */
fun AppDriver.handedOff(): Intent? {
    takeHandoffs()
    return handoffs.lastOrNull()
}

/** The user presses back on the current screen. */
fun AppDriver.back() {
    current!!.onBackPressed()
    step()
}

/** 200 ms of app time; then what was handed to other apps is taken off the start queue, and the driver opens the rest. */
fun AppDriver.step() {
    settle(200)
    takeHandoffs()
    follow(0)
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

/** Lets app time pass until [what] holds (the stand-in answers on other threads, slower on a busy machine). */
fun AppDriver.until(maxMs: Long = 60_000, what: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + maxMs
    while (System.currentTimeMillis() < end) {
        if (runCatching(what).getOrDefault(false)) return true
        step()
    }
    return runCatching(what).getOrDefault(false)
}

/** Follows the app until the screen [cls] is on top. */
fun AppDriver.reach(cls: Class<out Activity>): Activity {
    until { current?.javaClass == cls }
    assertEquals(cls, current?.javaClass)
    return current!!
}

fun AppDriver.shows(text: String) = texts().any { text in it }

/** A 10-yuan car-wash coupon (type 5) as the coupon area gives one: usable from today for 30 days. */
fun washCoupon(id: String): JsonObject = JsonParser.parseString("""{"id":"$id","couponId":"k_wash","state":1,"amount":10,
    "limitAmount":0,"type":"5","scope":"service","name":"洗车抵用券","categoryTag":"洗车","couponExplain":"到店洗车时抵扣10元",
    "startDate":"${LocalDate.now()}","expiryDate":"${LocalDate.now().plusDays(30)}","validDay":"30","isFreeCarWashActivity":0,
    "fwIsActive":0,"activeStatus":"0","couponNo":"CXJ$id","gmtModify":"${LocalDate.now()} 00:00:00"}""").asJsonObject
