/*
 * Shows a map of stations around the camera centre, with a bottom-sheet list and a price marker
 * for each station. A successful location fix moves the camera. Each finished camera move stores
 * the camera target and fetches stations while the list is empty. The brand pop-up, the oil pop-up
 * and the sort tabs each change one filter field and fetch again. Each successful fetch replaces
 * the list and redraws every marker. Tapping a list row or a marker redraws the markers with that
 * station highlighted and centres the camera on it. Row buttons either request a page URL from the
 * view model or hand the route to an installed map app.
 */
package com.obnevan.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.obnevan.R
import com.obnevan.adapter.GasolineStationItemAdapter2
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.base.LoadUrlActivity
import com.obnevan.fragment.GasolineStationModel2
import com.obnevan.fragment.GasolineStationRow
import com.obnevan.model.DictList
import com.obnevan.model.DictListModel
import com.obnevan.model.GasolineStationRequestBody2
import com.obnevan.model.QueryEnergyUrlRequest
import com.obnevan.utils.DensityUtils
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.GasolineBenefitViewModel2
import com.obnevan.widget.SelectBrandPop
import com.obnevan.widget.SelectOilPop
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.i.baselibrary.ui.view.CommItemDecoration

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_gasoline_benefit2.*

import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils
import uni.dcloud.io.uniplugin_dvrunning.util.ToastUtil

/**
 * 汽油省钱
 */

