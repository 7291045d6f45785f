package com.obnevan.viewmodel

import android.app.Application
import android.content.Context

import com.obnevan.base.BaseViewModel

/**
 * For the M10 dash-cam's recordings list, read straight from the device over its Wi-Fi hotspot.
 */
class M10VideoViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The dash-cam's address: the gateway of the current Wi-Fi, or "" when not connected. The
     * caller adds the scheme and port.
     */
    fun getIp(context: Context): String = wifiGatewayIp(context)
}
