/*
 * Exercises the screens that reach a device's recordings and remote features: T-card recordings
 * over the device's own Wi-Fi, M10 recordings, remote live video and the device platform menu.
 * joinWifi() fakes the phone's Wi-Fi through Robolectric's WifiManager shadow. A DeviceCamera
 * answers as the device, and its address reaches the app through the DEVICE_GATEWAY_PROPERTY
 * system property. Playback works only for URLs registered with playable(). The @Before resets the
 * Wi-Fi helper's singleton, and the @After clears the property and stops any camera the test
 * started, so no state carries into the next test.
 */
package com.obnevan.device

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.view.SurfaceView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obnevan.R
import com.obnevan.activity.DeviceLocationActivity
import com.obnevan.activity.DevicePlatformActivity
import com.obnevan.activity.ItineraryReportActivity
import com.obnevan.activity.ItineraryReportDetailsActivity
import com.obnevan.activity.LiveVideoActivity
import com.obnevan.activity.M10VideoActivity
import com.obnevan.activity.MyCarActivity
import com.obnevan.activity.OnlineAlbumActivity
import com.obnevan.activity.ParkingReportActivity
import com.obnevan.activity.RemoteLiveActivity
import com.obnevan.activity.TakePicturesActivity
import com.obnevan.activity.TfDetailActivity
import com.obnevan.activity.TransmissionActivity
import com.obnevan.activity.UnboundDeviceActivity
import com.obnevan.launcher.AppDriver
import com.obnevan.mall.tapText
import com.obnevan.utils.AidriveWifiManager
import com.obnevan.launcher.StartTestBase
import com.obnevan.viewmodel.DEVICE_GATEWAY_PROPERTY
import com.obnevan.widget.SampleControlVideo
import com.obnevan.widget.TFWarningPop
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.util.DataSource
import stubs.server.DeviceCamera
import stubs.server.keptValue
import uni.dcloud.io.uniplugin_dvrunning.ui.widget.media.IjkVideoView
import java.text.SimpleDateFormat
import java.util.Date

/** The user's phone joins a Wi-Fi network: its name, and a lease from its gateway. */
fun joinWifi(ssid: String) {
    val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
    // Wi-Fi has to be on for the app to read a connection at all.
    wifi.isWifiEnabled = true
    val info = ShadowWifiInfo.newInstance()
    // The network name the app matches against; the tests pass a DVR_ or M10_ prefix followed by
    // the device number, or another name to leave the device's network.
    shadowOf(info).setSSID(ssid)
    // A network id of -1 is the platform's value for no network, so any other id marks the phone
    // as joined.
    shadowOf(info).setNetworkId(1)
    shadowOf(wifi).setConnectionInfo(info)
    shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0101a8c0 })   // 192.168.1.1
}

/** The media the phone can play (Robolectric's player decodes nothing): [url] plays for 10 s. */
fun playable(url: String) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(10_000, 0))

/** Goes back from the current screen. */
fun AppDriver.back() {
    // finish() and then follow(500), so current becomes the screen underneath; callers expect that
    // to be the one they came from.
    current!!.finish()
    follow(500)
}

@RunWith(RobolectricTestRunner::class)
class DeviceMediaTest : StartTestBase() {
    /**
     * Held so stopCamera() can shut down whatever camera a test started; it stays null in the test
     * that starts none.
     */
    private var camera: DeviceCamera? = null

    /** The Wi-Fi helper is a singleton holding the first app's context, which outlives Robolectric's per-test app. */
    @Before
    fun freshWifiHelper() = AidriveWifiManager::class.java.getDeclaredField("instance").run {
        // The static field is private, so reflection opens it; setting it to null makes the helper
        // be built again, with this test's application.
        isAccessible = true
        set(null, null)
    }

    @After
    fun stopCamera() {
        // System properties outlive the test, so the camera address is cleared before the camera
        // stops.
        System.clearProperty(DEVICE_GATEWAY_PROPERTY)
        camera?.stop()
    }

