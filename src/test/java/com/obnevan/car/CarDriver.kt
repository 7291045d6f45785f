package com.obnevan.car

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.contrarywind.view.WheelView
import com.dx.mobile.captcha.DXCaptchaView
import com.luck.picture.lib.entity.LocalMedia
import com.obnevan.R
import com.obnevan.base.http.HttpUtils
import com.obnevan.launcher.AppDriver
import com.obnevan.model.LoginInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** What a user of the car screens does beyond the start path: popups, keys, rows found by their text. */

/** The shown view whose text is [text], in the popup shown last, the dialogs or the screen. */
fun AppDriver.viewWithText(text: String): View? {
    val roots = ArrayList<View>()   // what lies on top first: a popup, the dialogs, then the screen
    popup()?.contentView?.let { roots.add(it) }
    dialogs().forEach { d -> d.dialog?.window?.decorView?.let { roots.add(it) } }
    current?.window?.decorView?.let { roots.add(it) }
    return roots.firstNotNullOfOrNull { findText(it, text) }
}

private fun findText(view: View, text: String): View? {
    if (view.visibility != View.VISIBLE) return null
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
    return null
}

/** Taps the shown view with this text (a row, a key, a button), or the row that holds it. */
fun AppDriver.tapText(text: String) = tapShown(viewWithText(text), text)

/** Taps the row with this text in the list [list] (where the same text also stands elsewhere, such as on a tab). */
fun AppDriver.tapRow(list: Int, text: String) = tapShown(findText(find<View>(list)!!, text), text)

private fun AppDriver.tapShown(shown: View?, text: String) {
    var view: View? = shown ?: error("no \"$text\" on ${current?.javaClass?.simpleName}: ${texts()}")
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    (view ?: error("\"$text\" can't be tapped")).performClick()
    settle(1_000)
}

/** The popup window shown last, while it is showing; laid out as the screen would. */
fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.also { p ->
    val v = p.contentView
    v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    v.layout(0, 0, 1080, 1920)
}

/** Types a plate on the plate keyboard popup (province key first), then confirms. */
fun AppDriver.typePlate(plate: String) {
    plate.forEach { tapText(it.toString()) }
    popup()!!.contentView.findViewById<View>(R.id.input_plant_no_tv_confirm).performClick()
    settle(500)
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

/** A call to the stand-in as the signed-in user of the app (the token the app keeps), for what the stand-in holds. */
fun api(path: String, body: String? = null): JsonObject {
    val c = URL(System.getProperty(HttpUtils.SERVER_PROPERTY) + path.trimStart('/')).openConnection() as HttpURLConnection
    c.setRequestProperty("Authorization", LoginInfo.get()!!.token)
    if (body != null) {
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    return c.inputStream.use { JsonParser.parseString(it.readBytes().toString(Charsets.UTF_8)).asJsonObject }
}

/** The user's cars as the stand-in keeps them, default first: plate numbers. */
fun plates(): List<String> = api("cxj-api/interstellar/myCarport").getAsJsonArray("data").map { it.asJsonObject["plateNo"].asString }

/** Adds a car as the short form does (brand 本田, series 雅阁). */
fun addCar(plate: String): JsonObject = api("cxj-api/insureCar/addLoveCar",
    """{"brand":"本田","brandId":"102","plateArea":"${plate.take(1)}","plateNo":"${plate.drop(1)}","series":"雅阁","seriesId":"1021","km":"1000"}""")

/** A picture the test made: the stand-in's picture [name] (img/...), saved as a file on the phone. */
fun AppDriver.picture(name: String): File {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    URL(System.getProperty(HttpUtils.SERVER_PROPERTY) + "img/" + name).openStream().use { input -> file.writeBytes(input.readBytes()) }
    return file
}

/** The gallery the screen opened for a result hands back [file] as the one picture picked. */
fun AppDriver.pick(file: File) {
    val shadow = shadowOf(current)
    val request = shadow.nextStartedActivityForResult ?: error("no picture picker was opened on ${current?.javaClass?.simpleName}")
    shadow.nextStartedActivity
    val media = LocalMedia().apply { path = file.path; realPath = file.path }
    shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("extra_result_media", arrayListOf(media)))
    settle(2_000)
    Thread.sleep(800)   // the picker library ignores a second open within 800 ms of the last
}

/** Taps the first wheel of the picker popup below its middle row: the wheel turns on to a later value. */
fun AppDriver.turnFirstWheel() {
    val content = popup()!!.contentView
    val wheel = allViews(content).filterIsInstance<WheelView>().first { it.visibility == View.VISIBLE }
    val y = wheel.height * 0.9f
    wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.width / 2f, y, 0))
    wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, wheel.width / 2f, y, 0))
    val frame = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
    repeat(10) {
        content.draw(frame)   // the wheel scrolls as it is drawn
        settle(100)
    }
}

private fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

/** The captcha dialog shown last: the user slides its handle home; the code request then goes out. */
fun AppDriver.slideCaptcha() {
    settle(300)
    (ShadowDialog.getLatestDialog() as Dialog).findViewById<DXCaptchaView>(R.id.cv_captcha).Bridge().onSlideDone()
    settle(1_000)
}
