package com.obnevan.mall

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obnevan.R
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import com.obnevan.model.LoginInfo
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The mall's tests start signed in on the main screen's mall tab; these helpers drive its screens. */
abstract class MallTestBase : StartTestBase() {
    protected lateinit var app: AppDriver

    /** Signed in (StartTestBase.signedInMain) on the main screen's mall tab. */
    protected fun signedInMall(mobile: String = "13800000000"): Activity {
        app = signedInMain(mobile)
        val main = app.current!!
        app.tap(R.id.main_bottom_navigation_rb_mall)
        app.settle(2_000)
        return main
    }

    /** Asks the stand-in, as the signed-in app does, and returns the answer's data. */
    protected fun ask(path: String, body: String? = null): JsonObject {
        val c = URL(server!!.url() + path.trimStart('/')).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", LoginInfo.get()!!.token!!)
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.use { JsonParser.parseString(it.readBytes().decodeToString()).asJsonObject }
    }

    protected fun cart() = ask("api/cart/list?store_id=1").getAsJsonObject("data").getAsJsonArray("list").map { it.asJsonObject }

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}

/** The roots a user sees: the current screen, its dialog fragments, and a plain dialog shown on top. */
fun AppDriver.roots(): List<View> {
    val out = ArrayList<View>()
    current?.window?.decorView?.let { out.add(it) }
    dialogs().forEach { d -> d.dialog?.window?.decorView?.let { out.add(it) } }
    (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing }?.window?.decorView?.let { out.add(it) }
    return out
}

/** The shown text view whose text holds [text]. */
fun AppDriver.textView(text: String): TextView? {
    fun walk(v: View): TextView? {
        if (!v.isShown) return null
        if (v is TextView && v.text.toString().contains(text)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
        return null
    }
    return roots().reversed().firstNotNullOfOrNull { walk(it) }
}

/** Taps the shown text (or the nearest clickable view holding it), then lets the app answer. */
fun AppDriver.tapText(text: String, ms: Long = 1_500): Activity? {
    await(text)
    var v: View? = textView(text) ?: error("no \"$text\" on ${current?.javaClass?.simpleName}: ${texts()}")
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    (v ?: error("\"$text\" is not clickable")).performClick()
    return follow(ms)
}

/** Taps a view by id on the current screen or on a dialog shown over it. */
fun AppDriver.tapId(id: Int, ms: Long = 1_500): Activity? {
    val v = roots().reversed().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } }
        ?: error("no shown view ${v(id)} on ${current?.javaClass?.simpleName}")
    v.performClick()
    return follow(ms)
}

private fun v(id: Int) = org.robolectric.RuntimeEnvironment.getApplication().resources.getResourceName(id)

/** Clicks the first shown view inside [root] that listens for clicks (a banner's current page, say). */
fun AppDriver.clickInside(root: View) {
    fun walk(v: View): View? {
        if (!v.isShown) return null
        if (v !== root && v.hasOnClickListeners()) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
        return null
    }
    (walk(root) ?: error("nothing clickable in ${v(root.id)}")).performClick()
}

fun AppDriver.shows(text: String) = textView(text) != null

/** The views of a type on the current screen, shown or not. */
fun <T : View> AppDriver.viewsOf(type: Class<T>): List<T> {
    val out = ArrayList<T>()
    fun walk(v: View) {
        if (type.isInstance(v)) out.add(type.cast(v)!!)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    current?.window?.decorView?.let { walk(it) }
    return out
}

/** Whether a row of a list on the current screen shows [text]; the rows are scrolled into view one by one. */
fun AppDriver.inList(text: String): Boolean {
    if (shows(text)) return true
    for (rv in viewsOf(androidx.recyclerview.widget.RecyclerView::class.java)) {
        for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(i)
            settle(100)
            if (shows(text)) return true
        }
    }
    return false
}

/** Lets app time pass until [text] shows (the stand-in's answer came back and was laid out), at most [ms]. */
fun AppDriver.await(text: String, ms: Long = 15_000): Boolean = settleUntil(ms, 500) { shows(text) }

/** The list row (a direct child of a RecyclerView) that shows [text]. */
fun AppDriver.row(text: String): View {
    await(text)
    var v: View? = textView(text) ?: error("no \"$text\" on ${current?.javaClass?.simpleName}: ${texts()}")
    while (v != null && v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as? View
    return v ?: error("\"$text\" is in no list")
}
