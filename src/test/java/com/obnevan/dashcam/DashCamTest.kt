package com.obnevan.dashcam

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import stubs.server.DashCam
import uni.dcloud.io.uniplugin_dvrunning.service.CommunicationService
import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication
import uni.dcloud.io.uniplugin_dvrunning.ui.activity.DVHomeActivity
import uni.dcloud.io.uniplugin_dvrunning.ui.activity.FlashActivity
import uni.dcloud.io.uniplugin_dvrunning.ui.adapter.DeviceMediaThumbAdapter
import uni.dcloud.io.uniplugin_dvrunning.ui.dialog.InputPasswordDialog
import uni.dcloud.io.uniplugin_dvrunning.ui.dialog.NotifyDialog
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.DeviceListFragment
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.SettingFragment
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.VideoFragment
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.browse.BrowseFileFragment
import uni.dcloud.io.uniplugin_dvrunning.util.ClientManager
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper
import uni.dcloud.io.uniplugin_dvrunning.util.WifiHelper
import uni.dcloud.io.uniplugin_dvrunning.util.json.JSonManager
import java.io.File
import java.net.InetAddress
import java.net.Socket
import java.net.URL

/**
 * The dash-cam module as the app opens it (MyDeviceActivity starts FlashActivity for an A01 dash-cam), against the
 * dash-cam stand-in on 127.0.0.1. The phone's Wi-Fi is Robolectric's: the test plays the system, joining the network
 * the app asks for when its password is right, and falling back to the home network when the device is out of range.
 */
