package com.obnevan.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.provider.Settings

/**
 * 行车记录仪 Wi-Fi 管理。
 * 记录仪开出的热点名称里带有设备 IMEI 的末尾数字（RemoteLiveActivity 比较 SSID 与 IMEI 的后 6 位，
 * LiveVideoActivity 比较后 5 位），所以这里把“当前连着的 Wi-Fi 名称里有连续至少 5 位数字”视为连着记录仪；
 * 是否是某一台设备由调用方再按 IMEI 比较。
 * 读取 SSID 需要定位权限（Android 10 起还需要打开定位服务），否则系统返回未知 SSID，按未连接处理。
 */
class AidriveWifiManager private constructor(context: Context) {

    private val appContext: Context = context.applicationContext

    private val wifiManager: WifiManager? =
        appContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

    /** 当前连接的 Wi-Fi 名称（已去掉引号），未连接或无法读取时为 null **/
    val ssid: String?
        get() {
            val manager = wifiManager ?: return null
            if (!manager.isWifiEnabled) return null
            @Suppress("DEPRECATION")
            val info = manager.connectionInfo ?: return null
            @Suppress("DEPRECATION")
            if (info.networkId == -1) return null
            val raw = info.ssid ?: return null
            if (raw.isEmpty() || raw == WifiManager.UNKNOWN_SSID) return null
            val name = if (raw.length >= 2 && raw.startsWith("\"") && raw.endsWith("\"")) {
                raw.substring(1, raw.length - 1)
            } else {
                raw
            }
            return name.ifEmpty { null }
        }

    /** 当前是否连着记录仪的 Wi-Fi **/
    fun checkCurrentWifiIsDevice(): Boolean {
        val name = ssid ?: return false
        return DEVICE_SSID_DIGITS.containsMatchIn(name)
    }

    /** 打开系统 Wi-Fi 设置页，让用户去连接记录仪的热点 **/
    fun openWirelessSettings(activity: Activity) {
        try {
            activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }
    }

    companion object {
        /** 设备热点名称中 IMEI 尾号部分 **/
        private val DEVICE_SSID_DIGITS = Regex("\\d{5,}")

        @Volatile
        private var instance: AidriveWifiManager? = null

        @JvmStatic
        fun getInstance(context: Context): AidriveWifiManager {
            return instance ?: synchronized(this) {
                instance ?: AidriveWifiManager(context).also { instance = it }
            }
        }
    }
}
