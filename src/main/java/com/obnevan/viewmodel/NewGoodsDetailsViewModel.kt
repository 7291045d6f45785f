/*
 * Loads a goods item's details, comments and recommendations through baseNewMallRepository, and
 * also handles collecting, uncollecting and adding the item to the cart. Each outcome is published
 * on its own LiveData. Every request passes a RemoteCallback: its first lambda checks the
 * response, and its second sends transport failures to the shared errorMessageLiveData. If
 * baseNewMallRepository is null, no request is made and no LiveData changes. Results are assigned
 * through value, so the callbacks must run on the main thread.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.base.http.Repository
import com.obnevan.model.CommentListModel
import com.obnevan.model.GoodsDetailsModel
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.model.GoodsRecommendListModel
import com.obnevan.model.LoginInfo
import com.obnevan.model.MallResponse

class NewGoodsDetailsViewModel(application: Application) : BaseViewModel(application) {

    val goodsDetailLiveData: MutableLiveData<GoodsDetailsModel> = MutableLiveData()
    val commentListLiveData: MutableLiveData<CommentListModel> = MutableLiveData()

    val goodsCollectionLiveData: MutableLiveData<String> = MutableLiveData()
    val removeGoodsCollectionLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Shared by all six requests, so an observer sees only the latest failure and cannot tell
     * which request produced it.
     */
    val errorMessageLiveData: MutableLiveData<String> = MutableLiveData()


    val goodsRecommendLiveData: MutableLiveData<List<GoodsRecommendItem>> = MutableLiveData()

    val addShopCarLiveData: MutableLiveData<String> = MutableLiveData()


    fun getGoodsDetails(id: String) {
        // When nobody is logged in, the token stays an empty string; otherwise the logged-in
        // user's id is sent in its place.
        var token = ""
        if (LoginInfo.get() != null) {
            LoginInfo.get()?.id?.let {
                token = it.toString()
            }
        }

        baseNewMallRepository?.getGoodsDetails(
            "1", "android", Constants.MALL_VERSION,
            id,
            token,
            RemoteCallback({
                // Success here is judged by code 0, while the comment and recommendation requests
                // judge it by non-null data, whatever the code.
                if (it.code == 0) {
                    goodsDetailLiveData.value = it.data
                } else {
                    errorMessageLiveData.value = it.msg
                }
            }, { failureErrorMessage ->
                errorMessageLiveData.value = failureErrorMessage.toString()
            })
        )
    }

    fun getCommentList(goodsId: String) {
        baseNewMallRepository?.getCommentList(
            "1", "android", Constants.MALL_VERSION,
            goodsId,
            RemoteCallback({
                // A response with data is accepted even if its code signals an error.
                if (it.data != null) {
                    commentListLiveData.value = it.data
                } else {
                    errorMessageLiveData.value = it.msg
                }
            }, { failureErrorMessage ->
                errorMessageLiveData.value = failureErrorMessage.toString()
            })
        )
    }


    fun goodsCollection(goodsId: String) {
        val map = mutableMapOf<String, Any>()
        map["goods_id"] = goodsId
        baseNewMallRepository?.goodsCollection(
            map,
            RemoteCallback({
                if (it.code == 0) {
                    // A fixed "true" marks the item as collected; the observer receives no
                    // response content.
                    goodsCollectionLiveData.value = "true"
                } else {
                    errorMessageLiveData.value = it.msg
                }
            }, { failureErrorMessage ->
                errorMessageLiveData.value = failureErrorMessage.toString()
            })
        )
    }

    fun removeGoodsCollection(goodsId: String) {
        val map = mutableMapOf<String, Any>()
        map["goods_id"] = goodsId
        baseNewMallRepository?.removeGoodsCollection(
            map,
            RemoteCallback({
                if (it.code == 0) {
                    // A fixed "false" marks the item as no longer collected, mirroring
                    // goodsCollectionLiveData.
                    removeGoodsCollectionLiveData.value = "false"
                } else {
                    errorMessageLiveData.value = it.msg
                }
            }, { failureErrorMessage ->
                errorMessageLiveData.value = failureErrorMessage.toString()
            })
        )
    }


    fun getRecommendList() {
        baseNewMallRepository?.getgoodsRecommendList(
            "1",
            "android",
            Constants.MALL_VERSION,
            "1",
            RemoteCallback({
                if (it.data != null) {
                    // Only the list inside data is published, so data with a null list still posts
                    // null to observers.
                    goodsRecommendLiveData.value = it.data?.list
                } else {
                    errorMessageLiveData.value = it.msg
                }
            }, { failureErrorMessage ->
                errorMessageLiveData.value = failureErrorMessage.toString()
            })
        )
    }

    fun addShopCar(goodsId: String, num: Int, attr: String) {
        val map = mutableMapOf<String, Any>()
        map["goods_id"] = goodsId
        // num is stored as an Int, while the other entries are Strings, so the map keeps its Any
        // value type.
        map["num"] = num
        map["attr"] = attr
        baseNewMallRepository?.addShopCar(map,
            RemoteCallback({
                // Both branches post msg to addShopCarLiveData, so the observer gets the server
                // message on both success and business failure; only transport failures reach
                // errorMessageLiveData.
                if (it.code == 0) {
                    addShopCarLiveData.value = it.msg
                } else {
                    addShopCarLiveData.value = it.msg
                }
            }, { failureErrorMessage ->
                errorMessageLiveData.value = failureErrorMessage.toString()
            })
        )
    }
}
