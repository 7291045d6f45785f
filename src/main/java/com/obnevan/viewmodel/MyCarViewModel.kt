/*
 * Exposes car-related server calls to the UI. Each method asks baseRepository for data through a
 * RemoteCallback, then writes the result into a LiveData field or hands it to caller lambdas. A
 * status of 1 marks success. Other statuses and missing data post the fixed failure text to the
 * matching error LiveData, while transport errors are toasted and forwarded. Deleting a car or
 * setting a default does not touch myCarList; instead it posts "success" on the REQUESTMYCAR event
 * bus channel so a listener can reload the list. If baseRepository is null, the calls do nothing.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.EquipmenModel
import com.obnevan.model.GetInfoResponse
import com.obnevan.model.MyCarModelItem
import com.obnevan.utils.ToastUtil
import com.jeremyliao.liveeventbus.LiveEventBus

class MyCarViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set only when status is 1 and data is non-null; every other outcome goes to myCarError
     * instead.
     */
    var myCarList = MutableLiveData<List<MyCarModelItem>>()
    var myCarequipmentList = MutableLiveData<EquipmenModel>()
    var myCarError = MutableLiveData<String>()
    var myCarEquipmentError = MutableLiveData<String>()
    /**
     * Receives only a non-null goodsId from a successful renewal query, so observers see no change
     * when the query fails.
     */
    var renewStatusLiveData = MutableLiveData<String>()
    fun myCarport() {
        baseRepository?.myCarport(RemoteCallback({
            if (it.status ==1){
                if (it.data!=null){
                    myCarList.value=it.data
                }else{
                    myCarError.value = "失败"
                }

            }else{
                myCarError.value = "失败"
            }
        },{
            // The transport error text is shown as a toast and also stored, so observers get the
            // real message rather than the fixed failure text.
            ToastUtil.showShort(it)
            myCarError.value = it
        }))
    }
    fun myCarEquipmentList(type: String,keyNo: String){
        baseRepository?.myCarEquipmentList(type, keyNo,RemoteCallback({
            if (it.status ==1){
                if (it.data!=null){
                    myCarequipmentList.value=it.data
                }else{
                    myCarEquipmentError.value = "失败"
                }

            }else{
                myCarEquipmentError.value = "失败"
            }
        },{
            ToastUtil.showShort(it)
            myCarEquipmentError.value = it
        }))
    }
    //删除
    fun delCar(id:String){
        baseRepository?.delCar(id, RemoteCallback({
            if (it.status ==1){
                val requestMyCar = LiveEventBus
                    .get("REQUESTMYCAR", String::class.java)
                // A successful delete only signals the bus; a failed delete reuses myCarError, so
                // observers of list errors also see failed deletes.
                requestMyCar.post("success")
            }else{
                myCarError.value = "失败"
            }
        },{
            ToastUtil.showShort(it)
            myCarError.value = "失败"
        }))
    }
    //设置默认车辆
    fun setDefault(
        id:String
    ){
        if (id.isEmpty()) return
        // The id is converted with toInt, so it must hold a numeric string; an empty id returns
        // above before any request is made.
        baseRepository?.setCarDefault(1,id.toInt(),RemoteCallback({
            if (it.status ==1){
                val requestMyCar = LiveEventBus
                    .get("REQUESTMYCAR", String::class.java)
                requestMyCar.post("success")
            }else{
                myCarError.value = "失败"
            }
        },{
            ToastUtil.showShort(it)
            myCarError.value = "失败"
        }))
    }
    //续费状态查询
    fun renewStatus(carId:String){
        baseRepository?.renewStatus(carId,RemoteCallback({
            if (it.status==1){
                it.data?.goodsId?.let { it1 ->
                    renewStatusLiveData.value = it1
                }
            }
        }))
    }
    fun getUserInfo(observer: (GetInfoResponse) -> Unit,errorObserver: (String) -> Unit){

        baseRepository?.getUserInfo(RemoteCallback({
            if (it.status == 1){
               // Only a status of 1 reaches the success lambda; other statuses call neither
               // lambda.
               observer.invoke(it.data!!)
            }
        },{
            errorObserver.invoke(it)
        }))
    }
}
