/*
 * Shows one parking report on a map. The report arrives as a serialized ReportModel extra, and its
 * location text and creation time fill two labels. onCreate makes this activity the map's
 * LocationSource, so the map calls activate, which starts a one-shot high-accuracy location
 * request. When that succeeds, onLocationChanged moves the camera to the report's own lat/lon at
 * zoom 15, and each camera change redraws a single marker at the new centre. The MapView receives
 * the create, resume, pause and destroy calls in step with the activity, and the geocode callbacks
 * are empty.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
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
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ReportModel
import com.obnevan.utils.LogUtils
import com.obnevan.viewmodel.DevicePlatformViewModel

@Viewable(layout = R.layout.activity_parking_location)
class ParkingLocationActivity :
    BaseXActivity<DevicePlatformViewModel>(DevicePlatformViewModel::class.java),
    LocationSource,
    AMapLocationListener,
    GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Set from the intent extra in initView. onLocationChanged reads its coordinates and the
     * picture button passes it on, and both use !!, so they expect the extra to be present.
     */
    private var reportItem: ReportModel? = null
    private var aMap: AMap? = null
    private var uiSettings: UiSettings? = null
    /**
     * Given by the map through activate and cleared in deactivate; onLocationChanged ignores
     * results while it is null.
     */
    private var onLocationChangedListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Created in activate only when null, so at most one client exists; deactivate stops, destroys
     * and nulls it, so a later activate builds a fresh one.
     */
    private var locationClient: AMapLocationClient? = null
    private var locationClientOption: AMapLocationClientOption? = null
    /**
     * One options object is reused for every marker: the icon is set once in setMapAttribute and
     * only the position changes on each redraw.
     */
    private val markerOptions = MarkerOptions()
    /**
     * The marker now on the map, removed before a new one is added so that at most one is shown.
     */
    private var marker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView gets onCreate with the saved state before its map is read below.
        findViewById<MapView>(R.id.parking_location_map).onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = findViewById<MapView>(R.id.parking_location_map).map
            uiSettings = aMap!!.uiSettings
            setMapAttribute()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.parking_location_map).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.parking_location_map).onPause()
    }

    override fun onDestroy() {
        // The map view is torn down before the superclass's own onDestroy runs.
        findViewById<MapView>(R.id.parking_location_map).onDestroy()
        super.onDestroy()
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle_new).apply {
            visibility = View.VISIBLE
            text = "停车位置"
        }
        findViewById<ImageView>(R.id.title_ivBack).apply {
            setImageResource(R.drawable.icon_cxj_close)
        }
        val bundle = intent.extras
        // Without the extra, reportItem stays null and the two labels keep their layout text.
        if (bundle != null && bundle.containsKey(REPORT_ITEM)) {
            reportItem = bundle.getSerializable(REPORT_ITEM) as ReportModel
            findViewById<AppCompatTextView>(R.id.parking_location_addr_set).text = reportItem?.location
            findViewById<AppCompatTextView>(R.id.device_location_addr_set).text = reportItem?.createTime
        }
    }

    private fun setMapAttribute() {
        aMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
        uiSettings!!.isZoomControlsEnabled = false
        uiSettings!!.isMyLocationButtonEnabled = false
        // Registering this activity as the LocationSource and enabling the my-location layer makes
        // the map call activate, which starts the location request.
        aMap!!.setLocationSource(this) // 设置定位监听
        aMap!!.isMyLocationEnabled = true // 显示定位层并且可以触发定位
        aMap!!.setMyLocationStyle(MyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE))
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cxj_mark))
        // onCameraChange fires repeatedly while the camera moves, so the marker follows the centre
        // during the move; the finish callback does nothing.
        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {
                onCameraMoved(p0?.target)
            }

            override fun onCameraChangeFinish(p0: CameraPosition?) {
            }
        })
    }

    private fun onCameraMoved(cameraTarget: LatLng?) {
        if (null != cameraTarget) {
            // Removing the old marker first keeps only one; on the first call marker is null and
            // nothing is removed.
            marker?.remove()
            markerOptions.position(cameraTarget)
            marker = aMap!!.addMarker(markerOptions)
        }
    }

    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationClientOption = AMapLocationClientOption()
            //设置定位监听
            locationClient!!.setLocationListener(this)
            //设置为高精度定位模式
            locationClientOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // One-shot mode delivers a single fix, so onLocationChanged runs once for each
            // activate.
            locationClientOption!!.setOnceLocation(true)
            //设置定位参数
            locationClient!!.setLocationOption(locationClientOption)
            locationClient!!.startLocation()
        }
    }

    override fun deactivate() {
        onLocationChangedListener = null
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
            locationClient = null
        }
    }

    override fun onLocationChanged(p0: AMapLocation?) {
        // Results that arrive after deactivate are dropped because the listener is null by then.
        if (onLocationChangedListener != null && p0 != null) {
            // On error code 0 the camera goes to the report's stored coordinates, not to the fix.
            // That move also triggers onCameraChange, which places the marker on the report
            // position.
            if (p0.errorCode == 0) {
                aMap!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(reportItem?.lat!!, reportItem?.lon!!), 15f
                    )
                )
            } else {
                // On failure the code and message are logged and a short toast is shown; the
                // camera stays where it was.
                LogUtils.log("YyyyQ", "定位失败" + p0.errorCode + ":" + p0.errorInfo)
                Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun addListener() {
        findViewById<AppCompatTextView>(R.id.parking_location_see_picture).setOnClickListener {
            // Opens the media details screen for the same report.
            MediaDetailsActivity.startActivity(this, reportItem!!)
        }
    }

    override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
    }

    override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
    }

    companion object {
        const val REPORT_ITEM = "report_item"

        /**
         * Puts the report in a Bundle under REPORT_ITEM so that initView can read it back with
         * getSerializable.
         */
        fun startActivity(activity: Activity, item: ReportModel) {
            val intent = Intent(activity, ParkingLocationActivity::class.java)
            val bundle = Bundle();
            bundle.putSerializable(REPORT_ITEM, item)
            activity.startActivity(intent.putExtras(bundle))
        }
    }
}