@Viewable(layout = R.layout.activity_gasoline_benefit2)
class GasolineBenefitActivity2 : BaseXActivity<GasolineBenefitViewModel2>(GasolineBenefitViewModel2::class.java),
    LocationSource,
    AMapLocationListener {

    /**
     * Filled only once, in initMap, from the MapView. The later !! uses depend on initMap having
     * run through initView first.
     */
    private var aMap: AMap? = null
    private var uiSettings: UiSettings? = null
    /**
     * The callback the map hands over in activate and clears in deactivate; fixes are forwarded to
     * it only while it is set.
     */
    private var onLocationChangedListener: LocationSource.OnLocationChangedListener? = null
    private var locationClient: AMapLocationClient? = null
    private var locationClientOption: AMapLocationClientOption? = null
    /**
     * The camera target, not the device position. onCameraChangeFinish sets it, and getData sends
     * it. It stays 0.0 until the first camera move finishes.
     */
    private var longitude: Double = 0.0
    private var latitude: Double = 0.0
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>
    /**
     * Sort value sent as orderType; 1 matches the first tab, which is selected when the tabs are
     * first added.
     */
    private var mSort: Int = 1
    /**
     * Set only on a successful fix, so the locate button does nothing until one arrives.
     */
    private var curLatLng: LatLng? = null
    /**
     * Sent as itemName, and shown as the preselected value in the oil pop-up when that pop-up is
     * first built.
     */
    var oilCode = "92#"
    var brandName = ""
    var selectOilPop: SelectOilPop? = null
    private val listData = mutableListOf<GasolineStationRow>()
    /**
     * Holds the last callback value, even a failed or null one. addMarker replays it to the map
     * after redrawing.
     */
    private var mMapLocation: AMapLocation? = null
    /**
     * Inserts an extra first entry into the given model and returns the same model, so the "all
     * brands" choice is always at index 0.
     */
    val dictListModel: (DictListModel) -> DictListModel = { model ->
        model.add(0, DictList(null, null, "", "全部品牌", null, 0, null, null, null))
        model
    }
    /**
     * Lazy, so the pop-up is only built the first time it is touched. getBrands, onSlide and the
     * brand tab click can each be first. It starts from an otherwise empty model until getBrands
     * supplies data.
     */
    private val brandPop by lazy {
        SelectBrandPop(
            this,
            dictListModel(DictListModel()),
            { caption: String, _brandName: String ->
                tv_all_brands.text = caption
                // Clears the brand tab's highlight before the filter changes; the new brand is
                // used by the fetch right after.
                checkedBrandStatus(false)
                brandName = _brandName
                getData()
            })
    }

    private lateinit var adapter: GasolineStationItemAdapter2

    // State saved by onSaveInstanceState, kept for initMap; set before super.onCreate runs initView.
    private var mSavedInstanceState: Bundle? = null

    /**
     * Stores the state before calling super. The base class runs initView during super.onCreate,
     * and initMap reads the field there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mSavedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // The order matters: initAdapter must come before addListener uses adapter. getBrands uses
        // the lazy brand pop-up, so it also builds it.
        StatusBarUtil.setTranslucentForImageView(this, 0, fl_title)
        initMap()
        initBottomSheet()
        initTabs()
        initAdapter()
        getBrands()
    }

    /**
     * Asks the view model for the dictionary list keyed "20034". The result replaces the brand
     * pop-up's data, and a failure shows its message as a toast.
     */
    private fun getBrands() {
        viewModel.getDictList("20034", {
            brandPop.upDataAll(it)
        }, {
            ToastUtil.showToastShort(it)
        })
    }

    /**
     * The add order fixes each tab's position, and onTabSelected turns that position into mSort.
     * Reordering these calls changes the sort each tab sends.
     */
    private fun initTabs() {
        var tab1 = tl_status.newTab()
        tab1.setText(resources.getString(R.string.intelligent_recommendation))
        tl_status.addTab(tab1)

        var tab2 = tl_status.newTab()
        tab2.setText(resources.getString(R.string.distance_first))
        tl_status.addTab(tab2)

        var tab3 = tl_status.newTab()
        tab3.setText(resources.getString(R.string.discount_first))
        tl_status.addTab(tab3)
    }

    private fun initAdapter() {

        // Rows are split by a 1-pixel divider in the light grey colour, with a 16dp inset
        // converted to pixels.
        gasoline_benefit_rv_poi_result.layoutManager = LinearLayoutManager(this)
        gasoline_benefit_rv_poi_result.addItemDecoration(
            CommItemDecoration.createVertical(
                this,
                ContextCompat.getColor(this, R.color.cEEEEE), 1, DensityUtils.dip2px(this, 16f)
            )
        )

        // The adapter is given the same list object that listData holds. setListData still calls
        // setList with the new rows.
        adapter = GasolineStationItemAdapter2(listData)
        gasoline_benefit_rv_poi_result.adapter = adapter
    }

    private fun initBottomSheet() {
        // The collapsed height comes from miniHeight; with hiding off, the sheet always stays at
        // least at that height.
        behavior = BottomSheetBehavior.from(gasoline_benefit_ll_poi_result_parent)
        behavior.peekHeight = miniHeight
        behavior.isHideable = false
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Any drag of the sheet closes both filter pop-ups and resets both tab looks, so a
            // pop-up never stays open over a moving list.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                selectOilPop?.pop?.dismiss()
                brandPop.pop.dismiss()
                checkedBrandStatus(false)
                checkedOilNumberStatus(false)
            }

            // Only the two resting states change the arrow icon; the other states are handled with
            // empty branches.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> {}
                    BottomSheetBehavior.STATE_SETTLING -> {}
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        gasoline_benefit_iv_show_all.setImageResource(R.drawable.park_search_icon_show_down)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        gasoline_benefit_iv_show_all.setImageResource(R.drawable.park_search_icon_show_all)
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {}
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {}
                }
            }
        })
    }

    /**
     * mapView.onCreate has to receive the saved state before the map object is read from the view.
     */
    private fun initMap() {
        gasolineBenefit_mapView.onCreate(mSavedInstanceState)
        if (aMap == null) {
            aMap = gasolineBenefit_mapView.map
            uiSettings = aMap!!.uiSettings
        }
        aMap!!.animateCamera(CameraUpdateFactory.zoomTo(11f))
        uiSettings!!.isZoomControlsEnabled = false
        uiSettings!!.isMyLocationButtonEnabled = false
        // Registering this activity as the location source, then enabling my-location, makes the
        // map call activate, which starts a single fix.
        aMap!!.setLocationSource(this)//设置定位监听
        aMap!!.isMyLocationEnabled = true
        var myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        aMap!!.myLocationStyle = myLocationStyle

        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
            }

            // Fetches only while the list is empty: the first finished move loads stations, and
            // later pans just update the stored coordinates. A fetch that returns no rows leaves
            // the list empty, so the next finished move fetches again.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                cameraPosition?.apply {
                    latitude = target.latitude
                    longitude = target.longitude
                    if (listData.size <= 0) {
                        getData()
                    }
                }
            }

        })
    }

    /**
     * Sends the current brand, oil code, camera coordinates and sort. On success it clears every
     * overlay and rebuilds the list and markers. On failure it only hides the loading state, so
     * the old list and markers stay.
     */
    fun getData() {
        showLoading()
        var body = GasolineStationRequestBody2(
            brandName = brandName,
            itemName = oilCode,
            latitude = latitude,
            longitude = longitude,
            orderType = mSort,
        )
        viewModel.queryOilList(body, {
            aMap?.clear()
            setListData(it)
            loadingFinish()
        }, {
            loadingFinish()
        })
    }

    /**
     * listData must be refilled before addMarker runs, because addMarker reads listData. With zero
     * rows addMarker returns at once, and the map stays as getData cleared it.
     */
    private fun setListData(it: GasolineStationModel2) {
        listData.clear()
        listData.addAll(it.rows)
        adapter.setList(it.rows)
        // An empty storeId draws every station with the unchecked look.
        addMarker("")
    }

    override fun addListener() {
        store_detail_iv_back.setOnClickListener { this@GasolineBenefitActivity2.finish() }
        // The two pop-ups are exclusive. This click always closes the brand pop-up, then toggles
        // the oil pop-up.
        tvSelectNum.setOnClickListener {
            checkedBrandStatus(false)
            brandPop.pop.dismiss()
            if (selectOilPop?.pop?.isShowing ?: false) {
                checkedOilNumberStatus(false)
                selectOilPop?.pop?.dismiss()
            } else {
                checkedOilNumberStatus(true)
                // Built once and reused. Later opens keep the callback and the oilCode captured
                // here; oilCode itself is updated by each choice.
                if (selectOilPop == null) {
                    selectOilPop =
                        SelectOilPop(this, oilCode, object : SelectOilPop.ClickCallBack {
                            override fun returnData(type: String) {
                                // Any code containing "0#", such as "0#" itself, gets the first
                                // suffix; "95#" gets the second.
                                if (type.contains("0#")) {
                                    tvSelectNum.setText(type + "柴油")
                                } else {
                                    tvSelectNum.setText(type + "汽油")
                                }
                                checkedOilNumberStatus(false)
                                oilCode = type
                                getData()
                            }

                            override fun closePop() {
                                checkedOilNumberStatus(false)
                            }
                        })
                }
                selectOilPop?.pop?.showAsDropDown(ll_tabs, 0, 0, Gravity.BOTTOM)
            }
        }

        tl_status.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab positions 0, 1 and 2 become sort values 1, 2 and 3, following the tab order
                // in initTabs. The value is sent as orderType.
                mSort = tab.position + 1
                getData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Mirrors the oil tab: it closes the oil pop-up, then opens or closes the brand pop-up
        // below ll_tabs.
        tv_all_brands.setOnClickListener {
            checkedOilNumberStatus(false)
            selectOilPop?.pop?.dismiss()
            if (brandPop.pop.isShowing) {
                checkedBrandStatus(false)
                brandPop.pop.dismiss()
            } else {
                checkedBrandStatus(true)
                brandPop.pop.showAsDropDown(
                    ll_tabs,
                    Gravity.BOTTOM
                    , 0, 0
                )
            }
        }

        // Both the old and the new rows are refreshed, so only one row shows as selected. Then the
        // markers are redrawn around this row's station.
        adapter.setOnItemClickListener { _, _, position ->
            var old = adapter.selectedPos
            adapter.selectedPos = position
            adapter.notifyItemChanged(old)
            adapter.notifyItemChanged(adapter.selectedPos)
            var onCurrentPoi = listData[position]
            onCurrentPoi?.apply {
                setCurentItem(storeId, LatLng(lat, lon))
            }
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Requests a URL for the row's item, coordinates and store. A status of 1 with
                // data opens it in LoadUrlActivity; any other reply shows its message as a toast.
                R.id.tv_fuel_charging -> {
                    showLoading()
                    viewModel.postQueryEnergyUrl(
                        QueryEnergyUrlRequest(
                            listData[position].itemName,
                            lat = listData[position].lat,
                            lon = listData[position].lon,
                            storeId = listData[position].storeId
                        ),
                        {
                            if (it.status == 1 && it.data != null) {
                                LoadUrlActivity.startActivity(
                                    this,
                                    it.data
                                )
                            } else {
                                shortToast(it.message!!)
                            }

                        },
                        {
                            loadingFinish()
                        }
                    )

                }
                R.id.tv_navigation -> {
                    var item = listData[position]
                    item?.apply {
                        var lat = listData[position].lat
                        var lng = listData[position].lon
                        var name = listData[position].storeName
                        // A station with a zero or negative coordinate gets no route at all.
                        // Otherwise the three map packages are tried in a fixed order, and the
                        // first one installed receives the route.
                        if (lat > 0 && lng > 0) {
                            //高德地图.com.autonavi.minimap 百度地图.com.baidu.BaiduMap
                            if (checkMapAppsIsExist(baseContext, "com.autonavi.minimap")) {
                                openGaoDeMap(lat.toString(), lng.toString(), name)
                            } else if (checkMapAppsIsExist(baseContext, "com.baidu.BaiduMap")) {
                                openBaiduMap(lat.toString(), lng.toString(), name)
                            } else if (checkMapAppsIsExist(baseContext, "com.tencent.map")) {
                                openTencent(lat.toString(), lng.toString(), name)
                            } else {
                                Toast.makeText(
                                    baseContext,
                                    "请下载安装高德，百度或腾讯地图软件后再试",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            }
        }
        // Goes back to the last successful fix at zoom 11.
        gasoline_benefit_iv_locate.setOnClickListener {
            if (curLatLng != null) {
                aMap!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        curLatLng,
                        11.0f
                    )
                )
            }
        }

        // The snippet holds the storeId set in addMarker, so a station marker reselects that
        // station. Returning true marks every marker click as handled.
        aMap!!.setOnMarkerClickListener { marker ->
            if (marker?.snippet != null) {
                var storeId = marker.snippet
                var latLng = marker.position
                setCurentItem(storeId, latLng)
            }
            true
        }
    }

    /**
     * Blue text and the selected triangle mark the brand tab as open; grey and the unselected
     * triangle mark it closed.
     */
    internal fun checkedBrandStatus(checked: Boolean) {
        if (checked) {
            tv_all_brands.setTextColor(resources.getColor(R.color.c5388FC))
            tab_icon_2.setImageResource(R.mipmap.ic_triangle_selected)
        } else {
            tv_all_brands.setTextColor(resources.getColor(R.color.c777777))
            tab_icon_2.setImageResource(R.mipmap.ic_triangle_unselected)
        }
    }

    /**
     * The same two looks as checkedBrandStatus, applied to the oil tab's icon and label.
     */
    internal fun checkedOilNumberStatus(checked: Boolean) {
        if (checked) {
            tab_icon_1.setImageResource(R.mipmap.ic_triangle_selected)
            tvSelectNum.setTextColor(resources.getColor(R.color.c5388FC))
        } else {
            tab_icon_1.setImageResource(R.mipmap.ic_triangle_unselected)
            tvSelectNum.setTextColor(resources.getColor(R.color.c777777))
        }
    }

    /**
     * Stops and destroys the client and drops it, so a later activate builds a fresh one.
     */
    override fun deactivate() {
        onLocationChangedListener = null
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
            locationClient = null
        }
    }

    /**
     * A client is created only when none exists. It is set to high accuracy and a single fix, so
     * one activation gives one callback.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        onLocationChangedListener = listener
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationClientOption = AMapLocationClientOption()
            // 设置定位监听
            locationClient!!.setLocationListener(this)
            // 设置为高精度定位模式
            locationClientOption!!.locationMode =
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // 设置定位参数
            locationClientOption!!.isOnceLocation = true
            locationClient!!.setLocationOption(locationClientOption)
            // 启动定位
            locationClient!!.startLocation()
        }
    }

    /**
     * On error code 0 it shows the dot and moves the camera to the fix at zoom 16. That move ends
     * in onCameraChangeFinish, which loads stations. On any other code it toasts and fetches at
     * the stored coordinates, which are 0.0 if the camera never moved. Nothing happens once
     * deactivate has cleared the listener.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        mMapLocation = aMapLocation
        if (onLocationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {
                curLatLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                onLocationChangedListener?.onLocationChanged(aMapLocation)// 显示系统小蓝点
                aMap!!.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            LatLng(
                                aMapLocation.latitude, aMapLocation.longitude
                            ), 16f, 0f, 0f
                        )
                    )
                )
            } else {
                Toast.makeText(application, "定位失败,请开启位置服务", Toast.LENGTH_SHORT).show()
                getData()
            }
        }
    }

    /**
     * Half the screen height less 200 pixels. A 1920-pixel screen gives 960 - 200 = 760 as the
     * peek height.
     */
    private val miniHeight: Int
        get() {
            val screenHeight = AppUtils.getScreenHeight(this@GasolineBenefitActivity2)
            val miniHeight = screenHeight / 2 - 200
            LogUtils.log("折叠的最低高度", miniHeight.toString() + "")
            return miniHeight
        }

    /**
     * Clears the map and draws one marker per station, with its storeId in the snippet. The
     * station matching storeId gets the checked look. After each marker the last stored location,
     * if any, is handed back to the map's listener.
     */
    private fun addMarker(storeId: String?) {
        if (listData.size <= 0) return
        aMap?.clear()
        for (item in listData) {
            var markerOption =
                MarkerOptions().position(LatLng(item.lat, item.lon)).snippet(item.storeId)
                    .title(item.storeName)
                    .draggable(false)
                    .icon(
                        BitmapDescriptorFactory.fromView(
                            getMarkerView(
                                item,
                                storeId
                            )
                        )
                    )
            aMap?.addMarker(markerOption)
            mMapLocation?.apply {
                onLocationChangedListener?.onLocationChanged(mMapLocation)
            }
        }
    }

    /**
     * Builds a fresh marker view for each call from item_marker. It holds the price label over a
     * background image whose look depends on whether the station is selected.
     */
    private fun getMarkerView(item: GasolineStationRow, storeId: String?): View {
        var code = item.storeId
        val view = View.inflate(
            this@GasolineBenefitActivity2,
            R.layout.item_marker, null
        )
        var textView = view.findViewById<TextView>(R.id.marker_tvPrice)
        val imageView = view.findViewById<ImageView>(R.id.marker_ivBg)
        // Only the marker whose item's storeId equals storeId gets the checked look. addMarker("")
        // draws every station unchecked, unless a station's storeId is itself empty.
        if (code == storeId) {
            imageView.setImageResource(R.mipmap.marker_oil_check)
            textView.setTextColor(resources.getColor(R.color.cFFFFF))
        } else {
            imageView.setImageResource(R.mipmap.marker_oil_uncheck)
            textView.setTextColor(resources.getColor(R.color.c333333))
        }
        // The price looks like a count of hundredths. 725 shows as ¥7.25, and 0 shows as ¥0. A
        // null price leaves the label as the layout sets it.
        item.vipPrice?.let {
            textView.text = "¥$it"
            if (it == 0) {
                textView.setText("¥0")
            } else {
                textView.setText("¥" + BigDecimal(it).divide(BigDecimal(100)))
            }
        }

        return view
    }

    /**
     * Redraws every marker with this station checked, then centres on it at zoom 11.
     */
    private fun setCurentItem(storeId: String, latLng: LatLng) {
        addMarker(storeId)
        aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11.0f))
    }

    //判断应用是否安装
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        // getPackageInfo throws for a package that is not installed. The catch leaves packageInfo
        // null, so the method returns false.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            // 此处异常不用处理，原因是该应用没有安装
        }
        return packageInfo != null
    }


    /**
     * MapView needs these lifecycle calls forwarded to pause, resume, free and save the map.
     */
    override fun onPause() {
        super.onPause()
        gasolineBenefit_mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        gasolineBenefit_mapView.onResume()
    }

    /**
     * The location client is destroyed here too, in case deactivate never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        gasolineBenefit_mapView.onDestroy()
        if (locationClient != null) {
            locationClient!!.onDestroy()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        gasolineBenefit_mapView.onSaveInstanceState(outState)
    }

    /**
     * Opens a route from the current position to the given point in the first map package. Only
     * the destination name is URL-encoded.
     */
    private fun openGaoDeMap(dlat: String?, dlon: String?, dname: String?) {
        if (checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("com.autonavi.minimap")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            val uri =
                Uri.parse(
                    "androidamap://route?sourceApplication=${getString(R.string.app_name)}"
                            + "&sname=我的位置&dlat=" + dlat + "&dlon=" + dlon
                            + "&dname=" + Uri.encode(dname) + "&dev=0&m=0&t=1"
                )
            intent.data = uri
            startActivity(intent)
        } else {
            Toast.makeText(this, "高德地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a direction URI with the name and coordinates, setting no package. A failure to start
     * it shows the generic install toast.
     */
    private fun openBaiduMap(dlat: String?, dlon: String?, dname: String?) {
        val packageName = "com.baidu.BaiduMap"
        if (checkMapAppsIsExist(this, packageName)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = Uri.parse(
                    ("baidumap://map/direction"
                            + "?origin=我的位置&destination=name:" + dname
                            + "|latlng:" + dlat + "," + dlon + "&mode=transit&sy=3&index=0&target=1")
                )
                intent.data = uri
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, "请下载安装高德，百度或腾讯地图软件后再试", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "百度地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a route-plan URI with fromcoord 0,0 and the destination name and coordinates, and
     * starts it with no package set.
     */
    private fun openTencent(dlat: String?, dlon: String?, dname: String?) {
        val packageName = "com.tencent.map"
        if (checkMapAppsIsExist(this, packageName)) {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = Uri.parse(
                ("qqmap://map/routeplan?type=bus&from=我的位置&fromcoord=0,0"
                        + "&to=" + dname + "&tocoord=" + dlat + "," + dlon
                        + "&policy=1&referer=myapp")
            )
            intent.data = uri
            startActivity(intent)
        } else {
            Toast.makeText(this, "腾讯地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only defers to the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
