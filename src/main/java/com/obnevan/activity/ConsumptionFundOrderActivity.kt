/*
 * Shows a two-column grid of goods for one category id taken from the launching intent, fetched
 * page by page through BoutiqueItemViewModel.getCatGoods. Tab clicks, the price filter popup,
 * pull-to-refresh and load-more each set mType, upPrice, isLoadMore and currentPage before calling
 * getCatGoods. One list observer reads isLoadMore to decide whether to replace the grid, refresh
 * it or append to it, and the error observer uses the same flag to close the matching refresh or
 * load-more and to roll back the page. Because the observers only read these fields, any new
 * request path must set them before it sends.
 */
package com.obnevan.activity

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.obnevan.R
import com.obnevan.adapter.ConsumptionFundOrderAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AttrMoreModel
import com.obnevan.model.CatGoodsItem
import com.obnevan.model.ReGroupAttrList
import com.obnevan.utils.ClickUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.BoutiqueItemViewModel
import com.obnevan.widget.FundChooseItemPop
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_consumption_fund_order.*

@Viewable(layout = R.layout.activity_consumption_fund_order)
class ConsumptionFundOrderActivity :
    BaseXActivity<BoutiqueItemViewModel>(BoutiqueItemViewModel::class.java) {
    // Rebuilt on each accepted click of the filter button; the popup's dismiss callback closes the
    // pop held here.
    var selectOneItemPop: FundChooseItemPop? = null
    // Price sort direction: true after a request sent "0" as its fourth argument, false after "1".
    // Refresh, load-more and cancel reuse it so later pages keep the same order.
    var upPrice = false
    // Holds row_count of the last list response as a string.
    private var goodsCount = ""

    private var item = ArrayList<CatGoodsItem>()
    private var itemMore = ArrayList<AttrMoreModel>()
    private var attrList = ArrayList<ReGroupAttrList>()

    private var goodsId: String? = null
    private var attrId: String? = null
    private var attrMoreId: String? = null
    private var attrName: String? = null

    // Maps to the sort argument of getCatGoods: 1 sends "0", 2 sends "3", 3 sends "2" plus a
    // direction taken from upPrice.
    private var mType = 1   //1推荐 2销量 3价钱
    // Set before every request except the popup cancel; the list and error observers branch on it,
    // so it must match the request in flight.
    private var isLoadMore = 0//0重新加载 1下拉刷新 2加载更多

    private var searchAdapter: ConsumptionFundOrderAdapter? = null
    // 1-based page. Load-more raises it before asking; every tab click, refresh and filter confirm
    // resets it to 1.
    var currentPage = 1
    val pageSize = 10

    companion object {
        const val KEY_ID: String = "key_type_id"
    }

    var catId: String = ""

    override fun initView() {
        // A missing extra turns into the text "null" through toString, and that text is sent as
        // the category id.
        catId = intent.getStringExtra(KEY_ID).toString()
        title_tvTitle.visibility = View.VISIBLE
        title_tvTitle.text = resources.getString(R.string.class_goods)
        // Issued while isLoadMore is still 0, so the first response replaces the grid.
        initData()
        initList()
    }

    private fun initData() {
        showLoading()
        // Page 1 with the recommend sort, matching the default mType of 1.
        viewModel.getCatGoods(catId, 1, "0")
    }

    private fun initList() {
        search_result_recycler.layoutManager = GridLayoutManager(this, 2)

        search_result_srl.background = null

        searchAdapter = ConsumptionFundOrderAdapter()
        search_result_recycler.adapter = searchAdapter
        searchAdapter?.setMOnItemClickListener(object :
            ConsumptionFundOrderAdapter.OnItemClickListener {
            override fun goDetails(item: CatGoodsItem, position: Int) {
                // The !! throws if the tapped item has no id.
                GoodsDetailsActivity.startActivity(this@ConsumptionFundOrderActivity, item.id!!)
            }

            override fun addShopCar(items: CatGoodsItem, position: Int) {
                // Only records the id; this callback sends no request.
                goodsId = items.id
            }
        })
    }

    override fun addListener() {
        search_result_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }
        })

        search_result_recommend.setOnClickListener {
            // Each tab resets to page 1 with isLoadMore 0, so the response replaces the grid and
            // re-enables load-more through setNoMoreData(false).
            showPull(true, false, false)
            mType = 1
            isLoadMore = 0
            currentPage = 1
            viewModel.getCatGoods(catId, currentPage, "0")
        }
        search_result_sales.setOnClickListener {
            showPull(false, true, false)
            mType = 2
            isLoadMore = 0
            currentPage = 1
            viewModel.getCatGoods(catId, currentPage, "3")
        }

        search_result_price.setOnClickListener {
            //3价钱
            mType = 3
            // For the price tab showPull leaves the push and pull arrows alone; the branch below
            // sets them.
            showPull(false, false, true)
            // Alternates on every click. Example: upPrice false sends ("2", "0"), shows the push
            // arrow and sets upPrice true; the next click sends ("2", "1"), shows the pull arrow
            // and sets it false.
            if (!upPrice) {
                currentPage = 1
                search_result_push_iv.visibility = View.VISIBLE
                search_result_pull_iv.visibility = View.GONE

                upPrice = true

                viewModel.getCatGoods(catId, currentPage, "2", "0")
            } else {
                currentPage = 1
                search_result_push_iv.visibility = View.GONE
                search_result_pull_iv.visibility = View.VISIBLE

                upPrice = false
                viewModel.getCatGoods(catId, currentPage, "2", "1")
            }

            isLoadMore = 0
        }

        search_result_choose.setOnClickListener {
            if (ClickUtils.canFastClick()) {
                selectOneItemPop =
                    FundChooseItemPop(this, object : FundChooseItemPop.CallBack {
                        // The price filter always uses sort "0" whatever mType is, and it starts
                        // again from page 1 with isLoadMore 0, so the observer replaces the grid.
                        override fun confirm(maxPrice: String, minPrice: String) {
                            isLoadMore = 0
                            currentPage = 1
                            viewModel.getCatGoods(
                                catId, currentPage, "0", "", minPrice, maxPrice
                            )
                        }

                        override fun cancel(maxPrice: String, minPrice: String) {//1推荐 2销量 3价钱
                            // Resends the current sort at currentPage without changing isLoadMore,
                            // so the observer handles the response with whatever mode the last
                            // request set; an mType outside 1..3 sends nothing.
                            when (mType) {
                                1 -> {
                                    viewModel.getCatGoods(catId, currentPage, "0")
                                }

                                2 -> {
                                    viewModel.getCatGoods(catId, currentPage, "3")
                                }

                                3 -> {
                                    if (upPrice) {
                                        viewModel.getCatGoods(catId, currentPage, "2", "0")
                                    } else {
                                        viewModel.getCatGoods(catId, currentPage, "2", "1")
                                    }
                                }
                            }

                        }

                        override fun dismiss() {
                            if (selectOneItemPop != null) {
                                if (selectOneItemPop?.pop != null) {
                                    selectOneItemPop?.pop?.dismiss()
                                }
                            }
                        }

                    })
                // The popup is shown only when its pop exists, anchored to title_ivBack at the
                // right edge.
                if (selectOneItemPop?.pop != null) {
                    selectOneItemPop?.pop?.showAtLocation(
                        title_ivBack,
                        Gravity.RIGHT, 0, 0
                    )
                }
            }
        }

        viewModel.boutiqueItemListLiveData.observe(this) {
            // The response must carry row_count; the !! throws otherwise.
            goodsCount = it.row_count!!
            loadingFinish()
            when (isLoadMore) {
                0 -> {
                    // Clears any earlier no-more-data state so a new query can page again.
                    search_result_srl.setNoMoreData(false)
                    searchAdapter?.replaceAll(it.list!!)
                }

                1 -> {
                    if (it != null) {
                        // After a pull-to-refresh, currentPage keeps the page that was asked for,
                        // capped at the response's page_count.
                        currentPage = minOf(currentPage, it.page_count!!)
                        search_result_srl.finishRefresh(true)
                        val list = it.list
                        searchAdapter?.replaceAll(list!!)

                    } else {
                        search_result_srl.finishRefresh(true)
                    }
                }

                2 -> {
                    if (it != null) {
                        // itemCount is read before add, so this compares the shown rows plus this
                        // page against row_count. Example: 18 shown, 2 arriving, row_count "20":
                        // 20 >= 20, so load-more is closed with no more data. A row_count that
                        // does not parse as an int becomes Int.MAX_VALUE, so the end is never
                        // reached this way.
                        if ((searchAdapter?.itemCount ?: 0) + (it.list?.size ?: 0) >= (it.row_count!!.toIntOrNull() ?: Int.MAX_VALUE)) {
                            // The page is still appended after the footer is closed.
                            search_result_srl.finishLoadMoreWithNoMoreData()
                            val list = it.list
                            searchAdapter?.add(list!!)
                        } else {
                            search_result_srl.finishLoadMore(true)
                            val list = it.list
                            searchAdapter?.add(list!!)
                        }
                    } else {
                        search_result_srl.finishRefresh(true)
                    }
                }

                else -> {
                    // Any other isLoadMore value replaces the grid.
                    searchAdapter?.replaceAll(it.list!!)
                }
            }
        }

        // Errors clear the loading state, finish any refresh or load-more and show a toast. The
        // list keeps its current contents.
        viewModel.errorMessageLiveData.observe(this) {
            loadingFinish()
            // With isLoadMore 0 nothing on the refresh layout is finished; only the loading state
            // and the toast apply.
            if (isLoadMore == 1) {
                search_result_srl.finishRefresh(false)
            } else if (isLoadMore == 2) {
                search_result_srl.finishLoadMore(false)
                // Example: a failed load of page 3 sets currentPage back to 2, so the next
                // load-more asks for page 3 again.
                if (currentPage > 1) currentPage -= 1
            }
            ToastUtil.showShort(it)
        }
    }

    fun refreshData() {
        isLoadMore = 1

        currentPage = 1

        // Keeps the active sort; for price, upPrice true repeats direction "0" and false repeats
        // "1", the same pair the last price click sent.
        when (mType) {
            1 -> {
                viewModel.getCatGoods(catId, currentPage, "0")
            }

            2 -> {
                viewModel.getCatGoods(catId, currentPage, "3")
            }

            3 -> {
                if (!upPrice) {
                    upPrice = false
                    viewModel.getCatGoods(catId, currentPage, "2", "1")
                } else {
                    upPrice = true
                    viewModel.getCatGoods(catId, currentPage, "2", "0")
                }
            }
        }
    }

    private fun loadMoreData() {
        // Each mType branch advances the page itself, so an mType outside 1..3 sends nothing and
        // leaves currentPage unchanged.
        isLoadMore = 2
        when (mType) {
            1 -> {
                // The page is advanced before the request, and the error observer steps it back
                // when a load-more fails.
                currentPage += 1
                viewModel.getCatGoods(catId, currentPage, "0")
            }

            2 -> {
                currentPage += 1
                viewModel.getCatGoods(catId, currentPage, "3")
            }

            3 -> {
                currentPage += 1
                // Direction follows upPrice as in refreshData, so appended pages keep the order of
                // page 1.
                if (!upPrice) {
                    upPrice = false
                    viewModel.getCatGoods(catId, currentPage, "2", "1")
                } else {
                    upPrice = true
                    viewModel.getCatGoods(catId, currentPage, "2", "0")
                }
            }
        }
    }

    // Highlights one sort tab: its indicator shows and its label takes c0EA5E4 while the others
    // take c666666. Recommend and sales hide both price arrows and show search_result_price_iv;
    // price hides that icon instead. If several flags are true, each block runs in order and the
    // last one wins.
    private fun showPull(recommend: Boolean, sales: Boolean, price: Boolean) {
        if (recommend) {
            search_result_iv1.visibility = View.VISIBLE
            search_result_iv2.visibility = View.GONE
            search_result_iv3.visibility = View.GONE
            search_result_push_iv.visibility = View.GONE
            search_result_pull_iv.visibility = View.GONE
            search_result_price_iv.visibility = View.VISIBLE

            search_result_tv1.setTextColor(resources.getColor(R.color.c0EA5E4))
            search_result_tv2.setTextColor(resources.getColor(R.color.c666666))
            search_result_tv3.setTextColor(resources.getColor(R.color.c666666))
        }
        if (sales) {
            search_result_iv1.visibility = View.GONE
            search_result_iv2.visibility = View.VISIBLE
            search_result_iv3.visibility = View.GONE
            search_result_push_iv.visibility = View.GONE
            search_result_pull_iv.visibility = View.GONE

            search_result_tv1.setTextColor(resources.getColor(R.color.c666666))
            search_result_tv3.setTextColor(resources.getColor(R.color.c666666))
            search_result_tv2.setTextColor(resources.getColor(R.color.c0EA5E4))
            search_result_price_iv.visibility = View.VISIBLE
        }
        if (price) {
            search_result_iv1.visibility = View.GONE
            search_result_iv2.visibility = View.GONE
            search_result_iv3.visibility = View.VISIBLE
            search_result_price_iv.visibility = View.GONE

            search_result_tv1.setTextColor(resources.getColor(R.color.c666666))
            search_result_tv2.setTextColor(resources.getColor(R.color.c666666))
            search_result_tv3.setTextColor(resources.getColor(R.color.c0EA5E4))
        }
    }
}
