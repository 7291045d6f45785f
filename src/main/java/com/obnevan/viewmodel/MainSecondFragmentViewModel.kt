/*
 * Finds the supported city nearest the device's location, then loads pages of stores for the
 * selected city and store type, and opens external map apps to give directions to a store.
 * getCityArea sets the current city, the selected city and the city list, then requests the first
 * page. refreshStoreList and loadMoreStoreList call one of the two getStoreList overloads,
 * depending on clean. Both overloads publish results through storeListLiveData, total and
 * pageLiveData, and report the outcome through isLoadingLiveData and errorMsgLivData. A city must
 * be in selectCityLiveData before any store request, or only an error message is produced.
 */
package com.obnevan.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.bean.CityBean
import com.obnevan.bean.StoreRunTypeBean
import com.obnevan.model.StoreItem

//车行门店
class MainSecondFragmentViewModel(application: Application) : BaseViewModel(application) {

    //纬度
    var curLat: String? = null

    //经度
    var curLon: String? = null
    /**
     * The store count reported by the server in the last non-empty response; loadMoreStoreList
     * compares the loaded list size against it.
     */
    var total = 0


    private val curCityLiveData = MutableLiveData<CityBean>() //当前城市
    val selectCityLiveData = MutableLiveData<CityBean>() //选中的城市
    val cityListLiveData = MutableLiveData<List<CityBean>>() //城市集合
    val errorMsgLivData = MutableLiveData<String>() //异常界面提示，取消等待框
    val isLoadingLiveData = MutableLiveData<Boolean?>() //是否在加载等待

    //门店列表
    val storeListLiveData = MutableLiveData<List<StoreItem>>()

    /**
     * Starts at 0 and is replaced by the page number from each non-empty response;
     * loadMoreStoreList requests this value plus one.
     */
    val pageLiveData = MutableLiveData(0)//页码

    //门店分类
    val runTypeLiveData = MutableLiveData(StoreRunTypeBean("", "全部门店"))

    val openCityLiveData = MutableLiveData(false) //是否打开城市page
    val openRunTypeLiveData = MutableLiveData(false) //是否打开类型page
    /**
     * Initialising the field to "" does not run the setter, so runTypeList is already filled
     * whenever the setter runs. Setting "1" switches the category to runTypeList[1], the runType
     * "1" entry; any other value leaves the category unchanged.
     */
    var clean: String = ""
        set(value) {
            field = value
            if (value == "1") {
                runTypeLiveData.value = runTypeList[1]
            }
        }
    /**
     * Order matters: index 0 is the all-stores entry with an empty runType, and the clean setter
     * reads index 1. Entries follow insertion order, not runType order, so "13" comes before "12".
     */
    val runTypeList: MutableList<StoreRunTypeBean> = ArrayList()

    init {
        runTypeList.add(StoreRunTypeBean("", "全部门店"))
        runTypeList.add(StoreRunTypeBean("1", "洗车"))
        runTypeList.add(StoreRunTypeBean("2", "改装"))
        runTypeList.add(StoreRunTypeBean("3", "美容"))
        runTypeList.add(StoreRunTypeBean("4", "汽配"))
        runTypeList.add(StoreRunTypeBean("5", "保养"))
        runTypeList.add(StoreRunTypeBean("6", "轮胎"))
        runTypeList.add(StoreRunTypeBean("7", "汽车保险"))
        runTypeList.add(StoreRunTypeBean("8", "新车"))
        runTypeList.add(StoreRunTypeBean("9", "二手车"))
        runTypeList.add(StoreRunTypeBean("10", "车务代办"))
        runTypeList.add(StoreRunTypeBean("11", "妙优车"))
        runTypeList.add(StoreRunTypeBean("13", "维修"))
        runTypeList.add(StoreRunTypeBean("12", "其他"))
    }


