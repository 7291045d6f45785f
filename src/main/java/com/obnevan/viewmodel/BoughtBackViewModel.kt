/*
 * Loads paged goods for one category and keeps a growing list in goods. Each call either restarts
 * at page 1 or asks for the next page. A later page is appended to what is already loaded. Results
 * and errors are published with postValue, which may be called from any thread and delivers on the
 * main thread.
 */
package com.obnevan.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CatGoodsItem

class BoughtBackViewModel(app: Application) : BaseViewModel(app) {
    var page: Int = 1
    var isLoading: MutableLiveData<Boolean> = MutableLiveData()
    var errorMsg = MutableLiveData<String>()
    var goods = MutableLiveData<List<CatGoodsItem>>()
    fun boughtAndBack(
        catId: String,storeId: String = "1",version: String = "1.2.26",platform: String = "small", refresh: Boolean = true,
    ){
        // A refresh resets page to 1. Otherwise page advances before the request, so from page 3
        // the call fetches page 4.
        if (refresh) {
            page = 1
        } else {
            page++
        }
        getBaseNewMallRepository()?.boughtAndBack(
            storeId,version,platform,catId,page,
            RemoteCallback({
                // This endpoint treats code 0 as success, not status 1.
                if (it.code == 0) {
                    Log.e("-->", " ${it.data?.list?.size}")
                    it.data?.run {
                        if (refresh) {
                            goods.postValue(list)
                        } else {
                            // Append the next page to a copy of the loaded items
                            val temp = (goods.value ?: mutableListOf()).toMutableList()
                            // A null list appends nothing, so the posted list keeps its earlier
                            // items.
                            temp.addAll(list ?: listOf())
                            goods.postValue(temp)
                        }
                    }
                } else {
                    Log.e("-->", "-456--" + it)
                    errorMsg.postValue(it.msg)
                }
                // isLoading is cleared after both success and server-error replies.
                isLoading.postValue(false)
            }, {
                Log.e("-->", "-123--$it")
                // Undoes the increment from before the request, so from page 4 the next load-more
                // asks for page 4 again and not page 5.
                if (!refresh) page--
                errorMsg.postValue(it)
                isLoading.postValue(false)
            })
        )
    }

}