    @Test
    fun tCardRecordingsListByDatePlayAndDelete() {
        // address() is the host the app is pointed at and the host of the recording URLs built
        // below.
        val camera = DeviceCamera.start(0).also { this.camera = it }
        System.setProperty(DEVICE_GATEWAY_PROPERTY, camera.address())
        val app = signedInMain(MOBILE).mine()
        app.openCar("川A67890")

        // off the device's Wi-Fi
        app.tapTile("T卡视频")
        app.follow(500)
        // Before joinWifi() the phone is on no matching network, so the tile only toasts and the
        // car screen stays on top.
        assertEquals("请连接上设备的WIFI网络", toast())
        assertEquals(MyCarActivity::class.java, app.current!!.javaClass)

        // on it: its recordings, newest first, by day
        joinWifi("DVR_A66200000001")   // the dash-cam's hotspot, named with its number
        // Granted together with the Wi-Fi join because the app reads the network name only with
        // location permission, as the remote-live test shows.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        app.tapTile("T卡视频")
        assertEquals(LiveVideoActivity::class.java, app.follow(4_000)!!.javaClass)
        // Yesterday's header uses the app's year-month-day pattern; today's header is 今日 instead.
        val yesterday = SimpleDateFormat("yyyy年MM月dd日").format(Date(System.currentTimeMillis() - 86_400_000))
        // rows() binds every day, even one without room on screen.
        val days = rows(app.find(R.id.live_video_recycler)!!)
        assertEquals(listOf("今日", yesterday), days.map { it.findViewById<TextView>(R.id.itemLiveVideo_tvTime).text.toString() })
        // Each day row holds its own list of recordings, which is bound the same way.
        val today = rows(days[0].findViewById(R.id.itemLiveVideo_RV))
        assertEquals(2, today.size)

        // the newest plays on the phone's player
        val newest = camera.files().last()
        // Registered before the click, so the player accepts the URL the detail screen builds from
        // the camera's address, /Video/Normal/ and the file name.
        playable("http://${camera.address()}/Video/Normal/$newest")
        today[0].performClick()
        assertEquals(TfDetailActivity::class.java, app.follow(1_000)!!.javaClass)
        val surface = app.find<IjkVideoView>(R.id.tfDetail_media)!!.getChildAt(0) as SurfaceView   // the screen's video surface is made
        // Robolectric never creates surfaces, so each callback on the fake holder is told by hand;
        // toList() copies the callbacks before they are called.
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }
        app.tap(R.id.tfDetail_ivPlayOrPause)
        app.settle(1_000)
        assertTrue(app.find<IjkVideoView>(R.id.tfDetail_media)!!.isPlaying)

        // and is deleted from the T-card; the list is read again
        app.tap(R.id.tfDetail_tvDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog deletes the file on the camera and returns to the list, which
        // reads the files again.
        assertEquals(LiveVideoActivity::class.java, app.follow(2_000)!!.javaClass)
        assertFalse(newest in camera.files())
        // The camera started with three files, two of them from today; after the delete two remain
        // in all and today's list has one.
        assertEquals(2, camera.files().size)
        assertEquals(1, rows(rows(app.find(R.id.live_video_recycler)!!)[0].findViewById(R.id.itemLiveVideo_RV)).size)

        // off the device's Wi-Fi again, a refresh warns; closing the warning closes the list
        joinWifi("HomeNet")
        app.find<SmartRefreshLayout>(R.id.live_video_srl)!!.autoRefresh()
        app.settle(1_500)
        // single() fails if anything other than the warning is showing.
        val warning = app.dialogs().single() as TFWarningPop
        assertTrue(warning.dialog!!.isShowing)
        // The warning's left button closes the list and returns to the car screen.
        warning.requireView().findViewById<TextView>(R.id.tfWarningPop_tvLeft).performClick()
        assertEquals(MyCarActivity::class.java, app.follow(500)!!.javaClass)
    }

