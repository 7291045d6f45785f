/*
 * Shows a paged, searchable list of stores near the user's position, filtered by category, city
 * and an optional maximum price. Startup reads the launch extras, prepares the list and adapter,
 * then locates the device with AMap. A district search turns the located city name into adCode,
 * and getLocationData then loads the first page and the city list. Every filter change ends in
 * autoRefresh, whose listener resets to page 1 and replaces the list, while load more appends the
 * next page. The fields mCurrentPage, refreshOrLoadMore and listData are shared by these paths,
 * and the adapter holds listData by reference.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.services.district.DistrictResult
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.obnevan.R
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
import com.obnevan.utils.Util
import com.obnevan.viewmodel.StoreListViewModel
import com.obnevan.widget.SelectOneItemPop
import com.obnevan.widget.SelectOneItemPop2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_store_list.*
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils

/**
 * 门店列表
 */
@Viewable(R.layout.activity_store_list)
class StoreListActivity : BaseXActivity<StoreListViewModel>(StoreListViewModel::class.java) {
    /**
     * Area code sent with store and city requests. It stays empty until the district search or a
     * city choice fills it.
     */
    private var adCode = ""
    /**
     * Latitude and longitude are kept as strings and stay empty if location fails, so requests
     * then go out with empty coordinates.
     */
    private var curLat = ""
    private var curLon = ""
    /**
     * One-based page number. Refresh resets it to 1, load more increments it, and a failed load
     * more steps it back.
     */
    private var mCurrentPage = 1
    /**
     * Total count reported by the server. Load more compares it with listData.size to decide
     * whether another page exists.
     */
    private var mTotalList = 0
    private var mRunType = ""
    /**
     * Trimmed search keyword; an empty string means no keyword.
     */
    private var mContent = ""
    /**
     * Category filter, taken from the launch model or from the type popup.
     */
    private var mCategoryId = ""
    private var sotreAdapter: HomeSearchStoreAdapter? = null
    /**
     * true means a refresh, which clears the list and finishes the refresh header. false means
     * load more, which appends rows and finishes the footer.
     */
    private var refreshOrLoadMore: Boolean? = true
    /**
     * The adapter is given this same list object, so rows change by mutating it and calling
     * notifyDataSetChanged. It must never be reassigned.
     */
    private val listData:MutableList<StoreItem> = ArrayList()//门店列表
    /**
     * Filled by getCityArea and handed to the city popup.
     */
    private val cityListData:MutableList<CityBean> = ArrayList()   //城市列表
    /**
     * Stays null unless the price overload launched the screen. It is sent with every store
     * request.
     */
    private var maxPrice:String? = null

    companion object {
        /**
         * 请求码
         * 切换城市
         */
        const val START_ACTIVITY_FOR_SELECT_CITY = 5

        /**
         * Launches without a price, so maxPrice stays null.
         */
        fun startActivity(activity: Activity, model: StoreRunTypeBean?) {
            val intent = Intent(activity, StoreListActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("model", model)  //传递数据到下个页面
            activity.startActivity(intent.putExtras(bundle))
        }

        fun startActivity(activity: Activity, model: StoreRunTypeBean?, price: String?) {
            val intent = Intent(activity, StoreListActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("model", model)  //传递数据到下个页面
            bundle.putString("price", price)  //传递数据到下个页面
            activity.startActivity(intent.putExtras(bundle))
        }
    }

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        intent.extras?.let {
            // Without a model, mCategoryId stays empty and the type label keeps its layout text.
            var model: StoreRunTypeBean? = it.getSerializable("model") as StoreRunTypeBean?
            if (model != null) {
                mCategoryId = model.runType
                val displayName = model.displayName
                storeList_llStoreType.setText(displayName)
                storeList_llStoreType.setTextColor(resources.getColor(R.color.c5FCEFC))
                val drawableRight = resources.getDrawable(R.mipmap.icon_check_down) //图片是以drawable的形式
                storeList_llStoreType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null) //代表在文字右方设置图片
            }
        }
        // Read separately from the model, so a price can apply even when no model was passed.
        intent.extras?.let {
            it.getString("price")?.let {plice ->
                maxPrice = plice
            }
        }
        initRV()
        initAdapter()
        // Runs last so the list and adapter exist before location callbacks start loading data.
        locate()//高德定位
    }



    override fun addListener() {
        store_list_back.setOnClickListener {
            finish()
        }
        storeList_rlLocation.setOnClickListener {
            initSelectCity()
        }

        storeList_tvSearch.setOnClickListener {
            // Whitespace-only input becomes an empty keyword. For example, "  car " is sent as
            // "car".
            mContent = storeList_etSearch.text.toString()
            mContent = if (mContent.trim().isEmpty()) {
                ""
            } else {
                mContent.trim()
            }
            Util.hideKeyboard(storeList_etSearch)
            // autoRefresh fires the refresh listener below, so a search always starts again at
            // page 1.
            storeList_refresh.autoRefresh()
        }

        storeList_rlStoreType.setOnClickListener {
            // Highlights the type label while the popup is open.
            storeList_llStoreType.setTextColor(resources.getColor(R.color.color_blue_53))
            val drawableRight = resources.getDrawable(R.mipmap.icon_check_down) //图片是以drawable的形式
            storeList_llStoreType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null) //代表在文字右方设置图片
            initRunTypePop()
        }

