/*
 * Wraps the car-library repository calls for choosing a car model. Each method hands the
 * repository a RemoteCallback holding a success lambda and, except in seriesByBrandId, a failure
 * lambda. These lambdas pass the result to the caller's optional observer or error function. If
 * getBaseMYCCarRepository() returns null, no request is made and neither callback runs.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BrandIdModelItem
import com.obnevan.model.BrandsModelItem
import com.obnevan.model.CarBySeriesIdModel
import com.obnevan.model.CarBySeriesIdModelItem
import com.obnevan.model.CarLibBrand
import com.obnevan.utils.ToastUtil

/**
 * describe:选择车型
 */
class SelectCarModelViewModel(application: Application) : BaseViewModel(application) {
    //车型搜索list
    var carSearchModelLiveData = MutableLiveData<CarBySeriesIdModel>()

    //请求失败错误信息
    var errorMessageLiveData = MutableLiveData<String>()

    /**
     * 热门品牌列表
     */
    fun listPopularBrand(
        observer: ((List<CarLibBrand>) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        getBaseMYCCarRepository()?.listPopularBrand(RemoteCallback({
            // Only code 1 counts as success; with code 1 but null data, neither observer nor error
            // is called.
            if (it.code == 1) {
                it.data?.let { it1 ->
                    observer?.invoke(it1.carLibBrandList)
                }
            } else {
                error?.invoke("失败")
            }
        }, {
            // The failure message reaches the caller and is also shown as a short toast.
            error?.invoke(it)
            ToastUtil.showShort("$it")
        }))
    }

    /**
     * 品牌列表
     */
    fun brands(
        observer: ((List<BrandsModelItem>) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        getBaseMYCCarRepository()?.brands(RemoteCallback({
            if (it.code == 1) {
                it.data?.let { it1 ->
                    observer?.invoke(it1)
                }
            } else {
                error?.invoke("失败")
            }
        }, {
            error?.invoke(it)
            // The toast shows the failure message with a fixed suffix appended.
            ToastUtil.showShort("$it" + "11111")
        }))
    }

    /**
     * 根据品牌查询车系
     */
    fun seriesByBrandId(
        brandId: String,
        observer: ((List<BrandIdModelItem>) -> Unit)? = null
    ) {
        // The brand id is sent as the single request parameter under the key "brandId".
        val map = mutableMapOf<String, Any>()
        map["brandId"] = brandId
        // Only a success lambda is given, and it does nothing unless code is 1, so the caller
        // never learns of a failed lookup.
        getBaseMYCCarRepository()?.seriesByBrandId(map, RemoteCallback({
            if (it.code == 1) {
                it.data?.let { it1 ->
                    observer?.invoke(it1)
                }
            }
        }))
    }

    /**
     * 车系搜索
     */
    fun carSearch(
        keyWord: String,
        observer: ((List<CarBySeriesIdModelItem>) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        val map = mutableMapOf<String, Any>()
        map["keyWord"] = keyWord
        getBaseMYCCarRepository()?.carSearch(map, RemoteCallback({
            // Unlike the other methods, success here depends on data being non-null, not on code;
            // otherwise the server's message goes to error.
            if (it.data != null) {
                it.data?.let { it1 ->
                    observer?.invoke(it1)
                }
            } else {
                error?.invoke(it.message)
            }
        }, {
            error?.invoke(it)
        }))
    }
}
