/*
 * Shows the details of one trip report. It reads a serialized ItineraryReportItem from the
 * launching intent and fills the text fields. It then geocodes the start and end addresses in two
 * independent asynchronous searches. Once both coordinate pairs are stored, it requests a driving
 * route and draws it as a gradient polyline between a green start marker and a red end marker,
 * then fits the camera to the route. The activity also serves as the map's LocationSource: a
 * one-shot, high-accuracy AMapLocationClient feeds the my-location layer. The map view needs every
 * lifecycle callback forwarded to it.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ItineraryReportItem
import com.obnevan.utils.DateUtil
import com.obnevan.viewmodel.DevicePlatformViewModel
import kotlinx.android.synthetic.main.activity_itinerary_report_details.*

@Viewable(layout = R.layout.activity_itinerary_report_details)
class ItineraryReportDetailsActivity: BaseXActivity<DevicePlatformViewModel>(
    DevicePlatformViewModel::class.java
), LocationSource, AMapLocationListener {

    // Set once in onCreate from the map view; the null check there keeps it from being fetched
    // again, and every map call below relies on it being non-null.
    private var aMap: AMap? = null
    private var uiSettings: UiSettings? = null
    private var onLocationChangedListener: LocationSource.OnLocationChangedListener? = null
    private var mlocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var locationClient: AMapLocationClient? = null
    private var locationClientOption: AMapLocationClientOption? = null

    // Stays true until the first successful location fix. It also limits the error toast to
    // failures that happen before any fix.
    private var isFirstLatLng = true
    private var oldLatLng: LatLng? = null
    private var mRouteSearch: RouteSearch? = null
    // The start pair (lat/lon) and the end pair (latEnd/lonEnd) are filled by separate geocode
    // callbacks, which can finish in either order. A route is requested only when all four values
    // are non-null.
    var lat: Double? = null
    var lon: Double? = null
    var latEnd: Double? = null
    var lonEnd: Double? = null
    private var item:ItineraryReportItem? = null



    companion object {
        /**
         * The same key is used to write the extra in startActivity and to read it in initView.
         */
        const val REPORT_ITEM = "report_item"
        /**
         * The item goes into the bundle through putSerializable, so ItineraryReportItem must be
         * Serializable for the launch to work.
         */
        fun startActivity (activity: Activity, item: ItineraryReportItem) {

            val intent = Intent(activity, ItineraryReportDetailsActivity::class.java)
            val b = Bundle()
            b.putSerializable(REPORT_ITEM, item)
            activity.startActivity(intent.putExtras(b))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view must receive savedInstanceState here and the matching onResume, onPause and
        // onDestroy calls below, or it will not render or release correctly.
        details_map_view.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = details_map_view.map
            uiSettings = aMap!!.uiSettings
            setMapAttribute()
        }
    }

    override fun onResume() {
        super.onResume()
        details_map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        details_map_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        details_map_view.onDestroy()
        // The safe call handles a client that deactivate has already destroyed and set to null.
        locationClient?.onDestroy()
    }

    override fun initView() {
        title_tvTitle_new.visibility = View.VISIBLE
        title_tvTitle_new.text = "行程报告"

        title_ivBack.setImageResource(R.drawable.icon_cxj_close)

        // If there are no extras or the key is missing, the fields stay empty and no geocoding or
        // route is drawn. If the key is present, time, startAddr and endAddr must be non-null,
        // because the !! operators below throw otherwise.
        intent.extras?.run {
            if (containsKey(REPORT_ITEM)) {
                item = getSerializable(REPORT_ITEM) as ItineraryReportItem
                details_start_addr.text = item?.startAddr
                details_end_addr.text = item?.endAddr
                details_trip_set.text = "${item?.space}"
                details_drive_set.text = DateUtil.getTime(item?.time!!)
                details_average_velocity_set.text = "${item?.avgSpeed}"
                details_max_velocity_set.text = "${item?.maxSpeed}"
                // Each call starts its own search, and the flag ("1" for start, "2" for end) tells
                // the shared callback logic which coordinate pair to fill.
                latSearchList(item?.startAddr!!, "1")
                latSearchList(item?.endAddr!!, "2")
            }
        }

        initList()
    }



    override fun addListener() {

    }


    private fun setMapAttribute() {
        // This zoom level is followed by an immediate moveCamera to 16 at the end of this method.
        aMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
        /**
         * 设置默认定位按钮是否显示，非必需设置。
         */
        uiSettings!!.isZoomControlsEnabled = false
        uiSettings!!.isMyLocationButtonEnabled = false
        /**
         * 设置定位监听
         */
        aMap!!.setLocationSource(this)
        /**
         * 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
         */
        aMap!!.isMyLocationEnabled = true
        // LOCATION_TYPE_LOCATE uses a single fix, which matches the once-only client option set in
        // activate.
        aMap!!.run {
            val myLocationStyle = MyLocationStyle()
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            setMyLocationStyle(myLocationStyle)
        }
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(16f))
        /**
         * 地图上设置相关文字显示在覆盖物层级
         */
        aMap?.setMapTextZIndex(2)
    }







    /**
     * 根据地址到经纬度的坐标
     */
    private fun latSearchList(addr: String, flag: String) {
        // A new GeocodeSearch is created per address, so each listener captures its own flag and
        // address.
        var geocoderSearch = GeocodeSearch(this)
        // Both branches build the same query, with the address as both the location name and the
        // city. The flag only matters when the result comes back.
        if (flag == "1") {
            var query = GeocodeQuery(addr, addr)
            geocoderSearch.getFromLocationNameAsyn(query)
        }
        if (flag == "2") {
            var query = GeocodeQuery(addr, addr)
            geocoderSearch.getFromLocationNameAsyn(query)
        }
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult, rCode: Int) {
                // 1000 is the success code of AMap services. Any other code, or an empty address
                // list, is ignored without notice, and in that case no route is ever drawn.
                if (rCode == 1000) {
                    if (geocodeResult.geocodeAddressList != null &&
                        geocodeResult.geocodeAddressList.size > 0
                    ) {
                        // Only the first candidate address is used, even when the geocoder returns
                        // several.
                        val address = geocodeResult.geocodeAddressList[0]
                        if (flag == "1") {
                            lat = address.latLonPoint.latitude
                            lon = address.latLonPoint.longitude
                        }
                        if (flag == "2") {
                            latEnd = address.latLonPoint.latitude
                            lonEnd = address.latLonPoint.longitude
                        }
                        // 起点和终点都解析完成后再规划路线
                        if (lat != null && lon != null && latEnd != null && lonEnd != null) {
                            // For example, if the end address resolves first, only latEnd/lonEnd
                            // are set and nothing happens yet. When the start address resolves
                            // later, all four values are present and the route is requested.
                            setUpMap(
                                LatLonPoint(lat!!, lon!!),
                                LatLonPoint(
                                    latEnd!!, lonEnd!!
                                )
                            )
                        }
                    }
                }
            }
        })
    }

    // oldData is the trip start and newData is the trip end. A new RouteSearch and listener are
    // created on every call.
    fun setUpMap(oldData: LatLonPoint, newData: LatLonPoint) {
        mRouteSearch = RouteSearch(this)
        mRouteSearch!!.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
                override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
                }

                override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {

                }

                // Every step polyline of every returned path is appended to one flat list, so
                // multiple paths are drawn as a single continuous line.
                override fun onDriveRouteSearched(result: DriveRouteResult?, resultCode: Int) {
                    if (resultCode == 1000) {
                        val paths = result?.paths!!
                        val latlngs = ArrayList<LatLng>()
                        for (path in paths) {
                            val steps = path.steps
                            for (step in steps) {
                                val polyline = step.polyline
                                for (point in polyline) {
                                    val latitude = point.latitude
                                    val longitude = point.longitude
                                    latlngs.add(LatLng(latitude, longitude))
                                }
                            }
                        }
                        val colorList = ArrayList<Int>()
                        colorList.add(resources.getColor(R.color.c21F64E))
                        colorList.add(resources.getColor(R.color.cF62121))
                        // Clearing first removes any earlier markers and polyline, so a repeated
                        // result does not stack overlays.
                        aMap!!.clear()
                        // The markers are placed at the geocoded points, not at the route's first
                        // and last points, so they can sit slightly off the polyline.
                        aMap!!.addMarker(MarkerOptions().position(LatLng(lat!!, lon!!)))
                            .setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        aMap!!.addMarker(MarkerOptions().position(LatLng(latEnd!!, lonEnd!!)))
                            .setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                        aMap!!.addPolyline(
                            PolylineOptions().addAll(latlngs)
                                .width(20f)
                                .colorValues(colorList)
                                .geodesic(true)
                                .useGradient(true)
                        )
                        // The bounds cover every route point, and the 200 px padding keeps the
                        // ends and markers away from the screen edges.
                        val builder = LatLngBounds.builder()
                            for (i in latlngs.indices) {
                                builder.include(latlngs[i])
                            }
                        aMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))
                    }
                }

                override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
                }
            })
        val fromAndTo = RouteSearch.FromAndTo(oldData, newData)
        // The two nulls and the empty string pass no waypoints, no avoid areas and no avoid road.
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "")
        if (mRouteSearch != null) {
            mRouteSearch!!.calculateDriveRouteAsyn(query)
        }
    }
    /**
     * 激活定位
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        // The listener is always replaced, but the client is created only on the first activation
        // (or after a deactivate), so repeated activate calls do not start a second client.
        this.onLocationChangedListener = onLocationChangedListener
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationClientOption = AMapLocationClientOption()
            // 设置定位监听
            locationClient!!.setLocationListener(this)
            // Hight_Accuracy is spelled this way in the library enum.
            locationClientOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // 只定位一次。
            locationClientOption!!.setOnceLocation(true)
            // 设置定位参数
            locationClient!!.setLocationOption(locationClientOption)
            // 启动定位
            locationClient!!.startLocation()
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // Clearing the listener first makes onLocationChanged drop any fix that arrives late.
        // Destroying and nulling the client lets the next activate build a new one.
        onLocationChangedListener = null
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
            locationClient = null
        }
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // Callbacks are ignored once deactivate has cleared the listener, or when no location
        // object is delivered.
        if (onLocationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {
                // 显示系统小蓝点
                onLocationChangedListener!!.onLocationChanged(aMapLocation)
                val mLatLng = LatLng(aMapLocation.latitude,aMapLocation.longitude)
                // On the first successful fix, the position is stored and the flag is cleared,
                // which also stops later error toasts.
                if(isFirstLatLng){
                    oldLatLng = mLatLng
                    isFirstLatLng = false
                }
                if (oldLatLng !== mLatLng) {
                    Log.e("Amap", "${aMapLocation.latitude},${aMapLocation.longitude}")
                    oldLatLng = mLatLng
                }
            } else {
                // For example, error code 12 with its info text produces "定位失败,12: " followed by
                // that text. The message is logged on every failure.
                val errText = "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo
                Log.e("AmapErr", errText)
                // The toast appears only if no fix has succeeded yet, so a failure after a good
                // fix is only logged.
                if (isFirstLatLng) {
                    Toast.makeText(this@ItineraryReportDetailsActivity, errText, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    private fun initList() {

    }
}
