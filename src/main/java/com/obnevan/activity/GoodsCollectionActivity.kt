/*
 * Shows a paged list of favourited goods above a two-column grid of recommended goods, with data
 * coming from GoodsCollectionViewModel through LiveData. initView asks for page 1 and the
 * recommendations and sets up both lists, while addListener registers the observers and the
 * refresh layout callbacks. isLoadMore records which kind of request is pending, so the collection
 * observer knows whether to replace rows or append them. Adding a favourite to the cart takes two
 * steps: reGroupList fetches the item's attribute groups, then the chosen attributes are sent as
 * JSON to addShopCar, using the goodsId saved at click time. Coming back from the details screen
 * reloads page 1.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.CollectionListAdapter
import com.obnevan.adapter.GoodsCollectionRecommendListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AttrModel
import com.obnevan.model.AttrMoreModel
import com.obnevan.model.CollectionListBean
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.model.ReGroupAttrList
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.GoodsCollectionViewModel
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

@Viewable(layout = R.layout.activity_goods_collection)
class GoodsCollectionActivity : BaseXActivity<GoodsCollectionViewModel>
    (GoodsCollectionViewModel::class.java) {

    companion object {
        /**
         * Request code passed to the details screen only from collection rows, and matched in
         * onActivityResult to reload. Recommendation clicks open details without it.
         */
        const val FOR_GOOD_DETAIL_CODE = 0x01
    }

    /**
     * Mode read by the collection observer: 0 for the first load from initView, 1 after
     * refreshAll, 2 after loadMore. It keeps its last value until the next refresh or load more.
     */
    private var isLoadMore: Int = 0
    private var adapter: CollectionListAdapter? = null
    private var recommendadapter: GoodsCollectionRecommendListAdapter? = null
    /**
     * Page number sent to getCollectionList, starting at 1. pageSize is not passed in any call
     * here.
     */
    var currentPage = 1
    val pageSize = 10
    /**
     * Set by the addShopCar click and read when reGroupListLiveData emits, so it holds the goods
     * of the most recent click.
     */
    private var goodsId: String? = null
    private var attrId: String? = null

    /**
     * Reused buffers that are cleared before each serialisation for addShopCar: item for a single
     * group, itemMore for several groups.
     */
    private var item: ArrayList<AttrModel> = ArrayList()
    private var itemMore: ArrayList<AttrMoreModel> = ArrayList()

    private var attrMoreId: String? = null
    private var attrName: String? = null

    /**
     * Scratch copy of the current group's attr_list inside the multi-group loop.
     */
    private var attrList: ArrayList<ReGroupAttrList> = ArrayList()


    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        val title = findViewById<TextView>(R.id.title_tvTitle)
        title.text = "收藏"
        title.visibility = View.VISIBLE
        viewModel.getCollectionList(currentPage)
        viewModel.getRecommendList()
        initAdapter()
        initRecommendAdapter()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.goods_collection_recycler).layoutManager =
            LinearLayoutManager(this)
        adapter = CollectionListAdapter()
        findViewById<RecyclerView>(R.id.goods_collection_recycler).adapter = adapter
        // A row's add-to-cart click does not add directly. It starts the attribute regroup step,
        // which finishes in the reGroupListLiveData observer.
        adapter!!.setMOnItemClickListener(object : CollectionListAdapter.OnItemClickListener {


            override fun goDetails(item: CollectionListBean, position: Int) {
                GoodsDetailsActivity.startActivity(
                    this@GoodsCollectionActivity,
                    item.goods_id!!,
                    FOR_GOOD_DETAIL_CODE
                )
            }

            override fun addShopCar(items: CollectionListBean, position: Int) {
                goodsId = items.goods_id
                // attr must be non-null here or the force unwrap throws.
                viewModel.reGroupList(items.attr!!)
            }

        })
        findViewById<RecyclerView>(R.id.goods_collection_recommend_recycler).layoutManager =
            GridLayoutManager(this, 2)

        recommendadapter = GoodsCollectionRecommendListAdapter()
        findViewById<RecyclerView>(R.id.goods_collection_recommend_recycler).adapter =
            recommendadapter
        recommendadapter?.setMOnItemClickListener(object :
            GoodsCollectionRecommendListAdapter.OnItemClickListener {

            override fun goDetails(item: GoodsRecommendItem, position: Int) {
                GoodsDetailsActivity.startActivity(this@GoodsCollectionActivity, item.id!!)
            }
        })

    }

    private fun initRecommendAdapter() {

    }

    /**
     * Goes back to page 1 and sets mode 1, so the observer replaces the list instead of appending
     * to it.
     */
    private fun refreshAll() {
        isLoadMore = 1
        currentPage = 1
        viewModel.getCollectionList(currentPage)
    }

    /**
     * The page is advanced before the request is made. Example: with pages 1 and 2 shown, this
     * asks for page 3; if page_count is 2, the observer caps currentPage back to 2.
     */
    private fun loadMore() {
        isLoadMore = 2
        currentPage++
        viewModel.getCollectionList(currentPage)
    }

    override fun addListener() {
        viewModel.goodsCollectionListLiveData.observe(this, Observer {
            when (isLoadMore) {
                0 -> {
                    if (adapter != null) {
                        // Mode 0 replaces the adapter's contents with the first page.
                        adapter?.replaceAll(it.list!!.toMutableList())
                    }
                }
                1 -> {
                    if (it != null) {
                        // After a response, currentPage keeps the page that was asked for, capped
                        // at the server's page_count.
                        currentPage = minOf(currentPage, it.page_count!!)
                        findViewById<SmartRefreshLayout>(R.id.goods_collection_srl).finishRefresh(true)
                        val list = it?.list
                        adapter?.let { it1 -> it1.replaceAll(list!!.toMutableList()) }
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.goods_collection_srl).finishRefresh(true)
                    }
                }
                2 -> {
                    if (it != null) {
                        // 已加载条数不少于总条数时不再追加
                        if ((adapter?.getItemCount() ?: 0) >= (it.row_count!!.toIntOrNull() ?: 0)) {
                            currentPage = minOf(currentPage, it.page_count!!)
                            findViewById<SmartRefreshLayout>(R.id.goods_collection_srl).finishLoadMore(true)
                        } else {
                            currentPage = minOf(currentPage, it.page_count!!)
                            findViewById<SmartRefreshLayout>(R.id.goods_collection_srl).finishLoadMore(true)
                            val list = it?.list
                            adapter?.let { it1 -> it1.add(list!!.toMutableList()) }
                        }
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.goods_collection_srl).finishRefresh(true)
                    }
                }
            }
        })

        viewModel.goodsRecommendLiveData.observe(this, Observer {
            // Every emission is appended, so recommendations are added to and never replaced.
            recommendadapter?.add(it.toMutableList())
        })

        viewModel.errorMessageLiveData.observe(this, Observer {
            ToastUtil.showShort(it)
        })

        // Pulling down calls refreshAll and pulling up calls loadMore. Both results come back
        // through goodsCollectionListLiveData above.
        findViewById<SmartRefreshLayout>(R.id.goods_collection_srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshAll()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })


        // Turns the attribute groups from reGroupList into a JSON array for addShopCar with
        // quantity 1. A null or empty result sends nothing.
        viewModel.reGroupListLiveData.observe(this, Observer {
            val gson = Gson()
            if (it!=null && it.isNotEmpty()){
                // 单个直接加入购物车
                if (it.size==1){
                    val attr_group_id = it[0]?.attr_group_id
                    if (it[0].attr_list!=null && it[0].attr_list!!.isNotEmpty()){
                        // Takes the first attribute of the only group. If that group has no
                        // attributes, nothing is sent.
                        attrId = it[0].attr_list!![0].attr_id

                        item?.clear()
                        item.add(AttrModel(attr_group_id, attrId))
                        // Serialises a one-element list of AttrModel built from the group id and
                        // attr id.
                        val toJson = gson.toJson(item)

                        viewModel.addShopCar(goodsId!!,1,toJson)
                    }

                }
                // 多个属性组时各取第一个属性加入购物车
                else{
                    // With several groups, each group adds its first attr id and name. attrList is
                    // cleared and refilled per group, and a group with an empty attr_list is skipped.
                    itemMore?.clear()
                    for (i in it) {
                        val attr_group_id = i.attr_group_id
                        attrList?.clear()
                        attrList.addAll(i.attr_list!!)
                        if (attrList.isEmpty()) continue
                        attrMoreId = attrList?.get(0)?.attr_id
                        attrName = attrList?.get(0)?.attr_name
                        itemMore.add(AttrMoreModel(attr_group_id, attrMoreId, attrName))
                    }
                    // If every group was skipped, an empty array is still sent for the saved
                    // goodsId.
                    val toJson = gson.toJson(itemMore)
                    viewModel.addShopCar(goodsId!!,1,toJson)
                }
            }
        })

        // Shows the add-to-cart response as a short toast.
        viewModel.addShopCarLiveData.observe(this, Observer {
           ToastUtil.showShort(it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code for FOR_GOOD_DETAIL_CODE reloads page 1, because both branches call
        // refreshAll.
        when (requestCode) {

            FOR_GOOD_DETAIL_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> refreshAll()
                    else -> refreshAll()
                }
            }
        }
    }

}
