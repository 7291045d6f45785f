package com.obnevan.account

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.obnevan.R
import com.obnevan.activity.MainActivity
import com.obnevan.launcher.AppDriver
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The main screen opened signed out, on its Mine tab. */
fun AppDriver.openMine(): Activity {
    start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
    tap(R.id.main_bottom_navigation_rb_mine)
    settle(2_000)
    return current!!
}

/** Signs in from the Mine tab's login button (one-tap sign-in falls back to the SMS screen), back on the Mine tab. */
fun AppDriver.signedInMine(mobile: String): Activity {
    openMine()
    tap(R.id.mine_fragment_tv_login)
    follow(2_000)
    signIn(mobile)
    return follow(2_000)!!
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
    val media = LocalMedia().apply { path = picture.absolutePath }
    shadow.receiveResult(request.intent, Activity.RESULT_OK,
        Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
    settle(1_500)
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
