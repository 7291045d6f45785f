/*
 * Shows a map centred on the user, finds parking places near the map centre, and hands a chosen
 * one to an installed navigation app. A single location fix from the AMap location client moves
 * the camera. Each finished camera move runs a reverse geocode to get a city code, which feeds a
 * POI search whose results refill both the bottom-sheet list and the map markers. Tapping a list
 * row or a marker tries three map apps by package name in a fixed order and starts a route intent
 * in the first one installed. The activity forwards its lifecycle calls to the MapView.
 */
package com.obnevan.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.obnevan.R
import com.obnevan.adapter.ParkSearchResultAdapter
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils

/**
 * Acts as the map's LocationSource, so the map calls activate and deactivate, and as the listener
 * that receives the location fix.
 */
class ParkSearchActivity : AppCompatActivity(), LocationSource, AMapLocationListener{
    /**
     * Set once in onCreate from the MapView; later code dereferences it with !!, so it must be
     * assigned before any map callback runs.
     */
    private var aMap : AMap? = null
    private var mAdapter: ParkSearchResultAdapter? = null
    /**
     * Holds the most recent POI query; the result listener compares against it so only the newest
     * search updates the screen.
     */
    private var poiQuery: PoiSearch.Query? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_park_search)
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.park_search_iv_back))

        // The MapView needs onCreate before its map is read further down.
        findViewById<MapView>(R.id.park_search_map).onCreate(savedInstanceState)

        //RV
        val context = this
        mAdapter = ParkSearchResultAdapter(context)
        mAdapter?.setOnItemClickListener(object : ParkSearchResultAdapter.OnItemClickListener{
            override fun navigation(item: PoiItem) {
                // Packages are checked in this order, so when several are installed the first
                // match wins and the others are never tried.
                if (checkMapAppsIsExist(baseContext, "com.autonavi.minimap")) {
                    openGaoDeMap(item.latLonPoint.latitude.toString(), item.latLonPoint.longitude.toString(), item.title)
                }else if (checkMapAppsIsExist(baseContext, "com.baidu.BaiduMap")) {
                    openBaiduMap(item.latLonPoint.latitude.toString(), item.latLonPoint.longitude.toString(), item.title)
                } else if (checkMapAppsIsExist(baseContext, "com.tencent.map")) {
                    openTencent(item.latLonPoint.latitude.toString(), item.latLonPoint.longitude.toString(), item.title)
                } else {
                    Toast.makeText(baseContext,"请下载安装高德，百度或腾讯地图软件后再试", Toast.LENGTH_SHORT).show();
                }
            }
        })

        findViewById<RecyclerView>(R.id.park_search_rv_poi_result).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        // uiSettings is assigned before setMapAttribute because that method reads it with !!.
        if (aMap == null) {
            aMap = findViewById<MapView>(R.id.park_search_map).map
            uiSettings = aMap!!.uiSettings
            setMapAttribute()
        }

        val behavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.park_search_ll_poi_result_parent))
        // The peek height comes from getMiniHeight, so the collapsed sheet covers about half the
        // screen, less 200.
        behavior.setPeekHeight(getMiniHeight())
        // Not hideable, so the result list can be collapsed but never dragged fully off screen.
        behavior.isHideable = false
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the two settled states swap the arrow icon; dragging and settling leave it
                // unchanged.
                when (behavior.state) {
                    BottomSheetBehavior.STATE_EXPANDED -> { //展开的状态.
                        findViewById<AppCompatImageView>(R.id.park_search_iv_show_all).setImageResource(R.drawable.park_search_icon_show_down)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> { //折叠的状态.
                        findViewById<AppCompatImageView>(R.id.park_search_iv_show_all).setImageResource(R.drawable.park_search_icon_show_all)
                    }
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                //这个是状态切换过程中返回的偏移量.
            }
        })

        // Toggles only between expanded and collapsed; a tap while the sheet is still moving does
        // nothing.
        findViewById<AppCompatImageView>(R.id.park_search_iv_show_all).setOnClickListener {
            if (behavior.state==BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state=BottomSheetBehavior.STATE_COLLAPSED
            } else if (behavior.state==BottomSheetBehavior.STATE_COLLAPSED) {
                behavior.state=BottomSheetBehavior.STATE_EXPANDED
            }
        }
        findViewById<AppCompatImageView>(R.id.park_search_iv_back).setOnClickListener {
            finish()
        }
        findViewById<AppCompatImageView>(R.id.park_search_iv_locate).setOnClickListener {
            // curLatLng stays null until the first successful fix, so the button does nothing
            // before then.
            curLatLng?.let{ latLng ->
                aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
            }
        }
    }

    private fun setMapAttribute() {
        aMap!!.run {
            animateCamera(CameraUpdateFactory.zoomTo(15f))
            this@ParkSearchActivity.uiSettings!!.isZoomControlsEnabled = false
            this@ParkSearchActivity.uiSettings!!.isMyLocationButtonEnabled = false
            // Registering this activity as the location source makes the map call activate once
            // isMyLocationEnabled is set below.
            setLocationSource(this@ParkSearchActivity)
            isMyLocationEnabled = true
            myLocationStyle = MyLocationStyle().apply {
                myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            }
            setOnCameraChangeListener(object : AMap.OnCameraChangeListener{
                override fun onCameraChange(cameraPosition: CameraPosition?) {

                }
                // Every finished pan or zoom, including the one caused by the location fix, starts
                // a new reverse geocode and therefore a new parking search around the new centre.
                override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                    latSearchList(cameraPosition!!.target.latitude, cameraPosition.target.longitude)
                }
            })

            // Uses the same app-selection order as the list row click, but with the marker's
            // position and title.
            aMap?.addOnMarkerClickListener { marker ->  // 绑定 Marker 被点击事件
                if (marker!=null) {
                    if (checkMapAppsIsExist(baseContext, "com.autonavi.minimap")) {
                        openGaoDeMap(marker.position.latitude.toString(), marker.position.longitude.toString(), marker.title)
                    }else if (checkMapAppsIsExist(baseContext, "com.baidu.BaiduMap")) {
                        openBaiduMap(marker.position.latitude.toString(), marker.position.longitude.toString(), marker.title)
                    } else if (checkMapAppsIsExist(baseContext, "com.tencent.map")) {
                        openTencent(marker.position.latitude.toString(), marker.position.longitude.toString(), marker.title)
                    } else {
                        Toast.makeText(baseContext,"请下载安装高德，百度或腾讯地图软件后再试", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs.
                false
            }
        }
    }

    /**
     * 经纬度转结构化地址
     */
    private fun latSearchList(lat: Double, lon: Double) {
        val geocodeSearch = GeocodeSearch(this)
        // Looks up the address within 1000 metres of the point, reading the coordinates as AMap
        // coordinates.
        val query = RegeocodeQuery(LatLonPoint(lat, lon), 1000f, GeocodeSearch.AMAP)
        geocodeSearch.getFromLocationAsyn(query)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // Any other result code, or a missing address, ends the chain silently, and the
                // list keeps its previous results.
                if (rCode == 1000) {
                    if (result != null && result.regeocodeAddress != null && result.regeocodeAddress.formatAddress != null) {
                        // Only the city code from the address is used; it limits the POI search to
                        // that city, while the original point stays the search centre.
                        searchList(lat, lon, result.regeocodeAddress.cityCode)
                    }
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult, i: Int) {}
        })
    }


    /**
     * 附近停车场检索
     */
    private fun searchList(centLat: Double, centerLon: Double, cityCode: String?) {
        // Replacing poiQuery here makes any earlier in-flight search stale, because its result
        // will no longer match.
        poiQuery = PoiSearch.Query("停车场", "", cityCode)  // 第一个参数表示搜索字符串，第二个参数表示 POI 搜索类型，第三个参数表示 POI 搜索区域（空字符串代表全国）
        poiQuery!!.pageSize = 20  // 设置每页最多返回多少条 poiitem
        poiQuery!!.pageNum = 0 // 设置查第一页
        val poiSearch = PoiSearch(this, poiQuery)
        poiSearch.run {
            // Results are limited to a 1000-metre radius around the camera centre, and only the
            // first page of at most 20 items is returned.
            bound = PoiSearch.SearchBound(LatLonPoint(centLat, centerLon), 1000)  // 设置搜索中心点及半径，并设置监听器
            setOnPoiSearchListener(onPoiSearchListener)
            searchPOIAsyn() // 异步搜索
        }
    }

    internal var onPoiSearchListener: PoiSearch.OnPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
            if (rCode == 1000 && poiResult != null && poiResult.query != null ) {
                // If the camera moved again before this reply arrived, poiQuery already holds a
                // newer query, and this result is dropped.
                if (poiResult.query == poiQuery) {
                    val poiItems = poiResult.pois
                    if (mAdapter != null) {
                        mAdapter?.updateAll(poiItems)
                    }
                    // The list and the markers are filled from the same items, so both show the
                    // same set.
                    addMarker(poiItems)
                }
            }
        }

        override fun onPoiItemSearched(poiItem: PoiItem?, errorCode: Int) {

        }
    }

    private fun addMarker(poiItems: ArrayList<PoiItem>) {
        aMap?.let {map ->
            map.clear()
            for (item in poiItems) {
                map.addMarker(MarkerOptions().position(LatLng(item.latLonPoint.latitude, item.latLonPoint.longitude))
                    .title(item.title)
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.park_search_icon_park_tag)))
            }
        }
    }

    /***************************LocationSource********************************************/

    private var locationClient: AMapLocationClient? = null
    private var locationClientOption: AMapLocationClientOption? = null
    private var onLocationChangedListener: LocationSource.OnLocationChangedListener? = null
    private var uiSettings: UiSettings? = null
    /**
     * Holds the last successful fix, which the locate button reads.
     */
    private var curLatLng : LatLng? = null

    //停止定位后调用此函数
    override fun deactivate() {
        // Clearing the listener makes onLocationChanged ignore any callback that arrives after
        // deactivation.
        onLocationChangedListener = null
        locationClient?.let {
            it.stopLocation()
            it.onDestroy()
        }
        // Nulling the client lets the next activate build a fresh one.
        locationClient = null
    }

    //定位开始后调用此函数
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        onLocationChangedListener = listener
        // The null check keeps repeated activate calls from creating a second client.
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationClientOption = AMapLocationClientOption()
            locationClient?.setLocationListener(this)
            locationClientOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy   //高精度
            // In one-shot mode the client reports a single location, so the camera jumps to the
            // user only once per activation.
            locationClientOption?.isOnceLocation = true     //设置为单次定位
            locationClient?.setLocationOption(locationClientOption)
            locationClient?.startLocation()
        }
    }

    /**
     * The MapView must receive each activity lifecycle call; here onDestroy releases the map.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.park_search_map).apply {
            onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.park_search_map).apply {
           onResume()
        }

    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.park_search_map).apply {
            onPause()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.park_search_map).apply {
            onSaveInstanceState(outState)
        }
    }

    //定位改变时调用
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // Updates that arrive after deactivate, when the listener has been cleared, are dropped.
        if (onLocationChangedListener != null && aMapLocation != null) {
            // An error code of 0 is treated as success; any other code is logged with its code and
            // text and shown as a short toast.
            if (aMapLocation.errorCode == 0) {
                val latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                curLatLng = latLng
                // Moving the camera triggers onCameraChangeFinish, which runs the first parking
                // search around the user.
                aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
            } else {
                LogUtils.log("YyyyQ", "定位失败" + aMapLocation.errorCode + ":" + aMapLocation.errorInfo)
                Toast.makeText(application,"定位失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 打开高德
     */
    private fun openGaoDeMap(dlat: String, dlon: String, dname: String) {
        // Checks the package again so the method also works when called directly, and it shows its
        // own toast if the app is missing.
        if (checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            val intent = Intent("android.intent.action.VIEW")
            intent.setPackage("com.autonavi.minimap")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The destination coordinates and name are inserted into the URI as given; the start
            // point is a fixed label.
            intent.data = Uri.parse("androidamap://route?sourceApplication=${getString(R.string.app_name)}&sname=我的位置&dlat=$dlat&dlon=$dlon&dname=$dname&dev=0&m=0&t=1")
            startActivity(intent)
        } else {
            Toast.makeText(this, "高德地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 打开百度地图
     */
    private fun openBaiduMap(dlat: String, dlon: String, dname: String) {
        if (checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            val intent = Intent("android.intent.action.VIEW")
            // No package is set here, so any app that handles this URI scheme may receive the
            // intent.
            intent.data = Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:${dname}|latlng:${dlat},${dlon}&mode=transit&sy=3&index=0&target=1")
            startActivity(intent)
        } else {
            Toast.makeText(this, "百度地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 打开腾讯地图
     */
    private fun openTencent(dlat: String, dlon: String, dname: String) {
        if (checkMapAppsIsExist(this, "com.tencent.map")) {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse("qqmap://map/routeplan?type=bus&from=我的位置&fromcoord=0,0&to=${dname}&tocoord=${dlat},${dlon}&policy=1&referer=myapp")
            startActivity(intent)
        } else {
            Toast.makeText(this, "腾讯地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 传入包名，是否存在该app
     * @param context
     * @param packagename 包名
     * @return packagename对应的app是否存在
     */
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        // getPackageInfo throws when the package is not installed; the exception is caught and
        // printed, which leaves packageInfo null, so the method returns false.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return packageInfo != null
    }

    private fun getMiniHeight() : Int {
        // Takes half of the value from AppUtils.getScreenHeight and subtracts 200; for a height of
        // 1920 this gives 960 - 200 = 760.
        val hei = (AppUtils.getScreenHeight(this)/2-200)
        LogUtils.log("折叠的最低高度", hei.toString())
        return hei
    }
}