    /**
     * 根据定位城市找到系统合作城市
     */
    fun getCityArea(lat: String, lng: String, adCode: String?) {
        // With a null repository, nothing runs, so the loading flag and error message stay
        // unchanged.
        baseMhlRepository?.getCityArea(lat, lng, adCode, RemoteCallback({
            if (it.data != null && it.data!!.isNotEmpty()) {
                // The first returned city becomes both the current and the selected city. The
                // first page (page 1, size 10) is always requested through the overload without
                // isClean, whatever clean holds.
                curCityLiveData.value = it.data!![0]
                selectCityLiveData.value = it.data!![0]
                cityListLiveData.value = it.data
                getStoreList("", 1, 10, false)
            } else {
                errorMsgLivData?.value = it.message ?: "没有获取到区位信息"
                // The success path sets LiveData directly, while the failure lambda uses postValue
                // for the loading flag.
                isLoadingLiveData.value = false
            }
        }, {
            errorMsgLivData?.value = it
            isLoadingLiveData?.postValue(false)
        }))
    }

    /**
     * Always requests page 1 with size 10 and loadMore false, so the result replaces the current
     * list instead of extending it.
     */
    fun refreshStoreList(storeName: String) {
        if (this.clean == "1") {
            getStoreList(storeName, 1, 10, false,"1")
        } else {
            getStoreList(storeName, 1, 10, false)
        }

    }

    fun loadMoreStoreList(storeName: String) {
        // Stops once the loaded count reaches total; for example, 20 loaded stores with total 20
        // give the no-more-data message. A null list falls through and triggers a fetch.
        if (storeListLiveData.value != null && storeListLiveData.value!!.size >= total) {
            errorMsgLivData.value = "没有更多数据了"
            isLoadingLiveData.postValue(false)
        } else {
            // After a response reporting page 2, this requests page 3 and appends the rows to the
            // existing list.
            var page: Int = pageLiveData.value!!
            page++
            if (this.clean == "1") {
                getStoreList(storeName, page, 10, true,"1")
            } else {
                getStoreList(storeName, page, 10, true)
            }

        }
    }

    /**
     * Needs a selected city; areaCode and the current run type are force-unwrapped, so a null
     * areaCode or a null runTypeLiveData value throws here.
     */
    private fun getStoreList(storeName: String, curPage: Int, pageSize: Int, loadMore: Boolean) {
        if (selectCityLiveData.value != null) {
            baseMhlRepository?.getStore(curLat, curLon,
                selectCityLiveData.value!!.areaCode!!,
                storeName, runTypeLiveData.value!!.runType, curPage, pageSize, RemoteCallback({
                    if (it.data != null) {
                        if (it.data!!.rows != null && it.data!!.rows.isNotEmpty()) {
                            if (loadMore) {
                                // Copies the current list into a new mutable list before
                                // appending, then assigns that list so observers receive a new
                                // value.
                                val list = if (storeListLiveData.value == null) ArrayList() else storeListLiveData.value!!.toMutableList()
                                it.data!!.rows.forEach { item ->
                                    list.add(item)
                                }
                                storeListLiveData.value = list
                            } else {
                                storeListLiveData.value = it.data!!.rows
                            }
                            // total and page change only when rows are non-empty, so an empty
                            // response keeps the previous paging state.
                            total = it.data!!.total
                            pageLiveData.value = it.data!!.page
                            isLoadingLiveData.value = false
                        } else {
                            // An empty rows result publishes an empty list whether or not loadMore
                            // is set, and shows the server message or a default.
                            val list = if (storeListLiveData.value == null) ArrayList() else storeListLiveData.value!!.toMutableList()
                            list.clear()
                            storeListLiveData.value = list
                            errorMsgLivData?.value = it.message ?: "没有获取到门店数据"
                            isLoadingLiveData.value = false
                        }
                    } else {
                        // A response with null data leaves the list, total and page unchanged.
                        errorMsgLivData?.value = it.message ?: "获取门店失败"
                        isLoadingLiveData?.postValue(false)
                    }
                }, {
                    errorMsgLivData?.value = it
                    isLoadingLiveData?.postValue(false)
                }))
        } else {
            errorMsgLivData.value = "请先选择您的所在城市"
            isLoadingLiveData.value = false
        }
    }

