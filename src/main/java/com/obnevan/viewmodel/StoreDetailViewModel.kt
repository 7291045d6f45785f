/*
 * Keeps a store detail screen's state in LiveData and loads one store for a chosen service type.
 * The run type list is built once at construction and published, and runTypeLiveData starts on
 * type "1". getStoreInfo reads the store id, run type and lat/lon when it is called, so callers
 * set them first. Results come back through the loading, error and detail LiveData.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.bean.StoreRunTypeBean
import com.obnevan.model.StoreDetail

class StoreDetailViewModel(application: Application): BaseViewModel(application) {

    val errorMsgLiveData = MutableLiveData<String>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val runTypeList = mutableListOf<StoreRunTypeBean>()
    val runTypeListLiveData = MutableLiveData<List<StoreRunTypeBean>>()
    val runTypeLiveData = MutableLiveData(StoreRunTypeBean("1", "洗车"))
    val storeDetailLiveData = MutableLiveData<StoreDetail>()
    var storeIdLiveData: MutableLiveData<String>

    var lat: String? = null
    var lon: String? = null

    init {
        runTypeList.add(StoreRunTypeBean("1", "洗车"))
        runTypeList.add(StoreRunTypeBean("6", "美容"))
        runTypeList.add(StoreRunTypeBean("16", "保养"))
        runTypeList.add(StoreRunTypeBean("25", "维修"))
        runTypeList.add(StoreRunTypeBean("33", "改装"))
        runTypeList.add(StoreRunTypeBean("38", "轮胎"))
        runTypeList.add(StoreRunTypeBean("49", "车务服务"))
        runTypeListLiveData.value = runTypeList

        storeIdLiveData = MutableLiveData()
    }

    fun getStoreInfo() {
        // A null or empty id returns early, without touching the loading flag.
        if (storeIdLiveData.value.isNullOrEmpty()) return
        // With no repository the request below is skipped, and this flag stays true.
        isLoadingLiveData.value = true
        getBaseMhlRepository()?.getStoreInfo(
                storeIdLiveData.value!!,
                runTypeLiveData.value?.runType,
                lat,
                lon,
                RemoteCallback({
                    // Both branches clear the flag; the message is posted on success too, so
                    // errorMsgLiveData also carries success messages.
                    if (it.data != null) {
                        storeDetailLiveData.value = it.data
                        errorMsgLiveData.value = it.message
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
}
