/*
 * Pages through the goods of one category for a grid screen. getGoods asks for one page and then
 * either replaces the goods list (refresh) or appends to it (load-more). page carries over between
 * calls. Every response, success or failure, sets isLoading to false. Errors go to errorMsg as
 * text. Updates use postValue, so callbacks may run on any thread.
 */
package com.obnevan.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CatGoodsItem
import com.obnevan.model.CatGoodsModel
import com.obnevan.model.MallResponse

class NineDotViewModel (app: Application) : BaseViewModel(app) {

    /**
     * The page last requested.
     */
    var page = 1
    var isLoading = MutableLiveData<Boolean>()
    var errorMsg = MutableLiveData<String?>()
    var goods = MutableLiveData<List<CatGoodsItem>>()
    fun getGoods(
        catId: String,
        storeId: String = "1",
        version: String = Constants.MALL_VERSION,
        platform: String = "android",
        refresh: Boolean = true
    ){
        // The page moves before the request and steps back if a load-more request fails; refresh,
        // then two load-mores, asks for pages 1, 2, 3.
        if (refresh) {
            page = 1
        } else {
            page++
        }
        getBaseNewMallRepository()?.boughtAndBack(storeId,version,platform,catId,page,RemoteCallback<MallResponse<CatGoodsModel>>(
            {
                when (it.code) {
                    0 -> {
                        Log.e("-->"," ${it.data?.list?.size}")
                        // With a null payload, goods is left unchanged.
                        it.data?.let {
                            if (refresh) {
                                goods.postValue(it.list)
                            } else {
                                // Copies the current list and adds the new page to it, so 20
                                // loaded items plus 20 more gives a new 40-item list. Posting a
                                // fresh list notifies observers.
                                goods.postValue(goods.value.orEmpty().toMutableList().apply { if (it.list != null) addAll(it.list!!) })
                            }
                        }
                    }
                    else -> {
                        // A non-zero code reports the msg, and page stays advanced.
                        errorMsg.postValue(it.msg)
                    }
                }
                isLoading.postValue(false)
            },
            {
                if (!refresh) page--
                errorMsg.postValue(it)
                isLoading.postValue(false)
            }
        ))

    }

}
