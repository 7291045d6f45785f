/*
 * Shows a car-care screen with a horizontal row of run types and a paged, pull-to-refresh list of
 * nearby stores. On start it finds the device location, looks up the city's district code, and
 * then requests stores by latitude, longitude, code, page and category. Choosing a city from the
 * popup or from SelectCityActivity replaces those values and starts a refresh. The shared fields
 * curLat, curLon, adCode, mCurrentPage and refreshOrLoadMore are read by getStoreListData, and
 * listData is filled in place for the list adapter.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.obnevan.R
import com.obnevan.adapter.CarWashGridAdapter
import com.obnevan.adapter.HomeSearchStoreAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.Viewable
import com.obnevan.bean.CityBean
import com.obnevan.bean.StoreRunTypeBean
import com.obnevan.model.StoreItem
import com.obnevan.model.itemsItem
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.BeautyCarWashViewModel
import com.obnevan.widget.SelectOneItemPop
import kotlinx.android.synthetic.main.activity_beauty_car_wash.*

@Viewable(layout = R.layout.activity_beauty_car_wash)
class BeautyCarWashActivity:BaseXActivity<BeautyCarWashViewModel>(BeautyCarWashViewModel::class.java){
    private var adapter: HomeSearchStoreAdapter? = null
    private var carWashGridAdapter: CarWashGridAdapter? = null
    // Total store count last reported by the server. Load-more compares it with listData.size to
    // decide whether to fetch another page.
    private var mTotalList = 0
    private var adCode = ""
    private var curLat = ""
    private var curLon = ""
    // One-based page number. Refresh resets it to 1, load-more raises it before requesting, and a
    // failed load-more lowers it again.
    private var mCurrentPage = 1
    private var categoryId = ""
    // true means a refresh, which clears the list and ends with finishRefresh. false means
    // load-more, which appends rows and ends with finishLoadMore. The shown code only ever sets
    // true or false.
    private var refreshOrLoadMore: Boolean? = true //是刷新还是加载
    // Given to HomeSearchStoreAdapter in initAdapter, then only cleared and appended in place,
    // each time followed by notifyDataSetChanged.
    private var listData: MutableList<StoreItem> = ArrayList()
    // Filled by getCityArea. While it is empty, tapping the city label does nothing.
    val cityListData: MutableList<CityBean> = ArrayList()
    // true while the sort label shows its unselected style. Each click flips it, but
    // setTitleBarlayout hides that label.
    private var flag = true


    // initAdapter runs before locate, so the store adapter already exists when the first
    // location-driven results are notified.
    override fun initView() {
        setTitleBarlayout()
        initRecyclerView()
        initData()
        initAdapter()
        locate()
        setToolBar()
    }

    // The top row scrolls horizontally over viewModel.runTypeList, and tree_indicator is bound to
    // that same RecyclerView. Tapping an item opens StoreListActivity with that run type.
    private fun initData() {
        carWash_rv1.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        carWashGridAdapter = CarWashGridAdapter(this,viewModel.runTypeList)
        carWash_rv1?.adapter = carWashGridAdapter
        carWashGridAdapter?.setItemClickListener(object : CarWashGridAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, bean: StoreRunTypeBean) {
                StoreListActivity.startActivity(this@BeautyCarWashActivity,bean)
            }
        })

        tree_indicator.bindRecyclerView(carWash_rv1)
    }

    // Only the vertical manager is attached, and it is attached to the store list.
    private fun initRecyclerView() {
        val layoutManagerHorizontal = LinearLayoutManager(this)
        val layoutManagerVertical = LinearLayoutManager(this)
        layoutManagerHorizontal.orientation = LinearLayoutManager.HORIZONTAL
        carWash_rv2.layoutManager = layoutManagerVertical
    }

    override fun addListener() {
        carWash_refresh.setOnRefreshListener {
            // A refresh always restarts from page 1.
            this.mCurrentPage = 1
            this.refreshOrLoadMore = true
            getStoreListData()
        }

        carWash_refresh.setOnLoadMoreListener {
            // Example: 20 stores loaded with total 35 sets the page to 2 and fetches it. With
            // total 20, load-more just finishes as successful without a request.
            this.mCurrentPage++
            if (this.listData.size >= mTotalList) {
                carWash_refresh.finishLoadMore(true)
            } else {
                this.refreshOrLoadMore = false
                getStoreListData()
            }
        }

        // The picker opens only after getCityArea has returned at least one city, and the label
        // turns to its selected style first.
        carWash_tvCity.setOnClickListener {
            if (cityListData.size > 0) {
                val drawable = resources.getDrawable(R.mipmap.ic_triangle_selected)
                carWash_tvCity.setTextColor(resources.getColor(R.color.c5FCEFC))
                carWash_tvCity.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                initSelectCity()
            }
        }

        // Toggles the sort label's colour and arrow only. No request is made here.
        carWash_tvSort.setOnClickListener {
            if (flag) {
                val drawable = resources.getDrawable(R.mipmap.ic_triangle_selected)
                carWash_tvSort.setTextColor(resources.getColor(R.color.c5FCEFC))
                carWash_tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                flag = false
            } else {
                val drawable = resources.getDrawable(R.mipmap.ic_triangle_unselected)
                carWash_tvSort.setTextColor(resources.getColor(R.color.c777777))
                carWash_tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                flag = true
            }
        }
    }

    // If there is no location, stores are fetched with empty coordinates and code. If the city
    // name is empty, they are fetched with coordinates only. Otherwise the fetch waits for the
    // district search, which only fetches when it returns a non-null result.
    private fun locate() {
        showLoading()
        LocationHelper(MyApp.instance, object : LocationHelper.LocationListener {
            override fun loadingLocation() {
                LogUtils.log("SecondFragment", "定位中。。。")
                carWash_tvCity.text = "定位中.."
            }

            override fun finishLocation(result: Boolean, aMapLocation: AMapLocation?) {
                LogUtils.log("SecondFragment", "定位结束。。。" + aMapLocation?.adCode + "  " + aMapLocation?.cityCode)
                if (aMapLocation != null) {
                    curLat = aMapLocation.latitude.toString()
                    curLon = aMapLocation.longitude.toString()
                    val city = aMapLocation.city
                    if (city.isNullOrEmpty()) {
                        carWash_tvCity.text = "定位失败"
                        getStoreListData()
                    } else {
                        val districtSearch = DistrictSearch(this@BeautyCarWashActivity)
                        val query = DistrictSearchQuery()
                        query.keywords = aMapLocation.city
                        districtSearch.query = query
                            //异步查询行政区
                        districtSearch.setOnDistrictSearchListener {
                            if (it != null) {
                                // Uses the first matching district's adcode. If there is none,
                                // adCode keeps its earlier value but the list is still fetched.
                                val cityWareHouseCode = it.district?.firstOrNull()?.adcode
                                if (cityWareHouseCode != null) {
                                    adCode = cityWareHouseCode
                                }
                                getStoreListData()
                                LogUtils.log("adcode", adCode)
                            }
                        }
                        // The search is asynchronous, so the label shows the city before adCode is
                        // set.
                        districtSearch.searchDistrictAnsy()//开始搜索
                        carWash_tvCity.text = city
                    }

                    // Requested for every non-null location, in parallel with the district search.
                    // Results are appended, not replacing earlier entries.
                    viewModel.getCityArea(curLat, curLon, "") {
                        if (it != null) {
                            cityListData.addAll(it)
                        }
                    }
                } else {
                    getStoreListData()
                }
            }

        }).startLocate()
    }


    // refreshOrLoadMore must be set before calling, since the !! would throw on null. A refresh
    // empties the list before the request, so the old rows disappear even if it fails.
    private fun getStoreListData() {
        if (refreshOrLoadMore!!) {
            listData.clear()
            adapter?.notifyDataSetChanged()
        }

        viewModel.getStoreList(curLat, curLon, adCode, mCurrentPage, categoryId, {
            // A null result leaves the list and the refresh state untouched, and only the loading
            // indicator is closed.
            if (it != null) {
                mTotalList = it.total
                val rows = it.rows
                if (rows != null && rows.size > 0) {
                    listData.addAll(rows)
                }
                finishRefreshAndLoadMore(true)
                adapter?.notifyDataSetChanged()
            }
            loadingFinish()
        }, {
            // Undoes the load-more page increment, so the next pull asks for the same page again.
            if (refreshOrLoadMore == false) mCurrentPage--
            loadingFinish()
            finishRefreshAndLoadMore(false)
        })
    }

    // Tapping a store opens its detail with id and distance. Tapping a product opens the service
    // detail, with a null or empty itemId passed as "".
    private fun initAdapter() {
        adapter = HomeSearchStoreAdapter(this, listData, 1)
        adapter!!.setOnItemClickListener(object : HomeSearchStoreAdapter.onClickItemListener {
            override fun OnItemClickListener(model: StoreItem, position: Int) {
                StoreDetailActivity.startActivity(model.id, model.distance, this@BeautyCarWashActivity)
            }

            override fun OnitemProductListener(lists: itemsItem, shopID: String) {
                val itemId = lists.itemId
                StoreServiceDetailActivity.startActivity(if (itemId.isNullOrEmpty()) "" else itemId, if (shopID.length == 0) "" else shopID, this@BeautyCarWashActivity)
            }
        })

        carWash_rv2?.adapter = adapter
    }

    // b reports success or failure to whichever of refresh or load-more is running.
    private fun finishRefreshAndLoadMore(b: Boolean) {
        if (refreshOrLoadMore != null) {
            if (refreshOrLoadMore!!) {
                //刷新
                carWash_refresh.finishRefresh(b)
            } else {
                //加载
                carWash_refresh.finishLoadMore(b)
            }
        }
    }

    /**
     * 选择城市
     */
    fun initSelectCity() {
        // Lists cityListData in a popup anchored below the city label.
        val selectOneItemPop = SelectOneItemPop(
                this,
             cityListData,
                null,
                "切换城市",
                object : SelectOneItemPop.CallBack<CityBean> {
                    // Empty area code, lat or lon keep their previous values. Example: a city with
                    // areaCode set but no lat or lon changes only adCode.
                    override fun confirm(selectItem: CityBean?) {
                        if (selectItem != null) {
                            val name = selectItem.cityName
                            val areaCode = selectItem.areaCode
                            if (!areaCode.isNullOrEmpty()) {
                                adCode = areaCode
                            }

                            val lat = selectItem.lat
                            if (!lat.isNullOrEmpty()) {
                                curLat = lat
                            }

                            val lon = selectItem.lon
                            if (!lon.isNullOrEmpty()) {
                                curLon = lon
                            }

                            carWash_tvCity.text = name
                            // autoRefresh starts the layout's refresh, which runs the refresh
                            // listener from addListener and reloads page 1 with the new values.
                            carWash_refresh.autoRefresh()
                        }
                    }

                    // Restores the city label's unselected colour and arrow when the popup closes.
                    override fun dismiss() {
                        val drawable = resources.getDrawable(R.mipmap.ic_triangle_unselected)
                        carWash_tvCity.setTextColor(resources.getColor(R.color.c777777))
                        carWash_tvCity.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                    }

                    override fun cancel() {
                    }

                    // Request code 5 is matched in onActivityResult.
                    override fun otherFun() {
                        startActivityForResult(Intent(this@BeautyCarWashActivity, SelectCityActivity::class.java), 5)
                    }
                })
        val popupWindow = selectOneItemPop.pop
        popupWindow.showAsDropDown(carWash_tvCity, 0, 0, Gravity.BOTTOM)
    }


    // Shows the up arrow in the action bar.
    private fun setToolBar() {
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val newProvinceCode = data?.getStringExtra("cityId")
        // Only a request-code 5 result with RESULT_OK and a non-null cityId is handled.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK&& newProvinceCode!=null) {
            val newProvinceName = data?.getStringExtra("cityName")
            // An empty cityId keeps the previous adCode. Latitude and longitude are left unchanged
            // in every case.
            if (newProvinceCode.isNotEmpty()) {
                this.adCode = newProvinceCode
            }
            // Reloads the city list by code with empty coordinates, replacing the old entries when
            // the result is non-null.
            viewModel.getCityArea("", "", adCode) {
                if (it != null) {
                    cityListData.clear()
                    cityListData.addAll(it)
                }
            }

            carWash_tvCity.text = newProvinceName
            carWash_refresh.autoRefresh()
        }
    }

    // Colours the status bar and title bar, sets the title text and back icon, and hides the sort
    // label.
    private fun setTitleBarlayout() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.c5388FC))
        carWash_tvSort.visibility=View.INVISIBLE
        val titleParent = findViewById<View>(R.id.title_parent)
        titleParent.setBackgroundColor(resources.getColor(R.color.c5388FC))

        val tvTitle = findViewById<TextView>(R.id.title_tvTitle)
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = "养护洗车"
        tvTitle.setTextColor(tvTitle.resources.getColor(R.color.color_white))

        val ivBack = findViewById<ImageView>(R.id.title_ivBack)
        ivBack.setImageResource(R.mipmap.icon_white_back)
    }
}
