/*
 * Loads mall home-page data through the base repositories and publishes each result or error to
 * its own LiveData for observers. Each public method starts one asynchronous request, and the
 * RemoteCallback writes the outcome, so nothing is returned directly. If a repository getter
 * yields null, the call does nothing and no LiveData changes. Recommendation results are routed by
 * type and flag into three separate success and error pairs, while the hot list and boutique list
 * share one error LiveData.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CatListModel
import com.obnevan.model.MallHomeModel
import com.obnevan.model.RecommendByTypeResponse
import com.obnevan.utils.ToastUtil

class HotSaleViewModel(application: Application) : BaseViewModel(application) {
    var recommend1LiveData: MutableLiveData<RecommendByTypeResponse> = MutableLiveData()
    var recommend1ErrorLiveData: MutableLiveData<String?> = MutableLiveData()

    var recommend2LiveData: MutableLiveData<RecommendByTypeResponse> = MutableLiveData()
    var recommend2ErrorLiveData: MutableLiveData<String?> = MutableLiveData()
    var recommend3LiveData: MutableLiveData<RecommendByTypeResponse> = MutableLiveData()
    var recommend3ErrorLiveData: MutableLiveData<String?> = MutableLiveData()

    var hotListLiveData: MutableLiveData<MallHomeModel> = MutableLiveData()
    var boutiqueListLiveData: MutableLiveData<CatListModel?> = MutableLiveData()
    /**
     * Shared by getHotData and getCartList, so this value alone does not say which request failed.
     */
    var errorMessageLiveData: MutableLiveData<String?> = MutableLiveData()

    /**
     * Type 1 fills slot 1, or slot 3 when isFlag is true, and type 2 fills slot 2; any other type
     * updates no LiveData. Success is published only when status is 1, and other statuses are
     * dropped without setting an error.
     */
    fun getRecommendByType(recommedType: Int, pageNum: Int, pageSize: Int, isFlag: Boolean? = null) {
        getBaseMallRepository()?.getRecommendByType(
            recommedType = recommedType,
            pageNum = pageNum,
            pageSize = pageSize,
            RemoteCallback(
                onSuccess = { data ->
                    if (data.status == 1) {
                        when (recommedType) {
                            1 -> {
                                // isFlag is nullable and only true selects slot 3, so null and
                                // false both go to slot 1.
                                if (isFlag == true) {
                                    // A status-1 response with null data throws here instead of
                                    // posting a value.
                                    recommend3LiveData.value =data.data!!
                                } else {
                                    recommend1LiveData.value =data.data!!
                                }
                            }
                            2 -> {
                                recommend2LiveData.value =data.data!!
                            }
                        }
                    }
                },
                onFailed = {
                    when (recommedType) {
                        1 -> {
                            if (isFlag == true) {
                                recommend3ErrorLiveData.value = it.toString()
                            } else {
                                recommend1ErrorLiveData.value = it.toString()
                            }
                        }
                        2 -> {
                            recommend2ErrorLiveData.value = it.toString()
                        }
                    }
                    ToastUtil.showShort(it.toString())
                }
            )
        )
    }

    /**
     * The four leading arguments are fixed; a response with null data posts its msg as the error
     * instead of a list.
     */
    fun getHotData() {
        getBaseNewMallRepository()?.getMallHomePage(
            "1",
            "android",
            Constants.MALL_VERSION,
            "-1",
            RemoteCallback(
                onSuccess = {
                    if (it.data != null) {
                        hotListLiveData.value =it.data
                    } else {
                        errorMessageLiveData.value = it.msg
                    }
                }, onFailed = {
                    errorMessageLiveData.value = it
                    ToastUtil.showShort(it.toString())
                }
            )
        )
    }

    /**
     * Unlike getHotData, a failure here sets the error LiveData without showing a toast.
     */
    fun getCartList() {
        getBaseNewMallRepository()?.getCatList(
            "1",
            "android",
            Constants.MALL_VERSION,
            RemoteCallback(
                onSuccess = {
                    if (it.code == 0) {
                        // Only code 0 counts as success, and the posted data may still be null
                        // because this LiveData accepts null.
                        boutiqueListLiveData.value =it.data
                    } else {
                        errorMessageLiveData.value = it.msg
                    }
                }, onFailed = {
                    errorMessageLiveData.value = it
                }
            )
        )
    }
}
