/*
 * Shows a device's latest reported location on an AMap map together with its serial, time, status
 * and address. onCreate creates the MapView and configures the map once. Setting the activity as
 * the location source and turning on the location layer leads the map to call activate, which
 * starts a one-shot high-accuracy fix; onLocationChanged then centres the camera on the phone's
 * own position. Every camera change moves a single marker to the camera target. Separately,
 * initView calls initData, which asks the view model for the device's location, fills the labels
 * and starts an asynchronous reverse geocode whose callback writes the address. The MapView
 * lifecycle calls are forwarded from the activity's own callbacks.
 */
package com.obnevan.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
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
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiSearch
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.model.DeviceMessageItem
import com.obnevan.utils.LogUtils
import com.obnevan.utils.TimeUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.DeviceLocationViewModel

@Viewable(layout = R.layout.activity_device_location)
class DeviceLocationActivity :
    BaseXActivity<DeviceLocationViewModel>(DeviceLocationViewModel::class.java), GeocodeSearch.OnGeocodeSearchListener ,
    LocationSource, AMapLocationListener{
    private var aMap: AMap? = null
    private var uiSettings: UiSettings? =null
    private var onLocationChangedListener:LocationSource.OnLocationChangedListener? = null
    private var locationClient:AMapLocationClient? = null
    private var locationClientOption:AMapLocationClientOption? = null
	private var geocodeSearch: GeocodeSearch? = null
	private var poiQuery: PoiSearch.Query? = null
	private var adName: String? = null
	private var cityName: String? = null
	private var provinceName: String? = null
	private var curLatLng:LatLng? = null
	private var marker: Marker? = null
    private var latitude:String? = null
    private val markerOptions = MarkerOptions()
    private var longitude:String? = null
    private var lat: Double? = null
    private var lon: Double? = null

    /**
     * The MapView is looked up right after super.onCreate and must receive savedInstanceState
     * before its map is used; the aMap null check keeps the map setup to a single run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.device_location_map).onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = findViewById<MapView>(R.id.device_location_map).map
            uiSettings = aMap!!.uiSettings
            this.setMapAttribute()
        }
    }

    override fun initView() {

        val title_tvTitle_new: TextView = findViewById(R.id.title_tvTitle_new)
        title_tvTitle_new.visibility = View.VISIBLE
        title_tvTitle_new.text = "实时位置"
        val title_ivBack: ImageView = findViewById(R.id.title_ivBack)
        title_ivBack.setImageResource(R.drawable.icon_cxj_close)
        initData()

    }

    /**
     * Zoom level 15 set here matches the zoom onLocationChanged uses later, so recentring does not
     * change the scale.
     */
    private fun setMapAttribute(){
        // 地图的放大与缩小
        aMap!!.animateCamera(CameraUpdateFactory.zoomTo(15.0f))
        //隐藏高德地图自己的缩放控制器
        uiSettings!!.setZoomControlsEnabled(false)
        uiSettings!!.setMyLocationButtonEnabled(false)
        //监听该事件需要设置完定位数据源后
        aMap!!.setLocationSource(this@DeviceLocationActivity)
        aMap!!.isMyLocationEnabled = true// 显示定位层并可触发定位
            //定位图标的显示样式设置
        val myLocationStyle:MyLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        aMap!!.setMyLocationStyle(myLocationStyle)
        // markerOptions is a single shared instance: the icon is set once here and only its
        // position changes in onCameraMoved.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cxj_mark))
        // onCameraChange fires repeatedly while the camera moves, so the marker follows the camera
        // target during the move, not just at its end.
        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
                this@DeviceLocationActivity.onCameraMoved(cameraPosition?.target)
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
            }

        })

    }

    /**
     * 激活定位
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        // The stored listener acts as a gate: onLocationChanged ignores fixes while it is null.
        // The null check on locationClient prevents a second client if activate is called again
        // before deactivate.
        this.onLocationChangedListener = onLocationChangedListener

        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationClientOption = AMapLocationClientOption()
            locationClient!!.setLocationListener(this)
            locationClientOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // With isOnceLocation set, the client delivers one fix per start, so the camera is
            // centred once rather than tracking.
            locationClientOption!!.isOnceLocation = true
            locationClient!!.setLocationOption(locationClientOption)
            locationClient!!.startLocation()
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // The listener is cleared first so a late fix is ignored. The client is destroyed and
        // nulled so the next activate builds a fresh one.
        this.onLocationChangedListener = null
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
            locationClient = null
        }
    }

    /**
     * Keeps at most one marker: if the camera target moves from A to B, the marker at A is removed
     * and a new one is added at B from the shared options.
     */
    private fun onCameraMoved(latLng: LatLng?){
        if (latLng!=null){
            if (marker!=null){
                marker!!.remove()
            }
            markerOptions.position(latLng)
            marker = aMap!!.addMarker(markerOptions)
        }

    }

    override fun addListener() {
    }

    private fun initData(){
        val deviceMessageItem: DeviceMessageItem?= DeviceMessageItem.get()
        val hasGps = deviceMessageItem?.rs
        val spStatus = DeviceMessageItem.get()?.ss
        // The serial stored under the "devicesn" key is the only argument the location request
        // needs.
        val sn:String = SharedPreferencesManager.getInstance()
            .getValue("devicesn", String::class.java)!!
        // The first lambda handles a successful response by filling the labels; the second shows
        // the error message as a toast.
        viewModel.getRealTimeLocation(sn,{RealTimeLocationModel ->
            findViewById<AppCompatTextView>(R.id.device_location_device_set)
                .setText(RealTimeLocationModel?.sn)
            findViewById<AppCompatTextView>(R.id.device_location_time_set)
                .setText(TimeUtils.dateFormat(RealTimeLocationModel?.gpsData?.time))
            // The location-type label always gets the same fixed text, whatever the response
            // contains.
            findViewById<AppCompatTextView>(R.id.device_location_location_set)
                .setText("网络定位")
            // An accOff value of true selects the online text, and false selects the offline text.
            if (RealTimeLocationModel?.accOff!!){
                findViewById<AppCompatTextView>(R.id.device_location_status_set)
                    .setText("设备在线")
            }else{
                findViewById<AppCompatTextView>(R.id.device_location_status_set)
                    .setText("设备离线")
            }
            // Both coordinates are kept in fields, and the reverse geocode is started only when
            // both are present.
            lat = RealTimeLocationModel?.gpsData?.lat
            lon = RealTimeLocationModel?.gpsData?.lon
            if (lat != null && lon != null) {
                queryLocation(lat,lon)
            }
        },{errorMessage ->
            ToastUtil.showShort(errorMessage!!)
        })
    }

	/**
	 * A new GeocodeSearch is created on each call; the 200 m query is answered asynchronously in
	 * onRegeocodeSearched.
	 */
	private fun queryLocation(lat: Double?, lon: Double?) {
		geocodeSearch = GeocodeSearch(this)
		geocodeSearch!!.setOnGeocodeSearchListener(this)//设置逆地理编码监听
		val point: LatLonPoint = LatLonPoint(lat!!, lon!!)
		val query: RegeocodeQuery =
			RegeocodeQuery(point, 200f, GeocodeSearch.AMAP)// 第一个参数表示一个LatLonPoint,第二参数表示范围多少米,GeocodeSearch.AMAP表示高德地图
		geocodeSearch!!.getFromLocationAsyn(query)// 设置异步逆地理编码请求
	}

	/**
	 * Forward geocoding is never requested here, so this callback has nothing to do.
	 */
	override fun onGeocodeSearched(
		geocodeResult: GeocodeResult?,
		rCode: Int
	) {
	}
    //逆地址地理编码回调

	override fun onRegeocodeSearched(
		regeocodeResult: RegeocodeResult?,
		rCode: Int
	) {
	 	// AMap search services report success as 1000; any other code shows a toast and leaves the
	 	// address label unchanged.
	 	if (rCode == 1000) {
		  	val address: String? = regeocodeResult?.regeocodeAddress?.formatAddress
		   	findViewById<AppCompatTextView>(R.id.device_location_addr_set).setText(address)
		}else{
		 	Toast.makeText(application, "获取当前位置信息失败", Toast.LENGTH_SHORT).show()
		}

	}

    /**
     * This is the phone's own fix, not the device's; moving the camera fires the camera-change
     * listener, which in turn repositions the marker.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (onLocationChangedListener!=null && aMapLocation!=null){
            if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS){
                curLatLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(curLatLng!!, 15.0f))
            }else{
                LogUtils.log("YyyyQ","定位失败" + aMapLocation.errorCode + ":" + aMapLocation.errorInfo)
                Toast.makeText(application, "定位失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The MapView must get onDestroy, onResume, onPause and onSaveInstanceState from its host
     * activity, so each override forwards after calling super.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.device_location_map).onDestroy()
    }
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.device_location_map).onResume()
    }
    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.device_location_map).onPause()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.device_location_map).onSaveInstanceState(outState)
    }
}
