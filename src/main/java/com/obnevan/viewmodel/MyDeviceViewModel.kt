/*
 * Fetches the device list for a given type and hands it to the caller's observer as a map. For
 * type "1", it also looks up each device's line status by serial number. Those lookups are all
 * issued from one loop. Their callbacks share an answer counter and a result list, and the map is
 * sent only once every lookup has answered, whether it succeeded or failed. deviceStatus
 * separately queries a single serial number and forwards its status only when that status is "1".
 * Request failures show a toast.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.DeviceInLineModel
import com.obnevan.model.DeviceListModel
import com.obnevan.utils.DateUtil
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.google.gson.Gson

class MyDeviceViewModel(application: Application) : BaseViewModel(application) {

    fun device(
        type: String,
        observer: ((backMap: MutableMap<String, Any?>) -> Unit)? = null,
        error: ((error: String) -> Unit)? = null
    ) {
        val list = mutableListOf<DeviceInLineModel?>()
        // Counts the lookups that have answered, both successes and failures. When it reaches the
        // list size, the combined result is sent.
        var curIndex = 0
        // Shared by every lookup callback and reassigned from each response's vehicleStatus before
        // that device's model is built.
        var lineStatus = 0
        baseRepository?.device(type, RemoteCallback({
            val data = it.data
            if (it.status == 1) {
                // An empty list reports an empty error string. For type "1" an empty list then
                // emits nothing, because the loop never runs. Other types still pass the empty
                // list to backData.
                if ((data == null || data.isEmpty() || data.size <= 0)) {
                    error?.invoke("")
                }
                data ?: return@RemoteCallback
                if (type == "1") {
                    data.forEachIndexed { index, _ ->
                        baseRepository?.postData(data[index].sn, RemoteCallback({ it1 ->
                            curIndex++
                            if (it1.status == 1) {
                                val lineModel = it1.data
                                LogUtils.log("设备状态", Gson().toJson(lineModel))
                                if (lineModel != null) {
                                    when (lineModel.vehicleStatus) {
                                        0 -> lineStatus = lineModel.vehicleStatus
                                        1 -> lineStatus = 1
                                        2 -> lineStatus = 2
                                        3 -> {
                                            // For status 3, gpsTime is parsed as a Long and
                                            // converted to hours. If the result is over 24 (for
                                            // example 25), the status becomes 4. A missing, zero
                                            // or negative time keeps it at 3.
                                            val time = lineModel.gpsTime
                                            if (time.isNullOrEmpty()) {
                                                lineStatus = 3
                                            } else {
                                                val longTime = time.toLong()
                                                if (longTime > 0) {
                                                    val timeHour: Long =
                                                        DateUtil.millisecondToHour(longTime)
                                                    LogUtils.log("时间11 ", timeHour.toString())
                                                    if (timeHour > 24) {
                                                        lineStatus = 4
                                                    } else {
                                                        lineStatus = 3
                                                    }
                                                } else {
                                                    lineStatus = 3
                                                }
                                            }
                                        }
                                        9 -> {
                                            lineStatus = lineModel.vehicleStatus
                                        }
                                    }
                                    val model = DeviceInLineModel(
                                        data[index].id.toString(),
                                        data[index].plateNo,
                                        data[index].sn,
                                        data[index].gmtInstall,
                                        lineStatus
                                    )
                                    // Only successful lookups with non-null data are added, so the
                                    // list can be shorter than data. It follows response order,
                                    // not list order.
                                    list.add(model)
                                }
                            }
                            // Responses may arrive out of order; report once all have answered
                            if (data.size == curIndex) {
                                backData(data, list, observer)
                            }
                        }, {
                            // A failed lookup still counts as answered, so one failure cannot stop
                            // the final emit.
                            curIndex++
                            if (data.size == curIndex) {
                                backData(data, list, observer)
                            }
                        }))
                    }
                } else
                    backData(data, null, observer)
            }
            Unit
        }, {
            error?.invoke("")
            ToastUtil.showShort(it)
        }))
    }

    /**
     * Packs the raw list under "listModel". "isLineModel" holds the status list, or an empty
     * string when the list is null, as on the non-type-"1" path. Observers must handle both value
     * types.
     */
    private fun backData(
        data1: DeviceListModel?,
        list: MutableList<DeviceInLineModel?>?,
        observer: ((backMap: MutableMap<String, Any?>) -> Unit)?
    ) {
        val map = mutableMapOf<String, Any?>()
        map["listModel"] = data1
        map["isLineModel"] = list?.let {
            list
        } ?: ""
        observer?.invoke(map)
    }


    fun deviceStatus(
        sn: String,
        observer: ((data: String) -> Unit)? = null,
        error: ((error: String) -> Unit)? = null
    ) {
        // The observer runs only when both the response status is 1 and the nested status is "1".
        // Any other result calls nothing.
        baseDeviceRepository?.deviceStatus(sn, RemoteCallback({
            if (it.status == 1) {
                it.data?.let { it1 ->
                    if (it1.status == "1") {
                        observer?.invoke(it1.status)
                    }
                }
            }
        }, {
            ToastUtil.showShort(it)
        }))
    }
}
