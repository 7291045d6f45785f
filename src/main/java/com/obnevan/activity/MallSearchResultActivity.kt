/*
 * Shows the product search results for a keyword passed in the starting Intent, and lets the user
 * re-sort, filter, page through and add items to the cart. Each sort tab, the filter popup,
 * pull-to-refresh and load-more call viewModel.getSearchGoods, and one searchGoodsListLiveData
 * observer renders every answer. The shared fields isLoadMore, mType, upPrice and currentPage are
 * set before each request, and the observer reads them to decide how to render the result. Adding
 * to the cart takes two steps: first reGroupList fetches the attribute groups, then addShopCar
 * sends the first attribute of each group as JSON.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.MallSearchAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AttrModel
import com.obnevan.model.AttrMoreModel
import com.obnevan.model.ReGroupAttrList
import com.obnevan.model.SearchGoodsItem
import com.obnevan.utils.ClickUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.MallSearchViewModel
import com.obnevan.widget.SearchChooseItemPop
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Every request and LiveData below goes through viewModel, which is typed MallSearchViewModel by
 * the base class parameter.
 */
@Viewable(layout = R.layout.activity_mall_search_result)
class MallSearchResultActivity : BaseXActivity<MallSearchViewModel>(MallSearchViewModel::class.java) {

    /**
     * Set by the adapter's addShopCar callback. The reGroupListLiveData observer reads it later
     * with !!, so that callback must run before its result arrives.
     */
    private var goodsId: String? = null
    /**
     * attrId, attrMoreId and attrName only hold the values of the first attribute picked while the
     * cart JSON is built.
     */
    private var attrId: String? = null
    private var attrMoreId: String? = null
    private var attrName: String? = null

    /**
     * false means a linear list with the white rounded background; true means a two-column grid
     * with no background.
     */
    private var isChange = false
    /**
     * Required: every getSearchGoods call asserts it non-null, so opening this screen without
     * SEARCH_KEYWORD throws in initData.
     */
    var keyWord: String? = null
    private var searchAdapter: MallSearchAdapter? = null
    /**
     * Built anew each time a filter result arrives. Until then it is null, and the search
     * observer's getTotalNum call is skipped.
     */
    var selectOneItemPop: SearchChooseItemPop? = null
    /**
     * Tells the search observer how to apply the next response: 0 means a new query (replace the
     * list and re-enable load-more), 1 means pull-to-refresh, and 2 means append a page.
     */
    private var isLoadMore: Int = 0

    /**
     * Price direction flag. After a price-tab click, true goes with sending "0" and false with
     * sending "1", and refresh, load-more and cancel reuse that pairing.
     */
    var upPrice = false
    private var goodsCount: String = ""
    /**
     * The active sort tab: 1 is recommend ("0"), 2 is sales ("3") and 3 is price ("2").
     * refreshData, loadMoreData and the popup's cancel repeat the request that matches it.
     */
    var mType: Int = 1
    var currentPage: Int = 1
    val pageSize: Int = 10

    /**
     * Scratch lists reused by the reGroupListLiveData observer. They are cleared before each use,
     * so they hold only the last request's attributes.
     */
    private var item = ArrayList<AttrModel>()
    private var itemMore = ArrayList<AttrMoreModel>()
    private var attrList = ArrayList<ReGroupAttrList>()


    /**
     * bundle!! throws if the Intent carries no extras at all. initData runs before initList, so
     * the first request goes out before the adapter exists, and its result reaches the adapter
     * only through the observer.
     */
    override fun initView() {
        val bundle = intent.extras
        if (bundle!!.containsKey(SEARCH_KEYWORD)) {
            keyWord = bundle.getString(SEARCH_KEYWORD)
        }
        initData()
        initList()
    }

    private fun initData() {

        findViewById<AppCompatTextView>(R.id.search_result_tv).setText(keyWord)
        // The first load is recommend order on page 1 with no brand or price filter, matching
        // mType = 1 and isLoadMore = 0.
        viewModel.getSearchGoods(1, "0", keyWord!!, "", emptyList(), "", "")
    }

