/*
 * Drives the signed-in app under Robolectric to bind a dash-cam to a car by scanning its QR code,
 * to order a device, and to list the user's devices by type. Assertions check the screens, the
 * toasts and the values the test server keeps for the user. The top-level helpers extend
 * AppDriver: mine() opens the Mine tab, openCar() and tapTile() reach a car's service tiles, and
 * textsOf() walks a view tree for the visible text that shows(), tapRow() and tapTile() match
 * against. Each test starts from signedInMain(MOBILE), so every kept value and SMS code it checks
 * is looked up under that number.
 */
package com.obnevan.device

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obnevan.R
import com.obnevan.account.pullToRefresh
import com.obnevan.activity.BoundDeviceActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.MyCarActivity
import com.obnevan.activity.MyDeviceActivity
import com.obnevan.activity.SettingActivity
import com.obnevan.base.Constants
import uni.dcloud.io.uniplugin_dvrunning.ui.activity.FlashActivity
import com.obnevan.activity.PurchasEquipmentActivity
import com.obnevan.activity.QrCodeScanActivity
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.keptValue

/**
 * The number each test in this package signs in with; the server's kept values and SMS codes are
 * read back under it.
 */
const val MOBILE = "13800000006"

/** The main screen's Mine tab. */
fun AppDriver.mine(): AppDriver {
    tap(R.id.main_bottom_navigation_rb_mine)
    // Gives the tab 2,000 ms of settling before callers look for its views.
    settle(2_000)
    return this
}

/**
 * Returns the latest toast Robolectric recorded, or null if none was shown; a step that shows no
 * toast leaves the earlier text in place.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()

/**
 * The !! fails the test at once if the id is not on the current screen.
 */
fun AppDriver.type(id: Int, text: String) = find<EditText>(id)!!.setText(text)

/**
 * A substring match against each text on screen, so a longer text that contains [text] also
 * counts.
 */
fun AppDriver.shows(text: String) = texts().any { text in it }

/** Taps the row of a list that shows [text]. */
fun AppDriver.tapRow(list: RecyclerView, text: String) {
    settle(300)
    // Only attached children are searched, so the row must already be laid out; first() throws if
    // no row's visible text contains [text].
    val row = (0 until list.childCount).map { list.getChildAt(it) }.first { v -> textsOf(v).any { text in it } }
    row.performClick()
    settle(500)
}

/** Mine > 我的车库, then the page of the car with this plate. */
fun AppDriver.openCar(plate: String): MyCarActivity {
    tap(R.id.my_tv_function_garage)
    // follow() returns the screen that opened, and the cast fails the test if the garage did not
    // open.
    val cars = follow(2_000) as MyCarActivity
    val pager = find<androidx.viewpager.widget.ViewPager>(R.id.myCar_banner1)!!
    // Pages the banner to the car's index in mListData, which relies on the pager's pages being in
    // that list's order.
    pager.currentItem = cars.mListData.indexOfFirst { it.plateNo == plate }
    settle(1_000)
    return cars
}

/** Taps a device service tile of the car: the grid's row for [name], bound by its adapter as the grid binds it. */
fun AppDriver.tapTile(name: String) {
    // The rows come from rows(), so a tile that has no room on screen still matches; the name must
    // equal a whole text, unlike the substring match of shows().
    rows(find(R.id.myCar_RV1)!!).first { textsOf(it).contains(name) }.performClick()
    settle(500)
}

/** The rows of a list, each bound by the list's adapter (whether or not the list has room to show them). */
fun rows(list: RecyclerView): List<View> {
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    // Each position gets a fresh holder, created with list as parent and bound by the adapter, so
    // clicks run the adapter's listeners even though the view was never attached to the list. The
    // cast lets createViewHolder and bindViewHolder be called on an adapter of any holder type.
    return (0 until adapter.itemCount).map { adapter.createViewHolder(list, adapter.getItemViewType(it)).also { h -> adapter.bindViewHolder(h, it) }.itemView }
}

