/*
 * Shows a paged list of goods for the category id passed under KEY_ID, loading more pages as the
 * user scrolls. refreshAll and loadMore set isLoadMore and currentPage before asking the view
 * model for a page. Both LiveData observers then read isLoadMore to decide whether to replace or
 * append the list, and which refresh indicator to close. Tapping an item or its buy button opens
 * GoodsDetailsActivity for that item's id.
 */
package com.obnevan.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.FirstOrderListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CatGoodsItem
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.BoutiqueItemViewModel
import com.obnevan.widget.ActvityRulesPop
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_first_order.*

@Viewable(layout = R.layout.activity_first_order)
class FirstOrderActivity : BaseXActivity<BoutiqueItemViewModel>(BoutiqueItemViewModel::class.java) {
    private var adapter: FirstOrderListAdapter? = null
    // The page last requested; loadMore advances it before the request, and a failed load-more
    // steps it back so the next attempt asks for the same page again, e.g. page 2 fails → back to
    // 1 → next scroll requests 2.
    var currentPage = 1
    // 0 before any request, 1 for the first full load, 2 for appending a page; both observers
    // branch on it.
    private var isLoadMore = 0
    private var listData: MutableList<CatGoodsItem> = ArrayList()

    var catId = ""
    override fun initView() {
        // The string template always gives a non-null String, so a missing extra becomes the text
        // "null".
        catId = "${intent.getStringExtra(KEY_ID)}"
        first_order_back.setOnClickListener {
            finish()
        }
        pic_activity_icon.setOnClickListener {
            ActvityRulesPop(this,1)

        }
        refreshAll()
        initAdapter()
        first_order_goods_rl.layoutManager = LinearLayoutManager(this)

    }

    fun initAdapter() {
        adapter = FirstOrderListAdapter(this, listData)
        first_order_goods_rl.adapter = adapter
        adapter?.setOnItemClickListener(object : FirstOrderListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, goods: CatGoodsItem) {
                // id is asserted non-null, so an item without an id throws here.
                GoodsDetailsActivity.startActivity(this@FirstOrderActivity, goods.id!!)
            }

            override fun onBuyClick(position: Int, goods: CatGoodsItem) {
                GoodsDetailsActivity.startActivity(this@FirstOrderActivity, goods.id!!)
            }
        })
    }

    override fun addListener() {
        first_order_goods_sr.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

        })
        viewModel.boutiqueItemListLiveData.observe(this, Observer {
            // Runs for every emission, whichever mode triggered the request.
            loadingFinish()
            when (isLoadMore) {
                // Replaces the whole list, so an empty page clears what was shown.
                1 -> {
                    first_order_goods_sr.finishRefresh(true)
                    if (it != null) {
                        listData.clear()
                        val list = it.list
                        listData.addAll(list!!)
                        adapter!!.notifyDataSetChanged()
                    }
                }

                2 -> {
                    first_order_goods_sr.finishLoadMore(true)
                    if (it != null) {
                        // A null or empty page leaves the list unchanged, though the load-more
                        // indicator still reports success.
                        if (it.list != null && it.list!!.isNotEmpty()) {
                            listData.addAll(it.list!!)
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }

            }
        })
        viewModel.errorMessageLiveData.observe(this, Observer {
            loadingFinish()
            // The page rollback only happens for load-more errors; an error in mode 1 just hides
            // loading and shows the message.
            if (isLoadMore == 2) {
                first_order_goods_sr.finishLoadMore(false)
                currentPage -= 1
            }
            ToastUtil.showShort(it)
        })
    }

    private fun refreshAll() {
        showLoading()
        isLoadMore = 1
        currentPage=1
        // catId is trimmed on each request, and a full load always starts again from page 1.
        viewModel.getCatGoods(catId = catId.trim(), page =  currentPage)
    }

    private fun loadMore() {
        isLoadMore = 2
        currentPage += 1
        viewModel.getCatGoods(catId = catId.trim(), page = currentPage)
    }


    companion object {
        /**
         * The intent extra key read by initView to get the category id.
         */
        const val KEY_ID = "key_type_id"
        const val COUPON_MODELS = "couponModels"
        const val COMMENT_MODELS_CODE = 1

    }
}