@RunWith(RobolectricTestRunner::class)
class DashCamTest : StartTestBase() {
    private lateinit var device: DashCam
    private lateinit var app: AppDriver
    /**
     * The one running CommunicationService, or null when none has been started or the last one was
     * stopped.
     */
    private var service: ServiceController<CommunicationService>? = null
    /**
     * Counts start commands so that each one delivered to the service gets a new start id.
     */
    private var startId = 0
    /**
     * The last network request answered; wifiSystem compares against it so each request is joined
     * once, not on every step.
     */
    private var handledRequest: android.util.Pair<Int, Boolean>? = null
    /**
     * When false, wifiSystem sends the phone to the home network even when the app asks for the
     * device's.
     */
    private var deviceInRange = true
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's WifiManager, whose shadow holds the scan results, the connection info and the
     * networks the app enables.
     */
    private val wifi get() = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    @Before
    fun switchOn() {
        app = serve()
        device = DashCam.start("127.0.0.1")
        System.setProperty(WifiHelper.DEVICE_ADDRESS_PROPERTY, "127.0.0.1")
        // Wi-Fi scan results require location permission on Android, so both location permissions
        // are granted before the module scans.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Both networks are WPA2; the device's is the stronger of the two, at -50 against -60.
        shadowOf(wifi).setScanResults(listOf(
            ShadowScanResult.newInstance(HOME_WIFI, "02:00:00:00:02:00", "[WPA2-PSK-CCMP][ESS]", -60, 2437),
            ShadowScanResult.newInstance(DEVICE_WIFI, "02:00:00:00:01:00", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
        ))
        // The phone starts on the home network, so the app has to switch to the device's network
        // itself.
        join(HOME_WIFI)
    }

    @After
    fun switchOff() {
        // Destroys any service still running and releases the shared client, so the next test
        // starts unconnected.
        service?.destroy()
        ClientManager.release()
        device.stop()
        System.clearProperty(WifiHelper.DEVICE_ADDRESS_PROPERTY)
    }

    @Test
    fun connectsOverTheDeviceWifi() {
        val home = connect()
        assertTrue(fragment(home) is VideoFragment)
        // The SD card state appears both on screen and as a toast.
        assertTrue("SD card state shown: ${app.texts()}", "SD 卡已插入" in app.texts())
        assertTrue(ShadowToast.showedToast("SD 卡已插入"))
        assertEquals(DEVICE_WIFI, WifiHelper.getInstance(context).currentConnectedSsid)
        // The password that worked is stored under the device's SSID, which is what later connects
        // reuse without asking.
        assertEquals(PASSWORD, PreferencesHelper.getSharedPreferences(context).getString(DEVICE_WIFI, null))
        // The app sets the device clock on connect; the device reports it in the form yyyy-MM-dd
        // HH:mm:ss.
        assertTrue("the device clock was set: ${device.deviceDate()}", device.deviceDate()!!.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        assertEquals("A01-7F3C2A19", MainApplication.getApplication().uuid)
    }

    @Test
    fun passwordRulesAndWrongPasswords() {
        val home = openModule()
        tapDevice(home)
        typePassword("1234")
        // A password under 8 characters is refused in the dialog itself, which stays open so that
        // a second password can be typed.
        assertTrue("a short password is not handed on: ${app.texts()}", "密码至少 8 位" in app.texts())
        // A wrong password reaches wifiSystem, which broadcasts an authentication error and joins
        // the home network.
        typePassword("wrong-password")
        run(1_000)
        assertTrue(ShadowToast.showedToast("连接失败"))
        assertTrue(fragment(home) is DeviceListFragment)
        // the stored password is tried again without asking; a second failure sends the user to the Wi-Fi settings
        tapDevice(home)
        run(1_000)
        // No password dialog this time, since the stored password is used.
        assertTrue(app.dialogs().none { it is InputPasswordDialog })
        assertTrue("${app.texts()}", "请在 WLAN 设置中连接记录仪" in app.texts())
        button(app.dialogs().single { it is NotifyDialog }, DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog's positive button starts the system Wi-Fi settings, recorded on the home
        // activity.
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(home).nextStartedActivity.action)
    }

    @Test
    fun refusedWhileAnotherPhoneHasTheDevice() {
        // A second socket takes the device first with an APP_ACCESS request; the 300 ms sleep
        // gives the device time to register it before the app connects. use closes the socket when
        // the block ends.
        Socket("127.0.0.1", DashCam.CONTROL_PORT).use { other ->
            other.getOutputStream().write("{\"op\":\"PUT\",\"topic\":\"APP_ACCESS\",\"param\":{}}\n".toByteArray())
            Thread.sleep(300)
            val home = connect()
            assertTrue(ShadowToast.showedToast("设备拒绝接入"))
            assertTrue(fragment(home) is DeviceListFragment)
        }
    }

    @Test
    fun lostConnectionEndsOnTheDeviceList() {
        val home = connect()
        // Stopping the device breaks the connection, and with deviceInRange false any reconnect
        // lands on the home network.
        device.stop()
        deviceInRange = false   // switched off: its Wi-Fi is gone too
        run(3_000)
        assertTrue("${app.texts()}", "连接超时" in app.texts())
        button(app.dialogs().single { it is NotifyDialog }, DialogInterface.BUTTON_POSITIVE).performClick()
        run(500)
        assertTrue(fragment(home) is DeviceListFragment)
        // The stored current SSID is cleared once the connection is lost.
        assertEquals(null, PreferencesHelper.getSharedPreferences(context).getString("current_wifi_ssid", null))
    }

    @Test
    fun heartbeatTimeoutClosesTheConnection() {
        val home = connect()
        device.answerKeepAlive(false)   // the device hangs
        // Keep-alives go unanswered, so the test runs 500 ms steps until the device list returns,
        // bounded by 20 seconds of wall time because the heartbeat timeout runs on real time.
        val deadline = System.currentTimeMillis() + 20_000
        while (fragment(home) !is DeviceListFragment && System.currentTimeMillis() < deadline) run(500)
        assertTrue(fragment(home) is DeviceListFragment)
        assertTrue(ShadowToast.showedToast("连接超时"))
        assertFalse(ClientManager.getClient().isConnected)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // as a phone draws: the opened cover is decoded from its file
    fun browsesTheRecordingsSortedByNameAndOpensOne() {
        val home = connect()
        app.tap(R.id.tab_gallery)
        run(2_000)
        assertTrue(fragment(home) is BrowseFileFragment)
        assertTrue("${app.texts()}", "共 5 个文件" in app.texts())
        val list = home.findViewById<RecyclerView>(R.id.dv_browse_rv_thumbs)
        // Entries without a path are skipped, leaving only files; they come sorted by name, so IMG
        // before LOCK before VID.
        val files = (list.adapter as DeviceMediaThumbAdapter).list.filter { it.path != null }
        assertEquals(listOf("IMG_20261216_081000.JPG", "IMG_20261216_091000.JPG", "LOCK_20261216_081500.MOV",
            "VID_20261216_080000.MOV", "VID_20261216_080300.MOV"), files.map { it.name })
        // Each video's cover was fetched into its cachePath with a non-zero length.
        assertTrue("the videos' covers came from the device", files.filter { it.isVideo }.all { File(it.cachePath).length() > 0 })
        assertTrue("duration shown on a cover: ${app.texts()}", "03:00" in app.texts())
        // Position 3 is the first VID file in the sorted list, and tapping it plays it.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        run(300)
        assertTrue("${app.texts()}", "正在播放：VID_20261216_080000.MOV" in app.texts())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.dv_browse_video).visibility)
    }

    @Test
    fun liveViewRecordingOnTheDeviceAndLocally() {
        val home = connect()
        assertTrue("${app.texts()}", "实时画面 1280×720 5fps" in app.texts())
        // The player's stream description is fetched over HTTP from port 6789 and must announce
        // video on port 6666.
        assertTrue("the player's stream description", URL("http://127.0.0.1:6789/").readText().contains("m=video 6666 RTP/AVP 26"))

        app.tap(R.id.dv_video_btn_record)
        run(500)
        assertTrue(device.isRecording())
        assertTrue("记录仪录像中" in app.texts())
        // Waits over a second so that the device has a recording to finish and list.
        Thread.sleep(1_100)
        app.tap(R.id.dv_video_btn_record)
        run(500)
        assertFalse(device.isRecording())
        assertTrue("记录仪未录像" in app.texts())
        // The file the device just finished is the first entry in the parsed file list.
        assertEquals("the finished recording is listed", device.filePaths()[0], JSonManager.getInstance().infoList[0].path)

        app.tap(R.id.dv_video_btn_local_record)
        run(300)
        Thread.sleep(1_000)   // the live stream's frames arrive
        val video = fragment(home) as VideoFragment
        // isRecordPrepared is true once local recording has started on the incoming frames.
        assertTrue(video.isRecordPrepared)
        app.tap(R.id.tab_gallery)
        run(500)
        assertTrue("leaving asks first: ${app.texts()}", "正在本地录制，是否停止录制？" in app.texts())
        // Confirming stops the local recording, saves exactly one file under record and shows its
        // name in a toast.
        button(app.dialogs().single { it is NotifyDialog }, DialogInterface.BUTTON_POSITIVE).performClick()
        run(500)
        assertTrue(fragment(home) is BrowseFileFragment)
        val saved = File(context.getExternalFilesDir(null), "record").listFiles()!!.single()
        assertTrue("recorded frames: ${saved.length()}", saved.length() > 0)
        assertTrue(ShadowToast.showedToast("本地录制已保存：${saved.name}"))
    }

    @Test
    fun settingsFollowTheDevice() {
        val home = connect()
        app.tap(R.id.tab_me)
        run(800)
        assertTrue(fragment(home) is SettingFragment)
        val wdr = home.findViewById<SwitchCompat>(R.id.dv_setting_sw_wdr)
        assertFalse(wdr.isChecked)
        assertTrue(home.findViewById<SwitchCompat>(R.id.dv_setting_sw_mic).isChecked)
        assertTrue("${app.texts()}", "循环录像：3 分钟" in app.texts())
        // The SD line starts with its free space and ends with the total, 30436 MB.
        assertTrue("${app.texts()}", app.texts().any { it.startsWith("SD 卡：剩余") && it.endsWith("共 30436 MB") })

        // Toggling WDR sends the setting to the device, which then holds 1, and the app's cached
        // settings follow.
        wdr.performClick()
        run(800)
        assertEquals("1", device.setting("VIDEO_WDR"))
        assertTrue(wdr.isChecked)
        assertTrue(MainApplication.getApplication().deviceSettingInfo.isVideoWdr)
        // Tapping the loop setting moves it from 3 to 5 minutes, both on the device and on screen.
        app.tap(R.id.dv_setting_tv_loop)
        run(800)
        assertEquals("5", device.setting("VIDEO_LOOP"))
        assertTrue("${app.texts()}", "循环录像：5 分钟" in app.texts())
    }

    // ------------------------------------------------------------------ the user and the phone

    /** As MyDeviceActivity opens the module for an A01 dash-cam; the splash then opens the home screen. */
    private fun openModule(): DVHomeActivity {
        // open starts the splash, and follow then returns the home screen it starts.
        app.open(Intent(context, FlashActivity::class.java))
        val home = app.follow(1_500) as DVHomeActivity
        run(500)
        // Only the device's network is listed; the home network is left out of the scanned list.
        assertTrue("the device's network is listed: ${app.texts()}", DEVICE_WIFI in app.texts())
        assertFalse(HOME_WIFI in app.texts())
        return home
    }

    /**
     * Opens the module, picks the device network and types the right password, then allows 3
     * seconds for the Wi-Fi switch, the service start and the device handshake.
     */
    private fun connect(): DVHomeActivity {
        val home = openModule()
        tapDevice(home)
        typePassword(PASSWORD)
        run(3_000)
        return home
    }

    private fun tapDevice(home: DVHomeActivity) {
        val list = home.findViewById<ListView>(R.id.dv_device_list_lv)
        // Finds the device's row by its text; first() fails if the network is not listed.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == DEVICE_WIFI }
        // performItemClick calls the list's item-click listener as a tap would.
        list.performItemClick(list.getChildAt(position), position, position.toLong())
        run(300)
    }

    private fun typePassword(password: String) {
        // single() fails unless exactly one password dialog is showing.
        val dialog = app.dialogs().single { it is InputPasswordDialog }
        dialog.dialog!!.findViewById<EditText>(R.id.dv_pwd_et_password).setText(password)
        button(dialog, DialogInterface.BUTTON_POSITIVE).performClick()
        run(300)
    }

    /**
     * The dialog fragments wrap an AppCompat AlertDialog, whose buttons are found by their
     * DialogInterface constant.
     */
    private fun button(dialog: DialogFragment, which: Int) = (dialog.dialog as AlertDialog).getButton(which)

    private fun fragment(home: DVHomeActivity): Fragment? = home.supportFragmentManager.findFragmentById(R.id.container)

    /** Lets time pass while the phone does its part: the Wi-Fi the app asked for, the services it started. */
    private fun run(ms: Long) {
        // Each step settles the main looper by 100 ms, sleeps 30 ms of real time for the other
        // threads, then handles Wi-Fi and services; run(1_000) is ten such steps.
        var left = ms
        while (left > 0) {
            app.settle(100)
            Thread.sleep(30)   // the device and the module's own threads work in real time
            wifiSystem()
            services()
            left -= 100
        }
    }

    /** Joins the network the app last asked for: the device's with its password while in range, else the home network. */
    private fun wifiSystem() {
        // The shadow's last enabled network is a pair of network id and flag; nothing enabled yet
        // leaves nothing to answer.
        val request = shadowOf(wifi).lastEnabledNetwork ?: return
        // The same request stays visible on every step until the app makes another, so it is
        // answered only once.
        if (request == handledRequest) return
        handledRequest = request
        val config = shadowOf(wifi).getWifiConfiguration(request.first)
        // Android stores SSIDs and keys in quotes, so the quotes are trimmed before comparing.
        val ssid = config.SSID.trim('"')
        // Any other network is joined as asked. The device's network falls back home when out of
        // range and is joined with the right key; any other key reports an authentication failure
        // and falls back home, which the app sees as a wrong password.
        when {
            ssid != DEVICE_WIFI -> join(ssid)
            !deviceInRange -> join(HOME_WIFI)
            config.preSharedKey?.trim('"') == PASSWORD -> join(DEVICE_WIFI)
            else -> {
                context.sendBroadcast(Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING)
                    .putExtra(WifiManager.EXTRA_NEW_STATE, SupplicantState.DISCONNECTED as android.os.Parcelable))
                join(HOME_WIFI)
            }
        }
    }

    private fun join(ssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(info).setInetAddress(InetAddress.getByName(if (ssid == DEVICE_WIFI) "10.0.8.2" else "10.0.0.2"))
        shadowOf(wifi).setConnectionInfo(info)
        // The broadcast carries a connected Wi-Fi NetworkInfo, the signal that network-change
        // receivers listen for.
        val network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        context.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network))
    }

    /** Runs the services the app starts and stops (Robolectric only records them). */
    private fun services() {
        val shadow = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = shadow.nextStartedService ?: break
            // Only one service instance is kept: the first start creates it, and later starts
            // reuse it with the new intent and the next start id.
            val controller = service ?: Robolectric.buildService(CommunicationService::class.java, intent).create().also { service = it }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
        // Any recorded stop destroys it, so the next start builds a new one.
        while (shadow.nextStoppedService != null) {
            service?.destroy()
            service = null
        }
    }

    private companion object {
        const val DEVICE_WIFI = "DVRUNNING_A01_7F3C"
        const val HOME_WIFI = "HomeWifi"
        /**
         * Eight characters, the least the password dialog accepts.
         */
        const val PASSWORD = "12345678"
    }
}