    /**
     * Identical to the four-argument overload, except that isClean is passed on to the repository
     * call.
     */
    private fun getStoreList(
        storeName: String,
        curPage: Int,
        pageSize: Int,
        loadMore: Boolean,
        isClean: String
    ) {
        if (selectCityLiveData.value != null) {
            baseMhlRepository?.getStore(curLat, curLon,
                selectCityLiveData.value!!.areaCode!!,
                storeName, runTypeLiveData.value!!.runType, curPage, pageSize, isClean, RemoteCallback({
                    if (it.data != null) {
                        if (it.data!!.rows != null && it.data!!.rows.isNotEmpty()) {
                            if (loadMore) {
                                val list = if (storeListLiveData.value == null) ArrayList() else storeListLiveData.value!!.toMutableList()
                                it.data!!.rows.forEach { item ->
                                    list.add(item)
                                }
                                storeListLiveData.value = list
                            } else {
                                storeListLiveData.value = it.data!!.rows
                            }
                            total = it.data!!.total
                            pageLiveData.value = it.data!!.page
                            isLoadingLiveData.value = false
                        } else {
                            val list = if (storeListLiveData.value == null) ArrayList() else storeListLiveData.value!!.toMutableList()
                            list.clear()
                            storeListLiveData.value = list
                            errorMsgLivData?.value = it.message ?: "没有获取到门店数据"
                            isLoadingLiveData.value = false
                        }
                    } else {
                        errorMsgLivData?.value = it.message ?: "获取门店失败"
                        isLoadingLiveData?.postValue(false)
                    }
                }, {
                    errorMsgLivData?.value = it
                    isLoadingLiveData?.postValue(false)
                }))
        } else {
            errorMsgLivData.value = "请先选择您的所在城市"
            isLoadingLiveData.value = false
        }
    }

    /**
     * Sends an explicit VIEW intent to the Gaode package when it is installed; otherwise shows a
     * toast.
     */
    fun openGaoDeMap(activity: Activity, dlat: String, dlon: String, dname: String) {
        if (checkMapAppsIsExist(activity, "com.autonavi.minimap")) {
            val intent = Intent("android.intent.action.VIEW")
            intent.setPackage("com.autonavi.minimap")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The app name comes from string resources as the source application. Only dname is
            // URI-encoded; dlat and dlon are inserted as given.
            intent.data = Uri.parse("androidamap://route?sourceApplication=" + activity.getString(com.obnevan.R.string.app_name) +
                    "&sname=我的位置&dlat=" +
                    dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(dname) + "&dev=0&m=0&t=1")
            activity.startActivity(intent)
        } else {
            Toast.makeText(activity, "高德地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sets no target package, so the baidumap scheme decides which app handles the intent. dname,
     * dlat and dlon are inserted without encoding.
     */
    fun openBaiduMap(activity: Activity, dlat: String, dlon: String, dname: String) {
        if (checkMapAppsIsExist(activity, "com.baidu.BaiduMap")) {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:$dname|latlng:$dlat,$dlon&mode=transit&sy=3&index=0&target=1")
            activity.startActivity(intent)
        } else {
            Toast.makeText(activity, "百度地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Like openBaiduMap, this relies on the qqmap scheme to resolve the handler and inserts dname
     * without encoding.
     */
    fun openTencent(activity: Activity, dlat: String, dlon: String, dname: String) {
        if (checkMapAppsIsExist(activity, "com.tencent.map")) {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse("qqmap://map/routeplan?type=bus&from=我的位置&fromcoord=0,0&to=$dname&tocoord=$dlat,$dlon&policy=1&referer=myapp")
            activity.startActivity(intent)
        } else {
            Toast.makeText(activity, "腾讯地图未安装", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * 验证地图是否安装
     *
     */
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        // getPackageInfo throws when the package is not found; the catch turns any exception into
        // a false result instead of passing it on.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            packageInfo = null
        }
        return packageInfo != null
    }
}