    private fun initList() {
        findViewById<RecyclerView>(R.id.search_result_recycler).layoutManager =
            LinearLayoutManager(this)
        searchAdapter = MallSearchAdapter()
        findViewById<RecyclerView>(R.id.search_result_recycler).adapter = searchAdapter
        // Type "1" pairs with the LinearLayoutManager set above, and type "2" pairs with the grid.
        searchAdapter?.setType("1")
        searchAdapter?.setMOnItemClickListener(object : MallSearchAdapter.OnItemClickListener {
            override fun goDetails(item: SearchGoodsItem, position: Int) {
                GoodsDetailsActivity.startActivity(this@MallSearchResultActivity, item.id!!)
            }

            // Only stores the goods id and requests its attribute groups. The cart call itself is
            // made in the reGroupListLiveData observer.
            override fun addShopCar(items: SearchGoodsItem, position: Int) {
                goodsId = items.id
                viewModel?.reGroupList(items.attr!!)
            }
        })
    }

    override fun addListener() {

        findViewById<AppCompatTextView>(R.id.search_result_tv).setOnClickListener {
            this@MallSearchResultActivity.finish()
        }

        findViewById<AppCompatTextView>(R.id.search_all_topic_tv_bg).setOnClickListener {
            this@MallSearchResultActivity.finish()
        }

        // Refresh and load-more both reuse the current sort (mType) but send an empty brand list
        // and empty prices.
        findViewById<SmartRefreshLayout>(R.id.search_result_srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多
                loadMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
                refreshData()
            }
        })

        //推荐
        findViewById<ConstraintLayout>(R.id.search_result_recommend).setOnClickListener {
            // Every tab click resets isLoadMore to 0 and currentPage to 1, so the observer
            // replaces the list and re-enables load-more.
            showPull(true, false, false)
            mType = 1
            isLoadMore = 0
            currentPage = 1
            viewModel?.getSearchGoods(
                currentPage,
                "0",
                keyWord!!,
                "",
                emptyList(),
                "",
                ""
            )
        }

        //销量优先
        findViewById<ConstraintLayout>(R.id.search_result_sales).setOnClickListener {

            showPull(false, true, false)
            mType = 2
            // Same reset as recommend, but the request sends "3" as the second argument.
            isLoadMore = 0

            currentPage = 1
            viewModel?.getSearchGoods(
                currentPage,
                "3",
                keyWord!!,
                "",
                emptyList(),
                "",
                ""
            )
        }

        //价格排序，每次点击切换排序方向
        findViewById<ConstraintLayout>(R.id.search_result_price).setOnClickListener {
            mType = 3
            showPull(false, false, true)
            // Each click flips upPrice and swaps the push and pull arrows. Example: starting from
            // false, the first click shows the push icon, sets true and sends "0"; the next click
            // shows the pull icon, sets false and sends "1".
            if (!upPrice) {
                currentPage = 1
                findViewById<AppCompatImageView>(R.id.search_result_push_iv).visibility =
                    View.VISIBLE
                findViewById<AppCompatImageView>(R.id.search_result_pull_iv).visibility =
                    View.GONE
                upPrice = true
                viewModel?.getSearchGoods(
                    currentPage,
                    "2",
                    keyWord!!,
                    "0",
                    emptyList(),
                    "",
                    ""
                )

            } else {
                currentPage = 1
                findViewById<AppCompatImageView>(R.id.search_result_push_iv).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.search_result_pull_iv).visibility =
                    View.VISIBLE
                upPrice = false
                viewModel?.getSearchGoods(
                    currentPage,
                    "2",
                    keyWord!!,
                    "1",
                    emptyList(),
                    "",
                    ""
                )
            }
            // This is set after the request is issued. It still takes effect, because the answer
            // arrives through LiveData after this handler returns.
            isLoadMore = 0
        }

        //点击筛选
        findViewById<LinearLayout>(R.id.search_result_choose).setOnClickListener {
            // canFastClick gates repeated taps so the brand request is not sent again while one is
            // loading. showLoading is paired with loadingFinish in the filter and error observers.
            if (ClickUtils.canFastClick()) {
                viewModel?.getSearchGoodsBrand("2", keyWord!!, "", emptyList(), "", "")
                showLoading()
            }
        }

        // Switches between list and grid. Setting a new LayoutManager re-lays out the existing
        // items; the adapter type changes with it.
        findViewById<AppCompatImageView>(R.id.search_mall_change_iv).setOnClickListener {

            if (!isChange) {
                findViewById<AppCompatImageView>(R.id.search_mall_change_iv).setImageResource(R.mipmap.icon_new_mall_gride)
                findViewById<RecyclerView>(R.id.search_result_recycler).layoutManager =
                    GridLayoutManager(this@MallSearchResultActivity, 2)
                searchAdapter?.setType("2")
                // The grid drops the rounded white background, and the list branch restores
                // shape_bg_ffffff_10.
                findViewById<SmartRefreshLayout>(R.id.search_result_srl).background = null
                isChange = true
            } else {
                findViewById<AppCompatImageView>(R.id.search_mall_change_iv).setImageResource(R.mipmap.icon_new_mall_list)
                findViewById<RecyclerView>(R.id.search_result_recycler).layoutManager =
                    LinearLayoutManager(this@MallSearchResultActivity)
                searchAdapter?.setType("1")
                findViewById<SmartRefreshLayout>(R.id.search_result_srl).background =
                    resources.getDrawable(R.drawable.shape_bg_ffffff_10)
                isChange = false
            }
        }

        // Handles every search answer. The total count goes to an open filter popup, and then
        // isLoadMore decides between refresh, append or replace.
        viewModel.searchGoodsListLiveData.observe(this) {
            // row_count is a String and is asserted non-null here, before the null check on it
            // below.
            goodsCount = it.row_count!!
            selectOneItemPop?.getTotalNum(goodsCount)
            when (isLoadMore) {
                1 -> {
                    //下拉刷新
                    if (it != null) {
                        // After a refresh, currentPage keeps the page that was asked for, capped
                        // at the response's page_count, and load-more increments from that value.
                        currentPage = minOf(currentPage, it.page_count!!)
                        findViewById<SmartRefreshLayout>(R.id.search_result_srl).finishRefresh(true)
                        searchAdapter?.replaceAll(it.list!!)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.search_result_srl).finishRefresh(true)
                    }
                }

                2 -> {
                    //上拉加载
                    if (it != null) {

                        // The end check adds the items already shown to the page just received and
                        // compares the sum to the total. Example: with 10 shown, 10 received and
                        // row_count "25", 20 < 25, so loading continues; the next page of 5 gives
                        // 25 >= 25, and no more data is signalled. row_count must parse as an Int.
                        if ((searchAdapter?.itemCount ?: 0) + it.list!!.size >= it.row_count!!.toInt()) {
                            findViewById<SmartRefreshLayout>(R.id.search_result_srl).finishLoadMoreWithNoMoreData()
                            //已经到底部
                            searchAdapter?.add(it.list!!)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.search_result_srl).finishLoadMore(
                                true
                            )
                            searchAdapter?.add(it.list!!)
                        }
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.search_result_srl).finishRefresh(true)
                    }
                }
                else -> {
                    // A new query (tab, filter or first load) clears any earlier no-more-data
                    // state, so load-more works again.
                    findViewById<SmartRefreshLayout>(R.id.search_result_srl).setNoMoreData(false)
                    searchAdapter?.replaceAll(it.list!!)
                }
            }
            // Re-applies the adapter type after each update so that it matches the current layout
            // manager.
            if (isChange) {
                searchAdapter?.setType("2")
            } else {
                searchAdapter?.setType("1")
            }
        }

        // Closes any loading indicator left open by the filter request and shows the message as a
        // toast.
        viewModel.errorMessageLiveData.observe(this) {
            loadingFinish()
            ToastUtil.showShort(it)
        }

        // Builds the cart attributes from the groups fetched for goodsId. A null or empty result
        // adds nothing.
        viewModel.reGroupListLiveData.observe(this) {
            val gson = Gson()
            if (it != null) {
                if (it.size > 0) {
                    if (it.size == 1) {
                        // With exactly one group, only its first attribute is sent, as a
                        // one-element JSON array of AttrModel. If that group has no attributes,
                        // nothing is sent.
                        val group_id = it[0].attr_group_id
                        val attrsList = it[0].attr_list
                        if (attrsList != null && attrsList.isNotEmpty()) {
                            attrId = attrsList[0].attr_id
                            item.clear()
                            item.add(AttrModel(group_id, attrId))
                            val json = gson.toJson(item)
                            viewModel.addShopCar(goodsId!!, 1, json)
                        }
                    } else {
                        //每个属性组取第一个属性
                        itemMore.clear()
                        // Each group must carry a non-null attr_list; a null list throws on the
                        // assertion and a group with an empty one is skipped.
                        it.forEach { reGroup ->
                            val group_id = reGroup.attr_group_id
                            val attrMoreList = reGroup.attr_list
                            // attrList is reused for each group and cleared first, so attrList[0]
                            // is always the current group's first attribute.
                            attrList.clear()
                            attrList.addAll(attrMoreList!!)
                            if (attrList.isEmpty()) return@forEach
                            attrMoreId = attrList[0].attr_id
                            attrName = attrList[0].attr_name
                            itemMore.add(AttrMoreModel(group_id, attrMoreId, attrName))
                        }
                        // With several groups the JSON holds one AttrMoreModel (group id, attr id,
                        // attr name) for each non-empty group. Quantity is fixed at 1.
                        val json = gson.toJson(itemMore)
                        viewModel.addShopCar(goodsId!!, 1, json)
                    }
                }
            }
        }

        // Opens the filter popup with the brands and total count from the brand request.
        // screen_list.brand must be non-null, or the !! below throws.
        viewModel.searchGoodsChooseListLiveData.observe(this) {
            loadingFinish()
            val list = it.screen_list?.brand
            goodsCount = it.row_count!!
            // A new popup object replaces the previous one each time. The search observer then
            // updates this instance's total count.
            selectOneItemPop = SearchChooseItemPop(this, list!!, goodsCount, object :
                SearchChooseItemPop.CallBack {
                // Confirm always sends a recommend-order search ("0") with the chosen brands and
                // prices, but it leaves mType unchanged.
                override fun confirm(maxPrice: String, minPrice: String, brandList: List<String>) {
                    isLoadMore = 0
                    currentPage = 1
                    viewModel.getSearchGoods(
                        currentPage,
                        "0",
                        keyWord!!,
                        "",
                        brandList,
                        minPrice,
                        maxPrice
                    )
                }

                // Cancel re-runs the search for the current tab and price direction, passing the
                // popup's brand list and prices.
                override fun cancel(maxPrice: String, minPrice: String, brandList: List<String>) {
                    isLoadMore = 0
                    currentPage = 1
                    when (mType) {
                        1 -> {
                            viewModel.getSearchGoods(
                                currentPage,
                                "0",
                                keyWord!!,
                                "",
                                brandList,
                                maxPrice,
                                minPrice
                            )
                        }

                        2 -> {
                            viewModel.getSearchGoods(
                                currentPage,
                                "3",
                                keyWord!!,
                                "",
                                brandList,
                                maxPrice,
                                minPrice
                            )
                        }
                        3 -> {
                            if (upPrice) {
                                viewModel.getSearchGoods(
                                    currentPage,
                                    "2",
                                    keyWord!!,
                                    "0",
                                    brandList,
                                    maxPrice,
                                    minPrice
                                )
                            } else {
                                viewModel.getSearchGoods(
                                    currentPage,
                                    "2",
                                    keyWord!!,
                                    "1",
                                    brandList,
                                    maxPrice,
                                    minPrice
                                )
                            }
                        }
                    }
                }

                // Only hides the popup window; selectOneItemPop keeps its reference.
                override fun dismiss() {
                    selectOneItemPop?.pop?.dismiss()
                }
            })
            selectOneItemPop?.apply {
                // The popup is anchored to the title back icon with Gravity.RIGHT at zero offset.
                this.pop?.showAtLocation(findViewById<AppCompatImageView>(R.id.title_ivBack), Gravity.RIGHT, 0, 0)
            }
        }

        // The add-to-cart answer is only shown as a toast; the list does not change.
        viewModel.addShopCarLiveData.observe(this) {
            ToastUtil.showShort(it)
        }
    }


    /**
     * isLoadMore = 1 makes the observer call finishRefresh and replace the list. Resetting
     * currentPage to 1 here lets the page_count cap in the observer apply to page 1.
     */
    private fun refreshData() {
        isLoadMore = 1
        currentPage = 1
        when (mType) {
            1 -> {
                viewModel.getSearchGoods(currentPage, "0", keyWord!!, "", emptyList(), "", "")
            }

            2 -> {
                viewModel.getSearchGoods(currentPage, "3", keyWord!!, "", emptyList(), "", "")
            }

            3 -> {
                // Keeps the last price direction: false sends "1" and true sends "0", matching the
                // price-tab toggle.
                if (!upPrice) {
                    upPrice = false
                    viewModel.getSearchGoods(currentPage, "2", keyWord!!, "1", emptyList(), "", "")
                } else {
                    upPrice = true
                    viewModel.getSearchGoods(
                        currentPage,
                        "2",
                        keyWord!!,
                        "0",
                        emptyList(),
                        "",
                        ""
                    )
                }
            }

        }
    }


    /**
     * isLoadMore = 2 makes the observer append the page. currentPage is raised before the request,
     * so it already names the page being fetched.
     */
    private fun loadMoreData() {
        isLoadMore = 2

        when (mType) {
            1 -> {
                // Example: after the first page, currentPage goes from 1 to 2 and page 2 is
                // requested in recommend order.
                currentPage++
                viewModel.getSearchGoods(currentPage, "0", keyWord!!, "", emptyList(), "", "")
            }

            2 -> {
                currentPage++
                viewModel.getSearchGoods(currentPage, "3", keyWord!!, "", emptyList(), "", "")
            }

            3 -> {
                currentPage++
                if (!upPrice) {
                    upPrice = false
                    viewModel.getSearchGoods(currentPage, "2", keyWord!!, "1", emptyList(), "", "")
                } else {
                    upPrice = true
                    viewModel.getSearchGoods(
                        currentPage,
                        "2",
                        keyWord!!,
                        "0",
                        emptyList(),
                        "",
                        ""
                    )
                }
            }
        }


    }

    /**
     * Highlights one sort tab. The flag that is true shows that tab's indicator and turns its text
     * c0EA5E4, and the other tabs turn c666666. If several flags are true, the later block wins.
     */
    private fun showPull(tag: Boolean, tag2: Boolean, tag3: Boolean) {
        if (tag) {
            findViewById<AppCompatImageView>(R.id.search_result_iv1).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.search_result_iv2).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.search_result_iv3).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.search_result_push_iv).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.search_result_pull_iv).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.search_result_price_iv).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.search_result_tv1).setTextColor(resources.getColor(R.color.c0EA5E4))
            findViewById<AppCompatTextView>(R.id.search_result_tv2).setTextColor(resources.getColor(R.color.c666666))
            findViewById<AppCompatTextView>(R.id.search_result_tv3).setTextColor(resources.getColor(R.color.c666666))
        }
        if (tag2) {
            findViewById<AppCompatImageView>(R.id.search_result_iv1).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.search_result_iv2).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.search_result_iv3).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.search_result_push_iv).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.search_result_pull_iv).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.search_result_tv1).setTextColor(resources.getColor(R.color.c666666))
            findViewById<AppCompatTextView>(R.id.search_result_tv3).setTextColor(resources.getColor(R.color.c666666))
            findViewById<AppCompatTextView>(R.id.search_result_tv2).setTextColor(resources.getColor(R.color.c0EA5E4))
            findViewById<AppCompatImageView>(R.id.search_result_price_iv).visibility = View.VISIBLE
        }
        // The price block leaves the push and pull arrows alone, since the price click handler
        // sets them itself, and it hides the neutral price icon.
        if (tag3) {
            findViewById<AppCompatImageView>(R.id.search_result_iv1).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.search_result_iv2).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.search_result_iv3).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.search_result_price_iv).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.search_result_tv1).setTextColor(resources.getColor(R.color.c666666))
            findViewById<AppCompatTextView>(R.id.search_result_tv2).setTextColor(resources.getColor(R.color.c666666))
            findViewById<AppCompatTextView>(R.id.search_result_tv3).setTextColor(resources.getColor(R.color.c0EA5E4))
        }
    }


    companion object {

        const val SEARCH_KEYWORD = "search_keyword"

        /**
         * The keyword goes under SEARCH_KEYWORD, the only extra that initView reads.
         */
        fun startActivity(
            activity: Activity,
            keyword: String,
        ) {
            val intent = Intent(activity, MallSearchResultActivity::class.java)
            val bundle = Bundle()
            bundle.putString(SEARCH_KEYWORD, keyword)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
