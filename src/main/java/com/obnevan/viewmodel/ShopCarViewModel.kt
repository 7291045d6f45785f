package com.obnevan.viewmodel

import android.app.Activity
import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ShopCarListModel

class ShopCarViewModel(application: Application) : BaseViewModel(application) {
  fun getShopCarList(observer: ((ShopCarListModel) -> Unit), errorObserver: ((String) -> Unit)) {
    // The observer runs only when status is 1; any other status goes to errorObserver.
    baseMallRepository?.getShopCarList(RemoteCallback({
      if (it.status == 1) {
        observer.invoke(it.data!!)
      } else {
        errorObserver.invoke(it.message)
      }
    }, { errorObserver.invoke(it) }))
  }

  fun removeCart(cartId: String, observer: ((String) -> Unit) ?= null, error: ((String) -> Unit)?=null) {
    // Failed calls are passed to the error callback.
    // The message goes to the observer when status is 1, otherwise to the error callback.
    baseMallRepository?.removeCart(cartId, RemoteCallback<BaseResponse<String>>({
      if(it.status == 1){
        observer?.invoke(it.message!!)
      } else {
        error?.invoke(it.message ?: "")
      }
    }, { error?.invoke(it) }))
  }

  fun addCart(activity: Activity, num: String, skuId: String, observer: ((String) -> Unit)?=null) {
    baseMallRepository?.addCart(num, skuId, RemoteCallback<BaseResponse<Any>>({
      if(it.status == 1){
        observer?.invoke(it.message!!)
      }
    }))
  }

  fun subCart(activity: Activity, num: String, skuId: String, observer: ((String) -> Unit)?=null) {
    baseMallRepository?.subCart(num, skuId, RemoteCallback<BaseResponse<Any>>({
      if(it.status == 1){
        observer?.invoke(it.message!!)
      }
    }))
  }
}
