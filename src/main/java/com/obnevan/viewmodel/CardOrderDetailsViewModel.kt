/*
 * Loads a card order's details and cancels card orders through the repository, turning each
 * response into callbacks. Transport errors are also shown as a short toast.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.GetOrderDetailModel
import com.obnevan.utils.ToastUtil

class CardOrderDetailsViewModel(application: Application) : BaseViewModel(application) {


    /**
     * 获取订单详情
     */
    fun getCardOrderDetail(id:String,observer:((GetOrderDetailModel) -> Unit)?,errorObserver: (String) -> Unit){
        baseRepository?.getCardOrderDetail(id,RemoteCallback({
            val data = it.data
            // Success here depends on non-null data rather than on status, so a response with no
            // data goes to errorObserver.
            if (data != null) {
                observer!!(data)
            }else{
                errorObserver(it.message)
            }
        },{
            ToastUtil.showShort(it)
            errorObserver(it)
        }))
    }


    /**
     * 取消订单
     */
    fun cancelCardOrder(orderId: String,observer:((String)->Unit)?=null) {
        baseRepository?.cancelCardOrder(orderId,RemoteCallback({
            if (it.status==1){
                // Only status 1 reaches the observer. Any other status produces no callback and no
                // toast.
                observer?.invoke(it.message)
            }
        },{
            ToastUtil.showShort(it)
        }))
    }

}