    @Test
    fun m10RecordingsOfTheDayListAndOneIsDeleted() {
        val camera = DeviceCamera.start(0).also { this.camera = it }
        System.setProperty(DEVICE_GATEWAY_PROPERTY, camera.address())
        // Here the phone joins the device's network before signing in, so the tile opens the list
        // straight away.
        joinWifi("M10_M10200000005")
        val app = signedInMain(MOBILE).mine()
        app.openCar("川A13579")
        app.tapTile("T卡视频")
        assertEquals(M10VideoActivity::class.java, app.follow(2_000)!!.javaClass)
        val days = rows(app.find(R.id.m10Video_RV)!!)
        // This camera's recordings all fall on today, so only 今日 is listed.
        assertEquals(listOf("今日"), days.map { it.findViewById<TextView>(R.id.itemLiveVideo_tvTime).text.toString() })
        assertEquals(2, rows(days[0].findViewById(R.id.itemLiveVideo_RV)).size)

        // the newest is deleted from the device; the list is read again
        val newest = camera.files().last()
        // The first row is the newest file, as in the T-card test.
        rows(days[0].findViewById(R.id.itemLiveVideo_RV))[0].performClick()
        assertEquals(TfDetailActivity::class.java, app.follow(1_000)!!.javaClass)
        app.tap(R.id.tfDetail_tvDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(M10VideoActivity::class.java, app.follow(2_000)!!.javaClass)
        assertEquals("删除成功", toast())
        assertFalse(newest in camera.files())
        // After the delete, today's list is read again and has one row left.
        assertEquals(1, rows(rows(app.find(R.id.m10Video_RV)!!)[0].findViewById(R.id.itemLiveVideo_RV)).size)
    }

    @Test
    fun remoteLiveStartsChangesResolutionAndCloses() {
        val app = signedInMain(MOBILE).mine()
        app.openCar("川A67890")
        // without location permission the Wi-Fi can't be read
        app.tapTile("远程直播")
        assertEquals(RemoteLiveActivity::class.java, app.follow(1_000)!!.javaClass)
        // Without location permission the live screen still opens, but it only toasts; back()
        // returns to the car screen.
        assertEquals("请先打开位置服务", toast())
        app.back()

        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        app.tapTile("远程直播")
        app.follow(1_000)
        assertTrue(app.shows("4G远程直播"))
        // The stream URL is registered before the start button is pressed, so the player accepts
        // it.
        playable(server!!.url() + "upload/live1.ts")
        app.find<SampleControlVideo>(R.id.remote_live_start_one)!!.startButton.performClick()
        app.settle(2_000)
        @Suppress("UNCHECKED_CAST")
        val lives = server!!.keptValue(MOBILE, "lives") as Map<String, JsonObject>
        // lives is the server's live map for the user, keyed by stream name; live1 is marked open
        // once playback starts.
        assertTrue(lives["live1"]!!["open"].asBoolean)
        assertEquals(android.view.View.VISIBLE, app.find<android.view.View>(R.id.remote_live_start_one_close)!!.visibility)

        app.tap(R.id.remote_live_model_one)
        app.settle(300)
        // The quality popup's rear_camera item switches the first stream's resolution.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(R.id.rear_camera).performClick()
        app.settle(1_000)
        assertEquals("切换分辨率成功", toast())
        assertEquals("高清", app.find<TextView>(R.id.remote_live_model_one_tv)!!.text.toString())
        // The server keeps the new rear resolution as HD, matching the 高清 label.
        assertEquals("HD", (server!!.keptValue(MOBILE, "liveResolution") as JsonObject)["rearResolution"].asString)

        app.tap(R.id.remote_live_start_one_close)
        app.settle(1_000)
        // The same map is read again after closing, and live1 is no longer open.
        assertFalse(lives["live1"]!!["open"].asBoolean)
    }

    @Test
    fun devicePlatformScreens() {
        val app = signedInMain(MOBILE)
        val ctx = RuntimeEnvironment.getApplication()
        // The platform screen needs the device serial in the DEVICESN extra and shows it in its
        // header.
        app.start(Intent(ctx, DevicePlatformActivity::class.java).putExtra(DevicePlatformActivity.DEVICESN, "A66200000001"))
        assertTrue(app.shows("当前设备: A66200000001"))

        app.tap(R.id.device_platform_location)
        assertEquals(DeviceLocationActivity::class.java, app.follow(1_500)!!.javaClass)
        // The location screen reports the device as online.
        assertTrue(app.texts().toString(), app.shows("设备在线"))
        app.back()

        // a picture asked of the device, then found in the album
        app.tap(R.id.device_platform_take_photo)
        assertEquals(TakePicturesActivity::class.java, app.follow(500)!!.javaClass)
        app.tap(R.id.take_photo_real_time_tv)
        app.settle(1_500)
        @Suppress("UNCHECKED_CAST")
        val media = server!!.keptValue(MOBILE, "deviceMedia") as List<JsonObject>
        // Taking a live picture creates exactly one kept media entry, checked for its status.
        assertEquals(1, media.single()["status"].asInt)
        app.back()
        app.tap(R.id.device_platform_photo)
        assertEquals(OnlineAlbumActivity::class.java, app.follow(1_500)!!.javaClass)
        // The album then lists that one picture.
        assertEquals(1, app.find<RecyclerView>(R.id.online_album_recycler)!!.childCount)
        app.back()

        app.tap(R.id.device_platform_trip_report)
        assertEquals(ItineraryReportActivity::class.java, app.follow(1_500)!!.javaClass)
        assertTrue(app.texts().toString(), app.shows("2026-12-16 08:02:11") && app.shows("已完成"))
        assertEquals(1, app.find<RecyclerView>(R.id.item_recycler)!!.adapter!!.itemCount)   // a row lists its own trip alone
        // tapText() returns the screen the tap opened, here the trip's detail.
        assertEquals(ItineraryReportDetailsActivity::class.java, app.tapText("成都市锦江区东大街")!!.javaClass)
        assertTrue(app.texts().toString(), app.shows("成都市高新区天府三街") && app.shows("18.6"))
        app.back()
        // Two backs: first the trip detail, then the trip report.
        app.back()
        app.tap(R.id.device_platform_parking_report)
        assertEquals(ParkingReportActivity::class.java, app.follow(1_500)!!.javaClass)
        assertTrue(app.texts().toString(), app.shows("2026-12-16 19:02:45"))
        app.back()

        // a message the device reads out in the car
        app.tap(R.id.device_platform_transmission)
        assertEquals(TransmissionActivity::class.java, app.follow(500)!!.javaClass)
        app.tap(R.id.transmission_send_message)
        app.settle(1_000)
        // An empty message is rejected with a toast before anything is sent.
        assertEquals("请输入要播报的内容", toast())
        app.type(R.id.transmission_edit, "请注意，车辆即将移动")
        app.tap(R.id.transmission_send_message)
        app.follow(1_000)
        assertEquals("发送成功，设备将播报该内容", toast())
        // After a successful send, the message screen closes and the platform screen is on top
        // again.
        assertEquals(DevicePlatformActivity::class.java, app.current!!.javaClass)
        @Suppress("UNCHECKED_CAST")
        assertEquals("请注意，车辆即将移动", (server!!.keptValue(MOBILE, "deviceMessages") as List<JsonObject>).single()["content"].asString)

        // the T-card's recordings, on the device's Wi-Fi
        System.setProperty(DEVICE_GATEWAY_PROPERTY, DeviceCamera.start(0).also { camera = it }.address())
        // The camera was started and its address set just above; stopCamera() cleans up both after
        // the test.
        joinWifi("DVR_A66200000001")
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        app.tap(R.id.device_live_video)
        assertEquals(LiveVideoActivity::class.java, app.follow(3_000)!!.javaClass)
        // The camera's recordings span two days, so two day rows are listed.
        assertEquals(2, rows(app.find(R.id.live_video_recycler)!!).size)
        app.back()

        app.tap(R.id.device_platform_unbound)
        assertEquals(UnboundDeviceActivity::class.java, app.follow(500)!!.javaClass)
        app.tap(R.id.unbound_device_tv)
        app.settle(300)
        // Unbinding takes two taps: unbound_device_tv opens the choice, and unbound_device_right
        // confirms it.
        app.tap(R.id.unbound_device_right)
        app.follow(1_000)
        // The server's device list for the user no longer has this serial afterwards.
        assertEquals("解绑成功", toast())
        @Suppress("UNCHECKED_CAST")
        assertTrue((server!!.keptValue(MOBILE, "devices") as List<JsonObject>).none { it["sn"].asString == "A66200000001" })
    }
}
