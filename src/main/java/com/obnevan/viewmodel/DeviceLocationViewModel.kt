/*
 * A terminal's real-time location is fetched by serial number through the device repository and
 * delivered to caller callbacks.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.RealTimeLocationModel
import com.obnevan.utils.ToastUtil

class DeviceLocationViewModel(application: Application) : BaseViewModel(application) {
    /**
     * 获取终端实时位置信息
     */
    fun getRealTimeLocation(
        sn: String,
        observer: ((RealTimeLocationModel) -> Unit)?,
        errorObserver: (String) -> Unit,
    ) {
        // The request map carries sn together with rs and ss keys.
        val map = mutableMapOf<String, Any>()
        map["rs"] = ""
        map["sn"] = sn
        map["ss"] = ""
        getBaseDeviceRepository()?.getRealTimeLocation(map, RemoteCallback({
            // A non-null payload counts as success whatever the status field holds.
            if (it.data != null) {
                observer?.invoke(it.data)
            } else {
                errorObserver(it.message)
            }
        }, {
            // Transport failures are only toasted; errorObserver runs only for responses without
            // data.
            ToastUtil.showShort(it)
        }))
    }
}
