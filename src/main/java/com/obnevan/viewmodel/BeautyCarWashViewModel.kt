/*
 * Supplies a store listing with a fixed set of service categories, a paged store search around a
 * location, and the city areas for a coordinate. The category list is built once when the model is
 * created; each entry pairs an id string, a label and an icon resource. The store search builds a
 * parameter map and reports results or an error message through caller lambdas. The city lookup
 * reports only non-empty results. Both requests use getBaseMhlRepository and do nothing when it is
 * null.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.R
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.bean.CityBean
import com.obnevan.bean.StoreRunTypeBean
import com.obnevan.model.PageResponse
import com.obnevan.model.StoreItem

class BeautyCarWashViewModel(application: Application): BaseViewModel(application) {

    /**
     * The order of the adds below sets the list order; the ids are not sequential, so match
     * entries by id rather than by position.
     */
    val runTypeList = mutableListOf<StoreRunTypeBean>()

    init {
        runTypeList.add(StoreRunTypeBean("2","洗车",R.mipmap.icon_xi_che))
        runTypeList.add(StoreRunTypeBean("3","精洗",R.mipmap.icon_jing_xi))
        runTypeList.add(StoreRunTypeBean("7","打蜡",R.mipmap.icon_da_la))
        runTypeList.add(StoreRunTypeBean("4","内饰清洗",R.mipmap.icon_qing_xi))
        runTypeList.add(StoreRunTypeBean("8","镀晶",R.mipmap.icon_du_jing))
        runTypeList.add(StoreRunTypeBean("11","抛光",R.mipmap.icon_pao_guang))
        runTypeList.add(StoreRunTypeBean("9","全车贴膜",R.mipmap.icon_tie_mo))
    }

    fun getStoreList(
        curLat: String,
        curLon: String,
        adCode: String,
        curPage: Int,
        categoryId: String,
        observer: ((PageResponse<StoreItem>) -> Unit)? = null,
        error: ((String?) -> Unit)? = null
    ){
        // Values have mixed types, hence Any; the page size is fixed at 10 and both ifNeed flags
        // are always sent as 1.
        val map = mutableMapOf<String,Any>()
        map["areaCode"] = adCode
        map["curPage"] = curPage
        map["lat"] = curLat
        map["lon"] = curLon
        map["pageSize"] = 10
        map["ifNeedItem"] = 1
        map["ifNeedRunTypeDesc"] = 1
        map["categoryId"] = categoryId
        getBaseMhlRepository()?.carWashStoreListPage(map,RemoteCallback(
            onSuccess = {
                if(it.status == 1){
                    it.data?.let { data -> observer?.invoke(data) }
                }else{
                    // A non-1 status passes the response message, which may be null, hence the
                    // String? error type.
                    error?.invoke(it.message)
                }
            }, onFailed = {
                error?.invoke(it)
            }))
    }

    fun getCityArea(
        lat:String,
        lng:String,
        adCode: String?,
        observer: ((List<CityBean>) -> Unit)? = null
    ){
        // Status is not checked here, so any non-empty data is delivered; empty or null data and
        // failed requests never call observer.
        getBaseMhlRepository()?.getCityArea(lat, lng, adCode,
            RemoteCallback(onSuccess = {
                it.data?.let { data -> if(data.isNotEmpty()) observer?.invoke(data) }
            }))
    }
}
