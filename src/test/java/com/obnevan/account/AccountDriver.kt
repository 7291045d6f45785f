package com.obnevan.account

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.obnevan.R
import com.obnevan.activity.MainActivity
import com.contrarywind.view.WheelView
import com.obnevan.launcher.AppDriver
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The main screen's Mine tab, tapped. */
fun AppDriver.mineTab(): AppDriver {
    tap(R.id.main_bottom_navigation_rb_mine)
    settle(2_000)
    return this
}

/** The main screen opened signed out, on its Mine tab. */
fun AppDriver.openMine(): Activity {
    start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
    return mineTab().current!!
}

/** The user presses back on the current screen. */
fun AppDriver.back(): Activity? {
    current!!.onBackPressed()
    return follow(1_000)
}

/** The user pulls the list or page down to refresh it. */
fun AppDriver.pullToRefresh(id: Int) {
    val layout = find<SwipeRefreshLayout>(id)!!
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    settle(1_500)
}

/** The picture picker that the current screen started hands back [picture], as the gallery does when the user picks it. */
fun AppDriver.pickPicture(picture: File) {
    val shadow = shadowOf(current!!)
    val request = shadow.nextStartedActivityForResult ?: error("no picker was started")
    shadow.nextStartedActivity
    val media = LocalMedia().apply { path = picture.absolutePath; realPath = picture.absolutePath }
    shadow.receiveResult(request.intent, Activity.RESULT_OK,
        Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
    settle(1_500)
}

/**
 * The user taps the wheel [wheel] of the date picker now shown [rows] rows above its middle row; it scrolls there as
 * the screen is drawn (each frame, as a device draws). Returns the date the wheels then show, as yyyy-MM-dd.
 */
fun AppDriver.turnDateWheel(wheel: Int, rows: Int): String {
    val root = dialogs().last().dialog!!.window!!.decorView
    val wheels = ArrayList<WheelView>()
    fun collect(v: View) {
        if (v is WheelView && v.visibility == View.VISIBLE) wheels.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
    }
    collect(root)
    val w = wheels[wheel]
    val y = w.height / 2f - rows * w.height / 7f   // seven rows show
    val time = SystemClock.uptimeMillis()
    w.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, w.width / 2f, y, 0))
    w.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, w.width / 2f, y, 0))
    val frame = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
    repeat(10) {
        settle(100)
        root.draw(frame)
    }
    val (year, month, day) = wheels.take(3).map { it.adapter.getItem(it.currentItem).toString().filter(Char::isDigit).toInt() }
    return String.format("%04d-%02d-%02d", year, month, day)
}

/** A small image file (a 1x1 PNG), as a picture in the phone's gallery. */
fun pictureFile(name: String): File = File.createTempFile(name, ".png").apply {
    writeBytes(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP438AAAAQBAYDFKhhdAAAAAElFTkSuQmCC"))
    deleteOnExit()
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

fun AppDriver.visible(id: Int): Boolean = find<View>(id)?.isShown == true

/** The activity started last by the current screen and not opened by the driver (a hand-off: dialer, installer...). */
fun AppDriver.handedOff(): Intent? {
    val shadow = shadowOf(current!!)
    val forResult = shadow.nextStartedActivityForResult   // a plain start stands in both lists
    return shadow.nextStartedActivity ?: forResult?.intent
}
