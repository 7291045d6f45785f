/*
 * Sends live-stream requests for a device to the shared device repository and reports each outcome
 * through the observable LiveData fields. Every public method builds a request body with the
 * current sn, empty rs and ss, and the given imei, then hands it to baseDeviceRepository with a
 * success lambda and a failure lambda. Results go to a field for each operation, but server
 * messages and failure strings from every operation share errorMsgLiveData, so observers can only
 * tell operations apart by which data field changed. If baseDeviceRepository is null, the safe
 * call sends nothing and no field changes.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ChangeResolutionRequestBody
import com.obnevan.model.CheckoutLiveRequestBody
import com.obnevan.model.CloseLiveRequestBody
import com.obnevan.model.ResolutionModel
import com.obnevan.model.StartLiveModel
import com.obnevan.model.StartLiveRequestBody

class RemoteLiveViewModel(application: Application) : BaseViewModel(application) {

    /**
     * This class only ever writes false here, on start results and on failure paths; the
     * changeResolution and closeLive success paths leave it untouched.
     */
    val isLoadingLiveData = MutableLiveData<Boolean>()
    /**
     * Holds either the message of a rejected response or the string passed to a failure lambda,
     * whichever operation produced it.
     */
    val errorMsgLiveData = MutableLiveData<String>()
    val startLiveData = MutableLiveData<StartLiveModel>()
    val startRearLiveData = MutableLiveData<StartLiveModel>()
    val startWifiLiveData = MutableLiveData<StartLiveModel>()
    val changeResolutionLiveData = MutableLiveData<ResolutionModel>()
    val checkOutLiveData = MutableLiveData<StartLiveModel>()
    val checkOutRearLiveData = MutableLiveData<StartLiveModel>()

    /**
     * Receives the camera argument of a successful closeLive rather than server data, so observers
     * learn which camera stopped.
     */
    val closeLiveData = MutableLiveData<String>()

    /**
     * Read when each request body is built, so a later change does not affect a request already
     * sent.
     */
    var sn: String? = null

    /**
     * Success here means status == 1, while startLiveRear and startWifiLiveRear test for non-null
     * data instead; a status-1 response with null data still posts null to startLiveData.
     */
    fun startLive(imei: String, camera: String, source: String) {
        val requestBody = StartLiveRequestBody().apply {
            this.rs = ""
            this.ss = ""
            this.sn = this@RemoteLiveViewModel.sn
            this.imei = imei
            this.source = source
            this.camera = camera
        }
        baseDeviceRepository?.startLive(
            requestBody, RemoteCallback({
                if (it.status == 1) {
                    startLiveData.value = it.data
                    isLoadingLiveData.value = false
                } else {
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
    }

    /**
     * Only status 1 has an effect, which is to publish camera and then call observer with 1. Any
     * other status is dropped without an error message or a loading change.
     */
    fun closeLive(imei: String, commandId: String, camera: String, observer: ((status: Int) -> Unit)? = null) {
        val requestBody = CloseLiveRequestBody().apply {
            this.rs = ""
            this.ss = ""
            this.sn = this@RemoteLiveViewModel.sn
            this.imei = imei
            this.commandId = commandId
            this.camera = camera
        }
        baseDeviceRepository?.closeLive(
            requestBody, RemoteCallback({ it ->
                if (it.status == 1) {
                    closeLiveData.value = camera
                    observer?.invoke(it.status)
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
    }

    fun startLiveRear(imei: String, camera: String, source: String) {
        val requestBody = StartLiveRequestBody().apply {
            this.rs = ""
            this.ss = ""
            this.sn = this@RemoteLiveViewModel.sn
            this.imei = imei
            this.source = source
            this.camera = camera
        }
        // Uses the same repository call as startLive; only the success test and the target field
        // differ.
        baseDeviceRepository?.startLive(
            requestBody, RemoteCallback({ it ->
                if (it.data != null) {
                    startRearLiveData.value = it.data
                    isLoadingLiveData.value = false
                } else {
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
    }

    /**
     * Builds the same request as startLiveRear, but results land in startWifiLiveData so the Wi-Fi
     * stream can be observed separately.
     */
    fun startWifiLiveRear(imei: String, camera: String, source: String) {
        val requestBody = StartLiveRequestBody().apply {
            this.rs = ""
            this.ss = ""
            this.sn = this@RemoteLiveViewModel.sn
            this.imei = imei
            this.source = source
            this.camera = camera
        }
        baseDeviceRepository?.startLive(
            requestBody, RemoteCallback({ it ->
                if (it.data != null) {
                    startWifiLiveData.value = it.data
                    isLoadingLiveData.value = false
                } else {
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
    }

    /**
     * 更换分辨率
     */
    fun changeResolution(imei: String, frontResolution: String, rearResolution: String) {
        val requestBody = ChangeResolutionRequestBody().apply {
            this.rs = ""
            this.ss = ""
            this.sn = this@RemoteLiveViewModel.sn
            this.imei = imei
            this.frontResolution = frontResolution
            this.rearResolution = rearResolution
        }
        baseDeviceRepository?.changeResolution(
            requestBody, RemoteCallback({
                // The success branches do not clear the loading flag; only the failure lambda
                // does.
                if (it.data != null) {
                    changeResolutionLiveData.value = it.data
                } else {
                    errorMsgLiveData.value = it.message
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
    }

    /**
     * 查询是否在线
     */
    fun checkoutLive(imei: String, commandId: String) {
        val requestBody = CheckoutLiveRequestBody().apply {
            this.rs = ""
            this.ss = ""
            this.sn = this@RemoteLiveViewModel.sn
            this.imei = imei
            this.commandId = commandId
        }
        baseDeviceRepository?.checkoutLive(
            requestBody, RemoteCallback({
                // There are two levels. A status other than 1 posts the fixed message below in
                // place of the server's, and status 1 without data posts the server message.
                if (it.status == 1) {
                    if (it.data != null) {
                        checkOutLiveData.value = it.data
                    } else {
                        errorMsgLiveData.value = it.message
                    }
                } else {
                    errorMsgLiveData.value = "设备已断开连接"
                }
            }, {
                // setValue notifies active observers at once, so here loading observers run before
                // error observers. This is the reverse of the other failure lambdas.
                isLoadingLiveData.value = false
                errorMsgLiveData.value = it
            }))
    }

    /**
     * 查询是否在线
     */
    fun checkoutRearLive(imei: String, commandId: String) {
        // Same flow as checkoutLive, but a successful result goes to checkOutRearLiveData.
        val requestBody = CheckoutLiveRequestBody().apply {
            this.rs = ""
            this.ss = ""
            this.sn = this@RemoteLiveViewModel.sn
            this.imei = imei
            this.commandId = commandId
        }
        baseDeviceRepository?.checkoutLive(
            requestBody, RemoteCallback({
                if (it.status == 1) {
                    if (it.data != null) {
                        checkOutRearLiveData.value = it.data
                    } else {
                        errorMsgLiveData.value = it.message
                    }
                } else {
                    errorMsgLiveData.value = "设备已断开连接"
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
    }

    private  fun intToIp(i: Int): String {
        return "${i and 0xFF}.${i shr 8 and 0xFF}.${i shr 16 and 0xFF}.${i shr 24 and 0xFF}"
    }
}
