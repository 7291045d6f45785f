package com.obnevan.viewmodel

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager

import com.obnevan.base.BaseViewModel
import com.obnevan.utils.AidriveWifiManager

/**
 * Shared by the dash-cam screens that talk to the device over its own Wi-Fi hotspot (T-card files,
 * live video, parking and trip pages). The device is the gateway of that network.
 */
class DevicePlatformViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The gateway address of the current Wi-Fi, e.g. "192.168.1.1" (the dash-cam itself), or ""
     * when Wi-Fi is off or not connected.
     */
    fun getIp(context: Context): String = wifiGatewayIp(context)

    /**
     * The current Wi-Fi's name without the surrounding quotes, or "" when it cannot be read (not
     * connected, or no location permission).
     */
    fun getWifiName(context: Context): String = AidriveWifiManager.getInstance(context).ssid ?: ""
}

/**
 * Setting (system property) that stands for the gateway's address, as host:port, e.g. a dash-cam stand-in on this
 * machine; without it the gateway of the Wi-Fi is the device.
 */
const val DEVICE_GATEWAY_PROPERTY = "obnevan.device"

/**
 * DhcpInfo.gateway holds the address with its first byte lowest; 0 means no lease on Wi-Fi.
 */
internal fun wifiGatewayIp(context: Context): String {
    val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        ?: return ""
    @Suppress("DEPRECATION")
    val gateway = manager.dhcpInfo?.gateway ?: 0
    if (gateway == 0) return ""
    System.getProperty(DEVICE_GATEWAY_PROPERTY)?.let { return it }
    return (0..3).joinToString(".") { ((gateway shr (it * 8)) and 0xff).toString() }
}

/** The device's [port] at [ip]; an address that names its port already (the setting's) is the whole address. */
fun deviceAddress(ip: String, port: Int): String = if (':' in ip) ip else "$ip:$port"
