/*
 * Runs a search screen with two modes, stores (searchType 1) and mall goods (searchType 2). It
 * first shows the saved search history for the current mode. A search then hides the history panel
 * and fills the shared result RecyclerView page by page. A store search first waits for a location
 * fix, then a district lookup, and only then requests stores. A goods search requests pages built
 * by buildParam. Both modes share mCurrentPage, mTotalList and refreshOrLoadMore: the refresh and
 * load-more listeners set them, and the fetchers and finishRefreshAndLoadMore read them. Filter
 * popups and sort headers change query fields and then call autoRefresh, so every refetch goes
 * through the refresh listener.
 */
package com.obnevan.activity

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.obnevan.R
import com.obnevan.adapter.HomeSearchStoreAdapter
import com.obnevan.adapter.MallBoutiqueListAdapter
import com.obnevan.adapter.SearchHistoryAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.Viewable
import com.obnevan.bean.CityBean
import com.obnevan.bean.StoreRunTypeBean
import com.obnevan.model.GoodsListRequestBody
import com.obnevan.model.ItemsBean
import com.obnevan.model.SearchHistoryListModel
import com.obnevan.model.SearchHistoryListModelItem
import com.obnevan.model.StoreItem
import com.obnevan.model.itemsItem
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.Util
import com.obnevan.viewmodel.MainHomeSearchViewModel
import com.obnevan.widget.SelectOneItemPop
import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils

/**
 * 搜索页面
 */

@Viewable(R.layout.activity_main_home_search)
class MainHomeSearchActivity : BaseXActivity<MainHomeSearchViewModel>(MainHomeSearchViewModel::class.java) {
    /**
     * Store rows gathered across pages. The store adapter is built on this list, so
     * getStoreListData changes it in place and then calls notifyDataSetChanged.
     */
    private val listData: MutableList<StoreItem> = ArrayList()
    /**
     * City areas returned by getCityArea, offered as choices in initSelectCity. The list stays
     * empty until a location fix has produced a non-null result.
     */
    private val cityListData: MutableList<CityBean> = ArrayList()
    /**
     * Goods gathered across pages. The goods adapter is fed separately through add, so the
     * empty-state check and the load-more check count this list, not the adapter.
     */
    private val goodsListData: MutableList<ItemsBean> = ArrayList()

    //附近门店
    private var sotreAdapter: HomeSearchStoreAdapter? = null //门店适配器

    //商城精品
    private var goodsAdapter: MallBoutiqueListAdapter? = null

    /**
     * Chooses the branch in almost every handler. It is also passed as a string to the history
     * calls, so each mode keeps its own history.
     */
    private var searchType = 1 //全部门店：1、商城精品：2
    /**
     * Set from the first district-search match or from a picked city. It stays empty if neither
     * has happened, and getStoreListData sends it as it is.
     */
    private var adCode = "" //城市区域Code
    /**
     * Coordinates are kept as strings because they go straight into getStoreList. They are
     * overwritten by each non-null fix and by a picked city that carries non-empty values.
     */
    private var curLat = ""
    private var curLon = ""
    /**
     * Trimmed query text used by both fetchers. It is set by the search button or a history tap,
     * and emptied by the clear button.
     */
    private var mContent = "" //搜索内容
    /**
     * One-based page number. It resets to 1 on refresh, on a new search and on a tab switch. Load
     * more increments it, and a failed load more steps it back.
     */
    private var mCurrentPage = 1
    /**
     * Total count from the last response. Load more stops once the loaded rows reach it. Example:
     * total 23 with 20 rows loaded requests another page; with 23 loaded it just closes the
     * footer.
     */
    private var mTotalList = 0 //数据总数


    /**
     * Run type picked in the run-type popup, passed to getStoreList. It stays empty until a choice
     * is confirmed.
     */
    private var mRunType = ""
    /**
     * Sent as sortMet by buildParam. The sales header flips it on every tap, while the price
     * header sets it to its own new toggle value.
     */
    private var mSortMet = true //升序降序 true降序 false 升序
    /**
     * The price header's own toggle. It decides which icon the next price tap shows and which
     * value it writes into mSortMet.
     */
    private var mSortsType = true //排序 true 升序 false 降序
    /**
     * Sort field sent by buildParam: "sales" after a sales-header tap, "price" after a
     * price-header tap.
     */
    private var mSorts = "price" //排序


