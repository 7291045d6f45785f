/*
 * Loads group-buy goods details, their comments and recommended matches, and adds goods to the
 * cart. Each result goes to its own LiveData for observers. Each request hands RemoteCallback a
 * success lambda and a failure lambda. Failure messages, and most unsuccessful responses, go to
 * errorMessageLiveData. The calls do not depend on each other, and none is sent while
 * baseNewMallRepository is null.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CommentListModel
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.model.GroupWorkDetailsModel
import com.obnevan.model.LoginInfo

class GroupWorkDetailsViewModel(application: Application) :
        BaseViewModel(application) {

    //商品详情
    val goodsDetailLiveData = MutableLiveData<GroupWorkDetailsModel>()
    //评论列表
    val commentListLiveData = MutableLiveData<CommentListModel>()
    //错误消息
    val errorMessageLiveData = MutableLiveData<String>()
    //推荐搭配
    val goodsRecommendLiveData = MutableLiveData<List<GoodsRecommendItem>>()
    /**
     * Holds the server message from the add-to-cart response.
     */
    val addShopCarLiveData = MutableLiveData<String>()

    /**
     *拼团商品详情
     */
    fun getGroupworkDetails(id : String){
        val token = if(LoginInfo.get() != null){
            LoginInfo.get()?.id?.let {
                it.toString()
            }
        }else{
            ""
        }
        baseNewMallRepository?.getGroupworkDetails("1","android",Constants.MALL_VERSION, id, RemoteCallback(
                {
                    // Success here is judged by code 0, so goodsDetailLiveData only ever gets data
                    // from successful responses.
                    if(it.code == 0 ){
                        goodsDetailLiveData.value = it.data
                    }else{
                        errorMessageLiveData.value = it.msg
                    }
                },
                {
                    // The failure lambda receives a message string. Setting value directly
                    // requires these callbacks to run on the main thread.
                    errorMessageLiveData.value = it
                }
        ))
    }

    /**
     * 评论列表
     */
    fun getCommentList(goodsId : String) {
        baseNewMallRepository?.getCommentList("1",
                "android",
                Constants.MALL_VERSION,
                goodsId,
                RemoteCallback(
                        {
                            // Unlike the details call, this one checks that data is non-null
                            // rather than checking code.
                            if (it.data != null) {
                                commentListLiveData.value = it.data
                            } else {
                                errorMessageLiveData.value = it.msg
                            }
                        },
                        {
                            errorMessageLiveData?.value = it
                        }
                )
        )
    }

    /**
     * 推荐列表
     */
    fun getRecommendList() {
        baseNewMallRepository?.getgoodsRecommendList("1",
                "android",
                Constants.MALL_VERSION,
                "1",
                RemoteCallback(
                        {
                            if (it.data != null) {
                                // Only the inner list is posted, so a non-null data with a null
                                // list posts null.
                                goodsRecommendLiveData.value = it.data?.list
                            } else {
                                errorMessageLiveData.value = it.msg
                            }
                        },
                        {
                            errorMessageLiveData.value = it
                        }
                )
        )
    }

    /**
     * 加入购物车
     */
    fun addShopCar(goodsId : String,num : Int,attr:String) {
        // These three keys make up the parameters handed to the repository's addShopCar.
        val param = mutableMapOf<String, Any>()
        param["goods_id"] = goodsId
        param["num"] = num
        param["attr"] = attr

        baseNewMallRepository?.addShopCar(param,
                RemoteCallback(
                        {
                            // msg is posted whatever the code, so observers get the server message
                            // for both outcomes. Only request failures reach errorMessageLiveData.
                            if (it.code != 0) {
                                addShopCarLiveData.value = it.msg
                            } else {
                                addShopCarLiveData.value = it.msg
                            }
                        },
                        {
                            errorMessageLiveData.value = it
                        }
                )
        )
    }
}
