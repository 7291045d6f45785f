/*
 * Sends a new car's details to the repository and reports the outcome either to the caller's
 * observer or as a toast.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.utils.ToastUtil

/**
 * 添加爱车 VM
 */
class AddCarViewModel(application: Application) : BaseViewModel(application) {

    /** 新增的爱车 */
    fun addLoveCar(
        brand: String,
        brandId: String,
        plateArea: String,
        plateNo: String,
        series: String,
        seriesId: String,
        km: String,
        observer: ((String) -> Unit)? = null
    ) {
        val params = mutableMapOf<String, Any>()
        params["brand"] = brand
        params["brandId"] = brandId
        params["plateArea"] = plateArea
        params["plateNo"] = plateNo
        params["series"] = series
        params["seriesId"] = seriesId
        params["km"] = km

        // If baseRepository is null, nothing happens and no callback runs. A status of 1 counts as
        // success and passes "成功" to the observer. Any other status toasts the server message,
        // which must then be non-null because of the !!.
        baseRepository?.addLoveCar(params, RemoteCallback({
            if (it.status == 1) {
                observer?.invoke("成功")
            } else {
                ToastUtil.showShort(it.message!!)
            }
        }, {
            ToastUtil.showShort(it)
        }))
    }
}
