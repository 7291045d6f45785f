/*
 * Fetches the detail of one hot topic by topicId and publishes it through LiveData, and also sends
 * block and report requests for an item. Set topicId before calling getDetail. Each callback
 * branch clears isLoadingLiveData and fills either topicDetailLiveData or errorMsgLiveData.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.HotDetailModel

class DiscoverHotDetailViewModel(application: Application) : BaseViewModel(application){
    var topicId : String ? = null

    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()
    val topicDetailLiveData = MutableLiveData<HotDetailModel>()

    fun getDetail(){
        topicId?.let {
            baseRepository?.getHotDetail(it,RemoteCallback({ response->
                if (response.data != null) {
                    topicDetailLiveData.value = response.data
                    isLoadingLiveData.value = false
                } else {
                    errorMsgLiveData.value = response.message
                    isLoadingLiveData.value = false
                }
            },{ error->
                errorMsgLiveData.value = error
                isLoadingLiveData.value = false
            }))
        }

        // With no topicId no request is made, and only the loading flag is cleared.
        topicId ?: kotlin.run {
            isLoadingLiveData.value = false
        }
    }


    fun pullBlack(source: String,sourceId:String){
        // pullBlack and tipOff send the same three keys, and their success callbacks are empty, so
        // neither result reaches any LiveData.
        val params = mutableMapOf<String, Any>()
        params["operateType"] = "1"
        params["source"] = source
        params["sourceId"] = sourceId
        baseRepository?.pullBlack(params,RemoteCallback({
        }))
    }

    fun tipOff(source: String,sourceId:String){
        val params = mutableMapOf<String, Any>()
        params["operateType"] = "1"
        params["source"] = source
        params["sourceId"] = sourceId
        baseRepository?.tipOff(params,RemoteCallback({
        }))
    }

}
