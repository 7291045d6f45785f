/*
 * Shows a pageable list of stores around a location, filtered by city, by a category picked from a
 * popup and by search text. initView sets up the title bar, list and adapter, then starts
 * location. Once a position and region code are known, getLocationData loads the first page and
 * the city choices. Each filter change only updates shared fields (adCode, curLat/curLon,
 * mContent, mCategoryId) and calls autoRefresh, so every reload goes through the refresh listener,
 * which resets paging before getStoreListData runs. listData is the adapter's backing list, and
 * refreshOrLoadMore decides both whether a response replaces or appends rows and which
 * SmartRefreshLayout finish call ends the gesture.
 */
package com.obnevan.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.obnevan.R
import com.obnevan.activity.SelectCityActivity
import com.obnevan.activity.StoreDetailActivity
import com.obnevan.activity.StoreServiceDetailActivity
import com.obnevan.adapter.HomeSearchStoreAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.Viewable
import com.obnevan.bean.CityBean
import com.obnevan.bean.StoreRunTypeBean
import com.obnevan.model.StoreItem
import com.obnevan.model.itemsItem
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.Util
import com.obnevan.viewmodel.StoreListViewModel
import com.obnevan.widget.SelectOneItemPop
import com.obnevan.widget.SelectOneItemPop2
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils

@Viewable(layout = R.layout.activity_store_list)
@SuppressLint("SetTextI18n")
class StoreListFragment : BaseFragment<StoreListViewModel>(StoreListViewModel::class.java) {


    /**
     * Total row count reported by the last successful response; it is 0 when the response has no
     * total. Load-more compares the loaded row count against it to decide whether another page
     * exists.
     */
    private var mTotalList = 0
    private var sotreAdapter: HomeSearchStoreAdapter? = null
    /**
     * Region code sent with both the store and city-area requests. It stays empty until the
     * district search, the city popup or SelectCityActivity supplies one.
     */
    private var adCode = ""
    /**
     * Coordinates are kept as strings. They stay empty when location returns null, and requests
     * then go out with empty values.
     */
    private var curLat = ""
    private var curLon = ""
    /**
     * One-based page number. Load-more increments it before fetching, and a failed load-more
     * decrements it again.
     */
    private var mCurrentPage = 1
    private var mRunType = ""
    private var maxPrice: String? = null
    private var mContent: String? = ""
    /**
     * Set from the chosen run type's runType and sent as the category to both the store and
     * city-area requests.
     */
    private var mCategoryId: String? = ""


    @SuppressLint("UseCompatLoadingForDrawables")
    private var refreshOrLoadMore = true
    /**
     * Passed to the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged for the list to update.
     */
    private val listData = mutableListOf<StoreItem>()
    /**
     * Backing data for the city popup. getLocationData appends to it, and a SelectCityActivity
     * result replaces its contents.
     */
    private val cityListData = mutableListOf<CityBean>()

    /**
     * The list and adapter are set up before locate because the location callbacks write to views
     * and fill the list.
     */
    override fun initView() {
        setTitleBarlayout()
        initRV()
        initAdapter()
        locate()
    }