/** The service tiles of the shown car. */
fun AppDriver.tiles(): List<String> = (current as MyCarActivity).serviceListData.flatMap { it.keys }

/**
 * Grants the permissions through the application's Robolectric shadow, so the app's permission
 * checks report them granted from here on.
 */
fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

fun textsOf(v: View): List<String> = when {
    // A hidden or gone view drops its whole subtree, so text under an invisible parent never
    // counts.
    v.visibility != View.VISIBLE -> emptyList()
    // EditTexts and Buttons are TextViews, so typed input and button labels are included.
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { textsOf(v.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest : StartTestBase() {
    @Test
    fun bindDeviceByQrScanThenItListsUnderTheCar() {
        val app = signedInMain(MOBILE).mine()
        app.tap(R.id.my_tv_function_garage)
        assertEquals(MyCarActivity::class.java, app.follow(2_000)!!.javaClass)
        assertTrue(app.texts().toString(), app.shows("川A12345"))
        // Granted up front, before any screen in the bind flow asks for them.
        grant("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

        // bind device: pick the device type, then scan its QR code
        app.tap(R.id.myCar_recorder_active)
        app.settle(500)
        app.tap(R.id.please_select_equipment)
        app.settle(1_000)
        // The device-type chooser is a PopupWindow rather than an activity, so its list is reached
        // through the application shadow's latest popup.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        app.tapRow(pop.contentView.findViewById(R.id.recyclerViewPop_RV), "4G行车记录仪 A77")
        app.tap(R.id.select_equipment_confirm)
        // The scan screen's analyze callback is then called directly with a blank 8×8 bitmap; only
        // the decoded text matters.
        val scan = app.follow(1_000) as QrCodeScanActivity
        // the camera decodes the device's QR code
        scan.analyzeCallback.onAnalyzeSuccess(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "https://qr.example/device?sn=A77200000002")
        assertEquals(BoundDeviceActivity::class.java, app.follow(1_000)!!.javaClass)
        // The IMEI is not part of the scanned text, so the screen fills it in from elsewhere,
        // while the serial is the sn parameter of the URL.
        assertEquals("860000000023456", app.find<EditText>(R.id.bound_device_imie_edit)!!.text.toString())
        assertEquals("A77200000002", app.find<EditText>(R.id.bound_device_serial_edit)!!.text.toString())

        app.type(R.id.bound_device_phone_edit, MOBILE)
        app.tap(R.id.bound_device_get_code)
        app.settle(1_000)
        assertEquals("验证码已发送到您的手机！", toast())
        // Picks a code that cannot be the one sent: 000000, or 111111 if the sent code happens to
        // be 000000.
        app.type(R.id.bound_device_code_edit, "000000".takeIf { it != server!!.smsCode(MOBILE) } ?: "111111")
        app.tap(R.id.bound_device_submit)
        app.settle(1_000)
        assertEquals("验证码错误或已过期", toast())

        // smsCode() returns the code the server issued for MOBILE, so this retry is accepted.
        app.type(R.id.bound_device_code_edit, server!!.smsCode(MOBILE)!!)
        app.tap(R.id.bound_device_submit)
        app.follow(2_000)
        assertEquals("绑定成功", toast())
        assertEquals(MyCarActivity::class.java, app.current!!.javaClass)
        assertEquals("A77200000002", app.find<TextView>(R.id.myCar_recorder_num)!!.text.toString())
        assertTrue(app.tiles().containsAll(listOf("远程直播", "T卡视频")))
        @Suppress("UNCHECKED_CAST")
        val devices = server!!.keptValue(MOBILE, "devices") as List<JsonObject>
        // The stored device must carry the plate of the car it was bound under.
        assertTrue(devices.any { it["sn"].asString == "A77200000002" && it["plateNo"].asString == "川A12345" })

        // Mine, pulled to refresh: the car list and the tools row of a user with a device; Settings has the GPS row
        while (app.current !is MainActivity) { app.current!!.finish(); app.follow() }
        app.pullToRefresh(R.id.mine_srl_refresh)
        // With a device bound, Mine shows the car list and the check-in row and no longer offers
        // the device purchase entry.
        assertTrue(app.texts().toString(), app.shows("我的爱车") && app.shows("签到领取") && !app.shows("选购车载设备"))
        app.tap(R.id.my_set)
        assertEquals(SettingActivity::class.java, app.follow()!!.javaClass)
        assertEquals(View.VISIBLE, app.find<View>(R.id.set_function_gps_layout)!!.visibility)
    }

    @Test
    fun buyDeviceKeepsAnUnpaidOrder() {
        val app = signedInMain(MOBILE).mine()
        app.tap(R.id.my_equipment_bg)
        val buy = app.follow(1_000)!!
        assertEquals(PurchasEquipmentActivity::class.java, buy.javaClass)
        app.tap(R.id.to_buy_equipment_btn)
        // With the form empty, the plate is checked first.
        assertEquals("请先输入车牌号码", toast())
        app.type(R.id.to_buy_equipment_edit_platno, "川A12345")
        // A seven-digit number fails the phone check.
        app.type(R.id.to_buy_equipment_edit_phone, "1380000")
        app.tap(R.id.to_buy_equipment_btn)
        assertEquals("请输入正确的手机号", toast())

        app.type(R.id.to_buy_equipment_edit_phone, "13900000001")
        app.type(R.id.to_buy_equipment_edit_name, "张三")
        app.tap(R.id.to_buy_equipment_btn)
        app.settle(1_000)
        assertEquals("操作成功", toast())
        // The purchase screen closes itself once the order is accepted.
        assertTrue(buy.isFinishing)
        @Suppress("UNCHECKED_CAST")
        val order = (server!!.keptValue(MOBILE, "deviceOrders") as List<JsonObject>).single()
        // The four fields are joined with spaces, so one assertion covers all of them, ending with
        // the unpaid status.
        assertEquals("川A12345 13900000001 张三 待支付", listOf("plateNo", "mobile", "name", "status").joinToString(" ") { order[it].asString })
    }
}

/** My devices (its own intent): the user's devices by type; an A01 dash-cam opens the dash-cam module. */
@RunWith(RobolectricTestRunner::class)
class MyDevicesTest : StartTestBase() {
    @Test
    fun devicesByTypeAndTheA01OpensTheDashCamModule() {
        val app = signedInMain(MOBILE)
        // Opened by explicit intent rather than through Mine; the returned activity is kept so the
        // intents it launches can be read.
        val screen = app.start(Intent(RuntimeEnvironment.getApplication(), MyDeviceActivity::class.java))!!
        app.settle(1_000)
        val list = app.find<RecyclerView>(R.id.myDevice_RV)!!
        // The first tab shows one device; the number view of each attached row is read.
        assertEquals(listOf("C02200000004"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.itemMyDevice_tvNum).text.toString() })
        assertTrue(app.shows("川A24680"))
        // a parked device's last fix from the day before counts as 24 hours ago, not yet over a day
        assertEquals(24L, com.obnevan.utils.DateUtil.millisecondToHour(System.currentTimeMillis() - 86_400_000L))

        // The second tab refills the same RecyclerView, so list is still valid.
        app.tap(R.id.myDevice_btn2)
        app.settle(1_000)
        assertEquals(3, list.childCount)
        assertTrue(app.shows("A66200000001") && app.shows("A01200000003") && app.shows("M10200000005") && app.shows("行车记录仪"))
        app.tapRow(list, "A01200000003")
        // nextStartedActivity hands out the screen's started intents in order, each one once, so
        // the next check sees only later launches.
        assertEquals(FlashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // another dash-cam: its status is asked for, then its web page opens
        app.tapRow(list, "A66200000001")
        app.settle(1_000)
        // The expected URL is START_SPACE_URL with the serial as the sn query parameter, passed in
        // the loadUrl extra.
        assertEquals(Constants.START_SPACE_URL + "?sn=A66200000001", shadowOf(screen).nextStartedActivity.getStringExtra("loadUrl"))
    }
}
