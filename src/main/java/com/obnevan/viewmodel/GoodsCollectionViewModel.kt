/*
 * Sends mall requests through the repository from BaseViewModel and publishes each result to a
 * LiveData field that the UI observes. Each method builds its arguments, passes a RemoteCallback,
 * and on success stores the response data in its own field. The message goes to the shared
 * errorMessageLiveData when a call fails, and for the first three methods also when data is null.
 * If getBaseNewMallRepository() returns null, the safe call skips the request and nothing is
 * published.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.GoodsCollectionsModel
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.model.GoodsRecommendListModel
import com.obnevan.model.MallResponse
import com.obnevan.model.ReGroupList
import com.obnevan.model.ReGroupListItem

class GoodsCollectionViewModel(application: Application) : BaseViewModel(application) {
    var goodsCollectionListLiveData :MutableLiveData<GoodsCollectionsModel> = MutableLiveData()
    var errorMessageLiveData: MutableLiveData<String> = MutableLiveData()
    val goodsRecommendLiveData: MutableLiveData<List<GoodsRecommendItem>> = MutableLiveData()
    val addShopCarLiveData : MutableLiveData<String> = MutableLiveData()
    val reGroupListLiveData :MutableLiveData<List<ReGroupListItem>> = MutableLiveData()
    fun getCollectionList(page:Int){
        // The page argument is passed through unchanged. Because these callbacks assign value
        // rather than calling postValue, they must run on the main thread.
        getBaseNewMallRepository()?.getFavoriteList("1","android",Constants.MALL_VERSION,page = page,callback = RemoteCallback(
            onSuccess = {mrsp: MallResponse<GoodsCollectionsModel> ->
                if (mrsp.data != null){
                    goodsCollectionListLiveData.value = mrsp.data
                }else {
                    errorMessageLiveData.value = mrsp.msg
                }
            },onFailed = {
            errorMessageLiveData.value = it

        }))
    }
    fun getRecommendList(){
        getBaseNewMallRepository()?.getgoodsRecommendList("1", "android", Constants.MALL_VERSION, "1", callback = RemoteCallback(
            onSuccess = {mrsp: MallResponse<GoodsRecommendListModel> ->
                if (mrsp.data != null){
                    // A response with data but a null list still reaches observers as null.
                    goodsRecommendLiveData.value = mrsp.data?.list
                }else {
                    errorMessageLiveData.value = mrsp.msg
                }
            },onFailed = {
                errorMessageLiveData.value = it

            }
        ))
    }

    fun reGroupList(attr:String){
        val params = mutableMapOf<String, Any?>()
        params["attr"] = attr
        // The attr string is the only parameter sent with this request.
        getBaseNewMallRepository()?.reGroupList(params, RemoteCallback(
            onSuccess = {mrsp: MallResponse<ReGroupList> ->
                if (mrsp.data != null){
                    reGroupListLiveData.value = mrsp.data
                }else {
                    errorMessageLiveData.value = mrsp.msg
                }
            },
            onFailed = {
                errorMessageLiveData.value = it
            }
        ))
    }


    /**
     * 添加到购物车
     */
    fun addShopCar(goodsId: String,num:Int, attr: String) {
        // These keys are the parameter names the repository sends for the add-to-cart call.
        val params = mutableMapOf<String, Any?>()
        params["goods_id"] = goodsId
        params["num"] = num
        params["attr"] = attr
        getBaseNewMallRepository()?.addShopCar(params, RemoteCallback(
            onSuccess = {
                if (it.code == 0) {
                    addShopCarLiveData.value = it.msg
                }else {
                    addShopCarLiveData.value = it.msg
                }
            },
            onFailed = {
                errorMessageLiveData.value = it
            }
        ))
    }

}