    /**
     * True for a refresh or a new search, false for a load more. Fetchers use it to decide whether
     * to clear the list first, whether a failure rolls back the page, and which indicator to
     * finish. It is never set to null here.
     */
    private var refreshOrLoadMore: Boolean? = true // false 加载更多  true 刷新


    /**
     * Opens on the history panel for the default store mode.
     */
    override fun initView() {
        visibilityView()
    }

    /**
     * Loads the saved history for the current mode. A null result keeps whatever adapter the
     * history list already has.
     */
    private fun getData() {
        viewModel?.searchContentList(searchType.toString(), {
            if (it == null) return@searchContentList
            initHistoryListAdapter(it)
        })
    }

    override fun addListener() {
        //清空文本
        findViewById<ImageView>(R.id.mainHomeSearch_ivClear)
            .setOnClickListener {
                // Clearing also empties mContent, so a later refresh or sort tap fetches with an
                // empty query.
                findViewById<EditText>(R.id.mainHomeSearch_etSearch)
                    .setText("")
                mContent = ""

            }
        //搜索
        findViewById<TextView>(R.id.mainHomeSearch_tvSearch).setOnClickListener {
            val s = findViewById<EditText>(R.id.mainHomeSearch_etSearch)
                .text
                .toString()
            // Blank or whitespace-only input shows a toast and neither saves history nor searches.
            val field = s.trim()
            if (field.isEmpty()) {
                ToastUtil.showShort("请输入搜索内容")
                return@setOnClickListener
            }
            // The query is saved to history before results are requested, and both steps use the
            // same trimmed text.
            mContent = s.trim()
            viewModel?.addSearchContent(searchType.toString(), mContent)
            searchContent()
            // Hides the soft keyboard after the search has started.
            Util.hideKeyboard(findViewById(R.id.mainHomeSearch_tvSearch))
        }
        //清空历史搜索内容
        findViewById<ImageView>(R.id.mainHomeSearch_ivClearAll)
            .setOnClickListener {
                // After a non-null delete result, the history list gets a new empty adapter
                // instead of being fetched again.
                viewModel?.delSearchContent(searchType.toString()) {
                    if (it == null) return@delSearchContent
                    val adapter = SearchHistoryAdapter(this, ArrayList())
                    findViewById<RecyclerView>(R.id.mainHomeSearch_RV1).adapter = adapter
                }
            }
        //全部门店
        findViewById<LinearLayout>(R.id.mainHomeSearch_ll1)
            .setOnClickListener {
                // A tab switch resets paging and returns to the history panel of the new mode. No
                // results are fetched until the next search.
                mCurrentPage = 1
                searchType = 1
                visibilityView()

            }
        //商城精品
        findViewById<LinearLayout>(R.id.mainHomeSearch_llMall).setOnClickListener {
            mCurrentPage = 1
            searchType = 2
            visibilityView()

        }
        //刷新
        findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh)
            .setOnRefreshListener {
                // A pull-to-refresh always restarts at page 1 in refresh mode, so the fetcher
                // clears the old rows before appending.
                mCurrentPage = 1
                refreshOrLoadMore = true
                when (searchType) {
                    //附近门店列表
                    1 -> getStoreListData()
                    //商城精品
                    2 -> getGoodsData()
                }

            }
        //加载更多
        findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh).setOnLoadMoreListener {
            // The page number is raised before the count check. Example: 2 pages of 10 loaded with
            // total 25 requests page 3; with total 20 the footer just finishes with no request.
            mCurrentPage++
            val loadedCount = if (searchType == 2) goodsListData.size else listData.size
            if (loadedCount >= mTotalList) {
                findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh).finishLoadMore(true)
            } else {
                refreshOrLoadMore = false
                when (searchType) {
                    //附近门店列表
                    1 -> getStoreListData()
                    //商城精品
                    2 -> getGoodsData()
                }
            }
        }
        //全部门店，商城筛选
        findViewById<RelativeLayout>(R.id.mainHomeSearch_rlStoreType)
            .setOnClickListener {
                // The same header is the run-type filter in store mode and the sales sort in goods
                // mode.
                when (searchType) {
                    1 -> {
                        // Store mode only highlights the header and opens the run-type popup. The
                        // fetch happens later, when a choice is confirmed.
                        findViewById<TextView>(R.id.mainHomeSearch_llStoreType)
                            .setTextColor(resources.getColor(R.color.c5FCEFC))
                        val drawable: Drawable =
                            resources.getDrawable(R.mipmap.icon_check_down)
                        findViewById<TextView>(R.id.mainHomeSearch_llStoreType)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null, drawable,
                                null
                            )
                        //运行类型
                        initRunTypePop()

                    }

                    2 -> {
                        //销量
                        mSorts = "sales"

                        // Each sales tap flips mSortMet and swaps the arrow icon. autoRefresh then
                        // goes through the refresh listener, which reloads page 1 with the new
                        // buildParam values.
                        if (mSortMet) {
                            var drawable: Drawable =
                                resources.getDrawable(R.mipmap.icon_mall_down)
                            findViewById<TextView>(R.id.mainHomeSearch_llStoreType)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    null,
                                    null,
                                    drawable,
                                    null
                                )
                            mSortMet = false
                        } else {
                            var drawable: Drawable =
                                resources.getDrawable(R.mipmap.icon_mall_pull)
                            findViewById<TextView>(R.id.mainHomeSearch_llStoreType)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    null,
                                    null,
                                    drawable,
                                    null
                                )
                            mSortMet = true
                        }

                        //刷新
                        findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh)
                            .autoRefresh()

                    }

                }

            }

        //全部门店，搜索筛选
        findViewById<RelativeLayout>(R.id.mainHomeSearch_rl3)
            .setOnClickListener {
                //商城精品
                //价格重set
                mSorts = "price"
                // This handler does not check searchType. Example: with mSortsType true, a tap
                // sets both flags false and shows the down icon; the next tap sets both true and
                // shows the pull icon. Each tap ends in autoRefresh.
                if (mSortsType) {
                    var drawable: Drawable =
                        resources.getDrawable(R.mipmap.icon_mall_down)
                    findViewById<TextView>(R.id.mainHomeSearch_tv3)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            drawable,
                            null
                        )
                    mSortMet = false
                    mSortsType = false

                } else {
                    var drawable: Drawable =
                        resources.getDrawable(R.mipmap.icon_mall_pull)
                    findViewById<TextView>(R.id.mainHomeSearch_tv3)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            drawable,
                            null
                        )
                    mSortMet = true
                    mSortsType = true

                }
                //刷新
                findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh)
                    .autoRefresh()

            }
        //全部门店，城市筛选
        findViewById<RelativeLayout>(R.id.mainHomeSearch_rlLocation)
            .setOnClickListener {
                // In store mode this header opens the city popup. In goods mode it only recolors
                // the label and removes its icon, without fetching.
                when (searchType) {
                    1 -> {
                        findViewById<TextView>(R.id.mainHomeSearch_llLocation)
                            .setTextColor(resources.getColor(R.color.c5FCEFC))
                        val drawable: Drawable =
                            resources.getDrawable(R.mipmap.icon_check_down)
                        findViewById<TextView>(R.id.mainHomeSearch_llLocation)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null, drawable,
                                null
                            )
                        //城市筛选
                        initSelectCity()
                    }

                    2 -> {
                        findViewById<TextView>(R.id.mainHomeSearch_llLocation)
                            .setTextColor(resources.getColor(R.color.c5FCEFC))
                        findViewById<TextView>(R.id.mainHomeSearch_llLocation)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null, null,
                                null
                            )
                    }

                }


            }


    }


    /**
     * 设置item颜色
     * tvs 点击的文本，views 对应的背景view
     */
    fun setClickView(tvs: TextView, views: View) {
        // Both tabs are reset to black and their underlines hidden before the given pair is
        // highlighted, so the call works whichever tab was active before.
        findViewById<TextView>(R.id.mainHomeSearch_tv1)
            .setTextColor(resources.getColor(R.color.c000000))
        findViewById<TextView>(R.id.mainHomeSearch_tvMall)
            .setTextColor(resources.getColor(R.color.c000000))

        findViewById<View>(R.id.mainHomeSearch_view1).visibility = View.INVISIBLE
        findViewById<View>(R.id.mainHomeSearch_vieMall).visibility = View.INVISIBLE
        tvs.setTextColor(resources.getColor(R.color.c5FCEFC))
        views.visibility = View.VISIBLE
    }

    /**
     * Shows the history panel, hides the results and sets a white background. It then reloads
     * history and highlights the tab for the current mode. A searchType other than 1 or 2 only
     * changes panel visibility.
     */
    fun visibilityView() {
        findViewById<LinearLayout>(R.id.mainHomeSearch_llSearchHistory).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mainHomeSearch_llContent).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mainHomeSearch_llAll)
            .setBackgroundColor(resources.getColor(R.color.cFFFFF))
        when (searchType) {
            1 -> {
                initHistoryRV()
                setClickView(
                    findViewById(R.id.mainHomeSearch_tv1),
                    findViewById(R.id.mainHomeSearch_view1)
                )

            }

            2 -> {
                initHistoryRV()
                setClickView(
                    findViewById(R.id.mainHomeSearch_tvMall),
                    findViewById(R.id.mainHomeSearch_vieMall)
                )

            }

        }
    }

    /**
     * 搜索历史
     */
    fun initHistoryRV() {
        // The flexbox layout lets history entries wrap across rows instead of forming a single
        // column.
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        findViewById<RecyclerView>(R.id.mainHomeSearch_RV1).layoutManager = flexboxLayoutManager
        getData()

    }

    //初始化历史搜索内容
    private fun initHistoryListAdapter(historyList: SearchHistoryListModel) {
        // A new adapter is built on every history load. Tapping an entry puts its text in the
        // field, moves the cursor to the end and searches again without adding a new history
        // record.
        val adapter = SearchHistoryAdapter(this, historyList)
        findViewById<RecyclerView>(R.id.mainHomeSearch_RV1).adapter = adapter
        adapter.setMItemListener(object : SearchHistoryAdapter.onClickItemListener {
            override fun OnItemListener(lists: SearchHistoryListModelItem, int: Int) {
                mContent = lists.searchContent
                findViewById<EditText>(R.id.mainHomeSearch_etSearch)
                    .setText(mContent)
                findViewById<EditText>(R.id.mainHomeSearch_etSearch)
                    .setSelection(mContent.length)
                //搜索内容
                searchContent()
            }
        })
    }

    //搜索内容展示
    fun searchContent() {
        // Resets paging and refresh mode, then swaps the history panel for the results panel. For
        // the current mode it sets the header labels, the layout manager and the adapter before
        // fetching, so the fetched rows have an adapter to notify.
        mCurrentPage = 1
        refreshOrLoadMore = true
        findViewById<LinearLayout>(R.id.mainHomeSearch_llAll)
            .setBackgroundColor(resources.getColor(R.color.colorWindowBackground))
        findViewById<LinearLayout>(R.id.mainHomeSearch_llSearchHistory).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mainHomeSearch_llContent).visibility = View.VISIBLE
        when (searchType) {
            1 -> {
                //全部门店
                findViewById<TextView>(R.id.mainHomeSearch_llStoreType).text = "全部门店"
                findViewById<TextView>(R.id.mainHomeSearch_tv3).text = "默认排序"
                //初始化重置RV
                initStoreRV()
                // Each store search builds a fresh adapter on listData and attaches it to the
                // shared result list.
                initStoreAdapter()
                //获取城市信息
                locate()

            }


            2 -> {
                //切换RV
                findViewById<TextView>(R.id.mainHomeSearch_llLocation).text = "综合排序"
                findViewById<TextView>(R.id.mainHomeSearch_llLocation)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                findViewById<TextView>(R.id.mainHomeSearch_llStoreType).text = "销量"
                findViewById<TextView>(R.id.mainHomeSearch_tv3).text = "价格"
                initGoodsRV()
                initGoodsAdapter()
                //获取商品
                getGoodsData()

            }

        }
    }

    /**
     * Starts a location request with the application context. The listener first shows a
     * placeholder and then, whatever the outcome, ends in a store fetch on each path except a null
     * district result.
     */
    private fun locate() {
        LocationHelper(MyApp.instance, object : LocationHelper.LocationListener {
            override fun loadingLocation() {
                LogUtils.log("SecondFragment", "定位中。。。")
                //显示定位中
                findViewById<TextView>(R.id.mainHomeSearch_llLocation).text = "定位中.."
            }

            override fun finishLocation(result: Boolean, aMapLocation: AMapLocation?) {
                LogUtils.log(
                    "SecondFragment",
                    "定位结束。。。" + aMapLocation?.getAdCode() + "  " + aMapLocation?.cityCode
                )
                // On a fix, the coordinates are stored first, so every store fetch below uses
                // them.
                if (aMapLocation != null) {
                    curLat = aMapLocation.latitude.toString()
                    curLon = aMapLocation.longitude.toString()
                    //根据经纬度查询
                    val city = aMapLocation.city


                    // The city-area request runs separately from the store fetch. Its non-null
                    // result replaces cityListData for the city popup.
                    viewModel?.getCityArea(curLat, curLon, "") {
                        //城市区域
                        if (it != null) {
                            cityListData.clear()
                            cityListData.addAll(it)
                        }
                    }
                    //市名，判定返回
                    if (city.isNullOrEmpty()) {
                        //定位失败
                        findViewById<TextView>(R.id.mainHomeSearch_llLocation).text = "定位失败"
                        //首页筛选门店列表
                        getStoreListData()
                        // Without a city name, the district lookup is skipped, and the store fetch
                        // runs with the new coordinates and whatever adCode already holds.
                        return
                    } else {
                        //定位成功
                        findViewById<TextView>(R.id.mainHomeSearch_llLocation).text = city
                    }
                    //获取城市编码用以搜索列表
                    val districtSearch = DistrictSearch(this@MainHomeSearchActivity)
                    // Looks up the district by the city name. The search is asynchronous, so the
                    // store fetch is made from its listener.
                    val query = DistrictSearchQuery()
                    query.keywords = aMapLocation.city //传入关键字（中文或citycode）
                    districtSearch.query = query
                    //异步搜索行政区
                    districtSearch.setOnDistrictSearchListener { districtResult ->
                        if (districtResult != null) {
                            //获取行政区域结果
                            val district = districtResult.district
                            // Only the first matching district is used. With no match, adCode
                            // keeps its previous value and the store fetch still runs.
                            district?.firstOrNull()?.let { adCode = it.adcode }
                            //首页筛选门店列表
                            getStoreListData()
                            LogUtils.log("adcode", adCode)
                        }
                    }
                    // Starts the asynchronous lookup. Its listener, not this call, triggers
                    // getStoreListData.
                    districtSearch.searchDistrictAnsy() //开始搜索

                } else {
                    // With no fix, stores are fetched with the previous coordinates and adCode,
                    // which are empty on first use.
                    getStoreListData()
                }

            }

        })
            .startLocate()

    }

    /**
     * 获取门店列表
     */
    private fun getStoreListData() {
        // A refresh clears the rows and notifies the adapter before the request, so old results do
        // not stay visible while it loads.
        if (refreshOrLoadMore!!) {
            listData.clear()
            sotreAdapter?.notifyDataSetChanged()
        }
        // Sends coordinates, adCode, page, query and run type together. A change to any of them
        // needs a refresh to take effect.
        viewModel?.getStoreList(curLat, curLon, adCode, mCurrentPage, mContent, mRunType,
            suc@{
                if (null == it)
                    return@suc
                //更新总数据
                mTotalList = it.total
                // Rows are appended. A null or empty page adds nothing, but the total is still
                // updated.
                if (it.rows != null && it.rows.size > 0) {
                    listData.addAll(it.rows)
                }
                //没数据了显示空布局
                if (listData.isEmpty()) {
                    //获取默认屏幕宽高
                    val height = AppUtils.getScreenHeight(this@MainHomeSearchActivity)
                    // Empty state: the placeholder gets a top margin of a quarter of the screen
                    // height (e.g. 2400 px gives 600 px), and the refresh layout is hidden.
                    val layoutParams = findViewById<LinearLayout>(R.id.mainHomeSearch_llEmpty)
                        .layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(0, height / 4, 0, 0)
                    findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.mainHomeSearch_llEmpty).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mainHomeSearch_tvEmpty).text = "暂无门店"
                } else {
                    // Any rows bring the refresh layout back and hide the placeholder, undoing an
                    // earlier empty state.
                    findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.mainHomeSearch_llEmpty).visibility = View.GONE
                }


                //刷新数据
                finishRefreshAndLoadMore(true)
                //刷新Adapter
                sotreAdapter?.notifyDataSetChanged()
            },
            {
                // A failed load more steps the page back, so the next attempt asks for the same
                // page again. A failed refresh leaves it at 1.
                if (refreshOrLoadMore == false) mCurrentPage--
                //刷新数据
                finishRefreshAndLoadMore(false)
            })
    }

    /**
     * 商品列表
     *
     */
    private fun getGoodsData() {

        // Goods refresh clears both the activity's list and the adapter's own items, because the
        // two are filled separately.
        if (refreshOrLoadMore!!) {
            goodsListData.clear()
            goodsAdapter?.clearAll()
            goodsAdapter?.notifyDataSetChanged()
        }

        // The success callback reads total and items without a null check on the result itself.
        viewModel?.goodsPageList(buildParam(), {
            //更新总数据
            mTotalList = it.total
            if (it.items != null && it.items!!.size > 0) {
                goodsListData.addAll(it.items!!)
                // The adapter gets a new ArrayList holding the page's items, while goodsListData
                // gets the same items for counting.
                goodsAdapter?.add(ArrayList(it.items!!))
            }


            //刷新数据
            finishRefreshAndLoadMore(true)
            //没数据了显示空布局
            if (goodsListData.isEmpty()) {
                //获取默认屏幕宽高
                val height = AppUtils.getScreenHeight(this@MainHomeSearchActivity)
                // Same empty-state layout as the store path, but the empty message text is not set
                // here.
                val layoutParams = findViewById<LinearLayout>(R.id.mainHomeSearch_llEmpty)
                    .layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(0, height / 4, 0, 0)
                findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.mainHomeSearch_llEmpty).visibility = View.VISIBLE
            } else {
                findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.mainHomeSearch_llEmpty).visibility = View.GONE
            }
        }, {
            // Same rollback rule as the store path: only a failed load more steps the page back.
            if (refreshOrLoadMore == false) mCurrentPage--
            //刷新数据
            finishRefreshAndLoadMore(false)
        })


    }

    //门店
    private fun initStoreAdapter() {
        // A store tap opens the store detail screen with the store's id and distance. The product
        // callback has no effect here.
        sotreAdapter = HomeSearchStoreAdapter(this, listData)

        sotreAdapter?.setOnItemClickListener(object : HomeSearchStoreAdapter.onClickItemListener {
            override fun OnItemClickListener(items: StoreItem, position: Int) {
                StoreDetailActivity.startActivity(items.id, items.distance, this@MainHomeSearchActivity)

            }

            override fun OnitemProductListener(items: itemsItem, position: String) {
            }

        })
        findViewById<RecyclerView>(R.id.mainHomeSearch_rv2).adapter = sotreAdapter
    }

    //商品
    private fun initGoodsAdapter() {
        // A goods tap opens the goods detail screen with the item's id.
        goodsAdapter = MallBoutiqueListAdapter()

        goodsAdapter?.setMOnItemClickListener(object : MallBoutiqueListAdapter.OnItemClickListener {
            override fun goDetails(item: ItemsBean, position: Int) {
                GoodsDetailsActivity.startActivity(this@MainHomeSearchActivity, item.id!!)

            }

        })
        // Both adapters are set on the same RecyclerView, so whichever mode searched last owns it.
        findViewById<RecyclerView>(R.id.mainHomeSearch_rv2).adapter = goodsAdapter

    }

    //门店列表recyclerview
    private fun initStoreRV() {
        // Store results are shown in a single vertical list.
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mainHomeSearch_rv2).layoutManager = linearLayoutManager
    }

    //商品列表recyclerview
    private fun initGoodsRV() {
        // Goods results are shown in a two-column grid.
        val gridLayoutManager = GridLayoutManager(this, 2)

        findViewById<RecyclerView>(R.id.mainHomeSearch_rv2).layoutManager = gridLayoutManager
    }

    /**
     * b reports success. Refresh mode finishes the header, load-more mode finishes the footer, and
     * a null mode finishes neither.
     */
    private fun finishRefreshAndLoadMore(b: Boolean) {
        refreshOrLoadMore?.let {
            if (it) {
                findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh).finishRefresh(b)
            } else {
                findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh).finishLoadMore(b)
            }
        }
    }

    //运行类型筛选
    private fun initRunTypePop() {

        // Offers the view model's runTypeList. A confirmed non-null choice stores its run type,
        // shows its display name and reloads page 1 through autoRefresh. The other callbacks do
        // nothing.
        val pop = SelectOneItemPop(this, viewModel!!.runTypeList, null, null, object :
            SelectOneItemPop.CallBack<StoreRunTypeBean> {
            override fun confirm(selectItem: StoreRunTypeBean?) {
                if (selectItem != null) {
                    mRunType = selectItem.runType
                    val displayName = selectItem.displayName

                    findViewById<TextView>(R.id.mainHomeSearch_llStoreType).text = displayName
                    findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh).autoRefresh()
                }
            }

            override fun cancel() {
            }

            override fun otherFun() {
            }

            override fun dismiss() {
            }
        })
            .pop
        pop.showAtLocation(findViewById<RelativeLayout>(R.id.mainHomeSearch_rlLocation), Gravity.BOTTOM, 0, 0)

    }

    /**
     * 城市选择--选择省市
     */
    fun initSelectCity() {
        // Offers the city areas from the last fix. Code, latitude and longitude are each copied
        // only when non-empty, so a city missing one keeps the earlier value. Confirming reloads
        // through autoRefresh without locating again.
        val pop = SelectOneItemPop(this, cityListData, null, "",
            object : SelectOneItemPop.CallBack<CityBean> {
                override fun confirm(selectItem: CityBean?) {
                    if (selectItem != null) {
                        val name = selectItem.cityName
                        val areaCode = selectItem.areaCode
                        if (!areaCode.isNullOrEmpty())
                            adCode = areaCode
                        val lat = selectItem.lat
                        if (!lat.isNullOrEmpty())
                            curLat = lat
                        val lon = selectItem.lon
                        if (!lon.isNullOrEmpty())
                            curLon = lon
                        findViewById<TextView>(R.id.mainHomeSearch_llLocation).text = name
                        findViewById<SmartRefreshLayout>(R.id.mainHomeSearch_refresh).autoRefresh()
                    }


                }

                override fun cancel() {

                }

                override fun otherFun() {
                }

                override fun dismiss() {
                }
            })
            .pop
        pop.showAtLocation(
            findViewById<RelativeLayout>(R.id.mainHomeSearch_rlLocation),
            Gravity.BOTTOM, 0, 0
        )

    }

    /**
     * Builds one goods page request with a fixed page size of 10. Example: after searching "tea"
     * and tapping sales, page 1 sends title "tea", sorts "sales" and the current mSortMet.
     */
    private fun buildParam(): GoodsListRequestBody {
        val goodsListRequestBody = GoodsListRequestBody()

        goodsListRequestBody.pageNum = mCurrentPage
        goodsListRequestBody.pageSize = 10
        goodsListRequestBody.title = mContent
        goodsListRequestBody.sorts = mSorts
        goodsListRequestBody.sortMet = mSortMet
        return goodsListRequestBody
    }
}
