/*
 * Wraps repository calls for a store service order screen: fetching order details, cancelling an
 * order and loading store info. Each call passes a RemoteCallback whose first lambda treats status
 * 1 as success and whose second receives failure messages, which are shown as a short toast.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.StoreDetail
import com.obnevan.model.StoreOrderDetailsModel
import com.obnevan.utils.ToastUtil

class StoreServiceOrderDetailsViewModel(application: Application) : BaseViewModel(application) {


    /**
     * 获取订单详情
     */
    fun storeOrderDetail(id: String, observer: ((StoreOrderDetailsModel) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        // If baseRepository is null, no request is made and neither callback fires.
        baseRepository?.run {
            storeOrderDetail(id, RemoteCallback({
                if (it.status == 1) {
                    // A success response with null data invokes no callback at all.
                    it.data?.run { observer?.invoke(this) }
                } else {
                    error?.invoke(it.message)
                }
            }, {
                error?.invoke(it)
                // Request failures reach both the error callback and a toast, while non-1 statuses
                // only reach error.
                ToastUtil.showShort(it)
            }))
        }
    }



    /**
     * 取消订单
     */
    fun cancelStoreOrder(orderNo: String, observer: ((String) -> Unit)? = null) {
        baseRepository?.run {
            cancelStoreOrder(orderNo, RemoteCallback({
                if (it.status == 1) {
                    // Any status other than 1 is ignored, because this method has no error
                    // callback.
                    observer?.invoke(it.message)
                }
            }, {
                ToastUtil.showShort(it)
            }))
        }
    }

    /**
     * 获取门店详细信息
     */
    fun getStoreInfo(id: String, categoryId: String,
                     lat: String, lon: String, observer: ((StoreDetail) -> Unit)? = null,
                     error: ((String) -> Unit)? = null) {

        // This call uses baseMhlRepository rather than baseRepository, and a null repository skips
        // the request.
        baseMhlRepository?.getStoreInfo(id, categoryId, lat, lon, RemoteCallback({
            if (it.status == 1) {
                it.data?.run { observer?.invoke(this) }
            } else {
                error?.invoke(it.message)
            }
        }, {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }
}
