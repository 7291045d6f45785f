/*
 * Wraps the remote calls behind the home search screen: search history, the paged store list, city
 * areas, a dictionary lookup and a goods page. It also holds a fixed list of store service types.
 * Each method fetches a repository from BaseViewModel with a safe call, so a null repository skips
 * the request and no callback runs. A reply with status 1 hands its data to the observer. Other
 * statuses pass the reply message to the error callback, where one is given.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.bean.CityBean
import com.obnevan.bean.StoreRunTypeBean
import com.obnevan.model.GoodsListModel
import com.obnevan.model.GoodsListRequestBody
import com.obnevan.model.PageResponse
import com.obnevan.model.SearchHistoryListModel
import com.obnevan.model.StoreItem
import com.obnevan.utils.ToastUtil

class MainHomeSearchViewModel(application: Application) : BaseViewModel(application) {

    // 服务分类列表
    private val mutableRunTypeList = mutableListOf<StoreRunTypeBean>()
    /**
     * Read-only view of the list filled in the init block, so callers cannot change the options.
     */
    val runTypeList: List<StoreRunTypeBean>
        get() = mutableRunTypeList

    /**
     * 获取搜索历史
     */
    fun searchContentList(type: String, observer: ((SearchHistoryListModel) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        // Status 1 with null data calls neither callback, so the caller gets no signal in that
        // case.
        getBaseRepository()?.searchContentList(type, RemoteCallback({ response ->
            if (response.status == 1) {
                val data = response.data
                if (data != null) {
                    observer?.invoke(data)
                }
            } else {
                error?.invoke(response.message)
            }
        }, { message ->
            error?.invoke(message)
        }))
    }

    /**
     * 保存一条搜索记录
     */
    fun addSearchContent(type: String, content: String) {
        // The empty success lambda ignores the result, and the caller learns nothing of success or
        // failure.
        getBaseRepository()?.addSearchContent(type, content, RemoteCallback({}))
    }

    /**
     * 删除搜索记录
     */
    fun delSearchContent(type: String, observer: ((String) -> Unit)? = null) {
        // A status other than 1 is dropped with no callback; only success reports the server's
        // message.
        getBaseRepository()?.delSearchContent(type, RemoteCallback({ response ->
            if (response.status == 1) {
                observer?.invoke(response.message)
            }
        }))
    }

    /**
     * 获取门店数据
     */
    fun getStoreList(curLat: String,
                     curLon: String,
                     adCode: String,
                     curPage: Int,
                     storeName: String,
                     runType: String,
                     observer: ((PageResponse<StoreItem>) -> Unit)? = null,
                     error: ((String) -> Unit)? = null) {
        val map = mutableMapOf<String, Any>()
        map["areaCode"] = adCode
        map["curPage"] = curPage
        map["lat"] = curLat
        map["lon"] = curLon
        // The page size is fixed at 10, so callers only choose which page to fetch through
        // curPage.
        map["pageSize"] = 10
        map["storeName"] = storeName
        map["runType"] = runType
        map["ifNeedRunTypeDesc"] = 1

        getBaseMhlRepository()?.carWashStoreListPage(map, RemoteCallback({ response ->
            if (response.status == 1) {
                val data = response.data
                if (data != null) {
                    observer?.invoke(data)
                }
            } else {
                error?.invoke(response.message)
            }
        }, { message ->
            error?.invoke(message)
            // A transport failure both reaches the error callback and shows a toast. A status
            // failure above only calls the error callback.
            ToastUtil.showShort(message)
        }))
    }

    /**
     * 获得地区数据
     */
    fun getCityArea(lat: String, lng: String, adCode: String?, observer: ((List<CityBean>) -> Unit)? = null) {
        getBaseMhlRepository()?.getCityArea(lat, lng, adCode, RemoteCallback({ response ->
            if (response.data != null && response.data?.isNotEmpty() == true) {
                observer?.invoke(response.data!!)
            }
        }))
    }

    /**
     * 获取字典数据
     */
    fun dataDictList(dictId: String) {
        // The reply is discarded and no callback is offered to the caller.
        getBaseMhlRepository()?.dataDictList(dictId, RemoteCallback({}))
    }






    /**
     * Runs at construction, so runTypeList is filled before any caller reads it. The first entry
     * has an empty id and stands for all stores. Id "13" is added before "12", so "其他" stays last.
     */
    init {
        mutableRunTypeList.add(StoreRunTypeBean("", "全部门店"))
        mutableRunTypeList.add(StoreRunTypeBean("1", "洗车"))
        mutableRunTypeList.add(StoreRunTypeBean("2", "改装"))
        mutableRunTypeList.add(StoreRunTypeBean("3", "美容"))
        mutableRunTypeList.add(StoreRunTypeBean("4", "汽配"))
        mutableRunTypeList.add(StoreRunTypeBean("5", "保养"))
        mutableRunTypeList.add(StoreRunTypeBean("6", "轮胎"))
        mutableRunTypeList.add(StoreRunTypeBean("7", "汽车保险"))
        mutableRunTypeList.add(StoreRunTypeBean("8", "新车"))
        mutableRunTypeList.add(StoreRunTypeBean("9", "二手车"))
        mutableRunTypeList.add(StoreRunTypeBean("10", "车务代办"))
        mutableRunTypeList.add(StoreRunTypeBean("11", "妙优车"))
        mutableRunTypeList.add(StoreRunTypeBean("13", "维修"))
        mutableRunTypeList.add(StoreRunTypeBean("12", "其他"))
    }


    fun goodsPageList(requestBody: GoodsListRequestBody, observer: (GoodsListModel) -> Unit, errorObserver: (error: String) -> Unit) {
        // The request body is converted before sending. Both a non-1 status and a transport
        // failure go to errorObserver, so the caller handles every failure in one place.
        getBaseMallRepository()?.goodsPageList(requestBody.toRequestBody(), RemoteCallback({ data ->
            if (data.status == 1) {
                observer.invoke(data.data!!)
            } else {
                errorObserver.invoke(data.message)
            }
        }, {
            errorObserver.invoke(it)
        }))
    }




}