        storeList_refresh.setOnRefreshListener {
            mCurrentPage = 1
            refreshOrLoadMore = true
            getStoreListData()
        }

        storeList_refresh.setOnLoadMoreListener {
            // Example: with mTotalList 25 and 20 rows loaded, the next page is requested. With 25
            // of 25, the footer finishes without a request.
            mCurrentPage++
            if (listData.size >= mTotalList) {
                storeList_refresh.finishLoadMore(true);//数据全部加载完毕
            } else {
                refreshOrLoadMore = false
                getStoreListData()
            }
        }
    }

    //高德定位
    private fun locate() {
        // Cleared by loadingFinish in the store request callbacks.
        showLoading()
        LocationHelper(
            MyApp.instance,
            object : LocationHelper.LocationListener {
                override fun loadingLocation() {
                    LogUtils.log("SecondFragment", "定位中。。。")
                    storeList_tvLocation.text = "定位中.."
                }

                // Each outcome ends in getLocationData: no location, no city name, or a district
                // search result.
                override fun finishLocation(result: Boolean, aMapLocation: AMapLocation?) {
                    LogUtils.log("StoreListActivity", "定位结束11。。。" + aMapLocation?.cityCode + "  " + aMapLocation?.adCode)
                    if (aMapLocation != null) {

                        curLat = aMapLocation.latitude.toString()
                        curLon = aMapLocation.longitude.toString()

                        val city = aMapLocation.city
                        if (!city.isNullOrEmpty()) {
                            storeList_tvLocation.text = city

                            // Converts the city name to an area code. Only the first district's
                            // adcode is used, and when none match, adCode keeps its previous
                            // value.
                            val districtSearch: DistrictSearch = DistrictSearch(this@StoreListActivity)
                            //封装查询参数
                            val query: DistrictSearchQuery = DistrictSearchQuery();
                            query.setKeywords(aMapLocation.city)
                            districtSearch.setQuery(query)
                            districtSearch.setOnDistrictSearchListener(object : DistrictSearch.OnDistrictSearchListener {
                                override fun onDistrictSearched(result: DistrictResult?) {
                                    if (result != null) {
                                        if (!result.district.isNullOrEmpty()) {
                                            adCode = result.district[0].adcode
                                        }
                                        getLocationData()
                                    }
                                }
                            })
                            //异步查询行政区
                            districtSearch.searchDistrictAnsy()

                        } else {
                            storeList_tvLocation.text = "定位失败"
                            getLocationData()
                        }
                    } else {
                        getLocationData()
                    }
                }
            }).startLocate()
    }

    //获取门店数据和城市列表
    private fun getLocationData(){
        // The store page and the city list are requested independently. The city list is replaced
        // only when a non-null list comes back.
        getStoreListData()
        viewModel?.getCityArea(curLat,curLon,adCode,mCategoryId){
            if (it != null) {
                cityListData.clear()
                cityListData.addAll(it)
            }
        }
    }

    //获取门店数据
    private fun getStoreListData() {
        // On refresh, old rows are cleared and shown as gone before the request, so page 1 is not
        // appended to stale data.
        if (refreshOrLoadMore!!) {
            listData.clear()
            sotreAdapter?.notifyDataSetChanged()
        }
        viewModel?.cxjOptWashStoreList(curLat,
            curLon,
            adCode,
            mCurrentPage,
            mContent,
            mRunType,
            mCategoryId,maxPrice,
            {findStoreListData ->
                if (findStoreListData != null) {
                    // Stored for the load-more stop check.
                    mTotalList = findStoreListData.total
                    val findLists = findStoreListData.rows
                    if (findLists != null && findLists.size > 0) {
                        listData.addAll(findLists!!)
                    }
                    // With no rows at all, the refresh layout is hidden and the empty view is
                    // shown; otherwise the two views swap back.
                    if (listData.isEmpty()) {
                        var params_lay = storeList_llEmpty.layoutParams as LinearLayout.LayoutParams
                        val screenHeight: Int = AppUtils.getScreenHeight(this)
                        storeList_refresh.visibility = View.GONE
                        storeList_llEmpty.visibility = View.VISIBLE
                    } else {
                        storeList_refresh.visibility = View.VISIBLE
                        storeList_llEmpty.visibility = View.GONE
                    }
                    finishRefreshAndLoadMore(true)
                    sotreAdapter?.notifyDataSetChanged()
                }
                // Runs even when the response is null, although the refresh or load-more state is
                // finished only for non-null responses.
                loadingFinish()
            },{
                // Rolling the page back after a failed load more makes the next attempt request
                // the same page again.
                if (refreshOrLoadMore == false) mCurrentPage--
                loadingFinish()
                finishRefreshAndLoadMore(false)
            })
    }

    //选择地址
    fun initSelectCity() {
        // 筛选框
        val customAttachPopup = SelectOneItemPop(
            this, cityListData, null,
            "切换城市", object : SelectOneItemPop.CallBack<CityBean> {
                override fun confirm(selectItem: CityBean?) {
                    if (selectItem != null) {
                        val cityName = selectItem.cityName
                        // This local shadows the property, hence the qualified assignment below.
                        val adCode = selectItem.areaCode
                        if (!adCode.isNullOrEmpty()){
                            this@StoreListActivity.adCode = adCode
                        }
                        if (!selectItem.lat.isNullOrEmpty()){
                            curLat = selectItem.lat
                        }
                        if (!selectItem.lon.isNullOrEmpty()){
                            curLon = selectItem.lon
                        }
                        storeList_tvLocation.text = cityName
                        storeList_refresh.autoRefresh()
                    }
                }

                override fun cancel() {}
                override fun otherFun() {
                    this@StoreListActivity.startActivityForResult(
                        Intent(
                            this@StoreListActivity,
                            SelectCityActivity::class.java
                        ), START_ACTIVITY_FOR_SELECT_CITY)
                }
                override fun dismiss() {

                }
            }
        )
        //从底部展开
        customAttachPopup.pop.showAtLocation(
            storeList_rlLocation,
            Gravity.BOTTOM,
            0,
            0
        )
    }

    //初始化列表
    private fun initRV() {
        val linearLayoutManager = LinearLayoutManager(this)
        storeList_rv.layoutManager = linearLayoutManager
    }

    //初始化适配器
    private fun initAdapter() {
        // The adapter receives listData itself; see the note on that field.
        sotreAdapter = HomeSearchStoreAdapter( this, listData,1)
        sotreAdapter?.setOnItemClickListener(object : HomeSearchStoreAdapter.onClickItemListener {
            override fun OnItemClickListener(model: StoreItem, position: Int) {
                // Passes the store id and its distance to the detail screen.
                StoreDetailActivity.startActivity(model.id,model.distance,this@StoreListActivity)
            }

            override fun OnitemProductListener(lists: itemsItem, id: String) {
                // A null or empty item id and an empty store id are both sent as "".
                StoreServiceDetailActivity.startActivity(if (lists.itemId.isNullOrEmpty()) "" else lists.itemId,if(id.isEmpty()) "" else id,this@StoreListActivity)
            }
        })
        storeList_rv.setAdapter(sotreAdapter)
    }

    //门店类型选择
    private fun initRunTypePop(){
        // 筛选框
        val customAttachPopup = SelectOneItemPop2<StoreRunTypeBean>(
            this, viewModel.newTypeList, null, null,
            object : SelectOneItemPop2.CallBack<StoreRunTypeBean> {
                override fun confirm(selectItem: StoreRunTypeBean?) {
                    if (selectItem != null) {
                        mCategoryId = selectItem.runType
                        val displayName = selectItem.displayName
                        storeList_llStoreType.setText(displayName)
                        storeList_refresh.autoRefresh()
                    }
                }

                override fun cancel() {

                }
                override fun otherFun() {

                }
                override fun dismiss() {

                }
            }
        )
        //在分割线下方展开
        customAttachPopup.pop.showAsDropDown(
            line_id,
            Gravity.BOTTOM,
            0,
            0
        )
    }

    //刷新状态
    private fun finishRefreshAndLoadMore(bool:Boolean){
        // Finishes the header for a refresh or the footer for load more; a null flag finishes
        // neither.
        refreshOrLoadMore?.let {
            if (it){
                storeList_refresh.finishRefresh(bool)
            }else{
                storeList_refresh.finishLoadMore(bool)
            }
        }
    }

    /**
     * Acts only on request code 5, RESULT_OK and a non-null cityId. adCode becomes that id while
     * curLat and curLon keep their old values. The city list is fetched with empty coordinates and
     * the new id, then the store list refreshes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == START_ACTIVITY_FOR_SELECT_CITY) {
            if (resultCode == RESULT_OK) {
                if (data?.getStringExtra("cityId") != null) {
                    val cityId = data.getStringExtra("cityId")
                    val cityName = data.getStringExtra("cityName")

                    adCode = cityId!!
                    storeList_tvLocation.text = cityName

                    viewModel.getCityArea("","",cityId,mCategoryId){
                        if (it != null) {
                            cityListData.clear()
                            cityListData.addAll(it)
                        }
                    }
                    storeList_refresh.autoRefresh()
                }
            }
        }
    }
}