    override fun addListener() {
        requireView().findViewById<ImageView>(R.id.store_list_back).visibility = View.GONE
        // Highlights the location label and arrow while the city popup is open; the popup's
        // dismiss callback restores the grey style.
        requireView().findViewById<View>(R.id.storeList_rlLocation).setOnClickListener {
            requireView().findViewById<TextView>(R.id.storeList_tvLocation)
                .setTextColor(resources.getColor(R.color.color_blue_53))
            val drawable = resources.getDrawable(R.mipmap.ic_triangle_selected)
            requireView().findViewById<TextView>(R.id.storeList_tvLocation)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            initSelectCity()
        }
        // Stores the trimmed query and triggers autoRefresh, so the new text takes effect through
        // the refresh listener on page 1.
        requireView().findViewById<TextView>(R.id.storeList_tvSearch).setOnClickListener {
            val editText = requireView().findViewById<EditText>(R.id.storeList_etSearch)
            var content = editText.text.toString()
            content = content.trim()
            mContent = content ?: ""
            Util.hideKeyboard(editText)
            requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh).autoRefresh()

        }
        requireView().findViewById<View>(R.id.storeList_rlStoreType).setOnClickListener {
            requireView().findViewById<TextView>(R.id.storeList_llStoreType)
                .setTextColor(resources.getColor(com.obnevan.R.color.c5388FC))
            val drawable = resources.getDrawable(R.mipmap.ic_triangle_selected)
            requireView().findViewById<TextView>(R.id.storeList_llStoreType)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            initRunTypePop()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh)
            .setOnRefreshListener {
                // A refresh always restarts from page 1 and replaces the list.
                mCurrentPage = 1
                refreshOrLoadMore = true
                getStoreListData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh)
            .setOnLoadMoreListener {
                mCurrentPage += 1
                // Example: with a total of 25 and 20 rows loaded, page 2 is fetched; once all 25
                // are shown, a further pull finishes at once without a request.
                if (listData.size >= mTotalList) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh)
                        .finishLoadMore(true)
                } else {
                    refreshOrLoadMore = false
                    getStoreListData()
                }
            }
        requireView().findViewById<EditText>(R.id.storeList_etSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Clearing the box drops the query from the next load, but no reload starts
                    // until search is tapped or the list is refreshed. Typed text only reaches
                    // mContent through the search button.
                    if (s.isNullOrEmpty()) {
                        mContent = ""
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })

    }

    private fun initRV() {
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.storeList_rv).layoutManager = layoutManager
    }


    /**
     * Item taps open the store detail with the store's id and distance. Product taps open the
     * service detail with the item id (empty if null) and the store id.
     */
    private fun initAdapter() {
        sotreAdapter =
            HomeSearchStoreAdapter(requireContext(), listData, 1)
        sotreAdapter?.setOnItemClickListener(object :
            HomeSearchStoreAdapter.onClickItemListener {
            override fun OnItemClickListener(model: StoreItem, position: Int) {
                StoreDetailActivity.startActivity(model.id, model.distance, requireActivity())
            }

            override fun OnitemProductListener(lists: itemsItem, id: String) {
                StoreServiceDetailActivity.startActivity(
                    lists.itemId ?: "",
                    id,
                    requireActivity()
                )
            }

        })
        requireView().findViewById<RecyclerView>(R.id.storeList_rv).adapter = sotreAdapter
    }


    /**
     * Shows loading, then locates through LocationHelper using the application instance. Every
     * outcome of finishLocation ends in getLocationData, either directly or from the district
     * search callback.
     */
    private fun locate() {
        showLoading()
        LocationHelper(MyApp.instance, object :
            LocationHelper.LocationListener {
            override fun loadingLocation() {
                LogUtils.log("SecondFragment", "定位中。。。")
                requireView().findViewById<TextView>(R.id.storeList_tvLocation)
                    .text = "定位中.."
            }

            override fun finishLocation(result: Boolean, aMapLocation: AMapLocation?) {
                LogUtils.log(
                    "StoreListActivity",
                    "定位结束11。。。${aMapLocation?.cityCode}  ${
                        aMapLocation?.adCode
                    }"
                )
                // Coordinates are stored whenever a location object arrives, even if it has no
                // city name.
                if (aMapLocation != null) {
                    curLat = aMapLocation.latitude.toString()
                    curLon = aMapLocation.longitude.toString()
                    val cityName = aMapLocation.city
                    if (cityName.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.storeList_tvLocation)
                            .text = "定位失败"
                        getLocationData()
                    } else {
                        requireView().findViewById<TextView>(R.id.storeList_tvLocation)
                            .text = cityName
                        // Resolve the located city's adcode before loading data
                        val districtSearch = DistrictSearch(requireContext())
                        val query = DistrictSearchQuery()
                        query.keywords = aMapLocation.city
                        districtSearch.query = query
                        districtSearch.setOnDistrictSearchListener { districtResult ->
                            if (districtResult != null) {
                                // With no districts in the result, adCode keeps its previous
                                // value.
                                districtResult.district?.firstOrNull()?.let { adCode = it.adcode }
                                getLocationData()
                            }
                        }
                        districtSearch.searchDistrictAnsy()
                    }


                } else {
                    // With no location, loading proceeds with whatever coordinates and adCode are
                    // already held, which are empty on first launch.
                    getLocationData()
                }
            }

        }).startLocate()
    }

    /**
     * Loads the store list and the city choices together. City results are appended without
     * clearing the existing entries.
     */
    private fun getLocationData() {
        getStoreListData()
        getViewModel()?.getCityArea(curLat, curLon, adCode, mCategoryId ?: "", {
            if (it != null) {
                cityListData.addAll(it)
            }
        })
    }

    /**
     * On a refresh the list is emptied and redrawn before the request is sent, so stale rows are
     * not shown while it runs. A load-more keeps the current rows and appends to them.
     */
    private fun getStoreListData() {
        if (refreshOrLoadMore) {
            listData.clear()
            sotreAdapter?.notifyDataSetChanged()
        }
        getViewModel()?.getStoreList(
            curLat,
            curLon,
            adCode,
            mCurrentPage,
            mContent ?: "",
            mRunType,
            mCategoryId ?: "",
            maxPrice,
            {
                // A null response skips all list and refresh-layout updates; only the loading
                // indicator is cleared.
                if (it != null) {
                    mTotalList = it.total ?: 0
                    val lists = it.rows
                    if (lists != null && lists.size > 0) {
                        listData.addAll(lists)
                    }
                    val listEmpty = listData.isEmpty()
                    // An empty result hides the refresh layout and shows the empty view; any rows
                    // swap them back.
                    if (listEmpty) {
                        AppUtils.getScreenHeight(requireContext())
                        requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.storeList_llEmpty).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.storeList_llEmpty).visibility =
                            View.GONE
                    }
                    // The finish call is chosen by refreshOrLoadMore as it stands when the
                    // response arrives.
                    finishRefreshAndLoadMore(true)
                    sotreAdapter?.notifyDataSetChanged()
                }
                loadingFinish()
            }
        ) {
            // Example: if loading page 3 fails, the page goes back to 2, so the next load-more
            // asks for page 3 again.
            if (refreshOrLoadMore == false) mCurrentPage--
            loadingFinish()
            finishRefreshAndLoadMore(false)
        }
    }

    /**
     * City popup titled with the fixed Chinese text, listing cityListData. Its extra action opens
     * SelectCityActivity with request code 5, which onActivityResult handles.
     */
    fun initSelectCity() {
        val pop = SelectOneItemPop<CityBean>(
            requireActivity(),
            cityListData,
            null,
            "切换城市",
            object : SelectOneItemPop.CallBack<CityBean> {
                override fun confirm(selectItem: CityBean?) {
                    selectItem?.let { item ->
                        val name = item.cityName
                        // Each of area code, latitude and longitude is applied only when
                        // non-empty. A city missing one of them keeps the previous value for that
                        // field while the others change.
                        item.areaCode?.let {
                            if (!it.isNullOrEmpty()) {
                                adCode = it
                            }
                        }
                        item.lat?.let {
                            if (it != null && !it.isNullOrEmpty()) {
                                curLat = item.lat!!
                            }
                        }
                        item.lon?.let {
                            if (it != null && !it.isNullOrEmpty()) {
                                curLon = item.lon!!
                            }
                        }
                        requireView().findViewById<TextView>(R.id.storeList_tvLocation)
                            .text = name
                        // The reload runs through the refresh listener, so paging restarts at 1
                        // with the new city.
                        requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh)
                            .autoRefresh()
                    }
                }

                override fun dismiss() {
                    requireView().findViewById<TextView>(R.id.storeList_tvLocation)
                        .setTextColor(resources.getColor(R.color.c777777))
                    val drawable =
                        resources.getDrawable(com.obnevan.R.mipmap.ic_triangle_unselected)
                    requireView().findViewById<TextView>(R.id.storeList_tvLocation)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                }

                override fun otherFun() {
                    startActivityForResult(
                        Intent(requireContext(), SelectCityActivity::class.java),
                        5
                    )
                }

                override fun cancel() {
                }

            })
        pop.pop.showAsDropDown(requireView().findViewById<View>(R.id.storeList_rlLocation), 0, 0)
    }

    /**
     * Category popup over the view model's newTypeList. The `!!` throws if the view model is null.
     */
    private fun initRunTypePop() {
        val pop = SelectOneItemPop2<StoreRunTypeBean>(
            requireActivity(),
            getViewModel()!!.newTypeList,
            null,
            null,
            object : SelectOneItemPop2.CallBack<StoreRunTypeBean> {
                override fun confirm(selectItem: StoreRunTypeBean?) {
                    if (selectItem != null) {
                        // Only mCategoryId changes here; mRunType is left untouched.
                        mCategoryId = selectItem.runType
                        val name = selectItem.displayName
                        requireView().findViewById<TextView>(R.id.storeList_llStoreType)
                            .text = name
                        requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh)
                            .autoRefresh()
                    }
                }

                override fun dismiss() {
                    requireView().findViewById<TextView>(R.id.storeList_llStoreType)
                        .setTextColor(resources.getColor(R.color.c777777))
                    val drawable =
                        resources.getDrawable(com.obnevan.R.mipmap.ic_triangle_unselected)
                    requireView().findViewById<TextView>(R.id.storeList_llStoreType)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                }

                override fun cancel() {
                }

                override fun otherFun() {

                }

            })
        pop.pop.showAsDropDown(
            requireView().findViewById<View>(R.id.line_id),
            80,
            0,
            0
        )
    }

    /**
     * Ends whichever gesture started the load; b reports success or failure to the layout.
     */
    private fun finishRefreshAndLoadMore(b: Boolean) {
        if (refreshOrLoadMore) {
            requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh).finishRefresh(b)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh).finishLoadMore(b)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 5: city picked in SelectCityActivity
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // A result without cityId is ignored entirely. The name may be null, in which case the
            // label is cleared.
            val searchId = data?.getStringExtra("cityId") ?: return
            val searchName = data.getStringExtra("cityName")
            // Only adCode changes; curLat and curLon keep their old values, so the next store
            // query pairs the new region code with the previous coordinates.
            adCode = searchId
            requireView().findViewById<TextView>(R.id.storeList_tvLocation).text = searchName
            // The city list is requested with empty coordinates and replaces the existing choices
            // rather than appending to them.
            getViewModel()!!.getCityArea("", "", adCode, mCategoryId ?: "") {
                it?.let {
                    cityListData.clear()
                    cityListData.addAll(it)
                }
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.storeList_refresh).autoRefresh()
        }

    }

    /**
     * Makes the status bar translucent and pushes the title row down by the status bar height plus
     * 9. Example: a height of 72 gives a top margin of 81, applied in pixels by setMargins.
     */
    private fun setTitleBarlayout() {
        if (Build.VERSION.SDK_INT >= 16) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(context)
            LogUtils.log("状态高度", statusBarHeight.toString())
            val params =
                requireView().findViewById<LinearLayout>(R.id.storeList_llTitle).layoutParams as LinearLayout.LayoutParams
            var marginTop = statusBarHeight
            marginTop += 9

            params.setMargins(0, marginTop, 0, 0)
        }
        // Dark status bar icons on a light background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = requireActivity().window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

}
