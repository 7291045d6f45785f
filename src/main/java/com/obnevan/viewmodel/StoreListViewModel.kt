/*
 * Builds paged store-search requests and a city-area lookup for a store list, and holds a fixed
 * list of service-type filter options. Both list methods build the same query map, with page size
 * 10, item and run-type descriptions requested and an optional maximum price. They send it through
 * the repository and pass page data to observer. Only getStoreList passes a non-1 status message
 * to error. Transport failures go to error and a short toast in both. When getBaseMhlRepository()
 * returns null, no request is made and no callback fires.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.bean.CityBean
import com.obnevan.bean.StoreRunTypeBean
import com.obnevan.model.PageResponse
import com.obnevan.model.StoreItem
import com.obnevan.utils.ToastUtil

class StoreListViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Filter options in display order, each pairing a run-type code with a label; the entries are
     * added once, in init.
     */
    val newTypeList: MutableList<StoreRunTypeBean> = mutableListOf()
    init {
        newTypeList.add(StoreRunTypeBean("", "全部门店"))
        newTypeList.add(StoreRunTypeBean("2", "洗车"))
        newTypeList.add(StoreRunTypeBean("3", "精洗"))
        newTypeList.add(StoreRunTypeBean("7", "打蜡"))
        newTypeList.add(StoreRunTypeBean("4", "内饰清洗"))
        newTypeList.add(StoreRunTypeBean("8", "镀晶"))
        newTypeList.add(StoreRunTypeBean("11", "抛光"))
        newTypeList.add(StoreRunTypeBean("9", "全车贴膜"))
    }

    fun cxjOptWashStoreList(curLat:String,curLon:String,adCode:String,curPage : Int,storeName:String,runType:String,categoryId:String,itemPriceMax:String?,
                                 observer: ((PageResponse<StoreItem>)->Unit)?=null,
                                 error: ((String)->Unit)?=null) {
        val map = mutableMapOf<String, Any>().apply {
            put("areaCode",adCode)
            put("curPage",curPage)
            put("lat",curLat)
            put("lon",curLon)
            put("pageSize",10)
            put("storeName",storeName)
            put("runType",runType)
            put("ifNeedItem","1")
            put("ifNeedRunTypeDesc",1)
            put("categoryId",categoryId)
            // The itemPriceMax key is present only when a value is given, so null sends no price
            // bound at all.
            if(itemPriceMax!=null)
                put("itemPriceMax",itemPriceMax)
        }
        getBaseMhlRepository()?.cxjOptWashStoreList(map, RemoteCallback({
                // Only status 1 with non-null data reaches observer; any other status gives the
                // caller no callback here.
                if(it.status == 1) {
                    it.data?.let { re ->
                        observer?.invoke(re)
                    }
                }
        },{
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

    fun getStoreList(curLat:String,curLon:String,adCode:String,curPage : Int,storeName:String,runType:String,categoryId:String,itemPriceMax:String?,
                                 observer: ((PageResponse<StoreItem>)->Unit)?=null,
                                 error: ((String)->Unit)?=null) {
        val map = mutableMapOf<String, Any>().apply {
            put("areaCode",adCode)
            put("curPage",curPage)
            put("lat",curLat)
            put("lon",curLon)
            put("pageSize",10)
            put("storeName",storeName)
            put("runType",runType)
            put("ifNeedItem","1")
            put("ifNeedRunTypeDesc",1)
            put("categoryId",categoryId)
            if(itemPriceMax!=null)
                put("itemPriceMax",itemPriceMax)
        }
        getBaseMhlRepository()?.carWashStoreListPage(map, RemoteCallback({
            if(it.status == 1) {
                it.data?.let { re ->
                    observer?.invoke(re)
                }
            } else {
                // A non-1 status passes the server message to error without a toast, while
                // transport failures below also show one.
                error?.invoke(it.message)
            }
        },{
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

    fun getCityArea(lat:String,lng:String,adCode:String?,categoryId:String,observer: ((List<CityBean>)->Unit)?=null) {
        getBaseMhlRepository()?.getCityArea(lat,lng,adCode,categoryId,RemoteCallback({
            it.data?.let {cityInfo ->
                if(cityInfo.isNotEmpty()){
                    observer?.invoke(cityInfo)
                }
            }
        }))
    }
}
