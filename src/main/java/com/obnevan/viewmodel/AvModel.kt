/*
 * Wraps repository calls for a product list, the user's info, an order's detail and order-number
 * submission. getMyInfo and getOrderInfo push results into LiveData that screens observe.
 * getAVProducts and getOrderNo hand results to optional lambdas, so a caller that passes none
 * still sends the request but sees only failure toasts. Every call does nothing when
 * getBaseRepository() returns null.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AVProductModel
import com.obnevan.model.MyInfoResponse
import com.obnevan.model.OrderInfoDetail
import com.obnevan.model.request.AVOrderModel
import com.obnevan.model.response.SubmitOrderModel
import com.obnevan.utils.ToastUtil

class AvModel(application: Application): BaseViewModel(application) {
    var infoLiveData:MutableLiveData<MyInfoResponse> = MutableLiveData()
    var orderInfo:MutableLiveData<OrderInfoDetail> = MutableLiveData()
    /**
     * Starts as true rather than null.
     */
    var isPressed:MutableLiveData<Boolean> = MutableLiveData(true)

    /**
     * The Unit? return is null when no repository exists, so callers can tell that no request was
     * sent.
     */
    fun getAVProducts(
        type:String,
        observer: ((List<AVProductModel>) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ): Unit? =
        getBaseRepository()?.getProducts(type,RemoteCallback(onSuccess = {
            if(it.status == 1){
                it.data?.let { data -> observer?.invoke(data) }
            }
        },
            onFailed = {
                ToastUtil.showShort(it)
                error?.invoke(it)
            }))

    fun getMyInfo(){
        getBaseRepository()?.myInfo(RemoteCallback(onSuccess = {
            if(it.status == 1){
                // There is no onFailed handler here, and null data is still posted, so observers
                // must accept a null value.
                infoLiveData.value = it.data
            }
        }))
    }

    fun getOrderInfo(orderId:String,token:String){
        getBaseRepository()?.getEquityOrderDetail(orderId,token,RemoteCallback(onSuccess = {
            if(it.status == 1){
                // Same as getMyInfo: no failure handling, and null data reaches observers.
                orderInfo.value = it.data
            }
        }))
    }

    fun getOrderNo(
        body:AVOrderModel,
        observer: ((SubmitOrderModel) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ): Unit? =
        getBaseRepository()?.getOrderNo(body,RemoteCallback(onSuccess = {
            if(it.status == 1){
                it.data?.let { data -> observer?.invoke(data) }
            }
        },
        onFailed = {
            ToastUtil.showShort(it)
            error?.invoke(it)
        }))

}
