/*
 * Fetches an order's express detail through the base repository and sends the result into two
 * LiveData streams. The data goes out on success; a message goes out when the response code is
 * non-zero or the call fails.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ExpressModel
import com.obnevan.model.MallResponse
import com.obnevan.utils.ToastUtil

class WuLiuInfoViewModel(application: Application) : BaseViewModel(application) {
    val expressListLiveData = MutableLiveData<ExpressModel?>()
    val expressListErrorLiveData = MutableLiveData<String?>()

    fun expressDetail(orderId: String) {
        // Because of the safe call, nothing is requested and neither LiveData changes when
        // baseNewMallRepository is null.
        baseNewMallRepository?.expressDetail(orderId, RemoteCallback(
            { response: MallResponse<ExpressModel?> ->
                if (response.code == null || response.code != 0) {
                    // A null code counts as failure, the same as any non-zero code, and msg may
                    // itself be null.
                    expressListErrorLiveData.value = response.msg
                } else {
                    expressListLiveData.value = response.data
                }
            }
        ) { msg: String ->
            expressListErrorLiveData.value = msg
            // Only the transport-failure path shows a toast; a non-zero response code just posts
            // to the error LiveData.
            ToastUtil.showShort(msg)
        })
    }
}
