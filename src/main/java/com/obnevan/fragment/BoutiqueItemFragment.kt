/*
 * Shows one category's goods in a two-column grid under a five-column strip of sub-category tabs,
 * with pull-to-refresh and paging. The arguments give the parent category id, the sub-category
 * list, and a status value that selects red or plain styling. Every fetch calls
 * viewModel.getCatGoods(catId, page). Before each call, isLoadMore is set so that the single
 * LiveData observer knows whether to replace the grid, finish a refresh, or append a page. catId
 * and currentPage are shared by tab clicks, refresh and load-more, and a tab click resets them.
 */
package com.obnevan.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.obnevan.R
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.adapter.BoutiqueGoodsListAdapter
import com.obnevan.adapter.BoutiqueItemSortAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.CartListThirdItem
import com.obnevan.model.CatGoodsItem
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.BoutiqueItemViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.boutique_item_fragment.*

@Viewable(layout = R.layout.boutique_item_fragment)
class BoutiqueItemFragment :
    BaseFragment<BoutiqueItemViewModel>(BoutiqueItemViewModel::class.java) {

    private var adapter: BoutiqueItemSortAdapter? = null
    private var listAdapter: BoutiqueGoodsListAdapter? = null
    // True while the tab strip is collapsed to its first five entries; each tap on the pull arrow
    // flips it.
    private var isTrue: Boolean = true
    private var isLoadMore: Int = 0 //0全部重新刷新 1下拉刷新 2上拉刷新
    // Holds every tab, including the prepended "全部" entry; the strip shows either all of it or its
    // first five.
    private val hideList: MutableList<CartListThirdItem> = mutableListOf()
    private var catId: String = ""
    private var cartListThirdItem: ArrayList<CartListThirdItem>? = null

    var currentPage: Int = 1

    private var mActivityStatus: String = ""

    override fun initView() {
        arguments?.getParcelableArrayList<CartListThirdItem>("CARTITEM")?.let {
            cartListThirdItem = it
        }
        arguments?.getString("CatId")?.let {
            catId = it
        }
        arguments?.getString("activityStatus")?.let {
            mActivityStatus = it
            // Only the value "1" selects the red arrow and background; any other value, or no
            // value, keeps the plain styling.
            if (it == "1"){
                boutique_sort_pull_iv.setImageResource(R.mipmap.icon_new_goods_pull_red)
                boutique_sort_llTop.setBackgroundResource(R.drawable.ic_mall_item_bg)
            }else{
                boutique_sort_pull_iv.setImageResource(R.mipmap.icon_new_goods_pull)
                boutique_sort_llTop.setBackgroundResource(R.drawable.shape_mine_bg_10)
            }
        }

    }

    override fun loadData() {
        initData()
    }

    private fun initData() {
        // isLoadMore is still 0 here, so the observer replaces the grid with page 1.
        viewModel.getCatGoods(catId, 1)
        initAdapter()
        initUi()
    }

    private fun initUi() {
        // Counts the "全部" entry too: four sub-categories plus it make 5 and hide the arrow, while
        // five plus it make 6 and show it.
        if (hideList.size > 5) {
            boutique_sort_pull_iv.visibility = View.VISIBLE
        } else {
            boutique_sort_pull_iv.visibility = View.GONE
        }
    }

    private fun initAdapter() {
        hideList.clear()
        // The "全部" entry carries the parent catId, so tapping it reloads the whole parent
        // category.
        val item = CartListThirdItem("$catId", "", "", "全部", "", "", "", "", "全部")
        // Inserted at index 0, so position 0 is always this entry, which matches setCurPos(0)
        // below.
        cartListThirdItem?.add(0, item)
        hideList.addAll(cartListThirdItem!!)
        boutique_sort_recycler.layoutManager = GridLayoutManager(activity, 5)
        adapter = BoutiqueItemSortAdapter(activity!!, mActivityStatus).apply {
            if (hideList.isNotEmpty() && hideList.size > 5) {
                val list = hideList.subList(0, 5)
                add(list)
            } else {
                add(hideList)
            }
            setCurPos(0)
        }
        boutique_sort_recycler.adapter = adapter
        adapter?.setMOnItemClickListener(object : BoutiqueItemSortAdapter.OnItemClickListener {
            override fun goDetails(item: CartListThirdItem, position: Int) {
                adapter?.setCurPos(position)
                // Later refresh and load-more requests use this id, so they stay on the chosen
                // tab.
                catId = item.id!!
                // Mode 0 with page 1 makes the observer replace the grid rather than append to it.
                isLoadMore = 0
                currentPage = 1
                viewModel.getCatGoods(item.id!!, currentPage)
            }
        })

        boutique_recycler.apply {
            layoutManager = GridLayoutManager(activity!!, 2)
            adapter = BoutiqueGoodsListAdapter(mActivityStatus).also {
                listAdapter = it
            }
        }
        listAdapter?.setMOnItemClickListener(object : BoutiqueGoodsListAdapter.OnItemClickListener {
            override fun goDetails(item: CatGoodsItem, position: Int) {
                GoodsDetailsActivity.startActivity(activity!!, item.id!!)
            }

        })
    }

    override fun addListener() {
        boutique_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshAll()
            }

        })

        boutique_sort_pull_iv.setOnClickListener {
            when (isTrue) {
                true -> {
                    // The tap branches on the state before the tap: a collapsed strip gets the
                    // full hideList.
                    boutique_sort_pull_iv.setImageResource(if (mActivityStatus == "1") R.mipmap.icon_new_goods_pull_red else R.mipmap.icon_new_goods_pull)
                    adapter?.add(hideList)
                    adapter?.notifyDataSetChanged()
                    isTrue = false
                }
                false -> {
                    boutique_sort_pull_iv.setImageResource(if (mActivityStatus == "1") R.mipmap.icon_new_goods_push_red else R.mipmap.icon_new_goods_push)
                    // With five or fewer tabs, nothing is re-added when collapsing.
                    if (hideList.isNotEmpty() && hideList.size > 5) {
                        val list = hideList.subList(0, 5)
                        adapter?.add(list)
                    }
                    adapter?.notifyDataSetChanged()
                    isTrue = true
                }
            }
        }

        viewModel.boutiqueItemListLiveData.observe(this) {
            when (isLoadMore) {
                0 -> {
                    listAdapter?.refreshAll(it.list!!)
                }
                1 -> {
                    if (it != null) {
                        // Keeps the page within the server's page count, for example page 1 stays
                        // 1 when page_count is 3.
                        currentPage = minOf(currentPage, it.page_count!!)
                        boutique_srl.finishRefresh(true)
                        listAdapter?.refreshAll(it.list!!)
                    } else {
                        boutique_srl.finishRefresh(true)
                    }
                }
                2 -> {
                    if (it != null) {
                        // Both branches end the load-more animation and append the new page to the
                        // grid.
                        if (adapter?.itemCount.toString() >= it.row_count!!) {
                            boutique_srl.finishLoadMore(true)
                            listAdapter?.add(it.list!!)
                        } else {
                            boutique_srl.finishLoadMore(true)
                            listAdapter?.add(it.list!!)
                        }
                    } else {
                        boutique_srl.finishLoadMore(true)
                    }
                }
            }
        }


        viewModel.errorMessageLiveData.observe(this) {
            // Only a failed load-more rolls the page back, for example a failure on page 3 returns
            // it to 2 so the next pull asks for 3 again.
            if (isLoadMore == 2) {
                boutique_srl.finishLoadMore(false)
                currentPage -= 1
            }
            ToastUtil.showShort(it)
        }
    }

    private fun refreshAll() {
        // Resets to the first page; the observer then replaces the grid and ends the refresh
        // animation.
        isLoadMore = 1
        currentPage = 1
        viewModel.getCatGoods(catId, currentPage)
    }

    private fun loadMore() {
        // The page is advanced before the request, and the error observer undoes this step on
        // failure.
        isLoadMore = 2
        currentPage++
        viewModel.getCatGoods(catId, currentPage)
    }
}
